/*
 * Mutable address holder: five public string fields, with no checks or defaults.
 */
package com.aldania.core.data.gdc;

public class AddressFields3 {
    public String AddressLine1;
    public String AddressLine2;
    public String City;
    public String State;
    public String ZipCode;
}
