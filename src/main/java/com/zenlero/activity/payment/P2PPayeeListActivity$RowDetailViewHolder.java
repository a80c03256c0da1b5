/*
 * Holds one payee row's child views so recycled rows skip repeated lookups.
 */
package com.zenlero.activity.payment;

import android.widget.ImageView;
import android.widget.TextView;

final class P2PPayeeListActivity$RowDetailViewHolder {
    TextView nameText;
    TextView contactMethodText;
    ImageView iconView;

    P2PPayeeListActivity$RowDetailViewHolder() {
    }
}
