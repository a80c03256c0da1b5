/*
 * Reads the primary card's key once in onCreate into cardManager and wires two buttons whose
 * listeners receive the activity itself. Its only own dialog, 1319, reports that no card is
 * available; other ids go to the base class.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.os.Bundle;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;

import app.callbacks.ActionClickListener;
import app.callbacks.ClickRouter;

/**
 * Shown after a card is reported lost or stolen: the replacement is on its way, and meanwhile the
 * user can get cash without the card ("get cash now", ActionClickListener, which needs the card
 * id) or go back to card management ("done", ClickRouter).
 */
public class CardCashNowActivity extends BaseActivity
{
    /** The card the cash is drawn against: the prepaid account's primary card. */
    public static class CardManager
    {
        public String cardId;
    }

    /**
     * Created along with the activity so onCreate can assign cardId directly.
     */
    public CardManager cardManager = new CardManager();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_cash_now);
        titleBar.setTitle(R.string.card_lost_stolen_get_cash_now_title);

        // The key stays null when there is no prepaid account or it has no primary card.
        AccountFields account = CoreServices.getUserDataManager().getPrepaidAccount2();
        CardFields card = account != null ? account.getPrimaryCard() : null;
        cardManager.cardId = card != null ? card.CardKey : null;

        findViewById(R.id.btn_card_get_cash_now).setOnClickListener(new ActionClickListener(this));
        findViewById(R.id.btn_card_cash_done).setOnClickListener(new ClickRouter(this));
    }

    @Override
    public Dialog buildDialog(int id)
    {
        if (id == 1319) {
            return HoloDialog.createWithButtonRes(this, getString(R.string.card_get_cash_no_card), R.string.ok);
        }
        return super.buildDialog(id);
    }
}
