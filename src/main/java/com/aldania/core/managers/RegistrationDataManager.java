/*
 * Holds what a user enters across the registration steps and turns it into a submit request.
 * submitRegistration fills the request's address, personal information, password, security answer
 * and ATM PIN from these fields and sends it. On success the response's quiz is kept, and
 * completeRegistration logs the session in, hands the user id and security question to the user
 * services, then clears the entered values. replacePrimaryAddress keeps a single primary address,
 * and buildPrimaryAddress copies it into the request's address form. The three session fields all
 * hold the same SessionManager instance.
 */
package com.aldania.core.managers;

import android.text.format.DateFormat;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressFields4;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PersonalInformationFields;
import com.aldania.core.data.gdc.QuizFields;
import com.aldania.core.data.gdc.RegistrationSubmitRequest;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.data.gdc.SecurityDetailsFields;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.registration.packets.SubmitPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class RegistrationDataManager extends DataManager
{
    public final SessionManager sessionManager;
    // The session under the names the screens read it by.
    public final SessionManager session;
    /**
     * Same instance as sessionManager and session.
     */
    public final SessionManager requestContext;
    public String ssn;
    public String loginName;
    public String firstName; //goes into personal info
    public String lastName; //goes into personal info
    public GDArray<AddressFields4> addresses;
    public boolean hasPrimaryAddress = false;
    public String userId;
    public String securityQuestion;
    public String securityAnswer; //goes into security details of registration
    public int questionId; //goes into security details of registration
    public String password;
    public String atmPin;
    public Money initialDeposit;
    public String phoneNumber;
    public String email;

    public String mobileNumber;
    public boolean isPhoneVerified;
    /** The product picked in the product selector. */
    public String productCode;

    public boolean isFirstStep = true;


    public RegistrationDataManager()
    {
        super(11);
        sessionManager = SessionManager.instance;
        session = sessionManager;
        requestContext = sessionManager;
        hasPrimaryAddress = false;
        isFirstStep = true;
    }

    /**
     * Set from the submit response's quiz or from a verification response's bonus quiz, and set to
     * null when either request fails. resetState does not touch it.
     */
    public QuizFields quizFields;
    /**
     * The three birth fields go straight into GregorianCalendar, so birthMonth is zero-based: 0 is
     * January and 11 is December.
     */
    public int birthYear = 0;
    public int birthMonth = 0;
    public int birthDay = 0;

    public void resetState()
    {
        loginName = null;
        password = null;
        ssn = null;
        firstName = null;
        lastName = null;
        addresses = null;
        hasPrimaryAddress = false;
        userId = null;
        securityQuestion = null;
        securityAnswer = null;
        // After a reset the question id is -1, while a newly built manager starts at 0.
        questionId = -1;
        atmPin = null;

        // resetPersonalDetails can also be called on its own to clear deposit, phone, email and
        // mobile state while keeping login and identity data.
        resetPersonalDetails();

        birthYear = 0;
        birthMonth = 0;
        birthDay = 0;
    }

    public void resetPersonalDetails()
    {
        initialDeposit = null;
        phoneNumber = null;
        email = null;
        mobileNumber = null;
        isPhoneVerified = false;
    }

    public void submitRegistration(ILptServiceListener listener, RegistrationSubmitRequest req)
    {
        // Null when no addresses are held or none matches the primary predicate; the request then
        // carries no address.
        req.Address = buildPrimaryAddress();

        req.PersonalInformation = new PersonalInformationFields();
        // Example: birthYear 1990, birthMonth 0, birthDay 15 gives 01/15/1990, because the
        // calendar month is zero-based and MM prints it one-based.
        req.PersonalInformation.DOB = DateFormat.format("MM/dd/yyyy", new GregorianCalendar(birthYear, birthMonth, birthDay)).toString();
        req.PersonalInformation.FirstName = firstName;
        req.PersonalInformation.LastName = lastName;
        req.Password = password;
        req.PersonalInformation.SSN = LptUtil.formatSsn(ssn);

        SecurityDetailsFields secDetFields = new SecurityDetailsFields();
        secDetFields.Answer = securityAnswer;
        secDetFields.QuestionID = questionId;
        // A new list holding only the one chosen question and answer replaces whatever the request
        // carried.
        req.SecurityDetails = new ArrayList<>();
        req.SecurityDetails.add(secDetFields);
        req.ATMPin = atmPin;

        requestWithCallback(listener, new SubmitPacket(sessionManager, req), 7, 8, new NetworkCallback()
        {
            @Override
            public void onError(GdcResponse response)
            {
                // Only the quiz is cleared on error. The entered values stay, since resetState is
                // not called here.
                quizFields = null;
            }

            @Override
            public boolean isSuccess(GdcResponse re)
            {
                RegistrationSubmitResponse response = (RegistrationSubmitResponse) re;
                // Stored before completeRegistration runs, and it survives the reset there because
                // resetState leaves quizFields alone.
                quizFields = response.Quiz;
                completeRegistration(RegistrationDataManager.this, response.ClientToken, response.ConsumerProfileKey);

                return true;
            }
        });
    }

    /**
     * Shared by the submit callback above and CompleteRegistrationListener, so it is static and
     * takes the manager explicitly.
     */
    public static void completeRegistration(RegistrationDataManager xdm, String token, String consumerProfileKey)
    {
        // With a null or empty token nothing happens: the session is not logged in and every
        // entered value is kept.
        if (LptUtil.isNullOrEmpty(token))
            return;

        SessionManager sm = xdm.sessionManager;
        sm.userName = token;
        sm.setLoggedIn(true);

        CoreServices.getUserState().setUserID(xdm.userId);

        UserDataManager um = CoreServices.getUserDataManager();
        um.userId = xdm.userId;
        um.consumerProfileKey = consumerProfileKey;
        String questionText = xdm.securityQuestion;
        int questionId = xdm.questionId;

        // The user's question list ends up holding only the question chosen during registration.
        um.securityQuestions.clear();
        um.securityQuestions.add(new SecurityQuestionFields(questionText, questionId));

        // Must run last, because the user id, question text and id are read from xdm above.
        // Resetting earlier would pass null and -1 along instead.
        xdm.resetState();
    }

    /**
     * Copies the first address matching AddressFields4.PrimaryPred into the request's address
     * type, leaving the held list unchanged.
     */
    public AddressFields buildPrimaryAddress()
    {
        if (LptUtil.isNullOrEmptyList(addresses))
            return null;

        AddressFields4 oFields = addresses.findFirst(AddressFields4.PrimaryPred);

        if (oFields == null)
            return null;

        AddressFields nFields = new AddressFields();
        nFields.LineOne = oFields.LineOne;
        nFields.LineTwo = oFields.LineTwo;
        nFields.LineThree = oFields.LineThree;
        nFields.Zip = oFields.Zip;
        nFields.City = oFields.City;
        nFields.Country = oFields.Country;
        nFields.State = oFields.State;
        nFields.Zip = oFields.Zip;
        nFields.IsPrimary = oFields.IsPrimary;
        nFields.AddressID = oFields.AddressID;

        return nFields;
    }

    /**
     * Replaces all held addresses with one new primary address. It keeps the AddressID of the
     * first held address that is both primary and residential; with no such address the id is the
     * empty string.
     */
    public void replacePrimaryAddress(String addr1, String addr2, String addr3, String city, String state, String zip)
    {
        String addressId = "";
        if (addresses != null)
        {
            for (AddressFields4 fields : addresses)
            {
                if (fields.IsPrimary && fields.AddressType == AddressTypeEnum.Residential)
                {
                    addressId = fields.AddressID;
                    break;
                }
            }
            // Cleared only after the id is read; the same list object is then reused for the new
            // address.
            addresses.clear();
        }
        else
            addresses = new GDArray<>();

        AddressFields4 nAddress = new AddressFields4();
        nAddress.LineOne = addr1;
        nAddress.LineTwo = addr2;
        nAddress.LineThree = addr3;
        nAddress.City = city;
        nAddress.State = state;
        nAddress.Zip = zip;
        nAddress.IsPrimary = true; //since we only have a single address, mark it as primary
        nAddress.AddressID = addressId;

        addresses.add(nAddress);
    }

    /**
     * Set to null by WriteImageRunnable after a successful upload.
     */
    public String postcardImagePath = null;

    /**
     * Handles the quiz-answer verification response: the same work as CompleteRegistrationListener.
     */
    public static class QuizAnswerListener extends CompleteRegistrationListener {

        public QuizAnswerListener(RegistrationDataManager manager) {
            super(manager);
        }
    }
}
