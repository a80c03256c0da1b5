/*
 * Check deposit submission: a Money amount, front and back images as strings with an image format,
 * location as longitude and latitude strings, and a device ID.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.ImageFormat;

public class SubmitDepositCheckRequest {
    public Money checkamount;
    public ImageFormat imageformat;
    public String frontimage;
    public String backimage;
    public String longitude;
    public String latitude;
    public String deviceid;
}
