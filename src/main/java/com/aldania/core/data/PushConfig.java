package com.aldania.core.data;

/**
 * Contains key information for push notification service,
 * such as Salesforce credentials and Google's sender id.
 */
public class PushConfig {
    public final String SenderId;
    public final String SalesforceAppId;
    public final String SalesforceAccessToken;

    /**
     * All three values are stored as given; none is checked or copied, so null may be passed
     * through.
     */
    public PushConfig(String senderId, String  salesforceAppId, String  salesforceAccessToken) {
        SenderId = senderId;
        SalesforceAppId = salesforceAppId;
        SalesforceAccessToken = salesforceAccessToken;
    }
}
