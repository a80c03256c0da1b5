/*
 * Request pairing a user ID with a new password.
 */
package com.aldania.core.data.gdc;

public class UpdatePasswordRequest {
    public String UserID;
    public String NewPassword;
}
