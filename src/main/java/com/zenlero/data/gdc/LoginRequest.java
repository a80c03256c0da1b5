/*
 * Login credentials plus a nullable flag to remember the device.
 */
package com.zenlero.data.gdc;

public class LoginRequest {

	public String   Username;
	public String   Password;
	public Boolean  RememberDevice;

}
