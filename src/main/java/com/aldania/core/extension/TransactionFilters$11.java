package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.util.LptUtil;

/**
 * Matches transactions whose merchant category contains the keyword; the match is case-sensitive.
 */
public class TransactionFilters$11 implements Pred {
    public final String merchantKeyword;

    public TransactionFilters$11(String keyword) {
        this.merchantKeyword = keyword;
    }

    @Override
    public boolean test(Object object) {
        String merchantCategory = ((TransactionFields)object).MerchantCategory;
        // A null or empty category never matches, whatever the keyword.
        return !LptUtil.isNullOrEmpty(merchantCategory) && merchantCategory.contains(this.merchantKeyword);
    }
}
