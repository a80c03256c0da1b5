package com.zenlero.managers;

import android.app.Activity;

import com.zenlero.flow.FeatureFlow;
import com.zenlero.flow.MRDCFlow;
import com.zenlero.service.CoreServices;

public final class FeatureFlowManager {
	public FeatureFlow flow;

	/**
	 * This is to trigger a feature flow
	 * 
	 * @param activity
	 *            current activity
	 */
	public static void start(Activity activity) {
		// The flow is stored on the shared manager before navigating, so screens reached by
		// navigate can find the current flow.
		FeatureFlow flow = new MRDCFlow(activity.getClass());
		CoreServices.instance.featureFlowManager.flow = flow;
		flow.navigate(activity, null);
	}
}
