// Stand-in for Braze's HTML message user bridge: the Companion's lambda runs a block on the user.
package com.braze.ui.inappmessage.jsinterface;

import com.braze.BrazeUser;

import kotlin.jvm.functions.Function1;

public class InAppMessageUserJavascriptInterface {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public static void runOnUser$lambda_0(Function1 block, BrazeUser user) {
            block.invoke(user);
        }
    }
}
