/*
 * Sends a create-call request for a menu, with the stored phone number from the key-value store
 * and the chosen language; the API's answer goes straight to the caller's callback.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

/** Asks the support company for a call (or a voicemail) for a menu, in the session's language. */
public class CallUseCase {
    public final Context context;
    public final UjetContext ujetContext;
    public final ApiManager apiManager;
    public final ChooseLanguage chooseLanguage;
    public final UseCaseHandler useCaseHandler;
    public final LocalRepository localRepository;

    public CallUseCase(Context context, UjetContext ujetContext, ApiManager apiManager, ChooseLanguage chooseLanguage,
                       UseCaseHandler useCaseHandler, LocalRepository localRepository) {
        this.context = context;
        this.ujetContext = ujetContext;
        this.apiManager = apiManager;
        this.chooseLanguage = chooseLanguage;
        this.useCaseHandler = useCaseHandler;
        this.localRepository = localRepository;
    }

    public void createCall(int menuId, @Nullable String voicemailReason, ResponseCallback<Call2> callback) {
        // The reason's text is not sent; whether it is null alone picks "voicemail" or "instant".
        apiManager.createCall(menuId, voicemailReason != null ? "voicemail" : "instant",
                localRepository.getKVS(KvsKey.PhoneNumber), null, chooseLanguage.getLanguage(), callback);
    }
}
