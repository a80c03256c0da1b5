package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;

/**
 * Matches person-to-person transfers, either by reference type or by the merchant category text.
 */
public class TransactionFilters$10 implements Pred {
    @Override
    public boolean test(Object object) {
        boolean result = false;
        TransactionFields transactionFields = (TransactionFields)object;
        String merchantCategory;
        // A null MerchantCategory simply fails the text half of the test.
        if (transactionFields.TransactionReferenceType != null && transactionFields.TransactionReferenceType == TransactionReferenceType.PersonTransfer || (merchantCategory = transactionFields.MerchantCategory) != null && merchantCategory.contains("P2P Money Sent")) {
            result = true;
        }
        return result;
    }
}
