/*
 * Shows the account status reached at the end of registration: the balance from the launching
 * intent, two tappable lines that open the deposit agreement web page and the limited-use screen,
 * and a line for the failure reason. The integer failedReason, read once in onCreate, drives both
 * the text of that line and the extras passed to GARegistrationFailedActivity when it is tapped.
 * The title bar's close button leaves registration and relaunches the root activity. Every finish
 * clears the personal details held by the shared registration data manager.
 */
package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class GARegistrationAccountStatusActivity extends RegistrationBaseActivity {
    /**
     * Defaults to 0 when the launching intent has no registration_failed_reason extra.
     */
    public int failedReason;//reason why registration failed
    /**
     * Reads failedReason when tapped, not when built, so it sees the value stored in onCreate. The
     * refund flag is always sent as false.
     */
    public final View.OnClickListener failedReasonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(GARegistrationAccountStatusActivity.this, GARegistrationFailedActivity.class);
            int errorRes1 = ei.r(failedReason);
            int errorRes2 = ei.q(failedReason);
            intent.putExtra("registration_error_1", errorRes1);
            intent.putExtra("registration_error_2", errorRes2);
            intent.putExtra("registration_request_refund", false);
            // The reasons list is shown only for reason 0, which is also the value used when no
            // reason was passed in.
            intent.putExtra("registration_failed_show_reasons", failedReason == 0);
            startActivity(intent);
        }
    };

    public RegistrationDataManager registrationDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_status);
        Intent data = getIntent();
        failedReason = data.getIntExtra("registration_failed_reason", 0);
        long balance = data.getLongExtra("USPenny", 0L);
        titleBar.setTitleAndRightTextOptions(R.string.registration_account_status, R.string.close_lower, false, false);
        // The listener reads registrationDataManager only when tapped, so the field being assigned
        // a few lines below is still in time for any click.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitRegistration(registrationDataManager, true);
                RootActivity.relaunchRoot(GARegistrationAccountStatusActivity.this, null);
            }
        });
        registrationDataManager = CoreServices.instance.registrationDataManager;
        TextView balanceTxt = (TextView) findViewById(R.id.card_balance_txt);
        balanceTxt.setText(LptUtil.formatCurrency(balance));
        // Each array needs at least three strings (leading text, the part drawn in the primary
        // colour, trailing text); a shorter array throws ArrayIndexOutOfBoundsException.
        String[] strings = getResources().getStringArray(R.array.registration_temp_card_3_arr);
        GDSpannableStringBuilder sb = new GDSpannableStringBuilder();
        sb.appendText(strings[0]);
        sb.appendStyledWithFlags(strings[1], new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.appendText(strings[2]);
        TextView depositAgreementLine = (TextView) findViewById(R.id.deposit_account_agreement_line);
        depositAgreementLine.setText(sb);
        // The whole line is clickable, not only the coloured part.
        depositAgreementLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LptUtil.openWebPage(GARegistrationAccountStatusActivity.this, "legal/deposit", false);
            }
        });
        strings = getResources().getStringArray(R.array.registration_temp_card_1_arr);
        sb = new GDSpannableStringBuilder();
        sb.appendText(strings[0]);
        sb.appendStyledWithFlags(strings[1], new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.appendText(strings[2]);
        TextView limitedUseLine = (TextView) findViewById(R.id.limited_use_line);
        limitedUseLine.setText(sb);
        limitedUseLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GARegistrationAccountStatusActivity.this, GARegistrationLimitedUseActivity.class);
                // With CLEAR_TOP, an existing limited-use screen in the task is brought forward
                // and the activities above it are closed, rather than a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        TextView failedReasonTxt = (TextView) findViewById(R.id.failed_reason_txt);
        // The same ei.r value is sent as registration_error_1 by the click listener, so this line
        // and the failure screen's first message come from one resource id.
        int errorRes = ei.r(failedReason);
        failedReasonTxt.setText(errorRes);
        failedReasonTxt.setOnClickListener(failedReasonClickListener);
    }

    @Override
    public void finish() {
        // The reset runs before the base class finish, on every way this screen finishes.
        registrationDataManager.resetPersonalDetails();
        super.finish();
    }
}
