package com.zenlero.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

/**
 * Starts a password reset from an email address and the last four SSN digits. It first requests a
 * session when there is none, and the session result then sends the reset.
 */
public class ForgetPasswordActivity extends BaseActivity implements ILptServiceListener {

  boolean retried = false;
  SessionManager sessionManager = SessionManager.getInstance();
  UserDataManager userDataManager = CoreServices.instance.userDataManager;
  boolean cancelled = false;

  String email;
  EditText emailField;
  String ssn;
  EditText ssnField;

  /**
   * These ids are the switch keys in createDialog. The phone and count dialogs are never requested
   * in the code here.
   */
  private final int emailInvalidDialogId = 0;
  private final int phoneInvalidDialogId = 1;
  private final int ssnLastFourInvalidDialogId = 2;
  private final int atLeastOneDialogId = 3;
  private final int twoTooMuchDialogId = 4;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(LayoutIds.activity_forget_password);
    getContentFrame().setBackgroundResource(0);
    // The keyboard stays hidden on entry, and the explicit hide below repeats this after the
    // fields are set up.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    userDataManager.addListener(this);

    titleBar.setTitles(StringRes.login_forget_password, StringRes.next, false);
    titleBar.setRightButtonClickListener(nextClickListener);

    emailField = (EditText) findViewById(IdRes.edt_forget_email);
    emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
    // setMaxLength replaces all of a field's filters, so the 50-character limit is the email
    // field's only filter.
    setMaxLength(emailField, 50);

    ssnField = (EditText) findViewById(IdRes.edt_ssn);
    ssnField.setInputType(InputType.TYPE_CLASS_NUMBER);
    // The limit of four matches the four-digit check in the click handler.
    setMaxLength(ssnField, 4);

    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
  }

  @Override
  public void onDestroy() {
    if(userDataManager != null) {
      userDataManager.removeListener(this);
    }
    super.onDestroy();
  }

  private View.OnClickListener nextClickListener = new View.OnClickListener() {
    @Override
    public final void onClick(View view) {
      email = emailField.getText().toString();
      ssn = ssnField.getText().toString();

      // The email is checked first, so a bad email and a bad SSN together show only the email
      // message.
      if (!LptUtil.isValidEmail(email)) {
        presentDialog(emailInvalidDialogId);
      } else if (ssn.length() != 4) {
        presentDialog(ssnLastFourInvalidDialogId);
      } else {
        if (sessionManager.isLoggedIn()) {
          showProgressDialog(StringRes.dialog_reset_msg);
          userDataManager.resetPassword(ForgetPasswordActivity.this, email, ssn);
        } else {
          showProgressDialog(StringRes.dialog_presign_on_msg);
          sessionManager.reset();
          userDataManager.requestSession(ForgetPasswordActivity.this);
        }
      }
    }
  };

  @Override
  protected final boolean requiresSession() {
    return (false);
  }

  @Override
  protected final Dialog createDialog(int id) {
    int messageId = StringRes.blank;

    switch (id) {
      case emailInvalidDialogId:
        messageId = StringRes.dialog_email_invalid;
        break;
      case phoneInvalidDialogId:
        messageId = StringRes.dialog_phone_invalid;
        break;
      case ssnLastFourInvalidDialogId:
        messageId = StringRes.dialog_ssn_last_four_invalid;
        break;
      case atLeastOneDialogId:
        messageId = StringRes.dialog_at_least_one;
        break;
      case twoTooMuchDialogId:
        messageId = StringRes.dialog_two_too_much;
        break;
    }

    HoloDialog dialog = new HoloDialog(this);
    dialog.setMessageRes(messageId);
    dialog.setIconRes(DrawableResources.ic_alert_security);
    dialog.setCancelable(false);
    dialog.setPositiveButton(StringRes.okay, LptUtil.dismissOnClick(dialog));
    return dialog;
  }

  private static void setMaxLength(EditText field, int maxLength) {
    InputFilter[] filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(maxLength);
    // Any filters set earlier on the field are discarded.
    field.setFilters(filters);
  }

  private int progressCount;
  @Override
  public final void showProgressDialog(int messageId) {
    /* This is used so if a stray dismiss gets sent the progress dialog won't be cancelled. */
     progressCount++;

    progressDialog = LptProgressDialog.showDialog(this, getResources().getString(StringRes.blank), getString(messageId), true, new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        cancelled = true;
      }
    });
  }

  @Override
  public final void hideProgressDialog() {
    /* This is used so if a stray dismiss gets sent the progress dialog won't be cancelled. */
    progressCount--;
    // With an extra hide the count drops below zero and stays there, so later dialogs are not
    // closed by hideProgressDialog.
    if(progressCount == 0 && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public final void onServiceResult(final int type, final int typeId, final Object object) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Results of other types, and all results after the user cancels, are dropped, and the
        // progress dialog is left as it is.
        if (type == 10 && !cancelled) {
          switch (typeId) {
            case 42:
              // The session is ready, so the reset waiting on it is sent with the email and digits
              // kept from the click.
              userDataManager.resetPassword(ForgetPasswordActivity.this, email, ssn);
              break;

            case 43:
              GdcResponse gdcResponse = (GdcResponse) object;
              /* Error 230 gets one more session request before the error is shown. */
              if (!retried && GdcResponse.findErrorCode(gdcResponse, 230)) {
                sessionManager.reset();
                userDataManager.requestSession(ForgetPasswordActivity.this);
                retried = true;
              } else {
                hideProgressDialog();
                if (emailField != null) { emailField.setText(StringRes.blank); }
                if (ssnField != null) { ssnField.setText(StringRes.blank); }
                LptNetworkErrorMessage.showError(ForgetPasswordActivity.this, (GdcResponse) object);
              }
              break;

            case 12:
              hideProgressDialog();
              // The client token is cleared after a successful reset, so later calls do not reuse
              // this session's token.
              CoreServices.instance.gdcClient.setClientToken(null);
              Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordConfirmActivity.class);
              startActivity(intent);

              finish();
              break;

            case 13:
              hideProgressDialog();

              int errorDialogId = StringRes.generic_error_msg;
              GdcResponse response = (GdcResponse)object;
              // A null response or missing body shows the generic message. Otherwise the first
              // listed code that matches picks the message, and the default password-reset text is
              // used when none match.
              if (response != null && response.Response != null) {
                errorDialogId = StringRes.password_reset_00000000;
                if (GdcResponse.findErrorCode(response, 30116033)) {
                  errorDialogId = StringRes.password_reset_30116033;
                } else if (GdcResponse.findErrorCode(response, 30116036)) {
                  errorDialogId = StringRes.password_reset_30116036;
                } else if (GdcResponse.findErrorCode(response, 3011648)) {
                  errorDialogId = StringRes.password_reset_3011648;
                } else if (GdcResponse.findErrorCode(response, 30310002)) {
                  errorDialogId = StringRes.password_reset_30310002;
                } else if (GdcResponse.findErrorCode(response, 30116053)) {
                  errorDialogId = StringRes.password_reset_30116053;
                } else if (GdcResponse.findErrorCode(response, 30116054)) {
                  errorDialogId = StringRes.password_reset_30116054;
                }
              }

              LptNetworkErrorMessage.showErrorMessage(ForgetPasswordActivity.this, (GdcResponse)object, getString(errorDialogId));
              // Both fields are cleared after a failed reset, so the user enters them again.
              if (emailField != null) { emailField.setText(StringRes.blank); }
              if (ssnField != null) { ssnField.setText(StringRes.blank); }
              break;

            default:
              break;
          }
        }
      }
    });
  }

}
