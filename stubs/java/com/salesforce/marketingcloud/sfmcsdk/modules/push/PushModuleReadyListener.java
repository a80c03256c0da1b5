// Stand-in for Salesforce Marketing Cloud's PushModuleReadyListener.
package com.salesforce.marketingcloud.sfmcsdk.modules.push;

public interface PushModuleReadyListener {
    void ready(PushModuleInterface pushModule);
}
