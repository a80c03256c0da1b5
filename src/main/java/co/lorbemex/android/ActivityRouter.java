/*
 * Repository that reads and writes the in-app IVR call state through the local repository. It
 * builds the call's arguments from the stored call and stores the chosen menu id in preferences.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.data.LocalRepository;

/**
 * The in-app IVR (PSTN) call: the call the SDK was opened for and the IVR menu the caller picked.
 */
public class ActivityRouter extends CommRepository {
    public ActivityRouter(ApiManager apiManager, LocalRepository localRepository) {
        super(apiManager, localRepository);
    }

    /** The in-app IVR call kept as the session's call, or null. */
    @Nullable
    public InAppIvrCallArgs getInAppIvrCall() {
        // Only the stored call's id is carried into the arguments.
        Call2 call = localRepository.getCall();
        return call == null ? null : new InAppIvrCallArgs(call.id);
    }

    public void setIvrMenuId(int menuId) {
        // Written with apply(), so the disk write is asynchronous while a read right after already
        // sees the new value in memory.
        localRepository.preferences.edit().putInt("co.lorbemex.android.ivr_menu_id", menuId).apply();
    }
}
