/*
 * Request body pairing a notification request with a high-priority flag.
 */
package com.aldania.core.data.gdc;

public class CustomNotificationRequest {
    public boolean IsHighPriority;
    public NotificationRequest NotificationRequest;
}
