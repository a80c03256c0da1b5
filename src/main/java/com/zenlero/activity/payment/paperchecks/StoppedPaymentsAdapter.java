package com.zenlero.activity.payment.paperchecks;

import android.content.Context;

import com.app.res.StringRes;
import com.zenlero.data.gdc.WrittenCheck;
import com.zenlero.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

/**
 * The Class StoppedPaymentsAdapter.
 */
public final class StoppedPaymentsAdapter extends PaperChecksAdapter {

    /**
     * Sets the items.
     *
     * @param items
     *            the new items
     */
    public final void setItems(Collection<WrittenCheck> items) {
        // Replaces all rows, keeping the given order, so callers must sort before calling.
        this.items.clear();
        for (WrittenCheck item : items) {
            StoppedPaymentItem stoppedPaymentItem = new StoppedPaymentItem(item);
            this.items.add(stoppedPaymentItem);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void bindRow( Context context,  RowHolder holder, RowItem item) {
        // The cast requires every row to be a StoppedPaymentItem, as setItems builds them.
        StoppedPaymentItem timeRowItem = (StoppedPaymentItem) item;

        // Format date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        // Format amount.
        String negativeAmount = "-" + LptUtil.formatCurrency((long) timeRowItem.check.Amount.toPennies());
        // Set the row texts.
        holder.amountText.setText(negativeAmount);
        holder.checkNumberText.setText(context.getString(StringRes.paper_check_number, timeRowItem.check.CheckNumber));
        // The pattern with Locale.US gives an English three-letter month, a two-digit day and a
        // four-digit year on any device. A new formatter per call keeps SimpleDateFormat, which is
        // not thread-safe, unshared.
        holder.dateText.setText(simpleDateFormat.format(timeRowItem.check.PreAuthorizedDate));
        holder.stoppedItemText.setText(StringRes.paper_checks_stop_payment_preapproved_on);

    }

    /** A row item wrapping a written check. */
    public static final class StoppedPaymentItem implements PaperChecksAdapter.RowItem {

        /** The check. */
        public WrittenCheck check;

        /**
         * Instantiates a new stopped payment item.
         *
         * @param check
         *            the check
         */
        public StoppedPaymentItem(WrittenCheck check) {
            super();
            this.check = check;
        }
    }
}
