/*
 * A list adapter base for paper-check rows. Rows are kept in one list that is reachable under
 * three field names. getView inflates the check row layout once per recycled view and caches its
 * text views in a RowHolder stored as the view tag. Each bind goes to the subclass's bindRow with
 * the row at that position. getCount and getItem read through the rows field.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PaperChecksAdapter extends BaseAdapter {

    /**
     * The three fields start as the same list object, so adding through items or rowItems changes
     * what rows, and so getCount, reports.
     */
    public final List<RowItem> rowItems = new ArrayList<>();
    // The list screens fill the rows under either name; both name the one list.
    public final List<RowItem> items = rowItems;
    protected List<RowItem> rows = rowItems;

    public interface RowItem {
    }

    public static final class RowHolder {
        public final TextView checkNumberView;
        public final TextView dateView;
        public final TextView amountView;
        public final TextView stoppedItemView;

        public RowHolder(View view) {
            this.checkNumberView = (TextView) view.findViewById(R.id.preapproved_check_number);
            this.dateView = (TextView) view.findViewById(R.id.preapproved_date);
            this.amountView = (TextView) view.findViewById(R.id.preapproved_amount);
            this.stoppedItemView = (TextView) view.findViewById(R.id.stopped_item_txt);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable if rows are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View v;
        // A new view is inflated only when there is none to recycle, and the RowHolder is created
        // here once. A recycled view already carries its holder in the tag.
        if (convertView == null) {
            v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_stop_check_payment, null);
            RowHolder holder = new RowHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
        }

        RowItem item = rows.get(position);
        // This relies on every view passed in as convertView having been made by this method,
        // since its tag is cast straight to RowHolder.
        RowHolder holder = (RowHolder) v.getTag();
        bindRow(context, holder, item);

        return v;
    }

    public abstract void bindRow(Context context, RowHolder holder, RowItem holdItem);

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}
