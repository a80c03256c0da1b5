package com.aldania.core.activity.deposit.vault;

import com.aldania.core.extension.TutorialLayout;

/**
 * Listener told when the money vault tutorial ends. It holds the transfer screen, whose user
 * state TutorialLayout's next button marks as having seen the tutorial.
 */
public class MoneyVaultTransferActivity$1 implements TutorialLayout.OnTutorialFinishedListener
{
    public final MoneyVaultTransferActivity activity;

    public MoneyVaultTransferActivity$1(MoneyVaultTransferActivity activity)
    {
        this.activity = activity;
    }

    public void onTutorialFinished()
    {
    }
}
