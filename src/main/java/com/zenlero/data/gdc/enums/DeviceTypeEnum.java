/*
 * Device types with codes 0 to 2, where Unknown is the constant for code 0; findByAbbr still
 * returns Java null for any other code rather than falling back to Unknown.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum DeviceTypeEnum {
    Unknown(0),
    iPhone(1),
    Android(2);

    int value;

    private DeviceTypeEnum(final int value) {
        this.value = value;
    }

    /**
     * For example, 2 returns Android and 5 returns null.
     */
    public static DeviceTypeEnum findByAbbr(final int value) {
        for(DeviceTypeEnum dte : values()) {
            if( dte.value == value ) return dte;
        }

        return null;
    }

    public static JsonSerializer<DeviceTypeEnum> getJsonSerailizer() {
        return new DeviceTypeEnumJsonSerializer();
    }

    public static JsonDeserializer<DeviceTypeEnum> getJsonDeserailizer() {
        return new DeviceTypeEnumJsonDeserializer();
    }

}
