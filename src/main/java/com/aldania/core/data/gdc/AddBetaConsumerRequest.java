package com.aldania.core.data.gdc;

public class AddBetaConsumerRequest
{
    public String FirstName;
    public String LastName;
    /**
     * New beta consumers get the ZenleRo product id unless the caller sets another.
     */
    public String ProductCode = AccountFields.PRODUCT_ZENLERO_ID;
    public String UserID;
}
