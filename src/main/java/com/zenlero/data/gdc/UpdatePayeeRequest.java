package com.zenlero.data.gdc;

public class UpdatePayeeRequest
{
    /**
     * Detailed data object representing a payee.
     * @see com.zenlero.data.gdc.UpdatePayeeResponse.PayeeResultFields
     * @see com.zenlero.data.gdc.UpdatePayeeResponse
     * @see com.zenlero.data.gdc.PayeeFields2
     */
    public PayeeFields2 PayeeInfo;
    
    /**
     * Constructor
     * @param payeeInfo 
     */
    public UpdatePayeeRequest(PayeeFields2 payeeInfo)
    {
        super();
        this.PayeeInfo = payeeInfo;
    }
    
    public UpdatePayeeRequest()
    {
        super();
    }
}
