// Stand-in for a Firebase dynamic link (com.google.firebase.dynamiclinks.PendingDynamicLinkData).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
