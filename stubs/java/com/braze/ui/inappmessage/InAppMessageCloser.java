// Stand-in for Braze's in-app message closer (com.braze.ui.inappmessage.InAppMessageCloser).
package com.braze.ui.inappmessage;

public class InAppMessageCloser {
    final IInAppMessageViewWrapper wrapper;

    public InAppMessageCloser(IInAppMessageViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * The animate flag is ignored; the message closes at once.
     */
    public void close(boolean animate) {
        if (wrapper != null) {
            wrapper.close();
        }
    }
}
