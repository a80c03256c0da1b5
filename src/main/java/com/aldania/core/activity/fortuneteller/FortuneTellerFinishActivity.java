/*
 * Shows the fortune result and plays a dog video that matches it. onCreate reads the result type
 * and message from the intent, picks a thumbs image and a video, and registers for surface
 * callbacks. surfaceCreated builds the MediaPlayer, and playback starts only once both onPrepared
 * and onVideoSizeChanged have reported, whichever comes second. onPause and onDestroy release the
 * player and clear both flags, and a still image of the video's last frame covers the surface on
 * back or ask-again.
 */
package com.aldania.core.activity.fortuneteller;

import app.config.LogMessageBuilder;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.enums.FortuneTellerResultType;
import com.aldania.core.log.Logging;
import com.aldania.core.util.LptUtil;

import java.security.SecureRandom;

public class FortuneTellerFinishActivity extends BaseActivity
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback
{
    public String resultMessage;
    public FortuneTellerResultType resultType;
    public TextView resultText = null;
    public ImageView resultImage = null;
    public MediaPlayer mediaPlayer;
    public SurfaceView dogSurfaceView;
    /**
     * Raw video resource to play; showDogLastFrame uses it to choose the matching still image.
     */
    public int dogImageResId = R.raw.dog_happy;
    public SurfaceHolder surfaceHolder;
    /**
     * videoPrepared and videoSizeKnown together gate the start of playback; each new surface and
     * each release resets both.
     */
    public boolean videoPrepared = false;
    public boolean videoSizeKnown = false;

    public final void resetPlaybackFlags()
    {
        videoPrepared = false;
        videoSizeKnown = false;
    }

    public final void showDogLastFrame()
    {
        ImageView image = (ImageView) findViewById(R.id.image_mask);
        image.setVisibility(View.VISIBLE);
        // Each sad video maps to its own final still; any other value shows the happy still.
        if (dogImageResId == R.raw.dog_sad) {
            image.setImageResource(R.drawable.dog_sad_last);
        } else if (dogImageResId == R.raw.dog_sad2) {
            image.setImageResource(R.drawable.dog_sad2_last);
        } else {
            image.setImageResource(R.drawable.dog_happy_last);
        }
    }

    public void onAskAgainClick(View view)
    {
        finish();
        Intent intent = new Intent(this, FortuneTellerAmountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        showDogLastFrame();
        finish();
    }

    public void onBackPressed()
    {
        showDogLastFrame();
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_fortune_teller_finish);

        resultType = FortuneTellerResultType.findByAbbr(getIntent().getIntExtra("fortune_teller_result", 0));
        resultMessage = getIntent().getStringExtra("fortune_teller_message");

        titleBar.setRightImageButton(R.string.fortune_teller_title, R.drawable.ic_header_faq, true);
        titleBar.setRightButtonClickListener(new HelpClickListener(this));

        resultImage = (ImageView) findViewById(R.id.img_fortune_teller_result);
        resultText = (TextView) findViewById(R.id.txt_fortune_teller_result);

        final SecureRandom random = new SecureRandom();
        // nextInt(2) yields 0 or 1, so each sad video has an even chance.
        final int num = random.nextInt(2);
        final int sadImageResId = (num == 0) ? R.raw.dog_sad : R.raw.dog_sad2;

        resultText.setText(resultMessage);
        // Permit and Encourage give a thumbs up and the happy dog, Warn and Discourage give a
        // thumbs down and a random sad dog, and every other type gives a neutral thumb and the
        // happy dog.
        switch (resultType) {
            case Permit:
            case Encourage:
                resultImage.setImageResource(R.drawable.fortune_thumbs_up);
                dogImageResId = R.raw.dog_happy;
                break;
            case Warn:
            case Discourage:
                resultImage.setImageResource(R.drawable.fortune_thumbs_down);
                dogImageResId = sadImageResId;
                break;
            default:
                resultImage.setImageResource(R.drawable.fortune_thumbs_neutral);
                dogImageResId = R.raw.dog_happy;
                break;
        }

        dogSurfaceView = (SurfaceView) findViewById(R.id.fortune_teller_dog);
        dogSurfaceView.setOnClickListener(new DogClickListener(this));

        surfaceHolder = dogSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        showRatePromptIfNeeded();
    }

    public void onDestroy()
    {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        resetPlaybackFlags();
    }

    public void onHelpClicked(View view)
    {
        LptUtil.showHelpPage(this, getString(R.string.faq_fortuneteller), true);
    }

    public void onPause()
    {
        super.onPause();
        // The player is released here and rebuilt in surfaceCreated, so returning to the screen
        // prepares a fresh one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        resetPlaybackFlags();
    }

    public void onPrepared(MediaPlayer player)
    {
        videoPrepared = true;
        // Playback starts here only if the size arrived first; otherwise onVideoSizeChanged starts
        // it.
        if (videoSizeKnown) {
            // After 300 ms the surface background is removed so the video frames show through.
            dogSurfaceView.postDelayed(new ClearSurfaceBackgroundRunnable(this), 300L);
            mediaPlayer.start();
        }
    }

    public void onVideoSizeChanged(MediaPlayer player, int width, int height)
    {
        // Zero sizes are ignored so the size flag is set only by a real frame size.
        if ((width == 0) || (height == 0)) {
            return;
        }
        videoSizeKnown = true;
        if (videoPrepared) {
            dogSurfaceView.postDelayed(new ClearSurfaceBackgroundRunnable(this), 300L);
            mediaPlayer.start();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        View askButton = findViewById(R.id.btn_ask);
        int top = askButton.getTop();
        int height = askButton.getHeight();
        // Width -1 is MATCH_PARENT; the height reaches the middle of the ask button minus 10 px.
        // Example: top 800 and height 120 give 850.
        findViewById(R.id.layout_anim).setLayoutParams(
            new FrameLayout.LayoutParams(-1, height / 2 + top - 10)
        );
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        resetPlaybackFlags();
        try {
            // The android.resource URI points at the chosen raw video inside this app's package.
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + dogImageResId);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setDisplay(surfaceHolder);
            // prepare() runs synchronously, and both listeners are attached only after it returns.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }
        catch (Exception e) {
            Logging.log(LogMessageBuilder.create("error: ").append(e.getMessage()).toString());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public static class HelpClickListener implements View.OnClickListener
    {
        public final FortuneTellerFinishActivity activity;

        public HelpClickListener(FortuneTellerFinishActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View view)
        {
            activity.onHelpClicked(view);
        }
    }

    public static class DogClickListener implements View.OnClickListener
    {
        public final FortuneTellerFinishActivity activity;

        public DogClickListener(FortuneTellerFinishActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View view)
        {
            // Tapping the dog acts like the ask-again button and passes no view.
            activity.onAskAgainClick(null);
        }
    }

    public static class ClearSurfaceBackgroundRunnable implements Runnable
    {
        public final FortuneTellerFinishActivity activity;

        public ClearSurfaceBackgroundRunnable(FortuneTellerFinishActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void run()
        {
          activity.dogSurfaceView.setBackgroundResource(0);
        }
    }
}
