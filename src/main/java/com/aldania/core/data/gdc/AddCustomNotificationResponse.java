/*
 * Response to adding a custom notification, reporting only whether the add succeeded.
 */
package com.aldania.core.data.gdc;

public class AddCustomNotificationResponse extends GdcResponse {
    public boolean IsAddNotificationSuccessful;
}
