package com.aldania.core.activity.deposit.vault;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

/**
 * Tappable customer service number in the tax support popup: it opens the dialer with the number.
 */
public class VerifyTaxWithholdingActivity$1 extends android.text.style.ClickableSpan
{
    public final VerifyTaxWithholdingActivity activity;
    public final String phoneNumber;

    public VerifyTaxWithholdingActivity$1(VerifyTaxWithholdingActivity activity, String phoneNumber)
    {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View widget)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        LptUtil.startActivitySafely(intent, activity, R.string.generic_error_msg);
    }
}
