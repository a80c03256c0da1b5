/*
 * Shows the user's first security question after login, sends the typed answer for validation, and
 * finishes login once follow-up data has arrived. onCreate registers the activity with the user
 * data manager, fills in the question, and wires both the title bar's right button and the
 * keyboard action to submitClickListener. Results come back through onServiceEvent on the UI
 * thread and branch on the event code. A failure shows inline text, a toast or a dialog from
 * buildDialog. Acceptance starts a summary refresh and a profile fetch, and completeLoginIfReady
 * counts both completions down before routing onward.
 */
package com.aldania.core.activity.login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginSecurityQuestionActivity extends BaseActivity {
  public ZenleRoTextInput answerInput;
  /**
   * Inner text field of answerInput, looked up by R.id.text_input. Submit reads the answer from
   * it, and a failure that matches none of the known error codes clears it.
   */
  public EditText answerEditText;
  /**
   * First entry of the security question list; its QuestionID is sent with the answer. It stays
   * null when the list is empty.
   */
  public SecurityQuestionFields question;
  public final UserDataManager userDataManager34;
  public TextView errorText;
  public final UserState userState;
  /**
   * Copied from the data manager in onCreate and written into UserState when the remember-me
   * switch is turned on.
   */
  public String userId;
  /**
   * Set only from the "enable_quick_balance" intent extra. On completion it can turn UserState's
   * quick balance on but never turns it off.
   */
  public boolean quickBalance = false;

  public LoginSecurityQuestionActivity() {
    userDataManager34 = CoreServices.getUserDataManager();
    userState = CoreServices.getUserState();
  }
  // waits for both summary and profile calls
  public int pendingCount;
  /**
   * Runs the finish-login steps only once the count reaches zero: it dismisses the progress
   * dialog, applies quick balance if requested, marks the user as having logged in, and hands this
   * activity to the routing manager.
   */
  public synchronized void completeLoginIfReady() {
    if (--pendingCount <= 0) {
      ei.H("login.state.succeeded", null);
      dismissProgressDialog();
      if (quickBalance) {
        userState.setQuickBalance(true);
      }
      userState.setHasEverLoggedIn(true);
      CoreServices.instance.activityRoutingManager.navigateAfterLogin(this, null);
    }
  }
  @Override
  public void showProgressDialog(int resId) {
    // Any existing progress dialog is dismissed first, so repeated submits never stack dialogs.
    dismissProgressDialog();
    progressDialog =  LptProgressDialog.showDialog(this, null, getString(resId), true, false);
  }

  @Override
  public void onServiceEvent(final int eventType, final int eventCode, final Object data) {
    // The handler changes views, so its work is posted to the UI thread. Only event type 10 is
    // handled.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (eventType == 10) {
          switch (eventCode) {
            case 1:
              GdcResponse resp = ((GdcResponse) data);
              HashMap<String, String> logEventParams1 = new HashMap<>();
              logEventParams1.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode(resp)));
              ei.H("login.state.securityq_failed", logEventParams1);
              dismissProgressDialog();
              // Dismisses progress and shows a blocking error built from the response.
              LptNetworkErrorMessage.showBlockingIssueError(LoginSecurityQuestionActivity.this, resp, 110002);
              return;

            case 46:
              ei.H("login.state.securityq_accepted", null);
              // The count is set before either request starts, so each of the two completions is
              // counted exactly once. The progress dialog stays up until both have arrived.
              pendingCount = 2;
              userDataManager34.refreshSummary(LoginSecurityQuestionActivity.this, null, SummaryType.Full);
              userDataManager34.fetchUserProfile(LoginSecurityQuestionActivity.this);
              // the next steps need the summary and profile
              break;
            // Codes 0 and 48 each count one completion toward pendingCount.
            case 0:
              completeLoginIfReady();
              break;
            case 48:
              completeLoginIfReady();
              break;
            case 47:
              // Rejected answer. The error-code checks run in order and the first match wins. The
              // progress dialog is dismissed after whichever branch runs.
              LoginValidateResponse response = (LoginValidateResponse) data;
              HashMap<String, String> logEventParams = new HashMap<>();
              logEventParams.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode(response)));
              ei.H("login.state.securityq_failed", logEventParams);

              if(GdcResponse.findErrorCode((GdcResponse)data, 30116062)) {
                errorText.setText(getString(R.string.login_lock_account));
                errorText.setVisibility(View.VISIBLE);
              } else if (GdcResponse.findErrorCode((GdcResponse)data, 30116068)) {
                  showAlertDialog(2001);
                  errorText.setVisibility(View.GONE);
              } else if (GdcResponse.findErrorCode((GdcResponse)data, 30116065)) {
                // Remaining attempts come from the response. For example, 3 shows the retry text
                // formatted with 3, 1 shows the last-retry text, and 0 or less shows locked dialog
                // 2001 and hides the inline error.
                int maxAttempts = response.AvailableSecurityAnswerAttempts;
                if (maxAttempts <= 0) {
                  showAlertDialog(2001);
                  errorText.setVisibility(View.GONE);
                  ei.H("login.state.reachMaxAnswerTimes", ei.t("FID", CoreServices.getSessionId()));
                } else if (maxAttempts == 1) {
                  errorText.setText(getString(R.string.login_security_question_last_retry));
                  errorText.setVisibility(View.VISIBLE);
                } else {
                  errorText.setText(getString(R.string.login_security_question_retry, maxAttempts));
                  errorText.setVisibility(View.VISIBLE);
                }
              } else {
                // For any other error, a toast shows the login error message and the answer is
                // cleared so the user retypes it.
                LptNetworkErrorMessage.showErrorToast(LoginSecurityQuestionActivity.this, ((GdcResponse)data), LptNetworkErrorMessage.getLoginErrorMessage((GdcResponse)data, LoginSecurityQuestionActivity.this));
                answerEditText.setText("");
              }
              dismissProgressDialog();
              break;
            case 49:
              HashMap<String, String> logEventParams2 = new HashMap<>();
              logEventParams2.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode((GdcResponse)data)));
              ei.H("login.state.securityq_failed", logEventParams2);
              dismissProgressDialog();
              // Same handling as code 1, but with a different blocking-issue id.
              LptNetworkErrorMessage.showBlockingIssueError(LoginSecurityQuestionActivity.this, (GdcResponse)data, 121101);
              break;
            default:
              break;
          }
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_login_security_question);
    if (getIntent().getBooleanExtra("enable_quick_balance", false))
    {
      quickBalance = true;
    }
    final UserDataManager userDataManager = CoreServices.getUserDataManager();
    userDataManager.addListener(this);
    userId = userDataManager.userId;

    // The remember-me row is shown only while the device is not yet remembered.
    if(userState.getRememberDevice())
    {
    	findViewById(R.id.remember_me_layout).setVisibility(View.GONE);
    }
    else
    {
    	findViewById(R.id.remember_me_layout).setVisibility(View.VISIBLE);
    }
    
    titleBar.setTitleAndRightTextOptions(R.string.registration_security_question_title, R.string.next, false, false);
    titleBar.setRightButtonClickListener(submitClickListener);
    findViewById(R.id.txt_forget).setVisibility(View.GONE);

    TextView questionText = (TextView)findViewById(R.id.txt_question);

    ArrayList<SecurityQuestionFields> questionList = userDataManager34.getSecurityQuestions();
    // With no questions, a message is shown and the root activity is relaunched. The rest of setup
    // still runs, and question stays null.
    if (LptUtil.isEmptyList(questionList)) {
      LptUtil.showMessage(this, getResources().getString(R.string.login_00000000));
      RootActivity.relaunchRoot(this, null);
    } else {
      question = questionList.get(0);
      questionText.setText(question.Question());
    }

    answerInput = (ZenleRoTextInput)findViewById(R.id.security_answer);
    answerInput.setHint("answer");
    answerInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    answerEditText = (EditText)answerInput.findViewById(R.id.text_input);
    answerInput.hideLabel();
    answerEditText.requestFocus();

    errorText = (TextView)findViewById(R.id.txt_error);
    errorText.setVisibility(View.GONE);

    // Any editor action, whatever its id, clicks the right button, so submitting from the keyboard
    // takes the same path as tapping Next.
    answerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        titleBar.getRightButton().performClick();
        return true;
      }
    });
    
   // Remember  me
    final CompoundButton rememberMeSwitch = ((CompoundButton)findViewById(R.id.remember_me_switch));
    rememberMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton switch1,
                                   boolean isChecked) {
    	// The flag is written to UserState at once. Turning it on stores userId and turning it off
    	// stores an empty string. Submit reads the flag back at click time.
    	userState.setRememberDevice(isChecked);
        if(isChecked)
        {
        	userState.setUserID(userId);
        }
        else
        {
        	userState.setUserID("");
        }
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the listener added in onCreate so no further events reach this finished activity.
    userDataManager34.listeners.remove(this);
  }

  public final View.OnClickListener submitClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      String answer = answerEditText.getText().toString();
      // A blank or whitespace-only answer shows dialog 1915 and sends nothing. Otherwise the
      // progress dialog is shown and the raw answer goes out with the question id and the remember
      // flag. The outcome arrives in onServiceEvent.
      if (LptUtil.isNullOrWhitespace(answer)) {
        showAlertDialog(1915);
      } else {
        // log the fact that the user pressed Submit to the answer the question.
        ei.H("login.action.securityq_attempted", null);

        showProgressDialog(R.string.dialog_verifying_msg);
        boolean isRemember = CoreServices.getUserState().getRememberDevice();
        UserDataManager userDataManager = userDataManager34;
        userDataManager.loginValidate(
            LoginSecurityQuestionActivity.this,
            question.QuestionID(),
            answer,
            isRemember
            );
        
      }
    }
  };
  @Override
  public Dialog buildDialog(int id)
  {
    // Dialog 2001 cannot be cancelled; its OK button closes it and passes this activity to
    // handleLockedAccount. Dialog 1915's OK button only dismisses it. Any other id returns null.
    switch(id)
    {
      case 2001:
        HoloDialog lockedDialog = new HoloDialog(this);
        lockedDialog.setMessageRes(R.string.dialog_security_answer_failed_locked);
        lockedDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

          @Override
          public void onClick(View v)
          {
            lockedDialog.cancel();
            LptUtil.handleLockedAccount(LoginSecurityQuestionActivity.this);
          }
        });
        lockedDialog.setIconResource(R.drawable.ic_alert_security);
        lockedDialog.setCancelable(false);
        return lockedDialog;

      case 1915:
        HoloDialog noAnswerDialog = new HoloDialog(this);
        noAnswerDialog.setMessageRes(R.string.dialog_security_no_answer);
        noAnswerDialog.setCancelable(false);
        noAnswerDialog.setIconResource(R.drawable.ic_alert_security);
        noAnswerDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

          @Override
          public void onClick(View v)
          {
            noAnswerDialog.dismiss();
          }
        });
        return noAnswerDialog;
    }
    return null;
  }
}
