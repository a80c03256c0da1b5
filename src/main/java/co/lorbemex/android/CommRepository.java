/*
 * Thin wrapper over the local repository for the session in progress: it reads the ongoing
 * communication and clears the stored session data, and it holds the API manager for callers that
 * need it.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

/**
 * The session with the support company: the call or chat in progress (kept in the local
 * repository) and the API that ends it.
 */
public class CommRepository {
    public final ApiManager apiManager;
    public final LocalRepository localRepository;

    public CommRepository(ApiManager apiManager, LocalRepository localRepository) {
        this.apiManager = apiManager;
        this.localRepository = localRepository;
    }

    @Nullable
    public OngoingCommunication getOngoingCommunication() {
        return localRepository.getOngoingCommunication();
    }

    /** Forgets the session in progress. */
    public void clear() {
        localRepository.clearSessionData();
    }
}
