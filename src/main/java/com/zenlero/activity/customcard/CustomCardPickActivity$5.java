/*
 * Runs on the UI thread with a service result of id 40, which
 * CustomCardPickActivity.onServiceResult forwards. It always hides the progress dialog first, then
 * picks the price to show from the result code; any other code leaves the price text as it was.
 */
package com.zenlero.activity.customcard;

import com.zenlero.data.gdc.MonthFeeResponse;
import com.zenlero.managers.UserDataManager;

final class CustomCardPickActivity$5 implements Runnable {
    final CustomCardPickActivity activity;
    final int resultCode;
    final Object resultData;

    CustomCardPickActivity$5(CustomCardPickActivity activity, int resultCode, Object resultData) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.resultData = resultData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.hideProgressDialog();
        // Code 58 carries a MonthFeeResponse as its data, while 59 falls back to
        // UserDataManager.defaultFee().
        if (this.resultCode == 58) {
            MonthFeeResponse response = (MonthFeeResponse) this.resultData;
            this.activity.showPrice(response.FeeAmount);
        } else if (this.resultCode == 59) {
            this.activity.showPrice(UserDataManager.defaultFee());
        }
    }
}
