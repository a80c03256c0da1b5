// Stand-in for a Braze in-app message button (com.braze.models.inappmessage.MessageButton).
package com.braze.models.inappmessage;

import android.net.Uri;

public class MessageButton {
    public Uri uri;
    public String text;

    public Uri getUri() {
        return uri;
    }
}
