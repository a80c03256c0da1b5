/*
 * Use case that reports the call kept in the local repository: success with the call, or an error
 * when none is stored.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** The call in progress, if there is one. */
public class CallRepositoryAdapter extends UseCase<CallRepositoryAdapter.RequestValues, Object> {

    public static final class RequestValues {
    }

    public final CommRepository repository;

    public CallRepositoryAdapter(CommRepository repository) {
        this.repository = repository;
    }

    @Nullable
    public Call2 getCall() {
        return repository.localRepository.getCall();
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<Object> callback) {
        Call2 call = getCall();
        if (call == null) {
            // onError carries no reason, so callers learn only that no call is stored.
            callback.onError();
        } else {
            callback.onSuccess(call);
        }
    }
}
