package com.zenlero.data.gdc;

public class SessionFeaturesFields
{
	/**
	 * Contains boolean flags indicating various session features are enabled.
	 */
	public Boolean IsTouchIDEnabled;
}
