/*
 * Keeps the signed-in customer's profile, accounts, fee waiver, devices and security questions,
 * and sends the customer account requests that fill them in. Each request goes through the
 * inherited sendPacket, and a per-request callback writes the response into these fields before
 * returning whether the response is valid. Login or login validation must come first:
 * addPrimaryAccount creates the prepaid AccountDataManager and stores the consumer profile key
 * that later requests read. fetchSummary merges accounts into accountsByType, and the feature
 * queries read features from the account whose id matches the prepaid manager. The lock object
 * guards account-manager replacement, and clearUserData resets this state when a session starts
 * and on sign-off.
 */
package com.zenlero.managers;

import com.zenlero.data.Money;
import com.zenlero.data.UserState;
import com.zenlero.data.gdc.AccountFields;
import com.zenlero.data.gdc.AddressFields;
import com.zenlero.data.gdc.AddressUpdateRequest;
import com.zenlero.data.gdc.AccountSummaryResponse;
import com.zenlero.data.gdc.AddressFields5;
import com.zenlero.data.gdc.EmailUpdateRequest;
import com.zenlero.data.gdc.Feature;
import com.zenlero.data.gdc.FeatureLimit;
import com.zenlero.data.gdc.FeeWaiver;
import com.zenlero.data.gdc.FeeWaiverResponse;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.GetAuthorizedDevicesCountResponse;
import com.zenlero.data.gdc.LoginBaseResponse;
import com.zenlero.data.gdc.LoginResponse;
import com.zenlero.data.gdc.LoginValidateResponse;
import com.zenlero.data.gdc.Notification;
import com.zenlero.data.gdc.PasswordVerificationCodeRequest;
import com.zenlero.data.gdc.ReplaceCardRequest;
import com.zenlero.data.gdc.ResetPasswordRequest;
import com.zenlero.data.gdc.SecurityAnswerValidationRequest;
import com.zenlero.data.gdc.SecurityChallengeFields;
import com.zenlero.data.gdc.SecurityQuestionFields;
import com.zenlero.data.gdc.SendEmailCodeRequest;
import com.zenlero.data.gdc.SendPhoneCodeRequest;
import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.UpdatePasswordRequest;
import com.zenlero.data.gdc.UserProfileResponse;
import com.zenlero.data.gdc.UsernameRecoveryRequest;
import com.zenlero.data.gdc.VerificationCodeCheckRequest;
import com.zenlero.data.gdc.VerificationCodeCheckResponse;
import com.zenlero.data.gdc.PhoneFields;
import com.zenlero.data.gdc.EmailFields;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.data.gdc.enums.AddressTypeEnum;
import com.zenlero.data.gdc.enums.CardTypeEnum;
import com.zenlero.data.gdc.enums.FeatureAllowConditionEnum;
import com.zenlero.data.gdc.enums.FeeWaiverConditionEnum;
import com.zenlero.data.gdc.enums.FeeWaiverCycleTypeEnum;
import com.zenlero.data.gdc.enums.SummaryType;
import com.zenlero.extension.Action;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.GDIterable;
import com.zenlero.extension.Iterables;
import com.zenlero.extension.Pred;
import com.zenlero.extension.TransactionFilterSettings;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.log.Logging;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.account.packets.DeAuthorizeDevicesPacket;
import com.zenlero.network.account.packets.FeeWaiverPacket;
import com.zenlero.network.account.packets.GetAuthorizedDevicesCountPacket;
import com.zenlero.network.address.packets.AddressUpdatePacket;
import com.zenlero.network.card.packets.CustomCardUpgradeEligibilityPacket;
import com.zenlero.network.card.packets.ReplaceCardPacket;
import com.zenlero.network.card.packets.SetATMPinPacket;
import com.zenlero.network.user.packets.ClientVersionPacket;
import com.zenlero.network.user.packets.EmailUpdatePacket;
import com.zenlero.network.user.packets.GetAllSecurityQuestionsPacket;
import com.zenlero.network.user.packets.GetSummaryPacket;
import com.zenlero.network.user.packets.GetVerificationStatusPacket;
import com.zenlero.network.user.packets.LoginPacket;
import com.zenlero.network.user.packets.LoginValidatePacket;
import com.zenlero.network.user.packets.PasswordVerificationCodePacket;
import com.zenlero.network.user.packets.PhoneUpdatePacket;
import com.zenlero.network.user.packets.ResetPasswordPacket;
import com.zenlero.network.user.packets.SSNValidationPacket;
import com.zenlero.network.user.packets.SendEmailCodePacket;
import com.zenlero.network.user.packets.SendPhoneCodePacket;
import com.zenlero.network.user.packets.SessionPacket;
import com.zenlero.network.user.packets.SignOffPacket;
import com.zenlero.network.user.packets.UpdatePasswordPacket;
import com.zenlero.network.user.packets.UpdateSecurityChallengeQuestionPacket;
import com.zenlero.network.user.packets.UserProfilePacket;
import com.zenlero.network.user.packets.UsernameRecoveryPacket;
import com.zenlero.network.user.packets.VerificationCodeCheckPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.ExtensionNameFilter;
import com.zenlero.util.LptUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * UserDataManager is responsible for calling all the backend customer account related APIs.
 * It stores the customer related data and also provide interfaces to get accounts/cards/addresses information.
 */
public final class UserDataManager extends DataManager implements ILptNetworkListener {
    /**
     * The fee waiver fields are written together by fetchFeeWaiver's callback from one response.
     * clearUserData does not reset them, so they keep their last values until the next successful
     * fetch.
     */
    public boolean feeWaived;
    public Date feeWaiverStartDate;
    public Date feeWaiverEndDate;
    FeeWaiverConditionEnum feeWaiverCondition;
    public FeeWaiverCycleTypeEnum feeWaiverCycle;
    public ArrayList<FeeWaiver> feeWaivers;
    public String firstName;
    public String lastName;
    /* Email list */
    public String primaryEmail;
    public boolean primaryEmailVerified;
    /**
     * The default filter accepts every transaction, so nothing is hidden until a caller assigns
     * another predicate.
     */
    public Pred<TransactionFields> transactionFilter = new Pred<TransactionFields>() {
        @Override
        public boolean test(TransactionFields t) {
            return true;
        }
    };
    public TransactionFilterSettings transactionFilterSettings = new TransactionFilterSettings();
    /* Phone list */
    public String primaryPhone;
    public String userId;
    public String userName;
    /**
     * fetchUserProfile appends to this list, updateAddress replaces its contents, and
     * clearUserData empties the same instance in place rather than replacing it.
     */
    public GDArray<AddressFields> addresses = new GDArray<AddressFields>();
    /**
     * -1 marks the count as unknown. The count starts there, and clearUserData, a failed fetch and
     * both outcomes of deAuthorizeDevices set it back.
     */
    public long totalAuthorizedDevices = -1;
    public boolean passwordReset = false;
    /**
     * This is set by addPrimaryAccount from a login or validation response and sent by
     * fetchUserProfile, so the profile fetch depends on an earlier login.
     */
    String consumerProfileKey;
    /**
     * The lock is held while addPrimaryAccount swaps the prepaid manager and while the
     * fetchSummary callback merges accounts, so the two never interleave.
     */
    Object lock = new Object();
    /**
     * This holds epoch milliseconds of the last summary response. Its starting value of 0 makes
     * the first isSummaryStale check true.
     */
    public long lastSummaryTime = 0;
    public boolean pendingFlag = false;
    public int retryCount = 0;
    public boolean loadingFlag = false;
    public boolean resetFlag = false;
    public boolean sessionActive = false;
    /**
     * The login callback appends to this list, a question update replaces it, and clearUserData
     * resets it to empty.
     */
    GDArray<SecurityQuestionFields> securityQuestions = new GDArray<SecurityQuestionFields>();
    /**
     * The map holds one entry per account type, so a later summary that returns the same type
     * replaces the earlier entry.
     */
    public HashMap<AccountTypeEnum, AccountFields> accountsByType = new HashMap<AccountTypeEnum, AccountFields>();
    /**
     * The accountId of this manager is what getPrimaryAccountId returns, so feature lookups follow
     * whichever prepaid account was set last.
     */
    AccountDataManager prepaidAccountDataManager = null;
    AccountDataManager savingsAccountDataManager = null;
    SessionManager sessionManager = SessionManager.getInstance();
    private ArrayList<Notification> notifications = new ArrayList<Notification>();
    /**
     * constructor for UserDataManager
     */
    public UserDataManager() {
        super(10);
    }

    public static Money defaultFee() {
        return new Money("9.00");
    }

    public final AccountFields getAccount(AccountTypeEnum accountType) {
        return accountsByType.get(accountType);
    }

    /**
     * The loaded prepaid account is tried first, then the id persisted in user state. A blank
     * stored id becomes null, so callers only need a null test: with no prepaid entry and a stored
     * id of "  ", the result is null.
     */
    public final String getPrepaidAccountId() {
        String prepaidAccountId = null;
        if (accountsByType.containsKey(AccountTypeEnum.Prepaid)) {
            prepaidAccountId = accountsByType.get(AccountTypeEnum.Prepaid).AccountId();
        }
        if (prepaidAccountId == null) {
            prepaidAccountId = CoreServices.instance.userState.getPrepaidAccountID();
            if (LptUtil.isBlank(prepaidAccountId)) {
                prepaidAccountId = null;
            }
        }
        return prepaidAccountId;
    }

    /**
     * When no manager exists, one is built lazily from the id persisted in user state and then
     * reused until clearUserData drops it. With no stored id, it logs warnings and returns null.
     */
    public final AccountDataManager getPrepaidAccountDataManager() {
        AccountDataManager retObj = null;
        if (prepaidAccountDataManager != null) {
            retObj = prepaidAccountDataManager;
        } else {
            Logging.warn("mPrepaidAccountDataManager is null");
            String accountId = CoreServices.instance.userState.getPrepaidAccountID();
            if (LptUtil.isNullOrEmpty(accountId)) {
                Logging.warn("No accountId stored in user state");
                FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_GET_PREPAID_ACCOUNT_DATA_MANAGER_NULL,
                        "No accountId stored in user state, it causes mPrepaidAccountDataManager null!");
            } else {
                prepaidAccountDataManager = new AccountDataManager(sessionManager, accountId);
                retObj = prepaidAccountDataManager;
            }
        }
        return retObj;
    }

    /**
     * User data is cleared before the session request, so a new session never starts with the
     * previous user's accounts. The remembered user state is kept unless the device is not
     * remembered. The method always returns true once sendPacket has been called.
     */
    private synchronized boolean sendSessionPacket(ILptServiceListener requester) {
        boolean retObj = false;
        SessionPacket sessionPacket = new SessionPacket(sessionManager);
        clearUserData(false);
        super.sendPacket(requester, sessionPacket, 42, 43);
        retObj = true;
        return retObj;
    }

    public final synchronized boolean requestSession(ILptServiceListener requester) {
        return sendSessionPacket(requester);
    }

    /**
     * The result is always true. Any failure is reported only through the listener.
     */
    public final synchronized boolean requestClientVersion(ILptServiceListener listener, String version) {
        boolean retObj = false;
        ClientVersionPacket clientVersionPacket = new ClientVersionPacket(sessionManager, version);
        super.sendPacket(listener, clientVersionPacket, 28, 29);
        retObj = true;
        return retObj;
    }

    /**
     * Logs in with the given user id and password.
     * Clears the cached accounts unless failIfTokenInvalid is set.
     */
    public final void login(ILptServiceListener listener, final String userId, String password,
                            Boolean failIfTokenInvalid) {
        if (!failIfTokenInvalid) {
            accountsByType.clear();
        }
        final LoginPacket packet = new LoginPacket(sessionManager, userId, password, failIfTokenInvalid);
        // The tag carries the user id into the callback, which copies it into this.userId only
        // when a response arrives.
        packet.setTag(userId);
        super.sendPacket(listener, packet, 44, 45, new SuccessCallback() {
                    @Override
                    public boolean isValid(GdcResponse response) {
                        LoginResponse resp = (LoginResponse) response;
                        UserDataManager.this.userId = (String) packet.getTag();
                        final LoginResponse loginReplyPacket = (LoginResponse) response;
                        // For a password-reset login, the response code is overwritten with a
                        // fixed value and false is returned, so security questions, the primary
                        // account and the profile key are not recorded.
                        if (loginReplyPacket.IsPasswordReset) {
                            loginReplyPacket.expireRespCodeCache();
                            loginReplyPacket.Response.Code = -30116002;
                            return false;
                        } else {
                            // Questions are appended to the current list. Emptying it is left to
                            // clearUserData, which the session request runs first.
                            if (!LptUtil.isEmpty(resp.SecurityQuestions)) {
                                Iterables.forEach(resp.SecurityQuestions, new Action() {
                                    @Override
                                    public void perform(Object item) {
                                        SecurityChallengeFields field = (SecurityChallengeFields) item;
                                        securityQuestions.add(new SecurityQuestionFields(field.Challenge(), field.ChallengeID()));
                                    }
                                });
                            }

                            // Without a primary account id, the login still counts as valid, but
                            // no prepaid manager or profile key is set, so fetchFeeWaiver and
                            // fetchUserProfile lack data.
                            if (LptUtil.isNullOrEmpty(resp.PrimaryAccountID)) {
                                return true;
                            }
                            UserDataManager.this.addPrimaryAccount(resp);
                            return true;
                        }
                    }
                });
    }

    /**
     * An existing prepaid manager is kept when its id matches, so re-logging into the same account
     * keeps its cached data. A different or null id replaces it. The id is persisted even when
     * blank; that case is only logged. The profile key and reset flag are set outside the lock.
     */
    final void addPrimaryAccount(LoginBaseResponse resp) {
        String accountId = resp.PrimaryAccountID;
        synchronized (lock) {
            if (prepaidAccountDataManager == null || !prepaidAccountDataManager.accountId.equals(accountId)) {
                prepaidAccountDataManager = new AccountDataManager(sessionManager, accountId);
            }
            CoreServices.instance.userState.setPrepaidAccountID(accountId);
            if (LptUtil.isBlank(accountId)) {
                Logging.warn("addPrimaryAccount: accountId is empty.");
                FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_ADD_PRIMARY_ACCOUNT,
                        "addPrimaryAccount: accountId is empty.");
            }
        }
        consumerProfileKey = resp.ConsumerProfileKey;
        sessionManager.setLoginAdShown(true);
        passwordReset = resp.IsPasswordReset;
    }

    /**
     * Validate login information.
     *
     * @param listener      input parameter
     * @param validateType  input parameter
     * @param validateValue input parameter
     * @param rememberMe    input parameter to decide set Client Token or not
     */
    public final void validateLogin(ILptServiceListener listener, int validateType, String validateValue,
                                    final boolean rememberMe) {
        // The stored token is emptied before the request, so a response without a primary account
        // id leaves it as the empty string.
        CoreServices.instance.userState.setClientToken("");
        LoginValidatePacket p = new LoginValidatePacket(sessionManager, validateType, validateValue, rememberMe);
        sendPacket(listener, p, 46, 47,
                new SuccessCallback() {
                    @Override
                    public boolean isValid(GdcResponse response) {
                        LoginValidateResponse resp = (LoginValidateResponse) response;
                        // A missing primary account id makes the response invalid, and the session
                        // id is left unchanged.
                        if (LptUtil.isNullOrEmpty(resp.PrimaryAccountID)) {
                            return false;
                        }
                        addPrimaryAccount(resp);
                        // The session id always takes the new token, but the token is persisted
                        // only when rememberMe is set; otherwise null is stored.
                        sessionManager.sessionId = resp.ClientToken;
                        CoreServices.instance.userState.setClientToken(rememberMe ? resp.ClientToken : null);

                        return true;
                    }
                });
    }

    public final void fetchUserProfile(ILptServiceListener listener) {
        sendPacket(listener, new UserProfilePacket(sessionManager, consumerProfileKey),
                48, 49,
                new SuccessCallback() {
                    @Override
                    public boolean isValid(GdcResponse res) {
                        final UserProfileResponse response = (UserProfileResponse) res;
                        final UserDataManager manager = UserDataManager.this;
                        // Addresses are appended to whatever the list already holds.
                        Iterables.forEach(response.AddressList, new Action<AddressFields5>() {
                            @Override
                            public void perform(AddressFields5 item) {
                                manager.addresses.add(new AddressFields(item));
                            }
                        });
                        lastName = response.LastName;
                        firstName = response.FirstName;

                        // When several phones are marked primary, the last one wins. When none is
                        // primary, the previous value stays.
                        Iterables.forEach(response.PhoneList, new Action<PhoneFields>() {
                            @Override
                            public void perform(PhoneFields item) {
                                if (item.IsPrimary)
                                    manager.primaryPhone = item.PhoneNumber;
                            }
                        });
                        // Primary Email property
                        Iterables.forEach(response.EmailList, new Action<EmailFields>() {
                            @Override
                            public void perform(EmailFields item) {
                                if (item.IsPrimary)
                                    manager.primaryEmail = item.EmailAddress;
                            }
                        });
                        // A second pass over the email list sets the verified flag from the
                        // primary entries, again with the last primary winning.
                        Iterables.forEach(response.EmailList, new Action<EmailFields>() {
                            @Override
                            public void perform(EmailFields item) {
                                if (item.IsPrimary)
                                    manager.primaryEmailVerified = item.IsVerified;
                            }
                        });

                        return true;

                    }
                });
    }

    /**
     * Get Authorized Devices Count of current user
     *
     * @param listener
     */
    public final void fetchAuthorizedDevicesCount(ILptServiceListener listener) {
        super.sendPacket(listener, new GetAuthorizedDevicesCountPacket(sessionManager),
                38,
                39, new NetworkCallback() {
                    @Override
                    public final boolean isValid(GdcResponse response) {
                        GetAuthorizedDevicesCountResponse resp = (GetAuthorizedDevicesCountResponse) response;
                        // The server count replaces the -1 marker.
                        totalAuthorizedDevices = resp.TotalAuthorizedDevices;
                        return true;
                    }

                    @Override
                    public final void onFailure() {
                        totalAuthorizedDevices = -1;
                    }

                });
    }

    /**
     * Will deactivate all devices associated with customer account.
     *
     * @param listener
     */
    public final void deAuthorizeDevices(ILptServiceListener listener) {
        super.sendPacket(listener, new DeAuthorizeDevicesPacket(sessionManager),
                36,
                37, new NetworkCallback() {
                    @Override
                    public final boolean isValid(GdcResponse response) {
                        // A successful de-authorization also resets the count to -1, so the next
                        // reader must fetch the count again.
                        totalAuthorizedDevices = -1;

                        return true;


                    }

                    @Override
                    public final void onFailure() {
                        totalAuthorizedDevices = -1;
                    }

                });
    }

    /**
     * Fetch fee waiver information of the prepaid account
     *
     * @param listener
     */
    public final void fetchFeeWaiver(ILptServiceListener listener) {
        // Without a prepaid manager, no request is sent. The listener is notified with 53, the
        // second code of this request's pair, after a delay.
        if (prepaidAccountDataManager == null) {
            notifyListenerDelayed(listener, 53, null);
            return;
        }

        String accountId = prepaidAccountDataManager.accountId;

        final FeeWaiverPacket packet = new FeeWaiverPacket(sessionManager, accountId);
        super.sendPacket(listener, packet, 52,
                53, new SuccessCallback() {
                    @Override
                    public boolean isValid(GdcResponse response) {
                        final FeeWaiverResponse resp = (FeeWaiverResponse) response;
                        feeWaivers = resp.FeeWaivers;
                        feeWaived = resp.IsFeeWaived;
                        feeWaiverStartDate = resp.StartDate;
                        feeWaiverEndDate = resp.EndDate;

                        feeWaiverCondition = resp.Condition;
                        feeWaiverCycle = resp.Cycle;

                        return true;
                    }
                });
    }

    /**
     * Get partial account information of the given account
     *
     * @param requester
     * @param accountId account Id
     */
    public final void fetchPartialSummary(ILptServiceListener requester, String accountId) {
        fetchSummary(requester, accountId, SummaryType.Partial);
    }

    /**
     * Get account information of the given account.
     * If the cached summary is still fresh, the listener is notified without a request.
     *
     * @param listener
     * @param accountId      account Id
     * @param summaryType    Type of needed summaries
     */
    public final void fetchSummary(ILptServiceListener listener, String accountId, SummaryType summaryType) {

        // The freshness check ignores accountId and summaryType. A fresh summary from any earlier
        // call makes this call notify the listener with code 0, the first code of the pair, and
        // skip the request.
        final GetSummaryPacket packet = new GetSummaryPacket(sessionManager, accountId, summaryType);
        if (!isSummaryStale()) {
            notifyListenerDelayed(listener, 0, null);
            return;
        }
        super.sendPacket(listener, packet, 0,
                1, new SuccessCallback() {
                    @Override
                    public boolean isValid(GdcResponse response) {
                        final AccountSummaryResponse resp = (AccountSummaryResponse) response;
                        ArrayList accounts = resp.Accounts;
                        // An empty account list still stamps lastSummaryTime. If the map is also
                        // empty, isSummaryStale stays true, so the next call requests again.
                        if (LptUtil.isEmpty(accounts)) {
                            Logging.warn("addToAccount: accounts are null or empty");
                            FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_ADD_TO_ACCOUNT,
                                    "addToAccount: accounts are null or empty");
                        } else {
                            synchronized (lock) {
                                Iterables.forEach(accounts, new Action() {
                                    @Override
                                    public void perform(Object item) {
                                        AccountFields fields = (AccountFields) item;
                                        // Entries with a null value or a blank account id are
                                        // skipped with a warning and leave the map unchanged.
                                        if (fields != null && !LptUtil.isBlank(fields.AccountId())) {
                                            // keep fees and limits of the already known features
                                            AccountFields existing = accountsByType.get(fields.AccountType());
                                            if (existing != null) {
                                                List<Feature> oldFeatures = existing.Features();
                                                if (!LptUtil.isEmpty(oldFeatures)) {
                                                    List<Feature> newFeatures = fields.Features();
                                                    if (!LptUtil.isEmpty(newFeatures)) {
                                                        for (Feature oldFeature : oldFeatures) {
                                                            for (Feature newFeature : newFeatures) {
                                                                if (newFeature.Identifier.equals(oldFeature.Identifier)) {
                                                                    newFeature.Fees = oldFeature.Fees;
                                                                    newFeature.Limits = oldFeature.Limits;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // The entry is stored before the type check, so
                                            // accounts of other types are kept in the map and only
                                            // logged.
                                            accountsByType.put(fields.AccountType(), fields);
                                            if (fields.AccountType() == AccountTypeEnum.Prepaid) {
                                                if (prepaidAccountDataManager == null
                                                        || !prepaidAccountDataManager.accountId.equals(fields.AccountId())) {
                                                    prepaidAccountDataManager = new AccountDataManager(sessionManager, fields.AccountId());
                                                }
                                                // The prepaid id is persisted so that
                                                // getPrepaidAccountId and
                                                // getPrepaidAccountDataManager can recover it after
                                                // the managers are cleared.
                                                CoreServices.instance.userState.setPrepaidAccountID(fields.AccountId());
                                            } else if (fields.AccountType() == AccountTypeEnum.Savings) {
                                                if (savingsAccountDataManager == null
                                                        || !savingsAccountDataManager.accountId.equals(fields.AccountId())) {
                                                    savingsAccountDataManager = new AccountDataManager(sessionManager, fields.AccountId());
                                                }
                                            } else {
                                                Logging.warn("addToAccount: Server gives wrong account type: " + fields.AccountType());
                                                FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_ADD_TO_ACCOUNT,
                                                        "addToAccount: Server gives wrong account type: " + fields.AccountType());
                                            }
                                        } else {
                                            Logging.warn("addToAccount: account Id is wrong");
                                            FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_ADD_TO_ACCOUNT,
                                                    "addToAccount: account Id is wrong");
                                        }
                                    }
                                });
                            }
                        }
                        lastSummaryTime = System.currentTimeMillis();
                        return true;
                    }
                });
    }

    /**
     * Tells whether the summary should be requested again: either more than seven minutes (420000 ms)
     * passed since the last summary, or no accounts are loaded.
     *
     * @return
     */

    public final boolean isSummaryStale() {
        // For example, with the last summary at 1,000,000 ms and the clock at 1,300,000 ms,
        // 1,420,000 is not below now, so the summary is fresh unless the map is empty; at
        // 1,500,000 ms it is stale.
        return (lastSummaryTime + 420000L) < System.currentTimeMillis() || LptUtil.isEmpty(accountsByType);
    }

    /**
     * Get all challenge questions
     *
     * @param listener
     */
    public final void fetchSecurityQuestions(ILptServiceListener listener) {

        // The packet's shared cache is passed along; updateSecurityChallengeQuestion later reads
        // the questions from that same cache.
        sendPacket(listener, new GetAllSecurityQuestionsPacket(sessionManager),
                2,
                3,
                GetAllSecurityQuestionsPacket.cache);
    }

    /**
     * Updates the customer residential address information.
     *
     * @param listener
     * @param request address update request
     */
    public final void updateAddress(ILptServiceListener listener, final AddressUpdateRequest request) {
        // Copying the id of the existing residential address makes the request target that
        // address. With none on file, the request keeps its own id.
        final AddressFields addr = getResidentialAddress();
        if (addr != null) {
            request.Address.AddressID = addr.AddressID;
        }
        super.sendPacket(listener, new AddressUpdatePacket(sessionManager, request),
                16,
                17, new SuccessCallback() {
                    @Override
                    public boolean isValid(GdcResponse response) {
                        // After success, the list holds only the submitted address, so any mailing
                        // or other addresses loaded earlier are dropped until the next profile
                        // fetch.
                        addresses.clear();
                        UserDataManager.this.addresses.add(request.Address.clone());
                        return true;
                    }
                });
    }

    /**
     * Updates the customer's primary email.
     *
     * @param listener
     * @param request
     */
    public final void updateEmail(ILptServiceListener listener, final EmailUpdateRequest request) {
        super.sendPacket(listener, new EmailUpdatePacket(sessionManager, request),
                4, 5);
    }

    /**
     * Updates the customer's primary phone.
     *
     * @param listener
     * @param phone
     */
    public final void updatePhone(ILptServiceListener listener, String phone) {
        super.sendPacket(listener, new PhoneUpdatePacket(sessionManager, phone),
                6, 7);
    }

    /**
     * Verifies a code sent to the user's email or phone.
     *
     * @param listener initial parameter
     * @param request
     */
    public final void checkVerificationCode(ILptServiceListener listener, final VerificationCodeCheckRequest request) {
        sendPacket(listener, new VerificationCodeCheckPacket(sessionManager, request),
                18,
                19, new SuccessCallback() {
                    @Override
                    public boolean isValid(GdcResponse response) {
                        VerificationCodeCheckResponse resp = (VerificationCodeCheckResponse) response;
                        // A verified flag counts only for a code the request actually carried.
                        // With a blank email code, IsEmailCodeVerified true and
                        // IsPhoneCodeVerified false, the result is false.
                        return (resp.IsEmailCodeVerified && !LptUtil.isBlank(request.EmailCode))
                                || (resp.IsPhoneCodeVerified && !LptUtil.isBlank(request.PhoneCode));
                    }
                }
        );
    }

    /**
     * Gets the verification status of the user.
     *
     * @param listener
     */
    public final void fetchVerificationStatus(ILptServiceListener listener) {
        sendPacket(listener, new GetVerificationStatusPacket(sessionManager, false, true),
                8,
                9);
    }

    /**
     * Triggers a code to the user's email address.
     *
     * @param listener
     * @param request
     */
    public final void sendEmailCode(ILptServiceListener listener, final SendEmailCodeRequest request) {
        super.sendPacket(listener, new SendEmailCodePacket(sessionManager, request),
                20, 21);
    }

    /**
     * Triggers a text message with a code to the phone number specified.
     *
     * @param listener
     * @param request
     */
    public final void sendPhoneCode(ILptServiceListener listener, final SendPhoneCodeRequest request, boolean exclusive, boolean willUpdate) {
        super.sendPacket(listener, new SendPhoneCodePacket(sessionManager, request, exclusive, willUpdate),
                22, 23);
    }

    /**
     * Updates a challenge question/answer
     *
     * @param listener Auxiliary object
     */
    public final void updateSecurityChallengeQuestion(ILptServiceListener listener, final int questionId, String answer) {
        SecurityAnswerValidationRequest request = new SecurityAnswerValidationRequest();
        request.QuestionID = questionId;
        request.Answer = answer;

        super.sendPacket(listener, new UpdateSecurityChallengeQuestionPacket(sessionManager, request),
                10,
                11, new SuccessCallback() {
                    @Override
                    public boolean isValid(GdcResponse response) {
                        // After an update, the list becomes the cached questions whose id equals
                        // questionId, so it depends on fetchSecurityQuestions having filled the
                        // cache.
                        securityQuestions = GetAllSecurityQuestionsPacket.cache.get()
                                .filter(new Pred<SecurityQuestionFields>() {
                                    @Override
                                    public boolean test(SecurityQuestionFields t) {
                                        return t.QuestionID() == questionId;
                                    }
                                })
                                .toGDArray();
                        return true;
                    }
                });
    }

    /**
     * Reset password with User Identifier and the last 4 digits as validation information.
     *
     * @param listener     Auxiliary object
     * @param userId       user Identifier
     * @param validateInfo validate Information
     */
    public final void resetPassword(ILptServiceListener listener, String userId, String validateInfo) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.UserID = userId;


        // The phone number is never sent. validateInfo must not be null, and an empty value
        // becomes a null Last4, leaving only the user id in the request.
        request.PhoneNumber = null;
        request.Last4 = (validateInfo.length() == 0) ? null : validateInfo;

        super.sendPacket(listener, new ResetPasswordPacket(sessionManager, request),
                12, 13);
    }

    /**
     * Recovers a username from the given value.
     *
     * @param listener Auxiliary object
     * @param value    value of recovery username
     */
    public final void recoverUsername(ILptServiceListener listener, String value) {
        UsernameRecoveryRequest request = new UsernameRecoveryRequest(value);

        super.sendPacket(listener, new UsernameRecoveryPacket(sessionManager, request),
                26, 27);
    }

    /**
     * Validate SSN
     *
     * @param listener Auxiliary object
     * @param ssn      ssn
     */
    public final void validateSsn(ILptServiceListener listener, String ssn) {

        super.sendPacket(listener, new SSNValidationPacket(sessionManager, ssn),
                30, 31);
    }

    /**
     * Requests password verification codes for the customer.
     *
     * @param listener        Auxiliary object
     * @param userNameAcctNum username or account number
     */
    public final void requestPasswordVerificationCode(ILptServiceListener listener, String userNameAcctNum) {
        PasswordVerificationCodeRequest request = new PasswordVerificationCodeRequest(userNameAcctNum);

        super.sendPacket(listener, new PasswordVerificationCodePacket(sessionManager, request),
                32,
                33);
    }

    /**
     * Sets pin number to current customer.
     *
     * @param listener Auxiliary object
     * @param pinValue input setted pin number
     */
    public final void setAtmPin(ILptServiceListener listener, String pinValue) {

        // The prepaid manager must already exist, from login validation, login or a summary,
        // because its account id is read directly here.
        super.sendPacket(listener,
                new SetATMPinPacket(sessionManager, prepaidAccountDataManager.accountId, "", pinValue),
                34, 35);
    }

    /**
     * Updates customer's password.
     *
     * @param listener    Auxiliary object
     * @param newPassword new password value for update
     */
    public final void updatePassword(ILptServiceListener listener, String newPassword) {
        UpdatePasswordRequest request = new UpdatePasswordRequest();
        // The user id is the one recorded by the login callback.
        request.UserID = userId;
        request.NewPassword = newPassword;

        super.sendPacket(listener, new UpdatePasswordPacket(sessionManager, request),
                14, 15);
    }

    /**
     * Clear user login session
     */
    public final void signOff(final ILptServiceListener requester) {
        // Local data is cleared before the request is sent, so the app is signed off even if the
        // request fails. Any network event, whatever its id, notifies the requester with 24.
        sessionManager.setLoginAdShown(false);
        SignOffPacket packet = new SignOffPacket(sessionManager);
        clearUserData(false);

        CoreServices.instance.networkManager.send(packet,
                new ILptNetworkListener() {
                    @Override
                    public void networkEvent(int eventId, NetworkPacket packet) {
                        notifyListener(requester, 24, (Object) null);
                    }
                }
        );
    }

    /**
     * Clear all user data
     */
    public final void clearUserData(boolean forceBlank) {
        // The map and lists are replaced with new instances, so references that callers took
        // earlier keep the old contents.
        userId = null;
        firstName = null;
        lastName = null;
        accountsByType = new HashMap<AccountTypeEnum, AccountFields>();
        securityQuestions = new GDArray<SecurityQuestionFields>();
        notifications = new ArrayList<Notification>();

        CoreServices.clearChartCache();
        CoreServices.instance.sessionCache.clear();
        addresses.clear();
        primaryEmail = null;
        primaryPhone = null;

        prepaidAccountDataManager = null;
        savingsAccountDataManager = null;
        primaryEmailVerified = false;

        // Persisted user state is blanked when forced or when the device is not remembered.
        // Otherwise it survives, which is what lets the prepaid id and token outlive a sign-off.
        if (forceBlank || !CoreServices.instance.userState.getRememberDevice()) {
            UserState.blankUserState();
        }

        totalAuthorizedDevices = -1;
        sessionActive = false;
        resetFlag = false;
        // Files with these three extensions in the app's files directory are removed along with
        // the in-memory data.
        deleteFilesMatching(new ExtensionNameFilter(".pdf"),
                "CLEAR_STATEMENTS");
        deleteFilesMatching(new ExtensionNameFilter(".check_image"),
                "CLEAR_CHECK_IMAGES");
        deleteFilesMatching(new ExtensionNameFilter(".paper_check_image"),
                "CLEAR_PAPER_CHECK_IMAGES");
    }

    public final boolean isTempCard() {
        // The prepaid account must be loaded and have a primary card, because neither lookup is
        // checked for null.
        return getAccount(AccountTypeEnum.Prepaid).getPrimaryCard().Type() == CardTypeEnum.Temp;
    }

    public final boolean isCardInitialRequired() {
        // A missing feature counts as not allowed here, so with no summary loaded the initial card
        // step is reported as required.
        return !isFeatureAllowed("Card.Initial", false);
    }

    public final boolean isMembershipInitialRequired() {
        // The step is required when either membership feature is disallowed or absent, since both
        // default to false.
        return !isFeatureAllowed("Membership.Initial", false)
                ||
                !isFeatureAllowed("Membership.Monthly", false);
    }

    /**
     * The method lists the names in the app's files directory that pass the filter and deletes
     * only regular files among them. A null listing, which File.list returns on an I/O error,
     * deletes nothing.
     */
    private void deleteFilesMatching(ExtensionNameFilter filter, String deleteStatementFilesString) {
        final File filesDir = CoreServices.instance.context.getFilesDir();
        final File theDir = filesDir;
        final String[] list = filesDir.list(filter);

        Action<String> loopfor = new Action<String>() {
            @Override
            public void perform(String item) {
                File theFile = new File(theDir, item);
                if (theFile.isFile()) {
                    theFile.delete();
                }
            }
        };
        if (list != null) {
            for (String i : list) {
                if (i != null) {
                    loopfor.perform(i);
                }
            }
        }
    }

    /**
     * Responses are handled by the per-request callbacks passed to sendPacket, so this listener
     * method does nothing.
     */
    @Override
    public final void networkEvent(int eventId, NetworkPacket r) {
    }

    // Primary Account Data ---------------------------------------------------------------------------------------------------

    private Feature findFeature(String featureIdentifier) {
        // The method returns the first feature of the primary account with the given identifier.
        // It returns null when no primary account is loaded, the feature list is null or nothing
        // matches.
        Feature feature = null;

        AccountFields accountFields = this.getPrimaryAccountFields();

        if (accountFields != null) {
            List<Feature> list = accountFields.Features();

            if (list != null) {
                for (Feature f : list) {
                    if (f.Identifier.equals(featureIdentifier)) {
                        feature = f;
                        break;
                    }
                }
            }
        }

        return feature;
    }

    /**
     * Only the first feature with a matching identifier is checked, and only its first fee's
     * FlatFee is used. A feature with no fees yields null.
     */
    public final Money getFeatureFee(String featureIdentifier) {
        Money money = null;

        AccountFields accountFields = this.getPrimaryAccountFields();

        if (accountFields != null) {
            List<Feature> list = accountFields.Features();

            if (list != null) {
                for (Feature f : list) {
                    if (f.Identifier.equals(featureIdentifier)) {
                        if (f.Fees != null && f.Fees.size() > 0) {
                            money = f.Fees.get(0).FlatFee;
                        }
                        break;
                    }
                }
            }
        }

        return money;
    }

    public final boolean isFeatureAllowed(String featureIdentifier, boolean defValue) {
        // The default is returned when the feature is absent or its IsAllowed is null.
        boolean retVal = defValue;

        Feature feature = this.findFeature(featureIdentifier);
        if (feature != null) {
            if (feature.IsAllowed != null)
                retVal = feature.IsAllowed.booleanValue();
        }

        return retVal;
    }

    public final FeatureAllowConditionEnum getFeatureAllowCondition(String featureIdentifier) {
        // The first condition code other than AllowConditionNone is returned: conditions [None, A,
        // B] give A, and all-None gives None. An allowed or missing feature also gives None.
        FeatureAllowConditionEnum featureAllowConditionEnum = FeatureAllowConditionEnum.AllowConditionNone;
        Feature feature = this.findFeature(featureIdentifier);

        // A feature with a null IsAllowed is treated as not allowed here.
        if (feature != null && !Boolean.TRUE.equals(feature.IsAllowed)) {
            if (feature.AllowConditions != null) {
                if (!feature.AllowConditions.isEmpty()) {
                    for (int i = 0; i < feature.AllowConditions.size(); i++) {
                        featureAllowConditionEnum = feature.AllowConditions.get(i).Code;
                        if (featureAllowConditionEnum != FeatureAllowConditionEnum.AllowConditionNone)
                            break;
                    }
                }
            }
        }

        return featureAllowConditionEnum;
    }

    /**
     * This uses the same scan as getFeatureAllowCondition but reports only whether a condition
     * other than AllowConditionNone exists. An allowed feature gives false.
     */
    public final boolean hasFeatureAllowCondition(String featureIdentifier) {
        boolean result = false;
        Feature feature = this.findFeature(featureIdentifier);

        if (feature != null && !Boolean.TRUE.equals(feature.IsAllowed)) {
            if (feature.AllowConditions != null) {
                if (!feature.AllowConditions.isEmpty()) {
                    for (int i = 0; i < feature.AllowConditions.size(); i++) {
                        FeatureAllowConditionEnum featureAllowConditionEnum = feature.AllowConditions.get(i).Code;
                        if (featureAllowConditionEnum != FeatureAllowConditionEnum.AllowConditionNone) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    public final boolean isFundingInitialRequired() {
        // Here a missing feature defaults to allowed, so without a summary the initial funding
        // step is not required.
        return !isFeatureAllowed("Funding.Initial", true);

    }

    /**
     * The limit value is returned for the first limit with a matching identifier. A null entry
     * ends the search, so with limits [L1, null, L2] a request for L2 returns null.
     */
    public final Money getFeatureLimit(String featureIdentifier, String limitIdentifier) {
        Money money = null;

        Feature feature = this.findFeature(featureIdentifier);
        if (feature != null && feature.Limits != null) {
            for (FeatureLimit limit : feature.Limits) {
                if (limit == null) break;
                if (limit.Identifier.equals(limitIdentifier)) {
                    money = limit.Value;
                    break;
                }
            }
        }

        return money;
    }

    /**
     * The method returns clone() of the first residential entry, or null. A null list is replaced
     * with an empty one, so later adds do not fail.
     */
    public final AddressFields getResidentialAddress() {

        final AddressFields addressFields;
        final GDArray<AddressFields> addresses = this.addresses;
        if (addresses != null) {
            addressFields = addresses.findFirst(
                    new Pred<AddressFields>() {
                        @Override
                        public boolean test(AddressFields item) {
                            return item.AddressType == AddressTypeEnum.Residential;
                        }
                    });
            return (addressFields != null) ? addressFields.clone() : null;
        } else {
            this.addresses = new GDArray<AddressFields>();
        }
        return null;
    }

    /**
     * The primary id comes from the prepaid manager, and all loaded accounts of any type are
     * searched for that id. The result is null when the map is empty or no manager exists.
     */
    final AccountFields getPrimaryAccountFields() {
        final String accountId = this.getPrimaryAccountId();

        if (LptUtil.isEmpty(this.accountsByType) || LptUtil.isNullOrEmpty(accountId)) return null;

        GDIterable<AccountFields> accountFieldsEnumerable =
                new GDIterable<AccountFields>(this.accountsByType.values());
        return accountFieldsEnumerable.findFirst(
                new Pred<AccountFields>() {
                    @Override
                    public boolean test(AccountFields item) {
                        return accountId.equals(item.AccountId);
                    }
                });
    }

    /**
     * The field is read again inside the block synchronized on the manager. A manager swapped
     * after the first read is then seen, and its id is returned in place of the old one.
     */
    public final String getPrimaryAccountId() {
        String s = null;
        AccountDataManager dataman = this.prepaidAccountDataManager;
        if (dataman != null) {
            synchronized (dataman) {
                dataman = this.prepaidAccountDataManager;
                if (dataman != null) {
                    s = dataman.accountId;
                } else {
                    LptUtil.log("PrepaidAccountDataManager is null when try to get PrimaryAccountId");
                }
            }
        }
        return s;
    }

    /**
     * The result is built from the questions gathered at login or set by the last question update.
     */
    public final ArrayList<SecurityQuestionFields> getSecurityQuestions() {
        return Iterables.toGDArray(Iterables.copyAll(this.securityQuestions));
    }

    public final void checkCardUpgradeEligibility(ILptServiceListener listener) {
        super.sendPacket(listener, new CustomCardUpgradeEligibilityPacket(sessionManager),
                40,
                41);
    }

    public final void replaceCard(ILptServiceListener listener, final ReplaceCardRequest request) {
        super.sendPacket(listener, new ReplaceCardPacket(sessionManager, request),
                50,
                51);
    }

    /**
     * Activation is required only when the feature is not allowed and has no real allow condition.
     * A missing "Card.Activate" feature gives true, since it defaults to not allowed and has no
     * conditions.
     */
    public final boolean isCardActivationRequired() {
        return !isFeatureAllowed("Card.Activate", false)
                && !hasFeatureAllowCondition("Card.Activate");
    }
}
