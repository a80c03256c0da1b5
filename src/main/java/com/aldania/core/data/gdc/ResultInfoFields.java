/*
 * Plain holder for a result's description, code and integer category.
 */
package com.aldania.core.data.gdc;

public class ResultInfoFields {
    public String Description;
    public String Code;
    public int ResultCategory;
}
