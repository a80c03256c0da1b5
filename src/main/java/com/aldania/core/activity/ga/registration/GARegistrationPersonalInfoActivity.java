/*
 * Collects the registrant's home address and Social Security number during sign-up, checks both,
 * and then opens the address verification screen. onCreate sets up the SSN field's filter,
 * formatting, error tooltip and lock-icon touch handling, and registers this screen with the user
 * and registration data managers. Unless the launching intent marked a failed submit, onCreate
 * also requests the pending P2P summary, whose reply arrives in onServiceEvent. onResume refills
 * the address and SSN from RegistrationDataManager, so values saved on continue reappear when the
 * screen returns. Continue validates the address fragment first and the SSN second, saves both,
 * and starts the QAS screen.
 */
package com.aldania.core.activity.ga.registration;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.GetAllPendingP2PSummaryResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ZipCodeFormattingTextWatcher;
import com.aldania.core.fragment.EditAddressFragment;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.registration.packets.GetAllPendingP2PSummaryPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.RegistrationCommonUtil;

public class GARegistrationPersonalInfoActivity extends RegistrationBaseActivity {
  public ZenleRoTextInput ssnInput;
  public UserDataManager userDataManager;
  public RegistrationDataManager registrationDataManager;
  public TextView pendingP2pPreview;
  public ToolTipLayout toolTipLayout;
  /**
   * Read from the launching intent. When true, the right button reads Submit, the pending P2P
   * request is skipped and the error banner is shown in onResume.
   */
  public boolean submitFailed = false;
  public EditAddressFragment addressFragment = null;
  public static final int defaultIndex = 0;

  /**
   * Installed as countDownListener in onCreate. Ticks are ignored, and when the countdown ends the
   * whole registration is restarted.
   */
  public final OnCountDownListener personalInfoCountDownListener = new OnCountDownListener() {
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
      restartRegistration();
    }
  };

  @Override
  public void onServiceEvent(final int serviceId, final int operationId, final Object data) {
    // The handler is posted to the UI thread because it changes the preview TextView.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Operation 32 is the id passed with the pending P2P request in onCreate; every other
        // event is ignored here.
        if (serviceId == 11 && operationId == 32) {
          GetAllPendingP2PSummaryResponse resp = (GetAllPendingP2PSummaryResponse) data;
          // The preview appears only when at least one transfer is pending and a total is present.
          // A zero count leaves it hidden even if an amount is returned.
          if (resp.PendingP2PCount != 0 && resp.PendingTotalAmount != null) {
            setPendingP2pPreview(resp.PendingTotalAmount);
            // The same total is also kept in whole pennies on the user data manager.
            userDataManager.refreshSequence = resp.PendingTotalAmount.toPennies();
          }
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    ei.H("registration.state.failed", ei.t("registration.action.cancel", "Personal Info"));
    // The timer is cancelled only through the dialog's stop callback, so a countdown that ends
    // while the user is leaving cannot call restartRegistration.
    RegistrationCommonUtil.showExitDialog(this, new RegistrationCommonUtil.StopTimerListener() {
      @Override
      public void onTimerStop() {
        cancelCountDown();
      }
    });
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ga_registration_personal_info);
    submitFailed = getIntent().getBooleanExtra("registration_submit_failed", false);
    userDataManager = CoreServices.getUserDataManager();
    userDataManager.addListener(this);
    registrationDataManager = CoreServices.instance.registrationDataManager;
    registrationDataManager.addListener(this);
    countDownListener = personalInfoCountDownListener;
    // The fragment comes from this layout and is dereferenced at once, so the layout must contain
    // it.
    addressFragment = (EditAddressFragment) getSupportFragmentManager().findFragmentById(R.id.address_fragment_in_personal_info);
    addressFragment.isRegistration = true;
    super.titleBar.setTitleAndRightText(R.string.title_personal_info, R.string.continue_str);
    super.titleBar.setRightButtonClickListener(continueClickListener);
    if (submitFailed) {
      titleBar.setRightButtonText(R.string.submit);
    }
    pendingP2pPreview = (TextView) findViewById(R.id.txt_p2p_preview);
    toolTipLayout = (ToolTipLayout) findViewById(R.id.registration_tooltip_layout);
    ssnInput = (ZenleRoTextInput) findViewById(R.id.registration_social_security_number);
    ssnInput.setErrorDrawable(R.drawable.ic_lock_green);
    // Tapping the lock icon opens alert 2512, the secure-connection message built in buildDialog,
    // but only while the field is not in its error state.
    ssnInput.setOnTouchListener(new RightDrawableOnTouchListener(ssnInput) {
      @Override
      protected void onRightDrawableTouched() {
        if (!ssnInput.getErrorState()) {
          showAlertDialog(2512);
        }
      }
    });
    ssnInput.setInputType(InputType.TYPE_CLASS_PHONE);
    // The character filter runs before the length cap, and 11 characters limits input to a
    // formatted number.
    ssnInput.setFilters(new InputFilter[]{ssnFilter, new InputFilter.LengthFilter(11) /*9+2 dashes=11*/});
    ZipCodeFormattingTextWatcher textWatcher = new ZipCodeFormattingTextWatcher(1);
    ssnInput.addTextWatcher(textWatcher);
    ssnInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          // Show Error Bubble
          if (ssnInput.getErrorState()) {
            toolTipLayout.showErrorTip(ssnInput, R.string.validation_ssn_required);
          }
        } else {
          // Dismiss Bubble
          toolTipLayout.hide();
          // A length of 11 means nine digits plus both dashes, so the event is sent only for a
          // complete entry.
          if (ssnInput.getText().length() == 11) {
            ei.H("Registration (Personal Info): SSN Filled IN", null /* parameters */);
          }
        }
      }
    });
    // Any edit clears the error icon and bubble that validateSSN set, so the error shows until the
    // user changes the text.
    ssnInput.addTextWatcher(new AfterTextChangedWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Dismiss Bubble and Error Icon
        ssnInput.setErrorDrawable(R.drawable.ic_lock_green);
        ssnInput.setErrorState(false);
        toolTipLayout.hide();
      }
    });

    // On the failed-submit path no summary is requested, so the pending P2P preview stays hidden.
    if (!submitFailed) {
      registrationDataManager.request(this, new GetAllPendingP2PSummaryPacket(registrationDataManager.sessionManager), 32, 33);
    }
  }

  private void setPendingP2pPreview(Money pendingAmount) {
    if (pendingAmount != null) {
      pendingP2pPreview.setVisibility(View.VISIBLE);
      pendingP2pPreview.setText(getString(R.string.registration_p2p_preview, LptUtil.formatMoney(pendingAmount)));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // These removals undo the addListener calls in onCreate, so the managers no longer call back
    // into a destroyed screen.
    userDataManager.listeners.remove(this);
    registrationDataManager.listeners.remove(this);
  }

  /*********************
   Validation Methods
   ************************/

  // View Click Listeners
  public final View.OnClickListener continueClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Validate the address form
      int validation = addressFragment.validateForm();
      // An unsupported state gets a dialog that cannot be cancelled. The user can either leave
      // registration or close the dialog to edit the address.
      if (validation == R.string.validation_unsupported_state_long) {
        HoloDialog dialog = new HoloDialog(GARegistrationPersonalInfoActivity.this);
        dialog.setMessageRes(validation);
        dialog.setCancelable(false);
        dialog.setIconResource(R.drawable.ic_alert);
        dialog.setNegativeButton(R.string.dialog_exit_registration, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            exitRegistration(registrationDataManager, true);
          }
        });
        dialog.setPositiveButton(R.string.dialog_edit_address, new LptUtil.DialogDismissClick(dialog));
        dialog.show();
      } else if (validation == -1) {
        if (validateSSN()) {
          // Data Validated!
          registrationDataManager.ssn = ssnInput.getText().toString();
          // If SSN is valid, proceed to the next screen
          String street1 = addressFragment.getStreet1Text();
          // No PO box field exists on this screen, so an empty value is always stored.
          String POBox = "";
          String street2 = addressFragment.getStreet2Text();
          String city = addressFragment.getCityText();
          String state = addressFragment.getStateText();
          String zip = addressFragment.getZipText();
          registrationDataManager.replacePrimaryAddress(street1, street2, POBox, city, state, zip);
          startQasActivity();
          exitRegistration(null, false);
        }
      }
    }
  };

  /**
   * Starts the address verification screen with the entered address.
   */
  private void startQasActivity() {
    // The address is read again from the fragment rather than from RegistrationDataManager. It
    // matches what replacePrimaryAddress just stored.
    Intent intent = new Intent(this, GARegistrationQASActivity.class);
    intent.putExtra("address_street", addressFragment.getStreet1Text());
    intent.putExtra("address_street_2", addressFragment.getStreet2Text());
    intent.putExtra("address_city", addressFragment.getCityText());
    intent.putExtra("address_state", addressFragment.getStateText());
    intent.putExtra("address_zip", addressFragment.getZipText());
    intent.putExtra("registration_submit_failed", submitFailed);
    intent.putExtra("address_registration", true);
    // CLEAR_TOP reuses an existing QAS screen in the task and finishes any screens above it.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  /**
   * Validate the Social Security Number provided.
   *
   * @return Results of the validation attempt.
   */
  private boolean validateSSN() {
    boolean isValid = true;
    // Validate that we have a real Social Security Number
    if (!LptUtil.isValidSsn(ssnInput.getInputText())) {
      ssnInput.setErrorState(true);
      ssnInput.requestFocus();
      toolTipLayout.showErrorTip(ssnInput, R.string.validation_ssn_required);
      isValid = false;
    }
    return isValid;
  }

  /*********************
   Alert Dialogs
   ************************/
  @Override
  public Dialog buildDialog(final int alertId) {
    HoloDialog d;
    switch (alertId) {
      case 2512:
        d = new HoloDialog(GARegistrationPersonalInfoActivity.this);
        d.setMessageRes(R.string.registration_secure_connection);
        d.setPositiveButton(R.string.ok, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismissAlertDialog();
          }
        });
        break;
      // Any other alert id yields no dialog.
      default:
        return null;
    }
    return d;
  }

  /*******************************
   Touch listener for the input's right drawable
   ****************************************/
  public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
    public Drawable drawable;

    public RightDrawableOnTouchListener(ZenleRoTextInput textInput) {
      Drawable[] compoundDrawables = textInput.getCompoundDrawables();
      // getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is the
      // right icon. It is captured once, at construction.
      if (compoundDrawables != null && compoundDrawables.length == 4) {
        drawable = compoundDrawables[2];
      }
    }

    protected abstract void onRightDrawableTouched();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Worked example: for a view 300 px wide with a 40 px icon and 12 px right padding, touches
      // with x from 250 (300-40-10) to 298 (300-12+10) count as icon taps.
      if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
        // The hit box is the drawable's width measured in from the view's right edge, padded 10 px
        // on each side, and covers the padded content height plus 10 px, in view-local
        // coordinates.
        if ((int) event.getX() >= v.getWidth() - drawable.getBounds().width() - 10
                && (int) event.getX() <= v.getWidth() - v.getPaddingRight() + 10
                && (int) event.getY() >= v.getPaddingTop() - 10
                && (int) event.getY() <= (v.getHeight() - v.getPaddingBottom()) + 10) {
          onRightDrawableTouched();
        }
      }
      // The event is never consumed, so the field still takes focus and places the cursor on every
      // touch.
      return false;
    }
  }

  public final InputFilter ssnFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // Keeps the input when any of its characters is a digit or a dash
      for (int i = start; i < end; ++i) {
        // Typing "x" returns "", so nothing is inserted. A deletion has an empty source and also
        // gets "", which matches the empty replacement, so deleting still works.
        if (Character.isDigit(source.charAt(i))
                || source.charAt(i) == '-') {
          return null;
        }
      }
      return "";
    }
  };

  @Override
  public void onResume() {
    super.onResume();
    // The saved primary address is written back into the fragment each time the screen resumes,
    // for example after returning from the QAS screen.
    AddressFields addressFields = registrationDataManager.buildPrimaryAddress();
    if (addressFields != null) {
      addressFragment.fillFields(addressFields.LineOne, addressFields.LineTwo, addressFields.City, addressFields.State, addressFields.Zip);
    }
    String savedSSN = registrationDataManager.ssn;
    if (!LptUtil.isNullOrEmpty(savedSSN)) {
      // The stored SSN is the raw text saved on continue. It is passed through formatSsn before
      // being shown again.
      ssnInput.setText(LptUtil.formatSsn(savedSSN));
    }
    // The error banner is tied only to the failed-submit flag from the intent.
    findViewById(R.id.layout_registration_error).setVisibility(submitFailed ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onStart() {
    super.onStart();

    ei.H("registration.state.personalInfoPresented", null);
  }
}
