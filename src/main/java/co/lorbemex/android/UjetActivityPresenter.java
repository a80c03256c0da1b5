/*
 * Routes the main screen on each start by checking conditions in a fixed order and acting on the
 * first that holds. The order is the priority: a running chat outranks a running call, which
 * outranks a pending call id, then a pending rating, then the start choices for an empty screen.
 * setCall can replace the call id and deep-link flag before start runs again.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

/**
 * Decides what the main screen shows when it resumes: the screen of a chat or call in progress,
 * the rating of the last session, the in-app IVR call, or else the start (the entry page, or the
 * menu when the splash page is skipped).
 */
public class UjetActivityPresenter implements UjetPresenter {
    public final UjetView view;
    public final UjetContext ujetContext;
    public final LocalRepository localRepository;
    public final UseCaseHandler useCaseHandler;
    public final CallRepositoryAdapter callRepository;
    public final ChatRepositoryAdapter chatRepository;
    public final MenuRepository menuRepository;

    /**
     * Non-null means a call should be joined; start then skips both the rating and the start
     * choices.
     */
    @Nullable
    public Integer callId;
    @Nullable
    public Boolean fromDeepLink;
    @Nullable
    public Boolean ivrMode;
    /**
     * Only TRUE counts; null and FALSE both let a pending rating be shown.
     */
    @Nullable
    public Boolean newCommState;

    public UjetActivityPresenter(UjetView view, UjetContext ujetContext, LocalRepository localRepository,
                                 UseCaseHandler useCaseHandler, CallRepositoryAdapter callRepository,
                                 ChatRepositoryAdapter chatRepository, MenuRepository menuRepository,
                                 @Nullable Integer callId, @Nullable Boolean fromDeepLink,
                                 @Nullable Boolean ivrMode, @Nullable Boolean newCommState) {
        this.view = view;
        this.ujetContext = ujetContext;
        this.localRepository = localRepository;
        this.useCaseHandler = useCaseHandler;
        this.callRepository = callRepository;
        this.chatRepository = chatRepository;
        this.menuRepository = menuRepository;
        this.callId = callId;
        this.fromDeepLink = fromDeepLink;
        this.ivrMode = ivrMode;
        this.newCommState = newCommState;
    }

    /** A call to join came with the start (a deep link, or a PSTN call). */
    public void setCall(@Nullable Integer callId, @Nullable Boolean fromDeepLink) {
        this.callId = callId;
        this.fromDeepLink = fromDeepLink;
    }

    @Override
    public void start() {
        // Nothing is shown while the view is inactive, so calling start then has no effect.
        if (!view.isActive()) {
            return;
        }
        if (view.isChatServiceRunning()) {
            view.openChatScreen();
            return;
        }
        if (view.isCallServiceRunning()) {
            view.openCallScreen();
            return;
        }
        if (callId != null) {
            // With a call id and the IVR service already running, start returns without opening
            // anything and leaves the current screen.
            if (!view.isIvrServiceRunning()) {
                view.openInAppIvr();
            }
            return;
        }
        // The last session is rated first, unless a new session was asked for.
        if (!Boolean.TRUE.equals(newCommState)
                && localRepository.getRateRepository().preferences.getBoolean(RateRepository.ENABLED, false)) {
            view.openCsat();
            return;
        }
        // If the view already shows something, the start choices are skipped so a resume does not
        // replace it.
        if (!view.isEmpty()) {
            return;
        }
        // Boolean.TRUE.equals treats a null ivrMode as false; for example, with ivrMode null and
        // skip splash saved as true, the menu is shown.
        if (Boolean.TRUE.equals(ivrMode)) {
            view.showPhoneNumberInput(CallCreateType.InAppIvrCall);
        } else if (ujetContext.isSkipSplash()) {
            view.showMenu(false, false);
        } else {
            view.showEntry();
        }
    }
}
