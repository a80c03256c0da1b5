/*
 * A plain Fragment with one added method that removes the fragment directly, without any dialog
 * window.
 */
package base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the chat's bottom dialogs (channels, messages). They are shown as the current page of
 * the chat's frame; dismissing one removes it from the fragment manager that holds it.
 */
public class BaseBottomDialogFragment extends Fragment {

    public void dismiss() {
        FragmentManager manager = getFragmentManager();
        // Does nothing when the fragment is not added or has no manager, so a second dismiss does
        // nothing; commitAllowingStateLoss lets the removal run after the state was saved, though
        // it may then be lost when that state is restored.
        if (manager != null && isAdded()) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
