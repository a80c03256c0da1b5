/*
 * Turns cancelable check orders into list rows. Each row wraps one order. bindRow fills a row
 * holder with a fixed label, the order id, the order date when known, and one amount shared by all
 * rows, set when the adapter is built.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.content.Context;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.WrittenCheckOrder;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This adapter class defines a CancelOrderItem RowItem and displays cancellable order items on screen.
 * This adapter will display dates and order ids.
 */

public class CancelOrdersAdapter extends PaperChecksAdapter
{
  /**
   * The same value is shown on every row; when null, the amount view is not written.
   */
  public Money amount;

  public CancelOrdersAdapter(Money amount)
  {
    this.amount = amount;
  }

  /**
   * Wrapper so the base adapter's row list can carry an order; the list screen casts clicked items
   * back to this type to read the order.
   */
  public static class CancelOrderItem implements RowItem
  {
    public final WrittenCheckOrder order;

    public CancelOrderItem(WrittenCheckOrder order)
    {
      this.order = order;
    }
  }

  @Override
  public void bindRow(Context context, RowHolder holder, RowItem anItem)
  {
    CancelOrderItem item = (CancelOrderItem)anItem;
    // Gives the month abbreviation, two-digit day and four-digit year, always in US English
    // whatever the device locale.
    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

    if (amount != null)
      holder.amountView.setText(LptUtil.formatMoney(amount));

    holder.checkNumberView.setText(R.string.paper_checks_check_order);
    Date date = item.order.OrderDate;
    // With a date, the id text gets a trailing " -" as a separator before the date. Without one,
    // the date view is made INVISIBLE rather than GONE, so it keeps its space and the row layout
    // does not shift.
    if (date != null)
    {
      holder.dateView.setText(sdf.format(date));
      holder.dateView.setVisibility(View.VISIBLE);
      holder.stoppedItemView.setText("(" + item.order.CheckOrderID + ") -");
    }
    else
    {
      holder.dateView.setVisibility(View.INVISIBLE);
      holder.stoppedItemView.setText("(" + item.order.CheckOrderID + ")");
    }
  }
}
