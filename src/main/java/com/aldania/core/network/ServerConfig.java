/*
 * Lazily created holder for server base URLs. Its single ServerFields entry carries the API,
 * secure and partner URLs, which the getters read from entry 0. NetworkProvider.getInstance uses
 * the API and secure URLs.
 */
package com.aldania.core.network;

import android.support.v4.media.b_2;

public class ServerConfig {
    public ServerFields[] fields;
    public static ServerConfig instance;

    public static ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public String getPartnerUrlText() {
        return b_2.a(new StringBuilder(), fields[0].partnerUrl, "");
    }

    public String getPartnerUrl() {
        return fields[0].partnerUrl;
    }

    /** The partner site's help page, opened when no topic or URL is given. */
    public String getDefaultHelpUrl() {
        // Plain concatenation, so the help URL is only correct if partnerUrl ends with a slash.
        return fields[0].partnerUrl + "help";
    }

    /**
     * A non-static inner class, so each instance needs an enclosing ServerConfig.
     */
    public class ServerFields {
        public String apiUrl;
        public String secureUrl;
        public String partnerUrl;
    }

    public ServerConfig() {
        fields = null;
        // The array has exactly one element, so index 0 is the only valid entry.
        ServerFields[] s = new ServerFields[1];
        fields = s;
        s[0] = new ServerFields();
        fields[0].apiUrl = "https://api.service.example/";
        fields[0].secureUrl = "https://secure.service.example/api/";
        fields[0].partnerUrl = "https://www.prepaid.example/";
    }
}
