/*
 * Opens the help web view at a URL picked in priority order: a FAQ page built from the
 * "webview_faq_topic" intent extra, then the parent's URL, then the server config's default help
 * URL.
 */
package com.aldania.core.activity.help;

import android.content.Intent;
import android.os.Bundle;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.util.LptUtil;

public class SupportListViewActivity extends WebViewActivity
{
    @Override
    public String getUrl()
    {
        Intent intent = getIntent();
        String faqTopic = intent.getStringExtra("webview_faq_topic");
        String url = super.getUrl();

        // A non-empty topic wins even when super.getUrl returned a URL of its own.
        if (!LptUtil.isNullOrEmpty(faqTopic))
        {
            return LptUtil.buildFaqUrl(faqTopic);
        }
        else if (!LptUtil.isNullOrEmpty(url))
        {
            return url;
        }
        else
        {
            return ServerConfig.getInstance().getDefaultHelpUrl();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title bar's right button gets a close icon, and the title bar gets a dark
        // background.
        titleBar.setRightImageButton(R.string.help_title, R.drawable.ui_action_sheet_close, true);
        titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);
    }
}
