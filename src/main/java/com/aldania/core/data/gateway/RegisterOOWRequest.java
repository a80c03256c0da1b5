/*
 * Request submitting quiz answers: it names the quiz and lists OowQuizAnswer question and choice
 * pairs.
 */
package com.aldania.core.data.gateway;

import java.util.ArrayList;

public class RegisterOOWRequest
{
    public String registrationtoken;
    public String devicefingerprint;
    public String quizid;
    public ArrayList<OowQuizAnswer> quizanswers;
    public String riskoverride;
    public String clientversion;
}
