/*
 * Backs a payment history list that mixes section header rows (view type 1) with payment detail
 * rows (view type 0). getView inflates each kind once, keeps its child views in a holder stored on
 * the view's tag, and then binds the row. A detail row gets an icon, a status label, the payee
 * name, an optional method line, the date, the memo and a signed amount. Delete-mode state, the
 * selected payments and the row list come from the owning PaymentHistoryListActivity, which is
 * held weakly. A header labelled "PENDING" carries an edit button that switches that mode on or
 * off.
 */
package com.aldania.core.activity.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PaymentStatusEnum;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PaymentCommonListAdapter extends BaseAdapter
{
	public static class RowItem
	{
		/**
		 * Set only by the subclass constructors: 0 for DetailRow and 1 for DateRow.
		 * getItemViewType returns it unchanged, so it must stay below getViewTypeCount(), which is
		 * 2.
		 */
		int viewType;
	}
	
	public static final class DetailRow extends RowItem
	{
		PaymentFields payment;
		
		public DetailRow(PaymentFields row)
		{
			this.payment = row;
			this.viewType = 0;
		}
	}
	
	public static final class DateRow extends RowItem
	{
		String label;
		
		public DateRow(String label)
		{
			this.label = label;
			this.viewType = 1;
		}
	}
	
	/**
	 * Stored with setTag on each inflated detail view, so a recycled row reuses these references
	 * instead of calling findViewById again.
	 */
	private static class RowDetailViewHolder
	{
		CheckBox deleteCheckBox;
		ImageView categoryIcon;
		TextView nameText;
		TextView methodText;
		TextView dateText;
		TextView amountText;
		TextView memoText;
		View memoLayout;
		View divider;
		TextView sentReceivedText;
		TextView statusText;
	}
	
	private static class DateViewHolder
	{
		TextView label;
		Button editButton;
	}
	
	private List<RowItem> rows;
	private Context context;
	private LayoutInflater inflater;
	private UserDataManager userDataManager;
	private String currentUserId;
	private Pattern namePattern;
	/**
	 * Keyed by drawable resource id. The weak references let the garbage collector reclaim icons
	 * that no row is currently showing.
	 */
	private SparseArray<WeakReference<Drawable>> drawableCache;
	/**
	 * Returns the cached drawable while its reference still holds it. Otherwise it reloads the
	 * drawable from resources and replaces the cache entry, so a cleared entry is rebuilt on the
	 * next request.
	 */
	private Drawable loadDrawable(int drawableId) {
		WeakReference<Drawable> drawableRef = drawableCache.get(drawableId);
		
		if (drawableRef == null || drawableRef.get() == null) {
			drawableRef = new WeakReference<Drawable>(context.getResources().getDrawable(drawableId));
			drawableCache.put(drawableId, drawableRef);
		}
		
		return drawableRef.get();
	}
	
	/**
	 * Resolved once in the constructor, so binding a row never calls getString.
	 */
	private String expiredText, rejectedText, canceledText, receivedText, sentText, editText;
	
	//
	// Constructor
	//
	WeakReference<PaymentHistoryListActivity> activityRef; 
	/**
	 * The activity is kept only through activityRef, so the adapter does not keep it alive. Every
	 * later access checks get() for null first.
	 */
	PaymentCommonListAdapter(PaymentHistoryListActivity activity, List<RowItem> rows)
	{
		this.rows = rows;
		this.context = activity;
		this.inflater = LayoutInflater.from(activity);
		this.userDataManager = CoreServices.instance.userDataManager;
		this.currentUserId = userDataManager.getPrimaryAccountId();
		// Group 1 captures the text before a parenthesised suffix. Because .+ is greedy and \s*
		// may match nothing, "Shop (online)" gives "Shop " with the trailing space kept.
		this.namePattern = Pattern.compile("(.+)\\s*\\(.*\\)");
		this.activityRef = new WeakReference<PaymentHistoryListActivity>(activity);
		this.drawableCache = new SparseArray<WeakReference<Drawable>>();
		
		this.expiredText = this.context.getString(R.string.payment_history_expired);
		this.rejectedText = this.context.getString(R.string.payment_history_rejected);
		this.canceledText = this.context.getString(R.string.payment_history_canceled);
		this.receivedText = this.context.getString(R.string.payment_history_received);
		this.sentText = this.context.getString(R.string.payment_history_sent);
		this.editText = this.context.getString(R.string.edit);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled per row, which lets header rows be
		// disabled.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only detail rows can be clicked or selected; date headers cannot.
		return (getItemViewType(position) == 0);
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return rows.get(position).viewType;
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
		// Positions double as ids, so an id is not stable when the row list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RowDetailViewHolder rowHolder = null;
		DateViewHolder dateHolder = null;
		
		int viewType = getItemViewType(position);
		
		// The list recycles a convertView of the same view type only, so a new view and holder are
		// built just for a missing view. Binding below always reads the holder back from the tag.
		if (convertView == null)
		{
			switch (viewType)
			{
				case 0:
					convertView = inflater.inflate(R.layout.item_payment_detail_row, null);
					rowHolder = new RowDetailViewHolder();
					
					rowHolder.deleteCheckBox = (CheckBox) convertView.findViewById(R.id.chk_delete);
					rowHolder.categoryIcon = (ImageView) convertView.findViewById(R.id.img_category_icon);
					rowHolder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
					rowHolder.methodText = (TextView) convertView.findViewById(R.id.txt_method);
					rowHolder.dateText = (TextView) convertView.findViewById(R.id.txt_date);
					rowHolder.amountText = (TextView) convertView.findViewById(R.id.txt_amount);
					rowHolder.memoText = (TextView) convertView.findViewById(R.id.txt_memo_field);
					rowHolder.memoLayout = convertView.findViewById(R.id.layout_memo_field);
					rowHolder.divider = convertView.findViewById(R.id.item_divider);
					rowHolder.sentReceivedText = (TextView) convertView.findViewById(R.id.txt_payment_sent_received);
					rowHolder.statusText = (TextView) convertView.findViewById(R.id.txt_status);
					
					convertView.setTag(rowHolder);
					
					break;
				case 1:
					convertView = inflater.inflate(R.layout.item_p2p_date_row, null);
					dateHolder = new DateViewHolder();
					
					dateHolder.label = (TextView) convertView.findViewById(R.id.txt_date);
					dateHolder.editButton = (Button) convertView.findViewById(R.id.btn_edit);
					
					convertView.setTag(dateHolder);
					
					break;
			}
		}
		
		switch (viewType)
		{
			case 0:
				rowHolder = (RowDetailViewHolder) convertView.getTag();
				PaymentFields payment = ((DetailRow) rows.get(position)).payment;
				
				if (activityRef.get() != null) {
					
					PaymentHistoryListActivity activity = activityRef.get();
					
					// The listener is cleared before setChecked. Otherwise, restoring the checked
					// state on a recycled row would fire the previous row's listener and add or
					// remove the wrong payment.
					if (activity.deleteMode == true) {
						rowHolder.deleteCheckBox.setVisibility(View.VISIBLE);
						rowHolder.deleteCheckBox.setOnCheckedChangeListener(null);
						
						if (activity.selectedPayments.contains(payment)) {
							rowHolder.deleteCheckBox.setChecked(true);
						} else {
							rowHolder.deleteCheckBox.setChecked(false);
						}
						
						rowHolder.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
							{
								if (activityRef.get() != null) {
									PaymentHistoryListActivity activity = activityRef.get();
									
									if (isChecked)
									{
										activity.selectedPayments.add(payment);
									}
									else
									{
										activity.selectedPayments.remove(payment);
									}
								}
							}
						});
					} else {
						rowHolder.deleteCheckBox.setVisibility(View.GONE);
					}
				}
				
				// These resets are needed because a recycled row may still have a hidden icon or a
				// visible status from its previous payment.
				rowHolder.categoryIcon.setVisibility(View.VISIBLE);
				rowHolder.statusText.setVisibility(View.GONE);
				rowHolder.statusText.setText("");
				
				// The icon code works as follows: 0 means no icon, 1–3 are mail icons and 4–6 are
				// mobile icons. The base value is the failed icon, +1 gives neutral and +2 gives
				// success. For example, Phone with Processed gives 4+2=6, the mobile success icon.
				// Reference types not listed leave 0.
				int iconType = 0;
				Drawable categoryIcon = null;
				
				switch (payment.PayeeReferenceIDType())
				{
					case Email:
						iconType = 1;
						break;
					case Phone:
						iconType = 4;
						break;
					case None:
					case Unknown:
						iconType = 0;
						break;
				}
				
				if (iconType != 0)
				{
					switch (payment.Status())
					{
						case Failed:
						case Unapproved:
						case Cancelled:
							break;
						case Pending:
						case InProcess:
							iconType += 1;
							break;
						case Processed:
							iconType += 2;
							break;
						// Any status not named above turns the icon off even for an email or phone
						// payee.
						default:
							iconType = 0;
							break;
					}
				}
				
				// Only these three statuses show a label, and Failed is labelled with the expired
				// text. Any other status keeps the status text hidden from the reset above.
				switch (payment.Status())
				{
					case Failed:
						rowHolder.statusText.setVisibility(View.VISIBLE);
						rowHolder.statusText.setText(expiredText);
						break;
					case Unapproved:
						rowHolder.statusText.setVisibility(View.VISIBLE);
						rowHolder.statusText.setText(rejectedText);
						break;
					case Cancelled:
						rowHolder.statusText.setVisibility(View.VISIBLE);
						rowHolder.statusText.setText(canceledText);
						break;
				}
				
				switch (iconType)
				{
					case 0:
						break;
					case 1:
						categoryIcon = loadDrawable(R.drawable.ic_p2p_mail_failed);
						break;
					case 2:
						categoryIcon = loadDrawable(R.drawable.ic_p2p_mail_neutral);
						break;
					case 3:
						categoryIcon = loadDrawable(R.drawable.ic_p2p_mail_success);
						break;
					case 4:
						categoryIcon = loadDrawable(R.drawable.ic_p2p_mobile_failed );
						break;
					case 5:
						categoryIcon = loadDrawable(R.drawable.ic_p2p_mobile_neutral);
						break;
					case 6:
						categoryIcon = loadDrawable(R.drawable.ic_p2p_mobile_success);
						break;
				}
				
				// INVISIBLE rather than GONE keeps the icon's space, so rows without an icon stay
				// aligned with the others.
				if (categoryIcon != null)
					rowHolder.categoryIcon.setImageDrawable(categoryIcon);
				else
					rowHolder.categoryIcon.setVisibility(View.INVISIBLE);
				
				// Name
				if (payment.Payee().Name != null)
				{
					rowHolder.nameText.setVisibility(View.VISIBLE);
					
					// find() is used, so the suffix may sit anywhere after the name. A name
					// without parentheses is shown unchanged.
					Matcher m = this.namePattern.matcher(payment.Payee().Name);
					if (m.find())
						rowHolder.nameText.setText(m.group(1));
					else
						rowHolder.nameText.setText(payment.Payee().Name);
				}
				else
				{
					rowHolder.nameText.setVisibility(View.GONE);
				}
				
				// Method 
				if (payment.PayeeID().equals(currentUserId))
				{
					// The method line appears only when the payee is the current primary account
					// and a reference id exists. A phone reference is passed through
					// formatPhoneNumber first.
					if (payment.PayeeReferenceID() != null)
					{
						rowHolder.methodText.setVisibility(View.VISIBLE);
						if (payment.PayeeReferenceIDType() == PayeeReferenceType.Phone)
							rowHolder.methodText.setText(LptUtil.formatPhoneNumber(payment.PayeeReferenceID()));
						else
							rowHolder.methodText.setText(payment.PayeeReferenceID());
					}
					else
					{
						rowHolder.methodText.setVisibility(View.GONE);
					}
				}
				else
				{
					rowHolder.methodText.setVisibility(View.GONE);
				}
				
				// Dates are shown as month/day/year, for example 03/07/2024.
				rowHolder.dateText.setText(LptUtil.formatDate(payment.PaymentDate(), "MM/dd/yyyy"));
				
				// Check whether last section item then hide divider line.
				if (position + 1 < getCount() && getItemViewType(position + 1) != 0) {
					// The divider is hidden when the next row is a header, which closes each
					// section without a line. The very last row of the list keeps its divider.
					rowHolder.divider.setVisibility(View.GONE);
				} else {
					rowHolder.divider.setVisibility(View.VISIBLE);
				}
				
				// Pending and in-process payments use the pending style, while cancelled, failed
				// and unapproved ones use the inactive style. Everything else is shown as normal.
				int amountDisplayType = LptUtil.MONEY_NORMAL;
				if (payment.Status() == PaymentStatusEnum.Pending
						|| payment.Status() == PaymentStatusEnum.InProcess)
					amountDisplayType = LptUtil.MONEY_PENDING;
				else if (payment.Status() == PaymentStatusEnum.Cancelled
						|| payment.Status() == PaymentStatusEnum.Failed
						|| payment.Status() == PaymentStatusEnum.Unapproved)
					amountDisplayType = LptUtil.MONEY_INACTIVE;
				
				rowHolder.memoLayout.setVisibility(View.GONE);
				
				// The memo block is shown only when isBlank reports the memo as non-blank.
				if (!LptUtil.isBlank(payment.Memo()))
				{
					rowHolder.memoLayout.setVisibility(View.VISIBLE);
					rowHolder.memoText.setText(payment.Memo());
				}
				else
				{
					rowHolder.memoLayout.setVisibility(View.GONE);
				}

				// display amount
				if (!payment.PayeeID().equals(userDataManager.getPrepaidAccountId()))
				{
					// When the payee id differs from the prepaid account id, the amount is shown
					// with its own sign and labelled with the received text.
					rowHolder.amountText.setText(
							LptUtil.formatAmount(
									context, 
									payment.Amount(), 
									amountDisplayType, 
									true
							)
					);
					
					rowHolder.sentReceivedText.setText(receivedText);
				}
				else
				{
					// In this case the amount is negated and rebuilt as Money from its string
					// form, so 25.00 is shown as -25.00 and labelled with the sent text.
					rowHolder.amountText.setText(
							LptUtil.formatAmount(
									context, 
									new Money(payment.Amount().negate().toString()), 
									amountDisplayType, 
									true
							)
					);
					
					rowHolder.sentReceivedText.setText(sentText);
				}
				break;
			case 1:
				dateHolder = (DateViewHolder) convertView.getTag();
				DateRow row = (DateRow) rows.get(position);
				dateHolder.label.setText(row.label);
				// A new listener is attached on every bind, so a recycled header never keeps a
				// stale one.
				dateHolder.editButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (activityRef.get() != null) {
							
							PaymentHistoryListActivity activity = activityRef.get();
						
							// When delete mode is on, the button leaves it and clears the
							// selection. When it is off, the button turns delete mode on and
							// rebuilds the shared static rowItems through addRowsByPending(true).
							if(activity.deleteMode == true) {
								activity.exitDeleteMode();
								activity.selectedPayments.clear();
							} else {
								activity.deleteMode = true;
								PaymentHistoryListActivity.rowItems.clear();
								
								// The "PENDING" header is inserted at index 0 only when
								// addRowsByPending reports a nonzero result. Pull-to-refresh is
								// then disabled and the bottom layout is shown.
								if (PaymentHistoryListActivity.addRowsByPending(true) != 0) {
									DateRow row = new DateRow("PENDING");
									PaymentHistoryListActivity.rowItems.add(0, row);
								}
								
								activity.adapter.notifyDataSetChanged();
								
								activity.refreshListView.setMode(PullToRefreshBase.Mode.NONE);
								activity.bottomLayout.setVisibility(View.VISIBLE);
								
								activity.selectedPayments.clear();
							}
						}
					}
				});
				
				// Only a header whose label is exactly "PENDING" offers the edit button, and it is
				// hidden while the activity is in delete mode.
				if (row.label.equals("PENDING")) {
					dateHolder.editButton.setVisibility(View.VISIBLE);
					
					if (activityRef.get() != null && activityRef.get().deleteMode) {
						dateHolder.editButton.setVisibility(View.GONE);
					} else {
						dateHolder.editButton.setVisibility(View.VISIBLE);
						dateHolder.editButton.setText(editText);
					}
				} else {
					dateHolder.editButton.setVisibility(View.GONE);
				}
				break;
		}
		
		// The same view is returned whether it was recycled or newly inflated, after both holders
		// have been bound.
		return convertView;
	}
}
