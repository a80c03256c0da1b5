/*
 * Stand-in for the bank's back end behind the server stand-in (BankServer): users, accounts,
 * cards, transactions, payees, linked banks and locations, seeded from stubs/bank-data.json and
 * kept in memory. Each call the packets make does its work here: sign-in checks the password and
 * the security answer and hands out the session token later calls must carry, transfers and
 * payments move money and show in the history, added payees and external accounts are listed,
 * card lock changes the card's status, and wrong input gets the error codes the app checks.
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
    static final int INSUFFICIENT_FUNDS = 30416009;
    static final int INVALID_REQUEST = 30416020;
    static final int PAYEE_NOT_FOUND = 30616010;

    public static final class Reply {
        public final int status;
        public final String body;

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
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private final Map<String, JsonObject> banks = new HashMap<>();
    private final JsonArray merchants, locations, questions;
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
        for (JsonElement e : seed.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            boolean pending = t.has("pending") && t.get("pending").getAsBoolean();
            addTxn(t.get("AccountId").getAsString(), now - t.get("daysAgo").getAsLong() * DAY, t.get("Description").getAsString(),
                    str(t, "Merchant"), money(t.get("Amount")), t.get("IsCredit").getAsBoolean(), pending, "Purchase", t);
        }
        for (JsonElement e : seed.getAsJsonArray("banks")) {
            banks.put(e.getAsJsonObject().get("RoutingNumber").getAsString(), e.getAsJsonObject());
        }
        merchants = seed.getAsJsonArray("merchants");
        locations = seed.getAsJsonArray("locations");
        questions = seed.getAsJsonArray("securityQuestions");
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
        try {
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
        if (p.equals("onboard/v1/registration/signup")) return signUp();
        if (p.equals("user/v1/user/validate")) return validateUser(c);
        if (p.equals("onboard/v1/registration/register/childaccount")) return addDependent(c, user(c));
        if (!c.rest && (p.startsWith("onboard/") || p.startsWith("auth/v1/prelogin/") || p.startsWith("user/v1/user/")
                || p.startsWith("communication/config"))) {
            return generic(c);
        }
        // support chat: the token for the messaging service and the conversation's start and end
        if (!c.rest && p.equals("communication/user/token/request")) return chatToken(c);
        if (!c.rest && p.endsWith("communication/conversation/start")) return startConversation();
        if (!c.rest && p.equals("communication/conversation/end")) return endConversation(c);
        if (!c.rest && p.equals("communication/leaveagentmessage")) return leaveAgentMessage(c);
        if (p.startsWith("registration/") || p.equals("card/validatecard") || p.equals("address/standardization")
                || p.equals("payment/claimallpendingp2ptransfer") || p.equals("payment/getallpendingp2psummary")) {
            return generic(c);
        }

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
        if (p.equals("card/activate")) return cardStatus(c, user, 1);
        if (p.equals("card/replace")) return replaceCard(c, user);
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
        if (p.equals("notification/markasread")) return markRead(c, user);
        if (p.equals("notification")) return notifications(c, user);
        if (p.equals("account/agreements")) return agreements(c, user, post);
        if (p.startsWith("payment/writtencheck/")) return writtenChecks(c, user, p.substring(21));
        if (p.equals("account/funding/creditcard/deposit")) return cardDeposit(c, user);
        if (p.equals("account/partnerinducedsubscriptions/agreements")) return partnerRewards(c, user, post);
        return generic(c);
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
        return out;
    }

    /** Signs up the checked card: one an account already holds is registered (4), else it needs registration (7). */
    private JsonObject signUp() {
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
        return out;
    }

    /** A new user's sign-in name: refused when a user already has it. */
    private JsonObject validateUser(Call c) {
        String name = str(c.req, "username");
        if (name == null || users.containsKey(name.trim().toLowerCase(Locale.US))) {
            throw new Fail(INVALID_REQUEST, "That user ID is already taken.");
        }
        return new JsonObject();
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
        login.addProperty("IsPasswordReset", false);
        login.addProperty("DerivedFlow", challenge ? 0 : 1);
        // a user the bank holds an SSN for checks the identity (8) instead of a code or question
        int level = !challenge ? 1 : user.has("last4ssn") ? 8 : 2;
        login.addProperty("authenticationlevel", level);
        login.addProperty("MaskedEmail", mask(user.get("email").getAsString()));
        login.addProperty("MaskedPhone", mask(user.get("phone").getAsString()));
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
        return new JsonObject();
    }

    private JsonObject verifyCode(Call c, String code, boolean withLoginData) {
        if (c.s == null || c.s.user == null || !c.s.codeSent) {
            throw new Fail(UNAUTHORIZED, 401, "No code was sent");
        }
        if (code == null || !code.equals(str(c.s.user, "otp"))) {
            // the sign-in challenge's gateway answers its own code (10033) for a wrong code
            throw new Fail(withLoginData ? 10033 : WRONG_CODE, "The code you entered is incorrect.");
        }
        c.s.loggedIn = true;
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

    /** The identity check a sign-in asks for: the last four of the SSN (10294) and the card's CVV (10295). */
    private JsonObject verifyIdentity(Call c) {
        if (c.s == null || c.s.user == null || !c.s.user.has("last4ssn")) {
            throw new Fail(UNAUTHORIZED, 401, "No identity check is pending");
        }
        if (!str(c.s.user, "last4ssn").equals(str(c.req, "last4ssn"))) throw new Fail(10294, "The SSN does not match.");
        if (!str(c.s.user, "cvv").equals(str(c.req, "cvv"))) throw new Fail(10295, "The CVV does not match.");
        c.s.loggedIn = true;
        return new JsonObject();
    }

    private JsonObject updatePassword(Call c, JsonObject user) {
        String password = decrypt(c, str(c.req, "NewPassword"));
        if (password == null || password.length() < 8) {
            throw new Fail(INVALID_REQUEST, "The new password does not meet the requirements.");
        }
        user.addProperty("password", password);
        return new JsonObject();
    }

    /** The signed-in user confirms the password before a change to the profile. */
    private JsonObject verifyPassword(Call c, JsonObject user) {
        String password = decrypt(c, str(c.req, "Password"));
        if (password == null || !password.equals(user.get("password").getAsString())) {
            throw new Fail(BAD_CREDENTIALS, "The password you entered is incorrect.");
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
        email.addProperty("IsVerified", true);
        out.add("EmailList", one(email));
        JsonObject phone = new JsonObject();
        phone.addProperty("PhoneNumber", user.get("phone").getAsString());
        phone.addProperty("IsPrimary", true);
        phone.addProperty("IsVerified", true);
        phone.addProperty("Type", 1);
        out.add("PhoneList", one(phone));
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
            list.add(accountFields(accounts.get(id.getAsString())));
        }
        JsonObject out = new JsonObject();
        out.add("Accounts", list);
        return out;
    }

    private JsonObject accountFields(JsonObject a) {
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
        out.addProperty("VaultStatus", a.get("AccountType").getAsInt() == 2 ? 4 : 0);
        out.add("OpenedDate", date(now - 400 * DAY));
        out.add("BillCycleStartDate", date(now - 10 * DAY));
        out.add("BillCycleEndDate", date(now + 20 * DAY));
        out.add("Card", a.getAsJsonArray("cards").deepCopy());
        JsonArray features = new JsonArray();
        if (a.has("features")) {
            // the seed names the features the account has; each is allowed
            for (JsonElement f : a.getAsJsonArray("features")) {
                JsonObject feature = new JsonObject();
                feature.add("Identifier", f);
                feature.addProperty("IsAllowed", true);
                features.add(feature);
            }
        }
        out.add("Features", features);
        out.add("Capabilities", new JsonArray());
        out.addProperty("HasPartnerInducedSubscription", false);
        out.addProperty("PersoCardActivationPopFlag", false);
        out.addProperty("DependentAccountCount", 0);
        return out;
    }

    /**
     * Mobile check deposit: a user with an e-mail and a phone on file is eligible (9), else the
     * prerequisites are not met (1).
     */
    private JsonObject mrdcEligibility(JsonObject user) {
        boolean met = str(user, "email") != null && str(user, "phone") != null;
        JsonObject out = new JsonObject();
        out.addProperty("eligibilitystatus", met ? 9 : 1);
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
        JsonArray list = new JsonArray();
        java.util.Calendar month = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        month.set(month.get(java.util.Calendar.YEAR), month.get(java.util.Calendar.MONTH), 1, 0, 0, 0);
        month.set(java.util.Calendar.MILLISECOND, 0);
        month.add(java.util.Calendar.MONTH, -first);
        // three statements are kept
        for (int cycle = first; cycle < 3 && list.size() < count; cycle++) {
            long end = month.getTimeInMillis() - 1;
            month.add(java.util.Calendar.MONTH, -1);
            JsonObject st = new JsonObject();
            st.addProperty("StatementId", str(a, "AccountId") + "-" + new SimpleDateFormat("yyyyMM", Locale.US).format(new Date(month.getTimeInMillis())));
            st.add("StartDate", date(month.getTimeInMillis()));
            st.add("EndDate", date(end));
            st.add("AvailableDate", date(end + 1));
            st.addProperty("ContentType", "application/pdf");
            list.add(st);
        }
        JsonObject out = new JsonObject();
        out.add("Statements", list);
        return out;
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
        out.add("Balances", accountFields(account(user, c.q.get("accountid"))).get("Balances"));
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
        txn.addProperty("Type", type);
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
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("linkedaccounts", list);
        return out;
    }

    /** Links the accounts the bank-login provider returned; they are verified by that login. */
    private JsonObject linkAccounts(Call c, JsonObject user) {
        JsonArray given = c.req.getAsJsonArray("ExternalAccounts");
        if (given == null || given.size() == 0) {
            throw new Fail(INVALID_REQUEST, 400, "No account to link.");
        }
        for (JsonElement e : given) {
            JsonObject a = e.getAsJsonObject();
            JsonObject x = new JsonObject();
            x.addProperty("ExternalAccountID", "E-" + ids.incrementAndGet());
            x.addProperty("RoutingNumber", "");
            x.addProperty("AccountNumber", String.valueOf(str(a, "accountid")));
            x.addProperty("NickName", str(a, "institutionname"));
            x.addProperty("institution", str(a, "institutionname"));
            x.addProperty("AccountType", 1);
            x.addProperty("AccountStatus", 0);
            user.getAsJsonArray("externalAccounts").add(x);
        }
        return linkedAccounts(user);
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
        p.addProperty("IsRecurring", false);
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
     * Money to a person by e-mail or phone goes out at once and the person is notified. A high
     * amount first needs the code sent to the user's phone: without it the answer asks for the
     * password check (30616045), a wrong code gets 30616046.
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
        addTxn(account.get("AccountId").getAsString(), now, "P2P PAYMENT " + name.toUpperCase(Locale.US), name, amount,
                false, false, "P2PPayment", null);
        JsonObject p = new JsonObject();
        p.addProperty("TransactionID", "PP" + ids.incrementAndGet());
        p.addProperty("Status", 4);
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
            if (p.get("_account").getAsString().equals(id) && (scheduled ? status == 2 : status != 2)) {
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
            if (c.lower.contains(p.get("TransactionID").getAsString().toLowerCase(Locale.US)) && p.get("Status").getAsInt() == 2) {
                p.addProperty("Status", 5);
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

    private JsonObject cardStatus(Call c, JsonObject user, int status) {
        JsonObject card = primaryCard(user);
        card.addProperty("Status", status);
        card.add("StatusDate", date(System.currentTimeMillis()));
        return new JsonObject();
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
        return generic(c);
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
     * Calls without state of their own: a GET returns the document stored for its path (seeded,
     * or the body last sent there), a POST or PUT stores its body for the next GET of that path.
     */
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
                        if (check.get("Status").getAsInt() == 8) check.add("ClearedDate", date(when + DAY));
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
            default:
                return generic(c);
        }
    }

    /** The legal agreement types a user is asked to accept before a feature (eSign, bill pay, ...). */
    private static final int[] AGREEMENT_TYPES = {1, 12, 13, 25, 26, 31};

    /**
     * The user's agreements, each with its state (0 never accepted, 2 accepted) and a page to read
     * it; a post sets the states it names.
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
            }
        }
        JsonArray list = new JsonArray();
        for (int type : AGREEMENT_TYPES) {
            JsonObject a = new JsonObject();
            a.addProperty("AgreementType", type);
            a.addProperty("AgreementState", states.has("" + type) ? states.get("" + type).getAsInt() : 0);
            a.addProperty("AgreementURL", baseUrl + "legal/agreement-" + type + ".html");
            list.add(a);
        }
        JsonObject out = new JsonObject();
        out.add("Agreements", list);
        return out;
    }

    private JsonObject generic(Call c) {
        String key = documentKey(c.lower);
        if (!c.method.equals("GET") && c.req.size() > 0) {
            documents.put(key, c.req.deepCopy());
            return new JsonObject();
        }
        return document(c);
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
}
