/*
 * Carries one result to one of eight activities as a Runnable. Each constructor stores the target
 * activity with the what, arg1 and obj values, and sets mode from 0 to 7 by the activity's type.
 * run switches on mode, casts target back to that type, and then branches on what and then arg1 to
 * choose a UI update, a follow-up request or a screen change. Several branches chain requests: in
 * mode 0, the codes passed to request come back as arg1 values handled further down in the same
 * mode.
 */
package app.ui.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.deposit.vault.CommonErrorMessagePageActivity;
import com.aldania.core.activity.deposit.vault.VaultUnavailableActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.activity.login.LoginChangeMobileActivity;
import com.aldania.core.activity.login.VerifyIdentifyActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftOptInSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftOptOutSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.activity.settings.CardlessAccessWebViewActivity;
import com.aldania.core.data.gateway.ECashBarcodeResponse;
import com.aldania.core.data.gateway.GetInterstitialResponse;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gateway.GetSSOTokenResponse;
import com.aldania.core.data.gateway.ReferAFriendContentResponse;
import com.aldania.core.data.gdc.AccountBalanceInfoResponse;
import com.aldania.core.data.gdc.CheckIsDAAUserResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.data.gdc.ValidateSSNAndSignW9Response;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.view.InputTextView;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.gateway.account.CheckIsDAAUserPacket;
import com.aldania.core.network.gateway.account.UpgradeAcceptPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import loginhandlers.VerifyDialogListener;
import settingshandlers.NetworkErrorRetryListener;

public final class ResponseRunnable implements Runnable {
  /**
   * The activity the result is for. Each constructor pairs one activity type with one mode, and
   * run depends on that pairing when it casts.
   */
  public final Object target;
  /**
   * Selects the branch in run: 0 PrepaidUpgrade, 1 Dashboard, 2 DepositBarcode, 3
   * VerifyTaxWithholding, 4 VerifyIdentify, 5 OverdraftOptInSuccess, 6 OverdraftOptOutSuccess, 7
   * CardlessAccessWebView.
   */
  public final int mode;

  /**
   * The overloads differ only in the activity type, and Java picks one by the argument's static
   * type, which in turn fixes mode.
   */
  public ResponseRunnable(PrepaidUpgradeActivity activity, int what, int arg1, Object obj) {
    this.target = activity;
    this.what = what;
    this.arg1 = arg1;
    this.obj = obj;
    mode = 0;
  }

  public ResponseRunnable(DashboardActivity activity, int what, int arg1, Object obj) {
    this.target = activity;
    this.what = what;
    this.arg1 = arg1;
    this.obj = obj;
    mode = 1;
  }

  public ResponseRunnable(DepositBarcodeActivity activity, int what, int arg1, Object obj) {
    this.target = activity;
    this.what = what;
    this.arg1 = arg1;
    this.obj = obj;
    mode = 2;
  }

  public ResponseRunnable(VerifyTaxWithholdingActivity activity, int what, int arg1, Object obj) {
    this.target = activity;
    this.what = what;
    this.arg1 = arg1;
    this.obj = obj;
    mode = 3;
  }

  public ResponseRunnable(VerifyIdentifyActivity activity, int what, int arg1, Object obj) {
    this.target = activity;
    this.what = what;
    this.arg1 = arg1;
    this.obj = obj;
    mode = 4;
  }

  public ResponseRunnable(OverdraftOptInSuccessActivity activity, int what, int arg1, Object obj) {
    this.target = activity;
    this.what = what;
    this.arg1 = arg1;
    this.obj = obj;
    mode = 5;
  }

  public ResponseRunnable(OverdraftOptOutSuccessActivity activity, int what, int arg1, Object obj) {
    this.target = activity;
    this.what = what;
    this.arg1 = arg1;
    this.obj = obj;
    mode = 6;
  }

  public ResponseRunnable(CardlessAccessWebViewActivity activity, int what, int arg1, Object obj) {
    this.target = activity;
    this.what = what;
    this.arg1 = arg1;
    this.obj = obj;
    mode = 7;
  }

  /**
   * Outer selector in run. Only 10, 40 and 201 are handled. For any other value, run does nothing
   * except in modes 2 and 3, which still dismiss the progress dialog.
   */
  public final int what;
  /**
   * Inner selector that picks the specific result within a what group; a value that no branch
   * matches is ignored.
   */
  public final int arg1;
  /**
   * The response payload, cast to the type each arg1 branch expects. A null value casts without
   * error, and some branches check for it before use.
   */
  public final Object obj;

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        PrepaidUpgradeActivity activity = ((PrepaidUpgradeActivity) target);
        if (what == 40) {
          if (arg1 == 113) {
            // The upgrade acceptance is sent only when ecaChecked is true and at least one of
            // ecaAccepted or daaChecked is true. For example, true, false, true sends the packet,
            // while false, true, true goes straight to the success screen. The checkbox flags are
            // set by SettingToggleListener and UpgradeToggleListener.
            if (activity.ecaChecked && (activity.ecaAccepted || activity.daaChecked)) {
              // 222 and 223 are the arg1 values handled under what 201 below, which is where this
              // chain continues.
              activity.gatewayApiManager.request(activity, new UpgradeAcceptPacket(),
                  222, 223);
            } else {
              activity.dismissProgressDialog();
              activity.openSuccessActivity();
            }
          }
          else if (arg1 == 114) {
            activity.dismissProgressDialog();
            activity.showAlertDialog(1904);
          }
        } else if (what == 201) {
          // After 222, the DAA-user check is requested with codes 216 and 217, also handled below.
          // The data manager summary is marked stale and the agreement packet's shared cache is
          // told to fetch again.
          if (arg1 == 222) {
            activity.gatewayApiManager.request(activity, new CheckIsDAAUserPacket(),
                216, 217);
            activity.dataManager.markSummaryStale();
            AccountAgreementGetPacket.cache.forceFetch = true;
          } else if (arg1 == 223) {
            activity.dismissAlertDialog();
            activity.showAlertDialog(1904);
          } else if (arg1 == 216) {
            activity.dismissAlertDialog();
            CheckIsDAAUserResponse response = (CheckIsDAAUserResponse) obj;
            activity.dataManager.loginPending = response.isdaauser;
            activity.dataManager.previousAccountId = response.productkey;
            activity.dataManager.previousProfileKey = response.membershipgroup;
            activity.openSuccessActivity();
          } else if (arg1 == 217) {
            activity.dismissAlertDialog();
            activity.openSuccessActivity();
          }
        }
        break;
      case 1:
        DashboardActivity dashboardActivity = ((DashboardActivity) target);
        if (what == 10) {
          if (arg1 == 0) {
            // Startup chain: the partner's rewards (125/126) where the account has the partner's
            // subscription, cashback rewards, then overdraft eligibility, then
            // continueStartupFlow. Each result handler below moves to the next step in the same
            // order.
            if (dashboardActivity.userDataManager.hasPartnerSubscription()) {
              dashboardActivity.accountDataManager.loadPartnerSubscriptions(dashboardActivity, dashboardActivity.accountDataManager.accountId);
            } else if (dashboardActivity.userDataManager.hasFeature("Reward.Cashback")) {
              dashboardActivity.accountDataManager.loadRewardInfo(dashboardActivity);
            } else if (dashboardActivity.userDataManager.hasFeature("Overdraft")) {
              dashboardActivity.gatewayApiManager.fetchOverdraftEligibility(dashboardActivity);
            } else {
              dashboardActivity.onPendingLoadFinished();
            }
          } else if (arg1 == 1) {
            // arg1 1 stops the startup chain: the progress dialog closes and a blocking error is
            // shown for the response.
            dashboardActivity.dismissProgressDialog();
            LptNetworkErrorMessage.showBlockingIssueError(dashboardActivity, (GdcResponse) obj, 110000);
          }
        } else if (what == 40) {
          if (arg1 == 135 || arg1 == 136) {
            // The interstitial is kept only when the response is present, flagged to show and has
            // a Mode. The pending load finishes in every case.
            GetInterstitialResponse response = (GetInterstitialResponse)obj;
            if (response != null && response.ShowInterstitial && response.Mode != null) {
              dashboardActivity.interstitialResponse = response;
            }
            dashboardActivity.onPendingLoadFinished();
          } else if (arg1 == 131) {
            // 131 with a non-null response updates the balance on screen. Both 131 and 132 stop
            // the pull-to-refresh spinner, so it never stays spinning after either result.
            AccountBalanceInfoResponse response = (AccountBalanceInfoResponse)obj;
            if (response != null) {
              dashboardActivity.showBalance(response.getAvailableBalance());
            }
            dashboardActivity.refreshLayout.setRefreshing(false);
          } else if (arg1 == 132) {
            dashboardActivity.refreshLayout.setRefreshing(false);
          } else if (arg1 == 121 || arg1 == 122) {
            GetRewardInfoResponse response = (GetRewardInfoResponse)obj;
            // False when the response is null; otherwise ei.y decides it from CashRewardTypeKey.
            // The flag is stored and applied to the screen before the chain moves on to overdraft
            // eligibility, or finishes if that feature is absent.
            boolean rewardActive = response != null && ei.y(response.CashRewardTypeKey);
            dashboardActivity.userDataManager.cashRewardActive = rewardActive;
            dashboardActivity.setUnlimitedRewards(rewardActive);
            if (dashboardActivity.userDataManager.hasFeature("Overdraft")) {
              dashboardActivity.gatewayApiManager.fetchOverdraftEligibility(dashboardActivity);
            } else {
              dashboardActivity.onPendingLoadFinished();
            }
          } else if (arg1 == 111 || arg1 == 112) {
            // Only a 112 result carrying a null response logs a client error code. Both 111 and
            // 112 then finish the pending load.
            if (arg1 == 112 && GdcResponse.isNullResponse((GdcResponse)obj)) {
              LptNetworkErrorMessage.logClientErrorCode(110103);
            }
            dashboardActivity.onPendingLoadFinished();
          } else if (arg1 == 65) {
            // Here obj is a String, which is passed as is to loadCustomCardBackground.
            dashboardActivity.loadCustomCardBackground((String)obj);
          } else if (arg1 == 125 || arg1 == 126) {
            // Continues the startup chain after the partner step: cashback first, then overdraft,
            // otherwise the load finishes.
            if (dashboardActivity.userDataManager.hasFeature("Reward.Cashback")) {
              dashboardActivity.accountDataManager.loadRewardInfo(dashboardActivity);
            } else if (dashboardActivity.userDataManager.hasFeature("Overdraft")) {
              dashboardActivity.gatewayApiManager.fetchOverdraftEligibility(dashboardActivity);
            } else {
              dashboardActivity.onPendingLoadFinished();
            }
          }
        } else if (what == 201) {
          // Overdraft eligibility is the last step of the chain. 206 stores the response before
          // finishing. 207 clears it only after onPendingLoadFinished returns, so code run during
          // that call still sees the previous value.
          if (arg1 == 206) {
            dashboardActivity.userDataManager.overdraftEligibility = (GetOverdraftEligibilityResponse) obj;
            dashboardActivity.onPendingLoadFinished();
          } else if (arg1 == 207) {
            dashboardActivity.onPendingLoadFinished();
            dashboardActivity.userDataManager.overdraftEligibility = null;
          } else if (arg1 == 248) {
            // Refer-a-friend content (248) or null (249) is stored on userDataManager, and
            // refreshDashboardButtons runs after each change.
            ReferAFriendContentResponse response = (ReferAFriendContentResponse) obj;
            dashboardActivity.userDataManager.referAFriendContent = response;
            dashboardActivity.refreshDashboardButtons();
          } else if (arg1 == 249) {
            dashboardActivity.userDataManager.referAFriendContent = null;
            dashboardActivity.refreshDashboardButtons();
          }
        }
        break;

      case 2:
        DepositBarcodeActivity barcodeActivity = (DepositBarcodeActivity) target;
        // The progress dialog closes for every result in this mode, before what is even checked.
        barcodeActivity.dismissProgressDialog();
        if (what == 201) {
          if (arg1 == 178) {
            ei.H("deposit.state.eCashGetBarcodeSuccess", null);
            ECashBarcodeResponse res = (ECashBarcodeResponse) obj;
            // A response without a barcode id falls through to alert 1904 instead of building an
            // image.
            if (res != null && res.barcodeid != null) {
              Bitmap barcodeBitmap = null;
              try {
                HashMap<EncodeHintType, Object> hints = new HashMap<>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 0);
                // The id is encoded as CODE_128 with a requested size of 1600 by 400. The pixel
                // buffer uses the width and height the returned matrix reports.
                BitMatrix matrix = new MultiFormatWriter().encode(res.barcodeid, BarcodeFormat.CODE_128, 1600, 400);
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                // One int per pixel in row-major order, so (x, y) sits at y * width + x. With
                // width 1600, pixel (5, 2) is at index 3205.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                  int offset = y * width;
                  for (int x = 0; x < width; x++) {
                    // black for set modules, white elsewhere
                    pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                  }
                }
                // ARGB_8888 keeps the opaque black and white values written above exactly as they
                // are.
                Bitmap generated = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                generated.setPixels(pixels, 0, width, 0, 0, width, height);
                barcodeBitmap = generated;
              } catch (Exception e) {
                // the barcode image stays empty when encoding fails
              }
              barcodeActivity.barcodeImage.setBackground(new BitmapDrawable(barcodeActivity.getResources(), barcodeBitmap));
              barcodeActivity.barcodeText.setText(res.barcodeid);
              // The raw expiration string is the fallback, so if parsing throws the text still
              // shows the server value.
              String expireDisplay = res.barcodeidexpiration;
              try {
                // The value is parsed as a UTC timestamp with milliseconds and reformatted as
                // hour, minute and date. It is lower-cased, so the marker shows as am or pm.
                Date expire = LptUtil.parseDate(res.barcodeidexpiration, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "UTC");
                expireDisplay = LptUtil.formatDate(expire, "h:mma 'on' M/dd/yyyy").toLowerCase();
              } catch (ParseException e) {
                e.printStackTrace();
              }
              barcodeActivity.expireText.setText(barcodeActivity.getResources().getString(R.string.ecash_barcode_expire_tip, expireDisplay));

              if (barcodeActivity.locationRequested) {
                barcodeActivity.expireMessage = barcodeActivity.getResources().getString(R.string.ecash_barcode_expire_dialog) + expireDisplay;
                barcodeActivity.showAlertDialog(4301);
              }
              barcodeActivity.locationRequested = true;

            } else {
              barcodeActivity.showAlertDialog(1904);
            }

          } else if (arg1 == 179) {
            // Error code 80003 selects alert 4302, and any other failure gets 1904. The server
            // error codes are logged to analytics in both cases.
            if (GdcResponse.findErrorCode((ECashBarcodeResponse) obj, 80003)) {
              barcodeActivity.showAlertDialog(4302);
            } else {
              barcodeActivity.showAlertDialog(1904);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse)obj));
            ei.H("deposit.state.eCashGetBarcodeFailed", params);
          }
        }
        break;

      case 3:
        VerifyTaxWithholdingActivity withholdingActivity = (VerifyTaxWithholdingActivity) target;
        withholdingActivity.dismissProgressDialog();
        if (what == 201) {
          if (arg1 == 234) {
            ValidateSSNAndSignW9Response res = (ValidateSSNAndSignW9Response) obj;

            // Attempts left is the limit minus failed attempts. Success is checked first, so the
            // count matters only when signing failed. For example, limit 3 with 2 failures leaves
            // 1, which picks the single-attempt text. A count of 0 or less replaces the screen
            // with VaultUnavailableActivity.
            int remainCount = res.limitcount - res.failedssnvalidationattempCount;
            if (res.issignw9success) {
              CoreServices.instance.featureFlowManager.advanceFlow(withholdingActivity);
            } else if (remainCount > 0) {
              String msg;
              if (remainCount == 1) {
                msg = withholdingActivity.getString(R.string.tax_ssn_error_one_attempt_text);
              } else {
                msg = withholdingActivity.getString(R.string.tax_ssn_error_text, remainCount);
              }
              InputTextView ssnInput = withholdingActivity.ssnInput;
              // The message appears only on inputs that have a bottom label. The error background
              // and visibility are applied only while the label is not yet visible, so repeated
              // failures just update the text.
              if (ssnInput.hasBottomLabel) {
                ssnInput.bottomLabel.setText(msg);
                if (ssnInput.hasBottomLabel && ssnInput.bottomLabel.getVisibility() != View.VISIBLE) {
                  ssnInput.contentLayout.setBackgroundResource(R.drawable.shape_curve_error_background_with_shadow);
                  ssnInput.bottomLabel.setVisibility(View.VISIBLE);
                }
              }
            } else {
              withholdingActivity.startActivity(withholdingActivity.createClearTopIntent(VaultUnavailableActivity.class));
              // finish removes this screen after starting the unavailable page, so going back does
              // not return to the SSN form.
              withholdingActivity.finish();
            }
          } else if (arg1 == 235) {
            // 235 opens the common error page, but unlike the no-attempts path it leaves this
            // activity open beneath it.
            withholdingActivity.startActivity(withholdingActivity.createClearTopIntent(CommonErrorMessagePageActivity.class));
          }
        }
        break;
      case 4:
        VerifyIdentifyActivity verifyIdentifyActivity = ((VerifyIdentifyActivity) target);
        if (what == 201) {
          if (arg1 == 201) {
            verifyIdentifyActivity.dismissProgressDialog();
            GdcResponse gdcResponse = (GdcResponse) obj;
            // Generic text is the default. The first matching code in the order below wins, so a
            // response with both 10294 and 10298 shows the SSN text. It still gets the 10298
            // dialog style further down.
            String errorMsg = verifyIdentifyActivity.getString(R.string.generic_error_msg);

            if (GdcResponse.findErrorCode(gdcResponse, 10294)) {
              errorMsg = verifyIdentifyActivity.getString(R.string.verify_identify_wrong_ssn);
            } else if (GdcResponse.findErrorCode(gdcResponse, 10295)) {
              errorMsg = verifyIdentifyActivity.getString(R.string.verify_identify_wrong_cvv);
            } else if (GdcResponse.findErrorCode(gdcResponse, 10296)) {
              errorMsg = verifyIdentifyActivity.getString(R.string.verify_identify_wrong_generic);
            } else if (GdcResponse.findErrorCode(gdcResponse, 10298)) {
              errorMsg = verifyIdentifyActivity.getString(R.string.verify_identify_wrong_crv);
            } else if (GdcResponse.findErrorCode(gdcResponse, 10297)) {
              errorMsg = verifyIdentifyActivity.getString(R.string.verify_identify_wrong_generic);
            }

            // Code 10298 alone decides the dialog style: a HoloDialog with an activate-card
            // button, plus a clickable second message only when hasLogin is false.
            if (GdcResponse.findErrorCode(gdcResponse, 10298)) {
              HoloDialog dialog = new HoloDialog(verifyIdentifyActivity);
              dialog.setIconResource(R.drawable.ic_alert);
              dialog.setMessage(errorMsg);

              if (!verifyIdentifyActivity.hasLogin) {
                dialog.setMessage2Res(R.string.verify_mobile_verify_by_email);
                dialog.messageText2.setTextColor(ContextCompat.getColor(dialog.getContext(), R.color.primary_color));
                // Listener mode 0 is attached to the second message text here; mode 1 goes to the
                // positive button below.
                VerifyDialogListener newlistener = new VerifyDialogListener(verifyIdentifyActivity, dialog, 0);
                dialog.messageText2.setClickable(true);
                dialog.messageText2.setOnClickListener(newlistener);
              }

              VerifyDialogListener newlistener = new VerifyDialogListener(verifyIdentifyActivity, dialog, 1);
              dialog.setPositiveButton(R.string.verify_mobile_activate_card, newlistener);
              dialog.show();
            } else {
              HoloDialog.createWithMessage(verifyIdentifyActivity, errorMsg);
            }
          } else if (arg1 == 200) {
            verifyIdentifyActivity.dismissProgressDialog();
            // 200 passes hasLogin, updateSummary and the quick-balance flag to
            // LoginChangeMobileActivity and starts it for a result with request code 1. The
            // quick-balance value falls back to the stored user state when this activity's intent
            // has no such extra.
            Intent intent = new Intent(verifyIdentifyActivity, LoginChangeMobileActivity.class);
            intent.putExtra("intent_extra_login_has_login", verifyIdentifyActivity.hasLogin);
            intent.putExtra("intent_extra_login_update_summary", verifyIdentifyActivity.updateSummary);
            intent.putExtra("enable_quick_balance", verifyIdentifyActivity.getIntent().getBooleanExtra("enable_quick_balance", CoreServices.getUserState().getQuickBalance()));
            verifyIdentifyActivity.startActivityForResult(intent, 1);
          }
        }
        break;

      case 5:
        OverdraftOptInSuccessActivity optInActivity = ((OverdraftOptInSuccessActivity) target);
        if (what == 201) {
          optInActivity.dismissProgressDialog();
          if (arg1 == 206) {
            // 206 stores eligibility through CoreServices and replaces this screen with
            // OverdraftProtectionActivity.
            GetOverdraftEligibilityResponse response = (GetOverdraftEligibilityResponse) obj;
            CoreServices.getUserDataManager().overdraftEligibility = response;
            Intent i = new Intent(optInActivity, OverdraftProtectionActivity.class);
            optInActivity.startActivity(i);
            optInActivity.finish();
          } else if (arg1 == 207) {
            optInActivity.dismissProgressDialog();
            optInActivity.showAlertDialog(1904);
            // 207 clears eligibility on the activity's own userDataManager40 field, and only when
            // that field is non-null.
            if (null != optInActivity.userDataManager40) {
              optInActivity.userDataManager40.overdraftEligibility = null;
            }
          }
        }
        break;
      case 6:
        OverdraftOptOutSuccessActivity optOutActivity = ((OverdraftOptOutSuccessActivity) target);
        if (what == 201) {
          optOutActivity.dismissProgressDialog();
          if (arg1 == 206) {
            GetOverdraftEligibilityResponse response = (GetOverdraftEligibilityResponse) obj;
            CoreServices.getUserDataManager().overdraftEligibility = response;
            Intent i = new Intent(optOutActivity, OverdraftInformationActivity.class);
            // Unlike the opt-in path, the response also travels as an intent extra, so its type
            // must be one that Intent.putExtra accepts.
            i.putExtra("intent_extra_overdraft_protection", response);
            optOutActivity.startActivity(i);
            optOutActivity.finish();
          } else if (arg1 == 207) {
            optOutActivity.dismissProgressDialog();
            optOutActivity.showAlertDialog(1904);
            if (null != optOutActivity.userDataManager41) {
              optOutActivity.userDataManager41.overdraftEligibility = null;
            }
          }
        }
        break;
      case 7:
        CardlessAccessWebViewActivity webViewActivity = ((CardlessAccessWebViewActivity) target);
        if (what == 201) {
          // 218 stores the single sign-on token only when the response is non-null. 219 shows a
          // generic error dialog with arg1 as its code and a NetworkErrorRetryListener for retry.
          if (arg1 == 218) {
            GetSSOTokenResponse res = (GetSSOTokenResponse) obj;
            if (res != null) {
              webViewActivity.ssoClientToken = res.singlesignontoken;
            }
          }
          else if (arg1 == 219) {
            LptNetworkErrorMessage.showGenericErrorDialog(webViewActivity, arg1, new NetworkErrorRetryListener(webViewActivity));
          }
        }
        break;
    }
  }
}
