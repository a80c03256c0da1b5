package com.zenlero.extension;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.zenlero.activity.utils.UpgradeFont;

import java.util.ArrayList;
import java.util.List;

/** Provides templated implementation for custom adapter with rows and headers intermixed. */
public abstract class BaseHeaderAdapter<T> extends BaseAdapter
{
    /** Row details. */
    public static interface RowItem
    {
        /** Provides unique identifier of type of row. */
        int getViewType();

        /** Provides flag indicating if row is basically a header. */
        boolean isSelectable();
    }

    /** Row tying actual data (detail item) to display detail. */
    public static final class RowDetail implements RowItem
    {
        /**
         * Held but not read by the row itself.
         */
        final BaseHeaderAdapter adapter;

        /** Detail value. */
        public Object value;

        /**
         * @param value
         *            Detail value.
         */
        public RowDetail( BaseHeaderAdapter parent, Object value )
        {
            this.adapter = parent;
            this.value = value;
        }


        @Override
        public final int getViewType()
        {
            // View type 0 must match the detail case in getView and stay below getViewTypeCount.
            return 0;
        }

        @Override
        public final boolean isSelectable()
        {
            return true;
        }
    }

    /** Row tying header to display detail. */
    public static final class RowHeader implements RowItem
    {
        final BaseHeaderAdapter adapter;

        /** Max lines of a heading. */
        public int maxLines;
        /** Header text. */
        String text;


        public RowHeader( BaseHeaderAdapter parent, String value )
        {
            this.adapter = parent;
            this.maxLines = 1;
            this.text = value;
        }


        @Override
        public final int getViewType()
        {
            // View type 1 selects the header layout and RowHeaderHolder in getView.
            return 1;
        }

        @Override
        public final boolean isSelectable()
        {
            return false;
        }
    }

    /** Holder for the header row. */
    static final class RowHeaderHolder
    {
        final BaseHeaderAdapter adapter;

        TextView textView;


        public RowHeaderHolder( BaseHeaderAdapter aAdapter, View pRow )
        {
            adapter = aAdapter;
            this.textView = (TextView) pRow.findViewById(IdRes.txt_date);
            this.textView.setSingleLine(false);
        }
    }

    /** All rows container. */
    public List<RowItem> rowItems = new ArrayList<RowItem>();


    @Override
    public int getCount()
    {
        return rowItems.size();
    }

    @Override
    public Object getItem( int position )
    {
        return rowItems.get(position);
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }


    @Override
    public int getItemViewType( int position )
    {
        return rowItems.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount()
    {
        // Must cover every value returned by getViewType (0 and 1), or recycled views may be
        // handed to the wrong type.
        return 2;
    }

    @Override
    public boolean isEnabled( int position )
    {
        return rowItems.get(position).isSelectable();
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Headers are disabled, so the list must ask isEnabled per row.
        return false;
    }


    @Override
    public View getView( int position, View row, ViewGroup parent )
    {
        int type = getItemViewType(position);
        // A recycled row is reused as is; the list only passes rows of the same view type, so the
        // tag holder matches.
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (type)
            {
                case 0:
                    row = newView(inflater);
                    row.setTag(newHolder(row));
                    break;
                case 1:
                    // Inflated without a parent, so layout params from the XML root are not
                    // applied.
                    row = inflater.inflate(LayoutIds.item_transaction_date_row, null);
                    row.setTag(new RowHeaderHolder(this, row));
                    break;
            }
        }

        // Applied on every bind, recycled rows included.
        UpgradeFont.applyFont( row.getContext(), row );

        switch (type)
        {
            case 0:
                bindView(position, row.getTag());
                break;

            case 1:
                RowHeaderHolder textHolder = (RowHeaderHolder) row.getTag();
                RowHeader textRow = (RowHeader) rowItems.get(position);
                textHolder.textView.setText(textRow.text);
                textHolder.textView.setMaxLines(textRow.maxLines);
                break;
        }

        return row;
    }


    /** Called once to create a view to fill for each detail row. */
    public abstract View newView( LayoutInflater inflater );

    /**
     * Called once to create holder for the detail row. Created holder is stored as tagged object
     * with row.
     */
    public abstract Object newHolder( View row );

    /** Called to bind details to the detail row. */
    public abstract void bindView( int position, Object holder );
}
