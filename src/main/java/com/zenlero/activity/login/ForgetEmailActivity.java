package com.zenlero.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.extension.SocialSecurityNumberFormattingTextWatcher;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

/**
 * Recovers a username from a full SSN. With no session it first requests one, and the session
 * result (typeId 42) then sends the recovery request.
 */
public class ForgetEmailActivity extends BaseActivity implements ILptServiceListener {

  /**
   * Guards the error-230 path so a new session is requested at most once per activity instance.
   */
  boolean retried = false;
  SessionManager sessionManager = SessionManager.getInstance();
  UserDataManager userDataManager = CoreServices.instance.userDataManager;
  /**
   * Set when the user cancels the progress dialog; any later service result is then ignored.
   */
  boolean cancelled = false;

  String ssn;
  EditText ssnField;

  private final int ssnInvalidDialogId = 6;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(LayoutIds.activity_forget_email);
    getContentFrame().setBackgroundResource(0);

    userDataManager.addListener(this);

    titleBar.setTitles(StringRes.login_forget_email, StringRes.next, false);
    titleBar.setRightButtonClickListener(nextClickListener);

    ssnField = (EditText) findViewById(IdRes.edt_forget_email_ssn);
    ssnField.setInputType(InputType.TYPE_CLASS_PHONE);
    // Length 11 is a nine-digit number plus two dashes, the exact length the next button accepts.
    ssnField.setFilters(new InputFilter[]{ssnInputFilter, new InputFilter.LengthFilter(11)});
    ssnField.addTextChangedListener(new SocialSecurityNumberFormattingTextWatcher());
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
      ssn = ssnField.getText().toString();
      // Only the length is checked here, so an input of eleven dashes would pass.
      if (ssn.length() != 11) {
        presentDialog(ssnInvalidDialogId);
      } else {
        if (sessionManager.isLoggedIn()) {
          showProgressDialog(StringRes.dialog_recover_username_msg);
          userDataManager.recoverUsername(ForgetEmailActivity.this, ssn);
        } else {
          showProgressDialog(StringRes.dialog_presign_on_msg);
          // The session is reset before a new one is requested, so no earlier session state
          // carries into this request.
          sessionManager.reset();
          userDataManager.requestSession(ForgetEmailActivity.this);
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
      case ssnInvalidDialogId:
        messageId = StringRes.dialog_ssn_invalid;
        break;
    }
    HoloDialog dialog = new HoloDialog(this);
    dialog.setMessageRes(messageId);
    dialog.setCancelable(false);
    dialog.setIconRes(DrawableResources.ic_alert_security);
    dialog.setPositiveButton(StringRes.okay, LptUtil.dismissOnClick(dialog));
    return dialog;
  }

  /* Keeps the input as typed if it contains a digit or a dash, otherwise drops it. */
  private InputFilter ssnInputFilter = new InputFilter() {
    @Override
    public final CharSequence filter(CharSequence sequence, int start, int end, Spanned spanned, int dStart, int dEnd) {
      for (int i = start; i < end; i++) {
        if (Character.isDigit(sequence.charAt(i)) || sequence.charAt(i) == '-') {
          return (null);
        }
      }
      return ("");
    }
  };

  private int progressCount;
  @Override
  public final void showProgressDialog(int messageId) {
    /* This is used so if a stray dismiss gets sent the progress dialog won't be cancelled. */
     progressCount++;

    progressDialog = LptProgressDialog.showDialog(this, "", getString(messageId), true, new DialogInterface.OnCancelListener() {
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
    // Service results may arrive off the UI thread, so all handling runs on the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (type == 10 && !cancelled) {
          switch (typeId) {
            case 42:
                            // A session now exists, so the recovery request that waited for it is
                            // sent with the SSN kept from the click.
                            userDataManager.recoverUsername(ForgetEmailActivity.this, ssn);
              break;

            case 26:
              hideProgressDialog();
              Intent intent = new Intent(ForgetEmailActivity.this, ResetPasswordConfirmActivity.class);
              // The flag tells the confirm screen that this is the username flow, not the password
              // flow.
              intent.putExtra("forget_email_done", true);
              startActivity(intent);

              finish();
              break;

            case 43:
              GdcResponse gdcResponse = (GdcResponse) object;
              /* Error 230 gets one more session request before the error is shown. */
              if (!retried && GdcResponse.findErrorCode(gdcResponse, 230)) {
                sessionManager.reset();
                userDataManager.requestSession(ForgetEmailActivity.this);
                retried = true;
              } else {
                hideProgressDialog();
                if (ssnField != null) { ssnField.setText(StringRes.blank); }
                LptNetworkErrorMessage.showError(ForgetEmailActivity.this, (GdcResponse) object);
              }
              break;

            case 27:
              hideProgressDialog();

              int errorDialogId = StringRes.generic_error_msg;
              GdcResponse response = (GdcResponse)object;
              // A response with no Response body gets the generic message. Any other failure gets
              // the specific text for a known code, or the default forgot-username text otherwise.
              if (response != null && response.Response != null) {
                errorDialogId = StringRes.forgot_username_00000000;
                if (GdcResponse.findErrorCode(response, 30116043)) {
                  errorDialogId = StringRes.forgot_username_30116043;
                } else if (GdcResponse.findErrorCode(response, 30116044)) {
                  errorDialogId = StringRes.forgot_username_30116044;
                } else if (GdcResponse.findErrorCode(response, 30116045)) {
                  errorDialogId = StringRes.forgot_username_30116045;
                }
              }

              LptNetworkErrorMessage.showErrorMessage(ForgetEmailActivity.this, (GdcResponse)object, getString(errorDialogId));
              // The SSN field is cleared after each failure, so the number must be typed again.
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
