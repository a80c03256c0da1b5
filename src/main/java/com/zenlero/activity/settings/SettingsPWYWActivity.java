/*
 * Lets the user choose a monthly pay-what-you-want amount on a slider and saves it through
 * AccountDataManager. Whether GetMonthlyFeePacket.cache already holds a response decides, once in
 * onCreate, between an initial-setup screen and a settings screen. In settings mode the fee is
 * loaded first, and onServiceResult fills maxPrice and monthlyFee before calling refreshViews,
 * which binds the views and listeners. Pressing the set button sends the new amount. The save
 * result then either continues setup or opens the feedback screen. The activity registers as a
 * listener in onCreate and unregisters in onDestroy.
 */
package com.zenlero.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.activity.customcard.CustomCardPickActivity;
import com.zenlero.activity.login.LogoutUserActivity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.MonthFeeResponse;
import com.zenlero.extension.ZenleRoSelectPayMoneyView;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.extension.span.GDSpannableStringBuilder;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.network.account.packets.GetMonthlyFeePacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.HashMap;

public class SettingsPWYWActivity extends BaseActivity implements ILptServiceListener {
  /**
   * monthlyFee is the loaded fee. It is -1 when the cached response has no amount, and 0 after a
   * failed load or during initial setup, where it is never assigned. maxPrice becomes the slider
   * maximum.
   */
  int monthlyFee, maxPrice;
  ZenleRoSelectPayMoneyView payMoneyView;
  AccountDataManager accountDataManager;
  Button setPriceButton;
  /**
   * Fixed in onCreate; it drives the layout, title, back-button behaviour, button text and where a
   * successful save navigates.
   */
  boolean isInitialSetup;

  /**
   * Ids passed to presentDialog and matched in createDialog; they evaluate to 0, 1 and 2 and must
   * stay distinct.
   */
  final private int DIALOG_PROGRESS = 0;
  final private int DIALOG_LOGOUT = DIALOG_PROGRESS + 1;
  final private int DIALOG_LEARN_MORE = DIALOG_LOGOUT + 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView below, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    accountDataManager = CoreServices.instance.managers.getAccountDataManager();
    // Registered before loadMonthlyFee is called so that its result reaches onServiceResult.
    accountDataManager.addListener(this);

    // No cached monthly fee means this is the initial setup
    if (GetMonthlyFeePacket.cache.get() == null) {
      isInitialSetup = true;
    } else {
      isInitialSetup = false;
    }

    if (isInitialSetup) {
      setContentView(LayoutIds.activity_initial_pwyw);
    } else {
      setContentView(LayoutIds.activity_settings_pwyw);
    }

    // Initial setup binds the views immediately with the default maximum. Otherwise refreshViews
    // waits until onServiceResult has the loaded fee.
    if (isInitialSetup) {
      maxPrice = AccountDataManager.getDefaultMonthlyFee();
      refreshViews();
    }
    else {
      // Show a progress dialog when we try to load the monthly fee
      presentDialog(DIALOG_PROGRESS);

      // Load our monthly fee
      accountDataManager.loadMonthlyFee(this);
    }

  }

  @Override
  public void onStart() {
    super.onStart();

    // Start flurry session
    FlurryManager.startSession(this);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();

    // Stop flurry session
    FlurryManager.endSession(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unregister our listener
    accountDataManager.removeListener(this);
  }

  @Override
  public void onBackPressed() {
    // During the initial setup, back asks to log out instead
    if (isInitialSetup) {
      presentDialog(DIALOG_LOGOUT);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected final Dialog createDialog(int id) {
    // Stays null for any id not handled below.
    Dialog dialog = null;

    switch (id) {
    case DIALOG_PROGRESS:
      dialog = LptProgressDialog.showDialog(this, "", getString(StringRes.loading), true);
      break;

    case DIALOG_LEARN_MORE:
      // create the dialog
      HoloDialog holoDialog = new HoloDialog(this);

      holoDialog.setMessageRes(StringRes.settings_pwyw_learn_more_details);
      holoDialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideDialog();
        }
      });

      // Set our dialog
      dialog = holoDialog;
      break;

    case DIALOG_LOGOUT:
      holoDialog = new HoloDialog(this);
      holoDialog.setMessageRes(StringRes.dialog_logout_confirm);
      // Not cancelable, so only the log-out or go-back buttons close it.
      holoDialog.setCancelable(false);

      holoDialog.setPositiveButton(StringRes.log_out, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Starts the logout screen without finishing this activity.
          Intent intent = new Intent(SettingsPWYWActivity.this, LogoutUserActivity.class);
          startActivity(intent);
        }
      });

      holoDialog.setNegativeButton(StringRes.go_back, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideDialog();
        }
      });

      // Set our dialog
      dialog = holoDialog;
      break;
    }

    return dialog;
  }

  /**
   * Looks views up by id, so it needs setContentView to have run. In settings mode it reads
   * monthlyFee and maxPrice, so onServiceResult must set them first.
   */
  final void refreshViews() {
    // Setup the title bar
    if (isInitialSetup) {
      titleBar.setTitle(StringRes.settings_monthly_membership, false, true);
    } else {
      titleBar.setTitle(StringRes.settings_pwyw, false, true);
    }

    // Find our seekbar view
    payMoneyView = (ZenleRoSelectPayMoneyView) findViewById(IdRes.pwyw_seekbar);
    // The maximum is set before either branch at the end selects an index.
    payMoneyView.setMaximum(maxPrice);

    // Find our buttons
    setPriceButton = (Button) findViewById(IdRes.btn_set_price);

    payMoneyView.setOnIndexChangeListener(new ZenleRoSelectPayMoneyView.OnIndexChangeListener() {
      @Override
      public void onIndexChanged(int index) {
        // Enable the button when the values get changed
        setPriceButton.setEnabled(true);

        // We don't update the buttons if we are on the initial setup
        if (!isInitialSetup) {
          // For example, moving the slider to index 7 formats 7 into the settings button text.
          setPriceButton.setText(String.format(getString(StringRes.settings_pwyw_btn_text), index));
        }
      }
    });

    // Listen to a click of our button
    setPriceButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        // Read the chosen monthly fee
        int monthlyFee = payMoneyView.getProgress();

        // Show a progress dialog
        presentDialog(DIALOG_PROGRESS);

        // Expire the cached monthly fee
        GetMonthlyFeePacket.cache.expire();

        // Call AccountDataManager to set the monthly fee (the result arrives in onServiceResult)
        accountDataManager.setMonthlyFee(SettingsPWYWActivity.this, new Money(monthlyFee));
      }
    });

    // Listen to a click of our help button
    findViewById(IdRes.btn_help).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Notify flurry about this event
        FlurryManager.logEvent("PWYW: Tapped Wondering What to Pay");

        // Show our help screen
        Intent intent = new Intent(SettingsPWYWActivity.this, SettingsPWYWHelpActivity.class);

        // The help screen reads this flag to choose its title-bar setting.
        intent.putExtra("from_initial", isInitialSetup);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      }
    });

    // The button keeps its fixed initial text and stays disabled until onIndexChanged enables it
    // on a slider move.
    if (isInitialSetup) {
      setPriceButton.setText(StringRes.settings_pwyw_btn_initial_text);
      setPriceButton.setEnabled(false);
      payMoneyView.selectIndex(9, false);
      setPriceButton.setEnabled(false);
    } else {
      // Update the first text
      TextView textView = (TextView) findViewById(IdRes.txt_fee);
      // Shows monthlyFee as set by onServiceResult, which can be -1 or 0.
      textView.setText(getString(StringRes.settings_pwyw_tooltip, monthlyFee));

      textView = (TextView) findViewById(IdRes.txt_bottom);

      String loadText;
      MonthFeeResponse resp = GetMonthlyFeePacket.cache.get();

      // Falls back to a generic billing-date string when there is no cached response or no end
      // date.
      if (resp != null && resp.BillCycleEndDate != null) {
        // The pattern gives an abbreviated month name, a two-digit day and a four-digit year.
        String billingTime = LptUtil.formatDate(resp.BillCycleEndDate, "MMM dd, yyyy");
        loadText = String.format(getString(StringRes.settings_pwyw_help_text3), billingTime);
      } else {
        loadText = String.format(getString(StringRes.settings_pwyw_help_text3), getString(StringRes.settings_pwyw_billing_date));
      }


      // Appends the learn-more text in the primary colour. The whole TextView, not just that span,
      // opens the learn-more dialog.
      final GDSpannableStringBuilder sb = new GDSpannableStringBuilder();
      sb.appendText(loadText);
      sb.appendStyled(getString(StringRes.settings_pwyw_learn_more), new ForegroundColorSpan(getResources().getColor(ColorRes.primary_color)));

      textView.setText(sb);
      textView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          presentDialog(DIALOG_LEARN_MORE);
        }
      });

      // Set our view
      payMoneyView.selectIndex(monthlyFee, true);

      // Adjust our button text since there is a value in it already
      setPriceButton.setText(String.format(getString(StringRes.settings_pwyw_btn_text), monthlyFee));

    }

  }

  @Override
  public final void onServiceResult(final int wParam, final int lParam, final Object obj) {
    // Everything is posted to the UI thread because each branch touches dialogs, views or
    // activities, whichever thread delivers the result.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Only wParam 40 is handled; any other value is ignored. Branches 51 and 52 finish the fee
        // load, and 53 and 54 finish a save.
        if (wParam == 40) {
          if (lParam == 51) {
            hideDialog();

            // Set our max fee
            maxPrice = AccountDataManager.getDefaultMonthlyFee();

            // Remember our monthly fee (-1 if it does not exist)
            MonthFeeResponse resp = GetMonthlyFeePacket.cache.get();
            if (resp != null && resp.FeeAmount != null) {
              // For example, a FeeAmount of 12 sets monthlyFee to 12, which refreshViews selects
              // on the slider and shows in the button text.
              monthlyFee = resp.FeeAmount.intValue();
            } else {
              monthlyFee = -1;
            }

            // Refresh our view
            refreshViews();
          }
          else if (lParam == 52) {
            hideDialog();

            // Set our max fee
            maxPrice = AccountDataManager.getDefaultMonthlyFee();

            // Remember our monthly fee (0 when loading failed)
            monthlyFee = 0;

            // Refresh our view
            refreshViews();

            LptNetworkErrorMessage.showGetMonthlyFeeError(SettingsPWYWActivity.this, (GdcResponse) obj);
          }
          else if (lParam == 53) {
            hideDialog();

            // Notify flurry about this event
            HashMap<String, String> params = new HashMap<String, String>();
            // The price is read from the slider when the result arrives, not when the button was
            // pressed.
            params.put("Price", String.valueOf(payMoneyView.getProgress()));
            FlurryManager.logEventWithParams("PWYW: Chose Fee", params);

            if (isInitialSetup) {
              // Without a card the user goes to card picking; otherwise the app restarts from
              // RootActivity. Both paths finish this screen.
              if (!CoreServices.instance.managers.hasCard()) {
                Intent accountIntent = new Intent(SettingsPWYWActivity.this, CustomCardPickActivity.class);
                accountIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(accountIntent);
              }
              else {
                RootActivity.restart(SettingsPWYWActivity.this);
              }
              finish();
            } else {
              // Show our feedback popup
              Intent intent = new Intent(SettingsPWYWActivity.this, SettingsPWYWFeedbackActivity.class);

              // Compares against the fee loaded before saving. A loaded 5 with a choice of 8 gives
              // true, and 5 with 5 gives false. After a failed load (0), any positive choice
              // counts as an increase.
              if (payMoneyView.getProgress() > monthlyFee) {
                intent.putExtra("pwyw_increase", true);
              } else {
                intent.putExtra("pwyw_increase", false);
              }

              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
              finish();
            }
          }
          else if (lParam == 54) {
            hideDialog();

            GdcResponse resp = (GdcResponse) obj;

            // The generic message stays when resp or its Response is null. Otherwise error code
            // 30416050 gets its own message and all other errors get a fallback message.
            String errMsg = SettingsPWYWActivity.this.getString(StringRes.generic_error_msg);
            if (resp != null && resp.Response != null) {
              if (GdcResponse.findErrorCode(resp, 30416050)) {
                errMsg = SettingsPWYWActivity.this.getString(StringRes.set_monthly_fee_30416050);
              } else {
                errMsg = SettingsPWYWActivity.this.getString(StringRes.set_monthly_fee_00000000);
              }
            }

            LptNetworkErrorMessage.showErrorMessage(SettingsPWYWActivity.this, resp, errMsg);
          }
        }
      }
    });
  }
}
