/*
 * Shows one photo or one video named in the intent. onCreate loads a non-empty photo extra into
 * the image view and hides the player; otherwise it plays a non-empty video extra as a local file
 * and hides the image. The activity acts as the player's callback but reacts only to errors, by
 * showing a message and closing.
 */
package co.lorbemex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.ImageLoader;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.VideoPlayerCallback;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer;

import java.io.File;

public class UjetMediaPreviewActivity extends ActionBarHost implements VideoPlayerCallback {

    public ImageView imageView;
    public EasyVideoPlayer playbackView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the layout inflated below can use vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        super.onCreate(savedInstanceState);

        // 컨테이너 뷰 초기화
        setContentView(R.layout.ujet_activity_media_preview);

        // 이미지 뷰 초기화
        imageView = (ImageView) findViewById(R.id.imageView);

        // 플레이백 뷰 확인 및 함수 할당
        playbackView = (EasyVideoPlayer) findViewById(R.id.playbackView);
        playbackView.setCallback(this);

        // 사진 또는 동영상 확인한다
        Intent intent = getIntent();
        if (intent != null) {
            String photoUri = intent.getStringExtra("photo");
            String videoUri = intent.getStringExtra("video");

            // The photo wins when both extras are present. When both are empty or missing, both
            // views stay visible and nothing is loaded.
            if (!TextUtils.isEmpty(photoUri)) {
                // 포토이면
                ImageLoader.Companion.with(this).load(photoUri).into(imageView);
                playbackView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(videoUri)) {
                // 동영상이면
                imageView.setVisibility(View.GONE);
                // The extra is wrapped with Uri.fromFile, so it must be a filesystem path rather
                // than a URI string.
                playbackView.setSource(Uri.fromFile(new File(videoUri)));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are released only after the base teardown has run.
        playbackView = null;
        imageView = null;
    }

    @Override
    public void checkWebViewEnabled() {
        // Only logs a warning and notifies ViewStyler; the preview stays open.
        if (ViewStyler.isWebViewDisabled(getApplicationContext())) {
            // 웹뷰 비활성화
            Logger.warn("Web view is disabled");
            ViewStyler.onWebViewDisabled(getApplicationContext());
        }
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        // 에러 처리 (그냥 엑티비티 종료함)
        Toast.makeText(this, R.string.ujet_common_error, Toast.LENGTH_LONG).show();
        // Any playback error ends the preview right after the toast.
        finish();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }
}
