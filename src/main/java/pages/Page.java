package pages;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.iface.IGenericCallback;

/**
 * One page of the chat (landing, channels, error, chat list, leave-message dialogs), made by
 * PageFragments.createPage. T is the fragment type the page shows.
 */
public interface Page<T> {

    /** The page is closed: reports its close event where it has one. */
    void onClose();

    /** Shows the page on its own in the given fragment manager. */
    void launch(FragmentManager fragmentManager);

    /** Builds the page's fragment and hands it to the callback, which places it. */
    void createFragment(FragmentManager fragmentManager, IGenericCallback<Fragment> callback, Bundle bundle);

    /** Shows the page with arguments. */
    void launch(FragmentManager fragmentManager, Bundle bundle);
}
