/*
 * Holds a network packet's request and response state behind synchronized accessors, so threads
 * reading and writing the same packet see each other's updates. The HTTP method defaults to GET
 * and becomes POST once a request string is set, and the method in turn decides how many tries are
 * allowed. setResponse checks incoming text and reports empty or non-JSON bodies through ei before
 * storing them. Only a body ending in ".pdf" skips the non-JSON report.
 */
package com.aldania.core.network.packets;

import com.flurry.sdk.ei;
import com.aldania.core.log.Logging;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.util.LptUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public abstract class JSONPacket extends NetworkPacket {

    /**
     * Only sets the flag that isCanceled reads; nothing in this class stops work when it is set.
     */
    public synchronized void cancel(){
        m_canceled = true;
    }

    /**
     * Any non-null request string, even "", makes this POST. Subclasses such as GdcGetPacket
     * override this to force a fixed method.
     */
    public synchronized int getHttpMethod() {
        int rslt = HTTP_GET;
        if (getRequestString() != null) {
            rslt = HTTP_POST;
        }
        return rslt;
    }

    @Override
    public int getTotalTriesAllowed() {
        // GET is allowed two tries; every other method, including GET forced by an override,
        // follows whatever getHttpMethod returns.
        if (getHttpMethod() == HTTP_GET) {
            return 2;
        } else {
            return 1;
        }
    }

    public boolean allowEmptyResponse() {
        return false;
    }

    public synchronized String getRequestPath() {
        return mRequestPath;
    }

    public synchronized String getRequestString() {
        return mRequest;
    }

    public synchronized String getResponseFilePath() {
        return mResponseFilePath;
    }

    public synchronized String getResponseString() {
        return m_response;
    }

    public synchronized boolean getShouldMakeResponsePretty() {
        return mMakeResponsePretty;
    }

    public synchronized int getStatusCode() {
        return m_StatusCode;
    }

    public synchronized Object getTag() {
        return mTag;
    }

    public synchronized String getUri() {
        return m_uri;
    }

    public synchronized boolean isCanceled() {
        return m_canceled;
    }

    public synchronized void setRequestPath(String path) {
        mRequestPath = path;
    }

    public synchronized void setRequestString(String request) {
        mRequest = request;
    }

    /**
     * Null or empty responses are still stored as given. They are reported unless
     * allowEmptyResponse returns true or the status is 401 or 555, so setStatusCode must be called
     * before this for the check to see the real status.
     */
    public synchronized void setResponse(String responseJson) {
        if (LptUtil.isNullOrEmpty(responseJson)) {
            if (!allowEmptyResponse()) {
                boolean isValidStatusCode = (m_StatusCode != HttpURLConnection.HTTP_UNAUTHORIZED && m_StatusCode != 555);
                if (isValidStatusCode) {
                    String emptyResponseLog = "Response is empty: " + String.valueOf(m_StatusCode);
                    ei.D(emptyResponseLog);
                    String packetName = getClass().getSimpleName();
                    String packetLog = packetName + " response is empty";
                    NullPointerException ex = new NullPointerException("ERROR_EMPTY_RESPONSE: " + packetName);
                    ei.G(packetLog, ex);
                }
            }
        } else {
            boolean isNotJson = false;
            try{
                // JSONObject accepts only a JSON object, so a top-level array or bare value is
                // treated as not JSON.
                new JSONObject(responseJson);
            }
            catch(JSONException ex)
            {
                isNotJson = true;
                String errorMessage;
                errorMessage = ex.getMessage();
                Logging.e(errorMessage);
            }


            if(isNotJson)
            {
                String invalidJson = responseJson;
                String nonJsonLog = "Response is not json: " + invalidJson;
                ei.D(nonJsonLog);
                String packetName = getClass().getSimpleName();
                String packetLog = packetName + " response is not json";
                // A body ending in ".pdf", in any letter case, is stored and returns early without
                // the non-JSON report.
                boolean isPdfReponse = responseJson.toLowerCase().endsWith(".pdf");

                if (isPdfReponse) {
                    m_response = responseJson;
                    return;
                } else {
                    JSONException ex = new JSONException(("ERROR_NON_JSON_RESPONSE: " + packetName));
                    ei.G(packetLog, ex);
                }

            }
        }
        // Non-JSON text that is not a PDF reaches this line too, so it is stored after being
        // reported.
        m_response = responseJson;
    }

    public synchronized void setResponseFilePath(String responseFilePath) {
        mResponseFilePath = responseFilePath;
    }

    public synchronized void setShouldMakeResponsePretty(boolean makeResponsePretty) {
        mMakeResponsePretty = makeResponsePretty;
    }

    public synchronized void setStatusCode(int code) {
        m_StatusCode = code;
    }

    public synchronized void setTag(Object tag) {
        mTag = tag;
    }

    public synchronized void setUri(String uri) {
        m_uri = uri;
    }

    private String mRequestPath;
    private String mRequest = null;
    private String mResponseFilePath;
    private String m_response;
    /**
     * Stays -1 until setStatusCode is called, which the 401/555 check in setResponse treats as an
     * ordinary status.
     */
    private int m_StatusCode = -1;
    private boolean m_canceled = false;
    public String m_uri;
    public final static int HTTP_GET = 0;
    public final static int HTTP_POST = 1;
    public final static int HTTP_PUT = 2;
    public final static int HTTP_DELETE = 3;
    private Object mTag = null;
    private boolean mMakeResponsePretty = true;
}
