/*
 * Login reply fields shared by LoginResponse and LoginValidateResponse: a nullable reset flag, a
 * profile key, the primary account ID and all account IDs.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class LoginBaseResponse extends GdcResponse
{
    public Boolean IsPasswordReset;
    public String ConsumerProfileKey;
    public String PrimaryAccountID;
    public GDArray<String> AllAccountIDs;
}
