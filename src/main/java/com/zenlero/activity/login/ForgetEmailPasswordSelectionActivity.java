/*
 * Lets the user choose recovery of a forgotten user id or a forgotten password, or cancel. For
 * each choice a setting decides whether the in-app screen opens or a web page is launched, and any
 * other setting value reports an error. Every choice then closes this screen. A tap on the full
 * layout or on Cancel returns RESULT_CANCELED. The screen reports that it needs no session.
 */
package com.zenlero.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.config.ForgotMethodSettings;
import com.config.ForgotMethodType;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.AbstractTitleBar;
import com.zenlero.platform.PlatformInvoker;
import com.zenlero.util.LptUtil;

public class ForgetEmailPasswordSelectionActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setupLayout(LayoutIds.activity_forget_email_password, AbstractTitleBar.HeaderType.DEFAULT);

    // A tap on the full layout acts like the Cancel button.
    findViewById(IdRes.layout_full).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });

    findViewById(IdRes.btn_email).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // IN_APP opens ForgetEmailActivity and WEB opens the recovery page; any other value only
        // reports an error, and finish still runs.
        if (ForgotMethodSettings.forgotUserIdMethod == ForgotMethodType.IN_APP) {
          openActivity(ForgetEmailActivity.class);
        } else if (ForgotMethodSettings.forgotUserIdMethod == ForgotMethodType.WEB) {
          PlatformInvoker.startUrl("https://www.account-portal.example/forgot-userid");
        } else {
          LptUtil.reportError("Illegal value of METHOD_FORGOT_USERID");
        }
        finish();
      }
    });

    findViewById(IdRes.btn_password).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // The same choice as for the email button, but it reads forgotPasswordMethod and opens
        // ForgetPasswordActivity or the password page.
        if (ForgotMethodSettings.forgotPasswordMethod == ForgotMethodType.IN_APP) {
          openActivity(ForgetPasswordActivity.class);
        } else if (ForgotMethodSettings.forgotPasswordMethod == ForgotMethodType.WEB) {
          PlatformInvoker.startUrl("https://www.account-portal.example/forgot-password");
        } else {
          LptUtil.reportError("Illegal value of METHOD_FORGOT_PASSWORD");
        }
        finish();
      }
    });

    findViewById(IdRes.btn_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });
  }

  @Override
  protected final boolean requiresSession() {
    return (false);
  }

}
