/*
 * Caches the child views of one inflated payee row, so the adapter looks them up once per view
 * rather than on every bind; the adapter stores it as the row view's tag.
 */
package com.zenlero.activity.payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.IdRes;

final class BillPayPayeeListActivity$RowDetailViewHolder {
    TextView merchantText;
    TextView dateText;
    TextView amountText;
    TextView accountNumberText;
    ImageView icon;
    View timeLayout;

    public BillPayPayeeListActivity$RowDetailViewHolder(View view) {
        merchantText = (TextView) view.findViewById(IdRes.txt_merchant);
        dateText = (TextView) view.findViewById(IdRes.txt_date);
        amountText = (TextView) view.findViewById(IdRes.txt_amount);
        accountNumberText = (TextView) view.findViewById(IdRes.txt_account_number);
        icon = (ImageView) view.findViewById(IdRes.img_icon);
        // Kept as a plain View because only its visibility is toggled.
        timeLayout = view.findViewById(IdRes.layout_time);
    }
}
