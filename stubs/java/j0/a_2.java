// Stand-in for the default methods of Braze's IHtmlInAppMessageActionListener (shrunk j0.a_2):
// close does nothing more, custom events and news feed links are not handled.
package j0;

import android.os.Bundle;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;

public final class a_2 {
    private a_2() {
    }

    public static void a(IHtmlInAppMessageActionListener listener, IInAppMessage message, String url, Bundle query) {
    }

    public static boolean b(IHtmlInAppMessageActionListener listener, IInAppMessage message, String url, Bundle query) {
        return false;
    }

    public static boolean c(IHtmlInAppMessageActionListener listener, IInAppMessage message, String url, Bundle query) {
        return false;
    }
}
