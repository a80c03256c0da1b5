/*
 * Shows a web page in a full-screen WebView, configured from the launching Intent's extras, and
 * connects that page to native features. onCreate reads the URL, title and flags, builds the web
 * client and chrome client, and loads the page; the web client is given this activity as its
 * AttachView and reports back through setLoadingVisibility and notifyResult. GDWebChromeClient
 * answers page file inputs by launching a chooser with request code 1, and onActivityResult passes
 * the picked URIs to the stored filePathCallback. JavaScriptMethods is exposed to the page as
 * "jsInterface"; its photo path stores photoBitmap and checks permissions with request code 2,
 * then saves either at once or after onRequestPermissionsResult reports a grant.
 */
package com.aldania.core.activity.utils;

import app.callbacks.ActionClickListener;
import app.ui.runnable.ActionRunnable;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import devinfo.StringUtils;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.webview.AutoExitWebClient;
import com.aldania.core.extension.webview.GDWebClient;
import com.aldania.core.extension.webview.GDWebView;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import app.dispatch3.DashboardRevealRunnable;
import photos.SavePhotoFailureRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity
        implements GDWebClient.AttachView{
    public final static int unsetValue = 0;
    /**
     * Returned by allowsBackPress; read from the webview_exit_enable_back extra and true when the
     * extra is absent.
     */
    public boolean exitEnableBack = true;
    /**
     * Returned by requiresSession and passed to the title bar; the extra defaults to true.
     */
    public boolean sessionRequired;

    /**
     * When true, the gallery intent gets EXTRA_ALLOW_MULTIPLE, so onActivityResult may receive
     * ClipData holding several items.
     */
    public boolean allowMultiple = true;
    /**
     * "file:"-prefixed path of the capture target chosen in onShowFileChooser; onActivityResult
     * uses it as the single URI when the result carries neither ClipData nor a data string.
     */
    public String filePath = null;
    /**
     * The WebView's pending callback; it is answered once in onActivityResult (null meaning
     * nothing was picked) and then cleared, so the next chooser starts fresh.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @VisibleForTesting
    public View progressLayout;

    @VisibleForTesting
    public GDWebView webView;
    /**
     * Set by saveBase64Photo and read by saveBitmapToGallery, which may run later from
     * onRequestPermissionsResult, so the image has to be kept between the permission request and
     * its result.
     */
    public Bitmap photoBitmap;
    /**
     * Kept so onDestroy can clear its attachView link back to this activity.
     */
    public GDWebClient webClient;
    public boolean urlErrorHandled = false;

    //region Android Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before the content view is set, which inflateLayout
        // does next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // inflateLayout swallows inflation errors, so the view lookups below can return null; the
        // WebView null check further down guards the load.
        inflateLayout();
        progressLayout = findViewById(R.id.webview_progress_layout);
        webView = findViewById(R.id.information_body);

        final Intent intent = getIntent();
        String title = intent.getStringExtra("webview_title");
        // A missing title becomes an empty string, so configureHeader never receives null.
        title = LptUtil.isMissing(title) ? "" : title;

        sessionRequired = intent.getBooleanExtra("intent_extra_is_session_required", true);
        final String url = getUrl();
        // The right button defaults to the R.string.done label; its click only finishes, without
        // setting a result.
        int rightButtonTextResId = intent.getIntExtra("webview_right_button_text", R.string.done);

        exitEnableBack = intent.getBooleanExtra("webview_exit_enable_back", true);

        if (titleBar != null){
            titleBar.configureHeader(title, rightButtonTextResId, false, sessionRequired);
            titleBar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Generic error if url is missing
        if (!urlErrorHandled && LptUtil.isNullOrEmptyString(url)) {
            LptNetworkErrorMessage.showGenericErrorDialog(this, 100002, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

        } else {
            String webClientUrl = url;
            // With webview_google_doc_pdf set, a URL ending in ".pdf" that is not already on the
            // docs host is appended, unencoded, after the viewer prefix; any other URL is loaded
            // unchanged.
            if (intent.getBooleanExtra("webview_google_doc_pdf", false)) {
                if (url.endsWith(".pdf") && !url.startsWith("https://docs.google.com")) {
                    webClientUrl = StringUtils.concat("https://docs.google.com/viewer?url=", url);
                }
            }

            // Looks up the same view id as the field, so both references name one WebView.
            GDWebView webView = findViewById(R.id.information_body);
            if (webView != null) {
                webClient = createWebClient();

                webView.setWebViewClient(webClient);

                // Pages served over HTTPS may not load HTTP subresources.
                this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                // A JavaScript interface becomes visible to pages loaded after it is added, so it
                // is registered before loadUrl for the first page to see it.
                webView.addJavascriptInterface(createJsInterface(), "jsInterface");
                webView.loadUrl(webClientUrl);
                webView.setWebChromeClient(new GDWebChromeClient());
                // The spinner is shown here; hiding it is left to later calls to
                // setLoadingVisibility through the AttachView interface.
                setLoadingVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unlinks the client from this activity so it cannot call back into a destroyed screen or
        // keep it reachable.
        if (webClient != null) {
            webClient.attachView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the chooser started by onShowFileChooser, is handled; a canceled
        // result leaves uris null, which tells the WebView nothing was chosen.
        if (requestCode == 1) {
            Uri[] uris = null;

            if (resultCode == RESULT_OK) {
                // Several gallery picks arrive as ClipData, e.g. three images give an array of
                // three URIs in pick order.
                if (data != null && data.getClipData() != null) {
                    // Multiple items selected
                    uris = new Uri[data.getClipData().getItemCount()];
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uris[i] = data.getClipData().getItemAt(i).getUri();
                    }
                } else if (data != null && data.getDataString() != null){
                    // A single pick arrives as the data string.
                    uris = new Uri[]{Uri.parse(data.getDataString())};
                } else {
                    // fall back to the capture path saved before launching the chooser
                    if(filePath != null){
                        // Camera apps writing to EXTRA_OUTPUT can return no data, so the capture
                        // path recorded before launch stands in for it.
                        uris = new Uri[]{Uri.parse(filePath)};
                    }
                }
            }
            // The callback is answered exactly once and cleared, so a late or repeated result
            // cannot reach the same callback again.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uris);
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; only when it has none does the key fall through
        // to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView != null && this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 2, the photo save, is acted on: a grant saves photoBitmap, and a denial
        // answers the page with savePhotoResult('false'). Empty grantResults, as from an
        // interrupted request, does nothing. Results for code 1 are ignored; onShowFileChooser
        // already returned false for that attempt.
        if(requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            saveBitmapToGallery(); // Permission granted, proceed to save bitmap
        } else if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if(webView != null){
                webView.evaluateJavascript("savePhotoResult('false')", null);
            }
        }
    }

    //endregion Android Lifecycle

    //region Custom Behaviors

    @Override
    public boolean allowsBackPress() {
        return exitEnableBack;
    }

    @Override
    public boolean requiresSession() {
        return sessionRequired;
    }

    //endregion Custom Behaviors

    //region AttachView Interface

    @Override
    public void setLoadingVisibility(int visibility) {
        // Both the inner loading view and its container are toggled; progressLayout must have been
        // found, i.e. the layout inflated.
        progressLayout.findViewById(R.id.layout_search_loading).setVisibility(visibility);
        progressLayout.setVisibility(visibility);
    }

    @Override
    public void notifyResult(boolean redirect, String url) {
        // On redirect the launch intent itself is returned with RESULT_OK and the exit URL under
        // intent_extra_web_view_exit_url, so the caller's own extras come back too; otherwise it
        // finishes without a result. Both paths finish.
        if (redirect) {
            // User has exited
            final Intent intent = getIntent();
            intent.putExtra("intent_extra_web_view_exit_url", url);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @NonNull
    @Override
    public Context getHostContext() {
        return this;
    }

    //endregion

    //region Helper Methods

    @VisibleForTesting
    public void inflateLayout() {
        // Any exception is caught; only those whose message mentions "web_view" show a dialog, and
        // others leave the activity without a content view.
        try {
            setContentView(R.layout.activity_web_view);
        } catch (Exception exception) {
            // Tell the user when the system WebView can't be inflated
            if (exception.getMessage() != null && exception.getMessage().contains("web_view")) {
                HoloDialog.createWithListener(this, getString(R.string.error_base_web_view_not_available), new ActionClickListener(this));
            }
        }
    }

    /**
     * The returned object is registered with the page under the name "jsInterface".
     */
    public JavaScriptMethods createJsInterface() {
        return new JavaScriptMethods();
    }

    /**
     * Reloads the raw webview_url extra, without the PDF viewer wrapping that onCreate applies.
     */
    public void loadUrl() {
        webView.loadUrl(getUrl());
    }
    public String getUrl(){
        return getIntent().getStringExtra("webview_url");
    }

    /**
     * Opening links in an external browser defaults to true. Depending on LptUtil.k0 applied to
     * the webview_exit_urls list, a GDWebClient is built with the inverse of the PDF flag, or an
     * AutoExitWebClient is given the exit URL list.
     */
    public GDWebClient createWebClient() {
        boolean externalBrowser = getIntent().getBooleanExtra("webview_redirect_external_browser", true);
        boolean directUrl = getIntent().getBooleanExtra("webview_google_doc_pdf", false);
        ArrayList<String> exitUrls = getIntent().getStringArrayListExtra("webview_exit_urls");
        if (LptUtil.k0(exitUrls)) {
            return new GDWebClient(this, externalBrowser, !directUrl);
        } else {
            return new AutoExitWebClient(this, externalBrowser, exitUrls);
        }
    }

    /**
     * Returns true when capture or saving may proceed now; returns false after requesting
     * permissions, whose answer then arrives in onRequestPermissionsResult with the same code (1
     * for the file chooser, 2 for the photo save).
     */
    public boolean checkCapturePermissions(int requestCode) {
        boolean permission;
        if(LptUtil.i(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                && ContextCompat.checkSelfPermission(
                WebViewActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            permission = true;
        } else {
            // Without the check above passing, the request is narrowed: code 2 on SDK above P
            // proceeds without asking, code 2 on older SDKs asks for storage only, code 1 on SDK
            // above P asks for camera only, and code 1 on older SDKs asks for both. E.g. a file
            // input on SDK 30 without camera access requests CAMERA with code 1 and returns false.
            String[] requested = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            // if photo on android 10, go straight to writing out the requested saving permission
            if(requestCode == 2 && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                permission = true;
            } else {
                // if file picker on android 10 we don't need the storage permission but still need camera
                if(requestCode == 2){
                    requested = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                    requested = new String[]{Manifest.permission.CAMERA};
                }
                // Prompt the user for necessary permissions
                ActivityCompat.requestPermissions(WebViewActivity.this, requested, requestCode);
                permission = false;
            }
        }
        return permission;
    }

    public final void saveBitmapToGallery() {
        // Locale.US keeps the digits of the "yyyyMMdd_HHmmss" timestamp ASCII whatever the device
        // language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = getString(R.string.app_name) + "-Store-Barcode-" + timeStamp;
        Bitmap finalBitmap = this.photoBitmap;
        boolean status;
        // The JPEG goes to the app-specific Pictures directory, and a file with the same name is
        // replaced first.
        String filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + imageFileName + ".jpg";
        File file = new File(filePath);

        try {
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = new FileOutputStream(file);
            // status tracks whether compression at quality 90 succeeded; only then is the file
            // flushed, closed and copied into the media store with insertImage.
            status = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if(status) {
                out.flush();
                out.close();
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), imageFileName, null);
            }

        } catch (IOException e) {
            e.printStackTrace();
            status = false;
        }

        if (!status) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ filePath)));
        }

        // The outcome is handed to ActionRunnable on the UI thread, since this can run on the
        // JavaScript bridge thread as well as from the permission result.
        runOnUiThread(new ActionRunnable(this, status));
    }

    //endregion Helper Methods

    public static String getFilePathFromUri(WebViewActivity activity, Uri uri) {
        String path = null;
        // A "file" URI yields its absolute path, a "content" URI the DATA column of the first row
        // of its query, and any other scheme null.
        switch (uri.getScheme()) {
            case "file":
                path = new File(uri.getPath()).getAbsolutePath();
                break;
            case "content":
                ContentResolver contentResolver = activity.getContentResolver();
                if (contentResolver != null) {
                    Cursor cursor = contentResolver.query(uri, null, null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        path = cursor.getString(idx);
                        cursor.close();
                    }
                }
                break;
        }
        return path;
    }

    @SuppressLint("SimpleDateFormat")
    public static Uri createImageUri(WebViewActivity activity) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @SuppressLint("SimpleDateFormat")
    public static Uri createVideoUri(WebViewActivity activity) {
        String timeStamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String videoFileName = "file_" + timeStamp + "_";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
        return activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * onShowFileChooser returning true means this class keeps the callback and will answer it;
     * false lets the WebView treat the request as canceled.
     */
    public class GDWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is only stored once permissions allow capture; otherwise the request is
            // declined and the permission dialog is shown.
            if(checkCapturePermissions(1)) {
                WebViewActivity.this.filePathCallback = filePathCallback;
                // types to support in file picker
                boolean picture = false;
                boolean video = false;
                loop:
                for(String baseType : fileChooserParams.getAcceptTypes()) {
                    String[] types = baseType.split(", ?+");
                    for(String type : types) {
                        switch (type) {
                            case "*/*":
                                picture = true;
                                video = true;
                                break loop;
                            case "video/*":
                                video = true;
                                break;
                            case "image/*":
                                picture = true;
                                break;
                        }
                    }
                }
                // An input with no accept types offers both photo and video capture.
                if(fileChooserParams.getAcceptTypes().length == 0) {
                    picture = true;
                    video = true;
                }

                // Capture photo intent
                Intent takePictureIntent = null;
                if(picture) {
                    takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // When a camera app resolves, a media store row becomes the output; if that
                    // row cannot be created, the photo option is dropped.
                    if (takePictureIntent.resolveActivity(WebViewActivity.this.getPackageManager()) != null) {
                        Uri photoURI = null;
                        try {
                            photoURI = createImageUri(WebViewActivity.this);
                            takePictureIntent.putExtra("PhotoPath", filePath);
                        } catch (Exception ex) {
                            Log.e("WebViewActivity", "Image file creation failed", ex);
                        }
                        if (photoURI != null) {
                            // Recorded so onActivityResult can fall back to this path when the
                            // camera returns no data.
                            filePath = "file:" + getFilePathFromUri(WebViewActivity.this, photoURI);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        } else {
                            takePictureIntent = null;
                        }
                    }
                }

                // Video capture intent
                Intent takeVideoIntent = null;
                if(video) {
                    takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (takeVideoIntent.resolveActivity(WebViewActivity.this.getPackageManager()) != null) {
                        Uri videoURI = null;
                        try {
                            videoURI = createVideoUri(WebViewActivity.this);
                        } catch (Exception ex) {
                            Log.e("WebViewActivity", "Video file creation failed", ex);
                        }
                        if (videoURI != null) {
                            // The video path becomes the fallback only when there is no photo
                            // option, so the photo path takes precedence.
                            if (takePictureIntent == null) {
                                filePath = "file:" + getFilePathFromUri(WebViewActivity.this, videoURI);
                            }
                            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
                        } else {
                            takeVideoIntent = null;
                        }
                    }
                }

                // get files and whatnot intent
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // The gallery option always asks for images, whatever the accept types; video is
                // only offered through capture.
                contentSelectionIntent.setType("image/*");
                if (allowMultiple) {
                    contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                // aggregate intents together
                Intent[] intentArray;
                // The capture intents become extra options shown alongside the gallery intent in
                // the chooser.
                if (takePictureIntent != null && takeVideoIntent != null) {
                    intentArray = new Intent[]{takePictureIntent, takeVideoIntent};
                } else if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else if (takeVideoIntent != null) {
                    intentArray = new Intent[]{takeVideoIntent};
                } else {
                    intentArray = new Intent[0];
                }
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // launch newly created intent chooser
                startActivityForResult(chooserIntent, 1);
                // The pick comes back in onActivityResult with request code 1.
                return true;
            }
            return false;
        }
    }

    /**
     * JavaScriptMethods
     * The native function stub to be used when this activity is used as a webview within an application.
     */

    public class JavaScriptMethods {
        public final WebViewActivity activity = WebViewActivity.this;

        @JavascriptInterface
        public void autoLogin(String json) {
            launchAutoLogin(json);
        }

        /**
         * Passes the page's JSON unchanged to LoginUserActivity and finishes, so back does not
         * return to this page.
         */
        public final void launchAutoLogin(String json) {
            final Intent intent = new Intent(WebViewActivity.this, LoginUserActivity.class);
            intent.putExtra("intent_extra_auto_login_json", json);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void goToDashboard(String json) {
            launchAutoLogin(json);
        }

        @JavascriptInterface
        public void recordEvent(String eventName, String eventData) {
            if (eventName == null) {
                return;
            }

            HashMap<String, String> eventSessionParams = new HashMap<>();
            if (eventData != null) {
                try {
                    JSONObject jsonObject = new JSONObject(eventData);
                    for (Iterator<String> i = jsonObject.keys(); i.hasNext(); ) {
                        String key = i.next();
                        if (!LptUtil.isNullOrEmptyString(key)) {
                            Object valueObject = jsonObject.opt(key);
                            if (valueObject != null) {
                                String value = String.valueOf(valueObject);
                                eventSessionParams.put(key, value);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ei.H(eventName, eventSessionParams);
        }

        @JavascriptInterface
        public void sendAccessTokenToWeb() {
            // The refresh outcome comes back through AccessTokenRefreshCallback, then
            // sendAccessToken, then sendAccessTokenResult.
            RecaptchaManager.refreshRequestToken(
                    WebViewActivity.this,
                    new AccessTokenRefreshCallback(this));
        }

        /**
         * Static entry point for the static nested callback, which holds only a JavaScriptMethods
         * reference.
         */
        public static void sendAccessToken(JavaScriptMethods methods, boolean success, boolean userCanceled) {
            methods.sendAccessTokenResult(success, userCanceled);
        }

        // Passes the session token, or the reason it is missing, to the page
        public void sendAccessTokenResult(boolean success, boolean userCanceled) {
            // Builds sendAccessTokenToWebView('{...}'): on success the token is
            // SessionManager.instance.deviceId with an empty error; on failure the token is empty
            // and the error is "decline" when the user canceled, otherwise "others".
            String script = "sendAccessTokenToWebView('" + (success ? "{\"token\":\"" + SessionManager.instance.deviceId + "\", \"error\": \"\"}" : "{\"token\": \"\", \"error\": \"" + (userCanceled ? "decline" : "others") + "\"}") + "')";
            // The script is handed to DashboardRevealRunnable on the UI thread because this can be
            // reached off it.
            getActivity().runOnUiThread(new DashboardRevealRunnable(this, script));
        }

        @SuppressWarnings("UnnecessaryLocalVariable")
        @JavascriptInterface
        public void savePhoto(String photoData) {
            if(photoData != null && photoData.isEmpty()) {
                // bad photo data
            }
            // Null or empty data is reported through SavePhotoFailureRunnable on the UI thread
            // instead of being decoded.
            if (!LptUtil.isNullOrEmptyString(photoData)) {
                saveBase64Photo(photoData);
            } else {
                runOnUiThread(new SavePhotoFailureRunnable(this));
            }
        }

        public final void saveBase64Photo(String photoData) {
            // strip the data-URL prefix, then decode the base64 image into a bitmap
            byte[] photo = Base64.decode(photoData.substring(photoData.indexOf(",") + 1), Base64.DEFAULT);
            photoBitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            // With code 2 not yet granted, saving waits for onRequestPermissionsResult, which
            // reads photoBitmap then; another savePhoto before that replaces the bitmap.
            boolean permission = checkCapturePermissions(2);
            if(permission) {
                saveBitmapToGallery();
            }
        }

        private WebViewActivity getActivity() {
            return WebViewActivity.this;
        }

        /**
         * The token refresh callback of the web page's sendAccessTokenToWeb: hands the outcome of the
         * refresh on to the page through methods.
         */
        public static class AccessTokenRefreshCallback implements RecaptchaManager.RefreshRequestTokenCallback
        {
            public final WebViewActivity.JavaScriptMethods methods;

            public AccessTokenRefreshCallback(WebViewActivity.JavaScriptMethods methods)
            {
                this.methods = methods;
            }

            public void onTaskComplete(boolean success, boolean userCanceled)
            {
                // Forwards both flags unchanged to the page through sendAccessToken.
                WebViewActivity.JavaScriptMethods.sendAccessToken(methods, success, userCanceled);
            }
        }
    }
}
