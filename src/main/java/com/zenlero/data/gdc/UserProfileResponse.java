/*
 * Response carrying a user's name, contact lists, account IDs and security questions, with each
 * list held in a GDArray.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class UserProfileResponse extends GdcResponse
{
	public String FirstName;
	public String LastName;
	public GDArray<PhoneFields> PhoneList;
	public GDArray<EmailFields> EmailList;
	public GDArray<AddressFields5> AddressList;

	public String PrimaryAccountID;
	public GDArray<String> AllAccountIDs;
	public GDArray<SecurityQuestionFields> SecurityQuestions;
}
