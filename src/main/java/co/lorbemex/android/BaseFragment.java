/*
 * Gives the SDK's screens their style, start context, API client and use case handler. Each is
 * looked up through the service locator on every call. Also offers refresh hooks for screens to
 * override.
 */
package co.lorbemex.android;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's screens: their style, the start context, the API client and the use case
 * handler.
 */
public class BaseFragment extends Fragment {

    public UjetStyle getUjetStyle() {
        // requireContext throws when the fragment is detached, so this lookup and the ones below
        // that take a context work only while the fragment is attached.
        return ServiceLocator.provideUjetStyle(requireContext());
    }

    public UjetStyle getStyle() {
        return getUjetStyle();
    }

    public UjetStyle ujetStyle() {
        return getUjetStyle();
    }

    public UjetContext getUjetContext() {
        return ServiceLocator.provideUjetContext(requireContext());
    }

    public UjetContext ujetContext() {
        return getUjetContext();
    }

    public ApiManager apiManager() {
        return ServiceLocator.provideApiManager(requireContext());
    }

    public ApiManager getNetworkClient() {
        return apiManager();
    }

    public UseCaseHandler getScheduler() {
        // Unlike the other lookups, this one needs no context, so it also works while detached.
        return ServiceLocator.provideUseCaseHandler();
    }

    /** Called when the screen should load its content again. */
    public void onRefresh() {
    }

    /** Called when the menus were loaded again; the screen refreshes what it shows. */
    public void onMenuRefresh() {
        // Defaults to the plain refresh. A screen that needs more on a menu reload overrides this
        // method.
        onRefresh();
    }

    /** Rebuilds the action bar's menu. */
    public void refreshActionBar() {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, and then nothing is rebuilt.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
