/*
 * Drives scheduling a call back through the SDK's screens against SupportServer. pickTime walks
 * from the support menu to the time picker, waits for the server's slots, picks the second one and
 * moves on to the phone number screen. It hands both presenters back to the test. The tests then
 * act on the phone presenter directly and read the calls SupportServer recorded.
 */
package co.lorbemex.android;

import android.text.SpannableStringBuilder;

import androidx.fragment.app.Fragment;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.example.SupportExampleApplication;
import co.lorbemex.server.SupportServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A call back is scheduled from the menu: a time from the server's slots, then the phone number;
 * a missing phone number is refused and no call is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SupportExampleApplication.class)
public class ScheduleCallTest {

    /**
     * Static so the await lambdas here and in the tests can read the activity that pickTime
     * assigns; each pickTime call replaces it.
     */
    static UjetActivity activity;

    /** From the example's start to the phone number screen, with the second time slot picked. */
    static PhoneNumberInputPresenterImpl pickTime(ScheduleTimePickerPresenterImpl[] timePicker) {
        SdkDriver.startServer();
        SupportExampleApplication.openSupport();
        activity = SdkDriver.nextActivity(UjetActivity.class);
        SdkDriver.menus(activity);
        SdkDriver.fragment(activity, MenuFragment.class).nextButton.performClick();
        SdkDriver.tap(activity, activity.getString(R.string.ujet_schedule_time_title));
        SdkDriver.await("the time slots", () -> {
            ScheduleTimePickerFragment f = SdkDriver.fragment(activity, ScheduleTimePickerFragment.class);
            return f != null && f.presenter != null && ((ScheduleTimePickerPresenterImpl) f.presenter).timeSlots != null;
        });
        timePicker[0] = (ScheduleTimePickerPresenterImpl) SdkDriver.fragment(activity, ScheduleTimePickerFragment.class).presenter;
        // Index 1 is the second slot. The first test compares the server's scheduled_at with
        // timeSlots[1] formatted the same way.
        timePicker[0].onItemSelected(1);
        timePicker[0].onNextClicked();
        SdkDriver.await("the phone number screen", () -> {
            PhoneNumberInputFragment f = SdkDriver.fragment(activity, PhoneNumberInputFragment.class);
            return f != null && f.getPresenter() != null;
        });
        return (PhoneNumberInputPresenterImpl) SdkDriver.fragment(activity, PhoneNumberInputFragment.class).getPresenter();
    }

    @Test
    public void aCallIsScheduledAtThePickedTime() {
        ScheduleTimePickerPresenterImpl[] timePicker = new ScheduleTimePickerPresenterImpl[1];
        PhoneNumberInputPresenterImpl phone = pickTime(timePicker);
        // Region US with 2025550143 is expected to reach the server as +12025550143, the number
        // with the US country code 1 in front.
        phone.onRegionCodeSelected("US");
        phone.onPhoneNumberChanged(new SpannableStringBuilder("2025550143"));
        phone.onNextClicked();
        SdkDriver.await("the scheduled call", () -> !SupportServer.calls.isEmpty());
        JsonObject call = SupportServer.calls.values().iterator().next();
        assertEquals("scheduled", call.get("call_type").getAsString());
        assertEquals("+12025550143", call.get("end_user_number").getAsString());
        assertEquals(ScheduleTimePickerPresenterImpl.formatTime(timePicker[0].timeSlots[1]),
                call.get("scheduled_at").getAsString());
        SdkDriver.await("the confirmation", () -> SdkDriver.fragment(activity, ScheduleConfirmDialogFragment.class) != null);
        // Pressing next on the confirmation must finish the SDK's activity.
        SdkDriver.fragment(activity, ScheduleConfirmDialogFragment.class).getDialog().findViewById(R.id.next_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingPhoneNumberIsRefused() {
        PhoneNumberInputPresenterImpl phone = pickTime(new ScheduleTimePickerPresenterImpl[1]);
        // Neither a region nor a number has been given before next is pressed.
        phone.onNextClicked();
        SdkDriver.await("a quiet moment", () -> true);
        assertTrue(SupportServer.calls.isEmpty());
        // No call may reach the server, and the presenter must not be left in its sending state.
        assertTrue(!phone.sending);
    }
}
