// Stand-in for Braze's in-app message view holder (com.braze.ui.inappmessage.IInAppMessageViewWrapper).
package com.braze.ui.inappmessage;

import android.app.Activity;

import com.braze.models.inappmessage.IInAppMessage;

public interface IInAppMessageViewWrapper {
    void open(Activity activity);

    void close();

    IInAppMessage getInAppMessage();
}
