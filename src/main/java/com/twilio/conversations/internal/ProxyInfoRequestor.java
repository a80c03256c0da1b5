/*
 * Gathers proxy host, port, credentials and exclusions once, at construction. It first calls
 * ConnectivityManager.getDefaultProxy through reflection. If that returns null or anything in the
 * reflective read throws, it falls back to the optional asset proxysettings.properties.
 * parseHostParts splits a user:password@host value into the separate fields. getExclusionPattern
 * turns the exclusion list into a regex of literal alternatives.
 */
package com.twilio.conversations.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.regex.Pattern;

public class ProxyInfoRequestor {

    public String host = null;
    public String port = null;
    public String user = null;
    public String password = null;
    public String[] exclusionList = {};

    public ProxyInfoRequestor(final Context context) {

        try {
            // Any exception here, including NoSuchMethodException, InvocationTargetException or a
            // failed cast, leads to the file fallback below.
            readProxyConfig(context);
        }
        catch (Exception e) {
            Log.w("ProxyInfoRequestor", "Error reading ProxyInfo");
            // Check for Proxy config file as fall back
            readProxyConfigFromFile(context);
        }
    }

    private void readProxyConfig(final Context context)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        Method method = ConnectivityManager.class.getMethod("getDefaultProxy");
        ConnectivityManager conMan = (ConnectivityManager)context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Invoked with no arguments on the application-level ConnectivityManager.
        ProxyInfo proxyInfo = (ProxyInfo)method.invoke(conMan);

        if(proxyInfo != null ) {
            parseHostParts(proxyInfo.getHost());
            // The int port is stored as text, e.g. 8080 becomes "8080".
            port = String.valueOf(proxyInfo.getPort());
            exclusionList = proxyInfo.getExclusionList();
        }
        else {
            readProxyConfigFromFile(context);
        }

    }
    private void readProxyConfigFromFile(final Context context) {

        InputStream inputStream;

        try {
            // If the asset is missing, open throws IOException and all fields keep their current
            // values.
            inputStream = context.getAssets().open("proxysettings.properties");
        } catch (IOException e) {
            // file is optional
            return;
        }

        if (inputStream == null) {
            return; // file is optional
        }

        InputStreamReader reader;
        try {
            reader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException  e) {
            // The supported encoding is required
            e.printStackTrace();
            // UTF-8 support is mandatory on every Java platform, so this branch is not expected to
            // run.
            throw new AssertionError();
        }

        Properties proxySettingsProperties = new Properties();
        try {
            proxySettingsProperties.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be read, the fields stay as they were before.
            return;
        }

        parseHostParts(proxySettingsProperties.getProperty("host", null));
        // A missing port key gives "" here, not the initial null.
        port = proxySettingsProperties.getProperty("port", "");
        // user and password default to their current values, which parseHostParts may have just
        // set from the host entry. Credentials embedded in the host are therefore kept unless the
        // file names them explicitly.
        user = proxySettingsProperties.getProperty("user", user);
        password = proxySettingsProperties.getProperty("password", password);
        String exclusionListStr = proxySettingsProperties.getProperty("exclusions", "");
        // Entries are separated by '|': "a.com|b.com" becomes [a.com, b.com], and a missing key
        // gives "", which splits into a one-element array holding "".
        exclusionList = exclusionListStr.split("\\|");
    }

    private void parseHostParts(final String hostName) {
        // A null host leaves host, user and password unchanged.
        if(hostName == null) return;

        if(hostName.indexOf("@") != -1) {
            // For "u:p@h", userInfo is "u:p" and host is "h".
            String userInfo = hostName.split("@")[0];
            host = hostName.split("@")[1];
            // "u:p" yields user "u" and password "p". Without ':' the whole part becomes the user
            // and password keeps its previous value.
            if(userInfo.indexOf(":") != -1) {
                user = userInfo.split(":")[0];
                password = userInfo.split(":")[1];
            }
            else {
                user = userInfo;
            }
        }
        else {
            host = hostName;
        }
    }

    public String getExclusionPattern() {
        String exclusionPattern;

        String[] quotedExclusions = new String[exclusionList.length];

        int i = 0;
        for (String exclusion : exclusionList) {
            // Quoting makes dots and other regex characters match literally; e.g. [a.com, b.com]
            // joins to \Qa.com\E|\Qb.com\E.
            quotedExclusions[i] = Pattern.quote(exclusion);
            i++;
        }

        exclusionPattern = TextUtils.join("|", quotedExclusions);

        return exclusionPattern;
    }

    public String getHost() {
        return host;
    }

    public String getPassword() {
        return password;
    }

    public String getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }
}
