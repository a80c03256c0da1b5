/*
 * Turns written-check orders into rows for the cancel-order list. setOrders replaces the adapter's
 * rows with one wrapper item per order, and bindRow fills a row holder from the wrapped order.
 */
package com.zenlero.activity.payment.paperchecks;

import android.content.Context;
import android.view.View;

import com.app.res.StringRes;
import com.zenlero.data.gdc.WrittenCheckOrder;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

public final class CancelOrdersAdapter extends PaperChecksAdapter {

    @Override
    public final void bindRow(Context context, RowHolder holder, RowItem item) {
        CancelOrderItem row = (CancelOrderItem) item;
        // Dates use US English with a short month name, two-digit day and four-digit year. A new
        // formatter is built for each bound row.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

        holder.amountText.setText(StringRes.paper_checks_order_amount_negative);
        holder.checkNumberText.setText(StringRes.paper_checks_check_order);

        String suffix = ")";

        if (row.order.OrderDate != null) {
            suffix = ") -";
            holder.dateText.setText(formatter.format(row.order.OrderDate));
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the date's space in the row. With a date, order
            // 1234567 reads "(1234567) -"; without one it reads "(1234567)".
            holder.dateText.setVisibility(View.INVISIBLE);
        }

        holder.stoppedItemText.setText("(" + row.order.CheckOrderID + suffix);
    }

    public final void setOrders(Collection<WrittenCheckOrder> orders) {
        this.rows.clear();

        for (WrittenCheckOrder order : orders) {
            this.rows.add(new CancelOrderItem(order));
        }
    }

    public static final class CancelOrderItem implements PaperChecksAdapter.RowItem {
        public WrittenCheckOrder order;

        public CancelOrderItem(WrittenCheckOrder order) {
            this.order = order;
        }
    }

}
