/*
 * Request body pairing a public token and a numeric provider code with a list of external
 * accounts, each given by account id, institution id and institution name.
 */
package com.aldania.core.data.gateway;

import java.util.List;

public class ACHPullLinkAccountsRequest {
    public String publictoken;
    public int externalaccountprovider;

    public static class ExternalAccount {
        public String accountid;
        public String institutionid;
        public String institutionname;
    }

    public List<ExternalAccount> ExternalAccounts;
}
