/*
 * Holds a Facebook SDK client together with an app id and an access token, which the constructor
 * stores as given.
 */
package com.aldania.core.managers;

import com.facebook.android.Facebook;

public final class FBSession {
	static volatile FBSession instance;
	private String appId, accessToken;
	Facebook facebook;

	public FBSession(Facebook facebook, String appId, String accessToken) {
		this.facebook = facebook;
		this.appId = appId;
		this.accessToken = accessToken;
	}
}
