/*
 * Turns a list of ACH transfers into one header row plus detail rows for the transfer history
 * list. setAccountInfo() supplies the bank name and nickname used in the header title and
 * direction text. set() rebuilds the rows from scratch, keeping only transfers whose status is one
 * of six listed values. bindRow() fills each detail row through a RowDetailHolder that
 * createHolder() builds from the view inflated by createRowView(). Outbound amounts are shown
 * negated, and direction and status texts are hidden for values with no label.
 */
package com.aldania.core.activity.ach.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.extension.BaseHeaderAdapter;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.List;

public final class ACHTransfersAdapter extends BaseHeaderAdapter<ACHTransfer> {
    /**
     * Used to load every string the rows show.
     */
    public final Context context;
    /**
     * Both stay null until setAccountInfo runs; bankName fills the direction text, and nickName
     * takes precedence in the header title.
     */
    public String bankName;
    public String nickName;

    public ACHTransfersAdapter(Context context) {
        this.context = context;
    }

    public void setAccountInfo(String bankName, String nickName) {
        this.bankName = bankName;
        this.nickName = nickName;
    }

    /**
     * Rebuilds the rows: one header followed by the transfers with a known status.
     */
    public void set(List<ACHTransfer> transfers) {
        // Rows are cleared first, so each call replaces the old content instead of appending to
        // it.
        rows.clear();
        List<RowDetail> details = null;
        for (ACHTransfer transfer : transfers) {
            RowDetail detail = new RowDetail(transfer);
            // Only the six listed statuses become rows; a transfer with any other status is
            // dropped.
            switch (transfer.TransferStatus) {
                case Pending:
                case Completed:
                case Failed:
                case Rejected:
                case Cancelled:
                case Unspecified:
                    // details is created lazily, so it stays null when no transfer qualifies.
                    if (details == null) {
                        details = new ArrayList<>();
                    }
                    details.add(detail);
                    break;
                default:
                    break;
            }
        }
        // Header names the nickname, or the bank name when the nickname is empty.
        String title = context.getString(R.string.ach_account_transfers,
                LptUtil.isEmpty(nickName) ? bankName : nickName);
        // With no qualifying transfers no header is added either, and the list stays empty.
        if (!LptUtil.isEmptyList(details)) {
            RowHeader header = new RowHeader(title);
            header.maxLines = 2;
            rows.add(header);
            rows.addAll(details);
        }
    }

    @Override
    public Object createHolder(View view) {
        return new RowDetailHolder(view);
    }

    @Override
    public View createRowView(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.item_ach_transfer, parent, false);
    }

    @Override
    public void bindRow(int position, Object rowHolder) {
        RowDetailHolder holder = (RowDetailHolder) rowHolder;
        // The row at position must be a RowDetail; its item is the ACHTransfer to show.
        ACHTransfer transfer = (ACHTransfer) ((RowDetail) rows.get(position)).item;

        // Visibility is reset on every bind because a recycled holder may still have the text
        // hidden from an earlier transfer.
        holder.directionText.setVisibility(View.VISIBLE);
        // Direction 1 is shown as inbound and 2 as outbound; any other value hides the text.
        switch (transfer.TransferDirection) {
            case 1:
                holder.directionText.setText(context.getString(
                        R.string.ach_transfer_in_bound, bankName));
                break;
            case 2:
                holder.directionText.setText(context.getString(
                        R.string.ach_transfer_out_bound, bankName));
                break;
            default:
                holder.directionText.setVisibility(View.GONE);
        }
        holder.idText.setText(context.getString(R.string.ach_transfer_id, transfer.TransferID));
        holder.dateText.setText(
                LptUtil.formatDate(transfer.TransferDate, "MMMM dd, yyyy"));
        Money amount;
        // Outbound amounts are negated so they read as money leaving: an Amount of 25.00 with
        // direction 2 is formatted as -25.00.
        if (transfer.TransferDirection == 2){
            amount = new Money(transfer.Amount.negate().toString());
        } else {
            amount = transfer.Amount;
        }
        holder.amountText.setText(
                LptUtil.formatMoney(context, amount, 1, true));
        // Rejected, Cancelled and Unspecified rows show no status text. statusText is made visible
        // on each bind and hidden here for these statuses.
        holder.statusText.setVisibility(View.VISIBLE);
        switch (transfer.TransferStatus) {
            case Pending:
                holder.statusText.setText(R.string.ach_account_transaction_status_pending);
                break;
            case Completed:
                holder.statusText.setText(R.string.ach_account_transaction_status_completed);
                break;
            case Failed:
                holder.statusText.setText(R.string.ach_account_transaction_status_failed);
                break;
            case Rejected:
            case Cancelled:
            case Unspecified:
            default:
                holder.statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the five text views of one row so bindRow does not search the view tree again; built
     * once per inflated row by createHolder.
     */
    public class RowDetailHolder {
        public final TextView directionText;
        public final TextView idText;
        public final TextView dateText;
        public final TextView amountText;
        public final TextView statusText;

        public RowDetailHolder(View view) {
            directionText = (TextView) view.findViewById(R.id.transfer_direction_txt);
            idText = (TextView) view.findViewById(R.id.transfer_id_txt);
            dateText = (TextView) view.findViewById(R.id.transfer_date_txt);
            amountText = (TextView) view.findViewById(R.id.amount_txt);
            statusText = (TextView) view.findViewById(R.id.transfer_status_txt);
        }
    }
}
