/*
 * Collects a dash-formatted SSN, checks its length and asks the user data manager to recover the
 * username, opening a new session first when none is logged in. Requests go out through
 * userDataManager, and every result comes back through onServiceResult, which is handed over to
 * the UI thread. A session result of 42 sends the recovery request, 26 moves on to the
 * confirmation screen, and 27 or 43 clear the field and show an error. The progressCount and
 * cancelled fields tie each result to the progress dialog that is showing, and retried limits the
 * error-230 session retry to one.
 */
package com.aldania.core.activity.login;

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

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.extension.SocialSecurityNumberFormattingTextWatcher;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.UsernameRecoveryPacket;
import com.aldania.core.data.gdc.UsernameRecoveryRequest;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class ForgetEmailActivity extends BaseActivity implements ILptServiceListener {

  /**
   * Set after the first error-230 session retry and never cleared, so that retry happens at most
   * once for each instance of this activity.
   */
  boolean retried = false;
  SessionManager sessionManager = SessionManager.instance;
  /**
   * Registered as a listener in onCreate and removed in onDestroy, so onServiceResult receives its
   * results only while the activity exists.
   */
  UserDataManager userDataManager = CoreServices.instance.userDataManager;
  /**
   * Set when the user cancels the progress dialog; later service results are then ignored until
   * a new progress dialog is shown.
   */
  boolean cancelled = false;

  /**
   * Kept from the Next click so the 42 branch of onServiceResult can send the recovery request
   * once the session is ready.
   */
  String ssn;
  EditText ssnField;

  /**
   * Passed to showAlertDialog and mapped back to the invalid-SSN message in buildDialog.
   */
  private final int ssnInvalidDialogId = 6;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Android only accepts window features that are requested before content is set, so this comes
    // before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_forget_email);
    getContentFrame().setBackgroundResource(0);

    userDataManager.addListener(this);

    titleBar.setTitleAndRightTextOptions(R.string.login_forget_email, R.string.next, false, false);
    titleBar.setRightButtonClickListener(nextClickListener);

    ssnField = (EditText) findViewById(R.id.edt_forget_email_ssn);
    ssnField.setInputType(InputType.TYPE_CLASS_PHONE);
    // The character filter runs before the length limit; 11 fits nine digits and two dashes, as in
    // 123-45-6789.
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
      // Only the length is checked: "123-45-6789" passes, while "12345678" shows the invalid
      // dialog.
      if (ssn.length() != 11) {
        showAlertDialog(ssnInvalidDialogId);
      } else {
        if (sessionManager.loggedIn) {
          showProgressDialog(R.string.dialog_recover_username_msg);
          // The ids 26 and 27 come back as typeId in onServiceResult, where 26 opens the
          // confirmation screen and 27 shows a mapped error.
          userDataManager.request(ForgetEmailActivity.this, new UsernameRecoveryPacket(userDataManager.session, new UsernameRecoveryRequest(ssn)), 26, 27);
        } else {
          showProgressDialog(R.string.dialog_presign_on_msg);
          sessionManager.reset();
          // The built session start (initSession's), which answers 42 or 43 to this listener.
          userDataManager.refresh(ForgetEmailActivity.this, 1);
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
    // Any id other than ssnInvalidDialogId leaves this blank message.
    int messageId = R.string.blank;

    switch (id) {
      case ssnInvalidDialogId:
        messageId = R.string.dialog_ssn_invalid;
        break;
    }
    HoloDialog dialog = new HoloDialog(this);
    dialog.setMessageRes(messageId);
    // The dialog cannot be cancelled, so only the OK button closes it.
    dialog.setCancelable(false);
    dialog.setIconResource(R.drawable.ic_alert_security);
    dialog.setPositiveButton(R.string.okay, LptUtil.createDismissListener(dialog));
    return dialog;
  }

  /* Keeps the input as typed if it contains a digit or a dash, otherwise drops it. */
  private InputFilter ssnInputFilter = new InputFilter() {
    @Override
    public final CharSequence filter(CharSequence sequence, int start, int end, Spanned spanned, int dStart, int dEnd) {
      // A run is kept whole if any one of its characters passes, so a pasted "a1" stays as "a1",
      // while "ab" is dropped.
      for (int i = start; i < end; i++) {
        if (Character.isDigit(sequence.charAt(i)) || sequence.charAt(i) == '-') {
          return (null);
        }
      }
      return ("");
    }
  };

  /**
   * Counts shows minus dismisses. With one show at 1, a 42 result sends its request without a new
   * show, and a 26 result then brings the count to 0 and closes the dialog.
   */
  private int progressCount;
  @Override
  public final void showProgressDialog(int messageId) {
    /* This is used so if a stray dismiss gets sent the progress dialog won't be cancelled. */
     progressCount++;
    // Clearing the flag lets onServiceResult handle results again for the new request.
    cancelled = false;

    // The reference is replaced on each call, so dismissProgressDialog acts only on the latest
    // dialog.
    progressDialog = LptProgressDialog.showDialog(this, "", getString(messageId), true, true);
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
    // The work is posted to the UI thread because it touches views, dialogs and activity
    // navigation.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Other result types, and any result after a cancel, are dropped and leave the progress
        // dialog as it is.
        if (type == 10 && !cancelled) {
          switch (typeId) {
            case 42:
                            // The progress dialog stays open and its count is unchanged, because
                            // the 26 or 27 result that follows dismisses it.
                            userDataManager.request(ForgetEmailActivity.this, new UsernameRecoveryPacket(userDataManager.session, new UsernameRecoveryRequest(ssn)), 26, 27);
              break;

            case 26:
              dismissProgressDialog();
              Intent intent = new Intent(ForgetEmailActivity.this, ResetPasswordConfirmActivity.class);
              // The confirmation screen gets a true flag under "forget_email_done"; finish then
              // takes this screen off the back stack.
              intent.putExtra("forget_email_done", true);
              startActivity(intent);

              finish();
              break;

            case 43:
              GdcResponse gdcResponse = (GdcResponse) object;
              /* Error 230 gets one more session request before the error is shown. */
              if (!retried && GdcResponse.findErrorCode(gdcResponse, 230)) {
                sessionManager.reset();
                userDataManager.refresh(ForgetEmailActivity.this, 1);
                retried = true;
              } else {
                dismissProgressDialog();
                if (ssnField != null) { ssnField.setText(R.string.blank); }
                LptNetworkErrorMessage.showGenericError(ForgetEmailActivity.this, (GdcResponse) object);
              }
              break;

            case 27:
              dismissProgressDialog();

              // With a null response or Response the generic message is used; otherwise the
              // default recovery message applies unless one of three codes matches, and the first
              // match in order wins.
              int errorDialogId = R.string.generic_error_msg;
              GdcResponse response = (GdcResponse)object;
              if (response != null && response.Response != null) {
                errorDialogId = R.string.forgot_username_00000000;
                if (GdcResponse.findErrorCode(response, 30116043)) {
                  errorDialogId = R.string.forgot_username_30116043;
                } else if (GdcResponse.findErrorCode(response, 30116044)) {
                  errorDialogId = R.string.forgot_username_30116044;
                } else if (GdcResponse.findErrorCode(response, 30116045)) {
                  errorDialogId = R.string.forgot_username_30116045;
                }
              }

              // The response and the chosen text go together to the error display, and the SSN
              // field is then emptied for a new try.
              LptNetworkErrorMessage.showErrorMessage(ForgetEmailActivity.this, (GdcResponse)object, getString(errorDialogId));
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
