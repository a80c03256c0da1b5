package com.aldania.core.data.gdc.enums;

/**
 * The enum Summary type.
 */
public enum SummaryType {
    /**
     * The Normal.
     */
    Normal(0),
    /**
     * The Partial.
     */
    Partial(1),
    /**
     * The Full.
     */
    Full(2);

    /**
     * There is no lookup or JSON adapter here, so callers convert codes themselves.
     */
    public final int value;
    private SummaryType(int value) { this.value = value; }
}
