/*
 * Persists SDK session and configuration state in one private SharedPreferences file, storing
 * objects as JSON through JsonConverter and simple values as strings or booleans, under keys that
 * all start with PREFIX. The constructor opens that file and hands the same preferences and
 * converter to the rate, chat and call sub-repositories, so they all share it. getInstance shares
 * one instance through a weak reference and builds a new one once the old instance has been
 * collected. Call and chat are also cached in fields: their getters check the field first, and
 * their setters update the field before writing. Writes use apply(), so a later read in the same
 * process sees the new value while the disk write finishes in the background.
 */
package co.lorbemex.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import co.lorbemex.android.Call2;
import co.lorbemex.android.data.model.Chat;
import co.lorbemex.android.OngoingCommunication;
import co.lorbemex.android.DeviceInfo;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.JsonConverter;
import co.lorbemex.android.SmartActionState;
import co.lorbemex.android.VideoCallSession;
import co.lorbemex.android.Logger;
import co.lorbemex.android.Company;
import co.lorbemex.android.CallRepository;
import co.lorbemex.android.KvsKey;
import co.lorbemex.android.SmartActionType;
import co.lorbemex.android.ChatStorage;
import co.lorbemex.android.RateRepository;

import java.lang.ref.WeakReference;
import java.util.Date;

public class LocalRepository {

    public static final String PREFIX = "co.lorbemex.android";
    public static final String COMPANY = PREFIX + ".company";
    public static final String DEVICE = PREFIX + ".device";
    public static final String ONGOING_PSA = PREFIX + ".ongoing_psa";
    public static final String ONGOING_SMART_ACTION = PREFIX + ".ongoing_smart_action";
    public static final String SCHEDULED_DATE = PREFIX + ".scheduled_date";
    public static final String SUBDOMAIN = PREFIX + ".subdomain";
    public static final String EMAIL_SENT = PREFIX + ".email_sent";
    public static final String KVS = PREFIX + ".kvs";
    public static final String LANGUAGE = PREFIX + ".language";

    public final SharedPreferences preferences;
    public final JsonConverter uson;
    public final ChatStorage chatRepository;
    public final RateRepository rateRepository;
    public final CallRepository callRepository;

    /**
     * Weak, so the repository can be garbage collected when no caller holds it; the next
     * getInstance then builds a fresh one, whose call and chat caches start empty and are reloaded
     * from preferences.
     */
    public static WeakReference<LocalRepository> reference;

    public LocalRepository(UjetConfig config, Context context) {
        // The file name depends on the configured suffix, so each suffix gets a separate store;
        // suffix "a" gives "co.lorbemex.android.preferences.a".
        String prefName = String.format("co.lorbemex.android.preferences.%s", config.getPreferencesSuffix());
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        uson = new JsonConverter();
        // All three sub-repositories get this class's preferences and converter, so their entries
        // live in the same file as the keys below.
        rateRepository = new RateRepository(preferences, uson);
        chatRepository = new ChatStorage(preferences, uson);
        callRepository = new CallRepository(preferences, uson);
    }

    /**
     * The config and context are used only when a new instance is built; while an earlier instance
     * is still reachable, it is returned unchanged whatever config is passed.
     */
    public static LocalRepository getInstance(Context context, UjetConfig config) {
        LocalRepository instance = null;
        if (reference != null) {
            instance = reference.get();
        }
        if (instance == null) {
            instance = new LocalRepository(config, context);
            reference = new WeakReference<>(instance);
        }
        return instance;
    }

    public static final String CALL = PREFIX + ".call";

    /**
     * Once this holds a call, getCall returns it without touching preferences; while it is null,
     * every getCall parses the stored JSON again.
     */
    public Call2 cachedCall;

    @Nullable
    public Call2 getCall() {
        if (cachedCall != null) {
            return cachedCall;
        }

        String value = preferences.getString(CALL, null);
        // The parsed result is cached even when null, so a missing entry is simply read again on
        // the next call.
        Call2 call = uson.fromJson(value, Call2.class);

        this.cachedCall = call;
        return call;
    }

    public void setCall(@Nullable Call2 call) {
        cachedCall = call;
        // Null clears both the cache and the stored entry; the contains check skips the edit and
        // the log line when nothing was stored.
        if (call == null) {
            if (preferences.contains(CALL)) {
                preferences.edit()
                        .remove(CALL)
                        .apply();
                Logger.log("Remove the cached call");
            }
            return;
        }
        String value = uson.toJson(call, Call2.class);
        preferences.edit()
                .putString(CALL, value)
                .apply();
    }

    public CallRepository getCallRepository() {
        return callRepository;
    }

    public static final String VIDEO = PREFIX + ".video";

    /**
     * Not cached, so each call parses a new object; edits to the returned session are kept only if
     * it is passed back to setVideoCall.
     */
    public VideoCallSession getVideoCall() {
        String value = preferences.getString(VIDEO, null);
        return uson.fromJson(value, VideoCallSession.class);
    }

    public void setVideoCall(VideoCallSession video) {
        // Unlike setCall and setChat, this removes the entry without first checking that it exists
        // and without logging.
        if (video == null) {
            preferences.edit()
                    .remove(VIDEO)
                    .apply();
            return;
        }
        String value = uson.toJson(video, VideoCallSession.class);
        preferences.edit()
                .putString(VIDEO, value)
                .apply();
    }

    public static final String CHAT = PREFIX + ".chat";

    /**
     * Same caching rule as cachedCall: a non-null value short-circuits getChat, and setChat keeps
     * it in step with preferences.
     */
    public Chat cachedChat;

    @Nullable
    public Chat getChat() {
        if (cachedChat != null) {
            return cachedChat;
        }

        String value = preferences.getString(CHAT, null);
        Chat chat = uson.fromJson(value, Chat.class);
        this.cachedChat = chat;
        return chat;
    }

    public void setChat(@Nullable Chat chat) {
        cachedChat = chat;
        if (chat == null) {
            if (preferences.contains(CHAT)) {
                preferences.edit()
                        .remove(CHAT)
                        .apply();
                Logger.log("Remove the cached chat");
            }
            return;
        }
        String value = uson.toJson(chat, Chat.class);
        preferences.edit()
                .putString(CHAT, value)
                .apply();
    }

    /**
     * Checks the kinds in a fixed order (call, then chat, then video), so if a call and a chat are
     * both stored, the call is returned. Null only when none of the three exists.
     */
    public OngoingCommunication getOngoingCommunication() {
        OngoingCommunication ongoing = getCall();
        if (ongoing != null) {
            return ongoing;
        }
        ongoing = getChat();
        if (ongoing != null) {
            return ongoing;
        }
        return getVideoCall();
    }

    public ChatStorage getChatRepository() {
        return chatRepository;
    }

    /**
     * The push token is requested from the listener on every call. With no stored device, a new
     * one is built around that token; otherwise a non-null token replaces the stored one and a
     * null token keeps it. The returned object is not written back; setDevice must be called to
     * persist it.
     */
    public DeviceInfo getDevice() {
        String value = preferences.getString(DEVICE, null);
        DeviceInfo device = uson.fromJson(value, DeviceInfo.class);
        String deviceToken = UjetInternal.getUjetRequestListener()
                .onRequestPushToken();
        if (device == null) {
            device = new DeviceInfo(deviceToken);
        } else if (deviceToken != null) {
            device.deviceToken = deviceToken;
        }
        return device;
    }

    public void setDevice(DeviceInfo device) {
        String value = uson.toJson(device, DeviceInfo.class);
        preferences.edit()
                .putString(DEVICE, value)
                .apply();
    }

    public RateRepository getRateRepository() {
        return rateRepository;
    }

    public Company getCompany() {
        String value = preferences.getString(COMPANY, null);
        return uson.fromJson(value, Company.class);
    }

    public void setCompany(Company company) {
        String value = uson.toJson(company, Company.class);
        preferences.edit()
                .putString(COMPANY, value)
                .apply();
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public boolean isOngoingPsa() {
        return preferences.getBoolean(ONGOING_PSA, false);
    }

    public void setOngoingPsa(boolean ongoingPsa) {
        preferences.edit()
                .putBoolean(ONGOING_PSA, ongoingPsa)
                .apply();
    }

    /**
     * Both this getter and isOngoingSmartActionAgentRequest parse the same JSON entry, so the type
     * and the agent-request flag are always read from one saved state.
     */
    public SmartActionType getOngoingSmartAction() {
        String value = preferences.getString(ONGOING_SMART_ACTION, null);
        SmartActionState state = uson.fromJson(value, SmartActionState.class);
        return (state != null) ? state.type : null;
    }

    public boolean isOngoingSmartActionAgentRequest() {
        String value = preferences.getString(ONGOING_SMART_ACTION, null);
        SmartActionState state = uson.fromJson(value, SmartActionState.class);
        return (state != null) && state.isAgentRequest;
    }

    /**
     * The type and the flag are saved together; a null type removes the whole entry, discarding
     * whatever isAgentRequest was passed.
     */
    public void setOngoingSmartAction(SmartActionType smartActionType, boolean isAgentRequest) {
        if (smartActionType != null) {
            String value = uson.toJson(new SmartActionState(smartActionType, isAgentRequest));
            preferences.edit()
                    .putString(ONGOING_SMART_ACTION, value)
                    .apply();
        } else {
            clearOngoingSmartAction();
        }
    }

    public void clearOngoingSmartAction() {
        preferences.edit()
                .remove(ONGOING_SMART_ACTION)
                .apply();
    }

    /**
     * Clears the smart action, the call and the chat, caches included; the video session, PSA
     * flag, scheduled date and other keys stay, so getOngoingCommunication can still return a
     * stored video session afterwards.
     */
    public void clearSessionData() {
        setOngoingSmartAction(null, false);
        setCall(null);
        setChat(null);
    }

    @Nullable
    public Date getScheduledDate() {
        String value = preferences.getString(SCHEDULED_DATE, null);
        return uson.fromJson(value, Date.class);
    }

    /**
     * There is no null branch: a null date is passed to the converter, and whatever it returns is
     * stored under the key.
     */
    public void setScheduledDate(@Nullable Date date) {
        String value = uson.toJson(date, Date.class);
        preferences.edit()
                .putString(SCHEDULED_DATE, value)
                .apply();
    }

    /**
     * Stored as a plain string, not JSON; null when never set.
     */
    public String getSubdomain() {
        return preferences.getString(SUBDOMAIN, null);
    }

    public void setSubdomain(String subdomain) {
        preferences.edit()
                .putString(SUBDOMAIN, subdomain)
                .apply();
    }

    public boolean isEmailSent() {
        return preferences.getBoolean(EMAIL_SENT, false);
    }

    public void setEmailSent(boolean emailSent) {
        preferences.edit()
                .putBoolean(EMAIL_SENT, emailSent)
                .apply();
    }

    public String getKVS(KvsKey key) {
        // Each key gets its own entry under the kvs prefix; with key.key "x" the entry is
        // "co.lorbemex.android.kvs.x".
        String preferenceKey = KVS + "." + key.key;
        return preferences.getString(preferenceKey, null);
    }

    /**
     * A null value removes the entry, the same result as removeKVS, so getKVS then returns null.
     */
    public void setKVS(KvsKey key, String value) {
        String preferenceKey = KVS + "." + key.key;
        if (value == null) {
            preferences.edit()
                    .remove(preferenceKey)
                    .apply();
        } else {
            preferences.edit()
                    .putString(preferenceKey, value)
                    .apply();
        }
    }

    public void removeKVS(KvsKey key) {
        String preferenceKey = KVS + "." + key.key;
        preferences.edit()
                .remove(preferenceKey)
                .apply();
    }

    public String getUserPreferredLanguage() {
        return preferences.getString(LANGUAGE, null);
    }

    /**
     * Null removes the entry, so getUserPreferredLanguage returns null again, as it does before
     * any language is set.
     */
    public void setUserPreferredLanguage(String language) {
        if (language == null) {
            preferences.edit()
                    .remove(LANGUAGE)
                    .apply();
        } else {
            preferences.edit()
                    .putString(LANGUAGE, language)
                    .apply();
        }
    }
}
