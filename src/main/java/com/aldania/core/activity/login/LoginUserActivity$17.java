package com.aldania.core.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * Positive button of the skip-verification confirmation: the user verifies the phone after all,
 * with the masked contacts of the login response.
 */
public class LoginUserActivity$17 implements View.OnClickListener
{
    public final LoginUserActivity this$0;
    public final String maskedEmail;
    public final String maskedPhone;

    public LoginUserActivity$17(LoginUserActivity activity, String maskedEmail, String maskedPhone)
    {
        this$0 = activity;
        this.maskedEmail = maskedEmail;
        this.maskedPhone = maskedPhone;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(this$0, LoginIdentifyVerifyCodeActivity.class);
        intent.putExtra("intent_extra_login_verify_type", "Phone");
        intent.putExtra("enable_quick_balance", this$0.rememberMeSwitch.isChecked());
        intent.putExtra("intent_extra_login_email", maskedEmail);
        intent.putExtra("intent_extra_login_mobile_number", maskedPhone);
        intent.putExtra("intent_extra_login_trusted_device", true);
        intent.putExtra("intent_extra_login_has_login", true);
        this$0.startActivity(intent);
    }
}
