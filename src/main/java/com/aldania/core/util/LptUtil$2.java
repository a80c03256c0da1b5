/*
 * Click listener holding a context and a string resource id. On click, the resource becomes an FAQ
 * topic that LptUtil.openLink opens with the session required.
 */
package com.aldania.core.util;

import android.content.Context;
import android.view.View;

/**
 * Opens the help page of an FAQ topic (a string resource) when clicked.
 */
public class LptUtil$2 implements View.OnClickListener {
    public final Context context;
    public final int topicRes;

    public LptUtil$2(Context context, int topicRes) {
        this.context = context;
        this.topicRes = topicRes;
    }

    @Override
    public void onClick(View view) {
        LptUtil.openLink(this.context, this.topicRes);
    }
}
