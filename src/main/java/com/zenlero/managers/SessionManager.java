/*
 * Holds the shared session state (user name, customer id, session id, token, timeout,
 * failed-attempt count and login-ad flag) in one eagerly created instance, together with the Gson
 * object handed out by getGson. Most fields are public and callers write them directly; setSession
 * stores only the name and token, while isLoggedIn looks only at customerId, so a session counts
 * as logged in only once some caller also fills customerId. reset clears the identity fields but
 * leaves timeoutMillis, firstLaunch, the listener list and the Gson object as they are. The Gson
 * object is built once per instance by an instance initializer that runs after the date and money
 * adapter fields it registers, and it carries custom adapters for Date, Money and many enums.
 */
package com.zenlero.managers;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.ACHTransferStatusEnum;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.data.gdc.enums.ActivityStatus;
import com.zenlero.data.gdc.enums.ActivityType;
import com.zenlero.data.gdc.enums.AdditionalActionTypeEnum;
import com.zenlero.data.gdc.enums.AddressATICode;
import com.zenlero.data.gdc.enums.AddressRecordType;
import com.zenlero.data.gdc.enums.AddressTypeEnum;
import com.zenlero.data.gdc.enums.AddressUsageTypeEnum;
import com.zenlero.data.gdc.enums.AgreementStateEnum;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;
import com.zenlero.data.gdc.enums.BudgetItemType;
import com.zenlero.data.gdc.enums.CardAccountStatusEnum;
import com.zenlero.data.gdc.enums.CardAccountStatusReasonEnum;
import com.zenlero.data.gdc.enums.CardImageTypeEnum;
import com.zenlero.data.gdc.enums.CardReplacementReasonEnum;
import com.zenlero.data.gdc.enums.CardStatusEnum;
import com.zenlero.data.gdc.enums.CardStatusReasonEnum;
import com.zenlero.data.gdc.enums.CardTypeEnum;
import com.zenlero.data.gdc.enums.CheckDepositStatusEnum;
import com.zenlero.data.gdc.enums.CustomerFundingOptionTypeEnum;
import com.zenlero.data.gdc.enums.DashboardDisplayEnum;
import com.zenlero.data.gdc.enums.DeclineReasonEnum;
import com.zenlero.data.gdc.enums.DeviceTypeEnum;
import com.zenlero.data.gdc.enums.EligibilityEvaluationDetailEnum;
import com.zenlero.data.gdc.enums.EligibilityTypeEnum;
import com.zenlero.data.gdc.enums.ExternalAccountStatusEnum;
import com.zenlero.data.gdc.enums.ExternalBankAccountType;
import com.zenlero.data.gdc.enums.ExternalCardTypeEnum;
import com.zenlero.data.gdc.enums.FeatureAllowConditionEnum;
import com.zenlero.data.gdc.enums.FeeWaiverConditionEnum;
import com.zenlero.data.gdc.enums.FeeWaiverCriteriaEnum;
import com.zenlero.data.gdc.enums.FeeWaiverCycleTypeEnum;
import com.zenlero.data.gdc.enums.FeeWaiverTypeEnum;
import com.zenlero.data.gdc.enums.FeeWaiverUnitEnum;
import com.zenlero.data.gdc.enums.ForceUpgradeEnum;
import com.zenlero.data.gdc.enums.FortuneTellerResultType;
import com.zenlero.data.gdc.enums.FrequencyType;
import com.zenlero.data.gdc.enums.FundingImageTypeEnum;
import com.zenlero.data.gdc.enums.FundingStatusEnum;
import com.zenlero.data.gdc.enums.InitialFundingScenarioEnum;
import com.zenlero.data.gdc.enums.LimitTypeEnum;
import com.zenlero.data.gdc.enums.MerchantCategoryTypeEnum;
import com.zenlero.data.gdc.enums.MoodTypeEnum;
import com.zenlero.data.gdc.enums.NotificationChannelType;
import com.zenlero.data.gdc.enums.NotificationType;
import com.zenlero.data.gdc.enums.PayeeReferenceType;
import com.zenlero.data.gdc.enums.PayeeType;
import com.zenlero.data.gdc.enums.PaymentFrequency;
import com.zenlero.data.gdc.enums.PaymentStatusEnum;
import com.zenlero.data.gdc.enums.PaymentTransferStatusEnum;
import com.zenlero.data.gdc.enums.ReplacementFeeModeEnum;
import com.zenlero.data.gdc.enums.TopicTypeEnum;
import com.zenlero.data.gdc.enums.TransactionReferenceType;
import com.zenlero.data.gdc.enums.TransactionStageEnum;
import com.zenlero.data.gdc.enums.TransferStatusEnum;
import com.zenlero.data.gdc.enums.TransferTypeEnum;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class is used for managing session information such as logged-in user,
 * customer id, etc.
 */
public final class SessionManager {

	/**
	 * The user name used for login.
	 */
	public String userName = null;

	/**
	 * The customer id.
	 */
	public String customerId = null;

	/**
	 * The session id.
	 */
	public String sessionId = null;

	/**
	 * Private, so it is read only through getSessionToken; setSession writes it and reset puts it
	 * back to null.
	 */
	private String sessionToken;

	/**
	 * The constructor sets this to true and reset never touches it, so calling reset later neither
	 * sets nor clears it.
	 */
	private boolean firstLaunch;

	/**
	 * The session time out in milliseconds.
	 */
	public long timeoutMillis = 0;

	/**
	 * Counter that reset returns to zero; the code here only ever zeroes it.
	 */
	private int failedAttempts;

	/**
	 * Collections.synchronizedList locks single calls such as add and remove, but code that
	 * iterates the list has to synchronize on the list itself. Entries are added through this
	 * public field directly, and removeListener takes them out.
	 */
	public  List<ILptServiceListener>	listeners	= Collections.synchronizedList(new ArrayList<ILptServiceListener>());

	/**
	 * Public, so assigning it directly skips the CoreServices side effects that setLoginAdShown
	 * performs; reset clears it this way too.
	 */
	public boolean						loginAdShown;

	/**
	 * Created when the class is loaded, and that also builds its Gson. The constructor is public,
	 * so an object made with new is separate from this one and shares none of its fields.
	 */
	private static SessionManager instance = new SessionManager();

	/**
	 * Returns the same object on every call; static initialization finishes before any caller can
	 * reach this, so no lazy creation or locking is involved.
	 */
	public static SessionManager getInstance() {
		return instance;
	}

	/**
	 * Java runs the field initializers and the Gson-building block after super() and before this
	 * body, so gson and the adapters are already set when reset runs. firstLaunch becomes true
	 * only here.
	 */
	public SessionManager() {
		super();
		firstLaunch = true;
		reset();
	}

	/**
	 * Clears only the identity fields, the token, the failure count and the ad flag, so isLoggedIn
	 * returns false afterwards. timeoutMillis, firstLaunch, the listeners and gson keep their
	 * values. The ad flag is assigned directly rather than through setLoginAdShown, so a reset
	 * neither counts an ad nor changes the app state flag.
	 */
	public void reset() {
		userName = null;
		customerId = null;
		sessionId = null;
		sessionToken = null;
		failedAttempts = 0;
		loginAdShown = false;
	}

	/**
	 * The stored token is null before setSession and after reset; it is passed to
	 * LptUtil.valueOrDefault with an empty string as the default.
	 */
	public String getSessionToken() {
		return LptUtil.valueOrDefault(sessionToken, "");
	}

	/**
	 * Sets the session.
	 *
	 * @param userNameValue
	 *            the user name
	 * @param tokenValue
	 *            the token
	 */
	public void setSession(final String userNameValue, final String tokenValue) {
		// customerId is left as it is, so after this call alone isLoggedIn still returns false
		// until a caller sets customerId.
		this.userName = userNameValue;
		this.sessionToken = tokenValue;
	}

	/**
	 * Sets the time out.
	 *
	 * @param timeout
	 *            the time out in seconds
	 */
	public void setTimeout(final long timeout) {
		// Converts seconds to milliseconds: setTimeout(30) stores 30000. reset does not clear the
		// result, so a timeout set once stays in force across later sessions.
		this.timeoutMillis = 1000L * timeout;
	}

	/**
	 * Only customerId decides the result: a user name or token without a customer id still counts
	 * as logged out.
	 */
	public boolean isLoggedIn() {
		return customerId != null;
	}

	/**
	 * Reaches CoreServices.instance, so that object and its adManager or appState must already be
	 * set, or the call throws a NullPointerException.
	 */
	public void setLoginAdShown(final boolean shown) {
		loginAdShown = shown;
		// Nothing here removes repeats: passing true twice calls countLoginAd twice.
		if (shown) {
			CoreServices.instance.adManager.countLoginAd();
		} else {
			// Passing false clears the shared app state flag as well as the local field; passing
			// true leaves that flag as it is.
			CoreServices.instance.appState.loginAdFlag = false;
		}
	}

	/**
	 * List.remove takes out only the first equal entry, so a listener added twice stays registered
	 * once. If the listener is absent, the list is unchanged and nothing is thrown.
	 */
	public void removeListener(final ILptServiceListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Group 1 holds the optional minus signs and the shortest text that still lets the rest match,
	 * and group 2 holds an optional zone offset starting with + or -. For "/Date(1000+0100)/",
	 * group 1 is "1000" and group 2 is "+0100"; for "/Date(-5000)/", group 1 is "-5000" and group
	 * 2 is absent.
	 */
	Pattern datePattern = Pattern.compile("/Date\\((-*.*?)([+-].*)?\\)/");

	protected Gson gson;

	/**
	 * Writes dates in the "/Date(millis)/" form.
	 */
	JsonSerializer<Date> dateSerializer = new JsonSerializer<Date>() {
		@Override
		public JsonElement serialize(final Date src, final Type typeOfSrc,
				final JsonSerializationContext context) {
			// No offset is written: new Date(1000) becomes "/Date(1000)/". datePattern matches
			// that form, so a date written here reads back to the same millisecond.
			return src == null ? null : new JsonPrimitive("/Date(" + src.getTime() + ")/");
		}
	};

	/**
	 * Reads dates in the "/Date(millis)/" form; a trailing zone offset is ignored.
	 */
	JsonDeserializer<Date> dateDeserializer = new JsonDeserializer<Date>() {
		@Override
		public Date deserialize(final JsonElement json, final Type typeOfT,
				final JsonDeserializationContext context) {
			// Guards against a Java null element; in that case the method returns null.
			if (json != null) {
				// getAsJsonPrimitive throws IllegalStateException for a JSON object or array. A
				// bare JSON number comes back as its digits, which do not match the pattern, so it
				// gives null.
				final String s = json.getAsJsonPrimitive().getAsString();
				final Matcher m = datePattern.matcher(s);
				// matches() has to cover the whole string, so text in any other format, such as an
				// ISO date string, returns null at the end instead of failing.
				if (m.matches()) {
					// Group 1 can contain non-digits or be empty, as in "/Date(abc)/" or
					// "/Date()/"; parseLong then throws NumberFormatException, which propagates
					// out of this adapter.
					final long l = Long.parseLong(m.group(1));
					// The number is used directly as milliseconds since the epoch; any offset in
					// group 2 is dropped, so "/Date(1000+0100)/" and "/Date(1000)/" give the same
					// Date.
					return new Date(l);
				}
			}
			return null;
		}
	};

	JsonSerializer<Money> moneySerializer = new JsonSerializer<Money>() {
		@Override
		public JsonElement serialize(final Money src, final Type typeOfSrc,
				final JsonSerializationContext context) {
			// Writes the value's toString text as a JSON string. moneyDeserializer reads it back
			// through the Money(String) constructor, so both adapters depend on that one string
			// form.
			return src == null ? null : new JsonPrimitive(src.toString());
		}
	};

	JsonDeserializer<Money> moneyDeserializer = new JsonDeserializer<Money>() {

		@Override
		public Money deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
			if (json != null) {
				final String s = json.getAsJsonPrimitive().getAsString();
				// getAsString accepts a quoted string or a bare number, giving its text either
				// way, so 12.5 and "12.5" both reach the Money constructor as "12.5". Objects and
				// arrays make getAsJsonPrimitive throw IllegalStateException.
				return new Money(s);
			}
			// Reached only for a Java null element.
			return null;

		}

	};

	{
		// Builds the Gson instance with the date, money and enum adapters.
		this.gson = new GsonBuilder().disableHtmlEscaping()
				.registerTypeAdapter(Date.class, this.dateSerializer)
				.registerTypeAdapter(Date.class, this.dateDeserializer)
				.registerTypeAdapter(Money.class, this.moneySerializer)
				.registerTypeAdapter(Money.class, this.moneyDeserializer)
				.registerTypeAdapter(AccountTypeEnum.class, AccountTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(AccountTypeEnum.class, AccountTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(ActivityStatus.class, ActivityStatus.getJsonDeserailizer())
				.registerTypeAdapter(ActivityStatus.class, ActivityStatus.getJsonSerailizer())
				.registerTypeAdapter(ActivityType.class, ActivityType.getJsonDeserailizer())
				.registerTypeAdapter(ActivityType.class, ActivityType.getJsonSerailizer())

				.registerTypeAdapter(AddressATICode.class, AddressATICode.getJsonDeserailizer())
				.registerTypeAdapter(AddressATICode.class, AddressATICode.getJsonSerailizer())

				.registerTypeAdapter(AddressRecordType.class, AddressRecordType.getJsonDeserailizer())
				.registerTypeAdapter(AddressRecordType.class, AddressRecordType.getJsonSerailizer())
				.registerTypeAdapter(AddressTypeEnum.class, AddressTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(AddressTypeEnum.class, AddressTypeEnum.getJsonSerailizer())

				.registerTypeAdapter(AddressUsageTypeEnum.class, AddressUsageTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(AddressUsageTypeEnum.class, AddressUsageTypeEnum.getJsonSerailizer())

				.registerTypeAdapter(BudgetItemType.class, BudgetItemType.getJsonDeserailizer())
				.registerTypeAdapter(BudgetItemType.class, BudgetItemType.getJsonSerailizer())

				.registerTypeAdapter(CardAccountStatusEnum.class, CardAccountStatusEnum.getJsonSerailizer())
				.registerTypeAdapter(CardAccountStatusEnum.class, CardAccountStatusEnum.getJsonDeserailizer())
				.registerTypeAdapter(CardAccountStatusReasonEnum.class, CardAccountStatusReasonEnum.getJsonSerailizer())
				.registerTypeAdapter(CardAccountStatusReasonEnum.class, CardAccountStatusReasonEnum.getJsonDeserailizer())
				.registerTypeAdapter(CardReplacementReasonEnum.class, CardReplacementReasonEnum.getJsonSerailizer())
				.registerTypeAdapter(CardReplacementReasonEnum.class, CardReplacementReasonEnum.getJsonDeserailizer())
				.registerTypeAdapter(DeclineReasonEnum.class, DeclineReasonEnum.getJsonDeserailizer())
				.registerTypeAdapter(DeclineReasonEnum.class, DeclineReasonEnum.getJsonSerailizer())
				.registerTypeAdapter(DeviceTypeEnum.class, DeviceTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(DeviceTypeEnum.class, DeviceTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(EligibilityEvaluationDetailEnum.class, EligibilityEvaluationDetailEnum.getJsonDeserailizer())
				.registerTypeAdapter(EligibilityEvaluationDetailEnum.class, EligibilityEvaluationDetailEnum.getJsonSerailizer())

				.registerTypeAdapter(EligibilityTypeEnum.class, EligibilityTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(EligibilityTypeEnum.class, EligibilityTypeEnum.getJsonSerailizer())

				.registerTypeAdapter(ExternalCardTypeEnum.class, ExternalCardTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(ExternalCardTypeEnum.class, ExternalCardTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(FrequencyType.class, FrequencyType.getJsonDeserailizer())
				.registerTypeAdapter(FrequencyType.class, FrequencyType.getJsonSerailizer())
				.registerTypeAdapter(ForceUpgradeEnum.class, ForceUpgradeEnum.getJsonDeserailizer())
				.registerTypeAdapter(ForceUpgradeEnum.class, ForceUpgradeEnum.getJsonSerailizer())
				.registerTypeAdapter(FortuneTellerResultType.class, FortuneTellerResultType.getJsonDeserailizer())
				.registerTypeAdapter(FortuneTellerResultType.class, FortuneTellerResultType.getJsonSerailizer())
				.registerTypeAdapter(FundingImageTypeEnum.class, FundingImageTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(FundingImageTypeEnum.class, FundingImageTypeEnum.getJsonSerailizer())

				.registerTypeAdapter(NotificationChannelType.class, NotificationChannelType.getJsonDeserailizer())
				.registerTypeAdapter(NotificationChannelType.class, NotificationChannelType.getJsonSerailizer())
				.registerTypeAdapter(NotificationType.class, NotificationType.getJsonDeserailizer())
				.registerTypeAdapter(NotificationType.class, NotificationType.getJsonSerailizer())

				.registerTypeAdapter(PayeeType.class, PayeeType.getJsonSerailizer())
				.registerTypeAdapter(PayeeType.class, PayeeType.getJsonDeserailizer())

				.registerTypeAdapter(PayeeReferenceType.class, PayeeReferenceType.getJsonSerailizer())
				.registerTypeAdapter(PayeeReferenceType.class, PayeeReferenceType.getJsonDeserailizer())

				.registerTypeAdapter(PaymentFrequency.class, PaymentFrequency.getJsonDeserailizer())
				.registerTypeAdapter(PaymentFrequency.class, PaymentFrequency.getJsonSerailizer())
				.registerTypeAdapter(PaymentStatusEnum.class, PaymentStatusEnum.getJsonDeserailizer())
				.registerTypeAdapter(PaymentStatusEnum.class, PaymentStatusEnum.getJsonSerailizer())
				.registerTypeAdapter(PaymentTransferStatusEnum.class, PaymentTransferStatusEnum.getJsonDeserailizer())
				.registerTypeAdapter(PaymentTransferStatusEnum.class, PaymentTransferStatusEnum.getJsonSerailizer())

				.registerTypeAdapter(ReplacementFeeModeEnum.class, ReplacementFeeModeEnum.getJsonSerailizer())
				.registerTypeAdapter(ReplacementFeeModeEnum.class, ReplacementFeeModeEnum.getJsonDeserailizer())
				.registerTypeAdapter(TransferStatusEnum.class, TransferStatusEnum.getJsonDeserailizer())
				.registerTypeAdapter(TransferStatusEnum.class, TransferStatusEnum.getJsonSerailizer())
				.registerTypeAdapter(TransferTypeEnum.class, TransferTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(TransferTypeEnum.class, TransferTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(MerchantCategoryTypeEnum.class, MerchantCategoryTypeEnum.getJsonDeserializer())
				.registerTypeAdapter(MerchantCategoryTypeEnum.class, MerchantCategoryTypeEnum.getJsonSerializer())
				.registerTypeAdapter(TransactionReferenceType.class, TransactionReferenceType.getJsonDeserializer())
				.registerTypeAdapter(TransactionReferenceType.class, TransactionReferenceType.getJsonSerializer())
				.registerTypeAdapter(TransactionStageEnum.class, TransactionStageEnum.getJsonDeserializer())
				.registerTypeAdapter(TransactionStageEnum.class, TransactionStageEnum.getJsonSerializer())
				.registerTypeAdapter(CardImageTypeEnum.class, CardImageTypeEnum.getJsonDeserializer())
				.registerTypeAdapter(CardImageTypeEnum.class, CardImageTypeEnum.getJsonSerializer())
				.registerTypeAdapter(CardTypeEnum.class, CardTypeEnum.getJsonDeserializer())
				.registerTypeAdapter(CardTypeEnum.class, CardTypeEnum.getJsonSerializer())
				.registerTypeAdapter(DashboardDisplayEnum.class, DashboardDisplayEnum.getJsonDeserializer())
				.registerTypeAdapter(DashboardDisplayEnum.class, DashboardDisplayEnum.getJsonSerializer())
				.registerTypeAdapter(TopicTypeEnum.class, TopicTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(TopicTypeEnum.class, TopicTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(MoodTypeEnum.class, MoodTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(MoodTypeEnum.class, MoodTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(InitialFundingScenarioEnum.class, InitialFundingScenarioEnum.getJsonDeserailizer())
				.registerTypeAdapter(InitialFundingScenarioEnum.class, InitialFundingScenarioEnum.getJsonSerailizer())
				.registerTypeAdapter(FundingStatusEnum.class, FundingStatusEnum.getJsonSerailizer())
				.registerTypeAdapter(FundingStatusEnum.class, FundingStatusEnum.getJsonDeserailizer())
				.registerTypeAdapter(ExternalBankAccountType.class, ExternalBankAccountType.getJsonSerailizer())
				.registerTypeAdapter(ExternalBankAccountType.class, ExternalBankAccountType.getJsonDeserailizer())
				.registerTypeAdapter(ExternalAccountStatusEnum.class, ExternalAccountStatusEnum.getJsonSerailizer())
				.registerTypeAdapter(ExternalAccountStatusEnum.class, ExternalAccountStatusEnum.getJsonDeserailizer())
				.registerTypeAdapter(ACHTransferStatusEnum.class, ACHTransferStatusEnum.getJsonSerailizer())
				.registerTypeAdapter(ACHTransferStatusEnum.class, ACHTransferStatusEnum.getJsonDeserailizer())
				.registerTypeAdapter(LimitTypeEnum.class, LimitTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(LimitTypeEnum.class, LimitTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(CardStatusEnum.class, CardStatusEnum.getJsonSerailizer())
				.registerTypeAdapter(CardStatusEnum.class, CardStatusEnum.getJsonDeserailizer())
				.registerTypeAdapter(CardStatusReasonEnum.class, CardStatusReasonEnum.getJsonSerailizer())
				.registerTypeAdapter(CardStatusReasonEnum.class, CardStatusReasonEnum.getJsonDeserailizer())
				.registerTypeAdapter(FeeWaiverConditionEnum.class, FeeWaiverConditionEnum.getJsonSerailizer())
				.registerTypeAdapter(FeeWaiverConditionEnum.class, FeeWaiverConditionEnum.getJsonDeserailizer())
				.registerTypeAdapter(FeeWaiverCriteriaEnum.class, FeeWaiverCriteriaEnum.getJsonSerailizer())
				.registerTypeAdapter(FeeWaiverCriteriaEnum.class, FeeWaiverCriteriaEnum.getJsonDeserailizer())
				.registerTypeAdapter(FeeWaiverTypeEnum.class, FeeWaiverTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(FeeWaiverTypeEnum.class, FeeWaiverTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(FeeWaiverUnitEnum.class, FeeWaiverUnitEnum.getJsonSerailizer())
				.registerTypeAdapter(FeeWaiverUnitEnum.class, FeeWaiverUnitEnum.getJsonDeserailizer())
				.registerTypeAdapter(FeatureAllowConditionEnum.class, FeatureAllowConditionEnum.getJsonSerailizer())
				.registerTypeAdapter(FeatureAllowConditionEnum.class, FeatureAllowConditionEnum.getJsonDeserailizer())
				.registerTypeAdapter(FeeWaiverCycleTypeEnum.class, FeeWaiverCycleTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(FeeWaiverCycleTypeEnum.class, FeeWaiverCycleTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(AgreementStateEnum.class, AgreementStateEnum.getJsonSerailizer())
				.registerTypeAdapter(AgreementStateEnum.class, AgreementStateEnum.getJsonDeserailizer())
				.registerTypeAdapter(AgreementTypeEnum.class, AgreementTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(AgreementTypeEnum.class, AgreementTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(AdditionalActionTypeEnum.class, AdditionalActionTypeEnum.getJsonSerailizer())
				.registerTypeAdapter(AdditionalActionTypeEnum.class, AdditionalActionTypeEnum.getJsonDeserailizer())
				.registerTypeAdapter(CheckDepositStatusEnum.class, CheckDepositStatusEnum.getJsonSerailizer())
				.registerTypeAdapter(CheckDepositStatusEnum.class, CheckDepositStatusEnum.getJsonDeserailizer())
				.registerTypeAdapter(CustomerFundingOptionTypeEnum.class, CustomerFundingOptionTypeEnum.getJsonSerializer())
				.registerTypeAdapter(CustomerFundingOptionTypeEnum.class, CustomerFundingOptionTypeEnum.getJsonDeserializer())
				.create();
	}

	/**
	 * Every caller gets this same object, so any JSON read or written through it uses the
	 * /Date(...)/ form, the Money string form and the enum adapters registered above.
	 */
	public Gson getGson() {
		return this.gson;
	}
}
