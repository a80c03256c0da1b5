/*
 * Opens deep links, the rate-app prompt, the web view and two pickers through intents, and checks
 * what each screen starts or hands back. Each test builds its activity directly with Robolectric.
 * Only the sign-in link test resets the process and starts the bank server, because it follows the
 * link all the way to sign-in. The web view tests share openHelpPage, which loads a page without
 * needing a session.
 */
package com.aldania.core.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.ScreenFlow;
import com.aldania.core.activity.deeplink.AppDeepLinkWithURLActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.rateapp.RateAppActivity;
import com.aldania.core.service.CoreServices;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import bankserver.BankServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deep links, the rate-app prompt, web pages and the pickers, opened the way the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksAndPickersTest
{
    @Test
    public void loginDeepLinkOpensSignIn()
    {
        // Starts from a fresh process, so no session or pending screen left by another test
        // changes the routing.
        ScreenFlow.freshProcess();
        BankServer.startForApp();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.greendot.walmart.prepaid://link/login"));
        // it finishes in onCreate, so (as on a device) it is never resumed
        Activity trampoline = Robolectric.buildActivity(AppDeepLinkWithURLActivity.class, link).create().get();
        // The trampoline passes the link's last path segment to the root screen as an extra.
        Intent root = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), root.getComponent().getClassName());
        assertEquals("login", root.getStringExtra("intent_extra_app_deep_link"));
        // The root screen is built from that intent, as the system would start it.
        Robolectric.buildActivity(RootActivity.class, root).setup();
        // once the pre-sign-in session is ready, sign-in opens and stays
        ScreenFlow.follow(LoginUserActivity.class);
        // Nothing else is started after sign-in, so the link lands on sign-in and stays there.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void aLinkWhoseNameHoldsAShorterOneOpensItsOwnScreen()
    {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.greendot.walmart.prepaid://link/billpay_add_biller"));
        Activity trampoline = Robolectric.buildActivity(AppDeepLinkWithURLActivity.class, link).create().get();
        // The extra holds the whole segment, not a shorter link name contained in it.
        assertEquals("billpay_add_biller", shadowOf(trampoline).getNextStartedActivity().getStringExtra("intent_extra_app_deep_link"));
    }

    @Test
    public void rateLaterPostponesThePrompt()
    {
        RateAppActivity rate = Robolectric.buildActivity(RateAppActivity.class).setup().get();
        // The time is taken before the tap, so any stored time at or after it shows that Later set
        // the prompt date.
        long before = System.currentTimeMillis();
        rate.onLaterClick(null);
        assertTrue(rate.isFinishing());
        assertTrue(CoreServices.getUserState().getLastRatePromptDate() >= before);
    }

    /** The web view screen opened on a help page that needs no session. */
    static WebViewActivity openHelpPage()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("webview_url", "https://www.example.com/help");
        // With the session requirement off, the page opens without a sign-in.
        intent.putExtra("intent_extra_is_session_required", false);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void webViewLoadsTheGivenPage()
    {
        WebViewActivity web = openHelpPage();
        // The page load is posted to the main looper, so the looper is idled before the last
        // loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.example.com/help", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void pageEventWithANumberIsRecorded()
    {
        WebViewActivity web = openHelpPage();
        // the page reports an event through its bridge, one of its values a number
        WebViewActivity.JavaScriptMethods bridge = (WebViewActivity.JavaScriptMethods) shadowOf(web.webView).getJavascriptInterface("jsInterface");
        bridge.recordEvent("help.action.faqTap", "{\"section\": \"fees\", \"position\": 2}");
        // Both the event name and the numeric value reach the log.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("help.action.faqTap") && log.msg.contains("position=2")));
    }

    @Test
    public void everyOutsideLinkOnAPageOpensTheBrowser()
    {
        WebViewActivity web = openHelpPage();
        String outside = "https://www.outside.example/rates";
        // Runs twice to show that a second tap on an outside link also opens the browser, not only
        // the first.
        for (int tap = 0; tap < 2; tap++) {
            // true means the web view does not load the link itself, and a VIEW intent for the
            // link is started instead.
            assertTrue(web.webClient.shouldOverrideUrlLoading(web.webView, outside));
            Intent browser = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(Uri.parse(outside), browser.getData());
        }
    }

    @Test
    public void selectionDialogReturnsTheTappedOption()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectionDialogActivity.class);
        intent.putExtra("utils_dialog_title", "State");
        intent.putStringArrayListExtra("utils_dialog_options", new ArrayList<>(Arrays.asList("TX", "CA", "NY")));
        SelectionDialogActivity dialog = Robolectric.buildActivity(SelectionDialogActivity.class, intent).setup().get();
        ListView list = dialog.getListView();
        assertEquals(3, list.getAdapter().getCount());
        // populateItems creates the list's child views, so a row can be clicked.
        shadowOf(list).populateItems();
        // The second row is tapped, and the result carries its index, 1; the -1 default would mean
        // no option came back.
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(1, shadowOf(dialog).getResultIntent().getIntExtra("utils_dialog_selected_option", -1));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void datePickerHandsBackThePickedDate()
    {
        final int[] picked = new int[3];
        PickyDatePickerDialog dialog = new PickyDatePickerDialog(RuntimeEnvironment.getApplication(),
                (view, year, month, day) -> { picked[0] = year; picked[1] = month; picked[2] = day; }, 1990, 4, 17);
        dialog.show();
        // Confirming without any change hands the opening year, month and day back to the listener
        // exactly as they were passed in.
        dialog.positiveButton.performClick();
        assertArrayEquals(new int[] {1990, 4, 17}, picked);
    }
}
