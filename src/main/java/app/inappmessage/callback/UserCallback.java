/*
 * Braze value callback that casts the delivered value to BrazeUser and runs the captured block on
 * it through the helper on the in-app message JavaScript interface.
 */
package app.inappmessage.callback;

import com.braze.BrazeUser;
import com.braze.events.IValueCallback;
import com.braze.ui.inappmessage.jsinterface.InAppMessageUserJavascriptInterface;

import kotlin.jvm.functions.Function1;

public final class UserCallback implements IValueCallback {

    public final Function1 block;

    public UserCallback(Function1 block) {
        this.block = block;
    }

    @Override
    public final void onSuccess(Object value) {
        InAppMessageUserJavascriptInterface.Companion.runOnUser$lambda_0(this.block, (BrazeUser) value);
    }
}
