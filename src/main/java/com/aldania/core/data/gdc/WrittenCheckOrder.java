/*
 * Plain data record for one check order. Its fields are set directly, and Cancelable may be null.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class WrittenCheckOrder {
    public String CheckOrderID;
    public int DeliveryType;
    public int OrderType;
    public int OrderStatus;
    public Date OrderDate;
    public Boolean Cancelable;
}
