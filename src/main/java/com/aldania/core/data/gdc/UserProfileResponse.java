/*
 * User profile response listing account IDs, the primary account, name, addresses, emails, phones,
 * security questions and treatment info. All fields are public and may be null when not supplied.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class UserProfileResponse extends GdcResponse {
    public GDArray<String> AllAccountIDs;
    public String PrimaryAccountID;
    public String FirstName;
    public String LastName;
    public GDArray<AddressFields5> AddressList;
    public GDArray<EmailFields> EmailList;
    public GDArray<PhoneFields> PhoneList;
    public GDArray<SecurityQuestionFields> SecurityQuestions;
    public TreatmentInfoMessage TreatmentInfo;
}
