/*
 * Resets static state first: the cached ViewStyler state and CallHelper. The repository steps need
 * the application from AppConfig; without it, only the static state is reset. Companion.clear
 * gives Kotlin-style callers the same static clear.
 */
package co.lorbemex.android;

/**
 * Clears what a finished session leaves behind: the agent's request in progress and the picked
 * media files that were never sent.
 */
public final class ServiceCleaner {

    public static final class Companion {
        private Companion() {
        }

        public void clear() {
            ServiceCleaner.clear();
        }
    }

    public static final Companion Companion = new Companion();

    private ServiceCleaner() {
    }

    public static void clear() {
        ViewStyler.cachedState = null;
        CallHelper.reset();
        AppConfig config = AppConfig.instance;
        if (config.application != null) {
            UploadRepository2 repository = ServiceLocator.provideUploadRepository(config.application);
            repository.clear(Attachment.Status.Selected);
            repository.clear(Attachment.Status.Pending);
            ServiceLocator.provideLocalRepository(config.application).clearOngoingSmartAction();
        }
    }
}
