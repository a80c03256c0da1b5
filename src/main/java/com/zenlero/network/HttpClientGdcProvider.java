/*
 * Sends GdcPacket requests through an AndroidHttpClient and stores the reply on the packet, either
 * as a string or as a file under the app's files directory. The constructor sets the timeouts and
 * calls doRequestString, which parses the server URL into uri, serverHost and plainHost. doRequest
 * then reads that state on each call. doRequest holds the packet's monitor for the whole exchange
 * and sets the status code, the response code and the response on it. Any IOException leaves
 * doRequest unchecked through sneakyThrow.
 */
package com.zenlero.network;

import android.net.http.AndroidHttpClient;

import com.zenlero.data.UserState;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.log.Logging;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;

public final class HttpClientGdcProvider extends com.zenlero.network.NetworkProvider {

    /**
     * One client is shared by every request this provider sends, so the timeouts set in the
     * constructor apply to all of them.
     */
    private final HttpClient httpClient;

    /**
     * Keeps the scheme of the parsed URL. uri.getPort() returns -1 when the URL has no port, and
     * HttpHost then uses the scheme's default port.
     */
    private HttpHost serverHost;

    /**
     * Same host and port as serverHost but with the scheme forced to http; a packet gets this host
     * when its isPlainRequest flag is set.
     */
    private HttpHost plainHost;
    private final String userAgent;
    /**
     * Its path is prefixed to every request command.
     */
    public URI uri;

    /**
     * The connect timeout is 5000 ms and the socket read timeout is 90000 ms. A URL that cannot be
     * parsed makes construction fail with a RuntimeException.
     */
    protected HttpClientGdcProvider(String connectURL, UserState userState) {
        userAgent = userState.getUserAgent();
        httpClient = AndroidHttpClient.newInstance(userAgent);
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 90000);

        doRequestString(connectURL);
        this.userState = userState;
    }


    @Override
    public final void doRequestString(String connectURL) {
        try {
            uri = new URI(connectURL);
        } catch (Exception e) {
            throw new RuntimeException("Couldn't parse server URL: " + connectURL);
        }
        serverHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
        plainHost = new HttpHost(uri.getHost(), uri.getPort(), "http");
    }

    @Override
    public final void doRequest(NetworkPacket networkPacket) {
        try {
            // Other code that synchronizes on the same packet waits until its response has been
            // stored.
            synchronized (networkPacket) {
                // Packets of any other type are rejected with an IOException, which the caller
                // sees unchecked.
                if (!GdcPacket.class.isAssignableFrom(networkPacket.getClass())) {
                    throw new IOException("request not a GdcPacket");
                }

                GdcPacket request = (GdcPacket) networkPacket;

                if (request.isCanceled()) {
                    throw new IOException("JSON GDC request canceled");
                }

                HttpResponse httpResponse;

                // For example, a path of /api, a version path of /v2 and a request URI of /users
                // give /api/v2/users.
                String command = uri.getPath() + request.getVersionPath() + request.getUri();
                HttpRequestBase httpRequest = null;

                // By the case labels, method code 0 is GET, 1 is POST, 2 is PUT and 3 is DELETE.
                switch(request.getHttpMethod()) {
                    case 0: // GET
                        httpRequest = new HttpGet(command);
                        break;
                    case 1: // POST
                        new StringBuilder(command).append(" ").append(request.getRequestString());
                        httpRequest = new HttpPost(command);
                        // A string body wins over a file path; when both are null the POST is sent
                        // with no body.
                        if (request.getRequestString() != null) {
                            StringEntity jsonReqParams = new StringEntity(request.getRequestString(), "UTF-8");
                            ((HttpPost) httpRequest).setEntity(jsonReqParams);
                        } else if (request.getRequestPath() != null) {
                            File inputFile = new File(request.getRequestPath());
                            ((HttpPost) httpRequest).setEntity(new FileEntity(inputFile, "application/json"));
                        }
                        break;

                    case 2: // PUT
                        // PUT and DELETE are not supported and end the request with an
                        // IOException.
                        httpRequest = null;
                        Logging.warn("JSONPacket.HTTP_PUT didn't support now!");
                        throw new IOException("JSONPacket.HTTP_PUT not supported");
                    case 3: // DELETE
                        httpRequest = null;
                        Logging.warn("JSONPacket.HTTP_DELETE didn't support now!");
                        throw new IOException("JSONPacket.HTTP_DELETE not supported");
                }

                request.createRequestHeaders(httpRequest);
                HttpHost targetHost = null;
                // isPlainRequest picks the http-only host; otherwise the URL's own scheme is used.
                if (networkPacket.isPlainRequest) {
                    targetHost = plainHost;
                } else {
                    targetHost = serverHost;
                }
                // The tracking span covers execution and body reading and ends at
                // StopPerformanceTracking below.
                request.StartPerformanceTracking();
                httpResponse = httpClient.execute(targetHost, httpRequest);

                StringBuilder sb = new StringBuilder();
                if (httpResponse != null) {
                    request.setStatusCode(httpResponse.getStatusLine().getStatusCode());
                    // Any response, whatever its HTTP status, marks the packet SUCCESS; the HTTP
                    // status is kept apart in the status code.
                    request.responseCode = NetworkPacket.SUCCESS;

                    HttpEntity responseEntity = httpResponse.getEntity();
                    if (responseEntity == null) {
                        // A response without a body, such as 204 No Content, leaves the response
                        // string empty.
                    } else if (LptUtil.isEmpty(request.getResponseFilePath())) {
                        InputStream instream = responseEntity.getContent();
                        BufferedReader reader = null;
                        try {
                            // Lines are joined with no separator, so a body of "{", "a:1" and "}"
                            // on three lines becomes "{a:1}". The reader decodes with the
                            // platform's default charset.
                            reader = new BufferedReader(new InputStreamReader(instream));
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }

                        } catch (IOException e) {
                            // A read failure is only logged, and whatever was read before it stays
                            // in the response.
                            Logging.error(getClass().getName(), "Failed to read response from stream");
                        } finally {
                            try {
                                if (reader != null) {
                                    reader.close();
                                }
                            } catch (IOException e) {
                                // ignore
                            }
                        }
                    } else {
                        // The response file path is resolved against the app's private files
                        // directory.
                        File tempResponseFile = new File(CoreServices.instance.context.getFilesDir(), request.getResponseFilePath());
                        FileOutputStream string = null;
                        try {
                            // An existing file is kept as it is and not downloaded again.
                            if (!tempResponseFile.exists()) {
                                string = new FileOutputStream(tempResponseFile);
                                responseEntity.writeTo(string);
                            } else {
                                // The unread body is consumed so the pooled connection is
                                // released.
                                responseEntity.consumeContent();
                            }
                            // The canonical absolute path replaces the relative one, so
                            // setResponse below receives the full path.
                            request.setResponseFilePath(tempResponseFile.getCanonicalPath());

                            // An empty file is logged as an error and thrown; a file this call
                            // wrote is removed so a later call downloads it again.
                            if (tempResponseFile.length() == 0) {
                                throw new IOException("Couldn't write any data to the file");
                            }
                        } catch (IOException e) {
                            Logging.error(getClass().getName(), e.getMessage());
                            if (string != null) {
                                tempResponseFile.delete();
                            }
                            throw e;
                        } finally {
                            try {
                                if (string != null) {
                                    string.close();
                                }
                            } catch (IOException e) {
                                // ignore
                            }
                        }
                    }
                }
                else {
                    Logging.error(getClass().getName(), "Failed to execute http");
                }

                request.StopPerformanceTracking();
                // When a response file is used, the packet's response is the file path and not the
                // body.
                if (request.getResponseFilePath() != null) {
                    request.setResponse(request.getResponseFilePath());
                } else {
                    request.setResponse(sb.toString());
                }

                String simpleName = getClass().getSimpleName();

                if (request.getStatusCode() != 200) {
                    new StringBuilder(simpleName).append(" json failure  ").append(request.getUri()).append(" = ")
                            .append(request.getStatusCode()).append(":").append(request.getResult());
                    new StringBuilder(simpleName).append(" json http ").append(request.getHttpMethod()).append(" ")
                            .append(targetHost.toURI());
                    new StringBuilder(simpleName).append(" json request  ");
                    new StringBuilder(simpleName).append("\n").append(LptUtil.formatForLog(request.getRequestString()));
                    new StringBuilder(simpleName).append(" json response ");
                    new StringBuilder(simpleName).append("\n").append(LptUtil.formatForLog(request.getResponseString()));
                }

                // Error code 230 in the GDC response makes the session take the server time from
                // that same response.
                if (GdcResponse.findErrorCode(request.getGdcResponse(), 230))
                {
                    request.getSession().setServerTime(LptUtil.getServerTime(request.getGdcResponse()));
                    Logging.log("ERROR: invalid timestamp");
                }
            }
        } catch (IOException e) {
            // The exception stays an IOException at run time, so a catch block for
            // RuntimeException above this call will not catch it.
            throw HttpClientGdcProvider.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged without a
        // checked-exception declaration.
        throw (T) thrown;
    }

}
