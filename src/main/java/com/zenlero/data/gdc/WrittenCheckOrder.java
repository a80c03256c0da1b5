package com.zenlero.data.gdc;

import java.util.Date;

/**
 * Holds one check order's ID and date, its integer status and type codes, and whether it can be
 * cancelled.
 */
public class WrittenCheckOrder
{
	public String CheckOrderID;
	public int OrderStatus;
	public Date OrderDate;
	public int DeliveryType;
	public int OrderType;
	public Boolean Cancelable;
}
