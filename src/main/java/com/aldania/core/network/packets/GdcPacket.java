/*
 * Builds the signed request headers and the field encryption for calls to the GDC REST service, on
 * top of JSONPacket's request and response state. Each instance gets one random message ID. That
 * ID is sent as X-GDC-MessageID and also feeds AES256-mode field encryption, so both must come
 * from the same packet object. createRequestHeaders gathers session, device and app values and
 * passes them to computeHeaderDigest, which appends an HMAC digest header. Responses are parsed
 * with the session's Gson, and error code 420 is broadcast to the session listeners.
 * StartPerformanceTracking and StopPerformanceTracking bracket a request and report the elapsed
 * seconds under a tag derived from the URI.
 */
package com.aldania.core.network.packets;

import android.util.Base64;
import android.util.Pair;

import com.flurry.sdk.ei;
import com.google.gson.Gson;
import com.aldania.core.data.Guid;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * creates the required headers
 */
public class GdcPacket extends JSONPacket {
    /**
     * Random per instance and never reassigned, so every retry of the same packet object reuses
     * this ID.
     */
    private final String mMessageID = UUID.randomUUID().toString();
    private long mStartTime;
    public final SessionManager mSessionManager;
    public final Gson mGson;
    private GdcResponse mGdcResponse;

    private static final String productionGuidString = "00000000-0000-0000-0000-000000000000";
    private static final String debugGuidString = "00000000-0000-0000-0000-000000000001";
    private static final String appID = "YOUR_APP_ID";
    /**
     * Only read and written through hasRetriedWithDelta and setRetriedWithDelta; nothing in this
     * class sets it.
     */
    private boolean mRetriedWithDelta = false;

    public GdcPacket(SessionManager session) {
        mSessionManager = session;
        // Reuses the session's Gson, so this class and GdcGetPacket parse with the same
        // configuration.
        mGson = mSessionManager.gson;
    }

    public boolean hasRetriedWithDelta() {
        return mRetriedWithDelta;
    }

    public void setRetriedWithDelta(boolean mRetriedWithDelta) {
        this.mRetriedWithDelta = mRetriedWithDelta;
    }

    /**
     * Turns the URI path into a metrics tag: slashes become underscores, trailing digits and
     * underscores are cut, numeric segments in the middle collapse to one underscore, and leading
     * underscores are dropped. For a GET whose path is "/api/users/123/profile" the steps give
     * "_api_users_123_profile", then "_api_users_profile", and finally
     * "context.prop.apiTTC.get.api_users_profile". A path of "/api/users/123" gives
     * "context.prop.apiTTC.get.api_users". If the URL cannot be built, the path stays empty and so
     * does the returned tag.
     */
    private String getTimedActionTagName() {
        String tagName = "";
        String urlPath = "";
        try{
            URL url =  new URL("http://" + "/" + getUri());
            urlPath = url.getPath();
        }
        catch(Exception e)
        {
            e.getMessage();
        }
        String finalTag;
        finalTag= urlPath.replace("/", "_");
        finalTag=finalTag.replaceAll("[\\d|_]*$","");
        finalTag = finalTag.replaceAll("_\\d*_", "_");
        finalTag = finalTag.replaceFirst("^_+(?!$)", "");
        if(!LptUtil.isNullOrEmpty(finalTag))
        {
            StringBuilder nameBuilder = new StringBuilder("context.prop.apiTTC.");
            // A method value other than the four constants appends nothing, which leaves two dots
            // before the tag.
            switch (getHttpMethod()) {
                case HTTP_POST: nameBuilder.append("post"); break;
                case HTTP_GET: nameBuilder.append("get"); break;
                case HTTP_DELETE: nameBuilder.append("delete"); break;
                case HTTP_PUT: nameBuilder.append("put"); break;
            }
            nameBuilder.append(".");
            nameBuilder.append(finalTag);
            tagName = nameBuilder.toString();
        }
        return tagName;
    }

    /**
     * Must be called before StopPerformanceTracking, because mStartTime starts at 0; stopping
     * without a start reports seconds since the epoch.
     */
    public void StartPerformanceTracking() {
        mStartTime = System.currentTimeMillis();
    }

    public void StopPerformanceTracking() {
        long endTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds, so 2999 ms is reported as 2.
        long elapsedTime = (endTime - mStartTime) / 1000;
        HashMap<String, String> params = new HashMap<String, String>();
        //for key , use the method.
        String key = getTimedActionTagName();
        String value = Long.toString(elapsedTime);
        params.put(key, value);
        ei.H("server.api.ttc", params);
    }

    /**
     * Subclasses override this to make getVersionPath return v3 instead of v2.
     */
    public boolean isVersion3Packet() {
        return false;
    }

    /**
     * When true, createRequestHeaders uses the user name as the secondary signing token.
     * Subclasses that return false always sign with authMethod 1.
     */
    public boolean isUserMethodPacket() { return true; }

    /**
     * Throws NullPointerException when ServerConfig has no instance. Otherwise it always returns
     * productionGuidString, whatever the config holds.
     */
    private static String getAppToken() {
        String token;
        Objects.requireNonNull(ServerConfig.getInstance());
        token = productionGuidString;
        return token;
    }

    public String getVersionPath() {
        String version = "v2/rest/";
        if (isVersion3Packet()) {
            version = "v3/rest/";
        }
        return version;
    }

    public GdcResponse getGdcResponse() {
        return mGdcResponse;
    }

    public SessionManager getSession() {
        return mSessionManager;
    }

    /**
     * Stores the response first. When the response carries error code 420 and this is not a
     * GatewayBasePacket, it sends event (20, 1, session) to every session listener. The loop holds
     * the lock on the listeners collection, so code that changes the collection under the same
     * lock cannot alter it mid-iteration.
     */
    public void setGdcResponse(GdcResponse gdcResponse) {
        mGdcResponse = gdcResponse;
        if (GdcResponse.findErrorCode(mGdcResponse, 420)) {
            if (!(this instanceof GatewayBasePacket)) {
                synchronized (mSessionManager.listeners) {
                    for (ILptServiceListener listener : mSessionManager.listeners) {
                        listener.onServiceEvent(20, 1, mSessionManager);
                    }
                }
            }
        }
    }

    /**
     * Parses into the base GdcResponse type only, so fields declared by subclasses are not filled;
     * GdcGetPacket parses into its own class instead.
     */
    public void setGdcResponse(String json) {
        setGdcResponse(mGson.fromJson(json, GdcResponse.class));
    }

    /**
     * Returns null for null or empty input; otherwise returns the cipher output as Base64 with no
     * line breaks. When sessionId equals "AES256" ignoring case (a null sessionId counts as
     * empty), applyCipher receives the refresh-token GUID bytes followed by the app-token GUID
     * bytes, plus this packet's message-ID bytes. In every other case the refresh-token bytes are
     * passed twice. getBytes uses Android's default UTF-8 charset.
     */
    public String encryptFieldValue(String input) {
        if (LptUtil.isNullOrEmpty(input)) {
            return null;
        }
        byte[] payloadBytes = input.getBytes();
        byte[] encryptedBytes = null;
        String sessId = mSessionManager.sessionId == null ? "" : mSessionManager.sessionId;
        Long defaultLong = LptUtil.defaultLong;
        if (sessId.equalsIgnoreCase("AES256")) {
            byte[] clientTokenBytes = Guid.parseFromServerString(getAppToken()).getBytes();
            byte[] accessTokenBytes = Guid.parseFromServerString(mSessionManager.refreshToken).getBytes();
            // The order is refresh-token bytes first, app-token bytes second, which is the reverse
            // of the HMAC key order in computeAccountBalanceDigest.
            byte[] refreshTokenBytes = new byte[clientTokenBytes.length + accessTokenBytes.length];
            System.arraycopy(accessTokenBytes, 0, refreshTokenBytes, 0, accessTokenBytes.length);
            System.arraycopy(clientTokenBytes, 0, refreshTokenBytes, accessTokenBytes.length, clientTokenBytes.length);
            byte[] messageIdBytes = Guid.parseFromServerString(mMessageID).getBytes();
            encryptedBytes = LptUtil.applyCipher(
                payloadBytes,
                refreshTokenBytes,
                messageIdBytes,
                Cipher.ENCRYPT_MODE);
        } else {
            byte[] accessTokenBytes = Guid.parseFromServerString(mSessionManager.refreshToken).getBytes();
            encryptedBytes = LptUtil.applyCipher(
                payloadBytes,
                accessTokenBytes,
                accessTokenBytes,
                Cipher.ENCRYPT_MODE);
        }

        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    /**
     * Reverses encryptFieldValue. In the AES256 branch msgID must be the message ID used when the
     * value was encrypted, because it is used in place of this packet's own ID. Returns null for
     * empty input or when applyCipher yields null. Base64.decode throws IllegalArgumentException
     * on malformed input.
     */
    public String decryptFieldValue(String input, String msgID) {
        if (LptUtil.isNullOrEmpty(input)) {
            return null;
        }
        byte[] payloadBytes = Base64.decode(input, Base64.NO_WRAP);
        byte[] decryptedBytes = null;
        String sessId = mSessionManager.sessionId == null ? "" : mSessionManager.sessionId;
        Long defaultLong = LptUtil.defaultLong;
        if (sessId.equalsIgnoreCase("AES256")) {
            byte[] clientTokenBytes = Guid.parseFromServerString(getAppToken()).getBytes();
            byte[] accessTokenBytes = Guid.parseFromServerString(mSessionManager.refreshToken).getBytes();
            // This must match the byte order used in encryptFieldValue, or the cipher gets
            // different bytes than the ones used to encrypt.
            byte[] refreshTokenBytes = new byte[clientTokenBytes.length + accessTokenBytes.length];
            System.arraycopy(accessTokenBytes, 0, refreshTokenBytes, 0, accessTokenBytes.length);
            System.arraycopy(clientTokenBytes, 0, refreshTokenBytes, accessTokenBytes.length, clientTokenBytes.length);
            byte[] messageIdBytes = Guid.parseFromServerString(msgID).getBytes();
            decryptedBytes = LptUtil.applyCipher(
                payloadBytes,
                refreshTokenBytes,
                messageIdBytes,
                Cipher.DECRYPT_MODE);

        } else {
            byte[] accessTokenBytes = Guid.parseFromServerString(mSessionManager.refreshToken).getBytes();
            decryptedBytes = LptUtil.applyCipher(
                payloadBytes,
                accessTokenBytes,
                accessTokenBytes,
                Cipher.DECRYPT_MODE);
        }
        if (decryptedBytes == null) {
            return null;
        }
        // Decodes with the default charset, matching the getBytes call in encryptFieldValue.
        return new String(decryptedBytes);

    }

    /**
     * The HMAC key is the app-token bytes followed by the client-token bytes, and the signed text
     * is accountId|appId|deviceId. For example, account "42", app "A" and device "D" sign
     * "42|A|D". Any exception from computeHmac is printed and leaves the digest null, so the
     * method returns null.
     */
    private static String computeAccountBalanceDigest(String appToken,
                                                      String appId, String deviceId, String accountId, String clientToken) {
        Guid appTokenGuid = Guid.parseFromServerString(appToken);
        byte[] appTokenBytes = appTokenGuid.getBytes();
        Guid clientTokenGuid = Guid.parseFromServerString(clientToken);
        byte[] clientTokenBytes = clientTokenGuid.getBytes();
        byte[] hmacKeyBytes = new byte[appTokenBytes.length + clientTokenBytes.length];
        System.arraycopy(appTokenBytes, 0, hmacKeyBytes, 0, appTokenBytes.length);
        System.arraycopy(clientTokenBytes, 0, hmacKeyBytes, appTokenBytes.length, clientTokenBytes.length);
        // Build message
        StringBuilder message = new StringBuilder();
        message.append(accountId).append("|").append(appId).append("|").append(deviceId);

        // Compute digest
        byte[] digest = null;

        try {
            digest = LptUtil.computeHmac(hmacKeyBytes, message.toString());

        } catch (InvalidKeyException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If the digest was not computed, return null
        if (digest == null) {
            return null;
        }
        // Convert binary digest to string
        String digestString = Base64.encodeToString(digest, Base64.NO_WRAP);
        // Return the digest
        return digestString;
    }

    /**
     * Takes the device ID from CoreServices.instance and the client token from the current user
     * state. The result is null when the HMAC could not be computed.
     */
    public static String getAccountBalanceDigest(String accountId) {
        String digest = null;
        CoreServices services = CoreServices.instance;
        digest = computeAccountBalanceDigest(
            getAppToken(),
            appID,
            services.deviceId,
            accountId,
            CoreServices.getUserState().getClientToken());
        return digest;
    }

    /**
     * With an empty id, the HMAC key is the app token alone and X-GDC-Method is 1. Otherwise the
     * key is the app token followed by id's GUID bytes, and the method is 2. The seven headers are
     * signed in the order they are added, so adding, removing or reordering them changes the
     * signed text.
     */
    public static List<Pair<String, String>> computeHeaderDigest(String appToken,
                                                                 String appId, String deviceId, String msgId, String id, String sessionToken,
                                                                 String timestamp, String version) {
        int authMethod = 0;
        byte[] hmacKeyBytes;
        Guid appTokenGuid = Guid.parseFromServerString(appToken);
        byte[] appTokenBytes = appTokenGuid.getBytes();
        if (LptUtil.isNullOrEmpty(id)) {
            hmacKeyBytes = appTokenGuid.getBytes();
            authMethod = 1;

        } else {
            Guid secondaryTokenGuid = Guid.parseFromServerString(id);
            byte[] secondaryTokenBytes = secondaryTokenGuid.getBytes();
            hmacKeyBytes = new byte[appTokenBytes.length + secondaryTokenBytes.length];
            System.arraycopy(appTokenBytes, 0, hmacKeyBytes, 0, appTokenBytes.length);
            System.arraycopy(secondaryTokenBytes, 0, hmacKeyBytes, appTokenBytes.length, secondaryTokenBytes.length);
            // Set the auth method
            authMethod = 2;
        }
        // Build the list of headers
        List<Pair<String, String>> headerList = new ArrayList<Pair<String, String>>(7);
        headerList.add(new Pair<String, String>("X-GDC-ApplicationID", appId));
        headerList.add(new Pair<String, String>("X-GDC-DeviceID", deviceId));
        headerList.add(new Pair<String, String>("X-GDC-MessageID", msgId));

        headerList.add(new Pair<String, String>("X-GDC-Method", Integer.toString(authMethod)));
        headerList.add(new Pair<String, String>("X-GDC-SessionToken", sessionToken));
        headerList.add(new Pair<String, String>("X-GDC-Timestamp", timestamp));
        headerList.add(new Pair<String, String>("X-GDC-Version", version));
        // Encode the digest payload from the list of headers:
        // one "name : value" line per header, quotes and backslashes escaped, ending with CRLF
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < headerList.size(); i++) {
            if (i > 0) {
                message.append("\r\n");
            }
            Pair<String, String> header = headerList.get(i);
            if (header != null) {
                message.append(header.first);
                String headerValue = header.second;
                // A null value writes only the header name, with no separator. A value a"b\c is
                // written as a\"b\\c.
                if (headerValue != null) {
                    message.append(" : ");
                    for (int j = 0; j < headerValue.length(); j++) {
                        char c = headerValue.charAt(j);
                        if ("\"\\".indexOf(c) >= 0) {
                            message.append('\\');
                        }
                        message.append(c);
                    }
                }
            }
        }
        message.append("\r\n");

        // Compute digest
        byte[] digest = null;
        try {
            digest = LptUtil.computeHmac(hmacKeyBytes, message.toString());

        } catch (InvalidKeyException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String digestString = null;
        if (digest != null) {
            // Convert binary digest to string
            digestString = Base64.encodeToString(digest, Base64.NO_WRAP);
        }

        // X-GDC-Digest is appended last and only when the HMAC succeeded, so callers get seven
        // headers on failure and eight otherwise.
        if (digest != null) {
            headerList.add(new Pair<String, String>("X-GDC-Digest", digestString));
        }
        return headerList;
    }

    public List<Pair<String, String>> createRequestHeaders() {
        String appToken = getAppToken();
        Date d = new Date();
        // The timestamp is the current time minus mSessionManager.loginTime milliseconds; with
        // loginTime 0 it is simply now.
        d.setTime(new Date().getTime() - mSessionManager.loginTime);
        String timeStamp = LptUtil.formatDate(d, "yyyy-MM-dd'T'HH:mm:ss.SSS");
        String version = "1.001";
        CoreServices services = CoreServices.instance;
        String deviceId = services.deviceId;

        // Stays empty for non-user packets or a null user name, which makes computeHeaderDigest
        // choose authMethod 1.
        String id = "";
        // A null access token is sent as an empty X-GDC-SessionToken rather than being left out.
        String sessionToken = mSessionManager.accessToken == null ? "" : mSessionManager.accessToken;

        if (isUserMethodPacket()) {
            id = mSessionManager.userName == null ? "" : mSessionManager.userName;
        }

        // should return list of all 8 headers required
        return computeHeaderDigest(appToken, appID, deviceId, mMessageID, id, sessionToken, timeStamp, version);
    }
}
