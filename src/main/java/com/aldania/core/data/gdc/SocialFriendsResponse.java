package com.aldania.core.data.gdc;

/**
 * CurrentUser is an array since the user may have profiles on several networks.
 */
public class SocialFriendsResponse extends GdcResponse
{
	/** Array of social user profiles for the current signed in user. */
	public SocialUserFields[] CurrentUser;
	
	/** Array of social friends for the current user.. */
	public SocialUserFields[] Friends;
}
