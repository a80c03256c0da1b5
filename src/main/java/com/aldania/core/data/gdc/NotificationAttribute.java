/*
 * Holds one attribute value for a notification request: an int type, a token enum, a String value
 * and an int data type.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.NotificationAttributeTypeEnum;

public class NotificationAttribute
{
    public int NotificationAttributeType;
    public NotificationAttributeTypeEnum AttributeToken;
    public String Value;
    public int DataType;
    
    /**
     * Sets only the type and data type; AttributeToken and Value stay null until assigned.
     */
    public NotificationAttribute(int type, int dt)
    {
        NotificationAttributeType = type;
        DataType = dt;
    }
}
