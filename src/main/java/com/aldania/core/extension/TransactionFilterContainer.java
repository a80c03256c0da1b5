/*
 * Bundles a filter type with the predicate tested against TransactionFields and the resource ids
 * the row displays; all fields are final and are set only in the constructor.
 */
package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.FilterTypeEnum;

/**
 * One category row of the transaction filter screen: its filter type, the predicate it applies,
 * and the label and icon it shows (0 for none).
 */
public final class TransactionFilterContainer {
    public final FilterTypeEnum filterType;
    /**
     * Any Pred over TransactionFields fits here, including the composites built by Predicates.
     */
    public final Pred<TransactionFields> predicate;
    public final int textResId;
    public final int imageResId;

    public TransactionFilterContainer(FilterTypeEnum filterType, Pred<TransactionFields> predicate, int textResId, int imageResId) {
        this.filterType = filterType;
        this.predicate = predicate;
        this.textResId = textResId;
        this.imageResId = imageResId;
    }
}
