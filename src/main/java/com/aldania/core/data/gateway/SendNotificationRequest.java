/*
 * Notification request holding a template name, client version, device fingerprint and a nested
 * attributes block; the three constants are template name values.
 */
package com.aldania.core.data.gateway;

public class SendNotificationRequest {
    public static final String templateEmailMe = "ddemailme";
    public static final String templateEmailEmployer = "ddemailmyemployer";
    public static final String templateIDVerification = "idverificationrequired";

    public String templatename;
    public String clientversion;
    public String devicefingerprint;

    public Attributes attributes;

    /**
     * Non-static inner class, so creating one in code needs an enclosing request, as in
     * request.new Attributes().
     */
    public class Attributes{
        public String depositamount;
        public String email;
        public String employeremail;
        public String employername;
        public String sms;
    }
}
