/*
 * Static device checks that read from Build, TelephonyManager, PackageManager and the default
 * display, plus a version label that combines the package's versionName with a build timestamp
 * string. Each method queries the system afresh, and none keeps results between calls.
 */
package com.zenlero.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.app.res.StringRes;

public final class DeviceInfo {
   private static String[] unsupportedModels = new String[]{"SCH-I605", "SCH-R950", "SGH-i317", "SGH-T889", "SPH-L900"};
   private static String samsungModel = "SGH-M919N";
   private static String samsungManufacturer = "samsung";
   private static String htcModel = "ADR6300";
   private static String htcManufacturer = "HTC";

   public static boolean isApi14OrLater() {
      boolean res = false;
      // ICE_CREAM_SANDWICH is API level 14.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         res = true;
      }

      return res;
   }

   public static boolean isSupportedCarrier(Context ctx) {
      boolean res = true;
      // "phone" is the telephony service name; it is looked up on the application context rather
      // than the caller's.
      TelephonyManager manager = (TelephonyManager)ctx.getApplicationContext().getSystemService("phone");
      String countryCode = manager.getNetworkCountryIso();
      String carrierModel = manager.getNetworkOperatorName() + " " + Build.MODEL;

      // Any network reporting country code "us", in any letter case, makes the result false.
      if(countryCode != null && countryCode.equalsIgnoreCase("us")) {
         res = false;
      }

      // Operator name and model are joined with a space, so operator "MetroPCS" with model
      // "HUAWEI-M860" matches case-insensitively.
      if(carrierModel != null && carrierModel.equalsIgnoreCase("metropcs huawei-m860")) {
         res = false;
      }

      return res;
   }

   public static String getAppVersionLabel(Context context) {
      String appVersion = "";

      try {
         PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         appVersion = info.versionName;
         // The versionName is formatted into the version string resource.
         appVersion = context.getString(StringRes.setting_about_loopt_version, appVersion);
      } catch (NameNotFoundException e) {
         e.printStackTrace();
      }

      // If the package lookup failed, appVersion is still empty and the result is a single space
      // followed by the build timestamp.
      appVersion = appVersion + " " + context.getString(StringRes.build_timestamp);
      return appVersion;
   }

   public static boolean isHtcAdr6300() {
      boolean ret = false;
      // Both comparisons are exact and case-sensitive.
      if(Build.MANUFACTURER.equals(htcManufacturer) && Build.MODEL.equals(htcModel)) {
         ret = true;
      }

      return ret;
   }

   @TargetApi(13)
   public static Point getScreenSize(Context context) {
      Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
      Point point = new Point();
      // HONEYCOMB_MR2 is API 13, which added Display.getSize; older versions fall back to getWidth
      // and getHeight.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
         display.getSize(point);
      } else {
         point.x = display.getWidth();
         point.y = display.getHeight();
      }

      return point;
   }

   public static boolean hasCameraWithAutofocus(Context context) {
      PackageManager pm = context.getPackageManager();
      // Both the camera feature and the autofocus feature must be present.
      return pm.hasSystemFeature("android.hardware.camera") && pm.hasSystemFeature("android.hardware.camera.autofocus");
   }
}
