/*
 * Shows a fixed bill-pay coming-soon screen: onCreate sets its layout and then its title-bar text,
 * and the class adds nothing else.
 */
package com.aldania.core.activity.payment;

import android.os.Bundle;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class BillPayComingSoonActivity extends BaseActivity
{
    public BillPayComingSoonActivity(){}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_pay_coming_soon);
        this.titleBar.setTitle(R.string.bill_pay_coming_soon_titlebar_title);
    }
}
