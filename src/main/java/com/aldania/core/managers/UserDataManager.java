/*
 * Holds the signed-in user's profile, accounts and session flags, and runs the user-level requests
 * that fill them. Accounts live in accountsByType, one per account type, and the primary account
 * is the one whose id matches prepaidAccountManager, so feature lookups find nothing until
 * addPrimaryAccount or addToAccount has set that manager. Most requests go through request or
 * requestWithCallback with a success code and a failure code, and their success callbacks write
 * the response into these fields. Feature checks combine client support from AccountFeatures with
 * the server's IsAllowed flag and allow conditions. clearUserState resets the fields on sign-off,
 * including a new accountLock.
 */
package com.aldania.core.managers;

import app.callbacks.DelegatingCallback;
import tracking.RequestTracker;

import android.app.Application;
import android.content.Context;

import com.braze.Braze;
import com.braze.BrazeUser;
import com.braze.enums.NotificationSubscriptionType;
import com.flurry.sdk.ei;
import com.aldania.conversationsdk.base.ConversationSDKProvider;
import com.aldania.core.LooptApplication;
import com.aldania.core.data.Money;
import com.aldania.core.data.UberRewards;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gateway.GetAchEligibilityResponse;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gateway.ReferAFriendContentResponse;
import com.aldania.core.data.gdc.ACHTransferAmountEligibilityFields;
import com.aldania.core.data.gdc.AccountFeatures;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.AccountSummaryResponse;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressFields5;
import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.EmailFields;
import com.aldania.core.data.gdc.Feature;
import com.aldania.core.data.gdc.FeatureAllowCondition;
import com.aldania.core.data.gdc.FeeWaiver;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.LoginBaseResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.data.gdc.PasswordVerificationCodeRequest;
import com.aldania.core.data.gdc.PhoneFields;
import com.aldania.core.data.gdc.PrizeSavingsData;
import com.aldania.core.data.gdc.SecurityAnswerValidationRequest;
import com.aldania.core.data.gdc.SecurityChallengeFields;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.data.gdc.SetPushTokenRequest;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.TreatmentInfoMessage;
import com.aldania.core.data.gdc.TreatmentMessage;
import com.aldania.core.data.gdc.UpdatePasswordRequest;
import com.aldania.core.data.gdc.UpgradeCapabilityResponse;
import com.aldania.core.data.gdc.UserProfileResponse;
import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.data.gdc.VerificationCodeCheckResponse;
import com.aldania.core.data.gdc.enums.AccountTypeEnum;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.data.gdc.enums.CardTypeEnum;
import com.aldania.core.data.gdc.enums.DeviceTypeEnum;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.Action;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.GDIterable;
import com.aldania.core.extension.Iterables;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.Predicates;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.log.Logging;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.account.packets.GetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.network.account.packets.GetAuthorizedDevicesCountPacket;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.aldania.core.network.gateway.auth.AccessTokenLoginPacket;
import com.aldania.core.network.gateway.auth.AccessTokenLoginValidatePacket;
import com.aldania.core.network.address.packets.AddressUpdatePacket;
import com.aldania.core.network.gateway.card.CardLockPacket;
import com.aldania.core.network.notification.packet.SetPushTokenPacket;
import com.aldania.core.network.user.packets.ClientVersionPacket;
import com.aldania.core.network.user.packets.GetSummaryPacket;
import com.aldania.core.network.user.packets.PasswordVerificationCodePacket;
import com.aldania.core.network.user.packets.SignOffPacket;
import com.aldania.core.network.user.packets.GetAllSecurityQuestionsPacket;
import com.aldania.core.network.user.packets.UpdatePasswordPacket;
import com.aldania.core.network.user.packets.UpdateSecurityChallengeQuestionPacket;
import com.aldania.core.network.user.packets.UserProfilePacket;
import com.aldania.core.network.user.packets.VerificationCodeCheckPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.ExtensionNameFilter;
import com.aldania.core.util.LptUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class UserDataManager extends DataManager implements ILptNetworkListener
{
    /**
     * Sent as the user id by updatePassword; clearUserState sets it back to null.
     */
    public String userId;
    public String primaryPhone;
    public String homePhone;
    public String cellPhone;
    public boolean cellPhoneVerified;
    /**
     * Taken from the last primary entry of the profile's email list in setUserProifleData.
     */
    public String primaryEmail;
    public boolean primaryEmailVerified;
    public String firstName;
    public String lastName;
    /**
     * Holds only the first message of the profile's treatment info.
     */
    public String treatmentMessage;
    public String pendingMessage;
    /**
     * setSecurityQuestions appends to this array, while the success callbacks of a question update
     * replace it with a fresh filtered list.
     */
    public GDArray<SecurityQuestionFields> securityQuestions = new GDArray<>();
    /**
     * Taken from the login response in addPrimaryAccount and sent by fetchUserProfile to load the
     * profile.
     */
    public String consumerProfileKey;
    /**
     * One account per AccountTypeEnum, so a later account of the same type replaces the earlier
     * one; addToAccount writes it under accountLock.
     */
    public HashMap<AccountTypeEnum, AccountFields> accountsByType = new HashMap<>();
    public final SessionManager session = SessionManager.instance;
    /**
     * Both fields refer to the same SessionManager instance.
     */
    public final SessionManager sessionContext = session;

    // Session state the dashboard keeps here: prompts already shown or still due, pending work.
    public boolean negativeBalancePromptShown = false;
    public boolean activateCardPromptShown = false;
    public boolean familyAccountAdShown = false;
    public boolean loginAdShown = false;
    // Set by the screens: the email was changed in this session; the vault screen was opened
    // directly (intent_extra_navigate_directly) when its last transfer finished.
    public boolean emailChanged = false;
    public boolean securitySynced = false;
    public boolean overdraftPromptPending = true;
    public boolean overdraftNoDDPromptPending = true;
    public boolean locationPermissionRequested = false;
    public boolean accountClosed = false;
    public boolean accountRefreshNeeded = false;
    public boolean forceRefresh = false;
    public boolean startBankTransfer = false;
    public boolean contactsSynced = false;
    public long pendingP2PAmount = 0L;
    public boolean videoCompleted = false;
    // STATE DATA =========================================================================
    public boolean pendingFlag = false;
    /**
     * Filled by the fee waiver callback (UserDataManager$14); null until that request succeeds.
     */
    public ArrayList<FeeWaiver> feeWaivers;
    public boolean feeWaived;
    /**
     * Profile loads append to this list, while updateAddress replaces it with the single address
     * just sent.
     */
    public GDArray<AddressFields> addresses = new GDArray<>();
    /**
     * -1 means no count is known: it is the start value, and the value after a failed fetch and
     * after sign-off.
     */
    public long authorizedDeviceCount = -1L;

    /**
     * Its accountId is the primary account id that getPrimaryAccount and every feature check
     * depend on.
     */
    public AccountDataManager prepaidAccountManager = null;
    public AccountDataManager savingsAccountManager = null;

    /**
     * Starts as an always-true predicate, so no transaction is filtered out; the raw cast lets the
     * untyped predicate fit the typed field.
     */
    public Pred<TransactionFields> transactionFilter = (Pred<TransactionFields>) (Pred) new Predicates.AlwaysTrue();
    /** The filter screen's last choices, restored when it opens again. */
    public com.aldania.core.extension.TransactionFilterSettings transactionFilterSettings;
    /**
     * Replaced by a new tracker on sign-off rather than cleared.
     */
    public RequestTracker fetchTracker = new RequestTracker();
    public String previousAccountId = "";
    public String previousProfileKey = "";
    public boolean profileLoaded = false;
    public boolean unreadHighlightRead = false;
    public boolean feedUpToDate = false;

    public UserDataManager()
    {
        super(10);
    }

    /**
     * Scans the primary account's features for an exact identifier match and returns the first
     * one. No primary account, no feature list or no match gives null.
     */
    public Feature findFeature(String feature)
    {
        AccountFields account = getPrimaryAccount();

        if(account != null)
        {
            ArrayList<Feature> features = account.Features();

            if(features != null)
            {
                for(Feature f : features)
                {
                    if(f.Identifier.equals(feature))
                        return f;
                }
            }
        }

        return null;
    }

    /**
     * Returns the flat fee at position idx of the matching feature's fee list. A missing feature,
     * a missing fee list or an idx outside 0..size-1 gives null; for example, idx 1 with a single
     * fee gives null.
     */
    public Money getFeeAmount(String feature, int idx)
    {
        AccountFields account = getPrimaryAccount();

        if(account != null)
        {
            ArrayList<Feature> features = account.Features();

            if(features != null)
            {
                for(Feature f : features)
                {
                    if(f.Identifier.equals(feature))
                    {
                        if(f.Fees != null && idx >= 0 && idx < f.Fees.size())
                            return f.Fees.get(idx).FlatFee;
                        // only the first matching feature is considered
                        break;
                    }
                }
            }
        }

        return null;
    }

    /**
     * With an empty firstName it returns lastName as is, and with an empty lastName it returns
     * firstName; only two non-empty names are joined with one space, e.g. "Ann" and "Lee" give
     * "Ann Lee".
     */
    public String getFullName()
    {
        return LptUtil.isEmptyString(firstName) ? lastName : LptUtil.isEmptyString(lastName) ? firstName : String.format(Locale.US, "%s %s", firstName, lastName);
    }

    public Money getCheckOrderFee()
    {
        Money fee = getFeeAmount("WrittenCheck.Order", 0);

        //Fallback to 5.95 if no fee is found
        if(fee == null)
        {
            fee = new Money("5.95");
        }

        return fee;
    }

    /**
     * A fixed 9.00 that does not look at the account's features.
     */
    public Money getDefaultFeeAmount()
    {
        return new Money("9.00");
    }

    /**
     * addPrimaryAccount runs first, setting the prepaid manager and marking the session logged in;
     * after that the client token becomes the session's user name.
     */
    public void saveLoginValidateResponse(LoginValidateResponse loginValidateResponse, boolean rememberDevice)
    {
        addPrimaryAccount(loginValidateResponse);

        session.userName = loginValidateResponse.ClientToken;

        // The client token is kept in UserState only when the device is remembered; otherwise null
        // is stored in its place.
        CoreServices.getUserState().setClientToken(rememberDevice ? loginValidateResponse.ClientToken : null);
    }

    public AccountFields getPrepaidAccount2()
    {
        return accountsByType.get(AccountTypeEnum.Prepaid);
    }

    /**
     * Creates the prepaid manager lazily from the account id saved in UserState. When no id is
     * saved, the manager stays null and null is returned after the case is logged.
     */
    public AccountDataManager getPrepaidAccountDataManager(){
        if (null == prepaidAccountManager) {
            Logging.e("mPrepaidAccountDataManager is null");
            String prepaidAccountId = CoreServices.getUserState().getPrepaidAccountID();
            if(LptUtil.isNullOrEmpty(prepaidAccountId)){
                Logging.e("No accountId stored in user state");
                ei.G("No accountId stored in user state, it causes mPrepaidAccountDataManager null!", new IllegalStateException("ERROR_GET_PREPAID_ACCOUNT_DATA_MANAGER_NULL"));
            }
            else {
                // The lazily created manager becomes the primary account source for
                // getPrimaryAccountId.
                prepaidAccountManager = new AccountDataManager(session, prepaidAccountId);
            }
        }
        AccountDataManager dataManager = prepaidAccountManager;

        if(dataManager == null)
        {
            Logging.e("Could not create the PrepaidAccountDataManager because the account info was null.");
        }

        if(dataManager == null)
        {
            ei.G("Could not create the PrepaidAccountDataManager because the account info was null.", new NullPointerException("ERROR_PREPAID_DATA_MANAGER_INIT_FAILED"));
        }
        return dataManager;
    }

    /**
     * Prefers the loaded prepaid account's id, then the id saved in UserState, so the id is still
     * available after a restart that has not reloaded the accounts yet.
     */
    public String getPrepaidAccountId(){
        String accountId = null;
        //Step.1 Take from the accounts
        if(accountsByType.containsKey(AccountTypeEnum.Prepaid)){
            AccountFields prepaidAccount = accountsByType.get(AccountTypeEnum.Prepaid);
            accountId = prepaidAccount.AccountId();
        }

        if(accountId != null){
            return accountId;
        }

        //Step.2 Take from the value stored in the user state
        String accountIdFromCache = CoreServices.getUserState().getPrepaidAccountID();

        // An empty saved id is treated the same as no saved id.
        if (!LptUtil.isEmptyString(accountIdFromCache)) {
            return accountIdFromCache;
        }

        //Step.3 We still do not have value, return null
        return null;
    }

    //This method will return the associated account
    public final AccountFields getPrimaryAccount()
    {
        // The primary id comes only from the prepaid manager, so before addPrimaryAccount or
        // addToAccount has run, this returns null even when accounts are loaded.
        final String primaryAccountId = getPrimaryAccountId();

        if(LptUtil.isEmptyMap(accountsByType) || LptUtil.isNullOrEmpty(primaryAccountId))
            return null;

        Collection<AccountFields> accounts = accountsByType.values();
        Pred<AccountFields> matchesPrimary = new Pred<AccountFields>()
        {
            @Override
            public boolean test(AccountFields item)
            {
                return primaryAccountId.equals(item.AccountId);
            }
        };

        if(accounts == null)
            Logging.e("unfiltered is null");

        if(accounts == null)
            return null;

        // Returns the first stored account whose AccountId equals the primary id, or null when
        // none matches.
        return new GDIterable<>(accounts).findFirst(matchesPrimary, null);
    }

    /**
     * Returns the prepaid manager's account id, or null when there is no manager. The lock is the
     * manager object itself, and the field is read again inside it.
     */
    public final String getPrimaryAccountId()
    {
        String primaryAccountId = null;
        if(prepaidAccountManager != null)
        {
            synchronized(prepaidAccountManager)
            {
                if(prepaidAccountManager != null)
                {
                    primaryAccountId = prepaidAccountManager.accountId;
                }
                else
                {
                    Logging.e("PrepaidAccountDataManager is null when try to get PrimaryAccountId");
                }
            }
        }

        return primaryAccountId;
    }

    /**
     * Null when there is no savings account or that account carries no prize saving data; in both
     * cases the absence is also recorded with an exception.
     */
    public PrizeSavingsData getPrizeSavings()
    {
        PrizeSavingsData savingsData = null;
        AccountFields account = getSavingsAccount2();
        if(account != null && account.PrizeSaving != null) savingsData = account.PrizeSaving;
        else
        {
            ei.G("There is no prize savings data in account/summary response", new Exception("There is no prize savings data in account/summary response"));
        }
        return savingsData;
    }

    public AccountFields getSavingsAccount2()
    {
        return accountsByType.get(AccountTypeEnum.Savings);
    }

    /**
     * Builds a new GDArray through Iterables.copyElements and toGdArray instead of handing out the
     * field itself.
     */
    public ArrayList<SecurityQuestionFields> getSecurityQuestions()
    {
        return Iterables.toGdArray(Iterables.copyElements(securityQuestions));
    }

    /**
     * True only for a feature that is not allowed (a null IsAllowed counts as not allowed) and has
     * at least one condition other than AllowConditionNone. A missing feature gives false.
     */
    public boolean hasAllowCondition(String clientKey)
    {
        Feature f = findFeature(clientKey);

        // Example: IsAllowed false with conditions [AllowConditionNone, X] returns true at the
        // second entry, while [AllowConditionNone] alone returns false.
        if(f != null && !Boolean.TRUE.equals(f.IsAllowed) && f.AllowConditions != null && !f.AllowConditions.isEmpty())
        {
            for(int i = 0; i < f.AllowConditions.size();)
            {
                FeatureAllowCondition condition = f.AllowConditions.get(i);
                if(condition.Code != FeatureAllowConditionEnum.AllowConditionNone)
                    return true;
                ++i;
            }
        }

        return false;
    }

    /**
     * Like hasAllowCondition, but it looks for one given code and first requires the client to
     * implement the key. A feature with IsAllowed true never matches, whatever its conditions.
     */
    public boolean hasAllowConditionOf(String clientKey, FeatureAllowConditionEnum code)
    {
        if(!AccountFeatures.clientImplemented(clientKey)) return false;

        Feature f = findFeature(clientKey);

        if(f != null && !Boolean.TRUE.equals(f.IsAllowed) && (f.AllowConditions) != null && (!f.AllowConditions.isEmpty()))
        {
            for(int i = 0; i < f.AllowConditions.size();)
            {
                FeatureAllowCondition condition = f.AllowConditions.get(i);
                if(condition.Code == code)
                    return true;
                ++i;
            }
        }

        return false;
    }

    /**
     * False when no prepaid account is loaded; otherwise the account's partner subscription flag.
     */
    public final boolean hasPartnerSubscription(){
        return  getPrepaidAccount2() != null &&
                getPrepaidAccount2().HasPartnerInducedSubscription;
    }

    /** A signed-in user has finished registration; a guest in the sign-up flow has not. */
    public boolean isRegistrationComplete()
    {
        return session.loggedIn;
    }

    /** The custom card costs nothing when its feature carries no fee or a zero fee. */
    public boolean isFreeCard()
    {
        Money fee = getFeeAmount("Card.OrderCustom", 0);
        return fee == null || fee.signum() == 0;
    }

    /** The primary card has a standard or custom image once the user has picked one. */
    public boolean hasChosenCard()
    {
        AccountFields account = getPrepaidAccount2();
        return account != null && account.getPrimaryCard() != null
                && account.getPrimaryCard().ImageType() != CardImageTypeEnum.Unknown;
    }

    /**
     * Only the prepaid account's primary card is checked; no account or no card gives false.
     */
    public boolean hasTempCard(){
        boolean hasTempCard = false;
        AccountFields prepaidAccount = getPrepaidAccount2();
        if(prepaidAccount != null && prepaidAccount.getPrimaryCard() != null && prepaidAccount.getPrimaryCard().Type() == CardTypeEnum.Temp) { hasTempCard = true;}
        return hasTempCard;
    }

    /**
     * Returns the negation of isFeatureOffered("Card.Activate").
     */
    public boolean isActivateCardBlocked()
    {
        return !isFeatureOffered("Card.Activate");
    }

    /**
     * Returns the negation of isFeatureOffered("Card.Initial").
     */
    public boolean isInitialCardBlocked()
    {
        return !isFeatureOffered("Card.Initial");
    }

    /**
     * Blocked when the client does not implement Funding.Initial. Otherwise a missing feature or a
     * null IsAllowed counts as allowed, so only an explicit IsAllowed false blocks; e.g. an absent
     * feature gives false and IsAllowed false gives true.
     */
    public boolean isFundingBlocked()
    {
        if(!AccountFeatures.clientImplemented("Funding.Initial"))
            return true;

        Feature f = findFeature("Funding.Initial");

        return !(f != null && f.IsAllowed != null ? f.IsAllowed : true);
    }

    /**
     * A missing prepaid account is logged together with the session's signed-in flag, but it does
     * not stop the check below.
     */
    public boolean isManageCardOptionVisible()
    {
        if(getPrepaidAccount2() == null){
            StringBuilder analyticsBuilder = new StringBuilder();
            if(getSavingsAccount2() == null){
                Logging.e("Weird case here: getPrepaidAccount() returns null, Neither does getSavingsAccount()" + ", getSuccessfullySignedIn" + session.loggedIn);
                analyticsBuilder.append("getSuccessfullySignedIn=");
                analyticsBuilder.append(session.loggedIn);
                analyticsBuilder.append("getPrepaidAccount() returns null, Neither does getSavingsAccount()");
            }
            else{
                Logging.e("Weird case here: getPrepaidAccount() returns null, but getSavingsAccount() isn't null, maybe occurs server error here" + ", getSuccessfullySignedIn" + session.loggedIn);
                analyticsBuilder.append("getSuccessfullySignedIn=");
                analyticsBuilder.append(session.loggedIn);
                analyticsBuilder.append("getPrepaidAccount() returns null, Neither does getSavingsAccount()");
            }

            ei.G(analyticsBuilder.toString(), new NullPointerException("ERROR_IS_MANAGE_CARD_OPTION_VISIBLE"));
        }
        // Visible when any of the four card features is offered, or when the prepaid primary card
        // has a custom image.
        if(isFeatureOffered("Card.OrderCustom") ||
                isFeatureOffered("Card.ReportLostStolen") ||
                isFeatureOffered("Card.SetATMPIN") ||
                isFeatureOffered("Card.LockCard") ||
                (getPrepaidAccount2() != null && getPrepaidAccount2().getPrimaryCard() != null && getPrepaidAccount2().getPrimaryCard().ImageType() == CardImageTypeEnum.Custom)){
           return true;
        }
        else {
            return false;
        }
    }

    public boolean hasSavingsBalance()
    {
        return getSavingsAccount2() != null && getSavingsAccount2().getAvailableBalance() != null;
    }

    /**
     * Both bounds are epoch milliseconds written as decimal strings, and a missing or unparsable
     * bound counts as outside.
     */
    public final boolean isOutsideDateWindow(String start, String end)
    {
        if(LptUtil.isNullOrEmpty(start) || LptUtil.isNullOrEmpty(end))
            return true;

        long s, e;

        try
        {
            s = Long.parseLong(start);
            e = Long.parseLong(end);
        }
        catch(Exception ex)
        {
            return true;
        }

        long now = System.currentTimeMillis();

        // The window includes its ends: with start "1000", end "2000" and now at 1500 or at 2000,
        // the result is false.
        return now < s || now > e;
    }

    /**
     * The prompt is due only for a prepaid account with the partner subscription whose cached
     * agreement has a reward that is enabled but not yet enrolled, either negative balance or cash
     * back.
     */
    public boolean shouldShowUberPrompt()
    {
        boolean showUberPrompt = true;
        int uberPromptCounter = CoreServices.getUserState().getLoginUberPromptCounter();
        int needPrompt = 0;
        if(getPrepaidAccount2() != null)
        {
            UberRewards cache = GetAgreementsForPartnerInducedSubscriptionsPacket.cache.get();
            if(hasPartnerSubscription() && cache != null &&
                    (cache.mIsNegativeBalanceEnabled && !cache.mIsNegativeBalanceEnrolled ||
                     cache.mIsCashBackRewardsEnabled && !cache.mIsCashBackRewardsEnrolled))
            {
                needPrompt = 1;
            }
        }

        // A blocked user, or a stored login prompt counter other than 0, suppresses the prompt
        // even when a reward is waiting. For example, counter 0 and not blocked gives true, while
        // counter 1 gives false.
        if(needPrompt == 0 || blocked || uberPromptCounter != 0)
        {
            showUberPrompt = false;
        }

        return showUberPrompt;
    }

    /**
     * True only while the negative-balance reward is enabled and enrolled for a partner subscriber
     * and the prepaid available balance is below zero. A balance of -5.00 gives true, while 0 or a
     * null balance gives false.
     */
    public boolean isNegativeBalanceRewardActive()
    {
        AccountFields accountFields = getPrepaidAccount2();
        if(accountFields == null)
        {
            return false;
        }
        boolean hasPartnerSubscription = hasPartnerSubscription();
        UberRewards cache = GetAgreementsForPartnerInducedSubscriptionsPacket.cache.get();
        return (hasPartnerSubscription &&
                cache != null &&
                cache.mIsNegativeBalanceEnabled &&
                cache.mIsNegativeBalanceEnrolled &&
                accountFields.getAvailableBalance() != null &&
                accountFields.getAvailableBalance().compareTo(new BigDecimal(0)) < 0);
    }

    /**
     * Appends one question per non-null challenge, keeping its text and id. Earlier entries are
     * not cleared, so a second call adds to the first.
     */
    public final void setSecurityQuestions(GDArray<SecurityChallengeFields> fields)
    {
        if(fields != null)
        {
            for(Object obj : fields)
            {
                if(obj == null)
                    continue;
                SecurityChallengeFields question = (SecurityChallengeFields)obj;
                SecurityQuestionFields sq = new SecurityQuestionFields(question.Challenge(), question.ChallengeID());
                securityQuestions.add(sq);
            }
        }
    }

    /**
     * Takes the primary account id, the profile key and the password reset flag from a login
     * response, and marks the session logged in.
     */
    public final void addPrimaryAccount(LoginBaseResponse loginBaseResponse)
    {
        String accountId = loginBaseResponse.PrimaryAccountID;

        synchronized(accountLock)
        {
            // A new prepaid manager is made only when none exists or the id changed, so a manager
            // for the same id is kept along with its state.
            if(prepaidAccountManager == null || !prepaidAccountManager.accountId.equals(accountId)) prepaidAccountManager = new AccountDataManager(session, accountId);
            CoreServices.getUserState().setPrepaidAccountID(accountId);
            if(LptUtil.isEmptyString(accountId)){
                Logging.e("addPrimaryAccount: accountId is empty.");
                ei.G("addPrimaryAccount: accountId is empty.", new IllegalStateException("ERROR_ADD_PRIMARY_ACCOUNT"));
            }
        }

        consumerProfileKey = loginBaseResponse.ConsumerProfileKey;
        session.setLoggedIn(true);
        // Copied after the session is marked logged in; clearUserState sets it back to false.
        isPasswordReset = loginBaseResponse.IsPasswordReset;
    }

    // The DAA check of the post-login data (or after an upgrade): the user holds a deposit account;
    // previousAccountId and previousProfileKey keep its product key and membership group.
    public boolean loginPending;

    public boolean eligibilityChecked;

    /**
     * Created on first use by setAchEligibility and then updated in place.
     */
    public ACHTransferAmountEligibilityFields achTransferLimits;

    public boolean isPasswordReset = false;

    /**
     * Epoch milliseconds of the last successful summary; 0 makes the summary stale.
     */
    public long lastSummaryTime = 0L;
    //Indicate the summary needs to be refreshed the next time it's used
    public boolean summaryRefreshPending;

    public boolean summaryFetching = false;
    /**
     * Asks GetSummaryPacket for details. It is set when the summary goes stale by age and cleared
     * after a successful summary.
     */
    public boolean includeSummaryDetails = true;
    /**
     * True from the start of the balance refresh in refreshSummary until that refresh succeeds.
     */
    public boolean summaryRefreshing = false;

    /**
     * Lets syncBrazeOnce run only once until clearUserState resets it.
     */
    public boolean brazeUserSynced = false;
    public GetOverdraftEligibilityResponse overdraftEligibility = null;
    public boolean cashRewardActive = false;
    public UpgradeCapabilityResponse upgradeCapability;
    public ReferAFriendContentResponse referAFriendContent;

    /**
     * Only the three limits are overwritten, so any other fields of an existing object keep their
     * values.
     */
    public void setAchEligibility(GetAchEligibilityResponse response)
    {
        if(achTransferLimits == null)
            achTransferLimits = new ACHTransferAmountEligibilityFields();
        achTransferLimits.firsttransferlimit = response.firsttransferlimit;
        achTransferLimits.rollingdaylimit = response.rollingdaylimit;
        achTransferLimits.rollingmonthlimit = response.rollingmonthlimit;
    }

    // Whether the account has the feature, under the names the screens ask by: isFeatureAllowed.
    public boolean hasFeature(String featureKey)
    {
        return isFeatureAllowed(featureKey);
    }

    public boolean isFeatureEnabled(String featureKey)
    {
        return isFeatureAllowed(featureKey);
    }

    public boolean isFeatureAvailable(String featureKey)
    {
        return isFeatureAllowed(featureKey);
    }

    public boolean isFeatureEligible(String featureKey)
    {
        return isFeatureAllowed(featureKey);
    }

    /**
     * True when the feature is not allowed outright but carries the given condition code; see
     * hasAllowConditionOf.
     */
    public boolean isFeatureAllowedWithCondition(String clientKey, FeatureAllowConditionEnum code)
    {
        return hasAllowConditionOf(clientKey, code);
    }

    /** The signed-in user's prepaid account data: getPrepaidAccountDataManager. */
    public AccountDataManager getAccountDataManager()
    {
        return getPrepaidAccountDataManager();
    }

    public AccountFields getPrepaidAccount()
    {
        return getPrepaidAccount2();
    }

    /**
     * A strict check: a missing feature or a null IsAllowed gives false, unlike the default that
     * isFundingBlocked uses.
     */
    public boolean isFeatureAllowed(String featureKey)
    {
        Feature feature = findFeature(featureKey);

        if(feature != null && feature.IsAllowed != null)
        {
            return feature.IsAllowed;
        }

        return false;
    }

    /**
     * Runs only when remote feature 1 or 2 is on, and makes the primary account id the Braze user
     * id; without a prepaid manager that id is null.
     */
    public void syncBrazeUser()
    {
        if(GDBrazeManager.isRemoteFeatureEnabled(1) || GDBrazeManager.isRemoteFeatureEnabled(2))
        {
            //Set a unique identifier so the user's data is collected in Braze
            MetricsBraze.getInstance();
            Braze.getInstance(LooptApplication.instance).changeUser(CoreServices.getUserDataManager().getPrimaryAccountId());
            Braze.getInstance(LooptApplication.instance).getRegisteredPushToken();
        }
    }

    public boolean pushStateFlag = true;
    public boolean brazeCheckPending = true;
    /**
     * The Braze user is synced first, so getCurrentUser can carry an id. The requested state is
     * stored in GDBrazeManager before isBrazeEnabled is consulted.
     */
    public void updatePushSubscription(Boolean enabled, ILptNetworkListener listener){
        // notify Braze of the push subscription state: OPTED_IN or UNSUBSCRIBED

        //If the user is not synced to Braze, we can't call BrazeUser methods like push subscription
        syncBrazeUser();

        BrazeUser currentUser = Braze.getInstance(LooptApplication.instance).getCurrentUser();
        // see if current user exists and there is user id
        boolean userExists = currentUser != null && currentUser.getUserId() != null && !currentUser.getUserId().isEmpty();

        //Store the requested push state
        GDBrazeManager.brazePushEnabled = enabled;

        // The subscription type is decided by the user existing and by isBrazeEnabled; the enabled
        // argument is only the value stored just above.
        if(userExists && GDBrazeManager.isBrazeEnabled()) {
            //If we have the current user, then we can set the Push Subscription
            currentUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.OPTED_IN);

            // if the push token stored in our system is outdated, send the new one to the gateway
            String latestPushToken = Braze.getInstance(LooptApplication.instance).getRegisteredPushToken();
            if(CoreServices.getUserState() != null && !LptUtil.isNullOrEmpty(latestPushToken))
            {
                final String brazeToken = CoreServices.getUserState().getBrazePushDeviceToken();
                // The token is sent only when the saved one is missing or differs from Braze's
                // current token.
                if(LptUtil.isNullOrEmpty(brazeToken) || !brazeToken.equals(latestPushToken))
                {
                    UserDataManager userDataManager = CoreServices.getUserDataManager();
                    if (userDataManager != null)
                    {
                        // The saved token is cleared before the request goes out, and
                        // DelegatingCallback receives the new token and the caller's listener.
                        CoreServices.getUserState().clearBrazePushDeviceToken();
                        DelegatingCallback networkCallback = new DelegatingCallback(latestPushToken, listener);
                        SetPushTokenRequest setPushTokenRequest = new SetPushTokenRequest();
                        setPushTokenRequest.Device = DeviceTypeEnum.Android;
                        setPushTokenRequest.Token = latestPushToken;
                        SessionManager session = SessionManager.instance;
                        // The token is sent only for a signed-in session with a primary account
                        // id; a signed-in session without an id sends nothing and logs nothing.
                        if (session != null && session.loggedIn)
                        {
                            String primaryAccountId = userDataManager.getPrimaryAccountId();
                            if(!LptUtil.isNullOrEmpty(primaryAccountId))
                            {
                                SetPushTokenPacket setPushTokenPacket = new SetPushTokenPacket(session, primaryAccountId, setPushTokenRequest);
                                CoreServices.instance.primaryNetworkProvider.executeAsync(setPushTokenPacket, networkCallback);
                            }
                        }
                        else
                        {
                            Logging.e("Can not set the push token");
                            if (null != session)
                            {
                                Logging.e("Is the session signed in? " + session.loggedIn);
                                ei.G("Is the session signed in? " + session.loggedIn, new RuntimeException("ERROR_CANNOT_SET_PUSH_TOKEN"));
                            }
                            else
                            {
                                ei.G("Is the session object == null ? true", new RuntimeException("ERROR_CANNOT_SET_PUSH_TOKEN"));
                            }
                        }
                    }
                }
            }
        }
        else {
            // With Braze disabled or no user id, an existing user is set to UNSUBSCRIBED, and
            // nothing is sent to the gateway.
            if(userExists){
                currentUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.UNSUBSCRIBED);
            }
        }
    }

    /**
     * Requests the state given by remote feature 2 at most once per sign-in, since brazeUserSynced
     * is reset by clearUserState. The flag is set after the call.
     */
    public void syncBrazeOnce(ILptNetworkListener listener) {
        if(!brazeUserSynced)
        {
            updatePushSubscription(GDBrazeManager.isRemoteFeatureEnabled(2), listener);
            brazeUserSynced = true;
        }
    }

    //Reset all state data as a result of a signoff
    public void clearUserState(boolean internalClear)
    {
        userId = null;
        primaryPhone = null;
        homePhone = null;
        cellPhone = null;
        primaryEmail = null;
        firstName = null;
        lastName = null;
        treatmentMessage = null;
        pendingMessage = null;
        addresses.clear();
        refreshSequence = 0;
        primaryEmailVerified = false;
        cellPhoneVerified = false;
        consumerProfileKey = null;
        isPasswordReset = false;
        summaryFetching = false;
        brazeUserSynced = false;
        maintenanceFlags = 0;

        // The collections are replaced with new ones, not cleared, so a caller still holding the
        // old map or array keeps its contents.
        accountsByType = new HashMap<>();

        securityQuestions = new GDArray<>();
        prepaidAccountManager = null;
        savingsAccountManager = null;
        //Only Blank out user state data on logoff
        if(internalClear || !CoreServices.getUserState().getRememberDevice())
            UserState.blankUserState();

        // Back to -1, the value that means no device count is known.
        authorizedDeviceCount = -1;

        refreshSequence = 0;
        profileFetched = false;
        accountsSynced = false;
        blocked = false;
        profileLoaded = false;
        cardsSynced = false;
        fundingSynced = false;
        rewardsSynced = false;
        treatmentSynced = false;
        // Deletes statement PDFs and both kinds of check image files from the app's files
        // directory, matched by file extension.
        deleteFilesMatching(new ExtensionNameFilter(".pdf"), "CLEAR_STATEMENTS");
        deleteFilesMatching(new ExtensionNameFilter(".check_image"), "CLEAR_CHECK_IMAGES");
        deleteFilesMatching(new ExtensionNameFilter(".paper_check_image"), "CLEAR_PAPER_CHECK_IMAGES");

        // accountLock is replaced together with the account data it guards.
        accountLock = new Object();
        fetchTracker = new RequestTracker();
        transactionFilter = (Pred<TransactionFields>) (Pred) new Predicates.AlwaysTrue();
        lastSummaryTime = 0;
        summaryRefreshPending = false;

        includeSummaryDetails = true; //need them details

        overdraftEligibility = null;

        // for push subscription and in-app messages
        pushStateFlag = true;
        brazeCheckPending = true;

        loginPending = false;
        loginAdShown = false;
        previousAccountId = null;
        previousProfileKey = null;
        upgradeCapability = null;
        referAFriendContent = null;
    }

    /**
     * Starts a session: fetches the remote config and, with the stored (or newly fetched) device
     * token, asks the gateway for a session of the given reCAPTCHA type. Once both are done the
     * listener gets 42 with the session response, or 43.
     */
    public void refresh(ILptServiceListener listener, int recaptchaType)
    {
        Application application = CoreServices.instance.application;
        GatewayAPIManager gatewayApi = GatewayAPIManager.getInstance();
        // The waiter counts 2: one for the config fetch (UserDataManager$1) and one for the token
        // path (UserDataManager$2). The listener fires once both have reported, with the result
        // stored by the token path, whichever of the two finishes last.
        UserDataManager$1WaitForAllAsyncResults results = new UserDataManager$1WaitForAllAsyncResults(this, 2, listener);
        ((RemoteConfigFirebase) CoreServices.getRemoteConfig()).fetchConfig(new UserDataManager$1(this, results));
        gatewayApi.loadDeviceToken(application, new UserDataManager$2(this, gatewayApi, application, recaptchaType, results));
    }

    /**
     * Not a pure query: when the summary is stale by age it also sets includeSummaryDetails, so
     * the next GetSummaryPacket asks for details. For example, lastSummaryTime 0, as after
     * clearUserState, is always stale, and a summary taken at T stays fresh until T+420000 ms.
     */
    public boolean isSummaryStale()
    {
        //It's stale if the last update was over 7 minutes ago,
        //if there are no accounts, or if a refresh is pending.

        boolean stale = lastSummaryTime + 420000L < System.currentTimeMillis();

        //Also need to include details if going to a full refresh
        if(stale)
            includeSummaryDetails = true;
        return stale || LptUtil.isEmptyMap(accountsByType) || summaryRefreshPending;
    }

    /**
     * A fresh summary gives the listener 0 via dispatchDelayed without any request. A stale one
     * sends GetSummaryPacket with codes 0 and 1, and on success merges the accounts into
     * accountsByType.
     */
    public void refreshSummary(final ILptServiceListener listener, final String accountId, final SummaryType summaryType)
    {
        if(isSummaryStale())
        {
            requestWithCallback(listener,
                    new GetSummaryPacket(session, accountId, summaryType, includeSummaryDetails),
                    0, 1,

                    new DataManager.SuccessCallback()
                    {
                        @Override
                        public boolean isSuccess(GdcResponse response)
                        {
                            AccountSummaryResponse summaryResponse = (AccountSummaryResponse)response;
                            addToAccount(summaryResponse.Accounts);

                            // summaryRefreshPending is read before it is cleared below. This order
                            // lets markSummaryStale also start a prepaid balance refresh, which
                            // receives the same listener.
                            if(UserDataManager.this.summaryRefreshPending)
                            {
                                summaryRefreshing = true;
                                getPrepaidAccountDataManager().refreshBalance(listener, getPrepaidAccountId(), new DataManager.SuccessCallback()
                                {
                                    @Override
                                    public boolean isSuccess(GdcResponse response)
                                    {
                                        summaryRefreshing = false;
                                        return true;
                                    }
                                }, false);
                            }

                            // The timestamp is taken only on success, so a failed fetch leaves the
                            // summary stale for the next call.
                            lastSummaryTime = System.currentTimeMillis();
                            summaryRefreshPending = false;
                            includeSummaryDetails = false;

                            return true;
                        }
                    }
            );
        }
        else
        {
            //Summary is fresh, just dispatch to the listener
            dispatchDelayed(listener, 0, null);
        }
    }

    /**
     * Merges server accounts into accountsByType under accountLock. A null or empty list is
     * skipped as a whole, and an account with an empty id is skipped on its own.
     */
    private void addToAccount(ArrayList<AccountFields> accounts)
    {
        if(LptUtil.isEmptyList(accounts))
        {
            Logging.e("addToAccount: accounts are null or empty");
            ei.G("addToAccount: accounts are null or empty", new IllegalStateException("ERROR_ADD_TO_ACCOUNT"));
            return;
        }

        synchronized(accountLock)
        {
            // Null entries of the list are skipped by forEachNonNull.
            Iterables.forEachNonNull(accounts, new Action<AccountFields>()
            {
                @Override
                public void invoke(AccountFields serverAccount)
                {
                    String serverAccountId = serverAccount.AccountId();

                    if(LptUtil.isEmptyString(serverAccountId))
                    {
                        Logging.e("addToAccount: account Id is wrong");
                        ei.G("addToAccount: account Id is wrong", new IllegalStateException("ERROR_ADD_TO_ACCOUNT"));
                        return;
                    }

                    // merge features
                    AccountFields internalAccount = accountsByType.get(serverAccount.AccountType());
                    // For a type already held, each server feature whose identifier matches a
                    // stored one takes the stored Fees and Limits in place of the ones the server
                    // sent. This happens only when both feature lists are non-empty.
                    if(internalAccount != null)
                    {
                        ArrayList<Feature> mFeatures = internalAccount.Features();

                        if(!LptUtil.isEmptyList(mFeatures))
                        {
                            ArrayList<Feature> features = serverAccount.Features();

                            if(!LptUtil.isEmptyList(features))
                            {
                                // for each Feature in FeatureList
                                for(Feature ifs : mFeatures)
                                {
                                    // find the corresponding feature in features from server
                                    for(Feature ss : features)
                                    {
                                        if(ss.Identifier.equals(ifs.Identifier))
                                        {
                                            // copy fees and limits from the stored feature to the server feature
                                            ss.Fees = ifs.Fees;
                                            ss.Limits = ifs.Limits;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The server account then replaces the stored account of the same type.
                    accountsByType.put(serverAccount.AccountType(), serverAccount);

                    // A prepaid account also updates the prepaid manager and the id saved in
                    // UserState, and a savings account updates the savings manager. Any other type
                    // is stored but logged as unexpected.
                    if(serverAccount.AccountType() == AccountTypeEnum.Prepaid)
                    {
                        if(prepaidAccountManager == null || !prepaidAccountManager.accountId.equals(serverAccountId))
                            prepaidAccountManager = new AccountDataManager(session, serverAccountId);
                        CoreServices.getUserState().setPrepaidAccountID(serverAccountId);
                    }
                    else if(serverAccount.AccountType() == AccountTypeEnum.Savings)
                    {
                        if(savingsAccountManager == null || !savingsAccountManager.accountId.equals(serverAccountId))
                            savingsAccountManager = new AccountDataManager(session, serverAccountId);
                    }
                    else
                    {
                        Logging.e("addToAccount: Server gives wrong account type: " + serverAccount.AccountType());
                        ei.G("addToAccount: Server gives wrong account type: " + serverAccount.AccountType(), new IllegalStateException("ERROR_ADD_TO_ACCOUNT"));
                    }
                }
            });
        }
    }

    /**
     * Marks the summary stale before sending, so it reloads whatever the outcome; 16 on success,
     * 17 otherwise.
     */
    public void updateAddress(final ILptServiceListener listener, final AddressUpdateRequest request)
    {
        // Force summary to reload
        markSummaryStale();

        // The request reuses the stored residential AddressID when there is one, so the server
        // updates that address.
        AddressFields address = getResidentialAddress();
        if(address != null)
            request.Address.AddressID = address.AddressID;

        requestWithCallback(listener,
                new AddressUpdatePacket(session, request),
                16,
                17,
                new DataManager.SuccessCallback()
                {
                    @Override
                    public boolean isSuccess(GdcResponse response)
                    {
                        // After success the list holds only request.Address.clone(); addresses of
                        // other types held before are dropped.
                        addresses.clear();
                        addresses.add(request.Address.clone());
                        return true;
                    }
                }
        );
    }

    /**
     * Dispatches 28 on success and 29 otherwise.
     */
    public synchronized void checkClientVersion(final ILptServiceListener listener, final String version, String minVersion) {
        ClientVersionPacket clientVersionPacket = new ClientVersionPacket(session, version, minVersion);
        request(listener, clientVersionPacket, 28, 29);
    }

    /**
     * Sends the sign-off request and dispatches 24 when it returns, whatever the network result.
     * The local session, the conversation and the analytics user id are cleared right away,
     * without waiting for the reply.
     */
    public void signOff(final ILptServiceListener listener)
    {
        SignOffPacket signOffPacket = new SignOffPacket(session);
        CoreServices.instance.primaryNetworkProvider.executeAsync(signOffPacket, new ILptNetworkListener()
        {
            @Override
            public void onNetworkResult(int code, NetworkPacket data)
            {
                dispatch(listener, 24, null);
            }
        });

        ConversationSDKProvider.onDestroyConversation();

        // clean session
        CoreServices.clearSession();

        ei.F("crashlytics_key_app_status", "logged_out");
        ei.E("logged_out");

        MetricsFirebase firebase = MetricsFirebase.getInstance();
        firebase.firebaseAnalytics.setUserId(null);
        firebase.firebaseAnalytics.setUserProperty("gd_userId", null);
        firebase.firebaseAnalytics.setUserProperty("gd_cardPartner", null);
    }

    /**
     * Dispatches 32 on success and 33 otherwise.
     */
    public void requestPasswordVerificationCode(ILptServiceListener listener, String userID)
    {
        PasswordVerificationCodeRequest request = new PasswordVerificationCodeRequest(userID);
        request(listener, new PasswordVerificationCodePacket(session, request),
                32, 33);
    }

    /**
     * Runs on the secondary network provider, and dispatches 56 with the response on success and
     * 57 otherwise.
     */
    public void setCardLocked(final ILptServiceListener listener, final boolean lock){
       final CardLockPacket cardLockPacket  =new CardLockPacket(session, lock);
        CoreServices.instance.secondaryNetworkProvider.executeAsync(cardLockPacket, new ILptNetworkListener()
        {
            @Override
            public void onNetworkResult(final int resultCode, final NetworkPacket packet)
            {
                // The outcome is read from the packet's own response rather than from the callback
                // arguments.
                CardLockPacket.CardLockResponse cardLockResponse = (CardLockPacket.CardLockResponse) cardLockPacket.getGdcResponse();
                if(LptUtil.isResponseSuccessful(cardLockResponse))
                {
                    AccountFields prepaidAccount = getPrepaidAccount2();
                    if(prepaidAccount != null){
                        CardFields cardFields = prepaidAccount.getPrimaryCard();
                        if(cardFields != null) {
                            cardFields.LockCardStatus = cardLockResponse.lockstatus;
                            // The lock status is always updated on success, but the lock date only
                            // when the server sent one.
                            if(cardLockResponse.lockcarddate != null) cardFields.LockCardDate = cardLockResponse.lockcarddate;
                        }
                    }
                    dispatch(listener, 56, cardLockResponse);
                }
                else{
                    dispatch(listener, 57, cardLockResponse);
                }
            }
        });
    }

    /**
     * Sends the stored userId, which is null after clearUserState; 14 on success, 15 otherwise.
     */
    public void updatePassword(ILptServiceListener listener, String newPassword)
    {
        UpdatePasswordRequest request = new UpdatePasswordRequest();
        request.UserID = userId;
        request.NewPassword = newPassword;
        request(listener, new UpdatePasswordPacket(session, request),
                14, 15);
    }

    /**
     * Sends consumerProfileKey from the login, and on success setUserProifleData writes the
     * profile into the fields; 48 on success, 49 otherwise.
     */
    public void fetchUserProfile(ILptServiceListener listener)
    {
        requestWithCallback(listener,
                new UserProfilePacket(session, consumerProfileKey),
                48,
                49,
                new DataManager.SuccessCallback()
                {
                    @Override
                    public boolean isSuccess(GdcResponse response)
                    {
                        UserProfileResponse profile = (UserProfileResponse)response;
                        setUserProifleData(profile);
                        return true;
                    }
                }
        );
    }

    /**
     * The callback returns true only when a code was both sent and verified. For example, email
     * verified with an empty EmailCode and no phone code returns false; 18 and 19 are the codes
     * passed.
     */
    public void checkVerificationCode(ILptServiceListener listener, final VerificationCodeCheckRequest request)
    {
        requestWithCallback(listener,
                new VerificationCodeCheckPacket(session, request),
                18, 19,
                new DataManager.SuccessCallback()
                {
                    @Override
                    public boolean isSuccess(GdcResponse response)
                    {
                        VerificationCodeCheckResponse verificationResponse = (VerificationCodeCheckResponse)response;
                        boolean updated = false;

                        // A verified flag without a matching code in the request does not count.
                        if(verificationResponse.IsEmailCodeVerified && !LptUtil.isEmptyString(request.EmailCode))
                            updated = true;

                        if(verificationResponse.IsPhoneCodeVerified && !LptUtil.isEmptyString(request.PhoneCode))
                            updated = true;

                        return updated;
                    }
                }
        );
    }

    /**
     * Addresses are appended, not replaced, while the names are always overwritten, even with
     * null.
     */
    private void setUserProifleData(UserProfileResponse profile)
    {
        // Null entries in each profile list are skipped.
        if(profile.AddressList != null)
        {
            for(Object obj : profile.AddressList)
            {
                if(obj == null)
                    continue;
                AddressFields5 address = (AddressFields5)obj;
                addresses.add(new AddressFields(address));
            }
        }

        lastName = profile.LastName;
        firstName = profile.FirstName;

        // Parse out the Treatment message.
        TreatmentInfoMessage treatmentInfoMessage = profile.TreatmentInfo;
        if(treatmentInfoMessage != null)
        {
            TreatmentMessage treatmentMessage = treatmentInfoMessage.Message;
            if(treatmentMessage != null)
            {
                ArrayList<String> list = treatmentMessage.Messages;
                if(list != null && list.size() > 0)
                {
                    // only the first message is used
                    this.treatmentMessage = list.get(0);
                }
            }
        }

        ArrayList<PhoneFields> phones = profile.PhoneList;
        if(phones != null)
        {
            for(Object obj : phones)
            {
                if(obj == null)
                    continue;
                PhoneFields phone = (PhoneFields)obj;

                // When several phones or emails are marked primary, the last one in the list wins.
                if(phone.IsPrimary) primaryPhone = phone.PhoneNumber;

                switch(phone.Type)
                {
                    case Home:
                        homePhone = phone.PhoneNumber;
                        break;
                    case Cell:
                        cellPhone = phone.PhoneNumber;
                        cellPhoneVerified = phone.IsVerified;
                        break;
                    // Types other than Home and Cell store nothing.
                    default:
                        Objects.toString(phone.Type);
                        break;
                }
            }
        }

        ArrayList<EmailFields> emails = profile.EmailList;
        if(emails != null)
        {
            for(Object obj : emails)
            {
                if(obj == null)
                    continue;
                EmailFields emailFields = (EmailFields)obj;
                if(emailFields.IsPrimary) primaryEmail = emailFields.EmailAddress;
            }
        }

        // A second pass over the same list sets the verified flag from the primary entries, in the
        // same last-one-wins way.
        emails = profile.EmailList;
        if(emails != null)
        {
            for(Object obj : emails)
            {
                if(obj == null)
                    continue;
                EmailFields emailFields = (EmailFields)obj;
                if(emailFields.IsPrimary) primaryEmailVerified = emailFields.IsVerified;
            }
        }
    }

    /**
     * 0 when there is no primary account.
     */
    public int getDependentAccountCount()
    {
        AccountFields account = getPrimaryAccount();
        if(account != null) return account.DependentAccountCount;
        return 0;
    }

    public long refreshSequence = 0L;
    public boolean profileFetched = false;
    public boolean accountsSynced = false;
    public boolean blocked = false;
    public boolean cardsSynced = false;
    public boolean fundingSynced = false;
    public boolean rewardsSynced = false;
    public boolean treatmentSynced = false;
    /**
     * Set from the session object by the refresh token path, and reset to 0 on sign-off.
     */
    public int maintenanceFlags = 0;

    /**
     * The next isSummaryStale then returns true, and the next successful summary also refreshes
     * the prepaid balance. The rewards cache expires at the same time.
     */
    public void markSummaryStale()
    {
        summaryRefreshPending = true;
        // expire the rewards cache
        GetRewardInfoPacket.cache.expire();
    }

    /**
     * Returns clone() of the first residential address rather than the element itself, or null
     * when there is none.
     */
    public AddressFields getResidentialAddress()
    {
        if (null != addresses)
        {
            AddressFields residentialAddress = addresses.findFirst(new Pred<AddressFields>()
            {
                @Override
                public boolean test(AddressFields item)
                {
                    return item.AddressType == AddressTypeEnum.Residential;
                }
            });

            return residentialAddress != null ? residentialAddress.clone() : null;
        }
        else
        {
            // A null list is replaced by an empty one, and the method gives null.
            addresses = new GDArray<>();
        }
        return null;
    }

    /**
     * InvalidValue when there is no prepaid account or no primary card.
     */
    public CardLockStateEnum getCardLockState(){
        CardLockStateEnum cardLockState = CardLockStateEnum.InvalidValue;
        AccountFields prepaidAccount = getPrepaidAccount2();
        if(prepaidAccount != null){
            CardFields cardFields = prepaidAccount.getPrimaryCard();
            if(cardFields != null){
                cardLockState = cardFields.LockCardStatus;
            }
        }
        return cardLockState;
    }

    /**
     * Offered when the client implements the key and the feature is either allowed or blocked by a
     * real condition. For example, IsAllowed false with a condition gives true, while IsAllowed
     * null with no conditions gives false.
     */
    public boolean isFeatureOffered(String key)
    {
        return AccountFeatures.clientImplemented(key) && (isFeatureAllowed(key) || hasAllowCondition(key));
    }

    /**
     * Guards accountsByType and the account managers in addPrimaryAccount and addToAccount.
     */
    public Object accountLock = new Object();

    /**
     * Deletes plain files in the app's files directory whose names pass the filter. A null listing
     * deletes nothing.
     */
    public final void deleteFilesMatching(ExtensionNameFilter filter, String tag)
    {
        Context context = CoreServices.instance.application;
        File contextFiles = context.getFilesDir();
        String[] items = contextFiles.list(filter);

        if(items != null)
        {
            for(String name : items)
            {
                if(name != null)
                {
                    File file = new File(contextFiles, name);

                    // Directories whose names match are left in place.
                    if(file.isFile())
                    {
                        context.deleteFile(name);
                    }
                }
            }
        }
    }

    /**
     * Signs in through the gateway. AccessTokenLoginNetworkListener keeps the access token, the
     * security questions and the primary account, and dispatches 44 on success, 45 otherwise.
     */
    public void login(ILptServiceListener listener, String userId, String password, boolean rememberDevice)
    {
        AccessTokenLoginPacket packet = new AccessTokenLoginPacket(userId, password, rememberDevice);
        CoreServices.instance.secondaryNetworkProvider.executeAsync(packet,
                new AccessTokenLoginNetworkListener(GatewayAPIManager.getInstance(), packet,
                        new UserLoginResultListener(this, userId, listener)));
    }

    /**
     * Answers the login security question. AccessTokenLoginValidateNetworkListener saves the
     * response and dispatches 46 on success, 47 otherwise.
     */
    public void loginValidate(ILptServiceListener listener, int questionId, String answer, boolean rememberDevice)
    {
        // The numeric question id is sent as its decimal string, e.g. 7 becomes "7".
        AccessTokenLoginValidatePacket packet = new AccessTokenLoginValidatePacket(String.valueOf(questionId), answer, rememberDevice);
        CoreServices.instance.secondaryNetworkProvider.executeAsync(packet,
                new AccessTokenLoginValidateNetworkListener(GatewayAPIManager.getInstance(), packet,
                        new UserLoginValidateResultListener(this, rememberDevice, listener)));
    }

    /**
     * Updates the security question and answer; dispatches 10 on success, 11 otherwise. On success
     * the held questions become only the one just answered, taken from the shared question cache.
     */
    public void updateSecurityQuestion(ILptServiceListener listener, final int questionId, String answer)
    {
        SecurityAnswerValidationRequest request = new SecurityAnswerValidationRequest();
        request.QuestionID = questionId;
        request.Answer = answer;

        requestWithCallback(listener, new UpdateSecurityChallengeQuestionPacket(session, request), 10, 11,
                new SuccessCallback() {
                    @Override
                    public boolean isSuccess(GdcResponse response) {
                        // When the cache lacks the id, the held list ends up empty.
                        securityQuestions = GetAllSecurityQuestionsPacket.cache.get()
                                .filter(new Pred<SecurityQuestionFields>() {
                                    @Override
                                    public boolean test(SecurityQuestionFields t) {
                                        return t.QuestionID() == questionId;
                                    }
                                })
                                .toList();
                        return true;
                    }
                });
    }

    /**
     * Fetches the number of trusted devices into authorizedDeviceCount (UserDataManager$12, -1 on
     * failure); dispatches 38 on success, 39 otherwise.
     */
    public void getAuthorizedDevicesCount(ILptServiceListener listener)
    {
        requestWithCallback(listener, new GetAuthorizedDevicesCountPacket(session), 38, 39, new UserDataManager$12(this));
    }

    /**
     * Counts now as the user's last interaction, so the session timeout runs from here (the
     * timeout alarm measures from CoreServices.lastInteractionDate).
     */
    public void refreshSessionTimeout()
    {
        CoreServices.instance.lastInteractionDate = new Date();
    }

    @Override
    public void onNetworkResult(int initiator, NetworkPacket data)
    {
    }

    public final AccountFields getCurrentAccount()
    {
        return getPrimaryAccount();
    }

    // The summary calls under the names the dashboard uses.
    public boolean needsSummaryRefresh()
    {
        return isSummaryStale();
    }

    public void resetSummary()
    {
        markSummaryStale();
    }

    public void loadSummary(final ILptServiceListener listener, final String accountId, final SummaryType summaryType)
    {
        refreshSummary(listener, accountId, summaryType);
    }

    /** The partner rewards prompt is still due: shouldShowUberPrompt. */
    public boolean needsUberEnrollment()
    {
        return shouldShowUberPrompt();
    }

    /** The user has the partner subscription and is enrolled in one of its rewards. */
    public boolean isUberLoyaltyEnrolled()
    {
        UberRewards cache = GetAgreementsForPartnerInducedSubscriptionsPacket.cache.get();
        return hasPartnerSubscription() && cache != null
                && (cache.mIsNegativeBalanceEnrolled || cache.mIsCashBackRewardsEnrolled);
    }

    /**
     * True unless now lies between the two times ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or
     * "MM/dd/yyyy"); a time that doesn't parse counts as outside.
     */
    public boolean isOutsideDateRange(String start, String end)
    {
        Date from = parseRangeDate(start);
        Date to = parseRangeDate(end);
        Date now = new Date();
        // Before and after are strict, so a now equal to either bound counts as inside, as it does
        // in isOutsideDateWindow.
        return from == null || to == null || now.before(from) || now.after(to);
    }

    /**
     * Tries the patterns in order on the trimmed text and returns the first date that parses. A
     * date without a time fails the first pattern and matches the second; blank text gives null.
     */
    private static Date parseRangeDate(String text)
    {
        if (LptUtil.isBlank(text)) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"}) {
            Date date = LptUtil.parseDate(text.trim(), pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }
}
