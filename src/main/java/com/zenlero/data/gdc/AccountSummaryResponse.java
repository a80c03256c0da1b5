package com.zenlero.data.gdc;

/**
 * @description Response for getting an account summary
 */
@SuppressWarnings("WeakerAccess")
public
class AccountSummaryResponse extends GdcResponse {

    public java.util.ArrayList<AccountFields> Accounts;
}
