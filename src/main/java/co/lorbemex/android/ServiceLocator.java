package co.lorbemex.android;

import android.content.Context;

import co.lorbemex.android.data.LocalRepository;

/**
 * Hands out the SDK's shared services, one of each per process.
 */
public class ServiceLocator {

    private static AppExecutors appExecutors;
    private static UseCaseHandler useCaseHandler;
    private static ApiManager apiManager;
    private static UjetContext ujetContext;
    private static PreferencesStore preferencesStore;
    private static UploadRepository2 uploadRepository;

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
            useCaseHandler = new UseCaseHandler(provideAppExecutors());
        }
        return useCaseHandler;
    }

    public static synchronized ApiManager provideApiManager(Context context) {
        if (apiManager == null) {
            ApiClient client = new ApiClient(JsonConverter.getInstance(), provideAppExecutors());
            client.deviceId = provideLocalRepository(context).getDevice().deviceId;
            apiManager = new ApiManager(context, JsonConverter.getInstance(), client);
        }
        return apiManager;
    }

    public static ApiManager getApiManager(Context context) {
        return provideApiManager(context);
    }

    public static LocalRepository provideLocalRepository(Context context) {
        return LocalRepository.getInstance(context.getApplicationContext(), UjetConfig.instance);
    }

    public static synchronized UjetContext provideUjetContext(Context context) {
        if (ujetContext == null) {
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
            uploadRepository = new UploadRepository2(context.getApplicationContext());
        }
        return uploadRepository;
    }

    public static UploadRepository2 getUploadRepository(Context context) {
        return provideUploadRepository(context);
    }

    private static ErrorCodeRepository errorCodeRepository;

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

    public static ErrorCodeRepository provideErrorListener(Context context) {
        return provideErrorCodeRepository(context);
    }

    public static ErrorCodeRepository provideErrorReporter(Context context) {
        return provideErrorCodeRepository(context);
    }
}
