/*
 * GdcResponse holding a GDArray of PaymentFields history rows.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class PaymentHistoryResponse extends GdcResponse {
    public GDArray<PaymentFields> Payments;
}
