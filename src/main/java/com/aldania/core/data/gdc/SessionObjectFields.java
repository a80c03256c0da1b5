/*
 * Session token, cipher and nullable integer maintenance flags.
 */
package com.aldania.core.data.gdc;

public class SessionObjectFields {
    public String SessionToken;
    public String SessionCipher;
    public Integer MaintenanceFlags;
}
