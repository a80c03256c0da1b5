/*
 * Fetches the end user with a GET on end_user and reports it through the callback. Callback is a
 * ready-made receiver that keeps the last end user in its field and logs its identifier.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.enduser.EndUser;

import java.io.IOException;

/** The end user as the support company knows this device's user. */
public class GetEndUser extends UseCase<GetEndUser.RequestValues, EndUser> {

    public static final class RequestValues {
    }

    /** Keeps the end user for the session. */
    public static class Callback implements UseCaseCallback<EndUser> {
        @Nullable
        public final Object owner;
        @Nullable
        public EndUser endUser;

        public Callback(@Nullable Object owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(EndUser response) {
            // Holds the result for later reads; on error any earlier value stays in place.
            endUser = response;
            Logger.debug("End user %s", response.identifier);
        }

        @Override
        public void onError() {
            Logger.warn("Couldn't get the end user");
        }
    }

    public final ApiManager apiManager;

    public GetEndUser(ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<EndUser> callback) {
        try {
            ApiResponse<EndUser> response = apiManager.apiClient.execute(
                    new ApiRequest.Builder(apiManager.context, "end_user", HttpMethod.Get).build(), EndUser.class);
            // Success needs both a successful status and a parsed body; anything else reaches
            // onError below.
            if (response.isSuccessful() && response.body != null) {
                callback.onSuccess(response.body);
                // Returning here keeps the callback from also getting onError.
                return;
            }
        } catch (IOException e) {
            // Network failures are logged and then reported once through onError.
            Logger.warn(e, "End user request failed");
        }
        callback.onError();
    }
}
