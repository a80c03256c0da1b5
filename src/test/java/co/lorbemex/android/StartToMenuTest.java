/*
 * Checks the example app's whole start: after a clean process and server, opening support launches
 * the SDK's main activity, whose menu presenter ends up with the two top-level menus the server
 * returns, in server order.
 */
package co.lorbemex.android;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.example.SupportExampleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The example's start: init (by its Application) and start lead to the support menu from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SupportExampleApplication.class)
public class StartToMenuTest {

    @Test
    public void startShowsTheMenus() {
        SdkDriver.startServer();
        SupportExampleApplication.openSupport();
        // Opening support only queues the activity; nextActivity builds it so the SDK's screens
        // actually run.
        final UjetActivity activity = SdkDriver.nextActivity(UjetActivity.class);
        SdkDriver.menus(activity);
        MenuPresenterImpl presenter = (MenuPresenterImpl) SdkDriver.fragment(activity, MenuFragment.class).presenter;
        assertEquals(2, presenter.menus.length);
        assertEquals("Card help", presenter.menus[0].name);
        assertEquals("Account", presenter.menus[1].name);
    }
}
