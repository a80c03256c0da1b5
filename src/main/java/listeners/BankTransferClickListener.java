/*
 * A row listener whose branch is fixed at construction by a flag the deposit menu computes.
 */
package listeners;

import android.view.View;

import com.aldania.core.activity.deposit.DepositMainActivity;

/**
 * Bank transfer row of the deposit menu. While the feature is allowed only because the card
 * replacement is not yet removed (the row is greyed for it), a tap shows the activate-card dialog
 * 1926, as the other CRV-limited features do; otherwise it starts the deposit flow.
 */
public class BankTransferClickListener implements View.OnClickListener
{
	public final DepositMainActivity activity;
	public final boolean allowedBecauseCrvNotRemoved;

	public BankTransferClickListener(DepositMainActivity activity, boolean allowedBecauseCrvNotRemoved)
	{
		this.activity = activity;
		this.allowedBecauseCrvNotRemoved = allowedBecauseCrvNotRemoved;
	}

	@Override
	public void onClick(View view)
	{
		// The flag is read as given; if the card state changes after the listener is built, the
		// old branch still runs.
		if (allowedBecauseCrvNotRemoved) {
			activity.showAlertDialog(1926);
		} else {
			activity.startDepositFlow();
		}
	}
}
