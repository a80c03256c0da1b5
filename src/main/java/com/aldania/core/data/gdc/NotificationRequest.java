/*
 * Request carrying contacts, a language, an account token, a type token, attribute values and a
 * rule-evaluated flag.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class NotificationRequest
{
    public ArrayList<CustomerContact> Contacts;
    public int Language;
    public String AccountToken;
    public int NotificationTypeToken;
    public ArrayList<NotificationAttribute> AttributeValues;
    public boolean IsRuleEvaluated;
}
