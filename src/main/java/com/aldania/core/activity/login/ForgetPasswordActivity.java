/*
 * Asks for an email address and the last four SSN digits, checks both and sends a password-reset
 * request, opening a new session first when none is logged in. The Next listener checks the input
 * and either calls resetPassword at once or starts a session whose result of 42 calls it.
 * onServiceResult runs the results on the UI thread: 12 clears the client token and opens the
 * confirmation screen, while 13 and 43 empty both fields and show an error. progressCount and
 * cancelled pair results with the progress dialog, and retried allows one session retry for error
 * 230.
 */
package com.aldania.core.activity.login;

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

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.ResetPasswordPacket;
import com.aldania.core.data.gdc.ResetPasswordRequest;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class ForgetPasswordActivity extends BaseActivity implements ILptServiceListener {

  /**
   * Set after the first error-230 retry and never cleared, so the retry happens at most once for
   * each instance of this activity.
   */
  boolean retried = false;
  SessionManager sessionManager = SessionManager.instance;
  UserDataManager userDataManager = CoreServices.instance.userDataManager;
  /**
   * Set by a cancel of the progress dialog and cleared by the next showProgressDialog, so results
   * that arrive in between are ignored.
   */
  boolean cancelled = false;

  /**
   * Email and last four digits are kept from the Next click, because resetPassword may run later,
   * from the 42 branch.
   */
  String email;
  EditText emailField;
  String ssn;
  EditText ssnField;

  /**
   * Ids passed to showAlertDialog and mapped to their messages by the switch in buildDialog.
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
    setContentView(R.layout.activity_forget_password);
    getContentFrame().setBackgroundResource(0);
    // ALWAYS_HIDDEN keeps the soft keyboard hidden whenever the window gets focus; the
    // hideSoftInputFromWindow call below also hides any keyboard already showing.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    userDataManager.addListener(this);

    titleBar.setTitleAndRightTextOptions(R.string.login_forget_password, R.string.next, false, false);
    titleBar.setRightButtonClickListener(nextClickListener);

    emailField = (EditText) findViewById(R.id.edt_forget_email);
    emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
    // Email length is capped at 50 characters through setMaxLength.
    setMaxLength(emailField, 50);

    ssnField = (EditText) findViewById(R.id.edt_ssn);
    // A number-only keyboard and a four-character limit fit the last four SSN digits.
    ssnField.setInputType(InputType.TYPE_CLASS_NUMBER);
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

      // The email is checked first, and only a valid email lets the digits be checked, so each
      // click shows at most one dialog.
      if (!LptUtil.isValidEmail(email)) {
        showAlertDialog(emailInvalidDialogId);
      } else if (ssn.length() != 4) {
        showAlertDialog(ssnLastFourInvalidDialogId);
      } else {
        if (sessionManager.loggedIn) {
          // With a session already open, the reset goes out at once with no 42 step.
          showProgressDialog(R.string.dialog_reset_msg);
          resetPassword();
        } else {
          showProgressDialog(R.string.dialog_presign_on_msg);
          sessionManager.reset();
          // The built session start (initSession's), which answers 42 or 43 to this listener.
          userDataManager.refresh(ForgetPasswordActivity.this, 1);
        }
      }
    }
  };

  @Override
  public final boolean requiresSession() {
    return (false);
  }

  @Override
  public final Dialog buildDialog(int id) {
    // Ids outside 0 to 4 keep this blank message.
    int messageId = R.string.blank;

    switch (id) {
      case emailInvalidDialogId:
        messageId = R.string.dialog_email_invalid;
        break;
      case phoneInvalidDialogId:
        messageId = R.string.dialog_phone_invalid;
        break;
      case ssnLastFourInvalidDialogId:
        messageId = R.string.dialog_ssn_last_four_invalid;
        break;
      case atLeastOneDialogId:
        messageId = R.string.dialog_at_least_one;
        break;
      case twoTooMuchDialogId:
        messageId = R.string.dialog_two_too_much;
        break;
    }

    HoloDialog dialog = new HoloDialog(this);
    dialog.setMessageRes(messageId);
    dialog.setIconResource(R.drawable.ic_alert_security);
    // The dialog cannot be cancelled, so only the OK button closes it.
    dialog.setCancelable(false);
    dialog.setPositiveButton(R.string.okay, LptUtil.createDismissListener(dialog));
    return dialog;
  }

  /**
   * The reset request with the email and the four digits, sent as the built managers send
   * packets; it answers 12 or 13.
   */
  private void resetPassword() {
    ResetPasswordRequest request = new ResetPasswordRequest();
    // UserID holds the typed email and Last4 holds the four digits.
    request.UserID = email;
    request.Last4 = ssn;
    userDataManager.request(this, new ResetPasswordPacket(userDataManager.session, request), 12, 13);
  }

  /**
   * Replaces every filter on the field with a single length limit, so a field passed here keeps no
   * other filter.
   */
  private static void setMaxLength(EditText field, int maxLength) {
    InputFilter[] filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(maxLength);
    field.setFilters(filters);
  }

  private int progressCount;
  @Override
  public final void showProgressDialog(int messageId) {
    /* This is used so if a stray dismiss gets sent the progress dialog won't be cancelled. */
     progressCount++;
    cancelled = false;

    // Each call builds a new dialog and replaces the reference, so dismissProgressDialog acts on
    // the latest one only.
    progressDialog = LptProgressDialog.showDialog(this, getResources().getString(R.string.blank), getString(messageId), true, true);
    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        cancelled = true;
        // A cancel resets the count, so the next show starts again from 1.
        progressCount = 0;
      }
    });
  }

  @Override
  public final void dismissProgressDialog() {
    /* This is used so if a stray dismiss gets sent the progress dialog won't be cancelled. */
    progressCount--;
    // With an extra hide the count drops below zero and stays there, so later dialogs are not
    // closed by dismissProgressDialog.
    if(progressCount == 0 && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public final void onServiceResult(final int type, final int typeId, final Object object) {
    // Posted to the UI thread because the handling touches fields, dialogs and activity
    // navigation.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Results of other types, and results after the user cancels until the next progress
        // dialog, are dropped, and the progress dialog is left as it is.
        if (type == 10 && !cancelled) {
          switch (typeId) {
            case 42:
              // The session is ready, so the saved input is sent; the dialog stays open until the
              // 12 or 13 result dismisses it.
              resetPassword();
              break;

            case 43:
              GdcResponse gdcResponse = (GdcResponse) object;
              /* Error 230 gets one more session request before the error is shown. */
              if (!retried && GdcResponse.findErrorCode(gdcResponse, 230)) {
                sessionManager.reset();
                userDataManager.refresh(ForgetPasswordActivity.this, 1);
                retried = true;
              } else {
                // Either a retry was already made or the error is not 230: the dialog closes, both
                // fields are emptied and the generic error is shown.
                dismissProgressDialog();
                if (emailField != null) { emailField.setText(R.string.blank); }
                if (ssnField != null) { ssnField.setText(R.string.blank); }
                LptNetworkErrorMessage.showGenericError(ForgetPasswordActivity.this, (GdcResponse) object);
              }
              break;

            case 12:
              dismissProgressDialog();
              // After a successful reset the client token is set to null before the confirmation
              // screen opens.
              CoreServices.instance.userState.setClientToken(null);
              Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordConfirmActivity.class);
              startActivity(intent);

              // finish takes this screen off the back stack, so Back does not return to the filled
              // form.
              finish();
              break;

            case 13:
              dismissProgressDialog();

              // With a null response or Response the generic message is used; otherwise the
              // default reset message applies unless one of six codes matches, checked in order,
              // and the first match wins.
              int errorDialogId = R.string.generic_error_msg;
              GdcResponse response = (GdcResponse)object;
              if (response != null && response.Response != null) {
                errorDialogId = R.string.password_reset_00000000;
                if (GdcResponse.findErrorCode(response, 30116033)) {
                  errorDialogId = R.string.password_reset_30116033;
                } else if (GdcResponse.findErrorCode(response, 30116036)) {
                  errorDialogId = R.string.password_reset_30116036;
                } else if (GdcResponse.findErrorCode(response, 3011648)) {
                  errorDialogId = R.string.password_reset_3011648;
                } else if (GdcResponse.findErrorCode(response, 30310002)) {
                  errorDialogId = R.string.password_reset_30310002;
                } else if (GdcResponse.findErrorCode(response, 30116053)) {
                  errorDialogId = R.string.password_reset_30116053;
                } else if (GdcResponse.findErrorCode(response, 30116054)) {
                  errorDialogId = R.string.password_reset_30116054;
                }
              }

              // The error is shown first and the fields are then emptied, so the user enters both
              // values again.
              LptNetworkErrorMessage.showErrorMessage(ForgetPasswordActivity.this, (GdcResponse)object, getString(errorDialogId));
              if (emailField != null) { emailField.setText(R.string.blank); }
              if (ssnField != null) { ssnField.setText(R.string.blank); }
              break;

            default:
              break;
          }
        }
      }
    });
  }

}
