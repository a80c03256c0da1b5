package com.zenlero.data;

import com.zenlero.data.gdc.GdcResponse;

import java.util.ArrayList;

public class OrderPaperChecksResponse extends GdcResponse 
{
    /**
     * These fields are boxed types, so each one can be null when absent.
     */
    public Integer OrderResponseStatus;
    public ArrayList<Integer> CheckNumbers;
    public String CheckPaymentOrderId;
    public Integer CheckPaymentOrderStatus; // The order status on checks order placed
}
