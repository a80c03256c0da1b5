/*
 * Plays an AnimationDrawable frame by frame in an ImageView. A java.util.Timer task posts the
 * current frame index to a Handler bound to the constructing thread's looper, and that Handler
 * swaps the image. Once the index passes the last frame, the handler stops the timer and fires the
 * finish listener, at most once until reset. start, pause and reset are synchronized and each
 * cancels the current timer. start creates a fresh timer because a cancelled Timer cannot schedule
 * again.
 */
package com.aldania.core.extension;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class TickAnimation {

    public final ImageView imageView;
    public final AnimationDrawable drawable;
    /**
     * Holds the next frame to post and is advanced on the timer thread. It is kept across pause,
     * so start resumes from where the animation stopped.
     */
    public int frameIndex;

    public final TickHandler handler;
    public Timer timer;

    //For animation pause control.
    public boolean paused = false;
    //for animation complete listener control.
    public boolean listenerPending = true;

    public interface AnimationFinishedListener {
        void onAnimationFinished();
    }

    public AnimationFinishedListener listener;

    public class TickHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Messages already queued when pause ran are dropped, but frameIndex had already moved
            // past them, so those frames are not shown after resume.
            if (paused) return;

            super.handleMessage(message);
            // what carries the frame index. With 10 frames, indices 0 to 9 show a frame and 10
            // ends the run.
            if (message.what >= drawable.getNumberOfFrames()) {
                timer.cancel();
                timer.purge();

                if (listenerPending && (null != listener)) {
                    listener.onAnimationFinished();
                    listenerPending = false;
                }
            } else {
                imageView.setImageDrawable(drawable.getFrame(message.what));
            }
        }
    }

    public class TickClass extends TimerTask {
        @Override
        public void run() {
            // The index is handed to the handler so setImageDrawable runs on the handler's thread
            // rather than the timer's.
            handler.sendEmptyMessage(frameIndex);
            frameIndex++;
        }
    }

    public TickAnimation(View view, int imageViewId, int drawableId) {
        this.imageView = view.findViewById(imageViewId);
        this.drawable = (AnimationDrawable)view.getResources().getDrawable(drawableId);
        this.frameIndex = 0;

        handler = new TickHandler();
        timer = new java.util.Timer();
    }

    /**
     * Rewinds to frame 0 and re-arms the finish listener. The image currently shown is left
     * unchanged until the next start.
     */
    public synchronized void reset() {
        timer.cancel();
        timer.purge();
        frameIndex = 0;
        paused = false;
        listenerPending = true;
    }

    public synchronized void start() {
        timer.cancel();
        timer = new Timer();
        paused = false;
        // Frame 0's duration is used as the fixed tick period for every frame: ticks start after
        // 200 ms and repeat every duration ms. A zero duration schedules nothing and reports the
        // animation as finished at once.
        int duration = drawable.getDuration(0);
        if (duration != 0)
            timer.schedule(new TickClass(), 200, duration);
        else {
            if (listenerPending) {
                if (null != listener) {
                    listener.onAnimationFinished();
                    listenerPending = false;
                }
            }
        }
    }

    public synchronized void  pause() {
        timer.cancel();
        timer.purge();
        paused = true;
    }
}
