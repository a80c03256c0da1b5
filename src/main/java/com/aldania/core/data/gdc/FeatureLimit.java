/*
 * A named limit with a money value and a limit type.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.LimitTypeEnum;

public class FeatureLimit {

    public String Identifier;
    public String Name;
    public Money Value;
    public LimitTypeEnum Type;

}
