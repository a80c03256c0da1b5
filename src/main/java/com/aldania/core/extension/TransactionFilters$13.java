package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;

/**
 * Matches transactions whose merchant category type is exactly the given enum value.
 */
public class TransactionFilters$13 implements Pred {
    public final MerchantCategoryTypeEnum categoryType;

    public TransactionFilters$13(MerchantCategoryTypeEnum merchantCategoryTypeEnum) {
        this.categoryType = merchantCategoryTypeEnum;
    }

    @Override
    public boolean test(Object object) {
        // Identity comparison, so a null categoryType matches transactions with no type.
        return ((TransactionFields)object).MerchantCategoryType == this.categoryType;
    }
}
