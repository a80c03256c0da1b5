// Stand-in for androidx.core.app.NotificationCompat: its Builder fills a platform
// Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;
    public static final int VISIBILITY_PUBLIC = Notification.VISIBILITY_PUBLIC;
    public static final String CATEGORY_MESSAGE = Notification.CATEGORY_MESSAGE;

    public static class Builder {
        private final Notification.Builder builder;

        /**
         * Calls the API 26 platform constructor directly, so it fails on older releases, where the
         * library's Builder still works and drops the channel id.
         */
        public Builder(Context context, String channelId) { builder = new Notification.Builder(context, channelId); }

        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }

        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }

        public Builder setVisibility(int visibility) { builder.setVisibility(visibility); return this; }

        public Builder setPriority(int priority) { builder.setPriority(priority); return this; }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }

        public Builder setOngoing(boolean ongoing) { builder.setOngoing(ongoing); return this; }

        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        public Builder setCategory(String category) { builder.setCategory(category); return this; }

        public Builder setTicker(CharSequence text) { builder.setTicker(text); return this; }

        public Builder setWhen(long when) { builder.setWhen(when); return this; }

        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

        public Notification build() { return builder.build(); }
    }
}
