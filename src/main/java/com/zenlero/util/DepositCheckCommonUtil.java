/*
 * Ends the check-deposit flow. createSuccessDialog builds a non-cancelable success dialog whose
 * Done button dismisses it and calls finishToDepositLanding, which reports completion and returns
 * to the landing screen. reportDepositCompleted reads the shared startTime, which must be set when
 * the deposit begins, and then clears the saved deposit state.
 */
package com.zenlero.util;

import android.app.Activity;
import android.content.Intent;

import com.app.res.DrawableResources;
import com.app.res.StringRes;
import com.zenlero.activity.deposit.DepositCheckLandingActivity;
import com.zenlero.extension.HoloDialog;
import com.zenlero.managers.FlurryManager;
import com.zenlero.service.CoreServices;

import java.util.HashMap;

public final class DepositCheckCommonUtil {
   /**
    * Start of the deposit, read by reportDepositCompleted to format the elapsed time; it is not
    * reset here.
    */
   public static long startTime;

   public static HoloDialog createSuccessDialog(Activity activity, String mainMessageStr, String messageStr) {
      HoloDialog dialog = new HoloDialog(activity);
      dialog.setMessage(mainMessageStr);
      dialog.setSecondaryMessageText(messageStr);
      dialog.makeMessageBold();
      dialog.setIconRes(DrawableResources.ic_pop_check_success);
      dialog.setPositiveButton(StringRes.done, new DepositSuccessDoneListener(dialog, activity));
      // Without a cancel path, Done is the only way out, so the completion reporting and
      // navigation always run.
      dialog.setCancelable(false);
      return dialog;
   }

   public static void reportDepositCompleted() {
      String amountBeforeTime = FlurryManager.formatElapsedTime(startTime);
      // A first deposit logs an initial-deposit event, plus campaign parameters when present, and
      // sets the flag, so later deposits take the timed branch instead.
      if(CoreServices.instance.userDataManager.isInitialDepositDone()) {
         FlurryManager.logEventWithParams("Check Deposit", FlurryManager.singletonMap("Check Deposit Amount: Time to Complete", amountBeforeTime));
      } else {
         FlurryManager.logEventWithParams("INITIAL DEPOSIT COMPLETED", FlurryManager.singletonMap("Method", "Check Deposit"));
         CoreServices.instance.userDataManager.initialDepositDone = true;
         HashMap<String, String> info = LptUtil.getCampaignParams();
         if(info != null) {
            FlurryManager.logEventWithParams("Campaign: initial funding done", info);
         }
      }

      // Clearing the stored state and zeroing checkDepositStartTime lets the next deposit start
      // fresh.
      CoreServices.instance.userDataManager.getCheckDepositState().clear();
      CoreServices.instance.userDataManager.checkDepositStartTime = 0L;
   }

   public static void finishToDepositLanding(Activity activity, boolean isAutoPress) {
      // When isAutoPress is false, logging and state clearing are skipped and the method only
      // navigates back.
      if(isAutoPress) {
         reportDepositCompleted();
      }

      Intent intent = new Intent(activity, DepositCheckLandingActivity.class);
      // FLAG_ACTIVITY_CLEAR_TOP: return to the existing landing screen
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(intent);
      // Finishing removes the current screen so Back does not return to it.
      activity.finish();
   }
}
