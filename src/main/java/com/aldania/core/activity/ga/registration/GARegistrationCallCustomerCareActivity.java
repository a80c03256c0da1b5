/*
 * Shows a dialog that cannot be dismissed, offering a call to customer care, with up to two
 * message lines taken from resource ids in the launching intent. Both buttons reset the shared
 * registration state, relaunch the root activity and finish this screen. The call button also
 * opens the phone dialer. The dialog is built in onResume, and the screen reports that it needs no
 * session.
 */
package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;

public class GARegistrationCallCustomerCareActivity
  extends BaseActivity
{
  /**
   * A value of 0 means no resource, and the matching message line is left out of the dialog.
   */
  public int errorTitleRes = 0;
  public int errorTextRes = 0;
  public int cancelTextRes = 0;
  public boolean titleBold = false;
  public boolean textBold = false;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The no-title feature is requested after super.onCreate and before any content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.errorTitleRes = getIntent().getIntExtra("registration_error_1", 0);
    this.errorTextRes = getIntent().getIntExtra("registration_error_2", 0);
    this.titleBold = getIntent().getBooleanExtra("registration_title_bold", false);
    this.textBold = getIntent().getBooleanExtra("registration_text_bold", false);
    // When the caller gives no cancel label, the cancel_caps string is used.
    this.cancelTextRes = getIntent().getIntExtra("registration_failed_cancel", R.string.cancel_caps);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Built on every resume, so each return to this screen creates and shows a new dialog.
    final HoloDialog callDialog = new HoloDialog(this);
    callDialog.setIconResource(R.drawable.ic_pop_call);
    TextView messageView;
    if (this.errorTitleRes != 0)
    {
      callDialog.setMessageRes(this.errorTitleRes);
      messageView = callDialog.messageText;
      messageView.setGravity(Gravity.CENTER_HORIZONTAL);
      if (this.titleBold) {
        UpgradeFont.setBoldFont(this, messageView);
      }
    }
    if (this.errorTextRes != 0)
    {
      callDialog.setMessage2Res(this.errorTextRes);
      messageView = callDialog.messageText2;
      messageView.setGravity(Gravity.CENTER_HORIZONTAL);
      if (this.textBold) {
        UpgradeFont.setBoldFont(this, messageView);
      }
    }
    // With back and outside touches both disabled, the two buttons are the only way out of the
    // dialog.
    callDialog.setCancelable(false);
    callDialog.setCanceledOnTouchOutside(false);
    callDialog.setPositiveButton(R.string.call_caps, new View.OnClickListener()
    {
      public void onClick(View v)
      {
        callDialog.dismiss();
        // Registration state is reset before relaunching the root, so the root does not start with
        // the abandoned registration data.
        CoreServices.instance.registrationDataManager.resetState();
        RootActivity.relaunchRoot(GARegistrationCallCustomerCareActivity.this, null);
        Uri uri = Uri.parse("tel:+15555550100");
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, and no call permission is needed.
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        GARegistrationCallCustomerCareActivity.this.startActivity(intent);
        GARegistrationCallCustomerCareActivity.this.finish();
      }
    });
    callDialog.setNegativeButton(this.cancelTextRes, new View.OnClickListener()
    {
      public void onClick(View v)
      {
        callDialog.dismiss();
        CoreServices.instance.registrationDataManager.resetState();
        RootActivity.relaunchRoot(GARegistrationCallCustomerCareActivity.this, null);
        GARegistrationCallCustomerCareActivity.this.finish();
      }
    });
    callDialog.show();
  }
  
  @Override
  public boolean requiresSession()
  {
    return false;
  }
}
