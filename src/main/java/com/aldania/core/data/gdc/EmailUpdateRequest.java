/*
 * Request body carrying only a user identifier for an email update.
 */
package com.aldania.core.data.gdc;

public class EmailUpdateRequest {
    public String UserID;
}
