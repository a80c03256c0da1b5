/*
 * Extends GdcResponse with two nullable Integer status fields, a String order id and a list of
 * Integer check numbers.
 */
package com.aldania.core.data;

import com.aldania.core.data.gdc.GdcResponse;

import java.util.ArrayList;

public class OrderPaperChecksResponse extends GdcResponse {
    public Integer OrderResponseStatus;
    public String CheckPaymentOrderId;
    public Integer CheckPaymentOrderStatus;
    public ArrayList<Integer> CheckNumbers;
}
