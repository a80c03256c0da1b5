/*
 * Reads package and device details: a display version string built from the package's versionName
 * and a build number, and whether the device reports both a camera and camera autofocus.
 */
package com.aldania.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.media.d_2;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.platform.BuildConstants;

public class DeviceInfo {
	public static String getVersionString(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			version = context.getString(R.string.setting_about_loopt_version, version);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, version stays "", and that empty value still goes to d_2.a
			// along with the build number.
			e.printStackTrace();
		}
		return d_2.a(version, " ", BuildConstants.buildNumber);
	}

	public static boolean hasAutofocusCamera(Context context) {
		PackageManager pm = context.getPackageManager();
		// Both features must be present. Autofocus alone does not count.
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}
}
