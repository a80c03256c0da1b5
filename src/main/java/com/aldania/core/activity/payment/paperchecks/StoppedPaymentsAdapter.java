/*
 * Binds one row of the stop-payment list from the WrittenCheck wrapped in a StoppedPaymentItem,
 * showing a negative amount, the check number, its preauthorization date and a fixed label.
 * StopPaymentListActivity creates the items. The cast in bindRow means every row given to this
 * adapter must be a StoppedPaymentItem.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.content.Context;

import app.config.LogMessageBuilder;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StoppedPaymentsAdapter extends PaperChecksAdapter
{

    @Override
    public void bindRow(Context context, RowHolder holder, RowItem rowItem){
        StoppedPaymentItem item = (StoppedPaymentItem) rowItem;
        // The fixed US locale prints English month abbreviations, a two-digit day and a four-digit
        // year whatever the device language.
        SimpleDateFormat date = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        // The formatted currency comes after a leading minus sign.
        final String amountFormatted = LogMessageBuilder.of("-").append(LptUtil.formatCurrency(item.check.Amount)).toString();
        holder.amountView.setText(amountFormatted);
        holder.checkNumberView.setText(context.getString(R.string.paper_check_number, item.check.CheckNumber));
        holder.dateView.setText(date.format(item.check.PreAuthorizedDate));
        holder.stoppedItemView.setText(R.string.paper_checks_stop_payment_preapproved_on);
    }

    public static class StoppedPaymentItem implements PaperChecksAdapter.RowItem {
        public final WrittenCheck check;

        public StoppedPaymentItem(WrittenCheck pastCheck) {
            this.check = pastCheck;
        }
    }
}
