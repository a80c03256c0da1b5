/*
 * Static factory for the SDK's collaborators. Some services are built lazily once and cached in
 * static fields behind the class lock. Use cases, UjetStyle, ChooseLanguage, CommRepository and
 * ActivityRouter are built anew on each call over those shared pieces. Many methods are aliases
 * that return the same thing under another name. A cached service keeps what the first caller's
 * context gave it; later contexts are ignored.
 */
package co.lorbemex.android;

import android.content.Context;

import co.lorbemex.android.data.LocalRepository;

/**
 * Hands out the SDK's shared services, one of each per process.
 */
public class ServiceLocator {

    /**
     * Each field is read and written only inside a static synchronized method, so two threads
     * never build two copies.
     */
    private static AppExecutors appExecutors;
    private static UseCaseHandler useCaseHandler;
    private static ApiManager apiManager;
    private static UjetContext ujetContext;
    private static PreferencesStore preferencesStore;
    private static UploadRepository2 uploadRepository;

    /**
     * Protected rather than private, so a subclass may be declared; all members are static.
     */
    protected ServiceLocator() {
    }

    public static JsonConverter provideSerializer() {
        return JsonConverter.getInstance();
    }

    public static synchronized AppExecutors provideAppExecutors() {
        if (appExecutors == null) {
            appExecutors = new AppExecutors();
        }
        return appExecutors;
    }

    public static synchronized UseCaseHandler provideUseCaseHandler() {
        if (useCaseHandler == null) {
            // Nesting is fine: both methods lock the same class object, and Java monitors are
            // reentrant.
            useCaseHandler = new UseCaseHandler(provideAppExecutors());
        }
        return useCaseHandler;
    }

    public static synchronized ApiManager provideApiManager(Context context) {
        if (apiManager == null) {
            // Built only on the first call, with the device id read from the local repository at
            // that moment; a later change of device id does not reach this client through here.
            ApiClient client = new ApiClient(JsonConverter.getInstance(), provideAppExecutors());
            client.deviceId = provideLocalRepository(context).getDevice().deviceId;
            // The first caller's context goes to ApiManager as given, whether it is an Activity or
            // not.
            apiManager = new ApiManager(context, JsonConverter.getInstance(), client);
        }
        return apiManager;
    }

    public static ApiManager getApiManager(Context context) {
        return provideApiManager(context);
    }

    public static LocalRepository provideLocalRepository(Context context) {
        // Not cached here: each call asks LocalRepository.getInstance, passing the application
        // context so an Activity is never handed on.
        return LocalRepository.getInstance(context.getApplicationContext(), UjetConfig.instance);
    }

    public static synchronized UjetContext provideUjetContext(Context context) {
        if (ujetContext == null) {
            // Unlike the upload repository, the context is passed as given, not reduced to the
            // application context.
            ujetContext = new UjetContext(context);
        }
        return ujetContext;
    }

    public static UjetContext getUjetContext(Context context) {
        return provideUjetContext(context);
    }

    public static synchronized PreferencesStore providePreferencesStore(Context context) {
        if (preferencesStore == null) {
            preferencesStore = new PreferencesStore(context);
        }
        return preferencesStore;
    }

    public static PreferencesStore getPreferencesStore(Context context) {
        return providePreferencesStore(context);
    }

    public static UjetStyle provideUjetStyle(Context context) {
        UjetConfig config = UjetConfig.instance;
        // A new style on each call; dark mode is off when UjetConfig.instance is null.
        return new UjetStyle(context, config != null && config.darkMode);
    }

    public static UjetStyle getUjetStyle(Context context) {
        return provideUjetStyle(context);
    }

    public static UjetStyle ujetStyle(Context context) {
        return provideUjetStyle(context);
    }

    public static synchronized UploadRepository2 provideUploadRepository(Context context) {
        if (uploadRepository == null) {
            // Given only the application context, so the cached object receives no Activity.
            uploadRepository = new UploadRepository2(context.getApplicationContext());
        }
        return uploadRepository;
    }

    public static UploadRepository2 getUploadRepository(Context context) {
        return provideUploadRepository(context);
    }

    /**
     * Declared here but guarded the same way as the fields above.
     */
    private static ErrorCodeRepository errorCodeRepository;

    /**
     * These four names all return the one Analytics.getInstance(); the context is ignored.
     */
    public static Analytics provideEventTracker(Context context) {
        return Analytics.getInstance();
    }

    public static Analytics provideEventLogger(Context context) {
        return Analytics.getInstance();
    }

    public static Analytics provideAnalytics(Context context) {
        return Analytics.getInstance();
    }

    public static Analytics provideDeflectedEventManager(Context context) {
        return Analytics.getInstance();
    }

    public static synchronized ErrorCodeRepository provideErrorCodeRepository(Context context) {
        if (errorCodeRepository == null) {
            errorCodeRepository = new ErrorCodeRepository();
        }
        return errorCodeRepository;
    }

    /**
     * Both aliases return the single ErrorCodeRepository.
     */
    public static ErrorCodeRepository provideErrorListener(Context context) {
        return provideErrorCodeRepository(context);
    }

    public static ErrorCodeRepository provideErrorReporter(Context context) {
        return provideErrorCodeRepository(context);
    }

    private static MenuRepository menuRepository;

    public static synchronized MenuRepository provideMenuRepository(Context context) {
        if (menuRepository == null) {
            // Created over the shared ApiManager, so menu calls and other API calls use one
            // manager.
            menuRepository = new MenuRepository(context, provideApiManager(context));
        }
        return menuRepository;
    }

    /**
     * A new ChooseLanguage on each call, over the local repository.
     */
    public static ChooseLanguage provideChooseLanguage(Context context) {
        return new ChooseLanguage(provideLocalRepository(context));
    }

    /**
     * Use cases from here down are built new on each call, but all share the one MenuRepository.
     */
    public static GetMenus provideGetMenus(Context context) {
        return new GetMenus(provideMenuRepository(context), provideChooseLanguage(context));
    }

    public static GetMenus provideGetMenusUseCase(Context context) {
        return provideGetMenus(context);
    }

    public static GetMenu provideGetMenu(Context context) {
        return new GetMenu(provideMenuRepository(context));
    }

    public static GetSelectedMenuId provideGetSelectedMenuId(Context context) {
        return new GetSelectedMenuId(provideMenuRepository(context));
    }

    public static GetSelectedMenu provideGetSelectedMenu(Context context) {
        return new GetSelectedMenu(provideMenuRepository(context));
    }

    public static SaveMenuSelection provideSaveMenuSelection(Context context) {
        return new SaveMenuSelection(provideMenuRepository(context));
    }

    public static GetCompany provideGetCompany(Context context) {
        return new GetCompany(provideApiManager(context), provideLocalRepository(context));
    }

    public static GetCompany provideGetCompanyUseCase(Context context) {
        return provideGetCompany(context);
    }

    public static CommRepository provideCommRepository(Context context) {
        return new CommRepository(provideApiManager(context), provideLocalRepository(context));
    }

    /**
     * Three names for the same thing; each call builds a new ActivityRouter.
     */
    public static ActivityRouter provideInAppIvrCallRepository(Context context) {
        return provideActivityRouter(context);
    }

    public static ActivityRouter provideActivityRouter(Context context) {
        return new ActivityRouter(provideApiManager(context), provideLocalRepository(context));
    }

    public static ActivityRouter provideIvrCallMenuDataSource(Context context) {
        return provideActivityRouter(context);
    }

    /**
     * Same as provideCommRepository, newly built each time.
     */
    public static CommRepository provideSessionRepository(Context context) {
        return provideCommRepository(context);
    }

    /** The audible messages of the menu (none are played before a session here). */
    public static GetAudibleMessages provideGetAudibleMessages(Context context) {
        return new GetAudibleMessages(provideMenuRepository(context));
    }

    public static GetSelectedMenu provideGetPsa(Context context) {
        return provideGetSelectedMenu(context);
    }

    /**
     * Channels come from a plain GetMenu use case.
     */
    public static GetMenu provideGetChannels(Context context) {
        return provideGetMenu(context);
    }

    public static LanguageRepository provideLanguageRepository(Context context) {
        return new LanguageRepository(context);
    }

    /**
     * Three more names for the local repository lookup.
     */
    public static LocalRepository provideLanguageStore(Context context) {
        return provideLocalRepository(context);
    }

    public static LocalRepository provideLanguageSettingsRepository(Context context) {
        return provideLocalRepository(context);
    }

    public static LocalRepository provideConfigurationRepository(Context context) {
        return provideLocalRepository(context);
    }

    public static GetCompany provideCompanyRepository(Context context) {
        return provideGetCompany(context);
    }

    /**
     * The authenticator is the shared ApiManager itself.
     */
    public static ApiManager provideAuthenticator(Context context) {
        return provideApiManager(context);
    }

    public static GetCompany provideGetCompanySettingsUseCase(Context context) {
        return provideGetCompany(context);
    }

    public static java.util.concurrent.Executor getIoScheduler() {
        // Work handed here runs on the shared AppExecutors' background executor.
        return provideAppExecutors().backgroundExecutor;
    }

    public static ApiManager getApiService(Context context) {
        return provideApiManager(context);
    }

    public static GetEndUser provideGetEndUser(Context context) {
        // GetEndUser is built new on each call over the shared ApiManager.
        return new GetEndUser(provideApiManager(context));
    }

    public static LocalRepository providePhoneNumberRepository(Context context) {
        return provideLocalRepository(context);
    }

    public static GetPhoneNumber provideGetPhoneNumber(Context context) {
        return new GetPhoneNumber(provideLocalRepository(context));
    }

    /** The menu path of the call (its picked menu). */
    public static GetSelectedMenu provideGetMenuPath(Context context) {
        return provideGetSelectedMenu(context);
    }

    public static CallManager provideCallManager(Context context) {
        // Both ApiManager arguments are the same cached instance; CallManager and its CallUseCase
        // are new on every call.
        return new CallManager(provideApiManager(context), new CallUseCase(context, provideUjetContext(context),
                provideApiManager(context), provideChooseLanguage(context), provideUseCaseHandler(),
                provideLocalRepository(context)));
    }
}
