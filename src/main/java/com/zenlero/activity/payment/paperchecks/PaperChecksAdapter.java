package com.zenlero.activity.payment.paperchecks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.res.LayoutIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter for paper check rows; subclasses fill rows and bind each row's views.
 */
public abstract class PaperChecksAdapter extends BaseAdapter {

    protected List<PaperChecksAdapter$RowItem> rows = new ArrayList<>();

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
        // Row position doubles as id, so ids change whenever rows is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View v;
        // A new row view gets its holder once; recycled views reuse the holder stored in their
        // tag.
        if (convertView == null) {
            v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.item_stop_check_payment, null);
            PaperChecksAdapter$RowHolder holder = new PaperChecksAdapter$RowHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
        }

        PaperChecksAdapter$RowItem item = rows.get(position);
        PaperChecksAdapter$RowHolder holder = (PaperChecksAdapter$RowHolder) v.getTag();
        bindRow(context, holder, item);

        return v;
    }

    /**
     * Called for every row shown, including recycled views, so every field must be set each time.
     */
    public abstract void bindRow(Context context, PaperChecksAdapter$RowHolder holder, PaperChecksAdapter$RowItem holdItem);

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}
