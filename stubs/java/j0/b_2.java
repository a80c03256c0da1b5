// Stand-in for the default methods of Braze's IInAppMessageManagerListener (shrunk j0.b_2):
// messages are shown at once, view events need nothing, the old click callbacks are not implemented.
package j0;

import android.view.View;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.MessageButton;
import com.braze.support.BrazeFunctionNotImplemented;
import com.braze.ui.inappmessage.InAppMessageCloser;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;

public final class b_2 {
    private b_2() {
    }

    public static void a(IInAppMessageManagerListener listener, IInAppMessage message) {
    }

    public static void b(IInAppMessageManagerListener listener, View view, IInAppMessage message) {
    }

    public static InAppMessageOperation c(IInAppMessageManagerListener listener, IInAppMessage message) {
        return InAppMessageOperation.DISPLAY_NOW;
    }

    public static void d(IInAppMessageManagerListener listener, View view, IInAppMessage message) {
    }

    public static void e(IInAppMessageManagerListener listener, View view, IInAppMessage message) {
    }

    public static boolean g(IInAppMessageManagerListener listener, IInAppMessage message, MessageButton button, InAppMessageCloser closer) {
        throw BrazeFunctionNotImplemented.INSTANCE;
    }

    public static boolean i(IInAppMessageManagerListener listener, IInAppMessage message, InAppMessageCloser closer) {
        throw BrazeFunctionNotImplemented.INSTANCE;
    }

    public static void j(IInAppMessageManagerListener listener, IInAppMessage message) {
    }
}
