// Stand-in for the shrunk helper com.bumptech.glide.ConversationLoadCallback, used for the app's
// int-coded password strength enum: ordinal gives the position of a 1-based constant.
package com.bumptech.glide;

public final class ConversationLoadCallback {
    private ConversationLoadCallback() {
    }

    public static int ordinal(int value) {
        return e_2.j(value);
    }
}
