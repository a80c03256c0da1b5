/*
 * Confirms a completed enrollment. Unless the push preference is already 1 or -1, it also offers a
 * button that sets that preference to 1. The message comes from one of two string arrays, chosen
 * by the same preference, and includes a link to an external rewards page. onCreate also asks the
 * prepaid account manager to reload partner subscriptions and passes a state event name to ei.H.
 */
package com.aldania.core.activity.uberloyalty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class EnrollmentConfirmationActivity extends BaseActivity
{
    public TextView signedUpText;
    public TextView pushText;
    public Button enablePushButton;

    /**
     * Expects an array of at least three strings: indices 0 and 2 are plain text, and index 1
     * becomes a link. The link passes an ACTION_VIEW intent and the
     * generic_error_user_need_browser resource to LptUtil.startActivityOrShowError.
     */
    public final void bindMessage(int arrayId)
    {
        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();

        String[] arrays = getResources().getStringArray(arrayId);

        builder.appendText(arrays[0]);
        builder.appendStyled(arrays[1], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LptUtil.startActivityOrShowError(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.rewards-info.example/debit-rewards")), EnrollmentConfirmationActivity.this, R.string.generic_error_user_need_browser);
            }
        }, true));
        builder.appendText(arrays[2]);
        // Without LinkMovementMethod, the span's click listener would not fire.
        signedUpText.setMovementMethod(LinkMovementMethod.getInstance());
        signedUpText.setText(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment_confirmation);
        titleBar.setDoneHeaderResOptions(R.string.uber_enroll_confirmation_title, false, true);

        signedUpText = (TextView)findViewById(R.id.uber_signed_up_txt);
        pushText = (TextView)findViewById(R.id.enable_push_txt);
        enablePushButton = (Button)findViewById(R.id.btn_enable_push);

        int preference = PNSPreferenceManager.getPreference(this);
        // Values 1 and -1 hide the button and its prompt text; any other value shows both. The
        // button saves 1, so a later visit takes this hidden branch.
        if (preference == 1 || preference == -1)
        {
            enablePushButton.setVisibility(View.GONE);
            pushText.setVisibility(View.GONE);
            bindMessage(R.array.uber_signed_up_msg1_pns_enabled);
        }
        else
        {
            enablePushButton.setVisibility(View.VISIBLE);
            pushText.setVisibility(View.VISIBLE);
            bindMessage(R.array.uber_signed_up_msg1_not_enabled);
            enablePushButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Saves 1, the value that hides the button on later visits. Then, when a user
                    // data manager exists, it calls syncBrazeOnce, and the screen closes.
                    PNSPreferenceManager.savePreference(EnrollmentConfirmationActivity.this, 1);

                    UserDataManager userDataManager = CoreServices.getUserDataManager();
                    if (userDataManager != null)
                        userDataManager.syncBrazeOnce(null);

                    finish();
                }
            });
        }

        // Requests partner subscriptions again for the same account, but only when a prepaid
        // account manager exists.
        AccountDataManager accountManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        if (accountManager != null)
            accountManager.loadPartnerSubscriptions(this, accountManager.accountId);

        ei.H("uberLoyalty.state.confirmationPresentSucceeded", null);
    }
}
