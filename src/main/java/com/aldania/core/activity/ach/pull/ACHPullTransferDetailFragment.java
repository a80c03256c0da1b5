/*
 * Fills the transfer detail rows from one ACHTransferDetailData item. showTransferDetails finds
 * every view through the hosting activity, not the fragment's own view, so it has to run after
 * this fragment's layout is in the activity. Rows are shown or hidden according to the frequency,
 * repeat and memo values. This code only ever hides rows and never makes them visible again.
 */
package com.aldania.core.activity.ach.pull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.ach.ACHTransferDetailData;
import com.aldania.core.extension.ACHPullScheduledTransferDetailItem;

public class ACHPullTransferDetailFragment extends Fragment {

    public void showTransferDetails(ACHTransferDetailData item, boolean showAmount) {
        ACHPullScheduledTransferDetailItem amountItem = requireActivity().findViewById(R.id.detail_item_ach_pull_transfer_amount);
        if (!showAmount) {
            amountItem.setVisibility(View.GONE);
        } else {
            // The amount is shown as a literal dollar sign followed by the item's amount text.
            amountItem.setInfoDesc("$" + item.getAmount());
        }

        TextView txtTransferBank = requireActivity().findViewById(R.id.text_item_ach_pull_transfer_bank);
        TextView txtTransferCard = requireActivity().findViewById(R.id.text_item_ach_pull_transfer_card);
        txtTransferBank.setText(item.getFromName());
        txtTransferCard.setText(item.getFromCard());

        ACHPullScheduledTransferDetailItem transferItem = requireActivity().findViewById(R.id.detail_item_ach_pull_transfer_to);
        transferItem.setInfoDesc(item.getTo());

        ACHPullScheduledTransferDetailItem transferFrequencyItem = requireActivity().findViewById(R.id.detail_item_ach_pull_transfer_frequency);
        transferFrequencyItem.setInfoDesc(item.getFrequency());

        ACHPullScheduledTransferDetailItem transferStartDateItem = requireActivity().findViewById(R.id.detail_item_ach_pull_transfer_start_date);
        transferStartDateItem.setInfoDesc(item.getStartdate());

        ACHPullScheduledTransferDetailItem transferDayItem = requireActivity().findViewById(R.id.detail_item_ach_pull_transfer_day);
        // The day row appears only for the weekly and every-two-weeks frequencies, which are
        // matched by exact text.
        if (item.getFrequency().equals("Every Two Weeks") ||
                item.getFrequency().equals("Every Week")) {
            transferDayItem.setInfoDesc(item.getTransferDay());
        } else {
            transferDayItem.setVisibility(View.GONE);
        }

        ACHPullScheduledTransferDetailItem transferRepeatItem = requireActivity().findViewById(R.id.detail_item_ach_pull_transfer_repeat);
        // One-time transfers hide the repeat row. Otherwise the row is titled as a repeat when the
        // value is "Indefinitely", and as an end date in all other cases. getFrequency and
        // getRepeat are called without null checks.
        if (item.getFrequency().equals("One Time")) {
            transferRepeatItem.setVisibility(View.GONE);
        } else if (item.getRepeat().equals("Indefinitely")) {
            transferRepeatItem.setInfoTitle(getString(R.string.ach_pull_transfer_item_repeat));
            transferRepeatItem.setInfoDesc(item.getRepeat());
        } else {
            transferRepeatItem.setInfoTitle(getString(R.string.ach_pull_transfer_item_end_date));
            transferRepeatItem.setInfoDesc(item.getEnddate());
        }

        ACHPullScheduledTransferDetailItem transferNameItem = requireActivity().findViewById(R.id.detail_item_ach_pull_transfer_name);
        // The memo row is hidden when the memo is null or empty.
        if (item.getMemo() != null && !item.getMemo().isEmpty()) {
            transferNameItem.setInfoDesc(item.getMemo());
        } else {
            transferNameItem.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it; the fragment manager attaches it to the
        // container.
        return inflater.inflate(R.layout.fragment_ach_pull_transfer_detail, container, false);
    }
}
