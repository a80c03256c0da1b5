package com.aldania.conversationsdk.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.autogenerate.ChatConfigs;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.conversationsdk.iface.IConversationNetwork;
import com.aldania.conversationsdk.service.AgentConnectionService;
import com.aldania.conversationsdk.theme.iface.IConversationColors;
import com.aldania.conversationsdk.theme.iface.IConversationFonts;
import com.aldania.conversationsdk.theme.iface.IConversationTheme;

import common.FontLoader;

import events.StringEventsSource;

import overlay.OverlayLifecycleCallbacks;
import overlay.OverlayManager;

import reporting.ConversationEvents;

import app.conversation.ConversationManager;

import conversation.theme.CompileTimeTheme;
import conversation.theme.RuntimeTheme;

import java.util.HashMap;
import java.util.Map;

/**
 * ConversationSDKProvider acting as a valid input and output of SDK at the same time
 *
 * <p>
 * Initial process（Injection of configuration）
 * <p>
 * call inject
 *
 * <p>
 * Start ConversationService
 * call startConversationService
 */
public class ConversationSDKProvider {

    /**
     * Selector values for getConversationID; each picks which property of the current conversation
     * is returned.
     */
    public static final int conversationID = 17;
    public static final int conversationTaskID = 18;
    public static final int conversationTokenID = 19;

    /**
     * Selector values for getDefaultFont; any other int makes it throw.
     */
    public static final int conversationRegularFont = 20;
    public static final int conversationBoldFont = 21;
    /**
     * Asset folder prefix; font paths are built as this folder plus one of the file names below.
     */
    private static final String defaultFontPath = "conversationfont";
    private static final String bold = "/averta_semibold.ttf";
    private static final String regular = "/averta_regular.ttf";

    /**
     * The placeholder is kept literally; getValidAuthoritiesSuffix keeps only the part after the
     * closing brace, giving ".conversation.fileprovider".
     */
    public static String getDefaultAuthorities() {
        return "${applicationId}.conversation.fileprovider";
    }

    public static String getDefaultFontPath() {
        return defaultFontPath;
    }

    /**
     * open Global Floating by registering the overlay's activity lifecycle callbacks,
     * a null application only clears the stored application.
     */
    public static void enableGlobalFloatingView(Application application) {
        // The callbacks object is shared through the OverlayManager singleton, so every call
        // updates the same instance.
        OverlayManager overlayManager = OverlayManager.getInstance();
        OverlayLifecycleCallbacks callbacks = overlayManager.lifecycleCallbacks;
        // The application is stored even when null, so passing null clears it.
        callbacks.application = application;
        if (application != null) {
            // Registering again with the same application adds the same callbacks object again;
            // callers should enable this once.
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static boolean isConversationVisible() {
        // Creates the delegate singleton if none exists, so this is safe to call before inject and
        // then reports false.
        ConversationSDKProviderDelegate instance = ConversationSDKProviderDelegate.getInstance();
        return instance.isContentWindowVisible();
    }


    /** startConversationService with default {@link ConversationUIBuilder} {@link FragmentManager}*/
    public static void startConversationService(boolean showLoading, FragmentManager fragmentManagerTemp) {
        // A null builder keeps whatever UI builder the delegate already holds.
        startConversationService(showLoading, null, fragmentManagerTemp);
    }

    /**
     * Start ConversationService from landing page
     *
     * @param showLoading        obsolete,this value is just a placeholder
     * @param uiBuilder          related configs of UI & switch of main UI modules,If it is null,
     *                           the current one is kept.
     * @param fragmentManagerTemp when conversation start,use this fragmentManager to show all ui fragments.
     */
    public static void startConversationService(boolean showLoading, @Nullable ConversationUIBuilder uiBuilder, FragmentManager fragmentManagerTemp) {
        // isUninitialized is true when the context, theme or network delegate is missing, so one
        // of the public inject overloads must run first.
        if (ConversationSDKProviderDelegate.isUninitialized()) {
            throw new IllegalStateException("ConversationSDK not initialized yet,please call ConversationSDKProvider.inject(...) first.");
        }
        ConversationSDKProviderDelegate delegate = ConversationSDKProviderDelegate.getInstance();
        if (uiBuilder != null) {
            // Setting a builder with floating view disabled also clears the application on the
            // overlay callbacks.
            delegate.setUiBuilder(uiBuilder);
        }
        // The manager is stored before the page is shown because the landing page is shown through
        // the stored delegate field.
        delegate.setFragmentManager(fragmentManagerTemp);
        // navigate to the landing page
        PageFragments.INSTANCE.createPage(PageFragments.PageType.CONVERSATION_LANDING_PAGE).launch(ConversationSDKProviderDelegate.getInstance().fragmentManager);
    }

    /**
     * By default, 'android:authorities="default"' (If the 'android:authorities' is 'null'/'''/'default', Will take the default value, that is 'com.xxxx.packageName.conversation.fileprovider' )
     *
     * @param context       instance of android,BaseActivity or BaseFragment etc.
     * @param networkClass  implement {@link IConversationNetwork} to provide network related process.
     * @param eventClass    related event class
     * @param themeEnum     theme name passed to {@link RuntimeTheme}
     * @param fontFileName  font file name passed to {@link RuntimeTheme}
     * @param eventsSource  chat events source passed to {@link StringEventsSource}
     */
    public static <T1 extends IConversationNetwork, T2 extends IConversationEvent> void inject(final Context context,
                                                                                               final Class<T1> networkClass,
                                                                                               final Class<T2> eventClass,
                                                                                               String themeEnum,
                                                                                               String fontFileName,
                                                                                               String eventsSource) {
        // A second inject is ignored while the first one's context, theme and network are still
        // set; call destroy to inject again.
        if (!ConversationSDKProviderDelegate.isUninitialized()) {
            ConversationLog.INSTANCE.d("Already had set the themes for conversations");
            return;
        }

        IConversationNetwork networkDelegate = null;
        IConversationEvent eventDelegate = null;

        // If either class cannot be instantiated the error is only printed, and the delegate stays
        // null; a null network keeps the SDK uninitialized.
        try {
            networkDelegate = networkClass.newInstance();
            eventDelegate = eventClass.newInstance();
        } catch (Exception e) {
            // Errors are printed only; callers get no exception from a bad class.
            e.printStackTrace();
        }

        ConversationSDKProviderDelegate delegate = ConversationSDKProviderDelegate.getInstance();
        // Throws NullPointerException on a null context; only the application context is kept,
        // weakly.
        delegate.setContext(context);
        delegate.networkData.setValue(networkDelegate);
        delegate.eventData.setValue(eventDelegate);
        // Raw type because the theme is built from a name and font file rather than from typed
        // color and font classes.
        RuntimeTheme theme = new RuntimeTheme<>(themeEnum, fontFileName);
        delegate.themeData.setValue(theme);
        StringEventsSource e = new StringEventsSource(eventsSource);
        delegate.chatEventsData.setValue(e);
        // Always derives from "default", giving ".conversation.fileprovider"; this must match the
        // provider authorities declared for the app.
        ChatConfigs.fileProviderAuthoritiesSuffix = getValidAuthoritiesSuffix("default");
    }

    /**
     * Loads through the delegate's stored context, so inject must have run; otherwise the context
     * passed on is null.
     */
    public static Typeface getDefaultFont(int conversationFont) {
        String fontPath;
        // Only conversationRegularFont and conversationBoldFont are accepted.
        if (!validType(conversationFont)) {
            throw new IllegalStateException("type is not invalid , please use conversationRegularFont or conversationBoldFont");
        }

        // default font family
        if (conversationFont == conversationRegularFont) {
            fontPath = defaultFontPath + regular;
        } else {
            fontPath = defaultFontPath + bold;
        }
        // Example: a regular request loads "conversationfont" plus the file name held in the
        // regular constant.
        return FontLoader.load(ConversationSDKProviderDelegate.getContext(), fontPath);
    }

    private static boolean validType(int type) {
        return type == conversationRegularFont || type == conversationBoldFont;
    }

    /**
     * Inject custom theme colors and fonts
     *
     * @param context       instance of android,BaseActivity or BaseFragment etc.
     * @param themeClass    implement {@link IConversationTheme}
     * @param networkClass  implement {@link IConversationNetwork} to provide network related process.
     * @param eventClass    related event class
     * @param eventsSource  chat events source passed to {@link StringEventsSource}
     */
    public static <COLORS extends IConversationColors, FONTS extends IConversationFonts,
            T1 extends IConversationTheme<COLORS, FONTS>,
            T2 extends IConversationNetwork,
            T3 extends IConversationEvent> void inject(final Context context,
                                                       final Class<T1> themeClass,
                                                       final Class<T2> networkClass,
                                                       final Class<T3> eventClass,
                                                       String eventsSource) {

        // Same guard as the other overload: once initialized, later calls are ignored without
        // error.
        if (!ConversationSDKProviderDelegate.isUninitialized()) {
            ConversationLog.INSTANCE.d("Already had set the themes for conversations");
            return;
        }

        IConversationTheme<COLORS, FONTS> themeDelegate = null;
        IConversationNetwork networkDelegate = null;
        IConversationEvent eventDelegate = null;

        // Any failing class leaves it and every later one null, since instantiation stops at the
        // first exception.
        try {
            themeDelegate = themeClass.newInstance();
            networkDelegate = networkClass.newInstance();
            eventDelegate = eventClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConversationSDKProviderDelegate delegate = ConversationSDKProviderDelegate.getInstance();
        delegate.setContext(context);
        delegate.networkData.setValue(networkDelegate);
        delegate.eventData.setValue(eventDelegate);
        // A null theme delegate is still wrapped here, so the theme LiveData becomes non-null even
        // when the theme class failed.
        RuntimeTheme theme = new RuntimeTheme<>(themeDelegate);
        delegate.themeData.setValue(theme);
        StringEventsSource e = new StringEventsSource(eventsSource);
        delegate.chatEventsData.setValue(e);
        // Same fixed suffix as the other overload, regardless of the theme class.
        ChatConfigs.fileProviderAuthoritiesSuffix = getValidAuthoritiesSuffix("default");

    }

    /**
     * Injects the network and event classes together with the compile-time theme.
     *
     * @param context       instance of android,BaseActivity or BaseFragment etc.
     * @param networkClass  implement {@link IConversationNetwork} to provide network related process.
     * @param eventClass    related event class
     */
    private static <T1 extends IConversationNetwork, T2 extends IConversationEvent> void inject(final Context context,
                                                                                                final Class<T1> networkClass,
                                                                                                final Class<T2> eventClass) {
        // Unlike the public overloads, this one sets no events source and leaves the authorities
        // suffix unchanged.
        if (!ConversationSDKProviderDelegate.isUninitialized()) {
            ConversationLog.INSTANCE.d("Already had set the themes for conversations");
            return;
        }
        IConversationNetwork networkDelegate = null;
        IConversationEvent eventDelegate = null;

        try {
            networkDelegate = networkClass.newInstance();
            eventDelegate = eventClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConversationSDKProviderDelegate delegate = ConversationSDKProviderDelegate.getInstance();
        delegate.setContext(context);
        delegate.networkData.setValue(networkDelegate);
        delegate.eventData.setValue(eventDelegate);
        // Uses the compile-time theme instead of a runtime one.
        CompileTimeTheme theme = new CompileTimeTheme();
        delegate.themeData.setValue(theme);
    }

    /**
     * get valid suffix of authorities
     *
     * @param authorities like '${applicationId}.fileprovider' or '{applicationId}.fileprovider' or
     *                    '{com.xxxx.packageName}.fileprovider'
     */
    private static String getValidAuthoritiesSuffix(String authorities) {
        // Empty, null or "default" (case-insensitive) input falls back to the default authorities.
        String authoritiesSuffix = "";
        if (TextUtils.isEmpty(authorities) || "default".equalsIgnoreCase(authorities)) {
            authoritiesSuffix = getDefaultAuthorities();
        } else {
            authoritiesSuffix = authorities;
        }

        // Only text after the last closing brace is kept. Example:
        // "${applicationId}.conversation.fileprovider" becomes "}.conversation.fileprovider", then
        // ".conversation.fileprovider".
        if (authoritiesSuffix.contains("}")) {
            authoritiesSuffix = authoritiesSuffix.substring(authoritiesSuffix.lastIndexOf("}"));
            // A length below 2 means the brace was the last character, so there is no suffix.
            if (authoritiesSuffix.length() < 2) {
                throw new IllegalStateException("can not found android:authorities= " + authorities + ", should be contains '{xxxx}'," +
                        "example: correct format like '${applicationId}.fileprovider' or '{applicationId}.fileprovider' or '{com.xxxx.packageName}.fileprovider'");
            }
            // Removes the leading brace left by substring.
            authoritiesSuffix = authoritiesSuffix.replace("}", "");
        } else {
            // Input without any closing brace is rejected.
            throw new IllegalStateException("can not found android:authorities= " + authorities + ", should be contains '{xxxx}'," +
                    "example: correct format like '${applicationId}.fileprovider' or '{applicationId}.fileprovider' or '{com.xxxx.packageName}.fileprovider'");
        }
        return authoritiesSuffix;
    }

    /**
     * When all calls to the conversation are done, call this to release the delegate instance */
    public static void destroy() {
        // Drops the singleton; the next getInstance creates a fresh, uninitialized delegate, so
        // inject must be called again.
        if (ConversationSDKProviderDelegate.instance != null) {
            ConversationSDKProviderDelegate.instance = null;
        }
    }

    /**
     * When the conversation is closed, call this to report the session end,
     * stop the agent connection service and remove the content window */
    public static void onDestroyConversation() {
        // The end-session event is only reported when both the events source and the event
        // delegate are set.
        ConversationEvents e = ConversationSDKProviderDelegate.getChatEvents();
        if (e != null) {
            IConversationEvent iEvent = ConversationSDKProviderDelegate.getInstance().eventData.getValue();
            if (iEvent != null) {
                HashMap<String, String> map = new HashMap<>();
                // The map holds one entry, the chat type mapped to the app-closed value.
                map.put(e.chatType, e.chatAppClosed);
                iEvent.reportEvent(e.chatEndSession, map);
                ConversationLog log = ConversationLog.INSTANCE;
                log.d("conversationReportTag", e.chatEndSession);
                String reportContent = "";
                // Builds a log line like "key : value ," for each entry.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    reportContent = reportContent + entry.getKey() + " : " + entry.getValue() + " ,";
                }
                log.d("conversationReportTag", reportContent);
            }
        }
        // The service is stopped and the window removed even when no event was reported.
        AgentConnectionService.Companion.stop(ConversationSDKProviderDelegate.getContext());
        ConversationSDKProviderDelegate.getInstance().removeContentWindow();
    }

    /**
     * Set log is open
     */
    public static void setLog(Boolean isLogOpen) {
        // A null Boolean here would fail on unboxing if the setter takes a primitive.
        ConversationLog.INSTANCE.setLogOpen(isLogOpen);
    }

    /**
     * Indicates whether a conversation is active
     */
    public static Boolean isValidConversationActive() {
        // Checks the field directly so it never creates the singleton just to answer false.
        return ConversationSDKProviderDelegate.instance != null && ConversationSDKProviderDelegate.instance.hasActiveConversation();
    }

    /**
     * indicate properties of current conversation
     */
    public static String getConversationID(int conversationID) {
        // An unknown selector, or an unset token or conversation id, returns an empty string.
        String propertyValue = "";
        switch (conversationID) {
            case ConversationSDKProvider.conversationID:
                // Reads the value again through the instance; the null check covers the holder
                // only, so the returned value may still be null.
                if (ConversationSDKProviderDelegate.getConversationIdData().getValue() != null) {
                    propertyValue = ConversationSDKProviderDelegate.getInstance().conversationIdData.getValue().content;
                }
                break;
            case ConversationSDKProvider.conversationTaskID:
                // The task id comes from ConversationManager, not from the delegate, and may be
                // null.
                propertyValue = ConversationManager.getInstance().getTaskSid();
                break;
            case ConversationSDKProvider.conversationTokenID:
                if (ConversationSDKProviderDelegate.getAccessTokenData().getValue() != null) {
                    propertyValue = ConversationSDKProviderDelegate.getInstance().accessTokenData.getValue().content;
                }
                break;
        }
        return propertyValue;
    }
}
