/*
 * Builds signed, session-aware JSON requests and holds their parsed responses. The constructor
 * assigns a random message id and takes Gson from the session manager. createRequestHeaders
 * gathers the app token, a shifted UTC timestamp, the device id and session values, and passes
 * them to computeHeaderDigest, which HMACs the formatted header list and writes the headers and
 * digest onto the request. Responses arrive through setResponse and setGdcResponse, and an error
 * code 420 in a parsed response raises a service event on every session listener. Field encryption
 * derives keys from the app token and the session user name, using the message id as IV in AES256
 * mode, and the performance-tracking pair times subclasses that return a name.
 */
package com.zenlero.network.packets;

import android.util.Base64;
import android.util.Pair;

import com.zenlero.data.Guid;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.ServerConfig;
import com.zenlero.network.SignedHeaderValueFormatter;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.message.AbstractHttpMessage;

public class GdcPacket extends JSONPacket {

	/**
	 * Random UUID string for each packet; it is sent as X-GDC-MessageID and, in AES256 mode,
	 * parsed as the IV by encryptFieldValue, so decryptFieldValue needs this same id.
	 */
	protected String mMessageID;

	private GdcResponse mGdcResponse;
	/**
	 * Set by StartPerformanceTracking and read by StopPerformanceTracking to compute elapsed time.
	 */
	private long mStartTime;

	public final Gson mGson;
	public final SessionManager mSessionManager;

	/**
	 * Whether the server requires that the API method be in the Version3 format or not.
	 */
	public boolean isVersion3Packet() {
		return false;
	}

	/**
	 * The path of the current API version.
	 */
	public String getVersionPath() {
		// The base returns false, so packets get v2/rest/ unless a subclass overrides
		// isVersion3Packet.
		if (isVersion3Packet()) {
			return "v3/rest/";
		} else {
			return "v2/rest/";
		}
	}
	
	public GdcPacket(SessionManager sessionManager) {
		mMessageID = UUID.randomUUID().toString();
		mSessionManager = sessionManager;
		// Gson comes from the session manager, so parsing here and in GdcGetPacket uses its
		// configuration; a null sessionManager throws at this line.
		mGson = mSessionManager.getGson();
	}

	public String getTimedPacketName() {
		// Null disables both performance-tracking methods; a subclass returns a non-empty name to
		// enable them.
		return null;
	}

	public SessionManager getSession() { return mSessionManager; }

	private static final String debugGuidString = "YOUR_DEBUG_APP_TOKEN";
	private static final String productionGuidString = "YOUR_PRODUCTION_APP_TOKEN";
	private static final String appID = "YOUR_APP_ID";

	/**
	 * When true, createRequestHeaders passes the session token as the session id; a false override
	 * yields the app-token-only key (method "1").
	 */
	public boolean isUserMethodPacket() { return true; }

	@Override
	public void setResponse(String response) {
		super.setResponse(response);
	}

	public void setGdcResponse(GdcResponse response) {
		// Stored before the error check, so listeners notified below can already read it through
		// getGdcResponse.
		mGdcResponse = response;
		if (GdcResponse.findErrorCode(response, 420)) {
			// notify every registered listener when the response carries error code 420
			SessionManager sessionManager = mSessionManager;
			// Holding the listeners list's monitor keeps code that also locks it from adding or
			// removing listeners mid-loop; each listener runs on this thread while the lock is
			// held.
			synchronized (sessionManager.listeners) {
				for (ILptServiceListener listener : sessionManager.listeners) {
					listener.onServiceEvent(20, 1, sessionManager);
				}
			}
		}
	}

	public void setGdcResponse(String response) {
	    // Parses as the base GdcResponse type, whereas GdcGetPacket parses into its own response
	    // class.
	    setGdcResponse(mGson.fromJson(response, GdcResponse.class));
	}

	public GdcResponse getGdcResponse() {
	    return mGdcResponse;
	}

	private static String getAppToken() {
		// Environment value 4 selects the production token; every other value gets the debug
		// token.
		if (ServerConfig.getInstance().environment == 4) {
			return productionGuidString;
		}

		return debugGuidString;
	}

	public void createRequestHeaders(AbstractHttpMessage request) {
		String appToken = getAppToken();
		DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		// The timestamp is rendered in UTC with millisecond precision and no zone suffix.
		timestampFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

		//create timestamp string shifted back by the session's time offset
		Date currentDate = new Date();
		// With timeoutInMillis of 5000, a clock reading of 12:00:05.000 yields a timestamp of
		// 12:00:00.000.
		currentDate.setTime(new Date().getTime() - mSessionManager.timeoutInMillis);
		String timestamp = timestampFormat.format(currentDate);

		String deviceID = CoreServices.instance.deviceId;
		String sessionToken = LptUtil.valueOrDefault(mSessionManager.customerToken, "");
		// Packets that are not user methods pass an empty session id, which makes
		// computeHeaderDigest use method "1" with the app token alone as key.
		String sessionId = isUserMethodPacket() ? LptUtil.valueOrDefault(mSessionManager.sessionToken, "") : "";

		computeHeaderDigest(appToken, appID, deviceID, mMessageID, sessionId, sessionToken, timestamp, "1.001", request);

		// Set after signing, so Content-type is not part of the digested header list.
		request.setHeader("Content-type", "application/json");
	}

	public GdcResponse getResponse() {
		return mGdcResponse;
	}

	public static String computeHeaderDigest(String appToken, String appID, String deviceID, String messageID, String userSessionId, String sessionToken,
											 String timestamp, String apiVer, AbstractHttpMessage request) {
		//parse appToken string into bytes
		Guid appTokenGuid = Guid.parseFromServerString(appToken);
		byte[] appTokenBytes = appTokenGuid.getBytes();

		//Setup the digest key (either APP or SESSION token based)
		byte[] digestKey;
		String methodName;
		// Method "1" keys the HMAC with the app token bytes alone; method "2" uses the app token
		// bytes followed by the session id bytes, and the chosen method is itself signed as
		// X-GDC-Method.
		if (LptUtil.isEmpty(userSessionId)) {
			methodName = "1";
			digestKey = appTokenGuid.getBytes();
		} else {
			methodName = "2";
			//parse sessionID string into bytes
			Guid sessionIdGuid = Guid.parseFromServerString(userSessionId);
			byte[] sessionIdBytes = sessionIdGuid.getBytes();

			//concatenate app token and sessionID GUID
			digestKey = new byte[appTokenBytes.length + sessionIdBytes.length];
			System.arraycopy(appTokenBytes, 0, digestKey, 0, appTokenBytes.length);
			System.arraycopy(sessionIdBytes, 0, digestKey, appTokenBytes.length, sessionIdBytes.length);
		}

		// The same pairs are both formatted for signing and added as headers below, so each signed
		// value is exactly what is sent; capacity 7 matches the seven headers.
		List<Pair<String, String>> headerList = new ArrayList<>(7);
		headerList.add(new Pair<>("X-GDC-ApplicationID", appID));
		headerList.add(new Pair<>("X-GDC-DeviceID", deviceID));
		headerList.add(new Pair<>("X-GDC-MessageID", messageID));
		headerList.add(new Pair<>("X-GDC-Method", methodName));
		headerList.add(new Pair<>("X-GDC-SessionToken", sessionToken));
		headerList.add(new Pair<>("X-GDC-Timestamp", timestamp));
		headerList.add(new Pair<>("X-GDC-Version", apiVer));

		new SignedHeaderValueFormatter();
		// A trailing CRLF is appended before the HMAC, so a verifier must digest the same
		// terminated string.
		String formattedHeader = SignedHeaderValueFormatter.format(headerList) + "\r\n";
		byte[] hmacBytes = null;
		// If computeHmac throws, the exception is only printed: hmacBytes stays null, the method
		// returns null, and the request gets the X-GDC headers but no X-GDC-Digest.
		try {
			hmacBytes = LptUtil.computeHmac(digestKey, formattedHeader);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String digest = null;
		if (hmacBytes != null) {
			digest = Base64.encodeToString(hmacBytes, Base64.NO_WRAP);
		}

		// A null request only computes and returns the digest.
		if (request != null) {
			//add headers to protocol
			for (Pair<String, String> pair : headerList) {
				request.addHeader(pair.first, pair.second);
			}
			//add the HTTP header values to the request with the digest
			if (hmacBytes != null) {
				// setHeader replaces an existing X-GDC-Digest, whereas the loop above uses
				// addHeader, which appends.
				request.setHeader("X-GDC-Digest", digest);
			}
		}

		return digest;
	}

	public static String getAccountBalanceDigest(String messageID) {
		// Uses the environment-selected app token, the app id constant, and the device id and
		// client token held by CoreServices.instance.
		return computeAccountBalanceDigest(getAppToken(), appID, CoreServices.instance.deviceId,
				messageID, CoreServices.instance.clientInfo.getClientToken());
	}
	
	public static String computeAccountBalanceDigest(String appToken, String appID, String deviceID, 
			String messageID, String clientToken) {
		//parse appToken string into bytes
		Guid appTokenGuid = Guid.parseFromServerString(appToken);
		byte[] appTokenBytes = appTokenGuid.getBytes();
		//parse client token string into bytes
		Guid clientTokenGuid = Guid.parseFromServerString(clientToken);
		byte[] clientTokenBytes = clientTokenGuid.getBytes();
		//concatenate appTokenBytes and clientTokenBytes
		byte[] digestKey = new byte[appTokenBytes.length + clientTokenBytes.length];
		System.arraycopy(appTokenBytes, 0, digestKey, 0, appTokenBytes.length);
		System.arraycopy(clientTokenBytes, 0, digestKey, appTokenBytes.length, clientTokenBytes.length);
		// The key is app token bytes then client token bytes; the message is pipe-joined, e.g.
		// messageID "m", appID "a", deviceID "d" signs "m|a|d", with no trailing CRLF, unlike
		// computeHeaderDigest.
		String formattedHeader = messageID + "|" + appID + "|" + deviceID;

		// Exceptions are printed and leave the returned digest null.
		byte[] hmacBytes = null;
		try {
			hmacBytes = LptUtil.computeHmac(digestKey, formattedHeader);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String digest = null;
		if (hmacBytes != null) {
			digest = Base64.encodeToString(hmacBytes, Base64.NO_WRAP);
		}
		return digest;
	}

	public String encryptFieldValue(String value) {
		String encryptedValue = null;
		// Null or empty input returns null without reading the session.
		if (!LptUtil.isEmpty(value)) {
			// getBytes uses the platform default charset, as does new String in decryptFieldValue,
			// so both sides need matching charsets.
			byte[] bytesToEncrypt = value.getBytes();
			byte[] encryptedBytes = null;
			if (mSessionManager.getEncryptionAlgorithm().equalsIgnoreCase("AES256")) {
				byte[] appTokenBytes = Guid.parseFromServerString(getAppToken()).getBytes();
				byte[] sessionIdBytes = Guid.parseFromServerString(mSessionManager.userName).getBytes();
				byte[] encryptionKey = new byte[appTokenBytes.length + sessionIdBytes.length];
				// The AES256 key puts the user-name GUID bytes first and the app token bytes
				// second, the reverse of the HMAC key order in computeHeaderDigest;
				// decryptFieldValue builds it the same way.
				System.arraycopy(sessionIdBytes, 0, encryptionKey, 0, sessionIdBytes.length);
				System.arraycopy(appTokenBytes, 0, encryptionKey, sessionIdBytes.length, appTokenBytes.length);
				// The IV comes from this packet's message id, so decryption needs that same id.
				byte[] ivBytes = Guid.parseFromServerString(mMessageID).getBytes();
				encryptedBytes = LptUtil.encryptWithIv(bytesToEncrypt, encryptionKey, ivBytes);
			} else {
				byte[] sessionIdBytes = Guid.parseFromServerString(mSessionManager.userName).getBytes();
				// Other algorithms key on the user-name GUID bytes alone and take no IV.
				encryptedBytes = LptUtil.encrypt(bytesToEncrypt, sessionIdBytes);
			}
			// Base64 with NO_WRAP yields a single line with no breaks.
			encryptedValue = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
		}
		return encryptedValue;
	}

	/**
	 * Inverse of encryptFieldValue: the caller passes the message id used at encryption, since
	 * AES256 mode derives the IV from it; empty input or a null decrypt result returns null.
	 */
	public String decryptFieldValue(String value, String messageID) {
		String clearTextValue = null;
		if (!LptUtil.isEmpty(value)) {
			byte[] bytesToDecrypt = Base64.decode(value, Base64.NO_WRAP);
			byte[] clearTextBytes = null;
			if (mSessionManager.getEncryptionAlgorithm().equalsIgnoreCase("AES256")) {
				byte[] appTokenBytes = Guid.parseFromServerString(getAppToken()).getBytes();
				byte[] sessionIdBytes = Guid.parseFromServerString(mSessionManager.userName).getBytes();
				byte[] decryptionKey = new byte[appTokenBytes.length + sessionIdBytes.length];
				System.arraycopy(sessionIdBytes, 0, decryptionKey, 0, sessionIdBytes.length);
				System.arraycopy(appTokenBytes, 0, decryptionKey, sessionIdBytes.length, appTokenBytes.length);
				byte[] ivBytes = Guid.parseFromServerString(messageID).getBytes();
				clearTextBytes = LptUtil.decryptWithIv(bytesToDecrypt, decryptionKey, ivBytes);
			} else {
				byte[] sessionIdBytes = Guid.parseFromServerString(mSessionManager.userName).getBytes();
				clearTextBytes = LptUtil.decrypt(bytesToDecrypt, sessionIdBytes);
			}
			if (clearTextBytes != null) {
				clearTextValue = new String(clearTextBytes);
			}
		}
		return clearTextValue;
	}

	public void StartPerformanceTracking() {
		if (!LptUtil.isEmpty(getTimedPacketName())) {
			// The start time is kept on the packet, so Start must run before Stop on the same
			// instance; otherwise Stop measures from zero.
			mStartTime = System.currentTimeMillis();
			FlurryManager.startTimedEvent(timedEventName());
		}
	}

	public void StopPerformanceTracking() {
		if (!LptUtil.isEmpty(getTimedPacketName())) {
			long totalTime = System.currentTimeMillis() - mStartTime;
			// Integer division truncates to whole seconds, e.g. 7999 ms becomes 7.
			totalTime /= 1000;

			HashMap<String, String> params = new HashMap<>();
			params.put("duration", Long.toString(totalTime));
			FlurryManager.endTimedEvent(timedEventName(), params);

			String durationBracket = null;
			// Bounds are strict: 7 s logs "5+", exactly 60 s logs "30+", and 5 s or less logs no
			// bracket event.
			if (totalTime > 60) {
				durationBracket = "60+";
			} else if (totalTime > 30) {
				durationBracket = "30+";
			} else if (totalTime > 20) {
				durationBracket = "20+";
			} else if (totalTime > 15) {
				durationBracket = "15+";
			} else if (totalTime > 10) {
				durationBracket = "10+";
			} else if (totalTime > 5) {
				durationBracket = "5+";
			}

			if (durationBracket != null) {
				HashMap<String, String> bracketParams = new HashMap<>();
				bracketParams.put(getTimedPacketName(), durationBracket);
				FlurryManager.logEvent("Network Request: Duration Bracket", bracketParams);
			}
			new StringBuilder("Network Request: Duration Bracket ").append(getTimedPacketName()).append(" ").append(totalTime)
					.append(" ").append(durationBracket);
		}
	}

	private String timedEventName() {
		// A timed name of Login yields "Network Request: Login TTC", and the start and end calls
		// both use it, so their event names match.
		return String.format("Network Request: %s TTC", getTimedPacketName());
	}
}
