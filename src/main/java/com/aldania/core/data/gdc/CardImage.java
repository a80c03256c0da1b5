/*
 * Card image made of an integer image ID and string content.
 */
package com.aldania.core.data.gdc;

public class CardImage {
    public Integer ImageID;
    public String Content;
}
