/*
 * Narrows Page to fragments and adds a static helper that fills in createFragment's optional
 * bundle argument from a bit mask.
 */
package pages;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.iface.IGenericCallback;

/**
 * A chat page showing a fragment of type T.
 */
public interface ConversationPage<T> extends Page<Fragment> {

    /** createFragment with its optional arguments: bit 4 of mask leaves the bundle out (null). */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void createFragmentWithDefaults(Page<?> page, FragmentManager fragmentManager, IGenericCallback<Fragment> callback, Bundle bundle, int mask, Object unused) {
            // Only the value-4 bit of mask matters here. For example, mask 5 has that bit set, so
            // createFragment gets null; mask 3 does not, so it gets bundle.
            page.createFragment(fragmentManager, callback, (mask & 4) != 0 ? null : bundle);
        }
    }
}
