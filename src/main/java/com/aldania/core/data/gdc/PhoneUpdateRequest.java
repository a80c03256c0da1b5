/*
 * Request carrying a single phone string.
 */
package com.aldania.core.data.gdc;

public class PhoneUpdateRequest {
    public String Phone;
}
