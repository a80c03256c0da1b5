/*
 * Request wrapper that carries one payee's details in a single PayeeFields2 field.
 */
package com.aldania.core.data.gdc;

public class AddPayeeRequest
{
    public PayeeFields2 PayeeInfo;
}
