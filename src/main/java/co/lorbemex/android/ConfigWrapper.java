/*
 * Use case that reads the stored call from the local repository, through the comm repository, and
 * reports it as in-app IVR call arguments.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

/** Finds the in-app IVR call the SDK was opened for. */
public class ConfigWrapper extends UseCase<ConfigWrapper.InAppCallRequestArgs, Object> {

    /**
     * Carries no values, because the request needs no input.
     */
    public static final class InAppCallRequestArgs {
    }

    public static final class InAppCallResponse {
        @Nullable
        public final InAppIvrCallArgs inAppIvrCallArgs;

        public InAppCallResponse(@Nullable InAppIvrCallArgs inAppIvrCallArgs) {
            this.inAppIvrCallArgs = inAppIvrCallArgs;
        }
    }

    public final CommRepository repository;

    public ConfigWrapper(CommRepository repository) {
        this.repository = repository;
    }

    @Override
    public void executeUseCase(InAppCallRequestArgs requestValues, UseCaseCallback<Object> callback) {
        // When no call is stored, onError is called with no details; otherwise only the call's id
        // is passed on, wrapped in an InAppCallResponse.
        Call2 call = repository.localRepository.getCall();
        if (call == null) {
            callback.onError();
        } else {
            callback.onSuccess(new InAppCallResponse(new InAppIvrCallArgs(call.id)));
        }
    }
}
