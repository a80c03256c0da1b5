// Stand-in for the Salesforce Marketing Cloud SDK (com.salesforce.marketingcloud.sfmcsdk.SFMCSdk): one
// SDK object with a push module whose settings are kept in memory; no network. mp is the shrunk name
// of the push module request.
package com.salesforce.marketingcloud.sfmcsdk;

import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;

public class SFMCSdk {
    static final SFMCSdk instance = new SFMCSdk();
    public final PushModuleInterface push = new PushModuleInterface();

    public static void requestSdk(SFMCSdkReadyListener listener) {
        // Answers at once on the calling thread; the real SDK waits until it is configured.
        listener.ready(instance);
    }

    public void mp(PushModuleReadyListener listener) {
        listener.ready(push);
    }
}
