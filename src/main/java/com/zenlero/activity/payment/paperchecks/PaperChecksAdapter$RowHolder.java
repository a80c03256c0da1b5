/*
 * Holds the four text views of one check row: number, date, amount and stopped text. They are
 * looked up by id once in the constructor from an inflated row view.
 */
package com.zenlero.activity.payment.paperchecks;

import android.view.View;
import android.widget.TextView;

import com.app.res.IdRes;

public final class PaperChecksAdapter$RowHolder {
    TextView checkNumberText;
    TextView dateText;
    TextView amountText;
    TextView stoppedItemText;

    public PaperChecksAdapter$RowHolder(View view) {
        this.checkNumberText = (TextView) view.findViewById(IdRes.preapproved_check_number);
        this.dateText = (TextView) view.findViewById(IdRes.preapproved_date);
        this.amountText = (TextView) view.findViewById(IdRes.preapproved_amount);
        this.stoppedItemText = (TextView) view.findViewById(IdRes.stopped_item_txt);
    }
}
