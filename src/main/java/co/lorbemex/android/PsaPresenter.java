/*
 * Runs the pre-session smart actions screen. Start marks a pre-session flow as ongoing, lists the
 * configured actions with their completion state from CallHelper, and enables Next. The recording
 * answer goes back to the view, which then restores its saved state.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;

/**
 * Presenter of the pre-session smart actions screen: shows the configured actions, enables Next
 * once they are done (or skipping is allowed) and answers the recording permission dialog.
 */
public class PsaPresenter {
    public final PsaView view;
    public final ApiManager apiManager;
    public final UseCaseHandler useCaseHandler;
    public final GetAudibleMessages getAudibleMessages;
    public final LocalRepository localRepository;
    public final UploadRepository2 uploadRepository;
    public final UjetContext ujetContext;
    public final GetSelectedMenu getSelectedMenu;
    public final GetCompany getCompany;
    /**
     * Never null, because a null list is replaced with an empty one.
     */
    public final ArrayList<SmartActionType> smartActionTypes;
    public final boolean skipEnabled;
    /** True when Next opens the SDK's e-mail form rather than the device's e-mail app. */
    public boolean emailFlow;
    /** Set from the selected menu: whether the caller is asked before the call is recorded. */
    public boolean askRecordingPermission;

    public PsaPresenter(PsaView view, ApiManager apiManager, UseCaseHandler useCaseHandler,
                        GetAudibleMessages getAudibleMessages, LocalRepository localRepository,
                        UploadRepository2 uploadRepository, UjetContext ujetContext,
                        GetSelectedMenu getSelectedMenu, GetCompany getCompany,
                        ArrayList<SmartActionType> smartActionTypes, boolean skipEnabled) {
        this.view = view;
        this.apiManager = apiManager;
        this.useCaseHandler = useCaseHandler;
        this.getAudibleMessages = getAudibleMessages;
        this.localRepository = localRepository;
        this.uploadRepository = uploadRepository;
        this.ujetContext = ujetContext;
        this.getSelectedMenu = getSelectedMenu;
        this.getCompany = getCompany;
        this.smartActionTypes = smartActionTypes != null ? smartActionTypes : new ArrayList<SmartActionType>();
        this.skipEnabled = skipEnabled;
    }

    public void start() {
        // The flag is set before the view check, so it is on even when the fragment isn't added.
        localRepository.setOngoingPsa(true);
        if (!view.isFragmentAdded()) {
            return;
        }
        view.setTitleAndDescription(null, null);
        view.showSmartActions(smartActionTypes);
        for (SmartActionType type : smartActionTypes) {
            // Each action's checkmark comes from CallHelper's state for that type.
            view.updateSmartActionCompleted(type, CallHelper.INSTANCE.getSmartAction(type).completed);
        }
        // With skipping allowed, Next is always on; an empty action list also turns it on, because
        // containsAll of nothing is true.
        view.setNextButtonEnabled(skipEnabled
                || CallHelper.completedSmartActions.containsAll(smartActionTypes));
    }

    /** The caller answered the recording question: it is saved, then the call is placed. */
    public void setRecordingPermission(boolean granted) {
        if (view.isFragmentAdded()) {
            // The view receives "recording_permission_granted" or "recording_permission_denied",
            // then restores its saved state; without an added fragment, nothing happens.
            view.onRecordingPermission(granted ? "recording_permission_granted" : "recording_permission_denied");
            view.restoreFromPreferences();
        }
    }
}
