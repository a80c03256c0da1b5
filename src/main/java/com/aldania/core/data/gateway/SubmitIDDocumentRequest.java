/*
 * ID document submission: document type and verification type enums, front and back images as
 * strings, and a country code.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.enums.DocumentType;
import com.aldania.core.data.gdc.enums.DocumentVerificationType;

public class SubmitIDDocumentRequest {

    public DocumentType documenttype;
    public DocumentVerificationType verificationtype;
    public String frontimage;
    public String backimage;
    public String countrycode;
}
