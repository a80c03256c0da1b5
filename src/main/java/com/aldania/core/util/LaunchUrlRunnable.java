/*
 * Captures an activity, a URL, a partner-brand flag and an event name at construction, and when
 * run passes them to GatewayAPIManager.openUrlWithToken with a null final argument.
 * LptUtil.RecaptchaValidator builds this class by reflection, passing the same four values in this
 * order, so the constructor's parameter list must not change.
 */
package com.aldania.core.util;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.GatewayAPIManager;

/**
 * Opens a URL through the gateway (device token first) on the thread it runs on; posted to the UI
 * thread by its callers.
 */
public class LaunchUrlRunnable implements Runnable {

    public final BaseActivity activity;
    public final String url;
    public final boolean isPartnerBrand;
    public final String eventName;

    public LaunchUrlRunnable(BaseActivity activity, String url, boolean isPartnerBrand, String eventName) {
        this.activity = activity;
        this.url = url;
        this.isPartnerBrand = isPartnerBrand;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        GatewayAPIManager.getInstance().openUrlWithToken(activity, isPartnerBrand, url, eventName, null);
    }
}
