/*
 * Turns the full-screen dialog into a non-cancelable loading screen that loops a raw video
 * resource. show() can schedule an automatic dismiss after timeoutMillis. It then makes a curtain
 * view visible over the video and wires two listeners: one resets the video path when playback
 * completes, and the other hides the curtain 300 ms after preparation and starts playback.
 * cancel() and dismiss() both remove the pending timeout runnable and stop playback, which ties
 * the handler and the video to the dialog's visible lifetime.
 */
package com.aldania.core.extension.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.WeakRunnable;

public class FullScreenLoadingDialog extends FullScreenDialog
{
    public Context context;
    /**
     * Used only when timeoutEnabled is true; 60000 ms is one minute.
     */
    public long timeoutMillis = 60000;
    public boolean timeoutEnabled = false;// Disabled
    public VideoView videoView;
    public String videoPath = "";
    /**
     * Posted to handler for the timeout; its doRun dismisses the dialog it was built with.
     */
    public WeakRunnable<FullScreenLoadingDialog> hideRunnable;
    /**
     * A Handler created with no Looper argument binds to the constructing thread's looper, so the
     * dialog must be built on a thread that has one, normally the main thread.
     */
    public final Handler handler = new Handler();
    public boolean hasTwoPartAnimation;
    // The logo above the message and the progress animation; screens may hide either.
    public final ImageView companyLogo;
    public final View animationView;

    public FullScreenLoadingDialog(BaseActivity activity)
    {
        super(activity);
        hideRunnable = new WeakRunnable<FullScreenLoadingDialog>(this)
        {
            @Override
            public void doRun(FullScreenLoadingDialog dialog)
            {
                dialog.dismiss();
            }
        };
        this.context = activity;
        setCancelable(false);
        // Read from a boolean resource, so whether part two plays depends on the build's
        // resources.
        hasTwoPartAnimation = context.getResources().getBoolean(R.bool.is_progress_animation_has_two_part);
        companyLogo = contentView.findViewById(R.id.loading_company_logo);
        animationView = contentView.findViewById(R.id.progress_animation_video);
    }

    @Override
    public void cancel()
    {
        super.cancel();
        // Removing the runnable stops a still-pending timeout from dismissing the dialog again
        // after it is gone.
        handler.removeCallbacks(hideRunnable);
        if(videoView != null)
        {
            videoView.stopPlayback();
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        handler.removeCallbacks(hideRunnable);
        if(videoView != null)
        {
            videoView.stopPlayback();
        }
    }

    @Override
    public void show()
    {
        if (activity != null && !activity.isFinishing())
        {
            super.show();

            if (timeoutEnabled)
            {
                // If the timeout is enabled then dismiss the dialog when we time out.
                handler.removeCallbacks(hideRunnable);
                // Removing before posting keeps repeated show() calls from stacking several
                // timeouts.
                handler.postDelayed(hideRunnable, timeoutMillis);
            }
            final View view = findViewById(R.id.progress_animation_video_curtain);
            if (view != null)
            {
                // Set visible on every show, so a reshown dialog also starts with the video
                // covered until it is prepared.
                view.setVisibility(View.VISIBLE);
            }
            videoView = findViewById(R.id.progress_animation_video);
            if (videoView != null)
            {
                // A VideoView draws on a separate surface behind the window by default; this
                // raises it above the dialog's content.
                videoView.setZOrderOnTop(true);
                videoPath = "android.resource://" + context.getPackageName() + "/2131689480";

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        // When part one finishes with the flag set, the path switches to part two
                        // and stays there, so later loops replay part two. Without the flag the
                        // same video restarts.
                        if (hasTwoPartAnimation)
                        {
                            videoPath = "android.resource://" + context.getPackageName() + "/" + R.raw.progress_animation_part2;
                        }
                        // Setting a path again triggers a new prepare, and the prepared listener
                        // then starts playback, which is what makes the video loop.
                        videoView.setVideoPath(videoPath);
                    }
                });
                videoView.setVideoPath(videoPath);

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        // The hide is scheduled only while the curtain is still showing, so each
                        // loop after the first just restarts playback.
                        if (view.getVisibility() != View.GONE)
                        {
                            // The 300 ms delay gives the video time to draw its first frames
                            // before the curtain is removed.
                            videoView.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (view != null)
                                    {
                                        view.setVisibility(View.GONE);
                                    }
                                }
                            }, 300);
                        }
                        videoView.start();
                    }
                });
            }
        }
    }
}
