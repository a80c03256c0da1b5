// Stand-in for Braze's in-app message event (com.braze.events.InAppMessageEvent).
package com.braze.events;

import com.braze.models.inappmessage.IInAppMessage;

public class InAppMessageEvent {
    final IInAppMessage message;

    public InAppMessageEvent(IInAppMessage message) {
        this.message = message;
    }

    public IInAppMessage getInAppMessage() {
        return message;
    }
}
