/*
 * Shows a help page in a WebView. The address comes from the "information_url" extra and defaults
 * to the configured website root. If the address points outside that website, the activity passes
 * it to another app and closes itself. Link handling and the loading overlay belong to
 * SupportListViewActivity$FAQWebClient. The Back key walks back through the WebView's history
 * before leaving the screen.
 */
package com.zenlero.activity.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.network.ServerConfig;
import com.zenlero.util.LptUtil;

public class SupportListViewActivity extends BaseActivity {

	private WebView webView;

    /**
     * This field is package-visible so the web client can show and hide it around page loads.
     */
    View progressLayout;
    
	private String informationUrl;

	private boolean presignOnNotRequired;

	@Override
	protected final boolean requiresSession() {
		// When the extra is missing, its default of true means no session is required.
		return !this.presignOnNotRequired;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 /** Remove title bar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(LayoutIds.activity_support_main_webview);

        titleBar.setTitleBarBackground(DrawableResources.background_titlebar_primary_dark);

		final Intent launchIntent = getIntent();
		this.informationUrl = launchIntent.getStringExtra("information_url");
		// The extra defaults to true, so screens opened without it need no signed-in session.
		this.presignOnNotRequired = launchIntent.getBooleanExtra("intent_extra_presignon_not_required", true);

		final String websiteUrl = ServerConfig.getInstance().getWebsiteUrl();
		if (LptUtil.isNullOrEmpty(this.informationUrl)) {
			this.informationUrl = websiteUrl;
		} else if (!this.informationUrl.startsWith(websiteUrl)) {
			final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.informationUrl));
			try {
				startActivity(viewIntent);
			} catch (ActivityNotFoundException e) {
				// no application can show this address
			}
			// After an outside address is handed off, the activity closes whether or not an app
			// could open it. The return skips all WebView setup.
			finish();
			return;
		}

		this.webView = (WebView) findViewById(IdRes.information_body);
		this.progressLayout = findViewById(IdRes.webview_progress_layout);

		titleBar.setTitleAndRightButtonIcon(StringRes.help_title, DrawableResources.ui_action_sheet_close, true);

		// The client must be set before loadUrl so that the first page already has its loading
		// overlay and link rules.
		this.webView.setWebViewClient(new SupportListViewActivity$FAQWebClient(this));
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.loadUrl(this.informationUrl);

		titleBar.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        // Session mode on the title bar is turned on only when a session is required, matching
        // requiresSession.
        if (!this.presignOnNotRequired) {
			titleBar.enableSessionMode();
			titleBar.applySessionLayout();

		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages visited inside the WebView. Only when there is no earlier
        // page does it fall through to the normal Back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack())) {
            this.webView.goBack();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
 }
