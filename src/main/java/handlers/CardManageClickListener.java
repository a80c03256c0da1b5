/*
 * One listener class serves two rows, told apart by the kind given at construction. Kind 0 starts
 * CardCashNowActivity. Kind 1 only chooses which alert dialog the activity shows, depending on
 * whether userDataManager holds a primary email.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import com.aldania.core.activity.settings.CardCashNowActivity;
import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.util.LptUtil;

/**
 * Menu rows of the manage-card screen. Kind 0 is the report-card row once a card has been
 * reported: it opens the cash-now screen. Kind 1 is the close-account row: with an email on file
 * it asks to confirm the closing (dialog 1318, which opens the close-account web view), without
 * one it asks the user to add an email first (dialog 1319).
 */
public class CardManageClickListener implements View.OnClickListener
{
	public final CardManageActivity activity;
	public final int kind;

	public CardManageClickListener(CardManageActivity activity, int kind)
	{
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onClick(View view)
	{
		switch (kind) {
			case 0:
				activity.startActivity(new Intent(activity, CardCashNowActivity.class));
				break;
			case 1:
				// isNullOrEmpty treats a missing email and an empty one the same, so either leads
				// to dialog 1319.
				if (LptUtil.isNullOrEmpty(activity.userDataManager.primaryEmail)) {
					activity.showAlertDialog(1319);
				} else {
					activity.showAlertDialog(1318);
				}
				break;
			// Any other kind does nothing on click.
			default:
				break;
		}
	}
}
