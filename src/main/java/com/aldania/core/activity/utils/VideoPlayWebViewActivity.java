/*
 * Plays a video in a WebView from a bundled HTML player template, putting the encoded URL from the
 * intent_extra_video_url extra in place of the template's <VIDEO_URL> placeholder. onCreate
 * configures the WebView and installs two clients. A WebViewClient shows a loading layout while a
 * page loads and calls the page's initVimeoPlayer() once it has finished. A VideoWebChromeClient
 * swaps the WebView for a full-screen container and flips orientation. onConfigurationChanged adds
 * or clears full-screen window flags by orientation, and onDestroy tears the player down through
 * the page's destroyPlayer() before destroying the WebView.
 */
package com.aldania.core.activity.utils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.webview.GDWebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class VideoPlayWebViewActivity extends BaseActivity
{
    /**
     * Read from the intent in onCreate; until then it is empty.
     */
    public String videoUrl= "";
    public View loadingLayout;
    /**
     * Moves the page's full-screen video view into videoContainer and hides the WebView, flipping
     * orientation on entry and again on exit.
     */
    public class VideoWebChromeClient extends WebChromeClient
    {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            toggleOrientation(VideoPlayWebViewActivity.this);

            webView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            // The view given by the WebView stays in the container until onHideCustomView removes
            // all children.
            videoContainer.addView(view);

            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView()
        {
            toggleOrientation(VideoPlayWebViewActivity.this);

            webView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            videoContainer.removeAllViews();

            super.onHideCustomView();
        }

        @Override
        public Bitmap getDefaultVideoPoster()
        {
            Bitmap defaultVideoPoster = super.getDefaultVideoPoster();

            // use a 1x1 placeholder when there is no default poster
            if(defaultVideoPoster == null) {
                defaultVideoPoster = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            }

            return defaultVideoPoster;
        }
    }

    /**
     * Only an explicit portrait configuration switches to landscape; landscape, or any other
     * value, requests portrait.
     */
    public static void toggleOrientation(VideoPlayWebViewActivity activity)
    {
        int orientation = activity.getResources().getConfiguration().orientation;
        // changed to landscape
        if(orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public FrameLayout videoContainer;

    public GDWebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_video_play_web_view);
        titleBar.setVisibility(View.GONE);
        loadingLayout = findViewById(R.id.webview_progress_layout);

        webView = findViewById(R.id.wvBookPlay);
        // Without the wvBookPlay view every setup step, including reading the URL, is skipped;
        // onDestroy checks the same field.
        if(webView != null)
        {
            videoContainer = findViewById(R.id.flVideoContainer);

            Intent intent = getIntent();
            videoUrl = intent.getStringExtra("intent_extra_video_url");

            // Enable "setAllowUniversalAccessFromFileURLs" through reflection; if anything goes
            // wrong it is only logged.
            try
            {
                // getMethod throws NoSuchMethodException rather than returning null when the
                // method is absent, so that case lands in the catch.
                Class classType = webView.getSettings().getClass();
                Method allowUniversalAccessFromFileURLs = classType.getMethod("setAllowUniversalAccessFromFileURLs", Boolean.TYPE);
                if(allowUniversalAccessFromFileURLs != null)
                {
                    allowUniversalAccessFromFileURLs.invoke(webView.getSettings(), true);
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            webView.setBackgroundColor(getResources().getColor(R.color.zenlero_black));
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // JavaScript must be on for the template's initVimeoPlayer and destroyPlayer calls to
            // run; caching, DOM storage, database and file access are turned off below.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setSaveFormData(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDatabaseEnabled(false);
            webView.getSettings().setDomStorageEnabled(false);
            webView.getSettings().setAllowFileAccess(false);

            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);

                    // Both the inner layout_search_loading view and its parent are hidden when a
                    // page finishes, and onPageStarted shows them again.
                    loadingLayout.findViewById(R.id.layout_search_loading).setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    // initVimeoPlayer is a function the loaded template must define; its return
                    // value is discarded.
                    webView.evaluateJavascript("javascript:initVimeoPlayer()", new ValueCallback<String>()
                    {
                        @Override
                        public void onReceiveValue(String s)
                        {
                            // result is ignored
                        }

                    });
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                    loadingLayout.findViewById(R.id.layout_search_loading).setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            });
            webView.setWebChromeClient(new VideoWebChromeClient());

            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            String html;
            try
            {
                Resources res = getResources();
                // Each line of the raw template is read as UTF-8 and rejoined with a newline after
                // it, so the final line also ends with one.
                InputStream in_s = res.openRawResource(R.raw.vimeo_player);

                InputStreamReader isr = new InputStreamReader(in_s, "utf-8");
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null)
                {
                    sb.append(line).append("\n");
                }
                in_s.close();

                html = sb.toString();

            }
            catch (Exception ex)
            {
                // Any read failure ends onCreate with this exception instead of loading a page
                // without the player.
                throw new RuntimeException("Can't parse HTML file containing the player.");
            }

            // The URL is encoded before it replaces every <VIDEO_URL> in the template, and the
            // page loads with empty base and history URLs.
            webView.loadDataWithBaseURL("", html.replace("<VIDEO_URL>", encodeUrlForTemplate(videoUrl)), "text/html", "UTF-8", "");
        }
    }

    public void onCloseClick(View view)
    {
        finish();
    }

    // Percent-encodes characters that would end a quoted value or a markup/script context,
    // so the URL stays a single literal value inside the player template.
    private static String encodeUrlForTemplate(String url)
    {
        if(url == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(url.length());
        for(int i = 0; i < url.length(); i++)
        {
            char c = url.charAt(i);
            // Example: a"b c becomes a%22b%20c, since the quote is 0x22 and space is 0x20; control
            // characters, space and DEL are encoded too, while other characters, including
            // non-ASCII, pass through.
            if(c == '"' || c == '\'' || c == '<' || c == '>' || c == '\\' || c == '`' || c <= 0x20 || c == 0x7F)
            {
                sb.append('%').append(String.format("%02X", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void onDestroy()
    {
        if(webView != null)
        {
            // Before the page teardown, the WebView is shown again and videoContainer is emptied,
            // as in onHideCustomView.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            webView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            videoContainer.removeAllViews();

            // destroyPlayer runs in the page before the WebView is destroyed; the returned value
            // is cast but not used.
            webView.evaluateJavascript("javascript:destroyPlayer()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    String value = (String)o;

                }
            });

            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Landscape switches the window to full screen and portrait restores it; other
        // orientations leave the flags as they are.
        switch(newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }break;

            case Configuration.ORIENTATION_PORTRAIT:
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }break;
        }
    }
}
