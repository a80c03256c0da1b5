/*
 * Stand-in for the bank's back end behind the server stand-in (BankServer): users, accounts,
 * cards, transactions, payees, linked banks and locations, seeded from stubs/bank-data.json and
 * kept in memory. Each call the packets make does its work here: sign-in checks the password and
 * the security answer and hands out the session token later calls must carry, transfers and
 * payments move money and show in the history, added payees and external accounts are listed,
 * card lock changes the card's status, statements and tax forms are PDF files made from the
 * account's history, the e-mails it sends are kept by address, and wrong input gets the error
 * codes the app checks. A route it doesn't know is answered 404.
 */
package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Bank {
    /** The application token the client mixes into its field cipher key (GdcPacket.getAppToken). */
    private static final String APP_TOKEN = "00000000-0000-0000-0000-000000000000";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Pattern DOTNET_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d+)?\\)/");

    // Error codes the app's screens check (LptNetworkErrorMessage, the login screens).
    static final int SESSION_EXPIRED = 420;
    static final int UNAUTHORIZED = 401;
    static final int BAD_CREDENTIALS = 30116002;
    static final int USER_LOCKED = 30116062;
    static final int WRONG_ANSWER = 30116065;
    static final int WRONG_CODE = 30013006;
    /** A wrong password where the signed-in user confirms it (the screens that ask for it check this code). */
    static final int WRONG_PASSWORD = 3011648;
    static final int INSUFFICIENT_FUNDS = 30416009;
    static final int INVALID_REQUEST = 30416020;
    static final int PAYEE_NOT_FOUND = 30616010;

    public static final class Reply {
        public final int status;
        public final String body;
        /** The body's type, and where a redirect (3xx) sends the browser. */
        public String contentType = "application/json; charset=utf-8", location;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A rejected call: the code goes into Response, Errors and the gateway errors list. */
    static final class Fail extends RuntimeException {
        final int code;
        final int status;
        final JsonObject extra = new JsonObject();

        Fail(int code, String message) {
            this(code, 200, message);
        }

        Fail(int code, int status, String message) {
            super(message);
            this.code = code;
            this.status = status;
        }

        Fail with(String key, int value) {
            extra.addProperty(key, value);
            return this;
        }
    }

    static final class Session {
        final String token = UUID.randomUUID().toString();
        final String cipher = UUID.randomUUID().toString();
        String accessToken;
        JsonObject user;
        boolean loggedIn;
        boolean codeSent;
        /** Where the one-time code went: "Phone" or "Email". */
        String codeTo;
        /** A card registration of the REST API in progress in this session. */
        JsonObject ga;
    }

    static final class Call {
        String method, path, lower, msgId = UUID.randomUUID().toString();
        String[] seg;
        boolean rest;
        Map<String, String> q, h;
        JsonObject req;
        Session s;

        String last() {
            return seg[seg.length - 1];
        }
    }

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** Returning customers on file, each by the new card the bank sent them. */
    private final List<JsonObject> prospects = new ArrayList<>();
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private final Map<String, JsonObject> banks = new HashMap<>();
    private final JsonArray merchants, locations, questions;
    /** Identities the bank's identity check declines or asks questions about, by SSN. */
    private final JsonArray identityChecks;
    private final Map<String, JsonElement> documents = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> deviceTokens = new HashSet<>();
    private final AtomicLong ids = new AtomicLong(5000);
    /** The server's base URL, set by BankServer once it is bound. */
    volatile String baseUrl = "";

    private Bank(JsonObject seed) {
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("attempts", 3);
            users.put(u.get("username").getAsString().toLowerCase(Locale.US), u);
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(a.get("AccountId").getAsString(), a);
            history.put(a.get("AccountId").getAsString(), new ArrayList<>());
        }
        for (JsonElement e : seed.has("prospects") ? seed.getAsJsonArray("prospects") : new JsonArray()) prospects.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            boolean pending = t.has("pending") && t.get("pending").getAsBoolean();
            JsonObject txn = addTxn(t.get("AccountId").getAsString(), now - t.get("daysAgo").getAsLong() * DAY, t.get("Description").getAsString(),
                    str(t, "Merchant"), money(t.get("Amount")), t.get("IsCredit").getAsBoolean(), pending, t.has("type") ? str(t, "type") : "Purchase", t);
            // a mobile check deposit the bank holds: the member continues it (funds on the date) or cancels it
            if (t.has("holdDays")) {
                txn.addProperty("TransactionReferenceType", 1);
                txn.addProperty("TransactionReferenceID", txn.get("TransactionID").getAsString());
                txn.addProperty("Cancelable", true);
                txn.addProperty("TransactionStage", 8);
                txn.add("FundsAvailableDate", date(now + t.get("holdDays").getAsLong() * DAY));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("banks")) {
            banks.put(e.getAsJsonObject().get("RoutingNumber").getAsString(), e.getAsJsonObject());
        }
        merchants = seed.getAsJsonArray("merchants");
        locations = seed.getAsJsonArray("locations");
        questions = seed.getAsJsonArray("securityQuestions");
        identityChecks = seed.has("identityChecks") ? seed.getAsJsonArray("identityChecks") : new JsonArray();
        for (Map.Entry<String, JsonElement> d : seed.getAsJsonObject("documents").entrySet()) {
            documents.put(d.getKey(), d.getValue());
        }
    }

    static Bank load(File data) throws IOException {
        return new Bank(JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** One HTTP call; the path is the URL path, query keys are lower case, header names lower case. */
    public synchronized Reply handle(String method, String rawPath, Map<String, String> query, Map<String, String> headers, String body) {
        Call c = new Call();
        c.method = method.toUpperCase(Locale.US);
        String path = rawPath.replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (path.matches("(?i)v[23]/rest/.*")) {
            path = path.substring(8);
            c.rest = true;
        }
        c.path = path;
        c.lower = path.toLowerCase(Locale.US);
        c.seg = path.split("/");
        c.q = query;
        c.h = headers;
        c.req = body != null && body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        c.s = session(headers);
        // the bank-login provider's page, opened in the app's web view
        if (c.lower.equals("link/v2/stable/link.html")) return linkPage(c);
        try {
            // files and tokens the app reads as they come: a statement's PDF, a web page's one-time token
            if (c.lower.startsWith("account/statement/")) return statementFile(c, user(c));
            if (c.lower.equals("auth/v1/prelogin/tokens/webtransition")) return webTransitionToken(c);
            JsonObject out = route(c);
            JsonObject response = new JsonObject();
            response.addProperty("Code", 0);
            response.addProperty("Detail", "Success");
            response.addProperty("ClientMessage", "");
            out.add("Response", response);
            if (!out.has("Header")) {
                out.add("Header", header(c));
            }
            return new Reply(200, out.toString());
        } catch (Fail f) {
            return new Reply(f.status, error(f).toString());
        }
    }

    private static JsonObject error(Fail f) {
        JsonObject out = f.extra;
        JsonObject response = new JsonObject();
        response.addProperty("Code", f.code);
        response.addProperty("ClientMessage", f.getMessage());
        response.addProperty("Detail", f.getMessage());
        out.add("Response", response);
        JsonObject err = new JsonObject();
        err.addProperty("Code", f.code);
        err.addProperty("ClientMessage", f.getMessage());
        err.addProperty("DefaultMessage", f.getMessage());
        out.add("Errors", one(err));
        JsonObject gateway = new JsonObject();
        gateway.addProperty("code", String.valueOf(f.code));
        gateway.addProperty("message", f.getMessage());
        gateway.addProperty("description", f.getMessage());
        // The gateway packets read their inner (flex) response from the first error's
        // additionalinfo, so it carries the same codes in the REST shape.
        JsonObject flex = new JsonObject();
        flex.add("Response", response);
        flex.add("Errors", one(err));
        for (Map.Entry<String, JsonElement> x : f.extra.entrySet()) {
            if (!x.getKey().equals("Response") && !x.getKey().equals("Errors")) {
                flex.add(x.getKey(), x.getValue());
            }
        }
        gateway.addProperty("additionalinfo", flex.toString());
        out.add("errors", one(gateway));
        return out;
    }

    private JsonObject header(Call c) {
        JsonObject header = new JsonObject();
        header.addProperty("MessageID", c.msgId);
        header.addProperty("RequestMessageID", c.h.get("x-gdc-messageid"));
        header.addProperty("RequestUri", c.path);
        header.addProperty("Version", "1.001");
        return header;
    }

    // ---------------------------------------------------------------- routing

    private JsonObject route(Call c) {
        String p = c.lower;
        boolean post = !c.method.equals("GET");
        // session and sign-in
        if (p.equals("user/session")) return newSession();
        if (p.equals("auth/v1/useragents/devicetokens")) return deviceToken();
        if (p.equals("auth/v1/useragents/requesttokens")) return requestToken(c);
        if (p.equals("user/login")) return login(c, str(c.req, "Username"), str(c.req, "Password"), false);
        if (p.equals("auth/v1/profile/tokens/login")) return login(c, str(c.req, "UserId"), str(c.req, "Password"), true);
        if (p.equals("user/validate")) {
            JsonObject v = c.req.getAsJsonObject("ValidationObject");
            return validate(c, v == null ? null : str(v, "ValidationID"), v == null ? null : str(v, "ValidationAnswer"), false);
        }
        if (p.equals("auth/v1/profile/tokens/login/challenge")) {
            JsonArray answers = c.req.getAsJsonArray("SecurityAnswers");
            JsonObject a = answers == null || answers.size() == 0 ? new JsonObject() : answers.get(0).getAsJsonObject();
            return validate(c, str(a, "QuestionId"), str(a, "QuestionAnswer"), true);
        }
        if (p.equals("auth/v1/profile/tokens/login/challenge/send-code") || p.equals("account/v2/account/mfa/send")) return sendCode(c);
        if (p.equals("auth/v1/profile/tokens/login/challenge/verify-code")) return verifyCode(c, str(c.req, "VerificationCode"), true);
        if (p.equals("account/v2/account/mfa/verify")) return verifyCode(c, str(c.req, "mfacode"), false);
        if (p.equals("auth/v1/profile/tokens/verify/ssncvv")) return verifyIdentity(c);
        if (p.equals("user/securityquestion/completelist")) return securityQuestions();
        if (p.startsWith("locator/locations")) return locations(c);
        if (p.startsWith("user/clientversion") || p.startsWith("user/getworkflowurls")) return document(c);
        if (p.startsWith("account/quickbalance/")) return quickBalance(c);
        if (p.equals("auth/v1/prelogin/tokens/pce")) return validateCard(c);
        if (p.equals("onboard/v1/registration/signup")) return signUp(c);
        if (p.equals("user/v1/user/validate")) return validateUser(c);
        if (p.equals("onboard/v1/registration/register/childaccount")) return addDependent(c, user(c));
        if (p.equals("user/v1/user/create")) return createUser(c);
        if (p.equals("auth/v1/prelogin/tokens/ssndob")) return validateSsnDob(c);
        if (p.equals("onboard/v1/registration/agreements")) return registrationAgreements(c);
        if (p.equals("onboard/v1/registration/verifyaddress")) return verifyAddress(c);
        if (p.equals("onboard/v1/registration/customer")) return saveRegistrationForm(c);
        if (p.equals("onboard/v1/registration/mfa/send")) return sendRegistrationCode(c);
        if (p.equals("onboard/v1/registration/mfa/verify")) return verifyRegistrationCode(c);
        if (p.equals("onboard/v1/registration/register")) return registerCard(c);
        if (p.equals("onboard/v1/registration/summary")) return registrationSummary(c);
        if (p.equals("auth/v1/prelogin/tokens/prospect")) return validateProspect(c);
        if (p.equals("onboard/v1/registration/register/prospect")) return registerProspect(c);
        if (p.equals("onboard/v1/onboarding/submitscan")) return submitIdScan(c);
        if (p.equals("onboard/v1/registration/prospect")) return prospectOnFile(c);
        if (p.equals("onboard/v1/registration/prospect/delete")) return declineProspect(c);
        if (p.equals("onboard/v1/registration/register/oow")) return registerAfterQuiz(c);
        if (p.equals("onboard/v1/registration/sendnotification")) return registrationMail(c);
        if (p.equals("onboard/v1/registration/mfa/skipverification")) return skipRegistrationCode(c);
        if (p.equals("account/v2/account/refundbypin")) return refundCard(c);
        if (p.equals("account/v2/account/activate")) return activateRegisteredCard(c);
        if (!c.rest && p.equals("communication/config")) return chatConfig(c);
        // support chat: the token for the messaging service and the conversation's start and end
        if (!c.rest && p.equals("communication/user/token/request")) return chatToken(c);
        if (!c.rest && p.endsWith("communication/conversation/start")) return startConversation();
        if (!c.rest && p.equals("communication/conversation/end")) return endConversation(c);
        if (!c.rest && p.equals("communication/leaveagentmessage")) return leaveAgentMessage(c);
        // the card registration of the REST API (GA registration), in the session it opened
        if (p.equals("card/validatecard")) return checkCardToRegister(c);
        if (p.equals("payment/getallpendingp2psummary")) return pendingForCard(c);
        if (p.equals("address/standardization")) return standardizeAddress(c);
        if (p.equals("registration/submit")) return submitRegistration(c);
        if (p.equals("registration/oowanswerverify")) return answerRegistrationQuiz(c);
        if (p.equals("registration/refundcard")) return refundUnregisteredCard(c);
        if (p.equals("user/ssnvalidation")) return checkLastFourOfSsn(c);
        // the sign-in waiting on its identity check may activate the card that the check asked for
        if (p.equals("card/activate")) return activateCard(c, c.s != null && c.s.user != null && c.s.user.has("last4ssn") ? c.s.user : user(c));

        // everything below needs a signed-in session
        JsonObject user = user(c);
        if (p.equals("user/signoff")) {
            sessions.values().removeIf(x -> x == c.s);
            return new JsonObject();
        }
        if (p.startsWith("user/profile")) return profile(user);
        if (p.equals("user/password/update")) return updatePassword(c, user);
        if (p.equals("user/email/update")) return updateContact(c, user, "email", "UserID", ".+@.+\\..+");
        if (p.equals("user/phone/update")) return updateContact(c, user, "phone", "Phone", "\\d{10}");
        if (p.equals("user/verifypassword")) return verifyPassword(c, user);
        if (p.equals("user/devices/authorized")) {
            JsonObject out = new JsonObject();
            out.addProperty("TotalAuthorizedDevices", user.has("trustedDevices") ? user.get("trustedDevices").getAsInt() : 0);
            return out;
        }
        if (p.equals("user/devices/unauthorize")) {
            user.addProperty("trustedDevices", 0);
            return new JsonObject();
        }
        if (p.equals("user/emailcodesend") || p.equals("user/phonecodesend")) return sendContactCode(user);
        if (p.equals("user/verificationcodecheck")) return checkContactCode(c, user);
        if (p.startsWith("account/summary/")) return summary(c, user);
        if (p.startsWith("account/achinformation/")) return achInformation(c, user);
        if (p.equals("account/balance")) return accountBalance(c, user);
        if (p.startsWith("account/feewaivers/")) return feeWaivers(c, user);
        if (p.startsWith("account/statementlist/")) return statements(c, user);
        if (p.startsWith("account/fee/set/")) {
            // the monthly fee the member chooses to pay, up to the default card price
            BigDecimal fee = c.req.has("Amount") ? money(c.req.get("Amount")) : null;
            if (fee == null || fee.signum() < 0 || fee.compareTo(new BigDecimal("9")) > 0) throw new Fail(INVALID_REQUEST, "The fee is out of range.");
            account(user, c.last()).addProperty("MonthlyFee", fmt(fee));
            return new JsonObject();
        }
        if (p.startsWith("account/fee/") && !c.q.containsKey("featureid")) {
            JsonObject a = account(user, c.last());
            JsonObject out = new JsonObject();
            if (a.has("MonthlyFee")) out.addProperty("FeeAmount", a.get("MonthlyFee").getAsString());
            return out;
        }
        if (p.equals("account/v2/overdraft/eligibility")) return overdraftEligibility(user);
        // the opt-in call carries its direction (IsRegister: true to opt in, false to opt out)
        if (p.equals("account/v2/overdraft/optin")) return overdraftOptIn(user, c.req.has("IsRegister") && c.req.get("IsRegister").getAsBoolean());
        if (p.equals("account/v2/overdraft/optout")) return overdraftOptIn(user, false);
        if (p.equals("moneymovement/v1/mrdc/eligibility")) return mrdcEligibility(user);
        if (p.startsWith("account/transactions/historic/")) return transactions(c, user, false);
        if (p.startsWith("account/transactions/pending/")) return transactions(c, user, true);
        if (p.startsWith("account/transactions/search/")) return transactions(c, user, null);
        if (p.equals("account/transfer")) return transfer(c, user);
        if (p.startsWith("account/banktransfer/externalaccount/add")) return addExternal(c, user);
        if (p.startsWith("account/banktransfer/externalaccount/list/")) return listExternal(c, user);
        if (p.startsWith("account/banktransfer/externalaccount/verify")) return verifyExternal(c, user);
        if (p.startsWith("account/banktransfer/externalaccount/delete")) return deleteExternal(c, user);
        if (p.startsWith("account/banktransfer/externalaccount/bankinformation/")) return bankInformation(c);
        if (p.startsWith("account/banktransfer/externalaccount/transfer/list/")) return listAchTransfers(c, user);
        if (p.equals("account/banktransfer/transfer/add")) return addAchTransfer(c, user);
        if (p.equals("account/banktransfer/enroll")) {
            user.addProperty("achEnrolled", true);
            return new JsonObject();
        }
        if (p.equals("moneymovement/v1/ach/linked-accounts")) return post ? linkAccounts(c, user) : linkedAccounts(user);
        if (p.equals("moneymovement/v1/ach/createlinktoken")) return createLinkToken(user);
        if (p.equals("moneymovement/v1/ach/transfer")) return achPull(c, user);
        if (p.equals("moneymovement/v1/ach/transfer/history")) return achPullHistory(user);
        if (p.equals("moneymovement/v1/ach/transfer/cancel")) return cancelAchPull(c, user);
        if (p.equals("payment/payee/list")) return payees(user);
        if (p.equals("payment/payee/add")) return addPayee(c, user);
        if (p.startsWith("payment/payee/update/")) return updatePayee(c, user);
        if (p.startsWith("payment/payee/delete/")) return deletePayee(c, user);
        if (p.startsWith("payment/payee/search")) return searchPayees(c);
        if (p.startsWith("payment/scheduled/secured/add/")) return addPayment(c, user);
        if (p.startsWith("payment/history/")) return payments(c, user, false);
        if (p.startsWith("payment/pending/list/")) return payments(c, user, true);
        if (p.startsWith("payment/scheduled/cancel/")) return cancelPayment(c, user);
        if (p.startsWith("payment/phonecodesend/")) return sendPaymentCode(user);
        if (p.startsWith("account/v2/account/card/lock/")) return cardLock(c, user);
        if (p.equals("card/replace")) return replaceCard(c, user);
        if (p.equals("card/imageupload")) return uploadCardImage(c, user);
        if (p.equals("card/standardimage")) return standardCardImage(c, user);
        if (p.startsWith("account/v1/account/card/tracking/")) {
            // a card issued but not yet activated is on its way; an active one has arrived
            JsonObject card = primaryCard(user);
            boolean mailed = card.get("Status").getAsInt() == 2;
            JsonObject out = new JsonObject();
            out.addProperty("cardidentifier", str(card, "CardReference"));
            out.addProperty("transitionstatus", mailed ? 2 : 3);
            out.addProperty("cardestimateddeliverydate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 7 * DAY)));
            return out;
        }
        if (p.equals("card/atmpin/set")) {
            String pin = decrypt(c, str(c.req, "ATMPin"));
            if (pin == null || !pin.matches("\\d{4}")) throw new Fail(INVALID_REQUEST, "The PIN must be 4 digits.");
            account(user, str(c.req, "AccountID"));
            primaryCard(user).addProperty("AtmPin", pin);
            return new JsonObject();
        }
        if (p.startsWith("budget/")) return budget(c, user, post);
        if (p.equals("notification/settings") || p.startsWith("notification/settings/")) return notificationSettings(c, user, post);
        if (p.equals("notification/markasread")) return markRead(c, user);
        if (p.equals("notification")) return notifications(c, user);
        if (p.equals("account/agreements")) return agreements(c, user, post);
        if (p.startsWith("payment/writtencheck/imageinquiry/")) return paperCheckImage(c, user);
        if (p.startsWith("payment/writtencheck/")) return writtenChecks(c, user, p.substring(21));
        if (p.equals("account/funding/checkaccept/update")) return checkHoldDecision(c, user);
        if (p.equals("account/funding/creditcard/deposit")) return cardDeposit(c, user);
        if (p.equals("account/v1/deposit/check")) return checkDeposit(c, user);
        if (p.equals("moneymovement/v1/ecash/barcode")) return eCashBarcode(c, user);
        if (p.startsWith("account/rewardinfo/")) return rewardInfo(c, user);
        if (p.equals("account/redeemreward")) return redeemReward(c, user);
        if (p.equals("account/partnerinducedsubscriptions/agreements")) return partnerRewards(c, user, post);
        if (p.equals("payment/claimallpendingp2ptransfer")) return claimPending(user);
        if (p.equals("address/update")) return updateAddress(c, user);
        if (p.equals("user/securityquestion/update")) return updateSecurityQuestion(c, user);
        if (p.equals("account/v2/account/checkisdaauser")) return daaUser(user);
        if (p.equals("account/v2/overdraft/upgradecapability")) return upgradeCapability(user);
        if (p.equals("account/v2/overdraft/convertprepaidtodda")) return upgradeToDda(user);
        if (p.equals("account/v2/document/getdocumentlist")) return taxForms(user);
        if (p.equals("account/v2/document/getdocument")) return taxForm(c, user);
        if (p.equals("account/v2/account/linkedaccounts")) return dependents(user);
        if (p.equals("account/v2/account/validatew9eligibility")) return w9Eligibility(user);
        if (p.equals("account/v2/account/ssnvalidationandsignw9")) return signW9(c, user);
        if (p.equals("account/v2/account/accountclosurestatus")) return closureStatus(user);
        if (p.equals("account/v2/account/disputelink")) return disputeLink(user);
        if (p.equals("auth/v1/useragents/tokens/accesstoken-single-sign-on")) return singleSignOnToken(user);
        if (p.equals("auth/v1/profile/referral/prefetch")) return referralContent(user);
        if (p.equals("account/v1/account/cases")) return supportCase(c, user);
        if (p.equals("account/v2/idverification/document") || p.equals("account/v1/account/document")) return idDocument(c, user);
        if (p.equals("moneymovement/v1/mrdc/check")) return post && c.method.equals("PUT") ? checkDepositDecision(c, user) : mrdcCheckDeposit(c, user);
        if (p.equals("moneymovement/v1/ach/eligibility")) return document(c);
        if (p.equals("moneymovement/v1/ach/transfer/details")) return achPullDetails();
        if (p.equals("moneymovement/v1/ach/schedule")) return addAchSchedule(c, user);
        if (p.equals("moneymovement/v1/ach/schedules")) return achSchedules(user);
        if (p.equals("moneymovement/v1/ach/schedules/cancel")) return cancelAchSchedule(c, user);
        if (p.equals("moneymovement/v1/ecash/retailers") || p.equals("card/standardimagelist") || p.equals("account/videos")
                || p.startsWith("account/banktransfer/externalaccount/limits/") || p.startsWith("notification/types/")) return document(c);
        if (p.startsWith("account/fee/")) return featureFee(c, user);
        if (p.startsWith("account/funding/initialdepositstate/")) return initialDeposit(c, user);
        if (p.startsWith("account/funding/checkaccept/imageinquiry/")) return depositImages(c, user);
        if (p.equals("account/virtualcard")) return virtualCard(c, user);
        if (p.equals("card/replacecardstatus")) return replacementReported(c, user);
        if (p.equals("card/customcardupgradeeligibility")) return customCardEligibility(user);
        if (p.equals("card/imagedownload")) return cardImage(c, user);
        if (p.equals("payment/holidaycalendar")) return holidays(c);
        if (p.startsWith("payment/scheduled/details/")) return paymentDetails(c, user);
        if (p.startsWith("payment/scheduled/update/")) return updatePayment(c, user);
        if (p.startsWith("notification/contacts/push/")) return pushToken(c, user);
        if (p.equals("notification/addcustomnotification")) return sendMail(c, user);
        if (p.equals("account/interstitial")) return interstitial(c, user, post);
        throw new Fail(INVALID_REQUEST, 404, "No such service: " + c.path);
    }

    // ---------------------------------------------------------------- support chat

    /** Messages left for the agents while none was online. */
    final List<String> agentMessages = new ArrayList<>();

    /**
     * The messaging service's token: a JWT whose grants.identity is the signed-in user (or, before
     * sign-in, the session), valid for an hour.
     */
    private JsonObject chatToken(Call c) {
        String identity = c.s != null && c.s.user != null ? c.s.user.get("username").getAsString()
                : "guest-" + (c.s != null ? c.s.token : c.msgId);
        JsonObject grants = new JsonObject();
        grants.addProperty("identity", identity);
        JsonObject claims = new JsonObject();
        claims.add("grants", grants);
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject out = new JsonObject();
        // Unlike an access token from the Twilio SDK, whose third part is an HMAC-SHA256 of the
        // first two made with the API key secret, this one ends in random bytes, and its claims
        // carry no issuer, subject or token id.
        out.addProperty("token", b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)));
        return out;
    }

    /** A new conversation; the messaging service opens it when the app first looks it up. */
    private JsonObject startConversation() {
        JsonObject out = new JsonObject();
        out.addProperty("conversationSid", "CH" + UUID.randomUUID().toString().replace("-", ""));
        return out;
    }

    private JsonObject endConversation(Call c) {
        String sid = str(c.req, "conversationSid");
        if (sid == null || sid.isEmpty()) throw new Fail(INVALID_REQUEST, "conversationSid is required");
        com.twilio.conversations.ConversationsService.delete(sid);
        JsonObject out = new JsonObject();
        out.addProperty("conversationSid", sid);
        return out;
    }

    private JsonObject leaveAgentMessage(Call c) {
        String message = str(c.req, "message");
        boolean ok = message != null && !message.trim().isEmpty();
        if (ok) agentMessages.add(message);
        JsonObject out = new JsonObject();
        out.addProperty("isSuccess", ok);
        return out;
    }

    // ---------------------------------------------------------------- card registration

    /** The card the last card check accepted; the sign-up that follows registers it. */
    private String signUpCard;

    /** The card check before sign-up: 16 digits that pass the Luhn check, and not expired. */
    private JsonObject validateCard(Call c) {
        String number = String.valueOf(str(c.req, "cardnumber")).replaceAll("\\D", "");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        if (number.length() != 16 || sum % 10 != 0) throw new Fail(10065, "The card number is not valid.");
        java.time.YearMonth now = java.time.YearMonth.now();
        int year = 2000 + Integer.parseInt(str(c.req, "expirationyear")), month = Integer.parseInt(str(c.req, "expirationmonth"));
        if (java.time.YearMonth.of(year, month).isBefore(now)) throw new Fail(10063, "The card has expired.");
        signUpCard = number;
        JsonObject out = new JsonObject();
        out.addProperty("accesstoken", UUID.randomUUID().toString());
        // the registration calls that follow carry this token as their bearer
        JsonObject registration = new JsonObject();
        registration.addProperty("card", number);
        registrations.put(out.get("accesstoken").getAsString(), registration);
        return out;
    }

    /** Signs up the checked card: one an account already holds is registered (4), else it needs registration (7). */
    private JsonObject signUp(Call c) {
        if (signUpCard == null) throw new Fail(INVALID_REQUEST, "No card was checked");
        boolean registered = false;
        for (JsonObject account : accounts.values()) {
            for (JsonElement card : account.has("cards") ? account.getAsJsonArray("cards") : new JsonArray()) {
                registered |= signUpCard.endsWith(str(card.getAsJsonObject(), "CardLastFour"));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("flowstatus", registered ? 4 : 7);
        out.addProperty("registrationtoken", UUID.randomUUID().toString());
        // a registered card whose account no user holds yet gets its online user (after the SSN/DOB check)
        String held = cardAccount(signUpCard);
        boolean hasUser = false;
        for (JsonObject u : users.values()) hasUser |= held != null && u.getAsJsonArray("accounts").contains(new com.google.gson.JsonPrimitive(held));
        out.addProperty("requiresusercreation", registered && !hasUser);
        // a new card the bank sent a returning customer: their identity is on file
        JsonObject prospect = registered ? null : prospect(signUpCard);
        out.addProperty("iswinback", prospect != null);
        if (prospect != null) out.add("prospecttrackerkey", prospect.get("ProspectTrackerKey"));
        JsonObject registration = registrations.get(bearer(c));
        if (registration != null) registration.add("registrationtoken", out.get("registrationtoken"));
        return out;
    }

    /** The returning customer the bank sent the card to, or null. */
    private JsonObject prospect(String card) {
        for (JsonObject p : prospects) if (card.endsWith(str(p, "CardLastFour"))) return p;
        return null;
    }

    /**
     * The returning customer's check: the sign-up's registration key and prospect, then the last four
     * of the SSN and the date of birth on file (else 10125); the token it gives registers the card.
     */
    private JsonObject validateProspect(Call c) {
        JsonObject registration = null;
        for (JsonObject r : registrations.values()) {
            if (r.has("registrationtoken") && r.get("registrationtoken").getAsString().equals(str(c.req, "registrationkey"))) registration = r;
        }
        JsonObject prospect = registration == null ? null : prospect(registration.get("card").getAsString());
        if (prospect == null || !str(prospect, "ProspectTrackerKey").equals(str(c.req, "prospecttrackerkey"))) {
            throw new Fail(INVALID_REQUEST, "The registration has expired. Please start again.");
        }
        JsonObject person = prospect.getAsJsonObject("person");
        String last4 = String.valueOf(str(c.req, "ssnlast4"));
        if (!last4.matches("\\d{4}") || !str(person, "ssn").endsWith(last4) || !str(person, "dob").equals(str(c.req, "birthdate"))) {
            throw new Fail(10125, "The SSN or date of birth does not match our records.");
        }
        registration.add("prospect", person.deepCopy());
        String token = UUID.randomUUID().toString();
        registrations.put(token, registration);
        JsonObject out = new JsonObject();
        out.addProperty("accesstoken", token);
        return out;
    }

    /** Registers the checked card to the returning customer on file, with the new PIN and the agreements. */
    private JsonObject registerProspect(Call c) {
        JsonObject registration = registration(c);
        if (!registration.has("prospect")) throw new Fail(INVALID_REQUEST, "The SSN and date of birth were not checked.");
        JsonObject r = registration.getAsJsonObject("prospect").deepCopy();
        r.add("registrationtoken", registration.get("registrationtoken"));
        if (c.req.has("atmpin")) r.add("atmpin", c.req.get("atmpin"));
        if (c.req.has("eca")) r.add("eca", c.req.get("eca"));
        c.req = r;
        return registerCard(c);
    }

    /**
     * The ID photos of a registration: both sides must be JPEG images (else 40040); the stand-in
     * reads no text from them, so the answer carries no personal data and the form stays as typed.
     */
    private JsonObject submitIdScan(Call c) {
        JsonObject registration = registration(c);
        if (!String.valueOf(str(c.req, "registrationkey")).equals(str(registration, "registrationtoken"))) {
            throw new Fail(INVALID_REQUEST, "The registration has expired. Please start again.");
        }
        for (String side : new String[] {"imagefront", "imageback"}) {
            if (picture(str(c.req, side)) == null) {
                throw new Fail(40040, "Please take a clear photo of both sides of your ID.");
            }
        }
        registration.addProperty("idScanned", true);
        return new JsonObject();
    }

    /** A new user's sign-in name: refused when a user already has it. */
    private JsonObject validateUser(Call c) {
        String name = str(c.req, "username");
        if (name == null || users.containsKey(name.trim().toLowerCase(Locale.US))) {
            throw new Fail(INVALID_REQUEST, "That user ID is already taken.");
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- registration after the form

    /** Registrations in progress, under the bearer token their calls carry (card check, then sign-up). */
    private final Map<String, JsonObject> registrations = new HashMap<>();
    /** The last text message sent to each phone number (the codes the registration texts). */
    private final Map<String, String> texts = new HashMap<>();
    /** The monthly fee of a newly registered card. */
    private static final String NEW_CARD_MONTHLY_FEE = "5.94";
    private static final Set<String> STATES = new HashSet<>(java.util.Arrays.asList(("AL AK AZ AR CA CO CT DE DC FL GA HI ID IL IN IA KS KY LA"
            + " ME MD MA MI MN MS MO MT NE NV NH NJ NM NY NC ND OH OK OR PA RI SC SD TN TX UT VT VA WA WV WI WY").split(" ")));

    /** The last text message the server sent to the phone number (10 digits), or null. */
    public synchronized String lastTextTo(String phone) {
        return texts.get(phone);
    }

    private static String bearer(Call c) {
        String auth = c.h.getOrDefault("authorization", "");
        return auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    private JsonObject registration(Call c) {
        JsonObject registration = registrations.get(bearer(c));
        if (registration == null) throw new Fail(UNAUTHORIZED, 401, "No registration is in progress.");
        return registration;
    }

    /** The account that holds the card (by its last four digits), or null. */
    private String cardAccount(String card) {
        for (JsonObject account : accounts.values()) {
            for (JsonElement e : account.has("cards") ? account.getAsJsonArray("cards") : new JsonArray()) {
                if (card.endsWith(str(e.getAsJsonObject(), "CardLastFour"))) return account.get("AccountId").getAsString();
            }
        }
        return null;
    }

    /**
     * The owner check of a registered card: the last four of the SSN (else 10066) and the date of
     * birth (else 10067) must be the account owner's; the token it gives creates the user.
     */
    private JsonObject validateSsnDob(Call c) {
        JsonObject registration = registration(c);
        String accountId = cardAccount(registration.get("card").getAsString());
        JsonObject owner = accountId == null ? null : accounts.get(accountId).getAsJsonObject("owner");
        if (owner == null) throw new Fail(INVALID_REQUEST, "The card has no owner on file.");
        String last4 = String.valueOf(str(c.req, "ssnlast4"));
        if (!last4.matches("\\d{4}") || !str(owner, "ssn").endsWith(last4)) throw new Fail(10066, "The SSN does not match.");
        if (!str(owner, "dob").equals(str(c.req, "birthdate"))) throw new Fail(10067, "The date of birth does not match.");
        registration.addProperty("account", accountId);
        registration.add("person", owner.deepCopy());
        String token = UUID.randomUUID().toString();
        registrations.put(token, registration);
        JsonObject out = new JsonObject();
        out.addProperty("accesstoken", token);
        return out;
    }

    /** The agreements a new card holder accepts on the registration form, each with a page to read. */
    private JsonObject registrationAgreements(Call c) {
        registration(c);
        JsonArray list = new JsonArray();
        String[][] agreements = {{"1", "E-Sign Agreement"}, {"6", "Deposit Account Agreement"}, {"2", "Privacy Policy"}};
        for (String[] agreement : agreements) {
            JsonObject a = new JsonObject();
            a.addProperty("agreementtype", Integer.parseInt(agreement[0]));
            a.addProperty("name", agreement[1]);
            a.addProperty("url", baseUrl + "legal/agreement-" + agreement[0] + ".html");
            list.add(a);
        }
        JsonObject out = new JsonObject();
        out.add("agreements", list);
        return out;
    }

    /**
     * Checks an address has a number and street, a city, a state and a 5-digit ZIP (else 40036), and
     * gives it back in postal form: upper case, single spaces, street words shortened. An address
     * already in that form (but for case) is accepted as entered (0), else it comes back updated (2).
     */
    private JsonObject verifyAddress(Call c) {
        registration(c);
        String line1 = postal(str(c.req, "addresslineone")), line2 = postal(str(c.req, "addresslinetwo"));
        String city = postal(str(c.req, "city")), state = postal(str(c.req, "state")), zip = String.valueOf(str(c.req, "zip")).trim();
        if (!line1.matches("\\d+[A-Z]? +\\S.*") || city.isEmpty() || !STATES.contains(state) || !zip.matches("\\d{5}(-?\\d{4})?")) {
            throw new Fail(40036, "We couldn't find this address. Please check it and try again.");
        }
        String street = line1;
        String[][] words = {{"STREET", "ST"}, {"AVENUE", "AVE"}, {"ROAD", "RD"}, {"DRIVE", "DR"}, {"BOULEVARD", "BLVD"}, {"LANE", "LN"}};
        for (String[] w : words) street = street.replaceAll("\\b" + w[0] + "\\b", w[1]);
        JsonObject address = new JsonObject();
        address.addProperty("addresslineone", street);
        address.addProperty("addresslinetwo", line2);
        address.addProperty("city", city);
        address.addProperty("state", state);
        address.addProperty("zip", zip.substring(0, 5));
        JsonObject fields = new JsonObject();
        fields.addProperty("countrycode", "US");
        fields.add("address", address);
        JsonObject out = new JsonObject();
        out.addProperty("isvalidaddress", true);
        out.addProperty("responsecode", street.equals(line1) && zip.length() == 5 ? 0 : 2);
        out.add("address", one(fields));
        return out;
    }

    private static String postal(String value) {
        return value == null ? "" : value.trim().replaceAll("\\s+", " ").replace(".", "").toUpperCase(Locale.US);
    }

    /** Keeps the form's answers before the mobile number is verified. */
    private JsonObject saveRegistrationForm(Call c) {
        registration(c).add("form", c.req.deepCopy());
        return new JsonObject();
    }

    /** Texts a new six-digit code to a mobile number of 10 digits (else 40018). */
    private JsonObject sendRegistrationCode(Call c) {
        JsonObject registration = registration(c);
        String phone = String.valueOf(str(c.req, "mobilephone")).replaceAll("\\D", "");
        if (!phone.matches("[2-9]\\d{9}")) throw new Fail(40018, "The mobile number is not valid.");
        String code = String.format(Locale.US, "%06d", new java.security.SecureRandom().nextInt(1000000));
        registration.addProperty("phone", phone);
        registration.addProperty("code", code);
        texts.put(phone, "Your verification code is " + code);
        return new JsonObject();
    }

    private JsonObject verifyRegistrationCode(Call c) {
        JsonObject registration = registration(c);
        if (!registration.has("code") || !registration.get("code").getAsString().equals(str(c.req, "mfacode"))) {
            throw new Fail(WRONG_CODE, "The code you entered is incorrect.");
        }
        registration.remove("code");
        registration.addProperty("phoneVerified", true);
        return new JsonObject();
    }

    /**
     * Registers the checked card to the person on the form: each field is checked (the codes the
     * app tells apart), then the card gets a new account, tied to the user created for it.
     */
    private JsonObject registerCard(Call c) {
        JsonObject registration = registration(c);
        JsonObject r = c.req;
        if (!String.valueOf(str(r, "registrationtoken")).equals(str(registration, "registrationtoken"))) {
            throw new Fail(INVALID_REQUEST, "The registration has expired. Please start again.");
        }
        Date born = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            format.setLenient(false);
            born = str(r, "dob") == null ? null : format.parse(str(r, "dob"));
        } catch (ParseException e) {
            // not a date: refused below
        }
        java.util.Calendar adult = java.util.Calendar.getInstance();
        adult.add(java.util.Calendar.YEAR, -18);
        JsonObject address = r.getAsJsonObject("address");
        if (str(r, "firstname") == null || str(r, "firstname").trim().length() < 2) throw new Fail(40001, "First name is too short.");
        if (str(r, "lastname") == null || str(r, "lastname").trim().length() < 2) throw new Fail(40002, "Last name is too short.");
        if (postal(str(address, "addresslineone")).length() < 3) throw new Fail(40003, "The street address is not valid.");
        if (born == null || born.after(adult.getTime())) throw new Fail(40004, "The date of birth is not valid.");
        if (!String.valueOf(str(r, "atmpin")).matches("\\d{4}")) throw new Fail(40005, "Choose a 4-digit PIN.");
        if (!isEmail(str(r, "email"))) throw new Fail(40012, "The e-mail address is not valid.");
        if (!String.valueOf(str(r, "ssn")).replaceAll("\\D", "").matches("\\d{9}")) throw new Fail(40016, "The SSN is not valid.");
        if (!r.has("eca") || !r.get("eca").getAsBoolean()) throw new Fail(40030, "Please accept the agreements.");
        // the identity check: declined (8), or questions first (6, answered by register/oow)
        JsonObject check = registration.has("identityChecked") ? null : identityCheck(str(r, "ssn"));
        if (check != null) {
            JsonObject out = new JsonObject();
            boolean quiz = "quiz".equals(str(check, "result"));
            out.addProperty("registrationstatus", quiz ? 6 : 8);
            if (quiz) {
                registration.add("form", r.deepCopy());
                registration.add("quiz", check.get("ssn"));
                out.add("oowquiz", quiz(check));
            }
            return out;
        }

        String card = registration.get("card").getAsString();
        String accountId = String.valueOf(ids.incrementAndGet() * 1000 + 1);
        JsonObject account = new JsonObject();
        account.addProperty("AccountId", accountId);
        account.addProperty("AccountName", "Prepaid Card");
        account.addProperty("AccountType", 1);
        account.addProperty("ProductType", 0);
        account.addProperty("Balance", "0.00");
        account.addProperty("MonthlyFee", NEW_CARD_MONTHLY_FEE);
        JsonObject cardFields = new JsonObject();
        cardFields.addProperty("CardKey", "C-" + accountId);
        cardFields.addProperty("CardReference", "CR-" + accountId);
        cardFields.addProperty("CardLastFour", card.substring(card.length() - 4));
        cardFields.addProperty("Status", 1);
        cardFields.addProperty("Type", 2);
        cardFields.addProperty("ImageType", 1);
        cardFields.addProperty("LockCardStatus", 2);
        account.add("cards", one(cardFields));
        accounts.put(accountId, account);
        history.put(accountId, new ArrayList<>());
        registration.addProperty("account", accountId);
        registration.add("person", r.deepCopy());
        if (registration.has("user")) holdAccount(registration);

        String token = UUID.randomUUID().toString();
        registrations.put(token, registration);
        JsonObject out = new JsonObject();
        out.addProperty("registrationstatus", 1);
        out.addProperty("preloginacctauthtoken", token);
        out.addProperty("emailaddress", str(r, "email"));
        out.addProperty("accounttoken", accountId);
        return out;
    }

    /**
     * Creates the registration's user (a taken user ID is refused with 50021); the same ID and
     * password again, once the card is registered, confirm that user.
     */
    private JsonObject createUser(Call c) {
        JsonObject registration = registration(c);
        String name = str(c.req, "username"), password = str(c.req, "password");
        if (name == null || password == null || name.trim().isEmpty()) throw new Fail(INVALID_REQUEST, "Enter a user ID and password.");
        String key = name.trim().toLowerCase(Locale.US);
        JsonObject user = users.get(key);
        if (user != null && !(key.equals(str(registration, "user")) && password.equals(str(user, "password")))) {
            throw new Fail(50021, "That user ID is already taken.");
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("username", name.trim());
            user.addProperty("password", password);
            user.addProperty("challenge", false);
            user.addProperty("attempts", 3);
            user.addProperty("profileKey", UUID.randomUUID().toString());
            user.add("answers", new JsonObject());
            user.add("accounts", new JsonArray());
            user.add("payees", new JsonArray());
            user.add("externalAccounts", new JsonArray());
            users.put(key, user);
            registration.addProperty("user", key);
        }
        if (registration.has("account")) holdAccount(registration);
        JsonObject out = new JsonObject();
        out.addProperty("createuserstatus", 1);
        out.addProperty("accesstoken", UUID.randomUUID().toString());
        return out;
    }

    /** The registration's user holds the registered card's account, under the name on the form. */
    private void holdAccount(JsonObject registration) {
        JsonObject user = users.get(registration.get("user").getAsString());
        JsonArray held = user.getAsJsonArray("accounts");
        if (!held.contains(registration.get("account"))) held.add(registration.get("account"));
        JsonObject person = registration.getAsJsonObject("person");
        user.addProperty("firstName", str(person, "firstname"));
        user.addProperty("lastName", str(person, "lastname"));
        user.addProperty("email", str(person, "email"));
        if (str(person, "cellphone") != null) user.addProperty("phone", str(person, "cellphone"));
    }

    /** The new card's balance and monthly fee, due a month from today. */
    private JsonObject registrationSummary(Call c) {
        JsonObject registration = registration(c);
        if (!registration.has("account")) throw new Fail(INVALID_REQUEST, "The card is not registered.");
        JsonObject account = accounts.get(registration.get("account").getAsString());
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.add(java.util.Calendar.MONTH, 1);
        JsonObject out = new JsonObject();
        out.addProperty("availablebalance", account.get("Balance").getAsString());
        out.addProperty("monthlyfee", account.get("MonthlyFee").getAsString());
        out.addProperty("cardtype", 5);
        SimpleDateFormat pacific = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        pacific.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        out.addProperty("nextmonthlyfeedate", pacific.format(due.getTime()));
        return out;
    }

    // ---------------------------------------------------------------- sessions and sign-in

    private Session session(Map<String, String> h) {
        Session s = sessions.get(h.getOrDefault("x-gdc-sessiontoken", ""));
        String auth = h.getOrDefault("authorization", "");
        if (s == null && auth.startsWith("Bearer ")) {
            s = sessions.get(auth.substring(7));
        }
        return s;
    }

    private JsonObject user(Call c) {
        if (c.s == null || !c.s.loggedIn) {
            throw new Fail(c.rest ? SESSION_EXPIRED : UNAUTHORIZED, 401, "Your session has expired. Please sign in again.");
        }
        return c.s.user;
    }

    private JsonObject newSession() {
        Session s = new Session();
        sessions.put(s.token, s);
        JsonObject fields = new JsonObject();
        fields.addProperty("SessionToken", s.token);
        fields.addProperty("SessionCipher", s.cipher);
        fields.addProperty("MaintenanceFlags", 0);
        JsonObject out = new JsonObject();
        out.add("SessionObject", fields);
        out.add("SessionFeatures", new JsonObject());
        return out;
    }

    private JsonObject deviceToken() {
        String token = UUID.randomUUID().toString();
        deviceTokens.add(token);
        JsonObject out = new JsonObject();
        out.addProperty("devicetoken", token);
        return out;
    }

    /**
     * Opens a session for the gateway sign-in. A device token the server never issued is refused
     * with 401, which makes the app fetch a new one; a request without one (reCAPTCHA flows) passes.
     */
    private JsonObject requestToken(Call c) {
        String auth = c.h.getOrDefault("authorization", "");
        if (!auth.isEmpty() && !auth.startsWith("Bearer ") && !deviceTokens.contains(auth)) {
            throw new Fail(UNAUTHORIZED, 401, "Unknown device token");
        }
        JsonObject session = newSession();
        JsonObject flex = session.deepCopy();
        JsonObject ok = new JsonObject();
        ok.addProperty("Code", 0);
        flex.add("Response", ok);
        String requestToken = UUID.randomUUID().toString();
        sessions.put(requestToken, sessions.get(session.getAsJsonObject("SessionObject").get("SessionToken").getAsString()));
        JsonObject out = new JsonObject();
        out.addProperty("requesttoken", requestToken);
        out.addProperty("authproviderinfo", flex.toString());
        return out;
    }

    private JsonObject login(Call c, String encUser, String encPassword, boolean gateway) {
        // Without a session the client encrypts with the empty key; the sign-in then opens one.
        String name = decrypt(c, encUser);
        String password = decrypt(c, encPassword);
        if (c.s == null) {
            c.s = new Session();
            sessions.put(c.s.token, c.s);
        }
        JsonObject user = name == null ? null : users.get(name.trim().toLowerCase(Locale.US));
        if (user != null && user.get("attempts").getAsInt() <= 0) {
            throw new Fail(USER_LOCKED, "Your account is locked. Please call customer care.");
        }
        if (user == null || !user.get("password").getAsString().equals(password)) {
            throw new Fail(BAD_CREDENTIALS, "The user ID or password you entered is incorrect.");
        }
        boolean challenge = user.get("challenge").getAsBoolean();
        c.s.user = user;
        c.s.loggedIn = !challenge;
        c.s.accessToken = UUID.randomUUID().toString();
        sessions.put(c.s.accessToken, c.s);

        JsonObject login = loginBase(user);
        // a password the bank reset must be changed before anything else
        login.addProperty("IsPasswordReset", user.has("passwordReset") && user.get("passwordReset").getAsBoolean());
        // a signed-in user whose mobile number is not verified yet is asked to verify it (2)
        login.addProperty("DerivedFlow", challenge ? 0 : str(user, "phone") != null && !verified(user, "phoneVerified") ? 2 : 1);
        // a user the bank holds an SSN for checks the identity (8) instead of a code or question
        int level = !challenge ? 1 : user.has("last4ssn") ? 8 : 2;
        login.addProperty("authenticationlevel", level);
        login.addProperty("MaskedEmail", mask(user.get("email").getAsString()));
        if (str(user, "phone") != null) login.addProperty("MaskedPhone", mask(user.get("phone").getAsString()));
        JsonArray asked = new JsonArray();
        if (challenge) {
            for (JsonElement q : questions) {
                JsonObject question = q.getAsJsonObject();
                if (user.getAsJsonObject("answers").has(question.get("QuestionID").getAsString())) {
                    JsonObject ch = new JsonObject();
                    ch.addProperty("Challenge", question.get("Question").getAsString());
                    ch.addProperty("ChallengeID", question.get("QuestionID").getAsInt());
                    asked.add(ch);
                    break;
                }
            }
        }
        login.add("SecurityQuestions", asked);
        if (!gateway) {
            return login;
        }
        return gatewayLogin(c, user, login, level);
    }

    private JsonObject gatewayLogin(Call c, JsonObject user, JsonObject flex, int level) {
        JsonObject ok = new JsonObject();
        ok.addProperty("Code", 0);
        ok.addProperty("Detail", "Success");
        flex.add("Response", ok);
        JsonObject out = new JsonObject();
        out.addProperty("accesstoken", c.s.accessToken);
        out.addProperty("clientToken", user.get("profileKey").getAsString());
        out.addProperty("userId", user.get("username").getAsString());
        out.addProperty("sessionToken", c.s.token);
        out.addProperty("rememberMe", 0);
        out.addProperty("isPasswordReset", 0);
        out.addProperty("authenticationlevel", level);
        out.addProperty("authproviderinfo", flex.toString());
        return out;
    }

    private JsonObject loginBase(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("ClientToken", user.get("profileKey").getAsString());
        out.addProperty("ConsumerProfileKey", user.get("profileKey").getAsString());
        JsonArray ids = user.getAsJsonArray("accounts");
        out.addProperty("PrimaryAccountID", ids.get(0).getAsString());
        out.add("AllAccountIDs", ids.deepCopy());
        return out;
    }

    /** Checks a security answer; each wrong answer costs an attempt, none left locks the user. */
    private JsonObject validate(Call c, String questionId, String encAnswer, boolean gateway) {
        if (c.s == null || c.s.user == null) {
            throw new Fail(gateway ? UNAUTHORIZED : SESSION_EXPIRED, 401, "No sign-in in progress");
        }
        JsonObject user = c.s.user;
        int attempts = user.get("attempts").getAsInt();
        if (attempts <= 0) {
            throw new Fail(USER_LOCKED, "Your account is locked. Please call customer care.");
        }
        String answer = decrypt(c, encAnswer);
        JsonElement expected = questionId == null ? null : user.getAsJsonObject("answers").get(questionId);
        if (expected == null || answer == null || !expected.getAsString().equalsIgnoreCase(answer.trim())) {
            user.addProperty("attempts", attempts - 1);
            throw new Fail(WRONG_ANSWER, "The answer you entered is incorrect.").with("AvailableSecurityAnswerAttempts", attempts - 1);
        }
        user.addProperty("attempts", 3);
        c.s.loggedIn = true;
        JsonObject out = loginBase(user);
        out.addProperty("IsPasswordReset", false);
        out.addProperty("AvailableSecurityAnswerAttempts", 3);
        if (!gateway) {
            return out;
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("Code", 0);
        out.add("Response", ok);
        JsonObject wrap = new JsonObject();
        wrap.addProperty("accesstoken", c.s.accessToken);
        wrap.addProperty("authproviderinfo", out.toString());
        return wrap;
    }

    /** "Sends" the one-time code: the stand-in's code is the user's otp from the seed file. */
    private JsonObject sendCode(Call c) {
        if (c.s == null || c.s.user == null) {
            throw new Fail(UNAUTHORIZED, 401, "No sign-in in progress");
        }
        c.s.codeSent = true;
        c.s.codeTo = str(c.req, "phonenumber") != null ? "Phone" : str(c.req, "verificationType");
        return new JsonObject();
    }

    private JsonObject verifyCode(Call c, String code, boolean withLoginData) {
        if (c.s == null || c.s.user == null || !c.s.codeSent) {
            throw new Fail(UNAUTHORIZED, 401, "No code was sent");
        }
        if (code == null || !code.equals(str(c.s.user, "otp"))) {
            // the sign-in's gateway answers its own code (10033) for a wrong code, at the challenge and the verify-mobile step
            throw new Fail(10033, "The code you entered is incorrect.");
        }
        c.s.loggedIn = true;
        // the code reached the phone (or e-mail) it was sent to: that contact is verified
        c.s.user.addProperty(c.s.codeTo == null || c.s.codeTo.equals("Phone") ? "phoneVerified" : "emailVerified", true);
        JsonObject out = new JsonObject();
        out.addProperty("accesstoken", c.s.accessToken);
        if (withLoginData) {
            JsonObject flex = loginBase(c.s.user);
            flex.addProperty("IsPasswordReset", false);
            JsonObject ok = new JsonObject();
            ok.addProperty("Code", 0);
            flex.add("Response", ok);
            out.addProperty("authproviderinfo", flex.toString());
        }
        return out;
    }

    /** The identity check a sign-in asks for: the last four of the SSN (10294) and the card's CVV (10295); a card to activate first answers 10298. */
    private JsonObject verifyIdentity(Call c) {
        if (c.s == null || c.s.user == null || !c.s.user.has("last4ssn")) {
            throw new Fail(UNAUTHORIZED, 401, "No identity check is pending");
        }
        if (!str(c.s.user, "last4ssn").equals(str(c.req, "last4ssn"))) throw new Fail(10294, "The SSN does not match.");
        if (!str(c.s.user, "cvv").equals(str(c.req, "cvv"))) throw new Fail(10295, "The CVV does not match.");
        // a card issued and not active yet (a replacement) is to be activated first
        if (primaryCard(c.s.user).get("Status").getAsInt() == 2) throw new Fail(10298, "The card is not activated yet.");
        c.s.loggedIn = true;
        return new JsonObject();
    }

    private JsonObject updatePassword(Call c, JsonObject user) {
        String password = decrypt(c, str(c.req, "NewPassword"));
        if (password == null || password.length() < 8) {
            throw new Fail(INVALID_REQUEST, "The new password does not meet the requirements.");
        }
        user.addProperty("password", password);
        user.remove("passwordReset");
        return new JsonObject();
    }

    /** The signed-in user confirms the password before a change to the profile. */
    private JsonObject verifyPassword(Call c, JsonObject user) {
        String password = decrypt(c, str(c.req, "Password"));
        if (password == null || !password.equals(user.get("password").getAsString())) {
            throw new Fail(WRONG_PASSWORD, "The password you entered is incorrect.");
        }
        return new JsonObject();
    }

    /** "Sends" the code that confirms a new e-mail or phone: the user's one-time code. */
    private JsonObject sendContactCode(JsonObject user) {
        user.addProperty("contactCode", user.get("otp").getAsString());
        return new JsonObject();
    }

    private JsonObject checkContactCode(Call c, JsonObject user) {
        String code = decrypt(c, str(c.req, "EmailCode"));
        boolean email = code != null && !code.isEmpty();
        if (!email) code = decrypt(c, str(c.req, "PhoneCode"));
        if (!user.has("contactCode") || code == null || !code.equals(user.get("contactCode").getAsString())) {
            throw new Fail(WRONG_CODE, "The code you entered is incorrect.");
        }
        user.remove("contactCode");
        user.addProperty(email ? "emailVerified" : "phoneVerified", true);
        JsonObject out = new JsonObject();
        out.addProperty(email ? "IsEmailCodeVerified" : "IsPhoneCodeVerified", true);
        return out;
    }

    /** Sets the profile's e-mail (the user ID field carries it) or phone, after checking its form. */
    private JsonObject updateContact(Call c, JsonObject user, String key, String field, String form) {
        String value = decrypt(c, str(c.req, field));
        value = value == null ? null : value.trim().replaceAll(key.equals("phone") ? "[^0-9]" : "\\s", "");
        if (value == null || !value.matches(form)) {
            throw new Fail(INVALID_REQUEST, key.equals("phone") ? "Enter a 10-digit phone number." : "Enter a valid e-mail address.");
        }
        user.addProperty(key, value);
        return new JsonObject();
    }

    private JsonObject securityQuestions() {
        JsonObject out = new JsonObject();
        out.add("SecurityQuestions", questions.deepCopy());
        return out;
    }

    private JsonObject profile(JsonObject user) {
        JsonObject out = loginBase(user);
        out.addProperty("FirstName", user.get("firstName").getAsString());
        out.addProperty("LastName", user.get("lastName").getAsString());
        JsonObject email = new JsonObject();
        email.addProperty("EmailAddress", user.get("email").getAsString());
        email.addProperty("IsPrimary", true);
        email.addProperty("IsVerified", verified(user, "emailVerified"));
        out.add("EmailList", one(email));
        // the mobile phone (type 3, cell), which a user may not have given
        JsonArray phones = new JsonArray();
        if (str(user, "phone") != null) {
            JsonObject phone = new JsonObject();
            phone.addProperty("PhoneNumber", user.get("phone").getAsString());
            phone.addProperty("IsPrimary", true);
            phone.addProperty("IsVerified", verified(user, "phoneVerified"));
            phone.addProperty("Type", 3);
            phones.add(phone);
        }
        out.add("PhoneList", phones);
        // the residential (type 2) mailing (usage 1) address
        JsonArray addresses = new JsonArray();
        JsonObject home = user.getAsJsonObject("address");
        if (home != null) {
            JsonObject address = home.deepCopy();
            address.addProperty("Id", "AD-" + user.get("profileKey").getAsString().substring(0, 8));
            address.addProperty("Type", 2);
            address.addProperty("Usage", 1);
            address.addProperty("IsPrimary", true);
            address.addProperty("Country", "USA");
            addresses.add(address);
        }
        out.add("AddressList", addresses);
        JsonArray asked = new JsonArray();
        for (JsonElement q : questions) {
            if (user.getAsJsonObject("answers").has(q.getAsJsonObject().get("QuestionID").getAsString())) {
                asked.add(q.deepCopy());
            }
        }
        out.add("SecurityQuestions", asked);
        return out;
    }

    // ---------------------------------------------------------------- accounts and transactions

    private JsonObject account(JsonObject user, String id) {
        JsonArray own = user.getAsJsonArray("accounts");
        if (id == null || id.isEmpty() || id.equals("0")) {
            id = own.get(0).getAsString();
        }
        for (JsonElement e : own) {
            if (e.getAsString().equals(id)) {
                return accounts.get(id);
            }
        }
        throw new Fail(INVALID_REQUEST, "The account was not found.");
    }

    private JsonObject summary(Call c, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("accounts")) {
            list.add(accountFields(accounts.get(id.getAsString()), user));
        }
        JsonObject out = new JsonObject();
        out.add("Accounts", list);
        return out;
    }

    /** The account's own vault state where the seed gives one (a card account that can upgrade: 3), else 4 for a vault account and 0 for the others. */
    private static int vaultStatus(JsonObject a) {
        return a.has("VaultStatus") ? a.get("VaultStatus").getAsInt() : a.get("AccountType").getAsInt() == 2 ? 4 : 0;
    }

    private JsonObject accountFields(JsonObject a, JsonObject user) {
        long now = System.currentTimeMillis();
        String id = a.get("AccountId").getAsString();
        BigDecimal available = money(a.get("Balance"));
        BigDecimal posted = available, pendingDeposits = BigDecimal.ZERO;
        for (JsonObject t : history.get(id)) {
            if (t.get("_pending").getAsBoolean()) {
                BigDecimal amount = money(t.get("Amount"));
                if (t.get("IsCredit").getAsBoolean()) {
                    pendingDeposits = pendingDeposits.add(amount);
                } else {
                    posted = posted.add(amount);
                }
            }
        }
        JsonObject out = new JsonObject();
        for (String k : new String[]{"AccountId", "AccountName", "AccountType", "ProductType"}) {
            out.add(k, a.get(k));
        }
        out.addProperty("ProductId", "P" + a.get("AccountType").getAsInt());
        JsonObject balances = new JsonObject();
        balances.add("AvailableBalance", balance(available, now));
        balances.add("PostedBalance", balance(posted, now));
        balances.add("AdjustedBalance", balance(available, now));
        out.add("Balances", balances);
        out.addProperty("TotalPendingDeposits", fmt(pendingDeposits));
        out.addProperty("SevenDayBudgetSummary", fmt(BigDecimal.ZERO));
        JsonObject status = new JsonObject();
        status.addProperty("CardAccountStatus", 1);
        status.addProperty("CardAccountStatusReason", 0);
        out.add("Status", status);
        out.addProperty("FundingStatus", 4);
        out.addProperty("VaultStatus", vaultStatus(a));
        out.add("OpenedDate", date(now - 400 * DAY));
        out.add("BillCycleStartDate", date(now - 10 * DAY));
        out.add("BillCycleEndDate", date(now + 20 * DAY));
        out.add("TotalFeesDetails", feesPaid(id, now));
        out.add("Card", a.getAsJsonArray("cards").deepCopy());
        JsonArray features = new JsonArray();
        if (a.has("features")) {
            // the seed names the features the account has; each is allowed, but for one that needs
            // the owner's phone or e-mail verified first (a condition each until then), and a
            // feature may carry its fee
            for (JsonElement f : a.getAsJsonArray("features")) {
                JsonObject given = f.isJsonObject() ? f.getAsJsonObject() : new JsonObject();
                JsonObject feature = new JsonObject();
                feature.add("Identifier", f.isJsonObject() ? given.get("Identifier") : f);
                JsonArray conditions = new JsonArray();
                for (JsonElement needed : given.has("needsVerified") ? given.getAsJsonArray("needsVerified") : new JsonArray()) {
                    boolean phone = needed.getAsString().equals("phone");
                    if (user != null && !verified(user, phone ? "phoneVerified" : "emailVerified")) {
                        JsonObject condition = new JsonObject();
                        condition.addProperty("Code", phone ? 17 : 19);
                        condition.addProperty("Description", phone ? "Verify your mobile number" : "Verify your e-mail address");
                        conditions.add(condition);
                    }
                }
                feature.addProperty("IsAllowed", conditions.size() == 0);
                if (conditions.size() > 0) feature.add("AllowConditions", conditions);
                if (given.has("Fee")) {
                    JsonObject fee = new JsonObject();
                    fee.add("Identifier", feature.get("Identifier"));
                    fee.add("Name", feature.get("Identifier"));
                    fee.addProperty("FlatFee", fmt(money(given.get("Fee"))));
                    feature.add("Fees", one(fee));
                }
                features.add(feature);
            }
        }
        // a card issued but not activated yet is to be activated, and the dashboard asks for it
        boolean toActivate = false;
        for (JsonElement card : a.getAsJsonArray("cards")) toActivate |= card.getAsJsonObject().get("Status").getAsInt() == 2;
        if (toActivate) {
            JsonObject activate = new JsonObject();
            activate.addProperty("Identifier", "Card.Activate");
            activate.addProperty("IsAllowed", true);
            features.add(activate);
        }
        out.add("Features", features);
        out.add("Capabilities", new JsonArray());
        out.addProperty("HasPartnerInducedSubscription", a.has("partnerSubscription") && a.get("partnerSubscription").getAsBoolean());
        out.addProperty("PersoCardActivationPopFlag", toActivate);
        out.addProperty("DependentAccountCount", user != null && user.has("dependents") ? user.getAsJsonArray("dependents").size() : 0);
        return out;
    }

    /** The fees (posted "Fee" debits) paid in the last calendar month and since the year began. */
    private JsonObject feesPaid(String accountId, long now) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH), 1, 0, 0, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        long monthStart = cal.getTimeInMillis();
        cal.add(java.util.Calendar.MONTH, -1);
        long priorStart = cal.getTimeInMillis();
        cal.setTimeInMillis(monthStart);
        cal.set(java.util.Calendar.MONTH, java.util.Calendar.JANUARY);
        long yearStart = cal.getTimeInMillis();
        BigDecimal prior = BigDecimal.ZERO, year = BigDecimal.ZERO;
        for (JsonObject t : history.get(accountId)) {
            long at = t.get("_t").getAsLong();
            if (t.get("_pending").getAsBoolean() || t.get("IsCredit").getAsBoolean() || !"Fee".equals(str(t, "_kind"))) continue;
            if (at >= priorStart && at < monthStart) prior = prior.add(money(t.get("Amount")));
            if (at >= yearStart && at <= now) year = year.add(money(t.get("Amount")));
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JsonObject out = new JsonObject();
        out.add("PriorMonth", fees(prior, day.format(new Date(priorStart)), day.format(new Date(monthStart - 1))));
        out.add("YearToDate", fees(year, day.format(new Date(yearStart)), day.format(new Date(now))));
        return out;
    }

    private static JsonObject fees(BigDecimal amount, String start, String end) {
        JsonObject out = new JsonObject();
        out.addProperty("Amount", fmt(amount));
        out.addProperty("StartDate", start);
        out.addProperty("EndDate", end);
        return out;
    }

    /**
     * Mobile check deposit: a user with an e-mail and a phone on file is eligible (9), else the
     * prerequisites are not met (1).
     */
    private JsonObject mrdcEligibility(JsonObject user) {
        boolean met = str(user, "email") != null && str(user, "phone") != null;
        // a member the bank asks for an ID verifies it first (2: ID not verified)
        boolean idMissing = user.has("idVerified") && !user.get("idVerified").getAsBoolean();
        JsonObject out = new JsonObject();
        out.addProperty("eligibilitystatus", !met ? 1 : idMissing ? 2 : 9);
        return out;
    }

    /** Direct deposits (in dollars) of the last 35 days that qualify for overdraft protection, and its cushion. */
    private static final BigDecimal OVERDRAFT_DEPOSITS = new BigDecimal("500.00");
    private static final BigDecimal OVERDRAFT_CUSHION = new BigDecimal("20.00");

    /**
     * Overdraft protection of the user's card account: it qualifies (tier 1) with enough deposits
     * in the last 35 days, else the reason is no direct deposit (1); the user has not opted in
     * until an opt-in is recorded.
     */
    private JsonObject overdraftEligibility(JsonObject user) {
        String id = user.getAsJsonArray("accounts").get(0).getAsString();
        long since = System.currentTimeMillis() - 35 * DAY;
        BigDecimal deposits = BigDecimal.ZERO;
        for (JsonObject t : history.get(id)) {
            if (!t.get("_pending").getAsBoolean() && t.get("IsCredit").getAsBoolean() && t.get("_t").getAsLong() >= since) {
                deposits = deposits.add(money(t.get("Amount")));
            }
        }
        boolean qualified = deposits.compareTo(OVERDRAFT_DEPOSITS) >= 0;
        boolean optedIn = user.has("overdraftOptIn") && user.get("overdraftOptIn").getAsBoolean();
        JsonObject out = new JsonObject();
        out.addProperty("OptinStatus", optedIn);
        out.addProperty("QualifiedTier", qualified ? "1" : "0");
        out.addProperty("CurrentTier", qualified && optedIn ? "1" : "0");
        out.addProperty("IneligibilityReasonKey", qualified ? "0" : "1");
        out.addProperty("CushionLimit", fmt(qualified ? OVERDRAFT_CUSHION : BigDecimal.ZERO));
        return out;
    }

    /** Opting in needs a qualifying tier; opting out always goes through. */
    private JsonObject overdraftOptIn(JsonObject user, boolean in) {
        if (in && !"1".equals(str(overdraftEligibility(user), "QualifiedTier"))) {
            throw new Fail(INVALID_REQUEST, "The account does not qualify for overdraft protection.");
        }
        user.addProperty("overdraftOptIn", in);
        return new JsonObject();
    }

    /** Deposits (in dollars) or purchases (a count) in the bill cycle that waive the monthly fee. */
    private static final BigDecimal WAIVER_DEPOSITS = new BigDecimal("1000.00");
    private static final int WAIVER_PURCHASES = 10;

    /**
     * The monthly fee waiver of the bill cycle (the last 10 days and the next 20, as the summary
     * gives them): the deposits and purchases posted so far against their thresholds; reaching
     * either waives the fee.
     */
    /** Monthly statements of the account: one per closed calendar month, newest first, paged by bill cycle. */
    private JsonObject statements(Call c, JsonObject user) {
        JsonObject a = account(user, c.last());
        int first = c.q.containsKey("startingbillcycle") ? Integer.parseInt(c.q.get("startingbillcycle")) : 0;
        int count = c.q.containsKey("numberofcycles") ? Integer.parseInt(c.q.get("numberofcycles")) : 3;
        JsonObject out = new JsonObject();
        out.add("Statements", statementList(a, first, count));
        return out;
    }

    /** The statements kept (three), from the bill cycle first on; each is a PDF file. */
    private static JsonArray statementList(JsonObject a, int first, int count) {
        JsonArray list = new JsonArray();
        java.util.Calendar month = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        month.set(month.get(java.util.Calendar.YEAR), month.get(java.util.Calendar.MONTH), 1, 0, 0, 0);
        month.set(java.util.Calendar.MILLISECOND, 0);
        month.add(java.util.Calendar.MONTH, -first);
        for (int cycle = first; cycle < 3 && list.size() < count; cycle++) {
            long end = month.getTimeInMillis() - 1;
            month.add(java.util.Calendar.MONTH, -1);
            JsonObject st = new JsonObject();
            st.addProperty("StatementId", str(a, "AccountId") + "-" + new SimpleDateFormat("yyyyMM", Locale.US).format(new Date(month.getTimeInMillis())));
            st.add("StartDate", date(month.getTimeInMillis()));
            st.add("EndDate", date(end));
            st.add("AvailableDate", date(end + 1));
            // the file's type, which the app also takes as the downloaded file's extension
            st.addProperty("ContentType", "pdf");
            list.add(st);
        }
        return list;
    }

    /**
     * A statement's file (Account/Statement/{account}?StatementID=..&ContentType=pdf): the PDF of
     * that month, its opening balance, the posted transactions of the month and its closing balance.
     */
    private Reply statementFile(Call c, JsonObject user) {
        JsonObject a = account(user, c.seg.length > 2 ? c.seg[2] : null);
        if (!"pdf".equalsIgnoreCase(c.q.get("contenttype"))) throw new Fail(INVALID_REQUEST, "Statements are kept as PDF files.");
        JsonObject statement = null;
        for (JsonElement e : statementList(a, 0, 3)) {
            if (e.getAsJsonObject().get("StatementId").getAsString().equals(c.q.get("statementid"))) statement = e.getAsJsonObject();
        }
        if (statement == null) throw new Fail(INVALID_REQUEST, "The statement was not found.");
        long start = millis(statement.get("StartDate")), end = millis(statement.get("EndDate"));
        String id = a.get("AccountId").getAsString();
        // the posted balance now, less what posted after the month, gives the month's closing balance
        BigDecimal closing = money(a.get("Balance"));
        List<JsonObject> month = new ArrayList<>();
        for (JsonObject t : history.get(id)) {
            BigDecimal signed = t.get("IsCredit").getAsBoolean() ? money(t.get("Amount")) : money(t.get("Amount")).negate();
            if (t.get("_pending").getAsBoolean()) {
                if (signed.signum() < 0) closing = closing.subtract(signed);
            } else if (t.get("_t").getAsLong() > end) {
                closing = closing.subtract(signed);
            } else if (t.get("_t").getAsLong() >= start) {
                month.add(t);
            }
        }
        month.sort((x, y) -> Long.compare(x.get("_t").getAsLong(), y.get("_t").getAsLong()));
        BigDecimal opening = closing;
        for (JsonObject t : month) opening = t.get("IsCredit").getAsBoolean() ? opening.subtract(money(t.get("Amount"))) : opening.add(money(t.get("Amount")));
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        List<String> lines = new ArrayList<>();
        lines.add(a.get("AccountName").getAsString() + " statement");
        lines.add(user.get("firstName").getAsString() + " " + user.get("lastName").getAsString() + ", account ending " + id.substring(id.length() - 4));
        lines.add("Period: " + day.format(new Date(start)) + " - " + day.format(new Date(end)));
        lines.add("Opening balance: " + fmt(opening));
        for (JsonObject t : month) {
            lines.add(day.format(new Date(t.get("_t").getAsLong())) + "  " + t.get("Description").getAsString() + "  "
                    + (t.get("IsCredit").getAsBoolean() ? "+" : "-") + fmt(money(t.get("Amount"))));
        }
        if (month.isEmpty()) lines.add("No transactions posted in this period.");
        lines.add("Closing balance: " + fmt(closing));
        Reply reply = new Reply(200, pdf(lines));
        reply.contentType = "application/pdf";
        return reply;
    }

    /** A one-page PDF (Helvetica, 11 pt) of the lines, which are plain ASCII. */
    static String pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 760 Td");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString();
    }

    private JsonObject feeWaivers(Call c, JsonObject user) {
        JsonObject a = account(user, c.last());
        long now = System.currentTimeMillis(), start = now - 10 * DAY, end = now + 20 * DAY;
        BigDecimal deposits = BigDecimal.ZERO;
        int purchases = 0;
        for (JsonObject t : history.get(a.get("AccountId").getAsString())) {
            if (t.get("_pending").getAsBoolean() || t.get("_t").getAsLong() < start) continue;
            if (t.get("IsCredit").getAsBoolean()) deposits = deposits.add(money(t.get("Amount")));
            else purchases++;
        }
        JsonArray list = new JsonArray();
        list.add(waiver(2, 1, WAIVER_DEPOSITS.doubleValue(), deposits.doubleValue(), start, end));
        list.add(waiver(1, 2, WAIVER_PURCHASES, purchases, start, end));
        JsonObject out = new JsonObject();
        out.addProperty("IsFeeWaived", deposits.compareTo(WAIVER_DEPOSITS) >= 0 || purchases >= WAIVER_PURCHASES);
        out.add("StartDate", date(start));
        out.add("EndDate", date(end));
        out.add("FeeWaivers", list);
        return out;
    }

    private static JsonObject waiver(int name, int unit, double threshold, double progress, long start, long end) {
        JsonObject w = new JsonObject();
        w.addProperty("Name", name);
        w.addProperty("ValueUnitType", unit);
        w.addProperty("Threshold", threshold);
        w.addProperty("Progress", progress);
        w.add("WaiverStartDate", date(start));
        w.add("WaiverEndDate", date(end));
        return w;
    }

    /** The balances of one account (a pulled refresh), as the summary gives them. */
    private JsonObject accountBalance(Call c, JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("Balances", accountFields(account(user, c.q.get("accountid")), user).get("Balances"));
        return out;
    }

    /** The bank's routing number for the accounts it holds (direct deposit, transfers in). */
    private static final String ROUTING_NUMBER = "111000025";

    /** The numbers an employer pays into: the bank's routing number and the account's own number, encrypted. */
    private JsonObject achInformation(Call c, JsonObject user) {
        JsonObject a = account(user, c.last());
        JsonObject info = new JsonObject();
        info.addProperty("AbaRoutingNumber", ROUTING_NUMBER);
        info.addProperty("AccountNumber", encrypt(c, "5" + a.get("AccountId").getAsString()));
        info.addProperty("AccountType", "Checking");
        JsonObject out = new JsonObject();
        out.add("AchInformation", info);
        return out;
    }

    private static JsonObject balance(BigDecimal amount, long asOf) {
        JsonObject b = new JsonObject();
        b.addProperty("Amount", fmt(amount));
        b.add("AsOf", date(asOf));
        return b;
    }

    private JsonObject quickBalance(Call c) {
        String id = c.last();
        JsonObject a = accounts.get(id);
        if (a == null) {
            throw new Fail(INVALID_REQUEST, "The account was not found.");
        }
        JsonObject b = new JsonObject();
        b.addProperty("AccountID", id);
        b.addProperty("AvailableBalance", fmt(money(a.get("Balance"))));
        JsonObject out = new JsonObject();
        out.add("Balance", b);
        return out;
    }

    /** pending: true for pending only, false for posted (historic), null for a search by term. */
    private JsonObject transactions(Call c, JsonObject user, Boolean pending) {
        String id = account(user, c.seg[3]).get("AccountId").getAsString();
        long end = Long.MAX_VALUE;
        if (c.q.containsKey("enddate")) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                // the date is given to the second: the whole second counts
                end = f.parse(c.q.get("enddate")).getTime() + 999;
            } catch (ParseException e) {
                throw new Fail(INVALID_REQUEST, "Invalid end date.");
            }
        }
        int count = c.q.containsKey("count") ? Integer.parseInt(c.q.get("count")) : Integer.MAX_VALUE;
        String term = c.q.getOrDefault("term", "").toLowerCase(Locale.US);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : history.get(id)) {
            boolean isPending = t.get("_pending").getAsBoolean();
            if (pending == null ? t.get("Description").getAsString().toLowerCase(Locale.US).contains(term)
                    : isPending == pending && t.get("_t").getAsLong() <= end) {
                found.add(t);
            }
        }
        found.sort((x, y) -> Long.compare(y.get("_t").getAsLong(), x.get("_t").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject t : found.subList(0, Math.min(count, found.size()))) {
            list.add(t.deepCopy());
        }
        JsonObject out = new JsonObject();
        out.add("Transactions", list);
        out.addProperty("TotalCount", list.size());
        out.addProperty("NoMoreTransactionsAvailable", found.size() <= count);
        if (list.size() > 0) {
            out.add("LastTransactionDate", list.get(list.size() - 1).getAsJsonObject().get("TransactionDate"));
        } else {
            out.addProperty("NoTransactionText", "There are no transactions yet.");
        }
        return out;
    }

    private JsonObject addTxn(String accountId, long t, String description, String merchant, BigDecimal amount,
                              boolean credit, boolean pending, String type, JsonObject extra) {
        JsonObject txn = new JsonObject();
        if (extra != null) {
            for (String k : new String[]{"MerchantCity", "MerchantState"}) {
                if (extra.has(k)) txn.add(k, extra.get(k));
            }
        }
        txn.addProperty("TransactionID", "T" + ids.incrementAndGet());
        txn.add("TransactionDate", date(t));
        if (!pending) txn.add("PostDate", date(t));
        txn.addProperty("Description", description);
        if (merchant != null) txn.addProperty("Merchant", merchant);
        txn.addProperty("IsCredit", credit);
        txn.addProperty("Amount", fmt(amount));
        // the app reads Type as the posting state; the kind (Purchase, Deposit, Fee, ...) stays with the bank
        txn.addProperty("Type", pending ? "Pending" : "Posted");
        txn.addProperty("_kind", type);
        txn.addProperty("Cancelable", false);
        txn.addProperty("Status", pending ? 4 : 2);
        txn.addProperty("TransactionStage", pending ? 1 : 4);
        txn.addProperty("CurrentBalance", fmt(money(accounts.get(accountId).get("Balance"))));
        txn.addProperty("_t", t);
        txn.addProperty("_pending", pending);
        history.get(accountId).add(txn);
        return txn;
    }

    private void debit(JsonObject account, BigDecimal amount) {
        BigDecimal balance = money(account.get("Balance"));
        if (balance.compareTo(amount) < 0) {
            throw new Fail(INSUFFICIENT_FUNDS, "There are not enough funds for this transaction.")
                    .with("DeclineReason", 1).with("TransferStatus", 3);
        }
        account.addProperty("Balance", fmt(balance.subtract(amount)));
    }

    private static void credit(JsonObject account, BigDecimal amount) {
        account.addProperty("Balance", fmt(money(account.get("Balance")).add(amount)));
    }

    private static BigDecimal positive(JsonElement amount) {
        BigDecimal value = amount == null || amount.isJsonNull() ? null : money(amount);
        if (value == null || value.signum() <= 0) {
            throw new Fail(INVALID_REQUEST, "Enter an amount greater than zero.").with("DeclineReason", 3).with("TransferStatus", 3);
        }
        return value;
    }

    /** Moves money between two of the user's accounts; both show the transfer in their history. */
    private JsonObject transfer(Call c, JsonObject user) {
        JsonObject from = account(user, str(c.req, "SourceAccountID"));
        JsonObject to = account(user, str(c.req, "DestinationAccountID"));
        if (from == to) {
            throw new Fail(INVALID_REQUEST, "Choose two different accounts.").with("DeclineReason", 8).with("TransferStatus", 3);
        }
        BigDecimal amount = positive(c.req.get("Amount"));
        debit(from, amount);
        credit(to, amount);
        long now = System.currentTimeMillis();
        addTxn(from.get("AccountId").getAsString(), now, "TRANSFER TO " + to.get("AccountName").getAsString().toUpperCase(Locale.US),
                null, amount, false, false, "Transfer", null);
        addTxn(to.get("AccountId").getAsString(), now, "TRANSFER FROM " + from.get("AccountName").getAsString().toUpperCase(Locale.US),
                null, amount, true, false, "Transfer", null);
        JsonObject out = new JsonObject();
        out.addProperty("TransferStatus", 2);
        out.addProperty("DeclineReason", 0);
        out.addProperty("TransferKey", ids.incrementAndGet());
        out.addProperty("SourceBalance", fmt(money(from.get("Balance"))));
        out.addProperty("DestinationBalance", fmt(money(to.get("Balance"))));
        return out;
    }

    // ---------------------------------------------------------------- linked banks and ACH

    private JsonObject external(JsonObject user, String id) {
        for (JsonElement e : user.getAsJsonArray("externalAccounts")) {
            if (e.getAsJsonObject().get("ExternalAccountID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(INVALID_REQUEST, "The linked bank account was not found.");
    }

    /** The external account as the app reads it, with the account number encrypted for this call. */
    private JsonObject externalFields(Call c, JsonObject x) {
        JsonObject out = x.deepCopy();
        String number = x.get("AccountNumber").getAsString();
        out.addProperty("AccountNumber", encrypt(c, "XXXX" + number.substring(Math.max(0, number.length() - 4))));
        JsonObject bank = banks.get(x.get("RoutingNumber").getAsString());
        out.addProperty("BankName", bank == null ? "" : bank.get("BankName").getAsString());
        out.addProperty("RemainingVerificationAttempts", 3);
        boolean verified = x.get("AccountStatus").getAsInt() == 0;
        out.addProperty("AllowInboundTransfer", verified);
        out.addProperty("AllowOutboundTransfer", verified);
        boolean pending = false;
        for (JsonElement t : x.has("transfers") ? x.getAsJsonArray("transfers") : new JsonArray()) {
            pending |= t.getAsJsonObject().get("TransferStatus").getAsInt() == 1;
        }
        out.addProperty("HasPendingTransfers", pending);
        out.remove("transfers");
        return out;
    }

    private JsonObject addExternal(Call c, JsonObject user) {
        account(user, str(c.req, "AccountID"));
        String routing = str(c.req, "RoutingNumber");
        String number = decrypt(c, str(c.req, "AccountNumber"));
        if (routing == null || !banks.containsKey(routing)) {
            throw new Fail(INVALID_REQUEST, "The routing number was not recognized.");
        }
        if (number == null || !number.matches("\\d{4,17}")) {
            throw new Fail(INVALID_REQUEST, "The account number is not valid.");
        }
        for (JsonElement e : user.getAsJsonArray("externalAccounts")) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("RoutingNumber").getAsString().equals(routing) && x.get("AccountNumber").getAsString().equals(number)) {
                throw new Fail(INVALID_REQUEST, "This bank account is already linked.");
            }
        }
        JsonObject x = new JsonObject();
        x.addProperty("ExternalAccountID", "E-" + ids.incrementAndGet());
        x.addProperty("RoutingNumber", routing);
        x.addProperty("AccountNumber", number);
        x.addProperty("NickName", str(c.req, "NickName"));
        x.addProperty("AccountType", str(c.req, "AccountType") == null ? 1 : c.req.get("AccountType").getAsInt());
        x.addProperty("AccountStatus", 1);
        user.getAsJsonArray("externalAccounts").add(x);
        JsonObject out = new JsonObject();
        out.add("Header", header(c));
        out.add("ExternalAccountInformation", externalFields(c, x));
        return out;
    }

    private JsonObject listExternal(Call c, JsonObject user) {
        account(user, c.last());
        JsonArray list = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("externalAccounts")) {
            list.add(externalFields(c, e.getAsJsonObject()));
        }
        JsonObject out = new JsonObject();
        out.add("Header", header(c));
        out.addProperty("BankTransferUserStatus", user.has("achEnrolled") ? 1 : 0);
        out.add("ExternalBankAccounts", list);
        return out;
    }

    /** The two small deposits the server sends a newly linked bank, which the user then reads back. */
    static final String[] MICRO_DEPOSITS = {"0.11", "0.27"};

    /**
     * Verifies a linked bank with the two micro-deposits: right amounts verify it (0), wrong ones
     * leave it pending (1) with one try less, and the third wrong try fails it (3).
     */
    private JsonObject verifyExternal(Call c, JsonObject user) {
        account(user, str(c.req, "AccountID"));
        JsonObject x = external(user, str(c.req, "ExternalAccountID"));
        int left = x.has("attemptsLeft") ? x.get("attemptsLeft").getAsInt() : 3;
        JsonElement d1 = c.req.get("Deposit1"), d2 = c.req.get("Deposit2");
        boolean right = d1 != null && d2 != null && !d1.isJsonNull() && !d2.isJsonNull()
                && money(d1).compareTo(new BigDecimal(MICRO_DEPOSITS[0])) == 0
                && money(d2).compareTo(new BigDecimal(MICRO_DEPOSITS[1])) == 0;
        if (right) {
            x.addProperty("AccountStatus", 0);
        } else {
            left--;
            x.addProperty("attemptsLeft", left);
            x.addProperty("AccountStatus", left > 0 ? 1 : 3);
        }
        JsonObject out = new JsonObject();
        out.addProperty("LatestAccountStatus", x.get("AccountStatus").getAsInt());
        out.addProperty("RemainingVerificationAttempts", String.valueOf(left));
        return out;
    }

    private JsonObject deleteExternal(Call c, JsonObject user) {
        account(user, str(c.req, "AccountID"));
        user.getAsJsonArray("externalAccounts").remove(external(user, str(c.req, "ExternalAccountID")));
        return new JsonObject();
    }

    private JsonObject bankInformation(Call c) {
        JsonObject bank = banks.get(c.last());
        if (bank == null) {
            throw new Fail(INVALID_REQUEST, "The routing number was not recognized.");
        }
        JsonObject out = bank.deepCopy();
        // the kinds of account the bank holds (1 checking, 2 savings) and their number lengths
        JsonArray kinds = new JsonArray();
        for (int type = 1; type <= 2; type++) {
            JsonObject kind = new JsonObject();
            kind.addProperty("AccountType", type);
            kind.addProperty("InstantVerificationAvailable", false);
            kind.addProperty("MinimumAccountNumberLength", 4);
            kind.addProperty("MaximumAccountNumberLength", 17);
            kinds.add(kind);
        }
        out.add("AccountsInformation", kinds);
        return out;
    }

    /**
     * An outbound transfer (direction 2) takes the money from the card at once and shows as a
     * pending debit; an inbound one (1) shows as a pending deposit until the bank sends it.
     */
    private JsonObject addAchTransfer(Call c, JsonObject user) {
        JsonObject account = account(user, str(c.req, "AccountID"));
        JsonObject x = external(user, str(c.req, "ExternalAccountID"));
        if (x.get("AccountStatus").getAsInt() != 0) {
            throw new Fail(INVALID_REQUEST, "The bank account is not verified yet.");
        }
        BigDecimal amount = positive(c.req.get("Amount"));
        int direction = c.req.has("TransferDirection") ? c.req.get("TransferDirection").getAsInt() : 1;
        if (direction == 2) {
            debit(account, amount);
        }
        long now = System.currentTimeMillis();
        String bank = banks.get(x.get("RoutingNumber").getAsString()).get("BankName").getAsString();
        addTxn(account.get("AccountId").getAsString(), now, (direction == 2 ? "TRANSFER TO " : "TRANSFER FROM ") + bank.toUpperCase(Locale.US),
                null, amount, direction != 2, true, "BankTransfer", null);
        JsonObject t = new JsonObject();
        t.addProperty("TransferID", "A-" + ids.incrementAndGet());
        t.addProperty("ExternalAccountID", x.get("ExternalAccountID").getAsString());
        t.addProperty("AccountID", account.get("AccountId").getAsString());
        t.addProperty("TransferDirection", direction);
        t.addProperty("TransferStatus", 1);
        t.addProperty("Amount", fmt(amount));
        t.add("TransferDate", date(now));
        t.add("EstimatedDeliveryDate", date(now + 3 * DAY));
        if (!x.has("transfers")) x.add("transfers", new JsonArray());
        x.getAsJsonArray("transfers").add(t);
        JsonObject out = new JsonObject();
        out.add("Transfer", t.deepCopy());
        return out;
    }

    private JsonObject listAchTransfers(Call c, JsonObject user) {
        account(user, c.last());
        JsonArray list = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("externalAccounts")) {
            JsonObject x = e.getAsJsonObject();
            String wanted = c.q.get("externalaccountid");
            if (x.has("transfers") && (wanted == null || wanted.equals(x.get("ExternalAccountID").getAsString()))) {
                list.addAll(x.getAsJsonArray("transfers").deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.add("Transfers", list);
        return out;
    }

    /** Verified linked banks are the accounts the ACH pull screens can take money from. */
    private JsonObject linkedAccounts(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("externalAccounts")) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("AccountStatus").getAsInt() != 0) continue;
            JsonObject bank = banks.get(x.get("RoutingNumber").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("institutionname", bank == null ? str(x, "institution") : bank.get("BankName").getAsString());
            item.addProperty("accountname", str(x, "NickName"));
            item.addProperty("accountreferenceid", x.get("ExternalAccountID").getAsString());
            item.addProperty("routingnumber", x.get("RoutingNumber").getAsString());
            String number = x.get("AccountNumber").getAsString();
            item.addProperty("accountnumberlast4", number.substring(Math.max(0, number.length() - 4)));
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("linkedaccounts", list);
        out.addProperty("haslinkedaccount", list.size() > 0);
        return out;
    }

    /** Link tokens the bank-login page opens with, and the public tokens it hands back, to their user and bank. */
    private final Map<String, JsonObject> linkTokens = new HashMap<>(), publicTokens = new HashMap<>();

    private JsonObject createLinkToken(JsonObject user) {
        String token = "link-" + UUID.randomUUID();
        linkTokens.put(token, user);
        JsonObject out = new JsonObject();
        out.addProperty("LinkToken", token);
        return out;
    }

    /**
     * The bank-login page: with its link token it asks for the bank and the account; the filled-in
     * form signs in to that bank and sends the browser to plaidlink://connected with a public token
     * for the account, which the app then links. A page without a valid token exits.
     */
    private Reply linkPage(Call c) {
        JsonObject user = linkTokens.get(c.q.get("token"));
        Reply reply;
        if (user == null) {
            reply = new Reply(302, "");
            reply.location = "plaidlink://exit?event_name=EXIT&error_code=INVALID_LINK_TOKEN&error_message=The+link+has+expired";
            return reply;
        }
        // The provider's own page signs the member in to the bank with the bank's credentials;
        // this one takes a bank from the seeded list and an account number, and uses the routing
        // number after ins_ as the institution id.
        String routing = String.valueOf(c.q.get("institution_id")).replace("ins_", "");
        String number = String.valueOf(c.q.get("account_number")).replaceAll("\\s", "");
        JsonObject bank = banks.get(routing);
        if (bank != null && number.matches("\\d{4,17}")) {
            linkTokens.remove(c.q.get("token"));
            JsonObject link = new JsonObject();
            String publicToken = "public-" + UUID.randomUUID();
            link.addProperty("username", user.get("username").getAsString());
            link.addProperty("RoutingNumber", routing);
            link.addProperty("AccountNumber", number);
            link.addProperty("institution", bank.get("BankName").getAsString());
            link.addProperty("accountid", "acct-" + ids.incrementAndGet());
            publicTokens.put(publicToken, link);
            reply = new Reply(302, "");
            reply.location = "plaidlink://connected?public_token=" + publicToken + "&institution_id=ins_" + routing
                    + "&institution_name=" + bank.get("BankName").getAsString().replace(' ', '+') + "&account_id=" + link.get("accountid").getAsString();
            return reply;
        }
        StringBuilder page = new StringBuilder("<html><body><form method=\"get\" action=\"link.html\">");
        if (c.q.containsKey("institution_id")) page.append("<p>Choose your bank and enter your account number.</p>");
        page.append("<input type=\"hidden\" name=\"token\" value=\"").append(c.q.get("token")).append("\">");
        for (JsonObject b : banks.values()) {
            page.append("<label><input type=\"radio\" name=\"institution_id\" value=\"ins_").append(b.get("RoutingNumber").getAsString())
                    .append("\">").append(b.get("BankName").getAsString()).append("</label>");
        }
        page.append("<input name=\"account_number\"><button type=\"submit\">Continue</button></form></body></html>");
        reply = new Reply(200, page.toString());
        reply.contentType = "text/html; charset=utf-8";
        return reply;
    }

    /**
     * Links the accounts the bank-login provider returned with its public token; they are
     * verified by that login.
     */
    private JsonObject linkAccounts(Call c, JsonObject user) {
        JsonArray given = c.req.getAsJsonArray("ExternalAccounts");
        if (given == null || given.size() == 0) {
            throw new Fail(INVALID_REQUEST, 400, "No account to link.");
        }
        JsonObject link = publicTokens.get(str(c.req, "publictoken"));
        if (link == null || !link.get("username").getAsString().equals(user.get("username").getAsString())) {
            throw new Fail(INVALID_REQUEST, 400, "The bank login has expired. Please link the account again.");
        }
        Set<String> linked = new HashSet<>();
        for (JsonElement e : given) {
            JsonObject a = e.getAsJsonObject();
            if (!link.get("accountid").getAsString().equals(str(a, "accountid"))) {
                throw new Fail(INVALID_REQUEST, 400, "The account was not found at the bank.");
            }
            publicTokens.remove(str(c.req, "publictoken"));
            JsonObject x = new JsonObject();
            x.addProperty("ExternalAccountID", "E-" + ids.incrementAndGet());
            x.addProperty("RoutingNumber", link.get("RoutingNumber").getAsString());
            x.addProperty("AccountNumber", link.get("AccountNumber").getAsString());
            x.addProperty("NickName", link.get("institution").getAsString());
            x.addProperty("institution", link.get("institution").getAsString());
            x.addProperty("AccountType", 1);
            x.addProperty("AccountStatus", 0);
            user.getAsJsonArray("externalAccounts").add(x);
            linked.add(x.get("ExternalAccountID").getAsString());
        }
        // the answer lists the accounts just linked
        JsonObject out = linkedAccounts(user);
        JsonArray list = out.getAsJsonArray("linkedaccounts");
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!linked.contains(list.get(i).getAsJsonObject().get("accountreferenceid").getAsString())) list.remove(i);
        }
        return out;
    }

    private JsonArray achPulls(JsonObject user) {
        if (!user.has("achPulls")) user.add("achPulls", new JsonArray());
        return user.getAsJsonArray("achPulls");
    }

    /** Pulls money from a linked bank into the card account: a pending deposit until it arrives. */
    private JsonObject achPull(Call c, JsonObject user) {
        JsonObject x = external(user, str(c.req, "accountreferenceid"));
        BigDecimal amount = positive(c.req.get("amount"));
        JsonObject account = account(user, null);
        long now = System.currentTimeMillis();
        JsonObject bank = banks.get(x.get("RoutingNumber").getAsString());
        String bankName = bank == null ? str(x, "institution") : bank.get("BankName").getAsString();
        JsonObject txn = addTxn(account.get("AccountId").getAsString(), now, "TRANSFER FROM " + String.valueOf(bankName).toUpperCase(Locale.US),
                null, amount, true, true, "BankTransfer", null);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        JsonObject t = new JsonObject();
        t.addProperty("creationdate", f.format(new java.util.Date(now)));
        t.addProperty("expecteddeliverydate", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new java.util.Date(now + 3 * DAY)));
        t.addProperty("transfertype", 2);
        t.addProperty("transferstatus", 1);
        t.addProperty("amount", fmt(amount));
        t.addProperty("accountname", str(x, "NickName"));
        String number = x.get("AccountNumber").getAsString();
        t.addProperty("bankaccountnumber", number.substring(Math.max(0, number.length() - 4)));
        t.addProperty("transactionreferenceid", "R-" + ids.incrementAndGet());
        t.addProperty("transferkey", ids.incrementAndGet());
        t.addProperty("bankname", bankName);
        t.addProperty("_account", account.get("AccountId").getAsString());
        t.addProperty("_txn", txn.get("TransactionID").getAsString());
        achPulls(user).add(t);
        return new JsonObject();
    }

    private JsonObject achPullHistory(JsonObject user) {
        boolean completed = false;
        for (JsonElement e : achPulls(user)) {
            completed |= e.getAsJsonObject().get("transferstatus").getAsInt() == 14;
        }
        JsonObject out = new JsonObject();
        out.add("transfers", achPulls(user).deepCopy());
        out.addProperty("hascompletedtransfer", completed);
        return out;
    }

    private JsonObject cancelAchPull(Call c, JsonObject user) {
        for (JsonElement e : achPulls(user)) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("transactionreferenceid").getAsString().equals(str(c.req, "transactionreferenceid"))
                    && t.get("transferstatus").getAsInt() == 1) {
                t.addProperty("transferstatus", 6);
                history.get(t.get("_account").getAsString()).removeIf(x -> x.get("TransactionID").equals(t.get("_txn")));
                return new JsonObject();
            }
        }
        throw new Fail(INVALID_REQUEST, 400, "The transfer can't be canceled.");
    }

    // ---------------------------------------------------------------- bill pay

    private JsonObject payee(JsonObject user, String id) {
        for (JsonElement e : user.getAsJsonArray("payees")) {
            if (e.getAsJsonObject().get("PayeeID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(PAYEE_NOT_FOUND, "The payee was not found.");
    }

    private JsonObject payees(JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("Payees", user.getAsJsonArray("payees").deepCopy());
        return out;
    }

    private JsonObject addPayee(Call c, JsonObject user) {
        JsonObject info = c.req.getAsJsonObject("PayeeInfo");
        if (info == null || str(info, "Name") == null || str(info, "Name").trim().isEmpty()) {
            throw new Fail(INVALID_REQUEST, "Enter the payee's name.");
        }
        JsonObject p = info.deepCopy();
        p.addProperty("PayeeID", "P-" + ids.incrementAndGet());
        p.addProperty("IsUserCreated", true);
        if (!p.has("LeadDays")) p.addProperty("LeadDays", 3);
        user.getAsJsonArray("payees").add(p);
        JsonObject result = new JsonObject();
        result.addProperty("PayeeID", p.get("PayeeID").getAsString());
        result.addProperty("LeadDays", p.get("LeadDays").getAsInt());
        result.add("EarliestPaymentDate", date(System.currentTimeMillis() + p.get("LeadDays").getAsInt() * DAY));
        result.add("CutoffTime", date(System.currentTimeMillis()));
        result.addProperty("EbillCapable", false);
        JsonObject out = new JsonObject();
        out.add("PayeeResult", result);
        return out;
    }

    private JsonObject updatePayee(Call c, JsonObject user) {
        JsonObject p = payee(user, c.last());
        JsonObject info = c.req.getAsJsonObject("PayeeInfo");
        if (info != null) {
            for (Map.Entry<String, JsonElement> e : info.entrySet()) {
                if (!e.getKey().equals("PayeeID")) p.add(e.getKey(), e.getValue());
            }
        }
        return new JsonObject();
    }

    private JsonObject deletePayee(Call c, JsonObject user) {
        user.getAsJsonArray("payees").remove(payee(user, c.last()));
        return new JsonObject();
    }

    private JsonObject searchPayees(Call c) {
        String term = c.q.getOrDefault("searchterm", "").toLowerCase(Locale.US);
        JsonArray list = new JsonArray();
        for (JsonElement m : merchants) {
            if (m.getAsJsonObject().get("Name").getAsString().toLowerCase(Locale.US).contains(term)) {
                list.add(m.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.add("Payees", list);
        return out;
    }

    /** A payment dated today or earlier is paid at once; a later one waits in the scheduled list. */
    private JsonObject addPayment(Call c, JsonObject user) {
        JsonObject account = account(user, c.last());
        JsonObject fields = c.req.getAsJsonObject("ScheduledPaymentSecured");
        if (fields == null) {
            throw new Fail(INVALID_REQUEST, "The payment is incomplete.");
        }
        if (str(fields, "PayeeID") == null && str(fields, "PayeeReferenceID") != null) {
            return sendToPerson(c, user, account, fields);
        }
        JsonObject payee = payee(user, str(fields, "PayeeID"));
        BigDecimal amount = positive(fields.get("Amount"));
        long now = System.currentTimeMillis();
        JsonObject schedule = fields.getAsJsonObject("PaymentSchedule");
        Long start = schedule == null ? null : millis(schedule.get("StartPaymentDate"));
        long when = start == null ? now : start;
        boolean later = when > now + DAY / 2;
        if (!later) {
            debit(account, amount);
            addTxn(account.get("AccountId").getAsString(), now, "BILL PAYMENT " + payee.get("Name").getAsString().toUpperCase(Locale.US),
                    payee.get("Name").getAsString(), amount, false, false, "BillPayment", null);
        }
        JsonObject p = new JsonObject();
        p.addProperty("TransactionID", "BP" + ids.incrementAndGet());
        p.addProperty("Status", later ? 2 : 4);
        p.addProperty("PayeeID", payee.get("PayeeID").getAsString());
        // a repeating frequency (above OneTime, 1): a recurring model that keeps the schedule sent
        boolean recurring = schedule != null && schedule.has("PaymentFrequency") && schedule.get("PaymentFrequency").getAsInt() > 1;
        p.addProperty("IsRecurring", recurring);
        if (recurring) {
            p.addProperty("RecurringPaymentModelID", "RM" + ids.incrementAndGet());
            p.add("_schedule", schedule.deepCopy());
        }
        p.addProperty("Amount", fmt(amount));
        p.addProperty("ConfirmationNumber", "C" + ids.incrementAndGet());
        p.addProperty("Memo", str(fields, "Memo"));
        p.add("PaymentDate", date(when));
        p.addProperty("PaymentType", 1);
        p.add("Payee", payee.deepCopy());
        p.addProperty("_account", account.get("AccountId").getAsString());
        if (!user.has("payments")) user.add("payments", new JsonArray());
        user.getAsJsonArray("payments").add(p);
        JsonObject output = new JsonObject();
        output.addProperty("TransactionID", p.get("TransactionID").getAsString());
        output.addProperty("ConfirmationNumber", p.get("ConfirmationNumber").getAsString());
        output.add("NextPaymentDate", date(when));
        JsonObject out = new JsonObject();
        out.add("PaymentAddOutput", output);
        out.addProperty("AccountBalance", fmt(money(account.get("Balance"))));
        return out;
    }

    /** Sends from this amount up need the code the payment code call sent (high-risk check). */
    private static final BigDecimal HIGH_RISK = new BigDecimal("500.00");

    /**
     * Money to a person by e-mail or phone leaves the balance at once and the person is notified.
     * It reaches a member of the bank (the e-mail or phone of a user) at once; to anyone else it
     * stays pending until processed, and the sender can cancel it until then. A high amount first
     * needs the code sent to the user's phone: without it the answer asks for the password check
     * (30616045), a wrong code gets 30616046.
     */
    private JsonObject sendToPerson(Call c, JsonObject user, JsonObject account, JsonObject fields) {
        BigDecimal amount = positive(fields.get("Amount"));
        if (amount.compareTo(HIGH_RISK) >= 0) {
            JsonElement risk = c.req.get("isHighRiskCall");
            if (risk == null || !risk.getAsBoolean() || !user.has("paymentCode")) {
                throw new Fail(30616045, "Confirm your password to send this payment.");
            }
            String code = decrypt(c, str(c.req, "PhoneVerificationCode"));
            if (code == null || !code.equals(user.get("paymentCode").getAsString())) {
                throw new Fail(30616046, "The code is not correct.");
            }
            user.remove("paymentCode");
        }
        String name = (str(fields, "PayeeFirstName") + " " + str(fields, "PayeeLastName")).trim();
        long now = System.currentTimeMillis();
        debit(account, amount);
        JsonObject member = member(user, str(fields, "PayeeReferenceID"));
        JsonObject txn = addTxn(account.get("AccountId").getAsString(), now, "P2P PAYMENT " + name.toUpperCase(Locale.US), name, amount,
                false, member == null, "P2PPayment", null);
        if (member != null) {
            String to = member.getAsJsonArray("accounts").get(0).getAsString();
            credit(accounts.get(to), amount);
            String from = user.get("firstName").getAsString() + " " + user.get("lastName").getAsString();
            addTxn(to, now, "P2P FROM " + from.toUpperCase(Locale.US), from, amount, true, false, "P2PPayment", null);
        }
        JsonObject p = new JsonObject();
        p.addProperty("TransactionID", "PP" + ids.incrementAndGet());
        p.addProperty("Status", member != null ? 4 : 2);
        p.addProperty("_txn", txn.get("TransactionID").getAsString());
        // person payments share the account's id as their payee (P2PPayeeListActivity)
        p.addProperty("PayeeID", account.get("AccountId").getAsString());
        p.addProperty("PayeeReferenceID", str(fields, "PayeeReferenceID"));
        p.add("PayeeReferenceIDType", fields.get("PayeeReferenceIDType"));
        p.addProperty("IsRecurring", false);
        p.addProperty("Amount", fmt(amount));
        p.addProperty("ConfirmationNumber", "C" + ids.incrementAndGet());
        p.addProperty("Memo", str(fields, "Memo"));
        p.add("PaymentDate", date(now));
        p.addProperty("PaymentType", 2);
        JsonObject payee = new JsonObject();
        payee.addProperty("PayeeID", p.get("PayeeID").getAsString());
        payee.addProperty("Name", name);
        p.add("Payee", payee);
        p.addProperty("_account", account.get("AccountId").getAsString());
        if (!user.has("payments")) user.add("payments", new JsonArray());
        user.getAsJsonArray("payments").add(p);
        JsonObject output = new JsonObject();
        output.addProperty("TransactionID", p.get("TransactionID").getAsString());
        output.addProperty("ConfirmationNumber", p.get("ConfirmationNumber").getAsString());
        output.addProperty("PayeeReferenceID", str(fields, "PayeeReferenceID"));
        output.addProperty("NotificationSent", true);
        output.add("NextPaymentDate", date(now));
        JsonObject out = new JsonObject();
        out.add("PaymentAddOutput", output);
        out.addProperty("AccountBalance", fmt(money(account.get("Balance"))));
        return out;
    }

    /** The other user whose e-mail or phone the reference is, or null. */
    private JsonObject member(JsonObject sender, String reference) {
        String digits = reference == null ? "" : reference.replaceAll("\\D", "");
        for (JsonObject u : users.values()) {
            if (u != sender && (u.get("email").getAsString().equalsIgnoreCase(reference)
                    || digits.length() == 10 && digits.equals(str(u, "phone")))) {
                return u;
            }
        }
        return null;
    }

    /** The code for a high-risk payment, "sent" to the user's phone: the user's one-time code. */
    private JsonObject sendPaymentCode(JsonObject user) {
        user.addProperty("paymentCode", user.get("otp").getAsString());
        return new JsonObject();
    }

    private JsonObject payments(Call c, JsonObject user, boolean scheduled) {
        String id = account(user, c.seg[scheduled ? 3 : 2]).get("AccountId").getAsString();
        JsonArray list = new JsonArray();
        for (JsonElement e : user.has("payments") ? user.getAsJsonArray("payments") : new JsonArray()) {
            JsonObject p = e.getAsJsonObject();
            int status = p.get("Status").getAsInt();
            // person payments, pending or not, stand in the history, not in the scheduled bills
            boolean person = p.get("PaymentType").getAsInt() == 2;
            if (p.get("_account").getAsString().equals(id) && (scheduled ? status == 2 && !person : status != 2 || person)) {
                list.add(p.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.add(scheduled ? "ScheduledPayments" : "Payments", list);
        out.addProperty("HasMore", false);
        return out;
    }

    private JsonObject cancelPayment(Call c, JsonObject user) {
        for (JsonElement e : user.has("payments") ? user.getAsJsonArray("payments") : new JsonArray()) {
            JsonObject p = e.getAsJsonObject();
            // a person payment is named by its transfer token, a bill payment by the path
            boolean named = p.get("PaymentType").getAsInt() == 2 ? p.get("TransactionID").getAsString().equals(str(c.req, "TransferToken"))
                    : c.lower.contains(p.get("TransactionID").getAsString().toLowerCase(Locale.US))
                    || p.has("RecurringPaymentModelID") && c.lower.contains(p.get("RecurringPaymentModelID").getAsString().toLowerCase(Locale.US));
            if (named && p.get("Status").getAsInt() == 2) {
                p.addProperty("Status", 5);
                if (p.has("_txn")) {
                    // the held money goes back to the account
                    credit(accounts.get(p.get("_account").getAsString()), money(p.get("Amount")));
                    history.get(p.get("_account").getAsString()).removeIf(x -> x.get("TransactionID").equals(p.get("_txn")));
                }
                return new JsonObject();
            }
        }
        throw new Fail(INVALID_REQUEST, "The scheduled payment was not found.");
    }

    // ---------------------------------------------------------------- cards

    private JsonObject primaryCard(JsonObject user) {
        for (JsonElement id : user.getAsJsonArray("accounts")) {
            for (JsonElement card : accounts.get(id.getAsString()).getAsJsonArray("cards")) {
                int status = card.getAsJsonObject().get("Status").getAsInt();
                if (status == 1 || status == 2) return card.getAsJsonObject();
            }
        }
        throw new Fail(INVALID_REQUEST, "No card was found.");
    }

    /** The user's own photo for the card: a JPEG or PNG, in base64; the card then shows a custom image. */
    private JsonObject uploadCardImage(Call c, JsonObject user) {
        byte[] image;
        try {
            image = java.util.Base64.getDecoder().decode(String.valueOf(str(c.req, "Image")).trim());
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        // A whole picture: its start and its end marker (JPEG's EOI, PNG's IEND chunk).
        int n = image.length;
        boolean jpeg = n > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8
                && (image[n - 2] & 0xff) == 0xff && (image[n - 1] & 0xff) == 0xd9;
        boolean png = n > 12 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G'
                && new String(image, n - 8, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals("IEND");
        if (!jpeg && !png) {
            throw new Fail(INVALID_REQUEST, 400, "The image could not be read.");
        }
        JsonObject card = primaryCard(user);
        card.addProperty("ImageType", 2);
        card.addProperty("_image", Base64.getEncoder().encodeToString(image));
        return new JsonObject();
    }

    /** One of the bank's standard designs (card/standardimagelist) for the card, instead of a photo. */
    private JsonObject standardCardImage(Call c, JsonObject user) {
        for (JsonElement image : documents.get("card/standardimagelist").getAsJsonObject().getAsJsonArray("Images")) {
            if (image.getAsJsonObject().get("ImageID").equals(c.req.get("ImageID"))) {
                JsonObject card = primaryCard(user);
                card.addProperty("ImageType", 1);
                card.add("ImageID", c.req.get("ImageID"));
                return new JsonObject();
            }
        }
        throw new Fail(INVALID_REQUEST, "The card design was not found.");
    }

    /** card/lock/1 locks the card, card/lock/2 unlocks it. */
    private JsonObject cardLock(Call c, JsonObject user) {
        JsonObject card = primaryCard(user);
        String action = c.last();
        if (!action.equals("1") && !action.equals("2")) {
            throw new Fail(INVALID_REQUEST, 400, "Unknown lock action.");
        }
        int state = Integer.parseInt(action);
        if (card.get("Status").getAsInt() != 1) {
            throw new Fail(INVALID_REQUEST, 400, "The card can't be locked now.").with("lockstatus", state == 1 ? 3 : 4);
        }
        long now = System.currentTimeMillis();
        card.addProperty("LockCardStatus", state);
        card.add("LockCardDate", date(now));
        JsonObject out = new JsonObject();
        out.addProperty("lockstatus", state);
        out.add("lockcarddate", date(now));
        return out;
    }

    /**
     * Activates the card issued and not yet active, with the PIN chosen, when the CVV and expiry
     * (MM/yyyy) that the app sends match the card on file; a mismatch answers 30310002.
     */
    private JsonObject activateCard(Call c, JsonObject user) {
        account(user, str(c.req, "AccountID"));
        JsonObject card = primaryCard(user);
        if (!String.valueOf(decrypt(c, str(c.req, "CVV"))).equals(str(card, "CVV"))
                || !String.valueOf(decrypt(c, str(c.req, "CardExpiration"))).equals(str(card, "Expiration"))) {
            throw new Fail(30310002, "The card details do not match.");
        }
        String pin = decrypt(c, str(c.req, "ATMPin"));
        if (pin != null) card.addProperty("AtmPin", pin);
        card.addProperty("Status", 1);
        card.add("StatusDate", date(System.currentTimeMillis()));
        JsonObject out = new JsonObject();
        out.addProperty("IsActive", true);
        return out;
    }

    /** The old card is blocked and a new pending card is issued on the same account. */
    private JsonObject replaceCard(Call c, JsonObject user) {
        JsonObject old = primaryCard(user);
        for (JsonElement id : user.getAsJsonArray("accounts")) {
            JsonArray cards = accounts.get(id.getAsString()).getAsJsonArray("cards");
            if (cards.contains(old)) {
                old.addProperty("Status", 3);
                JsonObject card = old.deepCopy();
                long n = ids.incrementAndGet();
                card.addProperty("CardKey", "C-" + n);
                card.addProperty("CardReference", "CR-" + n);
                card.addProperty("CardLastFour", String.format(Locale.US, "%04d", n % 10000));
                card.addProperty("Status", 2);
                card.addProperty("LockCardStatus", 2);
                cards.add(card);
                break;
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- notifications

    private JsonArray notificationList(JsonObject user) {
        if (!user.has("notifications")) user.add("notifications", new JsonArray());
        return user.getAsJsonArray("notifications");
    }

    private JsonObject notifications(Call c, JsonObject user) {
        JsonArray all = notificationList(user);
        int start = c.q.containsKey("startindex") ? Integer.parseInt(c.q.get("startindex")) : 0;
        int max = c.q.containsKey("max") ? Integer.parseInt(c.q.get("max")) : all.size();
        JsonArray page = new JsonArray();
        int unread = 0;
        for (int i = 0; i < all.size(); i++) {
            JsonObject n = all.get(i).getAsJsonObject();
            if (!n.get("IsRead").getAsBoolean()) unread++;
            if (i >= start && page.size() < max) {
                JsonObject out = n.deepCopy();
                out.add("TimeStamp", date(System.currentTimeMillis() - n.get("daysAgo").getAsLong() * DAY));
                page.add(out);
            }
        }
        JsonObject out = new JsonObject();
        out.add("Notifications", page);
        out.addProperty("TotalNotifications", all.size());
        out.addProperty("TotalUnread", unread);
        return out;
    }

    /**
     * The alert settings of one of the user's accounts (or of a dependent's, "oat" naming the
     * user's own): the saved ones; a post replaces those of the types it names, each keeping its id
     * or getting one. A rule value must be one the type offers (notification/types).
     */
    private JsonObject notificationSettings(Call c, JsonObject user, boolean post) {
        String owner = post ? str(c.req, "OpAccountID") : c.q.get("oat");
        String id = post ? str(c.req, "AccountID") : c.last();
        account(user, owner != null ? owner : id);
        if (!user.has("alertSettings")) user.add("alertSettings", new JsonObject());
        JsonObject all = user.getAsJsonObject("alertSettings");
        if (!all.has(id)) all.add(id, new JsonArray());
        JsonArray saved = all.getAsJsonArray(id);
        if (post) {
            Map<Integer, JsonArray> offered = new HashMap<>();
            for (JsonElement t : documents.get("notification/types").getAsJsonObject().getAsJsonArray("NotificationSettings")) {
                JsonObject rule = t.getAsJsonObject().getAsJsonObject("NotificationRule");
                offered.put(t.getAsJsonObject().get("NotificationType").getAsInt(), rule == null ? null : rule.getAsJsonArray("ValueSequence"));
            }
            JsonArray posted = c.req.getAsJsonArray("NotificationSettings");
            if (posted == null) throw new Fail(INVALID_REQUEST, "NotificationSettings are required");
            for (JsonElement e : posted) {
                JsonObject setting = e.getAsJsonObject().deepCopy();
                int type = setting.has("NotificationTypeID") ? setting.get("NotificationTypeID").getAsInt() : 0;
                JsonArray values = offered.get(type);
                String value = str(setting, "NotificationRuleValue");
                if (!offered.containsKey(type) || values != null && values.size() > 1 && (value == null || !value.matches("\\d{1,9}") || !values.contains(new com.google.gson.JsonPrimitive(Integer.valueOf(value))))) {
                    throw new Fail(INVALID_REQUEST, "The alert setting is not valid.");
                }
                for (int i = saved.size() - 1; i >= 0; i--) {
                    JsonObject old = saved.get(i).getAsJsonObject();
                    if (old.get("NotificationTypeID").getAsInt() == type) {
                        if (str(setting, "NotificationSettingID") == null) setting.add("NotificationSettingID", old.get("NotificationSettingID"));
                        saved.remove(i);
                    }
                }
                if (str(setting, "NotificationSettingID") == null) setting.addProperty("NotificationSettingID", "NS-" + ids.incrementAndGet());
                saved.add(setting);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("AccountID", id);
        out.add("NotificationSettings", saved.deepCopy());
        return out;
    }

    private JsonObject markRead(Call c, JsonObject user) {
        JsonArray ids = c.req.getAsJsonArray("NotificationIDs");
        boolean read = !c.req.has("MarkAsRead") || c.req.get("MarkAsRead").getAsBoolean();
        for (JsonElement e : notificationList(user)) {
            JsonObject n = e.getAsJsonObject();
            if (ids != null && ids.contains(n.get("NotificationId"))) n.addProperty("IsRead", read);
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- budget, locations, the rest

    private JsonObject budget(Call c, JsonObject user, boolean post) {
        if (!user.has("budget")) user.add("budget", new JsonArray());
        JsonArray items = user.getAsJsonArray("budget");
        String p = c.lower;
        if (p.startsWith("budget/add") || p.startsWith("budget/update")) {
            JsonObject item = c.req.getAsJsonObject("Item");
            if (item == null || !item.has("Amount")) throw new Fail(INVALID_REQUEST, "The budget item is incomplete.");
            item = item.deepCopy();
            if (p.startsWith("budget/add")) {
                item.addProperty("BudgetItemId", "B-" + ids.incrementAndGet());
            } else {
                items.remove(budgetItem(items, str(item, "BudgetItemId")));
            }
            items.add(item);
            JsonObject out = new JsonObject();
            out.addProperty("BudgetItemId", item.get("BudgetItemId").getAsString());
            return out;
        }
        if (p.startsWith("budget/delete")) {
            items.remove(budgetItem(items, c.last()));
            return new JsonObject();
        }
        if (p.endsWith("/date")) {
            JsonObject out = new JsonObject();
            out.add("BudgetItems", items.deepCopy());
            return out;
        }
        if (p.endsWith("/caniaffordit")) {
            BigDecimal amount = positive(new com.google.gson.JsonPrimitive(c.q.getOrDefault("amount", "0")));
            BigDecimal balance = money(account(user, c.seg[1]).get("Balance"));
            // What is left after the purchase decides the answer: under nothing discourages, under
            // a tenth of the balance warns, otherwise permits (half or more left encourages).
            BigDecimal left = balance.subtract(amount);
            int result = left.signum() < 0 ? 0 : left.compareTo(balance.divide(BigDecimal.TEN, RoundingMode.HALF_UP)) < 0 ? 1
                    : left.multiply(BigDecimal.valueOf(2)).compareTo(balance) >= 0 ? 3 : 2;
            JsonObject out = new JsonObject();
            out.addProperty("Balance", fmt(balance));
            out.addProperty("Result", result);
            out.addProperty("ResultText", result == 0 ? "This purchase is more than your balance." : "You can afford it.");
            return out;
        }
        if (p.endsWith("/caniaffordit/limits")) {
            BigDecimal balance = money(account(user, c.seg[1]).get("Balance"));
            JsonObject out = new JsonObject();
            out.addProperty("MinimumAmount", "1.00");
            out.addProperty("MaximumAmount", fmt(balance.max(BigDecimal.ONE)));
            out.addProperty("ReservedAmount", "0.00");
            return out;
        }
        throw new Fail(INVALID_REQUEST, 404, "No such service: " + c.path);
    }

    private static JsonObject budgetItem(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().has("BudgetItemId") && e.getAsJsonObject().get("BudgetItemId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(INVALID_REQUEST, "The budget item was not found.");
    }

    /** Locations within the radius (miles) of the given point, or matching zip, city or state. */
    private JsonObject locations(Call c) {
        Double lat = c.q.containsKey("latitude") ? Double.valueOf(c.q.get("latitude")) : null;
        Double lon = c.q.containsKey("longitude") ? Double.valueOf(c.q.get("longitude")) : null;
        double radius = c.q.containsKey("radius") ? Double.parseDouble(c.q.get("radius")) : 10;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : locations) {
            JsonObject l = e.getAsJsonObject();
            double la = l.get("Latitude").getAsDouble(), lo = l.get("Longitude").getAsDouble();
            Double miles = lat == null || lon == null ? null : miles(lat, lon, la, lo);
            boolean match = miles != null ? miles <= radius
                    : c.q.containsKey("zip") ? c.q.get("zip").equals(l.get("Zip5").getAsString())
                    : c.q.containsKey("city") ? c.q.get("city").equalsIgnoreCase(l.get("City").getAsString())
                    && (!c.q.containsKey("state") || c.q.get("state").equalsIgnoreCase(l.get("State").getAsString()))
                    : c.q.containsKey("state") && c.q.get("state").equalsIgnoreCase(l.get("State").getAsString());
            if (!match) continue;
            JsonObject out = new JsonObject();
            for (String k : new String[]{"LocationID", "Name", "LocationType", "Phone", "Latitude", "Longitude"}) out.add(k, l.get(k));
            if (miles != null) out.addProperty("Distance", Math.round(miles * 10) / 10.0);
            JsonObject address = new JsonObject();
            for (String k : new String[]{"Line1", "City", "State", "Zip5", "Latitude", "Longitude"}) address.add(k, l.get(k));
            address.addProperty("Country", "USA");
            out.add("Address", address);
            found.add(out);
        }
        found.sort((x, y) -> Double.compare(x.has("Distance") ? x.get("Distance").getAsDouble() : 0,
                y.has("Distance") ? y.get("Distance").getAsDouble() : 0));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject out = new JsonObject();
        out.add("Locations", list);
        return out;
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * A deposit from a debit card (its number, or a card saved before by CardID) into the card
     * account. A number that fails the Luhn check is declined as no debit card (30416032).
     */
    private JsonObject cardDeposit(Call c, JsonObject user) {
        JsonObject account = account(user, str(c.req, "AccountID"));
        BigDecimal amount = positive(c.req.get("Amount"));
        if (!user.has("savedCards")) user.add("savedCards", new JsonObject());
        JsonObject saved = user.getAsJsonObject("savedCards");
        String cardId = str(c.req, "CardID");
        JsonObject info = c.req.getAsJsonObject("CardInfo");
        if (info != null) {
            String pan = decrypt(c, str(info, "EncryptedPan"));
            if (pan == null || !luhn(pan)) throw new Fail(30416032, "This card can't be used for a deposit.");
            cardId = "CC-" + ids.incrementAndGet();
            saved.addProperty(cardId, pan.substring(pan.length() - 4));
        } else if (cardId == null || !saved.has(cardId)) {
            throw new Fail(INVALID_REQUEST, "The card was not found.");
        }
        credit(account, amount);
        addTxn(account.get("AccountId").getAsString(), System.currentTimeMillis(), "DEBIT CARD DEPOSIT *" + saved.get(cardId).getAsString(),
                null, amount, true, false, "Deposit", null);
        JsonObject out = new JsonObject();
        out.addProperty("CardID", cardId);
        return out;
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * A family (dependent) account opened by the signed-in parent: names, a nine-digit SSN and a
     * date of birth (MM/dd/yyyy) in the past; the child is registered (status 1) and listed.
     */
    private JsonObject addDependent(Call c, JsonObject user) {
        String ssn = str(c.req, "childssn");
        String dob = str(c.req, "childdob");
        Date born = null;
        try {
            born = dob == null ? null : new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(dob);
        } catch (ParseException e) {
            born = null;
        }
        if (str(c.req, "firstname") == null || str(c.req, "lastname") == null || ssn == null
                || !ssn.replaceAll("\\D", "").matches("\\d{9}") || born == null || born.getTime() > System.currentTimeMillis()) {
            throw new Fail(INVALID_REQUEST, "The family member's details are not complete.");
        }
        if (!user.has("dependents")) user.add("dependents", new JsonArray());
        JsonObject child = new JsonObject();
        child.addProperty("firstname", str(c.req, "firstname"));
        child.addProperty("lastname", str(c.req, "lastname"));
        child.addProperty("email", str(c.req, "childemail"));
        user.getAsJsonArray("dependents").add(child);
        JsonObject out = new JsonObject();
        out.addProperty("registrationstatus", 1);
        out.addProperty("registrationtoken", UUID.randomUUID().toString());
        return out;
    }

    /**
     * The partner rewards (cash back UCB1, negative balance NB100) and the agreements they need
     * (27 the reward, 28 the partner's privacy policy); accepting them all enrolls the user.
     */
    private JsonObject partnerRewards(Call c, JsonObject user, boolean post) {
        if (!user.has("rewardAgreements")) user.add("rewardAgreements", new JsonObject());
        JsonObject states = user.getAsJsonObject("rewardAgreements");
        if (post) {
            JsonArray posted = c.req.getAsJsonArray("Agreements");
            if (posted == null || posted.size() == 0) throw new Fail(INVALID_REQUEST, "Agreements are required");
            for (JsonElement e : posted) {
                JsonObject a = e.getAsJsonObject();
                states.addProperty(a.get("AgreementType").getAsString(), a.get("AgreementState").getAsInt());
            }
            return new JsonObject();
        }
        boolean enrolled = states.has("27") && states.get("27").getAsInt() == 2 && states.has("28") && states.get("28").getAsInt() == 2;
        JsonArray list = new JsonArray();
        for (String name : new String[]{"UCB1", "NB100"}) {
            JsonObject sub = new JsonObject();
            sub.addProperty("SubscriptionShortName", name);
            sub.addProperty("PartnerEnabled", true);
            sub.addProperty("Enrolled", enrolled);
            JsonArray needed = new JsonArray();
            for (int type : new int[]{27, 28}) {
                JsonObject a = new JsonObject();
                a.addProperty("AgreementType", type);
                a.addProperty("AgreementState", states.has("" + type) ? states.get("" + type).getAsInt() : 0);
                a.addProperty("AgreementURL", baseUrl + "legal/agreement-" + type + ".html");
                needed.add(a);
            }
            sub.add("RequiredAgreements", needed);
            list.add(sub);
        }
        JsonObject out = new JsonObject();
        out.add("AgreementsForPartnerInducedSubscriptions", list);
        return out;
    }

    /**
     * The notice an account has waiting about its backup balance (the negative balance reward NB100):
     * mode 1 tells of its enrollment, 2 of its end. Posting the notice's subscription back
     * acknowledges it, and it is not given again.
     */
    private JsonObject interstitial(Call c, JsonObject user, boolean post) {
        JsonObject a = account(user, post ? str(c.req, "AccountId") : c.q.get("accountid"));
        JsonObject notice = a.getAsJsonObject("interstitial");
        if (post) {
            if (notice == null || !str(notice, "SubscriptionShortName").equals(str(c.req, "SubscriptionShortName"))) {
                throw new Fail(INVALID_REQUEST, "The account has no such notice.");
            }
            a.remove("interstitial");
            return new JsonObject();
        }
        JsonObject out = notice == null ? new JsonObject() : notice.deepCopy();
        out.addProperty("ShowInterstitial", notice != null);
        return out;
    }

    /** The fee of a check book when the account's feature names none (UserDataManager.getCheckOrderFee). */
    private static final BigDecimal CHECK_ORDER_FEE = new BigDecimal("5.95");

    /**
     * Paper checks: the status (ever ordered), an order of a check book (its fee taken from the
     * card), the orders and their cancel while the book is not printed, the user's checks by
     * status mask and a stop payment on a check not yet paid.
     */
    private JsonObject writtenChecks(Call c, JsonObject user, String what) {
        if (!user.has("checkOrders")) user.add("checkOrders", new JsonArray());
        if (!user.has("writtenChecks")) user.add("writtenChecks", new JsonArray());
        JsonArray orders = user.getAsJsonArray("checkOrders");
        JsonArray checks = user.getAsJsonArray("writtenChecks");
        JsonObject out = new JsonObject();
        switch (what) {
            case "status":
                out.addProperty("HasEverOrderedChecks", orders.size() > 0);
                return out;
            case "order": {
                JsonObject account = account(user, null);
                for (JsonElement e : orders) {
                    if (e.getAsJsonObject().get("Cancelable").getAsBoolean()) {
                        throw new Fail(30616074, "A check order is already in progress.").with("OrderResponseStatus", 2);
                    }
                }
                try {
                    debit(account, CHECK_ORDER_FEE);
                } catch (Fail f) {
                    throw new Fail(30616033, f.getMessage()).with("OrderResponseStatus", 2);
                }
                JsonObject order = new JsonObject();
                order.addProperty("CheckOrderID", "O-" + ids.incrementAndGet());
                order.add("OrderDate", date(System.currentTimeMillis()));
                order.addProperty("Cancelable", true);
                orders.add(order);
                addTxn(account.get("AccountId").getAsString(), System.currentTimeMillis(), "CHECK BOOK ORDER FEE", null,
                        CHECK_ORDER_FEE, false, false, "Fee", null);
                out.addProperty("OrderResponseStatus", 1);
                out.addProperty("CheckPaymentOrderId", order.get("CheckOrderID").getAsString());
                out.addProperty("CheckPaymentOrderStatus", 1);
                return out;
            }
            case "order/list":
                out.add("Orders", orders.deepCopy());
                return out;
            case "order/cancel":
                for (JsonElement e : orders) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("CheckOrderID").getAsString().equals(str(c.req, "CheckOrderID"))) {
                        if (!order.get("Cancelable").getAsBoolean()) throw new Fail(INVALID_REQUEST, "The order can't be cancelled now.");
                        orders.remove(order);
                        credit(account(user, null), CHECK_ORDER_FEE);
                        return out;
                    }
                }
                throw new Fail(INVALID_REQUEST, "The check order was not found.");
            case "list": {
                int mask = c.q.containsKey("statusmask") ? Integer.parseInt(c.q.get("statusmask")) : -1;
                JsonArray list = new JsonArray();
                for (JsonElement e : checks) {
                    JsonObject check = e.getAsJsonObject().deepCopy();
                    if ((check.get("Status").getAsInt() & mask) == 0) continue;
                    // the seed gives the day the check was written (and pre-authorized) as days ago
                    if (check.has("daysAgo")) {
                        long when = System.currentTimeMillis() - check.remove("daysAgo").getAsLong() * DAY;
                        check.add("PreAuthorizedDate", date(when));
                        // a submitted (4) or processed (8) check has cleared the day after
                        if ((check.get("Status").getAsInt() & 12) != 0) check.add("ClearedDate", date(when + DAY));
                    }
                    list.add(check);
                }
                out.add("Checks", list);
                return out;
            }
            case "stoppayment":
                for (JsonElement e : checks) {
                    JsonObject check = e.getAsJsonObject();
                    if (check.get("CheckNumber").getAsString().equals(str(c.req, "CheckNumber"))) {
                        // only a check not paid (or stopped) yet can be stopped: unused 1, pre-authorized 2, submitted 4
                        if ((check.get("Status").getAsInt() & 7) == 0) throw new Fail(INVALID_REQUEST, "This check can't be stopped.");
                        check.addProperty("Status", 32);
                        check.add("StoppedDate", date(System.currentTimeMillis()));
                        check.addProperty("StoppedNote", str(c.req, "Note"));
                        return out;
                    }
                }
                throw new Fail(INVALID_REQUEST, "The check was not found.");
            case "preauthorize":
                return preAuthorizeCheck(c, user, checks);
            default:
                throw new Fail(INVALID_REQUEST, 404, "No such service: " + c.path);
        }
    }

    /** A written check's image (ImageType 0 front, 1 back) as the bank scanned it, in base64. */
    private JsonObject paperCheckImage(Call c, JsonObject user) {
        account(user, c.last());
        String side = "1".equals(c.q.get("imagetype")) ? "BackImage" : "FrontImage";
        for (JsonElement e : user.has("writtenChecks") ? user.getAsJsonArray("writtenChecks") : new JsonArray()) {
            JsonObject check = e.getAsJsonObject();
            if (check.get("CheckNumber").getAsString().equals(c.q.get("checknumber")) && check.has(side)) {
                JsonObject out = new JsonObject();
                out.add("Image", check.get(side));
                return out;
            }
        }
        throw new Fail(INVALID_REQUEST, "No image of this check was found.");
    }

    /** The member's decision on a check deposit on hold: continue (1) waits for the funds, cancel (2) drops it. */
    private JsonObject checkHoldDecision(Call c, JsonObject user) {
        String id = str(c.req, "TransactionReferenceID");
        int decision = c.req.has("OptOutDecision") ? c.req.get("OptOutDecision").getAsInt() : 0;
        for (JsonElement a : user.getAsJsonArray("accounts")) {
            for (JsonObject t : history.get(a.getAsString())) {
                if (id != null && id.equals(str(t, "TransactionReferenceID")) && t.get("Cancelable").getAsBoolean()) {
                    if (decision != 1 && decision != 2) throw new Fail(INVALID_REQUEST, "The decision must be continue or cancel.");
                    t.addProperty("Cancelable", false);
                    t.addProperty("TransactionStage", decision == 1 ? 2 : 7);
                    if (decision == 2) t.addProperty("_pending", false);
                    return new JsonObject();
                }
            }
        }
        throw new Fail(INVALID_REQUEST, "No check deposit on hold was found.");
    }

    /**
     * The legal agreement types a user is asked to accept before a feature (eSign, bill pay, the
     * vault's savings account (5), ...), the card holder (3) and deposit account (6) agreements,
     * accepted at sign-up, and the vault upgrade (32), listed only to a user whose card account can
     * upgrade (VaultStatus 3) or has upgraded (2).
     */
    private static final int[] AGREEMENT_TYPES = {1, 3, 5, 6, 12, 13, 25, 26, 31, 32};

    /**
     * The user's agreements, each with its state (0 never accepted, 2 accepted) and a page to read
     * it; a post sets the states it names, and the upgrade accepted makes the card account that
     * could upgrade a savings account.
     */
    private JsonObject agreements(Call c, JsonObject user, boolean post) {
        if (!user.has("agreements")) user.add("agreements", new JsonObject());
        JsonObject states = user.getAsJsonObject("agreements");
        if (post) {
            JsonArray posted = c.req.getAsJsonArray("Agreements");
            if (posted == null || posted.size() == 0) throw new Fail(INVALID_REQUEST, "Agreements are required");
            for (JsonElement e : posted) {
                JsonObject a = e.getAsJsonObject();
                states.addProperty(a.get("AgreementType").getAsString(), a.get("AgreementState").getAsInt());
                if (a.get("AgreementType").getAsInt() == 32 && a.get("AgreementState").getAsInt() == 2) {
                    JsonObject account = account(user, str(c.req, "AccountId"));
                    if (vaultStatus(account) == 3) account.addProperty("VaultStatus", 2);
                }
            }
        }
        boolean upgrade = false;
        for (JsonElement id : user.getAsJsonArray("accounts")) {
            int vault = vaultStatus(accounts.get(id.getAsString()));
            upgrade |= vault == 3 || vault == 2;
        }
        JsonArray list = new JsonArray();
        for (int type : AGREEMENT_TYPES) {
            if (type == 32 && !upgrade) continue;
            JsonObject a = new JsonObject();
            a.addProperty("AgreementType", type);
            a.addProperty("AgreementState", states.has("" + type) ? states.get("" + type).getAsInt() : type == 3 || type == 6 ? 2 : 0);
            a.addProperty("AgreementURL", baseUrl + "legal/agreement-" + type + ".html");
            list.add(a);
        }
        JsonObject out = new JsonObject();
        out.add("Agreements", list);
        return out;
    }


    private JsonObject document(Call c) {
        String key = documentKey(c.lower);
        while (!documents.containsKey(key) && key.contains("/")) {
            key = key.substring(0, key.lastIndexOf('/'));
        }
        JsonElement doc = documents.get(key);
        // "{base}" in a seeded document stands for this server's own address.
        return doc != null && doc.isJsonObject()
                ? JsonParser.parseString(doc.toString().replace("{base}", baseUrl)).getAsJsonObject() : new JsonObject();
    }

    /** The path without the ids in it, e.g. "notification/settings/7" gives "notification/settings". */
    private static String documentKey(String lowerPath) {
        StringBuilder key = new StringBuilder();
        for (String part : lowerPath.split("/")) {
            if (part.matches(".*\\d.*") && !part.matches("v\\d")) break;
            if (key.length() > 0) key.append('/');
            key.append(part);
        }
        return key.toString();
    }

    // ---------------------------------------------------------------- deposits and cash back

    /** The limits of one mobile check deposit, in dollars. */
    private static final BigDecimal CHECK_MIN = new BigDecimal("5.00"), CHECK_MAX = new BigDecimal("2500.00");

    /**
     * A mobile check deposit: both photos must be pictures (JPEG), the back another picture than
     * the front, the amount within the limits of one check and the check (its front) not sent
     * before; the deposit stays pending until the check clears.
     */
    private JsonObject checkDeposit(Call c, JsonObject user) {
        byte[] front = picture(str(c.req, "frontimage")), back = picture(str(c.req, "backimage"));
        if (front == null) throw new Fail(30001, "The check can't be read.");
        if (back == null) throw new Fail(30002, "The endorsement on the back can't be found.");
        if (java.util.Arrays.equals(front, back)) throw new Fail(30012, "Both photos show the front of the check.");
        BigDecimal amount = c.req.has("checkamount") ? money(c.req.get("checkamount")) : BigDecimal.ZERO;
        if (amount.compareTo(CHECK_MIN) < 0) throw new Fail(30033, "The amount is below the minimum for a check.");
        if (amount.compareTo(CHECK_MAX) > 0) throw new Fail(30028, "The amount is over the limit for one check.");
        String digest = Base64.getEncoder().encodeToString(sha256(front));
        if (!user.has("depositedChecks")) user.add("depositedChecks", new JsonArray());
        for (JsonElement e : user.getAsJsonArray("depositedChecks")) {
            if (e.getAsString().equals(digest)) throw new Fail(30003, "This check was deposited before.");
        }
        user.getAsJsonArray("depositedChecks").add(digest);
        JsonObject account = account(user, null);
        long now = System.currentTimeMillis();
        JsonObject txn = addTxn(account.get("AccountId").getAsString(), now, "MOBILE CHECK DEPOSIT", null, amount, true, true, "Deposit", null);
        // the photos stay with the deposit (Account/Funding/CheckAccept/ImageInquiry)
        if (!user.has("depositImages")) user.add("depositImages", new JsonObject());
        JsonObject images = new JsonObject();
        images.addProperty("front", Base64.getEncoder().encodeToString(front));
        images.addProperty("back", Base64.getEncoder().encodeToString(back));
        user.getAsJsonObject("depositImages").add(txn.get("TransactionID").getAsString(), images);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JsonObject out = new JsonObject();
        out.addProperty("depositdate", day.format(new Date(now)));
        out.addProperty("fundsavailabledate", day.format(new Date(now + DAY)));
        out.addProperty("amount", fmt(amount));
        out.addProperty("transactionid", txn.get("TransactionID").getAsString());
        return out;
    }

    /** The bytes of a base64 (MIME lines allowed) JPEG picture, or null when it is none. */
    private static byte[] picture(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 && (bytes[2] & 0xff) == 0xff ? bytes : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] sha256(byte[] bytes) {
        try {
            return java.security.MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A cash deposit barcode for one of the retailers listed (the seeded retailer list), valid
     * for an hour; a retailer not listed is refused (80003).
     */
    private JsonObject eCashBarcode(Call c, JsonObject user) {
        JsonElement list = documents.get("moneymovement/v1/ecash/retailers");
        JsonObject retailer = null;
        for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonObject().getAsJsonArray("retailerlist")) {
            if (e.getAsJsonObject().get("retailerkey").getAsString().equals(str(c.req, "retailerkey"))) retailer = e.getAsJsonObject();
        }
        if (retailer == null) throw new Fail(80003, "This retailer does not take cash deposits.");
        long now = System.currentTimeMillis();
        String card = str(primaryCard(user), "CardLastFour");
        String barcode = String.format(Locale.US, "%03d%s%013d", retailer.get("retailerkey").getAsInt(), card, now % 10_000_000_000_000L);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject out = new JsonObject();
        out.addProperty("barcodeid", barcode);
        out.addProperty("barcodetype", c.req.has("barcodetype") ? c.req.get("barcodetype").getAsInt() : 3);
        out.addProperty("barcodeidexpiration", utc.format(new Date(now + 60 * 60 * 1000)));
        out.add("retailerkey", retailer.get("retailerkey"));
        out.add("retailername", retailer.get("name"));
        return out;
    }

    /**
     * Cash back of a card account with a cash back plan: the reward year is the calendar year;
     * the current year earns its percentage of the posted purchases, month by month, up to the
     * yearly maximum; the previous year's reward is redeemable from this year's start until its
     * end, until it is redeemed.
     */
    private JsonObject rewardInfo(Call c, JsonObject user) {
        JsonObject account = account(user, c.last());
        JsonObject plan = account.getAsJsonObject("cashBack");
        if (plan == null) throw new Fail(INVALID_REQUEST, "The account has no cash back rewards.");
        // an unlimited plan (types 3 and 4) has no yearly maximum
        BigDecimal rate = money(plan.get("AwardPercentage")).movePointLeft(2), max = plan.has("MaxRewardAmount") ? money(plan.get("MaxRewardAmount")) : null;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int year = cal.get(java.util.Calendar.YEAR);
        cal.clear();
        cal.set(year, 0, 1);
        long start = cal.getTimeInMillis();
        cal.set(year + 1, 0, 1);
        long end = cal.getTimeInMillis();
        BigDecimal[] months = new BigDecimal[12];
        java.util.Arrays.fill(months, BigDecimal.ZERO);
        for (JsonObject t : history.get(account.get("AccountId").getAsString())) {
            long when = t.get("_t").getAsLong();
            if (!t.get("_pending").getAsBoolean() && !t.get("IsCredit").getAsBoolean() && "Purchase".equals(str(t, "_kind")) && when >= start) {
                cal.setTimeInMillis(when);
                int m = cal.get(java.util.Calendar.MONTH);
                months[m] = months[m].add(money(t.get("Amount")).multiply(rate));
            }
        }
        BigDecimal earned = BigDecimal.ZERO;
        JsonArray cycles = new JsonArray();
        cal.setTimeInMillis(System.currentTimeMillis());
        int thisMonth = cal.get(java.util.Calendar.MONTH);
        for (int m = 0; m <= thisMonth; m++) {
            earned = earned.add(months[m]);
            cal.clear();
            cal.set(year, m, 1);
            JsonObject cycle = new JsonObject();
            cycle.addProperty("MonthlyRewardTotal", fmt(months[m]));
            cycle.add("MonthlyStartDate", date(cal.getTimeInMillis()));
            cal.add(java.util.Calendar.MONTH, 1);
            cycle.add("MonthlyEndDate", date(cal.getTimeInMillis() - 1));
            cycles.add(cycle);
        }
        JsonArray statuses = new JsonArray();
        statuses.add(0);
        if (max != null && earned.compareTo(max) >= 0) statuses.add(4);
        if (money(account.get("Balance")).signum() < 0) statuses.add(2);
        JsonObject current = new JsonObject();
        current.addProperty("RewardType", 1);
        current.addProperty("AccruedBalance", fmt(max == null ? earned : earned.min(max)));
        current.addProperty("RedeemableBalance", "0.00");
        current.addProperty("MonthsAccrued", thisMonth + 1);
        current.addProperty("MonthsTotal", 12);
        current.add("RewardStatusList", statuses);
        current.add("MonthlyCycleList", cycles);
        current.add("RedeemableDate", date(end));
        current.add("ExpiryDate", date(end + 365 * DAY));
        JsonArray list = new JsonArray();
        list.add(current);
        BigDecimal previous = money(plan.get("PreviousYearBalance"));
        if (previous.signum() > 0) {
            JsonObject last = new JsonObject();
            last.addProperty("RewardType", 0);
            last.addProperty("AccruedBalance", fmt(previous));
            last.addProperty("RedeemableBalance", fmt(previous));
            last.addProperty("MonthsAccrued", 12);
            last.addProperty("MonthsTotal", 12);
            JsonArray normal = new JsonArray();
            normal.add(money(account.get("Balance")).signum() < 0 ? 2 : 0);
            last.add("RewardStatusList", normal);
            last.add("MonthlyCycleList", new JsonArray());
            last.add("RedeemableDate", date(start));
            last.add("ExpiryDate", date(end - 1));
            list.add(last);
        }
        JsonObject out = new JsonObject();
        for (String k : new String[]{"CashRewardTypeKey", "AwardPercentage", "MaxRewardAmount", "RequiredMmfCount"}) {
            out.add(k, plan.get(k));
        }
        out.add("RewardInformationList", list);
        return out;
    }

    /** Pays the previous year's cash back into the card account; refused when there is none. */
    private JsonObject redeemReward(Call c, JsonObject user) {
        JsonObject account = account(user, str(c.req, "AccountKey"));
        JsonObject plan = account.getAsJsonObject("cashBack");
        BigDecimal previous = plan == null ? BigDecimal.ZERO : money(plan.get("PreviousYearBalance"));
        if (previous.signum() <= 0) throw new Fail(INVALID_REQUEST, "There is no cash back to redeem.");
        if (money(account.get("Balance")).signum() < 0) throw new Fail(INVALID_REQUEST, "The account balance is negative.");
        credit(account, previous);
        plan.addProperty("PreviousYearBalance", "0.00");
        addTxn(account.get("AccountId").getAsString(), System.currentTimeMillis(), "CASH BACK REWARD", null, previous, true, false, "Reward", null);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- profile, verification, mail

    /** A contact (phone or e-mail) counts as verified unless the seed says otherwise. */
    private static boolean verified(JsonObject user, String key) {
        return !user.has(key) || user.get(key).getAsBoolean();
    }

    /** Whether the text is an e-mail address (a name, @, and a domain with a dot). */
    private static boolean isEmail(String text) {
        return text != null && text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** The mail the server sent (e-mails to members and the employers they name), by address, newest last. */
    private final Map<String, List<String>> mail = new HashMap<>();

    /** The last e-mail the server sent to the address, or null. */
    public synchronized String lastMailTo(String address) {
        List<String> sent = mail.get(address.toLowerCase(Locale.US));
        return sent == null ? null : sent.get(sent.size() - 1);
    }

    private void deliver(String address, String text) {
        mail.computeIfAbsent(address.toLowerCase(Locale.US), k -> new ArrayList<>()).add(text);
    }

    /**
     * A custom notification: the e-mail of the notification type (214, the direct deposit details
     * for an employer; 215, the member's copy) with the attribute values the app fills in, to each
     * active e-mail contact; the account must be the user's.
     */
    private JsonObject sendMail(Call c, JsonObject user) {
        JsonObject request = c.req.getAsJsonObject("NotificationRequest");
        if (request == null) throw new Fail(INVALID_REQUEST, "The notification is incomplete.");
        account(user, str(request, "AccountToken"));
        StringBuilder text = new StringBuilder("Notification " + str(request, "NotificationTypeToken"));
        for (JsonElement e : request.has("AttributeValues") ? request.getAsJsonArray("AttributeValues") : new JsonArray()) {
            String value = str(e.getAsJsonObject(), "Value");
            if (value != null) text.append('\n').append(value);
        }
        int sent = 0;
        for (JsonElement e : request.has("Contacts") ? request.getAsJsonArray("Contacts") : new JsonArray()) {
            String to = str(e.getAsJsonObject(), "Contact");
            if (!isEmail(to)) throw new Fail(INVALID_REQUEST, "The e-mail address is not valid.");
            deliver(to, text.toString());
            sent++;
        }
        if (sent == 0) throw new Fail(INVALID_REQUEST, "The notification has no one to go to.");
        JsonObject out = new JsonObject();
        out.addProperty("IsAddNotificationSuccessful", true);
        return out;
    }

    /** The device's push token for the account's notifications; the app keeps the id it gets. */
    private JsonObject pushToken(Call c, JsonObject user) {
        account(user, c.last());
        String token = str(c.req, "Token");
        if (token == null || token.isEmpty()) throw new Fail(INVALID_REQUEST, "The push token is missing.");
        user.addProperty("pushToken", token);
        JsonObject out = new JsonObject();
        out.addProperty("TokenID", "PT-" + Integer.toHexString(token.hashCode()));
        return out;
    }

    /** Changes the residential address, which the profile then gives. */
    private JsonObject updateAddress(Call c, JsonObject user) {
        JsonObject given = c.req.getAsJsonObject("Address");
        JsonObject address = standardized(given);
        if (address == null) throw new Fail(40036, "We couldn't find this address. Please check it and try again.");
        JsonObject home = new JsonObject();
        home.add("Line1", address.get("LineOne"));
        if (address.has("LineTwo")) home.add("Line2", address.get("LineTwo"));
        home.add("City", address.get("City"));
        home.add("State", address.get("State"));
        home.add("Zip5", address.get("Zip"));
        user.add("address", home);
        user.addProperty("addressChanged", System.currentTimeMillis());
        JsonObject fields = new JsonObject();
        fields.add("Address", address);
        fields.addProperty("VerifyLevel", "Verified");
        JsonObject out = new JsonObject();
        out.add("StandardizedAddress", fields);
        return out;
    }

    /**
     * The address check: an address already in postal form is verified; one the post corrects
     * (street words, case) needs the member to take the correction (InteractionRequired); one
     * without a house number is partial (StreetPartial), else it can't be found (PremisesPartial).
     */
    private JsonObject standardizeAddress(Call c) {
        JsonObject given = c.req.getAsJsonObject("InputAddress");
        JsonObject address = standardized(given);
        JsonObject fields = new JsonObject();
        if (address == null) {
            fields.addProperty("VerifyLevel", postal(str(given, "LineOne")).matches("\\d+.*") ? "PremisesPartial" : "StreetPartial");
        } else {
            boolean same = address.get("LineOne").getAsString().equalsIgnoreCase(String.valueOf(str(given, "LineOne")).trim())
                    && address.get("City").getAsString().equalsIgnoreCase(String.valueOf(str(given, "City")).trim())
                    && address.get("Zip").getAsString().equals(String.valueOf(str(given, "Zip")).trim());
            fields.add("Address", address);
            fields.addProperty("VerifyLevel", same ? "Verified" : "InteractionRequired");
        }
        JsonObject out = new JsonObject();
        out.add("StandardizedAddress", fields);
        return out;
    }

    /**
     * An address (AddressFields) in postal form: a number and street, a city, a state and a
     * 5-digit ZIP, upper case, street words shortened; null when it lacks one of them.
     */
    private static JsonObject standardized(JsonObject given) {
        if (given == null) return null;
        String line1 = postal(str(given, "LineOne")), city = postal(str(given, "City")), state = postal(str(given, "State"));
        String zip = String.valueOf(str(given, "Zip")).trim();
        if (!line1.matches("\\d+[A-Z]? +\\S.*") || city.isEmpty() || !STATES.contains(state) || !zip.matches("\\d{5}(-?\\d{4})?")) return null;
        String[][] words = {{"STREET", "ST"}, {"AVENUE", "AVE"}, {"ROAD", "RD"}, {"DRIVE", "DR"}, {"BOULEVARD", "BLVD"}, {"LANE", "LN"}};
        for (String[] w : words) line1 = line1.replaceAll("\\b" + w[0] + "\\b", w[1]);
        JsonObject address = new JsonObject();
        address.addProperty("LineOne", line1);
        String line2 = postal(str(given, "LineTwo"));
        if (!line2.isEmpty()) address.addProperty("LineTwo", line2);
        address.addProperty("City", city);
        address.addProperty("State", state);
        address.addProperty("Zip", zip.substring(0, 5));
        address.addProperty("Country", "USA");
        address.addProperty("AddressType", 2);
        return address;
    }

    /** The signed-in user's new security question and answer (the one asked at sign-in from now on). */
    private JsonObject updateSecurityQuestion(Call c, JsonObject user) {
        String answer = decrypt(c, str(c.req, "Answer"));
        String id = str(c.req, "QuestionID");
        boolean known = false;
        for (JsonElement q : questions) known |= q.getAsJsonObject().get("QuestionID").getAsString().equals(id);
        if (!known || answer == null || answer.trim().isEmpty()) throw new Fail(INVALID_REQUEST, "Choose a question and enter an answer.");
        JsonObject answers = new JsonObject();
        answers.addProperty(id, answer.trim().toLowerCase(Locale.US));
        user.add("answers", answers);
        return new JsonObject();
    }

    /** The last four of the SSN that a sign-in in progress is asked for; right, it signs the session in. */
    private JsonObject checkLastFourOfSsn(Call c) {
        if (c.s == null || c.s.user == null || !c.s.user.has("last4ssn")) throw new Fail(SESSION_EXPIRED, 401, "No sign-in in progress");
        String last4 = decrypt(c, str(c.req, "Last4Ssn"));
        if (last4 == null || !last4.equals(str(c.s.user, "last4ssn"))) throw new Fail(10294, "The SSN does not match.");
        c.s.loggedIn = true;
        JsonObject out = loginBase(c.s.user);
        out.addProperty("IsPasswordReset", false);
        return out;
    }

    // ---------------------------------------------------------------- account upgrade, forms, family

    /** Whether the user holds a deposit account (DAA) rather than a prepaid card, and its product. */
    private JsonObject daaUser(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("isdaauser", user.has("daa") && user.get("daa").getAsBoolean());
        out.addProperty("productkey", String.valueOf(account(user, null).get("ProductType").getAsInt() + 1));
        out.addProperty("membershipgroup", user.has("daa") && user.get("daa").getAsBoolean() ? "deposit" : "standard");
        return out;
    }

    /** A prepaid card holder can upgrade to a deposit account, with the agreements to read first. */
    private JsonObject upgradeCapability(JsonObject user) {
        JsonObject account = account(user, null);
        JsonObject states = user.has("agreements") ? user.getAsJsonObject("agreements") : new JsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("IsUpgradeAvailable", !(user.has("daa") && user.get("daa").getAsBoolean()) && account.get("AccountType").getAsInt() == 1);
        out.add("AccountKey", account.get("AccountId"));
        out.addProperty("IsDAAAccept", states.has("6") && states.get("6").getAsInt() == 2);
        out.addProperty("IsECAAccept", states.has("1") && states.get("1").getAsInt() == 2);
        JsonArray agreements = new JsonArray();
        for (int type : new int[]{6, 1}) {
            JsonObject a = new JsonObject();
            a.addProperty("Type", type);
            a.add("AccountKey", account.get("AccountId"));
            a.addProperty("MobileUrl", baseUrl + "legal/agreement-" + type + ".html");
            agreements.add(a);
        }
        out.add("Agreements", agreements);
        return out;
    }

    /** The upgrade: the prepaid card account becomes a deposit account, its agreements accepted. */
    private JsonObject upgradeToDda(JsonObject user) {
        if (!upgradeCapability(user).get("IsUpgradeAvailable").getAsBoolean()) throw new Fail(INVALID_REQUEST, "The account can't be upgraded.");
        user.addProperty("daa", true);
        if (!user.has("agreements")) user.add("agreements", new JsonObject());
        user.getAsJsonObject("agreements").addProperty("6", 2);
        return new JsonObject();
    }

    /** The tax forms the bank issued to the user, by year (seeded as years ago). */
    private JsonArray taxFormList(JsonObject user) {
        JsonArray list = new JsonArray();
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        for (JsonElement e : user.has("taxForms") ? user.getAsJsonArray("taxForms") : new JsonArray()) {
            JsonObject form = e.getAsJsonObject().deepCopy();
            form.addProperty("Year", String.valueOf(year - form.remove("yearsAgo").getAsInt()));
            list.add(form);
        }
        return list;
    }

    private JsonObject taxForms(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : taxFormList(user)) {
            JsonObject form = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("AccountKey", account(user, null).get("AccountId"));
            item.add("DocumentRequestType", form.get("Type"));
            item.add("Title", form.get("Title"));
            item.add("Year", form.get("Year"));
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("DocumentStatements", list);
        return out;
    }

    /** The year's tax form as a PDF, in base64. */
    private JsonObject taxForm(Call c, JsonObject user) {
        for (JsonElement e : taxFormList(user)) {
            JsonObject form = e.getAsJsonObject();
            if (form.get("Year").getAsString().equals(c.q.get("year"))) {
                List<String> lines = new ArrayList<>();
                lines.add(form.get("Title").getAsString() + " " + form.get("Year").getAsString());
                lines.add("Recipient: " + user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
                JsonObject home = user.getAsJsonObject("address");
                if (home != null) lines.add(str(home, "Line1") + ", " + str(home, "City") + ", " + str(home, "State") + " " + str(home, "Zip5"));
                lines.add("Account " + account(user, null).get("AccountId").getAsString());
                lines.add("Interest income: " + fmt(money(form.get("InterestPaid"))));
                JsonObject out = new JsonObject();
                out.addProperty("DocumentFile", Base64.getEncoder().encodeToString(pdf(lines).getBytes(StandardCharsets.US_ASCII)));
                return out;
            }
        }
        throw new Fail(INVALID_REQUEST, "There is no tax form for this year.");
    }

    /** The family accounts the parent opened (addDependent), up to five. */
    private JsonObject dependents(JsonObject user) {
        JsonArray list = new JsonArray();
        int key = 1;
        for (JsonElement e : user.has("dependents") ? user.getAsJsonArray("dependents") : new JsonArray()) {
            JsonObject child = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("dependentaccountfirstname", child.get("firstname"));
            item.add("dependentaccountlastname", child.get("lastname"));
            item.addProperty("dependentaccountkey", key++);
            item.addProperty("isactive", true);
            item.add("cardlast4", child.get("cardlast4"));
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("maxlinkedaccounts", 5);
        out.add("dependentaccounts", list);
        return out;
    }

    /**
     * A savings vault that pays interest (seeded with an InterestRate) needs the holder's W-9
     * signed (ssnvalidationandsignw9) before money goes in.
     */
    private JsonObject w9Eligibility(JsonObject user) {
        JsonArray vaults = new JsonArray();
        boolean interest = false;
        for (JsonElement id : user.getAsJsonArray("accounts")) {
            JsonObject account = accounts.get(id.getAsString());
            if (account.get("AccountType").getAsInt() != 2) continue;
            vaults.add(id.getAsString());
            interest |= account.has("InterestRate");
        }
        JsonObject out = new JsonObject();
        out.add("savingvaultaccountkeys", vaults);
        out.addProperty("w9termflag", user.has("w9Signed") && user.get("w9Signed").getAsBoolean());
        out.addProperty("interestFeature", interest);
        out.addProperty("failedssnvalidationattempcount", user.has("w9Failures") ? user.get("w9Failures").getAsInt() : 0);
        return out;
    }

    /** Signs the W-9 with the full SSN on file (three wrong tries lock it: status 3); right is status 1. */
    private JsonObject signW9(Call c, JsonObject user) {
        int failures = user.has("w9Failures") ? user.get("w9Failures").getAsInt() : 0;
        String ssn = decrypt(c, str(c.req, "ssntoken"));
        boolean right = failures < 3 && ssn != null && user.has("ssn") && ssn.replaceAll("\\D", "").equals(str(user, "ssn"));
        if (right) {
            user.addProperty("w9Signed", true);
        } else {
            user.addProperty("w9Failures", ++failures);
        }
        JsonObject out = new JsonObject();
        out.addProperty("ssnvalidationstatus", right ? 1 : failures >= 3 ? 3 : 2);
        out.addProperty("issignw9success", right);
        out.addProperty("ssnvalidationstatusdes", right ? "Validated" : "The SSN does not match our records.");
        out.addProperty("failedssnvalidationattempCount", failures);
        out.addProperty("limitcount", 3);
        return out;
    }

    /** Where closing the account stands: 0 open, 1 spending down, 2 closed, 3 refund check sent. */
    private JsonObject closureStatus(JsonObject user) {
        JsonObject account = account(user, null);
        int status = account.has("ClosureStatus") ? account.get("ClosureStatus").getAsInt() : 0;
        JsonObject out = new JsonObject();
        out.addProperty("accountclosurestatus", status);
        out.addProperty("accountclosurestatusdescription", new String[]{"Open", "Spend down", "Closed", "Refund check sent"}[status]);
        return out;
    }

    /** The dispute page for the user's card account, on this server. */
    private JsonObject disputeLink(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("url", baseUrl + "partner/dispute?account=" + account(user, null).get("AccountId").getAsString());
        return out;
    }

    /** A one-time token that signs the user in to the bank's web pages (cardless access). */
    private JsonObject singleSignOnToken(JsonObject user) {
        String token = "sso-" + UUID.randomUUID();
        user.addProperty("ssoToken", token);
        JsonObject out = new JsonObject();
        out.addProperty("singlesignontoken", token);
        return out;
    }

    /** The web pages' one-time token, asked for with a device or request token the server issued. */
    private Reply webTransitionToken(Call c) {
        if (!deviceTokens.contains(bearer(c)) && !sessions.containsKey(bearer(c))) throw new Fail(UNAUTHORIZED, 401, "Unknown device token");
        Reply reply = new Reply(200, "wt-" + UUID.randomUUID());
        reply.contentType = "text/plain; charset=utf-8";
        return reply;
    }

    /** The referral page of the member (their own link) and its call to action. */
    private JsonObject referralContent(JsonObject user) {
        JsonObject page = new JsonObject();
        page.addProperty("title", "Give $20, get $20");
        JsonObject menu = new JsonObject();
        menu.addProperty("message", "Refer a friend");
        JsonObject tile = new JsonObject();
        tile.addProperty("headline", "Give $20, get $20");
        tile.addProperty("message", "Invite a friend to open an account.");
        JsonObject actions = new JsonObject();
        actions.add("mobile_menu_cta", menu);
        actions.add("mobile_tile_cta", tile);
        actions.add("page", page);
        JsonObject out = new JsonObject();
        out.addProperty("PageUrl", baseUrl + "partner/refer?code=" + user.get("profileKey").getAsString().substring(0, 8));
        out.add("CallsToAction", actions);
        return out;
    }

    /** A message to customer care: a case with its number (subject and text required). */
    private JsonObject supportCase(Call c, JsonObject user) {
        if (str(c.req, "Subject") == null || str(c.req, "Body") == null || str(c.req, "Body").trim().isEmpty()) {
            throw new Fail(INVALID_REQUEST, 400, "Enter a subject and a message.");
        }
        if (!user.has("cases")) user.add("cases", new JsonArray());
        JsonObject item = c.req.deepCopy();
        item.addProperty("casenumber", String.format(Locale.US, "%08d", ids.incrementAndGet()));
        user.getAsJsonArray("cases").add(item);
        JsonObject out = new JsonObject();
        out.addProperty("id", "CASE-" + item.get("casenumber").getAsString());
        out.add("casenumber", item.get("casenumber"));
        return out;
    }

    // ---------------------------------------------------------------- cards

    /** Whether a new card was ordered for the account after a report (card/replace). */
    private JsonObject replacementReported(Call c, JsonObject user) {
        JsonObject account = account(user, c.q.get("accountkey"));
        boolean reported = false;
        for (JsonElement card : account.getAsJsonArray("cards")) reported |= card.getAsJsonObject().get("Status").getAsInt() == 3;
        JsonObject out = new JsonObject();
        out.addProperty("Reported", reported);
        return out;
    }

    /**
     * A custom card can be ordered with an active card (else 30316022), enough money for its fee
     * (30316020) and no address change in 30 days (30316023).
     */
    private JsonObject customCardEligibility(JsonObject user) {
        JsonObject card = primaryCard(user);
        if (card.get("Status").getAsInt() != 1) throw new Fail(30316022, "There is no active card.");
        JsonElement fee = featureFees(account(user, null)).get("Card.OrderCustom");
        if (fee != null && money(account(user, null).get("Balance")).compareTo(money(fee)) < 0) throw new Fail(30316020, "There are not enough funds for the card.");
        if (user.has("addressChanged") && user.get("addressChanged").getAsLong() > System.currentTimeMillis() - 30 * DAY) {
            throw new Fail(30316023, "The address was changed in the last 30 days.");
        }
        return new JsonObject();
    }

    /** The picture on the card: the member's own image, in base64. */
    private JsonObject cardImage(Call c, JsonObject user) {
        for (JsonElement id : user.getAsJsonArray("accounts")) {
            for (JsonElement e : accounts.get(id.getAsString()).getAsJsonArray("cards")) {
                JsonObject card = e.getAsJsonObject();
                if (card.get("CardKey").getAsString().equals(c.q.get("cardkey")) && card.has("_image")) {
                    JsonObject out = new JsonObject();
                    out.add("CardKey", card.get("CardKey"));
                    out.add("CardDesignImage", card.get("_image"));
                    return out;
                }
            }
        }
        throw new Fail(INVALID_REQUEST, "The card has no image of its own.");
    }

    /** The card's number, expiry and CVV, encrypted for this call, to pay online before the card arrives. */
    private JsonObject virtualCard(Call c, JsonObject user) {
        JsonObject account = account(user, c.q.get("accountid"));
        JsonObject card = primaryCard(user);
        String last4 = card.get("CardLastFour").getAsString();
        String pan = "4" + String.format(Locale.US, "%011d", Long.parseLong(account.get("AccountId").getAsString()) % 100_000_000_000L) + last4;
        JsonObject out = new JsonObject();
        out.addProperty("PAN", encrypt(c, pan));
        out.addProperty("ExpirationDate", encrypt(c, new SimpleDateFormat("MM/yy", Locale.US).format(new Date(System.currentTimeMillis() + 3 * 365 * DAY))));
        out.addProperty("CVV", encrypt(c, String.format(Locale.US, "%03d", Math.abs(pan.hashCode()) % 1000)));
        return out;
    }

    /** The fees of the account's features, by feature name (seeded on the feature). */
    private static Map<String, JsonElement> featureFees(JsonObject account) {
        Map<String, JsonElement> fees = new HashMap<>();
        for (JsonElement f : account.has("features") ? account.getAsJsonArray("features") : new JsonArray()) {
            if (f.isJsonObject() && f.getAsJsonObject().has("Fee")) fees.put(str(f.getAsJsonObject(), "Identifier"), f.getAsJsonObject().get("Fee"));
        }
        return fees;
    }

    /** Feature ids of the fees the app asks for (Account/Fee/{id}?FeatureID=). */
    private static final Map<String, String> FEE_FEATURES = java.util.Collections.singletonMap("101", "Card.OrderCustom");

    /** The fee of one feature of the account (101: the custom card): the account's own, else the bank's price (account/fee). */
    private JsonObject featureFee(Call c, JsonObject user) {
        JsonObject account = account(user, c.last());
        String feature = FEE_FEATURES.get(c.q.get("featureid"));
        JsonObject price = documents.get("account/fee").getAsJsonObject();
        if (feature == null) throw new Fail(INVALID_REQUEST, "There is no such fee.");
        JsonElement fee = featureFees(account).get(feature);
        JsonObject out = new JsonObject();
        out.addProperty("FeatureID", Integer.parseInt(c.q.get("featureid")));
        out.addProperty("FeeAmount", fmt(money(fee != null ? fee : price.get("FeeAmount"))));
        out.add("FeeDescription", price.get("FeeDescription"));
        return out;
    }

    /**
     * The first deposit a new card is waiting for: the balance it holds and which case applies
     * (a standard card with nothing on it yet, 1, or with money, 2; a custom card ordered, by
     * whether the balance covers its $9 price: 4, 6, 8).
     */
    private JsonObject initialDeposit(Call c, JsonObject user) {
        JsonObject account = account(user, c.last());
        BigDecimal balance = money(account.get("Balance"));
        boolean custom = primaryCard(user).get("ImageType").getAsInt() == 2;
        int state = !custom ? (balance.signum() > 0 ? 2 : 1) : balance.signum() == 0 ? 4 : balance.compareTo(new BigDecimal("9")) < 0 ? 6 : 8;
        JsonObject out = new JsonObject();
        out.addProperty("InitialBalance", fmt(balance));
        out.addProperty("InitialDepositState", state);
        return out;
    }

    // ---------------------------------------------------------------- deposits

    /** The photos of a mobile check deposit (ImageType 0 front, 1 back), as the deposit sent them, by its transaction. */
    private JsonObject depositImages(Call c, JsonObject user) {
        String id = c.last();
        int side = "1".equals(c.q.get("imagetype")) ? 1 : 0;
        JsonObject deposits = user.has("depositImages") ? user.getAsJsonObject("depositImages") : new JsonObject();
        JsonObject images = deposits.getAsJsonObject(id);
        if (images == null) throw new Fail(INVALID_REQUEST, "No check images were found for this deposit.");
        JsonObject image = new JsonObject();
        image.addProperty("RemoteDepositTransactionKey", Integer.parseInt(id.replaceAll("\\D", "")));
        image.addProperty("FaceType", side);
        image.add("Data", images.get(side == 0 ? "front" : "back"));
        JsonObject out = new JsonObject();
        out.add("Images", one(image));
        return out;
    }

    /**
     * The mobile check deposit of the gateway's v1 API: the deposit (checkDeposit's rules), in
     * review (2) when over the amount the member may deposit at once, else pending (1); the
     * member then accepts or declines it (PUT). A check refused is answered with the v1 API's codes.
     */
    private JsonObject mrdcCheckDeposit(Call c, JsonObject user) {
        JsonObject deposit;
        try {
            deposit = checkDeposit(c, user);
        } catch (Fail f) {
            Integer v1 = MRDC_CODES.get(f.code);
            throw v1 == null ? f : new Fail(v1, f.status, f.getMessage());
        }
        String id = deposit.get("transactionid").getAsString();
        boolean review = money(deposit.get("amount")).compareTo(CHECK_REVIEW) > 0;
        JsonObject out = new JsonObject();
        out.addProperty("status", review ? 2 : 1);
        out.add("fundsavailabledate", deposit.get("fundsavailabledate"));
        out.add("checksubmitdate", deposit.get("depositdate"));
        out.add("amount", deposit.get("amount"));
        out.addProperty("transactionid", id);
        findTxn(user, id).addProperty("_undecided", true);
        return out;
    }

    /** checkDeposit's refusals in the v1 API: front, back, both fronts, under the minimum, over the limit, deposited before. */
    private static final Map<Integer, Integer> MRDC_CODES = Map.of(30001, 30301, 30002, 30302, 30012, 30369, 30033, 30303, 30028, 30328, 30003, 30327);

    /** Deposits over this amount wait for the member to accept the later funds date. */
    private static final BigDecimal CHECK_REVIEW = new BigDecimal("1000.00");

    /** The member accepts (1) a check deposit just made, which stays pending, or declines it (2), which drops it. */
    private JsonObject checkDepositDecision(Call c, JsonObject user) {
        JsonObject txn = findTxn(user, str(c.req, "transactionid"));
        if (txn == null || !txn.has("_undecided")) throw new Fail(INVALID_REQUEST, "No check deposit to accept or decline was found.");
        int action = c.req.has("useraction") ? c.req.get("useraction").getAsInt() : 0;
        if (action != 1 && action != 2) throw new Fail(INVALID_REQUEST, "Accept or decline the deposit.");
        txn.remove("_undecided");
        if (action == 2) {
            for (JsonElement a : user.getAsJsonArray("accounts")) history.get(a.getAsString()).remove(txn);
        }
        return new JsonObject();
    }

    private JsonObject findTxn(JsonObject user, String id) {
        for (JsonElement a : user.getAsJsonArray("accounts")) {
            for (JsonObject t : history.get(a.getAsString())) {
                if (t.get("TransactionID").getAsString().equals(id)) return t;
            }
        }
        return null;
    }

    /**
     * The member's ID photos (front and back JPEGs; else front 6 or back 7, or in v2 retry 2): the
     * ID is verified, which the mobile check deposit asks for (eligibility 2 until then).
     */
    private JsonObject idDocument(Call c, JsonObject user) {
        boolean v2 = c.lower.startsWith("account/v2/");
        boolean front = picture(str(c.req, "frontimage")) != null, back = picture(str(c.req, "backimage")) != null;
        JsonObject out = new JsonObject();
        if (!front || !back) {
            if (v2) out.addProperty("documentstatus", 2);
            else out.addProperty("documentstatus", !front ? "FrontImageInvalid" : "BackImageInvalid");
            return out;
        }
        user.addProperty("idVerified", true);
        if (v2) out.addProperty("documentstatus", 1);
        else out.addProperty("documentstatus", "Verified");
        return out;
    }

    /** A pull from a linked bank arrives in three business days from the next one. */
    private JsonObject achPullDetails() {
        JsonObject out = new JsonObject();
        out.addProperty("deliverytimeframe", 3);
        out.addProperty("startdate", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + DAY)));
        return out;
    }

    private JsonArray achSchedulesOf(JsonObject user) {
        if (!user.has("achSchedules")) user.add("achSchedules", new JsonArray());
        return user.getAsJsonArray("achSchedules");
    }

    /** A repeating (or one-time, 1) pull from a verified linked bank, from its start date on. */
    private JsonObject addAchSchedule(Call c, JsonObject user) {
        JsonObject x = external(user, str(c.req, "accountreferenceid"));
        if (x.get("AccountStatus").getAsInt() != 0) throw new Fail(INVALID_REQUEST, 400, "The bank account is not verified yet.");
        BigDecimal amount = positive(c.req.get("amount"));
        int frequency = c.req.has("frequencytype") ? c.req.get("frequencytype").getAsInt() : 0;
        if (frequency < 1 || frequency > 4 || str(c.req, "startdate") == null) throw new Fail(INVALID_REQUEST, 400, "Choose a start date and how often.");
        JsonObject bank = banks.get(x.get("RoutingNumber").getAsString());
        String number = x.get("AccountNumber").getAsString();
        JsonObject schedule = new JsonObject();
        int key = (int) ids.incrementAndGet();
        schedule.addProperty("achtransferscheduleid", String.valueOf(key));
        schedule.addProperty("frequencytype", String.valueOf(frequency));
        schedule.addProperty("startdate", str(c.req, "startdate"));
        schedule.addProperty("enddate", str(c.req, "enddate"));
        schedule.addProperty("transfertype", "2");
        schedule.addProperty("externalbankname", bank == null ? str(x, "institution") : bank.get("BankName").getAsString());
        schedule.addProperty("externalbankaccountnumber", number.substring(Math.max(0, number.length() - 4)));
        schedule.add("externalbankroutingnumber", x.get("RoutingNumber"));
        schedule.addProperty("amount", fmt(amount));
        schedule.addProperty("memo", str(c.req, "memo"));
        achSchedulesOf(user).add(schedule);
        JsonObject out = new JsonObject();
        out.addProperty("achtransferschedulekey", key);
        out.addProperty("initiateachtransferstatus", "Scheduled");
        return out;
    }

    private JsonObject achSchedules(JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("schedules", achSchedulesOf(user).deepCopy());
        return out;
    }

    private JsonObject cancelAchSchedule(Call c, JsonObject user) {
        for (JsonElement e : achSchedulesOf(user)) {
            if (e.getAsJsonObject().get("achtransferscheduleid").getAsString().equals(str(c.req, "achscheduleid"))) {
                achSchedulesOf(user).remove(e);
                return new JsonObject();
            }
        }
        throw new Fail(INVALID_REQUEST, 400, "The scheduled transfer was not found.");
    }

    // ---------------------------------------------------------------- bill pay and checks

    /**
     * The bank's holidays of the year, on which no payment is sent: the federal holidays, each on
     * its weekday rule or its date.
     */
    private JsonObject holidays(Call c) {
        int year = Integer.parseInt(c.q.getOrDefault("year", String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))));
        Object[][] rules = {{"New Year's Day", 0, 1, 0}, {"Martin Luther King Jr. Day", 0, 2, 3}, {"Presidents' Day", 1, 2, 3},
                {"Memorial Day", 4, 2, -1}, {"Juneteenth", 5, 19, 0}, {"Independence Day", 6, 4, 0}, {"Labor Day", 8, 2, 1},
                {"Columbus Day", 9, 2, 2}, {"Veterans Day", 10, 11, 0}, {"Thanksgiving Day", 10, 5, 4}, {"Christmas Day", 11, 25, 0}};
        JsonArray list = new JsonArray();
        for (Object[] rule : rules) {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.clear();
            int month = (Integer) rule[1], n = (Integer) rule[3];
            if (n == 0) {
                day.set(year, month, (Integer) rule[2]);
            } else if (n > 0) {
                // the n-th given weekday (Calendar's day of week) of the month
                day.set(year, month, 1);
                while (day.get(java.util.Calendar.DAY_OF_WEEK) != (Integer) rule[2]) day.add(java.util.Calendar.DATE, 1);
                day.add(java.util.Calendar.DATE, 7 * (n - 1));
            } else {
                // the last given weekday of the month
                day.set(year, month + 1, 1);
                do day.add(java.util.Calendar.DATE, -1); while (day.get(java.util.Calendar.DAY_OF_WEEK) != (Integer) rule[2]);
            }
            JsonObject holiday = new JsonObject();
            holiday.add("Date", date(day.getTimeInMillis()));
            holiday.addProperty("Name", (String) rule[0]);
            list.add(holiday);
        }
        JsonObject out = new JsonObject();
        out.add("HolidayCalendar", list);
        return out;
    }

    /** A bill payment of the user by its transaction id or its recurring model's id, or null. */
    private JsonObject payment(JsonObject user, String id) {
        for (JsonElement e : user.has("payments") ? user.getAsJsonArray("payments") : new JsonArray()) {
            if (e.getAsJsonObject().get("TransactionID").getAsString().equalsIgnoreCase(id)
                    || id.equalsIgnoreCase(str(e.getAsJsonObject(), "RecurringPaymentModelID"))) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * A payment's details (Payment/Scheduled/Details/{account}/{txn}): its payee, amount, dates and
     * memo; asked by its recurring model's id, the model with its schedule.
     */
    private JsonObject paymentDetails(Call c, JsonObject user) {
        JsonObject p = payment(user, c.last());
        if (p == null || !p.get("_account").getAsString().equals(account(user, c.seg[3]).get("AccountId").getAsString())) {
            throw new Fail(INVALID_REQUEST, "The payment was not found.");
        }
        JsonObject details = new JsonObject();
        JsonObject out = new JsonObject();
        out.add("PaymentDetails", details);
        if (c.last().equalsIgnoreCase(str(p, "RecurringPaymentModelID"))) {
            // the recurring model: its memo, next date and schedule (frequency)
            JsonObject model = new JsonObject();
            model.add("Memo", p.get("Memo"));
            model.add("NextAdjustedDate", p.get("PaymentDate"));
            model.add("PaymentSchedule", p.get("_schedule"));
            JsonArray models = new JsonArray();
            models.add(model);
            details.add("RecurringPayment", models);
            return out;
        }
        // a one-time payment: sent on its date, delivered the payee's lead days later
        JsonObject once = new JsonObject();
        once.add("TransactionId", p.get("TransactionID"));
        once.add("Amount", p.get("Amount"));
        once.add("ConfirmationNumber", p.get("ConfirmationNumber"));
        once.add("Memo", p.get("Memo"));
        once.add("Payee", p.get("Payee"));
        once.add("PaymentDate", p.get("PaymentDate"));
        once.add("DebitDate", p.get("PaymentDate"));
        JsonObject payee = p.getAsJsonObject("Payee");
        int lead = payee != null && payee.has("LeadDays") ? payee.get("LeadDays").getAsInt() : 0;
        once.add("DeliveryDate", date(millis(p.get("PaymentDate")) + lead * DAY));
        once.addProperty("Status", p.get("Status").getAsInt() == 2 ? "Scheduled" : p.get("Status").getAsInt() == 5 ? "Canceled" : "Sent");
        details.add("OneTimePayment", once);
        return out;
    }

    /**
     * The edit of a scheduled bill payment (Payment/Scheduled/Update/{account}/{payment}, the
     * payment also named in the body, or a recurring payment by its model's id): its amount, date,
     * memo and a recurring model's schedule change while it still waits (status 2); the list then
     * gives the new values.
     */
    private JsonObject updatePayment(Call c, JsonObject user) {
        JsonObject fields = c.req.getAsJsonObject("ScheduledPayment");
        if (fields == null) throw new Fail(INVALID_REQUEST, "The payment is incomplete.");
        JsonObject p = payment(user, c.last());
        if (p == null && str(fields, "TransactionID") != null) p = payment(user, str(fields, "TransactionID"));
        if (p == null || p.get("Status").getAsInt() != 2 || p.get("PaymentType").getAsInt() != 1
                || !p.get("_account").getAsString().equals(account(user, c.seg[3]).get("AccountId").getAsString())) {
            throw new Fail(INVALID_REQUEST, "The scheduled payment was not found.");
        }
        BigDecimal amount = positive(fields.get("Amount"));
        JsonObject schedule = fields.getAsJsonObject("PaymentSchedule");
        Long start = schedule == null ? null : millis(schedule.get("StartPaymentDate"));
        long now = System.currentTimeMillis();
        if (start != null && start < now - DAY / 2) throw new Fail(INVALID_REQUEST, "Choose a date from today on.");
        JsonObject account = accounts.get(p.get("_account").getAsString());
        p.addProperty("Amount", fmt(amount));
        if (fields.has("Memo")) p.add("Memo", fields.get("Memo"));
        if (start != null) p.add("PaymentDate", date(start));
        if (p.has("_schedule") && schedule != null) p.add("_schedule", schedule.deepCopy());
        if (start != null && start <= now + DAY / 2) {
            // moved to today: paid now
            debit(account, amount);
            JsonObject payee = p.getAsJsonObject("Payee");
            addTxn(account.get("AccountId").getAsString(), now, "BILL PAYMENT " + payee.get("Name").getAsString().toUpperCase(Locale.US),
                    payee.get("Name").getAsString(), amount, false, false, "BillPayment", null);
            p.addProperty("Status", 4);
        }
        JsonObject output = new JsonObject();
        output.add("TransactionID", p.get("TransactionID"));
        output.add("ConfirmationNumber", p.get("ConfirmationNumber"));
        output.add("NextPaymentDate", p.get("PaymentDate"));
        JsonObject out = new JsonObject();
        out.add("PaymentAddOutput", output);
        out.addProperty("AccountBalance", fmt(money(account.get("Balance"))));
        return out;
    }

    /**
     * A paper check written from the user's check book: pre-authorized (status 2) with its amount
     * held from the balance; a check number already used or not in the books ordered is refused.
     */
    private JsonObject preAuthorizeCheck(Call c, JsonObject user, JsonArray checks) {
        JsonObject account = account(user, str(c.req, "AccountID"));
        BigDecimal amount = positive(c.req.get("CheckAmount"));
        String number = str(c.req, "CheckNumber");
        if (number == null || !number.matches("\\d{3,6}")) throw new Fail(INVALID_REQUEST, "Enter the check number.");
        for (JsonElement e : checks) {
            if (e.getAsJsonObject().get("CheckNumber").getAsString().equals(number)) throw new Fail(INVALID_REQUEST, "This check number was used before.");
        }
        debit(account, amount);
        long now = System.currentTimeMillis();
        addTxn(account.get("AccountId").getAsString(), now, "CHECK " + number, str(c.req, "PayeeName"), amount, false, true, "WrittenCheck", null);
        JsonObject check = new JsonObject();
        check.addProperty("CheckNumber", number);
        check.addProperty("Status", 2);
        check.addProperty("PayeeName", str(c.req, "PayeeName"));
        check.addProperty("Amount", fmt(amount));
        check.addProperty("Memo", str(c.req, "Memo"));
        check.add("PreAuthorizedDate", date(now));
        checks.add(check);
        JsonObject out = new JsonObject();
        out.add("Check", check.deepCopy());
        return out;
    }

    // ---------------------------------------------------------------- registration: identity, prospects, mail

    /**
     * The identity check of a registration, by SSN: the seed's identityChecks name the identities
     * the bank declines and those it asks questions about; any other passes.
     */
    private JsonObject identityCheck(String ssn) {
        String digits = String.valueOf(ssn).replaceAll("\\D", "");
        for (JsonElement e : identityChecks) {
            if (e.getAsJsonObject().get("ssn").getAsString().equals(digits)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The quiz of an identity check as the app reads it (OowQuiz), with no answers in it. */
    private static JsonObject quiz(JsonObject check) {
        JsonArray questions = new JsonArray();
        int q = 0;
        for (JsonElement e : check.getAsJsonArray("quiz")) {
            JsonObject question = new JsonObject();
            question.addProperty("questionid", String.valueOf(++q));
            question.addProperty("sequence", String.valueOf(q));
            question.addProperty("type", "single");
            question.add("text", e.getAsJsonObject().get("question"));
            JsonArray choices = new JsonArray();
            int n = 0;
            for (JsonElement choice : e.getAsJsonObject().getAsJsonArray("choices")) {
                JsonObject item = new JsonObject();
                item.addProperty("choiceid", q + "-" + ++n);
                item.addProperty("sequence", String.valueOf(n));
                item.add("text", choice);
                choices.add(item);
            }
            question.add("oowchoices", choices);
            questions.add(question);
        }
        JsonObject out = new JsonObject();
        out.addProperty("quizid", "Q-" + check.get("ssn").getAsString());
        out.add("oowquestions", questions);
        return out;
    }

    /** Whether the answers (question id to choice id) are the identity's: choice "q-n" for answer n of question q. */
    private static boolean rightAnswers(JsonObject check, Map<String, String> answers) {
        int q = 0;
        for (JsonElement e : check.getAsJsonArray("quiz")) {
            q++;
            if (!(q + "-" + e.getAsJsonObject().get("answer").getAsInt()).equals(answers.get(String.valueOf(q)))) return false;
        }
        return true;
    }

    /**
     * The answers to the identity questions a registration was asked (register/oow): right, the
     * card is registered as the form asked; wrong, the registration is declined (8).
     */
    private JsonObject registerAfterQuiz(Call c) {
        JsonObject registration = registration(c);
        JsonObject check = registration.has("quiz") ? identityCheck(registration.get("quiz").getAsString()) : null;
        if (check == null || !String.valueOf(str(c.req, "registrationtoken")).equals(str(registration, "registrationtoken"))) {
            throw new Fail(INVALID_REQUEST, "The registration has expired. Please start again.");
        }
        Map<String, String> answers = new HashMap<>();
        for (JsonElement e : c.req.has("quizanswers") ? c.req.getAsJsonArray("quizanswers") : new JsonArray()) {
            answers.put(str(e.getAsJsonObject(), "questionid"), str(e.getAsJsonObject(), "choiceid"));
        }
        registration.remove("quiz");
        if (!rightAnswers(check, answers)) {
            JsonObject out = new JsonObject();
            out.addProperty("registrationstatus", 8);
            return out;
        }
        registration.addProperty("identityChecked", true);
        c.req = registration.remove("form").getAsJsonObject();
        return registerCard(c);
    }

    /** The returning customer the signed-up card was sent to, as the registration form fills it in. */
    private JsonObject prospectOnFile(Call c) {
        JsonObject registration = registration(c);
        JsonObject prospect = registration.has("card") ? prospect(registration.get("card").getAsString()) : null;
        if (prospect == null) throw new Fail(INVALID_REQUEST, "There is no customer on file for this card.");
        JsonObject person = prospect.getAsJsonObject("person");
        JsonObject out = new JsonObject();
        out.addProperty("trackingreferenceid", Long.parseLong(prospect.get("ProspectTrackerKey").getAsString().replaceAll("\\D", "")));
        for (String k : new String[]{"firstname", "lastname", "cellphone", "address"}) out.add(k, person.get(k));
        out.add("emailaddress", person.get("email"));
        out.addProperty("productkey", 1);
        out.addProperty("hasaccepteddaa", false);
        out.addProperty("hasacceptedesign", false);
        return out;
    }

    /** The customer on file is not the one registering (a minor's birth date): the bank drops the record. */
    private JsonObject declineProspect(Call c) {
        JsonObject registration = registration(c);
        JsonObject prospect = registration.has("card") ? prospect(registration.get("card").getAsString()) : null;
        if (prospect == null) throw new Fail(INVALID_REQUEST, "There is no customer on file for this card.");
        prospects.remove(prospect);
        registration.remove("prospect");
        return new JsonObject();
    }

    /**
     * The e-mails a new card holder asks for at sign-up: the direct deposit details to themselves
     * (ddemailme) or to their employer (ddemailmyemployer), from the registered card's account.
     */
    private JsonObject registrationMail(Call c) {
        JsonObject registration = registration(c);
        if (!registration.has("account")) throw new Fail(INVALID_REQUEST, "The card is not registered.");
        JsonObject attributes = c.req.getAsJsonObject("attributes");
        String template = str(c.req, "templatename");
        String to = "ddemailmyemployer".equals(template) ? str(attributes, "employeremail") : str(attributes, "email");
        if (!isEmail(to) || !"ddemailme".equals(template) && !"ddemailmyemployer".equals(template)) {
            throw new Fail(INVALID_REQUEST, "The e-mail address is not valid.");
        }
        String account = registration.get("account").getAsString();
        deliver(to, "Direct deposit details" + (str(attributes, "employername") != null ? " for " + str(attributes, "employername") : "")
                + "\nRouting number " + ROUTING_NUMBER + "\nAccount number 5" + account
                + (str(attributes, "depositamount") != null ? "\nAmount " + str(attributes, "depositamount") : ""));
        return new JsonObject();
    }

    /** The member chose not to verify the mobile number: registration goes on without it. */
    private JsonObject skipRegistrationCode(Call c) {
        JsonObject registration = registration(c);
        if (!String.valueOf(str(c.req, "registrationtoken")).equals(str(registration, "registrationtoken"))) {
            throw new Fail(INVALID_REQUEST, "The registration has expired. Please start again.");
        }
        registration.remove("code");
        registration.addProperty("phoneVerified", false);
        return new JsonObject();
    }

    /**
     * A refund of a card that won't be registered: its balance is mailed as a check to the name and
     * address given, and the card's account is emptied (status 1, pending refund).
     */
    private JsonObject refundCard(Call c) {
        JsonObject registration = registration(c);
        String accountId = registration.has("account") ? registration.get("account").getAsString() : cardAccount(registration.get("card").getAsString());
        JsonObject address = c.req.getAsJsonObject("address");
        if (accountId == null) throw new Fail(INVALID_REQUEST, "The card has no balance to refund.");
        if (str(c.req, "firstname") == null || str(c.req, "lastname") == null || address == null || postal(str(address, "addresslineone")).length() < 3
                || !String.valueOf(str(address, "zip")).matches("\\d{5}")) {
            throw new Fail(40036, "Enter the name and the address to mail the check to.");
        }
        BigDecimal balance = refundByCheck(accountId);
        JsonObject out = new JsonObject();
        out.addProperty("refundkey", ids.incrementAndGet());
        out.addProperty("refundamount", fmt(balance));
        out.add("issuedate", date(System.currentTimeMillis()));
        out.addProperty("refundstatus", 1);
        return out;
    }

    /** Empties the card's account into a check mailed to its holder; returns the amount refunded. */
    private BigDecimal refundByCheck(String accountId) {
        JsonObject account = accounts.get(accountId);
        BigDecimal balance = money(account.get("Balance"));
        if (balance.signum() > 0) {
            debit(account, balance);
            addTxn(accountId, System.currentTimeMillis(), "REFUND BY CHECK", null, balance, false, false, "Refund", null);
        }
        return balance;
    }

    /** The owner of a registered card sets its PIN (four digits), which activates the card. */
    private JsonObject activateRegisteredCard(Call c) {
        JsonObject registration = registration(c);
        String pin = str(c.req, "atmpin");
        if (!registration.has("account")) throw new Fail(INVALID_REQUEST, "The card is not registered.");
        if (pin == null || !pin.matches("\\d{4}")) throw new Fail(40005, "Choose a 4-digit PIN.");
        for (JsonElement e : accounts.get(registration.get("account").getAsString()).getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            if (registration.get("card").getAsString().endsWith(card.get("CardLastFour").getAsString())) {
                card.addProperty("AtmPin", pin);
                card.addProperty("Status", 1);
            }
        }
        return new JsonObject();
    }

    /**
     * The support chat's settings (agents online, leaving a message, waiting time); the agents'
     * console changes them (POST).
     */
    private JsonObject chatConfig(Call c) {
        if (!c.method.equals("GET") && c.req.size() > 0) {
            documents.put("communication/config", c.req.deepCopy());
            return new JsonObject();
        }
        return document(c);
    }

    // ---------------------------------------------------------------- registration of the REST API (GA)

    /**
     * The card a new holder registers (its number and CVV encrypted): a number that passes the
     * Luhn check with a 3-digit CVV is valid; the session then registers it.
     */
    private JsonObject checkCardToRegister(Call c) {
        if (c.s == null) throw new Fail(SESSION_EXPIRED, 401, "No session");
        String pan = String.valueOf(decrypt(c, str(c.req, "EncryptedPAN"))), cvv = String.valueOf(decrypt(c, str(c.req, "EncryptedCVV")));
        boolean valid = luhn(pan) && pan.length() == 16 && cvv.matches("\\d{3}");
        if (!valid) throw new Fail(10065, "The card number is not valid.");
        c.s.ga = new JsonObject();
        c.s.ga.addProperty("card", pan);
        String held = cardAccount(pan);
        JsonObject out = new JsonObject();
        out.addProperty("IsValid", true);
        out.addProperty("CardAmount", held == null ? "0.00" : fmt(money(accounts.get(held).get("Balance"))));
        out.addProperty("ShowRegNotification", false);
        return out;
    }

    /** The person money was sent to by e-mail or phone who has not claimed it yet: the card's owner on file. */
    private List<JsonObject> pendingFor(String email, String phone) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : users.values()) {
            for (JsonElement e : u.has("payments") ? u.getAsJsonArray("payments") : new JsonArray()) {
                JsonObject p = e.getAsJsonObject();
                String to = str(p, "PayeeReferenceID");
                if (p.get("PaymentType").getAsInt() == 2 && p.get("Status").getAsInt() == 2 && to != null
                        && (to.equalsIgnoreCase(String.valueOf(email)) || to.replaceAll("\\D", "").equals(phone))) {
                    found.add(p);
                }
            }
        }
        return found;
    }

    /** The money sent to the holder of the card being registered (its owner's e-mail or phone on file). */
    private JsonObject pendingForCard(Call c) {
        String accountId = c.s == null || c.s.ga == null ? null : cardAccount(c.s.ga.get("card").getAsString());
        JsonObject owner = accountId == null ? null : accounts.get(accountId).getAsJsonObject("owner");
        List<JsonObject> pending = owner == null ? new ArrayList<>() : pendingFor(str(owner, "email"), str(owner, "cellphone"));
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject p : pending) total = total.add(money(p.get("Amount")));
        JsonObject out = new JsonObject();
        out.addProperty("PendingP2PCount", pending.size());
        out.addProperty("PendingTotalAmount", fmt(total));
        return out;
    }

    /** The signed-in user takes the money sent to their e-mail or phone: it moves into their card account. */
    private JsonObject claimPending(JsonObject user) {
        List<JsonObject> pending = pendingFor(str(user, "email"), str(user, "phone"));
        JsonObject account = account(user, null);
        BigDecimal total = BigDecimal.ZERO;
        long now = System.currentTimeMillis();
        for (JsonObject p : pending) {
            BigDecimal amount = money(p.get("Amount"));
            total = total.add(amount);
            p.addProperty("Status", 4);
            credit(account, amount);
            addTxn(account.get("AccountId").getAsString(), now, "P2P CLAIMED", null, amount, true, false, "P2PPayment", null);
            for (List<JsonObject> h : history.values()) {
                for (JsonObject t : h) if (t.get("TransactionID").equals(p.get("_txn"))) t.addProperty("_pending", false);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("ClaimedP2PCount", pending.size());
        out.addProperty("ClaimedTotalAmount", fmt(total));
        return out;
    }

    /**
     * The registration form of the REST API (encrypted DOB, SSN, password, PIN and answer): the
     * identity check, then the checked card's new account and its online user (named after the
     * person, as the form carries no user ID), signed in; an identity the bank asks about gets
     * its quiz first.
     */
    private JsonObject submitRegistration(Call c) {
        if (c.s == null || c.s.ga == null) throw new Fail(INVALID_REQUEST, "Check the card first.");
        JsonObject info = c.req.getAsJsonObject("PersonalInformation");
        String ssn = String.valueOf(decrypt(c, str(info, "SSN"))).replaceAll("\\D", "");
        String password = decrypt(c, str(c.req, "Password")), pin = decrypt(c, str(c.req, "ATMPin"));
        if (str(info, "FirstName") == null || str(info, "LastName") == null || !ssn.matches("\\d{9}")) throw new Fail(40016, "The personal information is not complete.");
        if (password == null || password.length() < 8) throw new Fail(INVALID_REQUEST, "The password does not meet the requirements.");
        if (pin == null || !pin.matches("\\d{4}")) throw new Fail(40005, "Choose a 4-digit PIN.");
        if (standardized(c.req.getAsJsonObject("Address")) == null) throw new Fail(40036, "We couldn't find this address.");
        JsonObject check = identityCheck(ssn);
        if (check != null && "decline".equals(str(check, "result"))) throw new Fail(40020, "We could not verify your identity.");
        c.s.ga.add("form", c.req.deepCopy());
        c.s.ga.addProperty("ssn", ssn);
        c.s.ga.addProperty("password", password);
        c.s.ga.add("answer", c.req.getAsJsonArray("SecurityDetails"));
        JsonObject out = new JsonObject();
        if (check != null) {
            c.s.ga.addProperty("quiz", ssn);
            JsonObject quiz = quiz(check);
            JsonObject oow = new JsonObject();
            oow.add("Id", quiz.get("quizid"));
            JsonArray questions = new JsonArray();
            for (JsonElement q : quiz.getAsJsonArray("oowquestions")) {
                JsonObject question = new JsonObject();
                question.add("Id", q.getAsJsonObject().get("questionid"));
                question.add("Sequence", q.getAsJsonObject().get("sequence"));
                question.add("Text", q.getAsJsonObject().get("text"));
                question.add("Type", q.getAsJsonObject().get("type"));
                JsonArray choices = new JsonArray();
                for (JsonElement choice : q.getAsJsonObject().getAsJsonArray("oowchoices")) {
                    JsonObject item = new JsonObject();
                    item.add("Id", choice.getAsJsonObject().get("choiceid"));
                    item.add("Sequence", choice.getAsJsonObject().get("sequence"));
                    item.add("Text", choice.getAsJsonObject().get("text"));
                    choices.add(item);
                }
                question.add("OOWChoices", choices);
                questions.add(question);
            }
            oow.add("OOWQuestions", questions);
            JsonObject fields = new JsonObject();
            fields.add("OOWQuiz", oow);
            out.add("Quiz", fields);
            return out;
        }
        return openRegisteredAccount(c, out);
    }

    /** The answers to the REST registration's quiz: right, the card is registered; wrong, refused (40020). */
    private JsonObject answerRegistrationQuiz(Call c) {
        JsonObject check = c.s == null || c.s.ga == null || !c.s.ga.has("quiz") ? null : identityCheck(c.s.ga.get("quiz").getAsString());
        if (check == null) throw new Fail(INVALID_REQUEST, "There is no quiz to answer.");
        Map<String, String> answers = new HashMap<>();
        for (JsonElement e : c.req.has("QuizAnswers") ? c.req.getAsJsonArray("QuizAnswers") : new JsonArray()) {
            answers.put(str(e.getAsJsonObject(), "QuestionId"), str(e.getAsJsonObject(), "ChoiceId"));
        }
        c.s.ga.remove("quiz");
        if (!rightAnswers(check, answers)) throw new Fail(40020, "We could not verify your identity.");
        return openRegisteredAccount(c, new JsonObject());
    }

    /** The REST registration's new account and user, signed in to this session. */
    private JsonObject openRegisteredAccount(Call c, JsonObject out) {
        JsonObject form = c.s.ga.getAsJsonObject("form"), info = form.getAsJsonObject("PersonalInformation");
        String card = c.s.ga.get("card").getAsString();
        String accountId = cardAccount(card);
        if (accountId == null) {
            accountId = String.valueOf(ids.incrementAndGet() * 1000 + 1);
            JsonObject account = new JsonObject();
            account.addProperty("AccountId", accountId);
            account.addProperty("AccountName", "Prepaid Card");
            account.addProperty("AccountType", 1);
            account.addProperty("ProductType", 0);
            account.addProperty("Balance", "0.00");
            JsonObject cardFields = new JsonObject();
            cardFields.addProperty("CardKey", "C-" + accountId);
            cardFields.addProperty("CardReference", "CR-" + accountId);
            cardFields.addProperty("CardLastFour", card.substring(card.length() - 4));
            cardFields.addProperty("Status", 1);
            cardFields.addProperty("Type", 2);
            cardFields.addProperty("ImageType", 1);
            cardFields.addProperty("LockCardStatus", 2);
            account.add("cards", one(cardFields));
            accounts.put(accountId, account);
            history.put(accountId, new ArrayList<>());
        }
        String base = (str(info, "FirstName") + "." + str(info, "LastName")).toLowerCase(Locale.US).replaceAll("[^a-z.]", ""), name = base;
        for (int n = 2; users.containsKey(name); n++) name = base + n;
        JsonObject user = new JsonObject();
        user.addProperty("username", name);
        user.addProperty("password", c.s.ga.get("password").getAsString());
        user.addProperty("challenge", false);
        user.addProperty("attempts", 3);
        user.addProperty("profileKey", UUID.randomUUID().toString());
        user.addProperty("firstName", str(info, "FirstName"));
        user.addProperty("lastName", str(info, "LastName"));
        user.addProperty("ssn", c.s.ga.get("ssn").getAsString());
        JsonObject answers = new JsonObject();
        for (JsonElement e : c.s.ga.has("answer") ? c.s.ga.getAsJsonArray("answer") : new JsonArray()) {
            String answer = decrypt(c, str(e.getAsJsonObject(), "Answer"));
            if (answer != null) answers.addProperty(str(e.getAsJsonObject(), "QuestionID"), answer.trim().toLowerCase(Locale.US));
        }
        user.add("answers", answers);
        user.add("accounts", one(new com.google.gson.JsonPrimitive(accountId)));
        user.add("payees", new JsonArray());
        user.add("externalAccounts", new JsonArray());
        JsonObject address = standardized(form.getAsJsonObject("Address"));
        JsonObject home = new JsonObject();
        home.add("Line1", address.get("LineOne"));
        home.add("City", address.get("City"));
        home.add("State", address.get("State"));
        home.add("Zip5", address.get("Zip"));
        user.add("address", home);
        JsonObject owner = accounts.get(accountId).getAsJsonObject("owner");
        user.addProperty("email", owner != null ? str(owner, "email") : name + "@mail.example");
        if (owner != null) user.addProperty("phone", str(owner, "cellphone"));
        users.put(name, user);
        c.s.user = user;
        c.s.loggedIn = true;
        c.s.ga = null;
        out.addProperty("ClientToken", user.get("profileKey").getAsString());
        out.addProperty("ConsumerProfileKey", user.get("profileKey").getAsString());
        return out;
    }

    /** A refund of a card not registered (REST): its balance by check to the address given, the card closed. */
    private JsonObject refundUnregisteredCard(Call c) {
        String pan = decrypt(c, str(c.req, "PAN"));
        String accountId = pan == null ? null : cardAccount(pan);
        if (accountId == null) throw new Fail(INVALID_REQUEST, "The card was not found.");
        if (str(c.req, "FirstName") == null || str(c.req, "LastName") == null || postal(str(c.req, "Address1")).length() < 3
                || !String.valueOf(str(c.req, "ZipCode")).matches("\\d{5}")) {
            throw new Fail(40036, "Enter the name and the address to mail the check to.");
        }
        JsonObject account = accounts.get(accountId);
        refundByCheck(accountId);
        for (JsonElement e : account.getAsJsonArray("cards")) {
            if (pan.endsWith(e.getAsJsonObject().get("CardLastFour").getAsString())) e.getAsJsonObject().addProperty("Status", 3);
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- field cipher

    /**
     * The client encrypts fields with AES/CBC/PKCS5Padding: with a session, the key is the session
     * cipher's GUID bytes followed by the app token's, and the IV the message id's GUID bytes;
     * without one, key and IV are the empty GUID.
     */
    private static Cipher cipher(Call c, String messageId, int mode) throws Exception {
        byte[] key, iv;
        if (c.s != null) {
            key = new byte[32];
            System.arraycopy(guid(c.s.cipher), 0, key, 0, 16);
            System.arraycopy(guid(APP_TOKEN), 0, key, 16, 16);
            iv = guid(messageId);
        } else {
            key = new byte[16];
            iv = new byte[16];
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static String decrypt(Call c, String value) {
        if (value == null || value.isEmpty()) return null;
        try {
            byte[] plain = cipher(c, c.h.get("x-gdc-messageid"), Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String encrypt(Call c, String value) {
        try {
            return Base64.getEncoder().encodeToString(cipher(c, c.msgId, Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The GUID's bytes in the order com.aldania.core.data.Guid.parseFromServerString gives them. */
    private static byte[] guid(String s) {
        byte[] out = new byte[16];
        if (s == null) return out;
        String hex = s.replace("-", "");
        if (hex.length() != 32) return out;
        byte[] raw = new byte[16];
        for (int i = 0; i < 16; i++) {
            raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        System.arraycopy(raw, 0, out, 0, 16);
        int[] order = {3, 2, 1, 0, 5, 4, 7, 6};
        for (int i = 0; i < 8; i++) out[i] = raw[order[i]];
        return out;
    }

    // ---------------------------------------------------------------- values

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static BigDecimal money(JsonElement e) {
        return new BigDecimal(e.getAsString()).setScale(2, RoundingMode.HALF_UP);
    }

    private static String fmt(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonElement date(long millis) {
        return new com.google.gson.JsonPrimitive("/Date(" + millis + ")/");
    }

    private static Long millis(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        Matcher m = DOTNET_DATE.matcher(e.getAsString());
        return m.matches() ? Long.valueOf(m.group(1)) : null;
    }

    private static String mask(String value) {
        int at = value.indexOf('@');
        return at > 1 ? value.charAt(0) + "****" + value.substring(at) : "******" + value.substring(Math.max(0, value.length() - 4));
    }

    // ---------------------------------------------------------------- for tests

    /** Available balance of an account, as the summary reports it. */
    public synchronized String balanceOf(String accountId) {
        return fmt(money(accounts.get(accountId).get("Balance")));
    }

    /** Status of the account's newest card (1 active, 2 issued and not activated yet). */
    public synchronized int cardStatus(String accountId) {
        JsonArray cards = accounts.get(accountId).getAsJsonArray("cards");
        return cards.get(cards.size() - 1).getAsJsonObject().get("Status").getAsInt();
    }
}
