/*
 * GdcResponse holding a list of PayeeFields2 payees.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class PayeeResponse extends GdcResponse {
    public ArrayList<PayeeFields2> Payees;
}
