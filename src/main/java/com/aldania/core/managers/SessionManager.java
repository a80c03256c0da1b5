/*
 * Keeps one shared session record next to a synchronized list of service listeners. The record
 * holds user, device, profile, customer and session identifiers, access and refresh tokens, a
 * logged-in flag and two timestamps. The same object owns the Gson instance used for JSON, built
 * from a date adapter pair for the "/Date(millis)/" text form, a string-based Money pair and
 * adapters supplied by many enum types. reset clears identity, tokens and the login flag;
 * setLoggedIn expires the CoreServices caches before changing the flag and, on login only, updates
 * the user state's counters and records a status. State lives in public fields with no locking
 * apart from the listener list.
 */
package com.aldania.core.managers;

import app.config.LogMessageBuilder;

import com.flurry.sdk.ei;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.enums.ACHPullEligibilityDeclinedCodesEnum;
import com.aldania.core.data.gdc.enums.ACHPullTransferStatusEnum;
import com.aldania.core.data.gdc.enums.ACHTransferStatusEnum;
import com.aldania.core.data.gdc.enums.ACHTransferTypeEnum;
import com.aldania.core.data.gdc.enums.AccountTypeEnum;
import com.aldania.core.data.gdc.enums.AchEligibilityStatusEnum;
import com.aldania.core.data.gdc.enums.ActivityStatus;
import com.aldania.core.data.gdc.enums.ActivityType;
import com.aldania.core.data.gdc.enums.AddressATICode;
import com.aldania.core.data.gdc.enums.AddressRecordType;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.data.gdc.enums.BudgetItemType;
import com.aldania.core.data.gdc.enums.CardAccountStatusEnum;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.data.gdc.enums.CardReplacementReasonEnum;
import com.aldania.core.data.gdc.enums.CardStatusEnum;
import com.aldania.core.data.gdc.enums.CardStatusReasonEnum;
import com.aldania.core.data.gdc.enums.CardTypeEnum;
import com.aldania.core.data.gdc.enums.CreateUserStatus;
import com.aldania.core.data.gdc.enums.DashboardDisplayEnum;
import com.aldania.core.data.gdc.enums.DeclineReasonEnum;
import com.aldania.core.data.gdc.enums.DepositCheckSubmitStatusEnum;
import com.aldania.core.data.gdc.enums.DeviceTypeEnum;
import com.aldania.core.data.gdc.enums.DocumentStatus;
import com.aldania.core.data.gdc.enums.DocumentType;
import com.aldania.core.data.gdc.enums.DocumentV2Status;
import com.aldania.core.data.gdc.enums.DocumentVerificationType;
import com.aldania.core.data.gdc.enums.EligibilityEvaluationDetailEnum;
import com.aldania.core.data.gdc.enums.EligibilityTypeEnum;
import com.aldania.core.data.gdc.enums.ExternalAccountStatusEnum;
import com.aldania.core.data.gdc.enums.ExternalBankAccountType;
import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverConditionEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverCriteriaEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverCycleTypeEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverTypeEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverUnitEnum;
import com.aldania.core.data.gdc.enums.FlowTypeEnum;
import com.aldania.core.data.gdc.enums.ForceUpgradeEnum;
import com.aldania.core.data.gdc.enums.FortuneTellerResultType;
import com.aldania.core.data.gdc.enums.FrequencyType;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.data.gdc.enums.FundingStatusEnum;
import com.aldania.core.data.gdc.enums.ImageFormat;
import com.aldania.core.data.gdc.enums.IneligibilityReasonKeyEnum;
import com.aldania.core.data.gdc.enums.InitialFundingScenarioEnum;
import com.aldania.core.data.gdc.enums.LimitTypeEnum;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;
import com.aldania.core.data.gdc.enums.MobileVerificationStatusEnum;
import com.aldania.core.data.gdc.enums.MrdcEligibilityStatusEnum;
import com.aldania.core.data.gdc.enums.MrdcUserActionType;
import com.aldania.core.data.gdc.enums.NotificationAttributeTypeEnum;
import com.aldania.core.data.gdc.enums.NotificationChannelType;
import com.aldania.core.data.gdc.enums.NotificationType;
import com.aldania.core.data.gdc.enums.OrchestrationResponseCode;
import com.aldania.core.data.gdc.enums.OverdraftPlanStatusEnum;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PayeeType;
import com.aldania.core.data.gdc.enums.PaymentFrequency;
import com.aldania.core.data.gdc.enums.PaymentStatusEnum;
import com.aldania.core.data.gdc.enums.PaymentTransferStatusEnum;
import com.aldania.core.data.gdc.enums.PhoneCodeVerificationStatus;
import com.aldania.core.data.gdc.enums.PhoneTypeEnum;
import com.aldania.core.data.gdc.enums.ProductTypeEnum;
import com.aldania.core.data.gdc.enums.RefundStatusEnum;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.data.gdc.enums.RegisterCardTypeEnum;
import com.aldania.core.data.gdc.enums.RegistrationAddressTypeEnum;
import com.aldania.core.data.gdc.enums.ReplacementFeeModeEnum;
import com.aldania.core.data.gdc.enums.RewardStatusEnum;
import com.aldania.core.data.gdc.enums.RewardType;
import com.aldania.core.data.gdc.enums.SignUpFlowStatus;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.data.gdc.enums.TransactionStageEnum;
import com.aldania.core.data.gdc.enums.TransferStatusEnum;
import com.aldania.core.data.gdc.enums.TransferTypeEnum;
import com.aldania.core.data.gdc.enums.TransitionStatus;
import com.aldania.core.data.gdc.enums.ValidateUserStatus;
import com.aldania.core.data.gdc.enums.VaultStatusEnum;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every field and the constructor are public, so besides the shared instance a caller can build a
 * separate object with its own field values and its own Gson.
 */
public class SessionManager
{
    /**
     * Created when the class loads. Building it runs every field initializer below, including the
     * Gson construction, so each type named in the builder chain is loaded and asked for its
     * adapters at that moment.
     */
    public static SessionManager instance = new SessionManager();

    /**
     * These identity fields start null and are set back to null by reset; nothing in this class
     * gives them any other value, so they are filled in from outside.
     */
    public String userName = null;
    /**
     * deviceId is cleared by reset along with the user fields, so it has to be set again after
     * every reset.
     */
    public String deviceId = null;
    public String profileId = null;
    /**
     * hasAccessToken looks only at accessToken; reset clears both token strings.
     */
    public String refreshToken = null;
    public String accessToken = null;
    public String sessionId = null;
    public String customerId = null;
    /**
     * setLoggedIn changes this flag and also expires caches, while reset sets it false without
     * expiring them.
     */
    public boolean loggedIn = false;
    /**
     * Neither reset nor setLoggedIn touches loginTime, so a value from an earlier login stays
     * until a caller overwrites it.
     */
    public long loginTime = 0;
    /**
     * Zeroed by reset, unlike loginTime; this class never gives it any other value.
     */
    public long lastActivityTime = 0;
    // Set while a flow must not be left through the title bar's quit button.
    public boolean quitDisabled = false;

    /**
     * The wrapper synchronizes single calls such as add and remove, but iterating it needs a
     * synchronized block on the list itself, or a concurrent change can throw
     * ConcurrentModificationException. Being final, the same list outlives reset, which leaves
     * registered listeners in place.
     */
    public final List<ILptServiceListener> listeners =
        Collections.synchronizedList(new ArrayList<ILptServiceListener>());

    /**
     * Instance field initializers, including the Gson build, run before this body, so the reset
     * call here re-applies the defaults those initializers already gave.
     */
    public SessionManager()
    {
        reset();
    }

    /**
     * Clears the login identity and both tokens, sets the logged-in flag false and zeroes
     * lastActivityTime. loginTime, quitDisabled, listeners and the Gson object keep their values,
     * and no caches are expired here, unlike in setLoggedIn.
     */
    public void reset()
    {
        refreshToken = null;
        accessToken = null;
        userName = null;
        deviceId = null;
        profileId = null;
        customerId = null;
        sessionId = null;
        loggedIn = false;
        lastActivityTime = 0;
    }

    /**
     * Reports only whether an access token string is present, not whether it has expired. loggedIn
     * is tracked separately, so the two can disagree.
     */
    public boolean hasAccessToken()
    {
        if(!LptUtil.isNullOrEmpty(accessToken)) return true;
        else return false;
    }

    // Matches JSON dates of the form "/Date(millis[+-offset])/"
    public final Pattern dateFormatPattern = Pattern.compile("/Date\\((-*.*?)([+-].*)?\\)/");

    /**
     * Writes a Date as the string "/Date(<epoch millis>)/" with no offset part. For example, a
     * Date at 1500000000000 becomes "/Date(1500000000000)/", which the deserializer below parses
     * back to the same instant.
     */
    public final JsonSerializer<Date> dateSerializer = new JsonSerializer<Date>()
    {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
        {
            // A null Date yields a null element rather than a string.
            if (src == null) return null;
            // The milliseconds come from getTime(), so they count from the 1970 UTC epoch and are
            // negative for earlier instants.
            String ms = LogMessageBuilder.begin("/Date(").append(src.getTime()).append(")/").toString();
            // Wrapped as a JSON string, so the output is quoted text, not a bare number.
            return new JsonPrimitive(ms);
        }
    };

    /**
     * Turns a "/Date(...)/" string back into a Date using only the millisecond part. Any offset is
     * matched and discarded, and a string of any other shape gives null instead of an error.
     */
    public final JsonDeserializer<Date> dateDeserializer = new JsonDeserializer<Date>()
    {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context)
        {
            Date result = null;
            // A null element leaves result null.
            if (json != null)
            {
                // getAsJsonPrimitive accepts only primitives, so an object or array here throws
                // IllegalStateException.
                String jsonDateString = json.getAsJsonPrimitive().getAsString();
                // The shared compiled Pattern is reused, and each call creates its own Matcher.
                // Pattern objects may be shared across threads, while a Matcher may not.
                Matcher matcher = dateFormatPattern.matcher(jsonDateString);
                // matches() needs the whole string to fit, so leading or trailing text, as in "
                // /Date(5)/", fails and gives null.
                if(matcher.matches())
                {
                    // Group 1 is the leading dashes plus the shortest text before an optional
                    // offset and the closing ")/". "/Date(1500000000000+0200)/" gives
                    // "1500000000000", with "+0200" left in group 2, and "/Date(-1000)/" gives
                    // "-1000".
                    String value = matcher.group(1);
                    // Long.parseLong throws NumberFormatException when the group is not a plain
                    // integer, as with "/Date(abc)/", or is empty, as with "/Date()/"; that
                    // exception leaves deserialize.
                    long timeinMillis = Long.parseLong(value);
                    // No offset is applied: the milliseconds are taken as an absolute instant, the
                    // same form the serializer writes.
                    result = new Date(timeinMillis);
                }
            }
            // Null when the input was null or did not fit the pattern.
            return result;
        }
    };

    /**
     * Writes Money as the JSON string returned by its toString.
     */
    public final JsonSerializer<com.aldania.core.data.Money> moneySerializer = new JsonSerializer<com.aldania.core.data.Money>()
    {
        @Override
        public JsonElement serialize(com.aldania.core.data.Money src, Type typeOfSrc, JsonSerializationContext context)
        {
            if (src == null) return null;

            // JsonPrimitive(String) produces a quoted JSON string even when the text looks
            // numeric, so readers receive the amount as text, not as a JSON number.
            return new JsonPrimitive(src.toString());
        }
    };

    /**
     * Builds Money from the element's string value through the Money(String) constructor. Reading
     * back what moneySerializer wrote depends on that constructor accepting Money's own toString
     * output.
     */
    public final JsonDeserializer<com.aldania.core.data.Money> moneyDeserializer = new JsonDeserializer<com.aldania.core.data.Money>()
    {
        @Override
        public com.aldania.core.data.Money deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context)
            {
                if (json == null) return null;

                // getAsString also accepts a JSON number and returns its text, so both 12.5 and
                // "12.5" reach the constructor as "12.5"; an object or array throws
                // IllegalStateException instead.
                String jsonString = json.getAsJsonPrimitive().getAsString();
                return new com.aldania.core.data.Money(jsonString);
            }
    };

    public final Gson gson = new GsonBuilder().disableHtmlEscaping()
        .registerTypeAdapter(Date.class, dateSerializer)
        .registerTypeAdapter(Date.class, dateDeserializer)
        .registerTypeAdapter(com.aldania.core.data.Money.class, moneySerializer)
        .registerTypeAdapter(com.aldania.core.data.Money.class, moneyDeserializer)

        .registerTypeAdapter(AccountTypeEnum.class, AccountTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(AccountTypeEnum.class, AccountTypeEnum.getJsonSerializer())
        .registerTypeAdapter(ActivityStatus.class, ActivityStatus.getJsonDeserializer())
        .registerTypeAdapter(ActivityStatus.class, ActivityStatus.getJsonSerializer())
        .registerTypeAdapter(ActivityType.class, ActivityType.getJsonDeserializer())
        .registerTypeAdapter(ActivityType.class, ActivityType.getJsonSerializer())
        .registerTypeAdapter(AddressATICode.class, AddressATICode.getJsonDeserializer())
        .registerTypeAdapter(AddressATICode.class, AddressATICode.getJsonSerializer())
        .registerTypeAdapter(AddressRecordType.class, AddressRecordType.getJsonDeserializer())
        .registerTypeAdapter(AddressRecordType.class, AddressRecordType.getJsonSerializer())
        .registerTypeAdapter(AddressTypeEnum.class, AddressTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(AddressTypeEnum.class, AddressTypeEnum.getJsonSerializer())
        .registerTypeAdapter(RegistrationAddressTypeEnum.class, RegistrationAddressTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(RegistrationAddressTypeEnum.class, RegistrationAddressTypeEnum.getJsonSerializer())
        .registerTypeAdapter(AddressUsageTypeEnum.class, AddressUsageTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(AddressUsageTypeEnum.class, AddressUsageTypeEnum.getJsonSerializer())
        .registerTypeAdapter(BudgetItemType.class, BudgetItemType.getJsonDeserializer())
        .registerTypeAdapter(BudgetItemType.class, BudgetItemType.getJsonSerializer())
        .registerTypeAdapter(CardAccountStatusEnum.class, CardAccountStatusEnum.getJsonSerializer())
        .registerTypeAdapter(CardAccountStatusEnum.class, CardAccountStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(CardAccountStatusReasonEnum.class, CardAccountStatusReasonEnum.getJsonSerializer())
        .registerTypeAdapter(CardAccountStatusReasonEnum.class, CardAccountStatusReasonEnum.getJsonDeserializer())
        .registerTypeAdapter(CardReplacementReasonEnum.class, CardReplacementReasonEnum.getJsonSerializer())
        .registerTypeAdapter(CardReplacementReasonEnum.class, CardReplacementReasonEnum.getJsonDeserializer())
        .registerTypeAdapter(DeclineReasonEnum.class, DeclineReasonEnum.getJsonDeserializer())
        .registerTypeAdapter(DeclineReasonEnum.class, DeclineReasonEnum.getJsonSerializer())
        .registerTypeAdapter(DeviceTypeEnum.class, DeviceTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(DeviceTypeEnum.class, DeviceTypeEnum.getJsonSerializer())
        .registerTypeAdapter(EligibilityEvaluationDetailEnum.class, EligibilityEvaluationDetailEnum.getJsonDeserializer())
        .registerTypeAdapter(EligibilityEvaluationDetailEnum.class, EligibilityEvaluationDetailEnum.getJsonSerializer())
        .registerTypeAdapter(EligibilityTypeEnum.class, EligibilityTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(EligibilityTypeEnum.class, EligibilityTypeEnum.getJsonSerializer())
        .registerTypeAdapter(ExternalCardTypeEnum.class, ExternalCardTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(ExternalCardTypeEnum.class, ExternalCardTypeEnum.getJsonSerializer())
        .registerTypeAdapter(FrequencyType.class, FrequencyType.getJsonDeserializer())
        .registerTypeAdapter(FrequencyType.class, FrequencyType.getJsonSerializer())
        .registerTypeAdapter(ForceUpgradeEnum.class, ForceUpgradeEnum.getJsonDeserializer())
        .registerTypeAdapter(ForceUpgradeEnum.class, ForceUpgradeEnum.getJsonSerializer())
        .registerTypeAdapter(FortuneTellerResultType.class, FortuneTellerResultType.getJsonDeserializer())
        .registerTypeAdapter(FortuneTellerResultType.class, FortuneTellerResultType.getJsonSerializer())
        .registerTypeAdapter(FundingImageTypeEnum.class, FundingImageTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(FundingImageTypeEnum.class, FundingImageTypeEnum.getJsonSerializer())
        .registerTypeAdapter(NotificationAttributeTypeEnum.class, NotificationAttributeTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(NotificationAttributeTypeEnum.class, NotificationAttributeTypeEnum.getJsonSerializer())
        .registerTypeAdapter(NotificationChannelType.class, NotificationChannelType.getJsonDeserializer())
        .registerTypeAdapter(NotificationChannelType.class, NotificationChannelType.getJsonSerializer())
        .registerTypeAdapter(NotificationType.class, NotificationType.getJsonDeserializer())
        .registerTypeAdapter(NotificationType.class, NotificationType.getJsonSerializer())
        .registerTypeAdapter(PayeeType.class, PayeeType.getJsonSerializer())
        .registerTypeAdapter(PayeeType.class, PayeeType.getJsonDeserializer())
        .registerTypeAdapter(PayeeReferenceType.class, PayeeReferenceType.getJsonSerializer())
        .registerTypeAdapter(PayeeReferenceType.class, PayeeReferenceType.getJsonDeserializer())
        .registerTypeAdapter(PaymentFrequency.class, PaymentFrequency.getJsonDeserializer())
        .registerTypeAdapter(PaymentFrequency.class, PaymentFrequency.getJsonSerializer())
        .registerTypeAdapter(PaymentStatusEnum.class, PaymentStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(PaymentStatusEnum.class, PaymentStatusEnum.getJsonSerializer())
        .registerTypeAdapter(PaymentTransferStatusEnum.class, PaymentTransferStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(PaymentTransferStatusEnum.class, PaymentTransferStatusEnum.getJsonSerializer())
        .registerTypeAdapter(PhoneCodeVerificationStatus.class, PhoneCodeVerificationStatus.getJsonDeserializer())
        .registerTypeAdapter(PhoneCodeVerificationStatus.class, PhoneCodeVerificationStatus.getJsonSerializer())
        .registerTypeAdapter(ReplacementFeeModeEnum.class, ReplacementFeeModeEnum.getJsonSerializer())
        .registerTypeAdapter(ReplacementFeeModeEnum.class, ReplacementFeeModeEnum.getJsonDeserializer())
        .registerTypeAdapter(TransferStatusEnum.class, TransferStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(TransferStatusEnum.class, TransferStatusEnum.getJsonSerializer())
        .registerTypeAdapter(TransferTypeEnum.class, TransferTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(TransferTypeEnum.class, TransferTypeEnum.getJsonSerializer())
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
        .registerTypeAdapter(InitialFundingScenarioEnum.class, InitialFundingScenarioEnum.getJsonDeserializer())
        .registerTypeAdapter(InitialFundingScenarioEnum.class, InitialFundingScenarioEnum.getJsonSerializer())
        .registerTypeAdapter(FundingStatusEnum.class, FundingStatusEnum.getJsonSerializer())
        .registerTypeAdapter(FundingStatusEnum.class, FundingStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(ExternalBankAccountType.class, ExternalBankAccountType.getJsonSerializer())
        .registerTypeAdapter(ExternalBankAccountType.class, ExternalBankAccountType.getJsonDeserializer())
        .registerTypeAdapter(ExternalAccountStatusEnum.class, ExternalAccountStatusEnum.getJsonSerializer())
        .registerTypeAdapter(ExternalAccountStatusEnum.class, ExternalAccountStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(ACHTransferStatusEnum.class, ACHTransferStatusEnum.getJsonSerializer())
        .registerTypeAdapter(ACHTransferStatusEnum.class, ACHTransferStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(LimitTypeEnum.class, LimitTypeEnum.getJsonSerializer())
        .registerTypeAdapter(LimitTypeEnum.class, LimitTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(CardStatusEnum.class, CardStatusEnum.getJsonSerializer())
        .registerTypeAdapter(CardStatusEnum.class, CardStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(CardStatusReasonEnum.class, CardStatusReasonEnum.getJsonSerializer())
        .registerTypeAdapter(CardStatusReasonEnum.class, CardStatusReasonEnum.getJsonDeserializer())
        .registerTypeAdapter(FeeWaiverConditionEnum.class, FeeWaiverConditionEnum.getJsonSerializer())
        .registerTypeAdapter(FeeWaiverConditionEnum.class, FeeWaiverConditionEnum.getJsonDeserializer())
        .registerTypeAdapter(FeeWaiverCriteriaEnum.class, FeeWaiverCriteriaEnum.getJsonSerializer())
        .registerTypeAdapter(FeeWaiverCriteriaEnum.class, FeeWaiverCriteriaEnum.getJsonDeserializer())
        .registerTypeAdapter(FeeWaiverTypeEnum.class, FeeWaiverTypeEnum.getJsonSerializer())
        .registerTypeAdapter(FeeWaiverTypeEnum.class, FeeWaiverTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(FeeWaiverUnitEnum.class, FeeWaiverUnitEnum.getJsonSerializer())
        .registerTypeAdapter(FeeWaiverUnitEnum.class, FeeWaiverUnitEnum.getJsonDeserializer())
        .registerTypeAdapter(FeatureAllowConditionEnum.class, FeatureAllowConditionEnum.getJsonSerializer())
        .registerTypeAdapter(FeatureAllowConditionEnum.class, FeatureAllowConditionEnum.getJsonDeserializer())
        .registerTypeAdapter(FeeWaiverCycleTypeEnum.class, FeeWaiverCycleTypeEnum.getJsonSerializer())
        .registerTypeAdapter(FeeWaiverCycleTypeEnum.class, FeeWaiverCycleTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(AgreementStateEnum.class, AgreementStateEnum.getJsonSerializer())
        .registerTypeAdapter(AgreementStateEnum.class, AgreementStateEnum.getJsonDeserializer())
        .registerTypeAdapter(AgreementTypeEnum.class, AgreementTypeEnum.getJsonSerializer())
        .registerTypeAdapter(AgreementTypeEnum.class, AgreementTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(RewardType.class, RewardType.getJsonSerializer())
        .registerTypeAdapter(RewardType.class, RewardType.getJsonDeserializer())
        .registerTypeAdapter(RewardStatusEnum.class, RewardStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(RewardStatusEnum.class, RewardStatusEnum.getJsonSerializer())
        .registerTypeAdapter(PhoneTypeEnum.class, PhoneTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(PhoneTypeEnum.class, PhoneTypeEnum.getJsonSerializer())
        .registerTypeAdapter(DocumentStatus.class, DocumentStatus.getJsonDeserializer())
        .registerTypeAdapter(DocumentStatus.class, DocumentStatus.getJsonSerializer())
        .registerTypeAdapter(DocumentType.class, DocumentType.getJsonDeserializer())
        .registerTypeAdapter(DocumentType.class, DocumentType.getJsonSerializer())
        .registerTypeAdapter(DocumentVerificationType.class, DocumentVerificationType.getJsonDeserializer())
        .registerTypeAdapter(DocumentVerificationType.class, DocumentVerificationType.getJsonSerializer())
        .registerTypeAdapter(AuthenticationLevel.class, AuthenticationLevel.getJsonDeserializer())
        .registerTypeAdapter(AuthenticationLevel.class, AuthenticationLevel.getJsonSerializer())
        .registerTypeAdapter(SignUpFlowStatus.class, SignUpFlowStatus.getJsonDeserializer())
        .registerTypeAdapter(SignUpFlowStatus.class, SignUpFlowStatus.getJsonSerializer())
        .registerTypeAdapter(OrchestrationResponseCode.class, OrchestrationResponseCode.getJsonDeserializer())
        .registerTypeAdapter(OrchestrationResponseCode.class, OrchestrationResponseCode.getJsonSerializer())
        .registerTypeAdapter(ValidateUserStatus.class, ValidateUserStatus.getJsonDeserializer())
        .registerTypeAdapter(ValidateUserStatus.class, ValidateUserStatus.getJsonSerializer())
        .registerTypeAdapter(CreateUserStatus.class, CreateUserStatus.getJsonDeserializer())
        .registerTypeAdapter(CreateUserStatus.class, CreateUserStatus.getJsonSerializer())
        .registerTypeAdapter(FlowTypeEnum.class, FlowTypeEnum.getJsonSerializer())
        .registerTypeAdapter(FlowTypeEnum.class, FlowTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(MobileVerificationStatusEnum.class, MobileVerificationStatusEnum.getJsonSerializer())
        .registerTypeAdapter(MobileVerificationStatusEnum.class, MobileVerificationStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(RegisterCardStatusEnum.class, RegisterCardStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(RegisterCardStatusEnum.class, RegisterCardStatusEnum.getJsonSerializer())
        .registerTypeAdapter(RegisterCardTypeEnum.class, RegisterCardTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(RegisterCardTypeEnum.class, RegisterCardTypeEnum.getJsonSerializer())
        .registerTypeAdapter(RefundStatusEnum.class, RefundStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(RefundStatusEnum.class, RefundStatusEnum.getJsonSerializer())
        .registerTypeAdapter(DepositCheckSubmitStatusEnum.class, DepositCheckSubmitStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(DepositCheckSubmitStatusEnum.class, DepositCheckSubmitStatusEnum.getJsonSerializer())
        .registerTypeAdapter(MrdcUserActionType.class, MrdcUserActionType.getJsonDeserializer())
        .registerTypeAdapter(MrdcUserActionType.class, MrdcUserActionType.getJsonSerializer())
        .registerTypeAdapter(ImageFormat.class, ImageFormat.getJsonDeserializer())
        .registerTypeAdapter(ImageFormat.class, ImageFormat.getJsonSerializer())
        .registerTypeAdapter(MrdcEligibilityStatusEnum.class, MrdcEligibilityStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(MrdcEligibilityStatusEnum.class, MrdcEligibilityStatusEnum.getJsonSerializer())
        .registerTypeAdapter(AchEligibilityStatusEnum.class, AchEligibilityStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(AchEligibilityStatusEnum.class, AchEligibilityStatusEnum.getJsonSerializer())
        .registerTypeAdapter(ACHTransferTypeEnum.class, ACHTransferTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(ACHTransferTypeEnum.class, ACHTransferTypeEnum.getJsonSerializer())
        .registerTypeAdapter(ACHPullTransferStatusEnum.class, ACHPullTransferStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(ACHPullTransferStatusEnum.class, ACHPullTransferStatusEnum.getJsonSerializer())
        .registerTypeAdapter(DocumentV2Status.class, DocumentV2Status.getJsonDeserializer())
        .registerTypeAdapter(DocumentV2Status.class, DocumentV2Status.getJsonSerializer())
        .registerTypeAdapter(TransitionStatus.class, TransitionStatus.getJsonDeserializer())
        .registerTypeAdapter(TransitionStatus.class, TransitionStatus.getJsonSerializer())
        .registerTypeAdapter(CardLockStateEnum.class, CardLockStateEnum.getJsonDeserializer())
        .registerTypeAdapter(CardLockStateEnum.class, CardLockStateEnum.getJsonSerializer())
        .registerTypeAdapter(ACHPullEligibilityDeclinedCodesEnum.class,
                ACHPullEligibilityDeclinedCodesEnum.getJsonDeserializer())
        .registerTypeAdapter(ACHPullEligibilityDeclinedCodesEnum.class,
                ACHPullEligibilityDeclinedCodesEnum.getJsonSerializer())
        .registerTypeAdapter(VaultStatusEnum.class, VaultStatusEnum.getJsonSerializer())
        .registerTypeAdapter(VaultStatusEnum.class, VaultStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(ProductTypeEnum.class, ProductTypeEnum.getJsonDeserializer())
        .registerTypeAdapter(OverdraftTierEnum.class, OverdraftTierEnum.getJsonDeserializer())
        .registerTypeAdapter(OverdraftPlanStatusEnum.class, OverdraftPlanStatusEnum.getJsonDeserializer())
        .registerTypeAdapter(IneligibilityReasonKeyEnum.class, IneligibilityReasonKeyEnum.getJsonDeserializer())
        .create();

    /**
     * Runs the cache expiry on every call, for login and logout alike. It never calls reset,
     * clears tokens or sets loginTime or lastActivityTime.
     */
    public void setLoggedIn(boolean logInStatus)
    {
        // The cache expiry comes before the flag changes, so anything it triggers on this thread
        // still sees the previous loggedIn value.
        CoreServices.expireCaches();
        this.loggedIn = logInStatus;
        // The remaining steps run only for a true argument; calling with true twice repeats them,
        // including both counter calls.
        if(logInStatus)
        {
            // The user state is fetched from CoreServices on each login rather than held in a
            // field here.
            UserState state = CoreServices.getUserState();
            state.countLoginAd();
            state.countLoginUberPrompt();
            // Both calls after the counters pass fixed strings, so they record the same values on
            // every login, whatever the user.
            ei.F("crashlytics_key_app_status", "logged_in");
            ei.E("logged_in");
        }
    }
}
