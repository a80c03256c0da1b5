package com.zenlero.data.gdc;

public class AddPayeeRequest
{
    public PayeeFields2 PayeeInfo;
}
