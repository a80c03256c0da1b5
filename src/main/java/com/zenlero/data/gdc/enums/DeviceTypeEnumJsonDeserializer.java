/*
 * Reads a device type code from JSON through findByAbbr, so 1 becomes iPhone and 0 becomes
 * Unknown, while an unmatched code or a Java null element becomes null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class DeviceTypeEnumJsonDeserializer implements JsonDeserializer<DeviceTypeEnum> {

    @Override
    public final DeviceTypeEnum deserialize(final JsonElement je,
            final Type type,
            final JsonDeserializationContext context) {
        DeviceTypeEnum dte = null;

        if(je != null) {
            dte = DeviceTypeEnum.findByAbbr(je.getAsInt());
        } else {
            dte = null;
        }

        return dte;
    }

}
