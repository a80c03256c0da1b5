/*
 * Shares one static countdown among registration screens. The screen that starts it becomes the
 * foreground; each resumed screen takes over foreground and each paused one gives it up. Ticks and
 * the end are sent to the foreground screen's countDownListener, looked up at event time. If the
 * countdown ends with no screen in front, the end is stored as pending, the foreground service
 * stops and the registration data is reset; the next resumed screen with a listener then receives
 * onFinish. exitRegistration and restartRegistration stop everything and clear data.
 */
package com.aldania.core.activity;

import android.content.Intent;
import android.os.CountDownTimer;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.ga.registration.GARegistrationCardInfoActivity;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;

/**
 * Base of the GA registration screens. Registration runs against one countdown shared by its
 * screens: a screen starts it (or restarts it with its own length) and the screen in front gets
 * its ticks and its end through countDownListener. When it runs out, registration starts over on
 * the card screen.
 */
public abstract class RegistrationBaseActivity extends BaseActivity
{
    /** Length of a registration session when a screen gives none: one hour. */
    public static final long DEFAULT_COUNT_DOWN = 3600000L;

    public interface OnCountDownListener
    {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public static CountDownTimer countDownTimer;
    // the registration screen in front, which gets the countdown's events
    public static RegistrationBaseActivity foreground;
    // the countdown ran out while no registration screen was in front
    private static boolean finishPending;

    public OnCountDownListener countDownListener;

    @Override
    public void onResume()
    {
        super.onResume();
        foreground = this;
        // The pending end is delivered once. A resumed screen without a listener leaves it pending
        // for the next screen.
        if (finishPending && countDownListener != null) {
            finishPending = false;
            countDownListener.onFinish();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Cleared only if this screen still holds foreground, so a screen that has already taken
        // over keeps it.
        if (foreground == this) {
            foreground = null;
        }
    }

    /**
     * Starts the countdown anew; zero or less means the default length. The listener is looked up
     * only when the countdown ticks or ends.
     */
    public void startCountDown(long millis)
    {
        // The timer is static, so cancelling first keeps at most one countdown running across all
        // screens.
        cancelCountDown();
        // Set here so ticks reach the starting screen even if it starts the countdown before its
        // own onResume.
        foreground = this;
        // Clears any end left pending from an earlier countdown.
        finishPending = false;
        CoreServices.instance.startForegroundService();
        // Ticks come about once a second. For example, millis of 0 gives 3,600,000 ms, about 3600
        // ticks.
        countDownTimer = new CountDownTimer(millis > 0 ? millis : DEFAULT_COUNT_DOWN, 1000L)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                RegistrationBaseActivity activity = foreground;
                if (activity != null && activity.countDownListener != null) {
                    activity.countDownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish()
            {
                // Cleared first so a later cancelCountDown has nothing to cancel.
                countDownTimer = null;
                RegistrationBaseActivity activity = foreground;
                if (activity != null && activity.countDownListener != null) {
                    activity.countDownListener.onFinish();
                } else if (activity == null) {
                    finishPending = true;
                    CoreServices.instance.stopForegroundService();
                    if (CoreServices.instance.registrationDataManager != null) {
                        CoreServices.instance.registrationDataManager.resetState();
                    }
                }
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown()
    {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Closes this screen. With resetData the registration is over: the countdown and the
     * foreground service stop, and the given data manager's state is cleared.
     */
    public void exitRegistration(RegistrationDataManager dataManager, boolean resetData)
    {
        if (resetData) {
            cancelCountDown();
            CoreServices.instance.stopForegroundService();
            if (dataManager != null) {
                dataManager.resetState();
            }
        }
        finish();
    }

    /**
     * The session ran out: back to the card screen with the timeout message, registration data
     * cleared.
     */
    public void restartRegistration()
    {
        Intent intent = new Intent(this, GARegistrationCardInfoActivity.class);
        // CLEAR_TOP closes the activities above an existing card screen and brings it forward
        // instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("registration_timeout_intent_extra", getString(R.string.registration_timeout_legal_agreement));
        startActivity(intent);
        // The card screen is started before this screen finishes, and the shared data manager is
        // reset along the way.
        exitRegistration(CoreServices.instance.registrationDataManager, true);
    }
}
