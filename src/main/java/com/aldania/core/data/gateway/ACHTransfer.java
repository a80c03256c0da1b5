/*
 * Serializable record of one ACH transfer whose natural order sorts by mCreationDateTime, newest
 * first, with transfers that have no date after all dated ones. compareTo reads only the parsed
 * Date field and never the creationdate string.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.ACHPullTransferStatusEnum;
import com.aldania.core.data.gdc.enums.ACHTransferTypeEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * This POJO represents an ACH transfer.
 */
public class ACHTransfer implements Comparable<ACHTransfer>, Serializable {
    private static final long serialVersionUID = 1L;

    public String creationdate;
    public String expecteddeliverydate;
    public ACHTransferTypeEnum transfertype;
    public ACHPullTransferStatusEnum transferstatus;
    public Money amount;
    public String accountname;
    public String bankaccountnumber;
    public String transactionreferenceid;
    public long transferkey;
    public String bankname;

    public Date mCreationDateTime;

    /**
     * Example: a transfer dated later compares as less than an earlier one, so it sorts first. A
     * null date compares as greater than any real date, and two null dates compare as equal.
     */
    @Override
    public int compareTo(ACHTransfer input) {
        if (mCreationDateTime == null && input.mCreationDateTime == null) {
            return 0;
        }
        if (mCreationDateTime == null) {
            return 1;
        }

        if (input.mCreationDateTime == null) {
            return -1;
        }
        // newest first
        return input.mCreationDateTime.compareTo(mCreationDateTime);
    }
}
