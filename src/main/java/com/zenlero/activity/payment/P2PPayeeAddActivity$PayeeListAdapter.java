/*
 * Builds the payee search list from the activity's contacts list and its typed search text. Row 0
 * is a prompt row built from what the user typed, and later rows show found contacts with a phone
 * or email icon. The activity puts a blank placeholder at index 0 of its list, so list positions
 * match row positions. Row views are reused through a view holder kept in each view's tag.
 */
package com.zenlero.activity.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.data.P2PContact;
import com.zenlero.util.LptUtil;

final class P2PPayeeAddActivity$PayeeListAdapter extends BaseAdapter {
	final P2PPayeeAddActivity activity;

	P2PPayeeAddActivity$PayeeListAdapter(P2PPayeeAddActivity activity) {
		this.activity = activity;
	}

	public final int getCount() {
		// An empty list still reports one row, so the prompt row shows while a search runs. A
		// filled list already counts its placeholder: the placeholder plus 2 contacts gives 3
		// rows.
		return this.activity.contacts.size() == 0 ? 1 : this.activity.contacts.size();
	}

	public final Object getItem(int position) {
		// Clicks are resolved by position against the activity's contacts list, so no item object
		// is returned.
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		return 3;
	}

	@Override
	public final int getItemViewType(int position) {
		// Type 1 is the prompt row and type 0 a found contact. getView picks the layout from this,
		// so a recycled view only comes back for a position of the same type.
		return (position == 0) || (position == this.activity.contacts.size()) ? 1 : 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// See if we can reuse the row view
		View view = convertView;
		P2PPayeeAddActivity$PayeeListAdapter$RowDetailViewHolder viewHolder;

		// Only the prompt layout has a hint view, so hintView stays null in found-contact rows.
		if (view == null) {
			if (this.activity.inflater == null) {
				this.activity.inflater = LayoutInflater.from(this.activity);
			}

			viewHolder = new P2PPayeeAddActivity$PayeeListAdapter$RowDetailViewHolder(this);

			if (this.getItemViewType(position) == 0) {
				view = this.activity.inflater.inflate(LayoutIds.item_p2p_found_row, null);
			} else {
				view = this.activity.inflater.inflate(LayoutIds.item_p2p_new_row, null);
				viewHolder.hintView = (TextView) view.findViewById(IdRes.txt_hint);
			}

			viewHolder.nameView = (TextView) view.findViewById(IdRes.txt_name);
			view.setTag(viewHolder);
		}

		viewHolder = (P2PPayeeAddActivity$PayeeListAdapter$RowDetailViewHolder) view.getTag();

		// A valid email or phone is offered as the destination, and a phone is shown formatted;
		// any other text hides the name and shows the hint instead.
		if (this.getItemViewType(position) == 1) {
			if (LptUtil.isValidEmail(this.activity.searchText)) {
				viewHolder.nameView.setVisibility(View.VISIBLE);
				viewHolder.hintView.setVisibility(View.GONE);
				viewHolder.nameView.setText(this.activity.getString(StringRes.payment_send_money_to, this.activity.searchText));
			} else if (LptUtil.isValidPhone(this.activity.searchText)) {
				viewHolder.nameView.setVisibility(View.VISIBLE);
				viewHolder.hintView.setVisibility(View.GONE);
				viewHolder.nameView.setText(this.activity.getString(StringRes.payment_send_money_to, LptUtil.formatPhone(this.activity.searchText)));
			} else {
				viewHolder.nameView.setVisibility(View.GONE);
				viewHolder.hintView.setVisibility(View.VISIBLE);
				viewHolder.hintView.setText(StringRes.payment_p2p_payee_hint);
			}
		} else {
			// Index 0 holds the placeholder and never reaches this branch, so the position indexes
			// contacts directly.
			P2PContact contact = this.activity.contacts.get(position);
			viewHolder.methodView = (TextView) view.findViewById(IdRes.txt_contact_method);
			viewHolder.iconView = (ImageView) view.findViewById(IdRes.img_contact_method_icon);
			viewHolder.nameView.setText(contact.Name);

			// Type 3 is a phone and type 2 an email, matching the values the search assigns. Other
			// types leave the icon and method text as they were.
			switch (contact.Type) {
				case 3:
					viewHolder.iconView.setImageResource(DrawableResources.ic_phone);
					viewHolder.methodView.setVisibility(View.VISIBLE);
					viewHolder.methodView.setText(contact.Destination);
					break;
				case 2:
					viewHolder.iconView.setImageResource(DrawableResources.ic_email);
					viewHolder.methodView.setVisibility(View.VISIBLE);
					viewHolder.methodView.setText(contact.Destination);
					break;
			}
		}

		return view;
	}
}
