/*
 * Shows the fortune result passed in by intent. A result type code picks a thumbs-up, thumbs-down
 * or neutral image, and chooses whether the happy dog video or one of two sad ones plays; the
 * message text is shown as given. The chosen video plays on a surface once the player reports both
 * that it is prepared and a non-zero video size. Tapping the dog goes back to the amount screen,
 * and on leaving, a mask shows the still image paired with the chosen video. The player is
 * released on every pause and rebuilt each time the surface is created.
 */
package com.zenlero.activity.fortuneteller;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.RawResources;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.enums.FortuneTellerResultType;
import com.zenlero.log.Logging;
import com.zenlero.managers.FlurryManager;
import com.zenlero.util.LptUtil;

import java.security.SecureRandom;

public class FortuneTellerFinishActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
                MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    private TextView messageView = null;
    private String message;
    private ImageView resultImage = null;
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    /**
     * Holds a raw video resource id, not an image; it starts as the happy video and changes only
     * for Warn and Discourage results.
     */
    private int dogImageResId = RawResources.dog_happy;
    private FortuneTellerResultType resultType;
    /**
     * Playback starts only when this and videoSizeKnown are both true, from whichever callback
     * reports second.
     */
    private boolean prepared = false;
    private boolean videoSizeKnown = false;

    SurfaceView dogSurface;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_fortune_teller_finish);

        // A missing extra is read as 0 and passed to findByAbbr like any other code.
        resultType = FortuneTellerResultType.findByAbbr(getIntent().getIntExtra("fortune_teller_result", 0));
        message = getIntent().getStringExtra("fortune_teller_message");

        titleBar.configureWithRightButton(StringRes.fortune_teller_title, DrawableResources.ic_header_faq, true);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onHelpClicked(view);
            }
        });
        resultImage = (ImageView) findViewById(IdRes.img_fortune_teller_result);
        messageView = (TextView) findViewById(IdRes.txt_fortune_teller_result);

        SecureRandom rn = new SecureRandom();
        // nextInt(2) returns 0 or 1, so each sad video has an even chance.
        int dogNum = rn.nextInt(2);
        int sadDogId = (dogNum == 0) ? RawResources.dog_sad : RawResources.dog_sad2;

        messageView.setText(message);
        // Permit and Encourage keep the happy video with a thumbs up, while Warn and Discourage
        // get a thumbs down and the sad video picked above. Any other type gets the neutral image
        // and the happy video.
        switch (resultType) {
            case Permit:
                resultImage.setImageResource(DrawableResources.fortune_thumbs_up);
                break;
            case Warn:
                resultImage.setImageResource(DrawableResources.fortune_thumbs_down);
                dogImageResId = sadDogId;
                break;
            case Encourage:
                resultImage.setImageResource(DrawableResources.fortune_thumbs_up);
                break;
            case Discourage:
                resultImage.setImageResource(DrawableResources.fortune_thumbs_down);
                dogImageResId = sadDogId;
                break;
            default:
                resultImage.setImageResource(DrawableResources.fortune_thumbs_neutral);
                dogImageResId = RawResources.dog_happy;
                break;
        }

        dogSurface = (SurfaceView) findViewById(IdRes.fortune_teller_dog);
        dogSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAskAgainClick(null);
            }
        });
        surfaceHolder = dogSurface.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session opens here and closes in onStop, so it spans the time the screen
        // is visible.
        FlurryManager.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }

    @Override
    public void onBackPressed() {
        showMaskWithLastFrame();
        super.onBackPressed();
    }

    /**
     * Runs on each focus change, when the ask button has been laid out. It sets the video area's
     * height to end 10 pixels above the button's vertical middle; for example, a button at top 800
     * with height 100 gives 800 + 50 - 10 = 840.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        View askButton = findViewById(IdRes.btn_ask);
        int buttonTop = askButton.getTop();
        int buttonHeight = askButton.getHeight();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, buttonTop + (buttonHeight / 2) - 10);
        View videoLayout = findViewById(IdRes.layout_anim);
        videoLayout.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        resetPlaybackFlags();
    }

    /**
     * Only the two sad ids get their own stills; any other id, including the happy video, gets the
     * happy still.
     */
    private void showMaskWithLastFrame() {
        ImageView mask = (ImageView) findViewById(IdRes.image_mask);
        mask.setVisibility(View.VISIBLE);
        if (dogImageResId == RawResources.dog_sad) {
            mask.setImageResource(DrawableResources.dog_sad_last);
        } else if (dogImageResId == RawResources.dog_sad2) {
            mask.setImageResource(DrawableResources.dog_sad2_last);
        } else {
            mask.setImageResource(DrawableResources.dog_happy_last);
        }
    }

    /**
     * Logs the event and opens the amount screen with CLEAR_TOP, then makes the mask visible while
     * this screen finishes.
     */
    public void onAskAgainClick(View view) {
        this.finish();
        FlurryManager.logEvent("Fortune Teller: Ask Again");
        Intent intent = new Intent(FortuneTellerFinishActivity.this, FortuneTellerAmountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        showMaskWithLastFrame();
        finish();
    }

    public void onHelpClicked(View view) {
        LptUtil.openFaq(this, StringRes.faq_fortuneteller);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void resetPlaybackFlags() {
        prepared = false;
        videoSizeKnown = false;
    }

    private void startVideoPlayback() {
        // Playback starts at once, but the surface background is cleared only 300 ms after the
        // start call.
        dogSurface.postDelayed(new Runnable() {
            public void run() {
                dogSurface.setBackgroundResource(0);
            }
        }, 300);
        player.start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero width or height means the size is not known yet, so the flag stays false.
        if (width == 0 || height == 0) {
            return;
        }

        videoSizeKnown = true;
        if (prepared && videoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Playback starts here only if a non-zero size has already been reported.
        prepared = true;

        if (prepared && videoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        resetPlaybackFlags();
        try {
            // The URI points at whichever video onCreate chose, so the result type decides what
            // plays.
            Uri videoPath = Uri.parse("android.resource://" + getPackageName() + "/" + dogImageResId);
            player = new MediaPlayer();
            player.setDataSource(FortuneTellerFinishActivity.this, videoPath);
            player.setDisplay(surfaceHolder);
            // The listeners are attached before the asynchronous prepare so its callbacks start playback.
            player.setOnPreparedListener(FortuneTellerFinishActivity.this);
            player.setOnVideoSizeChangedListener(FortuneTellerFinishActivity.this);
            player.prepareAsync();
        } catch (Exception e) {
            Logging.error("error: " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on each pause means surfaceCreated must build a new player when the surface
        // comes back.
        releasePlayer();
        resetPlaybackFlags();
    }
}
