/*
 * Hosts the refer-a-friend web page inside the WebViewActivity flow. inflateLayout caches
 * UserDataManager, whose referAFriendContent supplies both the page URL (getUrl) and the toolbar
 * title (updateTitle). createWebClient exposes a JavaScript bridge named extoleShare and installs
 * a client that does several jobs: it hands share:, sms: and a configured external URL to other
 * apps, keeps help and FAQ pages in the web view, and turns load failures into a common error
 * screen. The toolbar title and the back/close icon are shared state that the web client,
 * onKeyDown and updateTitle all change.
 */
package com.aldania.core.activity.referafriend;

import app.callbacks.IndexedRunnable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.a_2;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.deposit.vault.CommonErrorMessagePageActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.ReferAFriendContentResponse;
import com.aldania.core.extension.webview.GDWebClient;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import java.util.Objects;

import org.json.JSONObject;

public class ReferAFriendActivity extends WebViewActivity {
    public static final int NO_REQUEST_CODE = 0;
    /**
     * This is set in inflateLayout, and getUrl and updateTitle dereference it, so both need
     * inflateLayout to have run first.
     */
    public UserDataManager userDataManager48;
    /**
     * Toolbar title, replaced with the FAQ title on help and FAQ pages and restored by updateTitle
     * on going back.
     */
    public TextView referText;
    /**
     * Toolbar icon, switched to a back arrow on help and FAQ pages and back to a close icon when
     * the web view steps back.
     */
    public ImageView backView;

    @Override
    public void inflateLayout() {
        this.userDataManager48 = CoreServices.getUserDataManager();
        setLayoutWithType(R.layout.activity_refer_a_friend, 4);
        LinearLayout toolbar = (LinearLayout)this.findViewById(R.id.toolbar_layout);
        this.referText = (TextView)this.findViewById(R.id.refer_text);
        this.backView = (ImageView)this.findViewById(R.id.view_back);
        // The title is set as soon as the views exist, and if any link in the content chain is
        // null the layout's own text stays.
        this.updateTitle();
    }

    @Override
    public JavaScriptMethods createJsInterface() {
        return new ReferAFriendJavaScriptMethods(this, null, null, null);
    }

    @Override
    public String getUrl() {
        // A single space is returned when no content URL exists, after the error page has already
        // been launched and this activity finished.
        String url = " ";
        ReferAFriendContentResponse referAFriendContentResponse = this.userDataManager48.referAFriendContent;
        // Both the response and its page URL must be non-null, and if either is missing the error
        // screen is shown.
        if (referAFriendContentResponse != null && referAFriendContentResponse.getPageurl() != null) {
            url = this.userDataManager48.referAFriendContent.getPageurl();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("ReferAFriendActivity: referAFriendContentResponse may null,actually is ");
            sb.append(referAFriendContentResponse);
            ei.D(sb.toString());
            // Because this runs inside getUrl, any caller of getUrl can launch the error screen
            // when content is missing, including the HTTP-error check in the web client.
            showErrorPage();
        }
        return url;
    }

    @Override
    public GDWebClient createWebClient() {
        // The page script reaches share() through an object named extoleShare, which must be added
        // before the page loads to be visible to it.
        this.webView.addJavascriptInterface(new ReferAFriendJavaScriptMethods(this, null, null, null), "extoleShare");
        return new ReferAFriendWebClient(this, false, false);
    }

    /**
     * Walks from content to callsToAction to page and shows the page title, and at each null link
     * it logs and leaves the current text unchanged.
     */
    public final void updateTitle() {
        ReferAFriendContentResponse referAFriendContentResponse = this.userDataManager48.referAFriendContent;
        if (referAFriendContentResponse == null) {
            Logging.d("ReferAFriendActivity", "object 'referAFriendContentResponse' is null.", 3);
        } else {
            ReferAFriendContentResponse.CallsToAction callsToAction = referAFriendContentResponse.getCallsToAction();
            if (callsToAction == null) {
                Logging.d("ReferAFriendActivity", "object 'callsToAction' is null.", 3);
            } else {
                ReferAFriendContentResponse.Page page = callsToAction.getPage();
                if (page == null) {
                    Logging.d("ReferAFriendActivity", "object 'page' is null.", 3);
                } else {
                    this.referText.setText(page.getTitle());
                }
            }
        }
    }

    /**
     * Opens the common error screen with the refer-a-friend title, subtitle and image as extras,
     * then finishes so the user does not return to the empty web page.
     */
    public void showErrorPage() {
        Intent intent = new Intent(this, CommonErrorMessagePageActivity.class);
        intent.putExtra("intent_extra_error_message_title", this.getString(R.string.refer_a_friend_title));
        intent.putExtra("intent_extra_error_message_content", this.getString(R.string.refer_a_friend_subtitle));
        intent.putExtra("intent_extra_error_message_image", R.drawable.ic_raf_error);
        startActivity(intent);
        finish();
    }

    /**
     * Web client that turns load failures into the error screen and intercepts the custom URL
     * schemes and the help, FAQ and external links.
     */
    public class ReferAFriendWebClient extends GDWebClient {

        public ReferAFriendWebClient(GDWebClient.AttachView attachView, boolean b, boolean b2) {
            super(attachView, b, b2);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String errorPage) {
            super.onReceivedError(webView, errorCode, description, errorPage);
            ReferAFriendActivity.this.showErrorPage();
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, request, webResourceResponse);
            // The error screen appears only for an HTTP error on the content URL itself. For
            // example, a 404 on a stylesheet leaves the page up, while a 500 on the page URL
            // replaces it.
            if (request.getUrl().toString().equals(ReferAFriendActivity.this.getUrl())) {
                ReferAFriendActivity.this.showErrorPage();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
            super.onReceivedSslError(webView, sslErrorHandler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // A share: link becomes a system share chooser carrying the body query parameter as
            // plain text, and returning true stops the web view from loading the scheme itself.
            if (url.startsWith("share:")) {
                String body = null;
                try {
                    // A missing body parameter yields null text. Any exception while building or
                    // starting the chooser is printed, and the link still counts as handled.
                    body = Uri.parse(url).getQueryParameter("body");
                    Intent sharableText = new Intent(Intent.ACTION_SEND);
                    sharableText.putExtra(Intent.EXTRA_TEXT, body);
                    sharableText.setType("text/plain");
                    Intent shareIntent = Intent.createChooser(sharableText, null);
                    ReferAFriendActivity.this.startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("sms:")) {
                // sms: links go through ACTION_VIEW to whichever app handles them, started from
                // the web view's context.
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else if (url.startsWith(ReferAFriendActivity.this.getString(R.string.web_view_refer_a_friend_help_url))
                    || url.startsWith(ReferAFriendActivity.this.getString(R.string.web_view_refer_a_friend_faq_url))) {
                // Help and FAQ pages load inside the web view with a back button
                ReferAFriendActivity.this.referText.setText(ReferAFriendActivity.this.getString(R.string.refer_a_friend_faq_title));
                ReferAFriendActivity.this.backView.setImageResource(R.drawable.ic_back_white);
                // The back icon steps back one page and restores the content title and close icon,
                // and it does nothing when there is no history. onKeyDown later replaces this
                // listener with one that closes the activity.
                ReferAFriendActivity.this.backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView.canGoBack()) {
                            ReferAFriendActivity.this.updateTitle();
                            ReferAFriendActivity.this.backView.setImageResource(R.drawable.ic_close_white);
                            webView.goBack();
                        }
                    }
                });
                // The URL is loaded in this same web view, and returning true keeps the default
                // handling from loading it a second time.
                webView.loadUrl(url);
                return true;
            } else if (url.startsWith(ReferAFriendActivity.this.getString(R.string.web_view_refer_a_friend_extole_url))) {
                ReferAFriendActivity activity = ReferAFriendActivity.this;
                int int1 = ReferAFriendActivity.NO_REQUEST_CODE;
                Objects.requireNonNull(activity);
                boolean retVal = true;
                // The configured external URL opens in another app through ACTION_VIEW instead of
                // inside this web view.
                Uri data = Uri.parse(url);
                if (data != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, data));
                } else {
                    retVal = false;
                }
                return retVal;
            } else {
                // All other URLs follow the base client's handling.
                return super.shouldOverrideUrlLoading(webView, request);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the web view has history, back steps back, restores the content title and close
        // icon, and rewires the icon to close the activity. Without history, the default key
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            this.updateTitle();
            this.backView.setImageResource(R.drawable.ic_close_white);
            this.backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReferAFriendActivity.this.onCloseClick(v);
                }
            });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is brought forward with a new intent, loadUrl runs again.
        this.loadUrl();
    }

    public void onCloseClick(View view) {
        finish();
    }

    /**
     * Object that page script calls through the extoleShare name, and its share() method builds a
     * link and starts a send intent.
     */
    public class ReferAFriendJavaScriptMethods extends JavaScriptMethods {
        public IntentCreator intentCreator;
        public Context context;
        public String partnerShareId;
        public Runnable shareCallback;

        public ReferAFriendJavaScriptMethods(Context context, String partnerShareId, IntentCreator intentCreator, Runnable onShareCallback) {
            this.context = context;
            this.partnerShareId = null;
            this.intentCreator = new a_2(this);
            this.shareCallback = IndexedRunnable.NOOP;
        }

        @JavascriptInterface
        public void share(String jsonString) {
            try {
                JSONObject json = new JSONObject(jsonString);
                Uri derivedUri = Uri.parse(json.getString("url")).buildUpon()
                        .appendQueryParameter("partner_share_id", partnerShareId)
                        .build();
                String title = json.getString("title");
                String text = json.getString("text");
                // The tagline is the text, one space, then the URL with partner_share_id appended.
                // For text "Join" and url "r" it reads "Join r?partner_share_id=" followed by the
                // id.
                String tagline = text + " " + derivedUri.toString();

                Objects.requireNonNull((ReferAFriendJavaScriptMethods) ((a_2) this.intentCreator).target);
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("text/plain");
                share.putExtra("android.intent.extra.SUBJECT", title);
                share.putExtra("android.intent.extra.TEXT", tagline);
                // Started with the stored context, which for both bridges created here is this
                // activity.
                context.startActivity(share);

                // The callback runs only if every step above finished without throwing.
                shareCallback.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface IntentCreator {
    }
}
