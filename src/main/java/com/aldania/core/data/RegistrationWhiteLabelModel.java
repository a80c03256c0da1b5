/*
 * Mutable holder whose fields start as false and empty strings instead of null.
 */
package com.aldania.core.data;

public class RegistrationWhiteLabelModel {
    public Boolean extBrowser = false;
    public String oa = "";
    public String os = "";
    public String activateCard = "";
}
