/*
 * Renders each ACHTransfer in a header-capable list. newView inflates the row layout, and
 * newHolder caches the row's five text views in a RowDetailHolder. bindView then fills those views
 * from the item in rowItems at the given position. The direction and status lines are hidden for
 * values the code does not recognise, and outbound amounts are shown negated.
 */
package com.zenlero.activity.ach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.ACHTransfer;
import com.zenlero.extension.BaseHeaderAdapter;
import com.zenlero.util.LptUtil;
import com.zenlero.util.LptUtil.AmountDisplayType;

public final class ACHTransfersAdapter extends BaseHeaderAdapter<ACHTransfer> {

    /**
     * Substituted into both the inbound and the outbound direction strings for every bound row.
     */
    String accountName;
    String accountType;
    final Context context;

    public ACHTransfersAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected final View newView(LayoutInflater inflater) {
        return inflater.inflate(LayoutIds.item_ach_transfer, null);
    }

    @Override
    protected final Object newHolder(View view) {
        return new RowDetailHolder(view);
    }

    @Override
    protected final void bindView(int position, Object holder) {
        RowDetailHolder myholder = (RowDetailHolder) holder;
        // Each row's value is cast to ACHTransfer, so every item in rowItems must wrap one.
        RowDetail row = rowItems.get(position);
        final ACHTransfer transfer = (ACHTransfer) row.value;

        // setup direction text (1 = inbound, 2 = outbound)
        myholder.directionText.setVisibility(View.VISIBLE);
        // The view is set back to VISIBLE first because holders are reused across rows, and an
        // earlier row may have left it GONE. Any direction other than 1 or 2 hides the line.
        if (transfer.TransferDirection == 1) {
            myholder.directionText.setText(context.getString(StringRes.ach_transfer_in_bound, accountName));
        } else if (transfer.TransferDirection == 2) {
            myholder.directionText.setText(context.getString(StringRes.ach_transfer_out_bound, accountName));
        } else {
            myholder.directionText.setVisibility(View.GONE);
        }

        // setup id text
        myholder.idText.setText(context.getString(StringRes.ach_transfer_id, transfer.TransferID));

        // setup date
        myholder.dateText.setText(LptUtil.formatDate(transfer.TransferDate, "MMMM dd, yyyy"));

        // Setup the amount
        Money amountToDisplay;
        // Outbound amounts are negated into a new Money, so an outbound 25.00 displays as -25.00.
        // Inbound and unknown directions show Amount as stored.
        if (transfer.TransferDirection == 2) {
            amountToDisplay = new Money(transfer.Amount.negate().toString());
        } else {
            amountToDisplay = transfer.Amount;
        }
        myholder.amountText.setText(LptUtil.formatAmount(context, amountToDisplay, AmountDisplayType.Standard, true));

        // setup status
        myholder.statusText.setVisibility(View.VISIBLE);
        // The status line is made visible again for the same reuse reason as the direction line.
        // Any status other than Pending, Completed or Failed hides it.
        switch (transfer.TransferStatus) {
            case Pending:
                myholder.statusText.setText(StringRes.ach_account_transaction_status_pending);
                break;
            case Completed:
                myholder.statusText.setText(StringRes.ach_account_transaction_status_completed);
                break;
            case Failed:
                myholder.statusText.setText(StringRes.ach_account_transaction_status_failed);
                break;
            default:
                myholder.statusText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Looked up once per inflated row so that bindView avoids repeated findViewById calls.
     */
    final class RowDetailHolder {
        TextView directionText;
        TextView idText;
        TextView dateText;
        TextView amountText;
        TextView statusText;

        public RowDetailHolder(View view) {
            // bind the header elements
            directionText = (TextView) view.findViewById(IdRes.transfer_direction_txt);
            idText = (TextView) view.findViewById(IdRes.transfer_id_txt);
            dateText = (TextView) view.findViewById(IdRes.transfer_date_txt);
            amountText = (TextView) view.findViewById(IdRes.amount_txt);
            statusText = (TextView) view.findViewById(IdRes.transfer_status_txt);
        }
    }
}
