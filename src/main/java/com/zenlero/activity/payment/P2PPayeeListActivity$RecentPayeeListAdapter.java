/*
 * Feeds the activity's recentPayees list to the payee ListView, with one row per entry and a
 * single row layout. getView reuses recycled rows through a view holder stored in each row's tag.
 * It fills in the payee name, and an email or phone icon and contact text chosen by the reference
 * type. The adapter keeps no list of its own, so the activity must replace recentPayees and call
 * notifyDataSetChanged for the rows to change.
 */
package com.zenlero.activity.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.extension.LptTextView;
import com.zenlero.util.LptUtil;

final class P2PPayeeListActivity$RecentPayeeListAdapter extends BaseAdapter {
    final P2PPayeeListActivity activity;
    private Context context;
    private Drawable emailIcon;
    private Drawable phoneIcon;

    public P2PPayeeListActivity$RecentPayeeListAdapter(P2PPayeeListActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        // Both icons are loaded once here and shared by every row, instead of being loaded on each
        // getView call.
        emailIcon = this.context.getResources().getDrawable(DrawableResources.ic_email);
        phoneIcon = this.context.getResources().getDrawable(DrawableResources.ic_phone);
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows, so the list can show nothing before the activity fills
        // it.
        return (activity.recentPayees == null || activity.recentPayees.size() == 0) ? 0 : activity.recentPayees.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.recentPayees.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are just positions and carry no link to the payee's own id.
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        // There is only one row type, so getItemViewType always returns 1, which is the only case
        // the inflate switch handles.
        return 1;
    }


    @Override
    public final int getItemViewType(int position) {
        return 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        P2PPayeeListActivity$RowDetailViewHolder holder = null;
        int type = getItemViewType(position);

        if (v == null) {
            if (activity.inflater == null) {
                activity.inflater = LayoutInflater.from(this.context);
            }

            switch (type) {
                case 1:
                    v = activity.inflater.inflate(LayoutIds.item_p2p_found_row, null);
                    break;
            }

            // A new row gets its holder once, and recycled rows reach their child views through
            // the tag without repeated lookups.
            holder = new P2PPayeeListActivity$RowDetailViewHolder();
            holder.nameText = (LptTextView) v.findViewById(IdRes.txt_name);
            holder.contactMethodText = (TextView) v.findViewById(IdRes.txt_contact_method);
            holder.iconView = (ImageView) v.findViewById(IdRes.img_contact_method_icon);
            v.setTag(holder);
        } else {
            holder = (P2PPayeeListActivity$RowDetailViewHolder) v.getTag();
        }

        PaymentFields item = activity.recentPayees.get(position);
        // Rows are recycled, so visibility is set on both branches. A blank name hides the name
        // view, and a later row that has a name must show it again.
        if (LptUtil.isBlank(item.Payee().Name)) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            if (holder.nameText.getVisibility() != View.VISIBLE) {
                holder.nameText.setVisibility(View.VISIBLE);
            }
            holder.nameText.setText(item.Payee().Name);
        }

        // Email shows the raw reference id and Phone shows it formatted as a phone number. The
        // other types only hide the icon.
        switch (item.PayeeReferenceIDType()) {
            case None:
            case Unknown:
                holder.iconView.setVisibility(View.GONE);
                break;
            case Email:
                holder.iconView.setImageDrawable(emailIcon);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.contactMethodText.setText(item.PayeeReferenceID());
                break;
            case Phone:
                holder.iconView.setImageDrawable(phoneIcon);
                holder.contactMethodText.setText(LptUtil.formatPhoneNumber(item.PayeeReferenceID()));
                holder.iconView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.iconView.setVisibility(View.GONE);
                break;
        }


        return v;
    }
}
