/*
 * Reaches the support list through the dashboard and settings home, then sends a message to
 * customer care with and without a topic. openSupport chains tapItem, tap and follow, so each
 * screen is built from the start the previous tap made. A sent message is judged by the HoloDialog
 * it shows and its success text. A message without a topic is judged by the tip text and by no
 * progress dialog having been made.
 */
package com.aldania.core.activity.help;

import com.aldania.core.AppStart;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.activity.settings.SettingsSupportActivity;
import com.aldania.core.extension.HoloDialog;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;

/** Help from the settings: the support list, and a message to customer care. */
@RunWith(RobolectricTestRunner.class)
public class ContactCustomerCareTest
{
    private static SettingsSupportActivity openSupport()
    {
        tapItem(openDashboard(), R.id.layout_dashboard_setting);
        SettingsHomeActivity settings = follow(SettingsHomeActivity.class);
        tap(settings, R.id.layout_support);
        return follow(SettingsSupportActivity.class);
    }

    @Test
    public void messageToCustomerCareIsSent()
    {
        SettingsSupportActivity support = openSupport();
        tap(support, R.id.layout_support_contact_care);
        ContactCustomerCareActivity contact = follow(ContactCustomerCareActivity.class);
        // The first of the screen's own topic options fills the subject, so the send gets past the
        // topic check.
        contact.subjectInput.setText(contact.topicOptions[0]);
        contact.bodyInput.setText("My card was declined at the store.");
        contact.titleBar.rightButtonLayout.performClick();
        // The send answers later, so await polls until a HoloDialog is both the latest dialog and
        // showing, not merely created.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()));
        // AppStart.texts gathers the texts under the dialog's decor view, so the success string
        // may sit in any child view.
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(contact.getString(R.string.contact_us_success)));
    }

    @Test
    public void messageWithoutTopicIsNotSent()
    {
        SettingsSupportActivity support = openSupport();
        tap(support, R.id.layout_support_contact_care);
        ContactCustomerCareActivity contact = follow(ContactCustomerCareActivity.class);
        contact.bodyInput.setText("My card was declined at the store.");
        contact.titleBar.rightButtonLayout.performClick();
        // The tip is read with no wait, so the topic check must show its dialog within the click
        // itself.
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(contact.getString(R.string.contact_us_topic_tip)));
        // A null progress dialog shows the send never started a request.
        assertNull(contact.progressDialog);
    }

}
