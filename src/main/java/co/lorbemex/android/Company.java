/*
 * Field holder that the JSON converter fills from the name, support e-mail, phone number and FAQ
 * URL keys.
 */
package co.lorbemex.android;

/** The support company's settings, as its server gives them. */
public class Company {
    @JsonField("name")
    public String name;
    @JsonField("support_email")
    public String supportEmail;
    @JsonField("phone_number")
    public String phoneNumber;
    @JsonField("faq_url")
    public String faqUrl;
}
