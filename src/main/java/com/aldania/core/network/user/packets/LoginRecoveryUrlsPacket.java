/*
 * Requests recovery workflow URLs from User/GetWorkflowUrls with method code 0, parsing the reply
 * into a LoginRecoveryUrlsResponse. A shared static cache with the sixty-minute period turns such
 * a response into a key-to-URL map. isUserMethodPacket is false and isVersion3Packet is true.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.LoginRecoveryUrlField;
import com.aldania.core.data.gdc.LoginRecoveryUrlsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class LoginRecoveryUrlsPacket extends GdcPacket
{
	public static final GdcCache<HashMap<String, String>, LoginRecoveryUrlsResponse> cache = new GdcCache<HashMap<String, String>, LoginRecoveryUrlsResponse>(GdcCache.LONG)
	{
		@Override
		public HashMap<String, String> extract(LoginRecoveryUrlsResponse response)
		{
			HashMap<String, String> hash = new HashMap<>();
			// A null response or a null URL list yields an empty map, so this extractor never
			// returns null.
			if(response != null && response.WorkflowUrls != null)
			{
				for(LoginRecoveryUrlField oneWorkflow: response.WorkflowUrls)
				{
					String tempKey = oneWorkflow.Key();
					String tempVal = oneWorkflow.Value();
					Long unusedLong = LptUtil.longConstant;
					// Strip a trailing slash from the URL
					if(tempVal != null && tempVal.endsWith("/"))
					{
						// Only one trailing slash is removed: "a/b/" becomes "a/b" and "a//"
						// becomes "a/".
						tempVal = tempVal.substring(0, tempVal.length() - 1);
					}
					// A repeated key keeps the last entry's URL; null keys and values are stored
					// as given, which HashMap permits.
					hash.put(tempKey, tempVal);
				}
			}
			return hash;
		}
	};

	public LoginRecoveryUrlsResponse mResponse = null;

	public LoginRecoveryUrlsPacket(SessionManager sessionManager)
	{
		super(sessionManager);
	}

	public LoginRecoveryUrlsResponse getRecoveryResponse()
	{
		return mResponse;
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);

		mResponse = mGson.fromJson(response, LoginRecoveryUrlsResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public String getUri() {
		return "User/GetWorkflowUrls";
	}

	@Override
	public boolean isUserMethodPacket() { return false; }

	@Override
	public boolean isVersion3Packet() { return true; }
}
