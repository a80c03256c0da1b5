// Stand-in for a Braze in-app message (com.braze.models.inappmessage.IInAppMessage).
package com.braze.models.inappmessage;

import android.net.Uri;

public interface IInAppMessage {
    Uri getUri();

    void setAnimateOut(boolean animateOut);
}
