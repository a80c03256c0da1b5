// Stand-in for a Salesforce Marketing Cloud push message
// (com.salesforce.marketingcloud.notifications.NotificationMessage).
package com.salesforce.marketingcloud.notifications;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NotificationMessage {
    public enum Type {
        OTHER, CLOUD_PAGE, OPEN_DIRECT
    }

    final Type type;
    final String url;
    final Map<String, String> customKeys;

    public NotificationMessage(Type type, String url, Map<String, String> customKeys) {
        this.type = type;
        this.url = url;
        this.customKeys = customKeys == null ? Collections.emptyMap() : new HashMap<>(customKeys);
    }

    public Type type() {
        return type;
    }

    public String url() {
        return url;
    }

    public Map<String, String> customKeys() {
        return customKeys;
    }
}
