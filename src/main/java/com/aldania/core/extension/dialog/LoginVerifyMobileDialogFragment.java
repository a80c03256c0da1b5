/*
 * A dialog that asks a user to verify their login by phone or, when the level is NeedMFA, by
 * email. onCreate copies a serialized login response from the arguments into fields. onViewCreated
 * then uses those fields to reveal the phone and email groups, pick the negative button text, and
 * wire the clicks. Send-code and verify-by-email start the verification-code activity with the
 * fields as extras. Change-mobile and the LoggedIn not-now path reach the host activity through
 * listener, which must be a LoginUserActivity.VerifyMobileDialogListener. Arguments have to be in
 * place before onCreate, because that is the only place the fields are filled.
 */
package com.aldania.core.extension.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.login.LoginIdentifyVerifyCodeActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.data.gdc.LoginResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.util.LptUtil;

public class LoginVerifyMobileDialogFragment extends DialogFragment
{
    /**
     * Taken from the arguments only when a login response is present; otherwise it stays false.
     */
    public boolean enableQuickBalance;
    public AuthenticationLevel authenticationLevel;
    public String maskedEmail;
    public String maskedPhone;
    /**
     * Copied from the login response; below, the values 2 and 6 choose the negative button's text.
     */
    public int derivedFlow = 0;
    /**
     * Assigned by the caller; the click handlers cast it, so it has to be set before a click
     * arrives.
     */
    public LoginVerifyMobileDialogListener listener;

    public interface LoginVerifyMobileDialogListener
    {}

    /**
     * Static, so the fragment is passed in explicitly. type is "Phone" or "Email" in this file.
     * The trusted-device and has-login extras carry the same test, which is true only when the
     * level is LoggedIn.
     */
    public static void startVerifyActivity(LoginVerifyMobileDialogFragment loginVerifyMobileDialogFragment, String type)
    {
        Intent intent = new Intent(loginVerifyMobileDialogFragment.getActivity(), LoginIdentifyVerifyCodeActivity.class);
        intent.putExtra("intent_extra_login_verify_type", type);
        intent.putExtra("enable_quick_balance", loginVerifyMobileDialogFragment.enableQuickBalance);
        intent.putExtra("intent_extra_login_email", loginVerifyMobileDialogFragment.maskedEmail);
        intent.putExtra("intent_extra_login_mobile_number", loginVerifyMobileDialogFragment.maskedPhone);
        intent.putExtra("intent_extra_login_trusted_device", loginVerifyMobileDialogFragment.authenticationLevel == AuthenticationLevel.LoggedIn);
        intent.putExtra("intent_extra_login_has_login", loginVerifyMobileDialogFragment.authenticationLevel == AuthenticationLevel.LoggedIn);
        loginVerifyMobileDialogFragment.startActivity(intent);
    }

    /**
     * Does nothing when the id is missing or is not a TextView, so layouts without that view still
     * work.
     */
    public final void setTextIfPresent(View contentView, int id, String text)
    {
        View phoneLayout = contentView.findViewById(id);
        if (phoneLayout instanceof TextView)
        {
            ((TextView)phoneLayout).setText(text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE,
            theme = R.style.dialogStyle;
        setStyle(style, theme);

        // If there are no arguments or no response, every field keeps its default.
        // authenticationLevel then stays null, so neither branch below runs, the email group is
        // never revealed, and the negative text keeps its layout value.
        if (getArguments() != null)
        {
            LoginResponse loginResponse = (LoginResponse)getArguments().getSerializable("EXTRA_LOGIN_RESPONSE");
            if (loginResponse != null)
            {
                this.enableQuickBalance = getArguments().getBoolean("enable_quick_balance");
                this.authenticationLevel = loginResponse.authenticationlevel;
                this.maskedEmail = loginResponse.MaskedEmail;
                this.maskedPhone = loginResponse.MaskedPhone;

                derivedFlow = loginResponse.DerivedFlow;
            }
        }
        // The call made depends on the level; a null level makes neither call.
        if(authenticationLevel == AuthenticationLevel.LoggedIn)
        {
            ei.H("loginV2.state.verifyPhoneModal", null);
        }
        else if(authenticationLevel == AuthenticationLevel.NeedMFA)
        {
            ei.H("loginV2.action.2FAModal", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_login_verify_mobile_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Shown only when a masked phone exists; otherwise the group's visibility stays as the
        // layout sets it.
        if (! TextUtils.isEmpty(this.maskedPhone))
        {
            view.findViewById(R.id.group_phone)
                .setVisibility(View.VISIBLE);

            setTextIfPresent(view, R.id.tv_phone, LptUtil.formatPhone(this.maskedPhone));

            view.findViewById(R.id.tv_change_mobile)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ei.H("loginV2.action.changeMobile", null);
                        // This local hides the field of the same name and is computed from the
                        // level, not copied from the arguments. For example, NeedMFA gives false
                        // even if the arguments said true.
                        boolean enableQuickBalance = authenticationLevel == AuthenticationLevel.LoggedIn;
                        LoginUserActivity activity;
                        // The listener must be a LoginUserActivity.VerifyMobileDialogListener; any other listener, or
                        // null, makes this cast or field access fail.
                        activity = ((LoginUserActivity.VerifyMobileDialogListener) listener).activity;
                        activity.startVerifyIdentity(true, enableQuickBalance, true);
                        // Allowing state loss lets the dismiss go through even if the activity has
                        // already saved its state after startVerifyIdentity.
                        dismissAllowingStateLoss();
                    }
                });


        }

        // The email route needs both the NeedMFA level and a non-empty masked email.
        if (authenticationLevel == AuthenticationLevel.NeedMFA &&
                ! TextUtils.isEmpty(this.maskedEmail))
        {
            view.findViewById(R.id.group_email)
                .setVisibility(View.VISIBLE);

            view.findViewById(R.id.tv_verify_email)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ei.H("loginV2.action.verifyByEmail", null);
                        startVerifyActivity(LoginVerifyMobileDialogFragment.this, "Email");
                        // The fragment is dismissed after the activity is started, so it closes
                        // behind the verification screen.
                        LoginVerifyMobileDialogFragment.this.dismiss();
                    }
                });
        }

        view.findViewById(R.id.tv_positive)
            .setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ei.H("loginV2.action.sendCode", null);
                    startVerifyActivity(LoginVerifyMobileDialogFragment.this, "Phone");
                    LoginVerifyMobileDialogFragment.this.dismiss();
                }
            });

        // LoggedIn with derivedFlow 2 shows verify_mobile_not_now, and NeedMFA with 6 shows
        // cancel. Any other pair keeps the layout's text, for example LoggedIn with 6.
        if (authenticationLevel == AuthenticationLevel.LoggedIn && derivedFlow == 2)
        {
            setTextIfPresent(view, R.id.tv_negative, this.getResources().getString(R.string.verify_mobile_not_now));
        }
        else if (authenticationLevel == AuthenticationLevel.NeedMFA && derivedFlow == 6)
        {
            setTextIfPresent(view, R.id.tv_negative, this.getResources().getString(R.string.cancel));
        }

        view.findViewById(R.id.tv_negative)
            .setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ei.H("loginV2.action.notNow", null);
                    // Only the LoggedIn level opens the confirmation dialog; every other level
                    // simply dismisses the fragment.
                    if (authenticationLevel == AuthenticationLevel.LoggedIn)
                    {
                        LoginUserActivity activity = ((LoginUserActivity.VerifyMobileDialogListener) listener).activity;
                        // The masked values come from the host activity's login response, not from
                        // this fragment's fields.
                        LoginResponse loginR = activity.loginResponse;
                        String maskedEmail = loginR.MaskedEmail;
                        String maskedPhone = loginR.MaskedPhone;

                        // Show the confirmation alert
                        ei.H("loginV2.state.skipConfirmModal", null);

                        String title = activity.getString(R.string.login_dialog_2fa_confirm_title);
                        String content = activity.getString(R.string.login_dialog_2fa_confirm_content);
                        String positiveButtonText = activity.getString(R.string.login_dialog_2fa_confirm_positive);
                        String negativeButtonText = activity.getString(R.string.login_dialog_2fa_not_now_lowcase);
                        LoginVerifyConfirmDialog dialog = new LoginVerifyConfirmDialog(activity);

                        // populate writes into static views bound by the dialog's constructor. It
                        // must run after that dialog is built and before any other such dialog is
                        // built, because a new one would rebind those views.
                        GDVerticalButtonBaseDialog.populate(dialog, R.drawable.ic_ach_error, title, content, positiveButtonText, negativeButtonText);
                        // Shown before the click listeners below are attached; they go on the same
                        // static buttons that populate just filled.
                        dialog.showCenteredFullWidth();

                        // NOTE: we have to do different things for Positive / Negative based on onclick listener
                        GDVerticalButtonBaseDialog.positiveButton.setOnClickListener(new LoginUserActivity.VerifyPhoneClickListener(activity, maskedEmail, maskedPhone));
                        // This replaces the ActionClickListener that populate put on the negative
                        // button.
                        GDVerticalButtonBaseDialog.negativeButton.setOnClickListener(new LoginUserActivity.SkipVerificationClickListener(activity, dialog));
                    }
                    // Runs on every path, so the fragment closes even while the confirmation
                    // dialog stays open on the activity.
                    LoginVerifyMobileDialogFragment.this.dismiss();
                }
            });
    }
}
