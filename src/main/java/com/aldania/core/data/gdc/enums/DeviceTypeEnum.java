/*
 * Maps client device platforms to integer codes carried in JSON. Its Gson adapters write a
 * constant's code and read one back through findByAbbr.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum DeviceTypeEnum {
    /**
     * Unknown (0) is a regular code. Codes outside -1 to 2 map to InvalidValue, not to Unknown.
     */
    InvalidValue(-1), Unknown(0), iPhone(1),  Android(2);

    private final int value;
    private DeviceTypeEnum(int v){
        this.value = v;
    }
    public static DeviceTypeEnum findByAbbr(int abbr){
        for(DeviceTypeEnum c : values()){
            if(c.value == abbr) return c;
        }
        return InvalidValue;
    }
    public static JsonDeserializer<DeviceTypeEnum> getJsonDeserializer(){
        return new JsonDeserializer<DeviceTypeEnum>() {
            public DeviceTypeEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null) return InvalidValue;
                else {
                    return DeviceTypeEnum.findByAbbr(json.getAsInt());
                }
            }
        };
    }
    public static JsonSerializer<DeviceTypeEnum> getJsonSerializer(){
        return new JsonSerializer<DeviceTypeEnum>() {
            @Override
            public JsonElement serialize(DeviceTypeEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                // Writes the bare code. Android becomes the JSON number 2, which the deserializer
                // turns back into Android.
                return new JsonPrimitive(src.value);
            }
        };
    }
}
