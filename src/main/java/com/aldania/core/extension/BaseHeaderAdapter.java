package com.aldania.core.extension;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.UpgradeFont;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter that supports adding arbitrary headers in a list of homogenously typed data.
 */
public abstract class BaseHeaderAdapter<T> extends BaseAdapter
{
	private static final int TYPE_DATA_ROW = 0;
	private static final int TYPE_HEADER_ROW = 1;
	
	public final List<RowItem> rows = new ArrayList<RowItem>();
	
	@Override
	public int getCount()
	{
		return rows.size();
	}

	@Override
	public Object getItem(int position)
	{
		return rows.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions double as ids, so ids are not stable when rows are inserted.
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover both TYPE_DATA_ROW and TYPE_HEADER_ROW, whose values 0 and 1 are valid view
		// type indices.
		return 2;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return rows.get(position).isEnabled();
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Returning false lets the list query isEnabled for each row, so header rows cannot be
		// clicked.
		return false;
	}

	@Override
	public int getItemViewType(int position)
	{
		return rows.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int viewType = rows.get(position).getType();
		
		// Recycled views always match viewType, because the list recycles by getItemViewType.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (viewType)
			{
				case TYPE_HEADER_ROW:
					convertView = inflater.inflate(R.layout.item_transaction_date_row, parent, false);
					convertView.setTag(new RowHeaderHolder(convertView));
					break;
				
				case TYPE_DATA_ROW:
					convertView = createRowView(inflater, parent);
					convertView.setTag(createHolder(convertView));
					break;
			}
		}

		// The font is applied on every bind, recycled views included.
		UpgradeFont.applyFont(convertView.getContext(), convertView);
		
		switch (viewType)
		{
			case TYPE_HEADER_ROW:
				RowHeaderHolder rowHeaderHolder = (RowHeaderHolder)convertView.getTag();
				// Any row that reports TYPE_HEADER_ROW must be a RowHeader, or this cast fails.
				RowHeader row = (RowHeader)rows.get(position);
				rowHeaderHolder.dateText.setText(row.text);
				rowHeaderHolder.dateText.setMaxLines(row.maxLines);
				break;
			
			case TYPE_DATA_ROW:
				// The position passed on indexes rows, headers included, not just data items.
				bindRow(position, convertView.getTag());
				break;
		}
		
		return convertView;
	}
	
	/**
	 * Subclasses are to override this method to create each row, displaying the given data.
	 * 
	 * @param inflater
	 * @param parent the parent of the row view that is to be created
	 * @return the row view, which should be backed by a view holder
	 */
	public abstract View createRowView(LayoutInflater inflater, ViewGroup parent);
	
	/**
	 * The adapter wraps every view in a view holder, but it doesn't know anything about individual elements inside that row.
	 * Subclasses override this method to create those holders, which will be set as tag into the row view.
	 * 
	 * @param row the row view on which the holder will be created
	 * @return the holder object, used to contain references for faster row redrawing
	 */
	public abstract Object createHolder(View row);
	
	/**
	 * The adapter delegates the row binding to the subclass. It guarantees that the row holder matches the
	 * position, so users of that method don't need to sanitize anything.
	 * 
	 * @param position the position of the data being displayed on the row
	 * @param holder the holder in which references have been stored
	 */
	public abstract void bindRow(int position, Object holder);
	
	/**
	 * An interface for all rows, regardless of type.
	 */
	public interface RowItem
	{
		boolean isEnabled();
		int getType();
	}
	
	/**
	 * A row that holds a data item. Rows of this type are displayed by the subclass.
	 */
	public class RowDetail implements RowItem
	{
		/** The reference for the data to be displayed */
		public final T item;
		
		public RowDetail(T item)
		{
			this.item = item;
		}

		@Override
		public int getType()
		{
			return TYPE_DATA_ROW;
		}

		@Override
		public boolean isEnabled()
		{
			return true;
		}
	}
	
	/**
	 * Rows of this type show a header text only.
	 */
	public class RowHeader implements RowItem
	{
		public final String text;
		public int maxLines = 1;
		
		public RowHeader(String text)
		{
			this.text = text;
		}
		
		@Override
		public boolean isEnabled()
		{
			return false;
		}

		@Override
		public int getType()
		{
			return TYPE_HEADER_ROW;
		}
	}
	
	/**
	 * Holds references to the views in a date row.
	 */
	public class RowHeaderHolder
	{
		public final TextView dateText;
		
		public RowHeaderHolder(View row)
		{
			this.dateText = (TextView)row.findViewById(R.id.txt_date);
			// Multi-line display is allowed so that RowHeader.maxLines can take effect.
			this.dateText.setSingleLine(false);
		}
	}
}
