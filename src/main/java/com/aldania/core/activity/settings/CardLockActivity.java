/*
 * Shows whether the primary card is locked and flips that state on each tap. A tap reads the
 * current state, asks the user data manager for the opposite one and waits behind a progress
 * dialog. The reply comes back through onServiceEvent, which redraws on success and shows a
 * failure dialog otherwise. The activity is a listener of the manager from onCreate until
 * onDestroy.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

/**
 * Locks or unlocks the card. The state shown is the primary card's; the button asks for the
 * opposite one (events 56/57 of the user data manager, which also store the new state on the
 * card).
 */
public class CardLockActivity extends BaseActivity
{
    public static final int DIALOG_LOCK_FAILED = 5701;

    public UserDataManager userDataManager;
    public TextView statusText;
    public TextView lockButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_lock);
        titleBar.setTitle(R.string.card_lock_title);
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);

        statusText = (TextView) findViewById(R.id.txt_card_lock_status);
        lockButton = (TextView) findViewById(R.id.btn_card_lock_toggle);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is the opposite of what is shown: Unlocked gives true, Locked or
                // CantUnLock give false.
                boolean lock = !isLocked(userDataManager.getCardLockState());
                ei.H(lock ? "lockCard.action.lockTap" : "lockCard.action.unlockTap", null);
                showProgressDialog(R.string.dialog_changing_msg);
                userDataManager.setCardLocked(CardLockActivity.this, lock);
            }
        });
        // Draws the current state before any tap.
        showState();
    }

    /** Only Locked and CantUnLock leave the card locked. */
    public static boolean isLocked(CardLockStateEnum state)
    {
        // Any other value, null included, counts as unlocked.
        return state == CardLockStateEnum.Locked || state == CardLockStateEnum.CantUnLock;
    }

    public void showState()
    {
        // Re-reads the manager each time, so after event 56 it shows whatever state the manager
        // now holds.
        boolean locked = isLocked(userDataManager.getCardLockState());
        statusText.setText(locked ? R.string.card_lock_status_locked : R.string.card_lock_status_unlocked);
        lockButton.setText(locked ? R.string.card_lock_unlock_button : R.string.card_lock_lock_button);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        userDataManager.listeners.remove(this);
    }

    @Override
    public void onServiceEvent(final int serviceType, final int eventType, final Object data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only user data events, service 10, matter here.
                if (serviceType != 10)
                    return;
                if (eventType == 56) {
                    dismissProgressDialog();
                    showState();
                } else if (eventType == 57) {
                    dismissProgressDialog();
                    // The state did not change, so the screen keeps its old text.
                    showAlertDialog(DIALOG_LOCK_FAILED);
                }
            }
        });
    }

    @Override
    public Dialog buildDialog(int id)
    {
        if (id == DIALOG_LOCK_FAILED) {
            return HoloDialog.createWithButtonRes(this, getString(R.string.card_lock_failed), R.string.ok);
        }
        return super.buildDialog(id);
    }
}
