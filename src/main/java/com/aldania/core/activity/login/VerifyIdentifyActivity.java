/*
 * Takes a 4-character value in the social security field and a 3-character value in the CVV field,
 * enables Continue only when both lengths are right, and sends them through GatewayAPIManager as a
 * VerifyUserIdentityPacket. Launch extras choose the instruction text, whether an
 * email-verification link and a "not now" button appear, and whether Back is blocked. The activity
 * registers with the gateway manager in onCreate and unregisters in onDestroy, and each gateway
 * event is posted to the UI thread in a ResponseRunnable. The caller gets the outcome through
 * setVerifiedResult, which always uses RESULT_OK and carries the real outcome in an extra.
 */
package com.aldania.core.activity.login;

import app.callbacks.ClickRouter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.clicks.EmailVerifyClickListener;
import app.ui.handlers.ResponseRunnable;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.LoginInputWithShadow;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.auth.VerifyUserIdentityPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class VerifyIdentifyActivity extends BaseActivity
{
    public static final int DEFAULT_FLAG = 0;
    /** Read by the dashboard's dialog listener; no dialog or request uses it. */
    public static final int INIT_CODE = 0;
    public LoginInputWithShadow ssnInput;
    public LoginInputWithShadow cvvInput;
    public LptButton continueButton;

    /**
     * Launch flags read from the intent in onCreate; hasLogin and hasDialog are also sent back
     * unchanged in the result.
     */
    public boolean hasLogin;
    public boolean hasDialog;
    public boolean hasPhone;
    public boolean updateSummary;
    /**
     * True when Back must be ignored; it is worked out once in onCreate and never changes
     * afterwards.
     */
    public boolean backDisabled;

    /**
     * Kept up to date by ImpTextWatcher; both start false, so Continue starts disabled until both
     * fields are edited to the right length.
     */
    public boolean ssnValid;
    public boolean cvvValid;

    public LptTextView ssnErrorText;
    public LptTextView cvvErrorText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_identify);

        // The defaults matter: with no extras, hasLogin and hasPhone are true and updateSummary is
        // false, so Back is blocked and the email link stays hidden.
        hasLogin = getIntent().getBooleanExtra("intent_extra_login_has_login", true);
        hasDialog = getIntent().getBooleanExtra("intent_extra_login_has_dialog", false);
        updateSummary = getIntent().getBooleanExtra("intent_extra_login_update_summary", false);
        hasPhone = getIntent().getBooleanExtra("intent_extra_login_has_phone", true);

        GatewayAPIManager.getInstance().addListener(this);

        titleBar.setDoneHeaderResOptions(R.string.verify_identify_title, false, false);

        ssnInput = (LoginInputWithShadow) this.findViewById(R.id.edt_social_security_number);

        cvvInput = (LoginInputWithShadow) this.findViewById(R.id.edt_cvv_number);

        ssnErrorText = (LptTextView) findViewById(R.id.tv_ssn_error_text);
        cvvErrorText = (LptTextView) findViewById(R.id.tv_cvv_error_text);

        continueButton = (LptButton) this.findViewById(R.id.btn_bottom);
        continueButton.setEnabled(ssnValid && cvvValid);

        TextView tvInstruction = (TextView)this.findViewById(R.id.tv_instruction);
        if (hasPhone)
            tvInstruction.setText(R.string.verify_identify_instruction_has_phone);
        else
            tvInstruction.setText(R.string.verify_identify_instruction_no_phone);

        String userEmail = getIntent().getStringExtra("intent_extra_login_email");
        // The email route appears only when the caller passes no login, no phone and a non-empty
        // email; for example hasLogin=false, hasPhone=false with an email set shows it, while the
        // default hasPhone=true never does.
        if (!hasLogin && !hasPhone && !LptUtil.isNullOrEmpty(userEmail))
        {
            findViewById(R.id.text_verify_identity_not_have_phone).setVisibility(View.VISIBLE);
            TextView verifyByEmail = findViewById(R.id.text_verify_identity_verify_by_email);
            verifyByEmail.setVisibility(View.VISIBLE);
            verifyByEmail.setOnClickListener(new EmailVerifyClickListener(this, userEmail));
        }

        // Back is blocked only in a login flow that is not a summary update; in that case the "not
        // now" button is shown and its clicks go to a ClickRouter built on this activity.
        backDisabled = hasLogin && !updateSummary;
        if (backDisabled) {
            Button notNow = findViewById(R.id.button_verify_identity_not_now);
            notNow.setVisibility(View.VISIBLE);
            notNow.setOnClickListener(new ClickRouter(VerifyIdentifyActivity.this));
        }

        // Each field gets its own watcher, tagged with the type string that afterTextChanged
        // switches on.
        ssnInput.getOriginEditText().addTextChangedListener(new ImpTextWatcher("social_security_number"));

        cvvInput.getOriginEditText().addTextChangedListener(new ImpTextWatcher("cvv"));
    }

    /**
     * Starts the email code screen as an email, non-trusted-device, no-login flow; the
     * quick-balance flag is passed on from this activity's own intent, and the stored setting is
     * used only when that extra is absent.
     */
    public final void openEmailVerifyCode(String email)
    {
        Intent intent = new Intent(this, LoginIdentifyVerifyCodeActivity.class);
        intent.putExtra("intent_extra_login_verify_type", "Email");
        intent.putExtra("intent_extra_login_trusted_device", false);
        intent.putExtra("intent_extra_login_has_login", false);
        intent.putExtra("intent_extra_login_email", email);
        intent.putExtra("enable_quick_balance", getIntent().getBooleanExtra("enable_quick_balance", CoreServices.getSettings().getQuickBalance()));
        startActivity(intent);
    }

    /**
     * The result code is RESULT_OK even when verified is false, so callers must read
     * intent_extra_login_has_verified to learn the outcome.
     */
    public final void setVerifiedResult(boolean verified)
    {
        Intent intent = new Intent();
        intent.putExtra("intent_extra_login_has_login", hasLogin);
        intent.putExtra("intent_extra_login_has_dialog", hasDialog);
        intent.putExtra("intent_extra_login_has_verified", verified);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onServiceEvent(int status, int eventId, Object result)
    {
        // The base class sees the event on the calling thread; runOnUiThread then runs the
        // ResponseRunnable at once if already on the UI thread, or queues it otherwise.
        super.onServiceEvent(status, eventId, result);
        runOnUiThread(new ResponseRunnable(this, status, eventId, result));
    }

    @Override
    public void onDestroy()
    {
        // Undoes the addListener call made in onCreate, so the manager's listener collection no
        // longer holds this activity.
        GatewayAPIManager.getInstance().listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result with request code 1 ends this screen: RESULT_OK from the child becomes
        // verified=true, and any other result code becomes verified=false.
        if (requestCode == 1)
        {
            setVerifiedResult(resultCode == RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // When Back is blocked the press is swallowed entirely: no result is set and super is not
        // called, so the activity stays open.
        if (!backDisabled)
        {
            setVerifiedResult(false);
            finish();
        }
    }

    public void onContinueClick(View view)
    {
        ei.H("loginV2.action.verifyIdentity", null);
        // Text is sent as typed; Continue is enabled only after the watchers have seen lengths of
        // 4 and 3.
        String ssn = ssnInput.getOriginEditText().getText().toString();
        String cvv = cvvInput.getOriginEditText().getText().toString();
        // The dialog is shown before the request is sent and is not dismissed in this method.
        showProgressDialog(R.string.dialog_processing_msg);
        GatewayAPIManager.getInstance().request(VerifyIdentifyActivity.this, new VerifyUserIdentityPacket(ssn,cvv), 200, 201);
    }

    /**
     * Each instance checks one field, chosen by type; an unknown type changes no flag but still
     * refreshes the Continue button.
     */
    public class ImpTextWatcher implements TextWatcher {
        public String type;
        public ImpTextWatcher(String type) {
            this.type = type;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (type.equals("social_security_number")) {
                // The error shows only for non-empty input of the wrong length: "12" shows it,
                // "1234" hides it, and clearing the field hides it while leaving ssnValid false.
                ssnValid = !TextUtils.isEmpty(s) && s.length() == 4;
                if (!TextUtils.isEmpty(s)) {
                    if (!ssnValid) {
                        ssnErrorText.setVisibility(View.VISIBLE);
                    } else {
                        ssnErrorText.setVisibility(View.GONE);
                    }
                } else {
                    ssnErrorText.setVisibility(View.GONE);
                }
            } else if (type.equals("cvv")) {
                // Same rule with a required length of 3: "12" shows the error, "123" hides it.
                cvvValid= !TextUtils.isEmpty(s) && s.length() == 3;

                if (!TextUtils.isEmpty(s)) {
                    if (!cvvValid) {
                        cvvErrorText.setVisibility(View.VISIBLE);
                    } else {
                        cvvErrorText.setVisibility(View.GONE);
                    }
                } else {
                    cvvErrorText.setVisibility(View.GONE);
                }
            }
            // Re-evaluated after every edit in either field, using the other field's last stored
            // result.
            continueButton.setEnabled(ssnValid && cvvValid);
        }

    }
}
