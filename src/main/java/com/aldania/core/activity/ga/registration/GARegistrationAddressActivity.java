/*
 * Lets the user enter or confirm a postal address in an EditAddressFragment. It then either
 * forwards the address to GARegistrationQASActivity during registration or returns it to the
 * caller as a result. Intent extras choose the mode: registration flow, whether edits must pass
 * through that screen, and whether the password must be confirmed first. The title bar button
 * validates the form and calls submitAddress, which checks these gates in order and starts a
 * screen for result at the first one not yet met. onActivityResult records each outcome and calls
 * submitAddress again. A shared ValidateWatcher on all five inputs marks the address as edited and
 * unchecked on every change.
 */
package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.settings.VerifyPasswordActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.fragment.EditAddressFragment;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class GARegistrationAddressActivity
  extends RegistrationBaseActivity
{
  /**
   * Set by ValidateWatcher on any text change. With validateAddress and qasDone it decides whether
   * submitAddress sends the address to the check screen.
   */
  public boolean addressEdited;
  public EditAddressFragment addressFragment = null;
  public RegistrationDataManager dataManager;
  public boolean passwordVerification;
  /**
   * Set from the request code 2 result. Edits do not clear it, so once confirmed the password is
   * not asked for again in this activity.
   */
  public boolean passwordVerified = false;
  /**
   * True only after the check screen returned RESULT_OK, and cleared by any later edit so a
   * changed address is checked again.
   */
  public boolean qasDone;
  public boolean registrationMode;
  public boolean validateAddress;
  
  public GARegistrationAddressActivity()
  {
    System.currentTimeMillis();
  }
  
  /**
   * Copies an intent's address extras into the fragment. It needs addressFragment, so it works
   * only after onCreate has found the fragment. A null intent is logged and passed to ei.G, and
   * the fields stay as they are.
   */
  public final void setupAddress(Intent data)
  {
    if (data == null)
    {
      Logging.e("No data to set in setupAddress!");
      ei.G("No data to set in setupAddress!", new NullPointerException("ERROR_SETUP_ADDRESS_WITHOUT_INTENT"));
      return;
    }
    this.addressFragment.loadFromIntent(data);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the address check screen and 2 is password verification; any other code is
    // ignored. Each successful result calls submitAddress again so the next gate is checked.
    if (requestCode != 1)
    {
      if (requestCode != 2) {
        return;
      }
    }
    else
    {
      if (resultCode == RESULT_OK)
      {
        // qasDone is set after the load: if filling the fields changes their text, the watchers
        // clear qasDone, and setting it first would be undone.
        setupAddress(data);
        this.qasDone = true;
        submitAddress();
        return;
      }
      // A cancelled check still loads whatever address came back. With no data the fields stay
      // unchanged, and the address must pass the check again on the next submit.
      setupAddress(data);
      this.qasDone = false;
      return;
    }
    // From here only request code 2 is handled; a non-OK result just leaves passwordVerified false
    // until the user submits again.
    if (resultCode != RESULT_OK)
    {
      this.passwordVerified = false;
      return;
    }
    this.passwordVerified = true;
    submitAddress();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    if (!this.registrationMode) {
      startCountDown(-1L);
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ga_registration_address);
    Intent intent = getIntent();
    // All three modes come from the launching intent and default to false when the extra is
    // absent.
    this.registrationMode = intent.getBooleanExtra("address_registration", false);
    int titleRes = intent.getIntExtra("address_screen_title", R.string.registration_address_verify);
    this.titleBar.setTitleAndRightTextOptions(titleRes, R.string.continue_str, false, !this.registrationMode);
    this.passwordVerification = intent.getBooleanExtra("password_verification", false);
    this.validateAddress = intent.getBooleanExtra("address_validate", false);
    this.dataManager = CoreServices.instance.registrationDataManager;
    Intent addressIntent = getIntent();
    EditAddressFragment fragment = (EditAddressFragment)getSupportFragmentManager().findFragmentById(R.id.address_fragment);
    this.addressFragment = fragment;
    // One watcher instance serves all five inputs, so an edit to any field has the same effect on
    // the flags.
    ValidateWatcher watcher = new ValidateWatcher();
    fragment.street1Input.addTextWatcher(watcher);
    fragment.street2Input.addTextWatcher(watcher);
    fragment.cityInput.addTextWatcher(watcher);
    fragment.stateInput.addTextWatcher(watcher);
    fragment.zipInput.addTextWatcher(watcher);
    boolean isBusiness = addressIntent.getBooleanExtra("address_business", false);
    TextView infoText = (TextView)findViewById(R.id.address_info_txt);
    if (isBusiness) {
      infoText.setText(R.string.registration_address_business_prompt);
    } else if (LptUtil.isNullOrEmpty(infoText.getText().toString())) {
      infoText.setText(R.string.registration_address_please_verify);
    }
    if (!this.registrationMode)
    {
      findViewById(R.id.layout_inside_bg).setBackground(null);
      findViewById(R.id.layout_bg).setBackgroundResource(R.drawable.a_background_main);
      infoText.setTextAppearance(this, R.style.TextSmall_Grey);
    }
    this.titleBar.setRightButtonClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // validateForm returns -1 for a valid form, otherwise a string resource id. Only the
        // unsupported-state result gets a dialog in this listener.
        int messageRes = GARegistrationAddressActivity.this.addressFragment.validateForm();
        if (messageRes == -1)
        {
          GARegistrationAddressActivity.this.submitAddress();
          return;
        }
        if (messageRes == R.string.validation_unsupported_state_long)
        {
          // The dialog cannot be cancelled, so the user must choose between leaving registration
          // and dismissing it to change the state.
          final HoloDialog dialog = new HoloDialog(GARegistrationAddressActivity.this);
          dialog.setMessageRes(messageRes);
          dialog.setCancelable(false);
          dialog.setIconResource(R.drawable.ic_alert);
          dialog.setNegativeButton(R.string.dialog_exit_registration, new View.OnClickListener()
          {
            public void onClick(View v)
            {
              GARegistrationAddressActivity.this.exitRegistration(GARegistrationAddressActivity.this.dataManager, true);
            }
          });
          dialog.setPositiveButton(R.string.dialog_edit_address, new View.OnClickListener()
          {
            public void onClick(View v)
            {
              dialog.dismiss();
            }
          });
          dialog.show();
        }
      }
    });
    // Fields are filled after the watchers are attached, so if loading changes their text the
    // address counts as edited.
    setupAddress(addressIntent);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  /**
   * Gates run in order: registration mode, then address check, then password. Example with
   * validateAddress and passwordVerification true after an edit: the first call opens the check
   * screen (code 1); OK sets qasDone and calls again, which opens password verification (code 2);
   * OK sets passwordVerified and the third call returns the address.
   */
  public final void submitAddress()
  {
    Intent intent;
    String street1;
    String street2;
    String city;
    String state;
    String zip;
    // In registration mode the address goes straight on to the check screen without expecting a
    // result; the validate and password flags are not consulted.
    if (this.registrationMode)
    {
      street1 = this.addressFragment.getStreet1Text();
      street2 = this.addressFragment.getStreet2Text();
      city = this.addressFragment.getCityText();
      state = this.addressFragment.getStateText();
      zip = this.addressFragment.getZipText();
      intent = new Intent(this, GARegistrationQASActivity.class);
      intent.putExtra("address_street", street1);
      intent.putExtra("address_street_2", street2);
      intent.putExtra("address_city", city);
      intent.putExtra("address_state", state);
      intent.putExtra("address_zip", zip);
      intent.putExtra("address_registration", true);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      exitRegistration(null, false);
      return;
    }
    // Skipped when validation is off, the fields were not edited, or the current text already
    // passed the check.
    if ((this.validateAddress) && (this.addressEdited) && (!this.qasDone))
    {
      intent = new Intent(this, GARegistrationQASActivity.class);
      street1 = this.addressFragment.getStreet1Text();
      street2 = this.addressFragment.getStreet2Text();
      city = this.addressFragment.getCityText();
      state = this.addressFragment.getStateText();
      zip = this.addressFragment.getZipText();
      intent.putExtra("address_street", street1);
      intent.putExtra("address_street_2", street2);
      intent.putExtra("address_city", city);
      intent.putExtra("address_state", state);
      intent.putExtra("address_zip", zip);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivityForResult(intent, 1);
      return;
    }
    if ((this.passwordVerification) && (!this.passwordVerified))
    {
      intent = new Intent(this, VerifyPasswordActivity.class);
      intent.putExtra("code_msg", getString(R.string.settings_general_password_msg));
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivityForResult(intent, 2);
      return;
    }
    // Reached only when every required gate is met; the five fields go back to the caller through
    // the result intent.
    intent = new Intent();
    street1 = this.addressFragment.getStreet1Text();
    street2 = this.addressFragment.getStreet2Text();
    city = this.addressFragment.getCityText();
    state = this.addressFragment.getStateText();
    zip = this.addressFragment.getZipText();
    intent.putExtra("address_street", street1);
    intent.putExtra("address_street_2", street2);
    intent.putExtra("address_city", city);
    intent.putExtra("address_state", state);
    intent.putExtra("address_zip", zip);
    // The caller receives the five address fields.
    setResult(RESULT_OK, intent);
    exitRegistration(null, false);
  }
  
  public class ValidateWatcher
    implements TextWatcher
  {
    public ValidateWatcher() {}
    
    /**
     * Any edit invalidates an earlier check and marks the address as changed, so the next submit
     * sends it to the check screen again when validation is on.
     */
    public void afterTextChanged(Editable s)
    {
      GARegistrationAddressActivity.this.qasDone = false;
      GARegistrationAddressActivity.this.addressEdited = true;
    }
    
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
  }
}
