/*
 * Collects a new user's sign-up data in public fields across several calls, then sends
 * registration, verification, card-image and refund requests through the inherited sendPacket.
 * signUp records email and phone, addAddress keeps a single primary address, and
 * submitRegistration builds the request from the stored fields. When a submit or quiz answer
 * returns a non-empty client token, completeLogin copies the identity into the session and
 * UserDataManager and then calls reset. Card art has two paths: getStandardDesignCardImage stores
 * the standard designs, and uploadDesignCardImage either picks from them or uploads the custom
 * file named by imagePath.
 */
package com.zenlero.managers;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.AddressFields;
import com.zenlero.data.gdc.AddressFields4;
import com.zenlero.data.gdc.AddressStandardizationRequest;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.GetStandardDesignCardImageResponse;
import com.zenlero.data.gdc.OOWAnswerVerifyRequest;
import com.zenlero.data.gdc.OOWAnswerVerifyResponse;
import com.zenlero.data.gdc.PersonalInformationFields;
import com.zenlero.data.gdc.QuizFields;
import com.zenlero.data.gdc.RegistrationRequestRefundRequest;
import com.zenlero.data.gdc.RegistrationSubmitRequest;
import com.zenlero.data.gdc.RegistrationSubmitResponse;
import com.zenlero.data.gdc.SecurityDetailsFields;
import com.zenlero.data.gdc.SecurityQuestionFields;
import com.zenlero.data.gdc.SetStandardImageRequest;
import com.zenlero.data.gdc.SignUpRegistrationRequest;
import com.zenlero.data.gdc.SignUpRegistrationResponse;
import com.zenlero.data.gdc.VerifyEmailRequest;
import com.zenlero.data.gdc.VerifyPhoneRequest;
import com.zenlero.data.gdc.enums.AddressTypeEnum;
import com.zenlero.extension.GDArray;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.address.packets.AddressStandardizationPacket;
import com.zenlero.network.card.packets.GetStandardDesignCardImagePacket;
import com.zenlero.network.card.packets.SetStandardImagePacket;
import com.zenlero.network.card.packets.UploadImagePacket;
import com.zenlero.network.card.packets.ValidateCardInfoPacket;
import com.zenlero.network.registration.packets.ClaimAllPendingP2PTransferPacket;
import com.zenlero.network.registration.packets.EmailCodeSendPacket;
import com.zenlero.network.registration.packets.GetAllPendingP2PSummaryPacket;
import com.zenlero.network.registration.packets.GetVerificationStatusPacket;
import com.zenlero.network.registration.packets.IsMobileCheckPacket;
import com.zenlero.network.registration.packets.OOWAnswerVerifyPacket;
import com.zenlero.network.registration.packets.PhoneCodeSendPacket;
import com.zenlero.network.registration.packets.RequestRefundPacket;
import com.zenlero.network.registration.packets.SignUpPacket;
import com.zenlero.network.registration.packets.SubmitPacket;
import com.zenlero.network.registration.packets.VerifyEmailPacket;
import com.zenlero.network.registration.packets.VerifyPhonePacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public final class RegistrationDataManager extends DataManager {
	public String email;
	public boolean isMobilePhone;
	public String phone;
	public String lastVerifiedValue;
	public String ssn;
	public String firstName;
	public String lastName;
	public String password;
	public String atmPin;

	public String pan;
	public String cvv;
	public String pin;
	public Money amount;
	public String securityQuestion;
	public String securityAnswer;
	public int securityQuestionId;
	/**
	 * Taken from SessionManager.getInstance when this manager is built and used for every packet
	 * and in completeLogin.
	 */
	SessionManager session = SessionManager.getInstance();
	public QuizFields quiz;
	
	public boolean submitted = false;
	
	public boolean completed = false;
	public boolean enabled = true;
	public boolean allowed = true;

	public RegistrationDataManager() {
		super(11);
	}
	
	/**
	 * Date of birth parts as passed to GregorianCalendar, so the month is zero-based: dobYear
	 * 1990, dobMonth 4, dobDay 9 is sent as "05/09/1990".
	 */
	public int dobYear = 0;
	public int dobMonth = 0;
	public int dobDay = 0;
	/**
	 * Standard card designs from the last getStandardDesignCardImage reply; uploadDesignCardImage
	 * uses and clears them.
	 */
	private GetStandardDesignCardImageResponse designImage = null;
	/**
	 * Name of a file in the app's private storage; when set, uploadDesignCardImage uploads it
	 * instead of a standard design, and a successful upload clears it.
	 */
	public String imagePath = null;
	

	/**
	 * Clears the sign-up data, payment fields and date of birth; quiz, imagePath, designImage and
	 * the completed, enabled and allowed flags keep their values, so a quiz set just before
	 * completeLogin survives it.
	 */
	public void reset() {
		lastVerifiedValue = null;
		password = null;
		ssn = null;
		firstName = null;
		lastName = null;
		addresses = null;
		submitted = false;
		email = null;
		phone = null;
		isMobilePhone = false;
		securityQuestion = null;
		securityAnswer = null;
		securityQuestionId = -1;
		atmPin = null;
		clearPaymentFields();
		dobYear = 0;
		dobMonth = 0;
		dobDay = 0;
	}

	/**
	 * Drops only the card values and amount, so payment data can be cleared without losing the
	 * rest of the sign-up data; reset calls it too.
	 */
	public void clearPaymentFields() {
		amount = null;
		pan = null;
		cvv = null;
		pin = null;
	}

	/**
	 * Holds at most the one address addAddress puts in it; null before the first call and after
	 * reset.
	 */
	private GDArray<AddressFields4> addresses;


	/**
	 * Returns null when the list is empty or no entry matches AddressFields4.PrimaryPred;
	 * otherwise a new AddressFields copy of the match's lines, city, state, zip, country, primary
	 * flag and ID.
	 */
	public AddressFields getPrimaryAddress() {
		if (LptUtil.isEmpty(addresses)) {
			return null;
		}
		AddressFields4 address = addresses.findFirst(AddressFields4.PrimaryPred);
		AddressFields formatted = null;
		if (address != null) {
			formatted = new AddressFields();
			formatted.LineOne = address.LineOne;
			formatted.LineTwo = address.LineTwo;
			formatted.LineThree = address.LineThree;
			formatted.Zip = address.Zip;
			formatted.City = address.City;
			formatted.Country = address.Country;
			formatted.State = address.State;
			formatted.Zip = address.Zip;
			formatted.IsPrimary = address.IsPrimary;
			formatted.AddressID = address.AddressID;
		}
		return formatted;
	}

	public void addAddress(final String aLine1, final String aLine2, final String aLine3, final String aCity, final String aState, final String aPostal) {
		String id = "";
		if (addresses != null) {
			// Keeps the ID of the first primary residential address
			for (AddressFields4 addr : addresses) {
				if (addr.IsPrimary && addr.AddressType == AddressTypeEnum.Residential) {
					id = addr.AddressID;
					break;
				}
			}
			// Earlier entries are dropped, so the list ends with one primary address whose ID is
			// the kept one or an empty string.
			addresses.clear();
		} else {
			addresses = new GDArray<AddressFields4>();
		}
		AddressFields4 address = new AddressFields4();
		address.LineOne = aLine1;
		address.LineTwo = aLine2;
		address.LineThree = aLine3;
		address.City = aCity;
		address.State = aState;
		address.Zip = aPostal;
		address.IsPrimary = true;
		address.AddressID = id;

		addresses.add(address);
	}

	// The numbers passed with each packet are the listener's success and failure event codes.
	public void signUp(final ILptServiceListener aListener, final SignUpRegistrationRequest aSignUpRequest) {
		// Kept for completeLogin, which copies email and phone to the user data once registration
		// succeeds.
		email = aSignUpRequest.Email;
		phone = aSignUpRequest.Phone;
		// The card values stored earlier in pan and cvv are attached to the request as they are.
		aSignUpRequest.EncryptedCVV = cvv;
		aSignUpRequest.EncryptedPAN = pan;
		SignUpPacket packet = new SignUpPacket(session, aSignUpRequest, true);
		sendPacket(aListener, packet, 1, 2, new SuccessCallback(this) {
			@Override
			public boolean isValid(final GdcResponse aResponse) {
				SignUpRegistrationResponse response = (SignUpRegistrationResponse) aResponse;
				// Records whether the server reports the phone as mobile; any reply reaching here
				// is accepted.
				isMobilePhone = response.IsMobilePhone;
				return true;
			}

		});

	}

	public void sendEmailCode(final ILptServiceListener aListener, final String aClientToken, final boolean aForce) {
		EmailCodeSendPacket packet = new EmailCodeSendPacket(session, aClientToken, aForce);
		sendPacket(aListener, packet, 3, 4);
	}

	public void sendPhoneCode(final ILptServiceListener aListener, final String aPhone, final boolean isFaxPhone, final boolean isTwoFactor, final boolean isForce) {
		PhoneCodeSendPacket packet = new PhoneCodeSendPacket(session, aPhone, isFaxPhone, isTwoFactor, isForce);
		sendPacket(aListener, packet, 5, 6);
	}

	public void checkMobilePhone(final ILptServiceListener aListener, final String aPhone) {
		IsMobileCheckPacket packet = new IsMobileCheckPacket(session, aPhone);
		sendPacket(aListener, packet, 38, 39);
	}

	public void submitRegistration(final ILptServiceListener aListener, final RegistrationSubmitRequest aRegistration) {
		aRegistration.Address = getPrimaryAddress();
		aRegistration.PersonalInformation = new PersonalInformationFields();
		aRegistration.PersonalInformation.DOB = DateFormat.format("MM/dd/yyyy", new GregorianCalendar(dobYear, dobMonth, dobDay)).toString();
		aRegistration.PersonalInformation.FirstName = firstName;
		aRegistration.PersonalInformation.LastName = lastName;
		aRegistration.Password = password;
		// Non-digits are removed, so "123-45-6789" becomes "123456789"; ssn must be set before
		// this call.
		aRegistration.PersonalInformation.SSN = ssn.replaceAll("[^0-9]", "");
		SecurityDetailsFields questDetails = new SecurityDetailsFields();
		questDetails.Answer = securityAnswer;
		questDetails.QuestionID = securityQuestionId;
		// The request carries one security question, taken from securityQuestionId and
		// securityAnswer.
		aRegistration.SecurityDetails = new ArrayList<SecurityDetailsFields>();
		aRegistration.SecurityDetails.add(questDetails);
		aRegistration.ATMPin = atmPin;

		SubmitPacket packet = new SubmitPacket(session, aRegistration);
		sendPacket(aListener, packet, 7, 8, new NetworkCallback() {
			@Override
			public boolean isValid(final GdcResponse aResponse) {
				RegistrationSubmitResponse r = (RegistrationSubmitResponse) aResponse;
				// The quiz is saved before completeLogin, whose reset does not clear it, so
				// callers can read it after success.
				quiz = r.Quiz;
				completeLogin(r.ClientToken, r.ConsumerProfileKey);
				return true;
			}

			@Override
			public void onFailure() {
				quiz = null;
			}

		});

	}
	
	/**
	 * Acts only when the client token is non-empty; otherwise the collected data stays in place.
	 * It installs the token as the session ID, sets the user ID in tracker and user data to the
	 * sign-up email, and replaces the user's security questions with the one chosen here. reset
	 * runs last because every copy above reads fields that it clears.
	 */
	void completeLogin(final String aClientToken, final String aKey) {
		if (!LptUtil.isNullOrEmpty(aClientToken)) {
			session.sessionId = aClientToken;
			session.setLoginAdShown(true);
			CoreServices.instance.tracker.setUserID(email);
			UserDataManager u = CoreServices.instance.userDataManager;
			u.userId = email;
			u.primaryPhone = phone;
			u.consumerProfileKey = aKey;
			u.securityQuestions.clear();
			u.securityQuestions.add(new SecurityQuestionFields(securityQuestion, securityQuestionId));
			reset();
		}
	}

	public void verifyOowAnswer(final ILptServiceListener aListener, final OOWAnswerVerifyRequest aRequest) {
		OOWAnswerVerifyPacket packet = new OOWAnswerVerifyPacket(session, aRequest);
		sendPacket(aListener, packet, 13, 14, new NetworkCallback() {
			@Override
			public boolean isValid(final GdcResponse aResponse) {
				OOWAnswerVerifyResponse response = (OOWAnswerVerifyResponse) aResponse;
				// A reply without a bonus quiz clears any earlier quiz.
				if (response.BonusQuiz == null) {
					quiz = null;
				} else {
					Gson gson = session.getGson();
					// Copies the bonus quiz into QuizFields through JSON, which carries over
					// fields whose JSON names match; the nested quiz is then set as OOWQuiz.
					QuizFields fields = gson.fromJson(gson.toJson(response.BonusQuiz), QuizFields.class);
					fields.OOWQuiz = response.BonusQuiz.BonusQuiz;
					quiz = fields;
				}
				completeLogin(response.ClientToken, response.ConsumerProfileKey);
				return true;
			}

			@Override
			public void onFailure() {
				quiz = null;
			}
		});
	}


	public void verifyEmail(final ILptServiceListener aListener, final VerifyEmailRequest aRequest) {
		VerifyEmailPacket packet = new VerifyEmailPacket(session, aRequest, true);
		sendPacket(aListener, packet, 25, 26);
	}

	public void verifyPhone(final ILptServiceListener aListener, final VerifyPhoneRequest aRequest) {
		VerifyPhonePacket packet = new VerifyPhonePacket(session, aRequest, true);
		sendPacket(aListener, packet, 27, 28);
	}

	public void getVerificationStatus(final ILptServiceListener aListener, final boolean aNeedsEmailToken, final boolean aNeedsMobileToken) {
		GetVerificationStatusPacket packet = new GetVerificationStatusPacket(session, aNeedsEmailToken, aNeedsMobileToken);
		sendPacket(aListener, packet, 29, 30, 31);
	}

	public void standardizeAddress(final ILptServiceListener aListener, final AddressStandardizationRequest aAddress) {
		AddressStandardizationPacket packet = new AddressStandardizationPacket(session, aAddress);
		sendPacket(aListener, packet, 15, 16);
	}

	public void getStandardDesignCardImage(final ILptServiceListener aListener) {
		GetStandardDesignCardImagePacket packet = new GetStandardDesignCardImagePacket(session);
		sendPacket(aListener, packet, 19, 20, new SuccessCallback(this) {
			@Override
			public boolean isValid(final GdcResponse aResponse) {
				designImage = (GetStandardDesignCardImageResponse) aResponse;
				return true;
			}

		});
	}

	public void uploadDesignCardImage(final ILptServiceListener aListener) {
		if (imagePath == null) {
			// With no custom image, the standard designs must have been loaded first; otherwise
			// event 18 is sent with no reply.
			if (designImage == null || designImage.Images == null) {
				notifyListener(aListener, 18, null);
				return;
			}
			final SetStandardImageRequest r = new SetStandardImageRequest();
			r.CardAccountID = 0;
			r.CardID = "";
			// The first design is used; the request names no card, with account 0 and an empty
			// card ID.
			r.ImageID = designImage.Images[0].ImageID;
			SetStandardImagePacket packet = new SetStandardImagePacket(session, r);
			sendPacket(aListener, packet, 21, 22);
			// Cleared right after sending, so a later call needs a fresh
			// getStandardDesignCardImage first.
			designImage = null;
			return;
		}
		// Copied to a final local so the background thread keeps this path even if imagePath
		// changes meanwhile.
		final String path = imagePath;
		// Writes the image as Base64 into a JSON file and uploads that file
		new Thread(new Runnable() {
			@Override
			public void run() {
				Context c = CoreServices.instance.context;
				try {
					// The request body {"Image" : "<Base64 data>" } is built in a private app
					// file, and the upload packet is later given that file's path.
					FileOutputStream stream = c.openFileOutput("postcardImage.txt", Context.MODE_PRIVATE);
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
					writer.write("{");
					writer.write("\"Image\" : \"");
					// The Base64 stream below writes to the same FileOutputStream, so the header
					// must be flushed now; otherwise it would stay buffered in this writer and
					// never reach the file ahead of the data.
					writer.flush();

					byte[] data = new byte[36863];
					int count;

					// NO_WRAP keeps line breaks out of the encoded text, which sits inside a JSON
					// string.
					Base64OutputStream b = new Base64OutputStream(new BufferedOutputStream(stream, 36863), Base64.NO_WRAP);
					if (path == null) {

						writer.write("\" } ");
						writer.close();
						c.deleteFile("postcardImage.txt");
						notifyListener(aListener, 18, null);
						return;
					}
					FileInputStream is = c.openFileInput(path);
					BufferedInputStream bis = new BufferedInputStream(is, 36863);
					// Encodes the image chunk by chunk, so the whole file is never held in memory.
					while ((count = bis.read(data, 0, 36863)) != -1) {
						b.write(data, 0, count);
					}

					// The Base64 stream is closed before the closing quote is appended, so all
					// encoded bytes, including padding, come before it.
					b.close();
					// Closing the Base64 stream also closed the file, so it is reopened in append
					// mode for the closing quote and brace.
					writer = new BufferedWriter(new OutputStreamWriter(c.openFileOutput("postcardImage.txt", Context.MODE_APPEND), "UTF-8"));
					writer.write("\" } ");
					writer.close();

				} catch (IOException e) {
					e.printStackTrace();
					notifyListener(aListener, 18, null);
					return;
				}
				// Full path under the app's files directory, where openFileOutput wrote the file.
				final UploadImagePacket packet = new UploadImagePacket(session, c.getFilesDir() + "/postcardImage.txt");
				final Context context = c;
				CoreServices.instance.network.send(packet, new ILptNetworkListener() {
					@Override
					public void networkEvent(final int aEventType, final NetworkPacket aData) {
						GdcResponse response = packet.getGdcResponse();
						// On success the JSON file and the source image are deleted and imagePath
						// is cleared, so the next call uses a standard design; on failure they are
						// kept for another try.
						if (LptUtil.isSuccess(response)) {
							context.deleteFile("postcardImage.txt");
							context.deleteFile(path);
							imagePath = null;
							notifyListener(aListener, 17, response);
						} else {
							notifyListener(aListener, 18, response);
						}
					}
				});
			}
		}).start();

	}

	public void getPendingP2PSummary(final ILptServiceListener aListener) {
		GetAllPendingP2PSummaryPacket packet = new GetAllPendingP2PSummaryPacket(session);
		sendPacket(aListener, packet, 32, 33);
	}

	public void claimPendingP2PTransfers(final ILptServiceListener aListener) {
		ClaimAllPendingP2PTransferPacket packet = new ClaimAllPendingP2PTransferPacket(session);
		sendPacket(aListener, packet, 34, 35);
	}



	public void validateCardInfo(final ILptServiceListener aListener, final String aPan, final String aCvv) {
		ValidateCardInfoPacket packet = new ValidateCardInfoPacket(session, aPan, aCvv);
		sendPacket(aListener, packet, 36, 37);
	}

	public int maxAttempts = 3;

	public void requestRefund(final ILptServiceListener aListener, final RegistrationRequestRefundRequest aRequest) {
		// The stored card values, PIN included, replace whatever the caller put in these request
		// fields.
		aRequest.CVV = cvv;
		aRequest.PAN = pan;
		aRequest.Pin = pin;
		RequestRefundPacket packet = new RequestRefundPacket(session, aRequest);
		sendPacket(aListener, packet, 40, 41);
	}

}
