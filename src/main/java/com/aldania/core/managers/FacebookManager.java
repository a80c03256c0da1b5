/*
 * Holds the app's Facebook client, the cached user, album and photo arrays, and the service
 * listeners that the album and photo response listeners notify. The constructor chooses a session:
 * it reuses the process-wide FBSession.instance when that is valid. Only when no instance exists
 * does it rebuild a session from saved preferences, and it falls back to an empty session that is
 * not published.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;
import com.aldania.core.data.gdc.SocialAlbumFields;
import com.aldania.core.data.gdc.SocialPhotoFields;
import com.aldania.core.data.gdc.SocialUserFields;
import com.aldania.core.framework.inf.ILptServiceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FacebookManager {
	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	private String[] permissions = new String[]{"email", "user_photos"};
	private String userId = null,
			userName = null,
			accessToken = null;
	public SocialUserFields[] users =null;
	public SocialAlbumFields[] albums =null;
	public SocialPhotoFields[] photos =null;
	private Context context;
	/**
	 * Synchronized list; the response listeners also lock it while iterating, which the
	 * synchronized wrapper requires for iteration.
	 */
	List<ILptServiceListener> listeners =  Collections.synchronizedList(new ArrayList<ILptServiceListener>());

	private FBSession session;	

	public FacebookManager(Context context) {
		this.context = context;
		//migrate session, if already exists
		if(FBSession.instance!=null){
			if(FBSession.instance.facebook.isSessionValid()){
				this.session = FBSession.instance;
			}
		}else{//no session found, try to get one
			SharedPreferences prefs = context.getSharedPreferences(
					"facebook-session", Context.MODE_PRIVATE); 

			//restore session based on saved values
			Facebook sessionFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			sessionFacebook.setAccessToken(
					prefs.getString("access_token", null));
			sessionFacebook.setAccessExpires(prefs.getLong("expires_in", 0));

			//get saved user data
			String userId = prefs.getString("uid", null), 
					userName = prefs.getString("name", null);

			//if both user session and user data exists, create new session.
			if (sessionFacebook.isSessionValid() && 
					userId != null && userName != null) {
				this.session = new FBSession(sessionFacebook, userId, userName);
				// Published so that managers created later reuse this session.
				FBSession.instance = this.session;
			}	
		}
		if (this.session == null) {
			this.facebook =  new Facebook("YOUR_FACEBOOK_APP_ID");;
			this.session = new FBSession(this.facebook, "", "");
		} else {
			this.facebook = this.session.facebook;
		}
	}
	public final void addListener(ILptServiceListener listener) {
		// Null and already-present listeners are ignored.
		if(listener!=null&&!this.listeners.contains(listener))
			this.listeners.add(listener);
	}
	public final void removeListener(ILptServiceListener listener) {
		this.listeners.remove(listener);
	}
	
}
