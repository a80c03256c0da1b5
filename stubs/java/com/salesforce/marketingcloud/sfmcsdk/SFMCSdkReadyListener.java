// Stand-in for Salesforce Marketing Cloud's SFMCSdkReadyListener.
package com.salesforce.marketingcloud.sfmcsdk;

public interface SFMCSdkReadyListener {
    void ready(SFMCSdk sdk);
}
