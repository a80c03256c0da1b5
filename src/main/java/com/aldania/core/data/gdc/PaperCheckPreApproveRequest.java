/*
 * Request to pre-approve a paper check: account, amount, check number, memo and payee name.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class PaperCheckPreApproveRequest {
    public String AccountID;
    public Money CheckAmount;
    public String CheckNumber;
    public String Memo;
    public String PayeeName;
}
