/*
 * Supplies the rows of the payee list, each item being one entry of the owning activity's rows
 * array, which the activity rebuilds once its three loads finish. Count, item lookup and view
 * binding all read that shared array by position, so the list shows whatever the activity last
 * stored there. Row views are recycled through a view holder kept in each view's tag. Each bind
 * sets or hides every field, so a reused view shows nothing left over from its previous row. The
 * icons and the fallback account text are loaded once in the constructor from the given context.
 */
package com.zenlero.activity.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.res.DrawableResources;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.data.Money;
import com.zenlero.util.LptUtil;
import com.zenlero.util.LptUtil$AmountDisplayType;

import java.lang.ref.WeakReference;
import java.util.Locale;

final class BillPayPayeeListActivity$PayeeListAdapter extends BaseAdapter {
    /**
     * Owning activity; its rows and layoutInflater fields are read directly on every call.
     */
    final BillPayPayeeListActivity activity;

    private Drawable completedIcon;
    private Drawable scheduledIcon;
    private String noneText;

    /**
     * Held weakly so the adapter does not keep the context alive; getView treats a cleared
     * reference like a row with no payment and shows only the payee name and account number.
     */
    private WeakReference<Context> contextRef;

    public BillPayPayeeListActivity$PayeeListAdapter(BillPayPayeeListActivity billPayPayeeListActivity, Context context) {
        activity = billPayPayeeListActivity;
        contextRef = new WeakReference<Context>(context);
        // Resources are resolved once here rather than per bind, so the context must be usable
        // when the adapter is built.
        completedIcon = context.getResources().getDrawable(DrawableResources.ic_completed);
        scheduledIcon = context.getResources().getDrawable(DrawableResources.ic_scheduled);
        noneText = context.getString(StringRes.payment_none);
    }
    
    /**
     * {@inheritDoc}
     */
    public final int getCount() {
        return activity.rows.size();
    }

    /**
     * {@inheritDoc}
     */
    public final Object getItem(int position) {
        return activity.rows.get(position);
    }

    /**
     * {@inheritDoc}
     */
    public final long getItemId(int position) {
        // The item id is the row position; the activity's click handler relies on this by using
        // the id as an index into rows.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    public final View getView(int position, View view, ViewGroup parent) {
        BillPayPayeeListActivity$RowDetailViewHolder viewHolder;

        // A null view means there is nothing to recycle: inflate a fresh row and attach its holder
        // as the tag, so later reuse skips the findViewById lookups.
        if (view == null) {
            view = activity.layoutInflater.inflate(LayoutIds.item_payee_detail_row, null);
            viewHolder = new BillPayPayeeListActivity$RowDetailViewHolder(view);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (BillPayPayeeListActivity$RowDetailViewHolder) view.getTag();
        }

        BillPayPayeeListActivity$RowDetail row = activity.rows.get(position);

        // Upper-casing uses a fixed locale, so the displayed name does not change with the device
        // language.
        viewHolder.merchantText.setText(row.payee.Name.toUpperCase(Locale.US));

        // A payee without an account number shows the payment_none string instead of an empty
        // field.
        if (row.payee.CustomerAccountNumber != null) {
            viewHolder.accountNumberText.setText(row.payee.CustomerAccountNumber);
        }
        else {
            viewHolder.accountNumberText.setText(noneText);
        }

        // May be null once the context has been collected; the check below then takes the same
        // branch as a row without a payment, since formatting the amount needs a context.
        Context context = contextRef.get();

        // Rows with no payment have a null date. The date and amount views are hidden and the icon
        // is cleared.
        if (row.date == null || context == null) {
            viewHolder.icon.setImageDrawable(null);
            viewHolder.timeLayout.setVisibility(View.GONE);
            viewHolder.amountText.setVisibility(View.GONE);
            return view;
        }

        // Visibility is restored explicitly because a recycled view may have been hidden by the
        // branch above.
        viewHolder.timeLayout.setVisibility(View.VISIBLE);
        viewHolder.amountText.setVisibility(View.VISIBLE);

        // Only scheduled and history rows carry a date, so any row that reaches here and is not a
        // history payment gets the scheduled icon.
        if (row.paymentInfo.equals(BillPayPayeeListActivity$PaymentInfo.HISTORY_PAYMENT)) {
            viewHolder.icon.setImageDrawable(completedIcon);
        }
        else {
            viewHolder.icon.setImageDrawable(scheduledIcon);
        }

        // The pattern gives a short month name, a two-digit day and a four-digit year.
        viewHolder.dateText.setText(LptUtil.formatDate(row.date, "MMM dd, yyyy"));

        // The amount is rebuilt as a new Money from its string form before being formatted with
        // the standard display type.
        viewHolder.amountText.setText(LptUtil.formatAmount(context, new Money(row.amount.toString()),
                LptUtil$AmountDisplayType.STANDARD, false));
        
        return view;
    }
}
