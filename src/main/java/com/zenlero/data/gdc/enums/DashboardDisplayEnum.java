/*
 * Dashboard display modes with codes 0 to 2, a linear lookup from code to constant, and factories
 * for the Gson adapters that carry the code in JSON.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum DashboardDisplayEnum {
    NullDashboard(0),
    NormalDashboard(1),
    EditAddress(2);

    int value;

    private DashboardDisplayEnum(final int value) {
        this.value = value;
    }

    /**
     * Code 0 returns the constant NullDashboard, which differs from the Java null returned for an
     * unmatched code such as 3.
     */
    public static DashboardDisplayEnum findByAbbr(final int value) {
        for(DashboardDisplayEnum dde : values()) {
            if( dde.value == value ) return dde;
        }

        return null;
    }

    public static JsonSerializer<DashboardDisplayEnum> getJsonSerializer() {
        return new DashboardDisplayEnumJsonSerializer();
    }

    public static JsonDeserializer<DashboardDisplayEnum> getJsonDeserializer() {
        return new DashboardDisplayEnumJsonDeserializer();
    }

}
