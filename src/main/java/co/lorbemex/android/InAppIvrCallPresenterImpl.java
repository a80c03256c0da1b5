/*
 * Presenter for the in-app IVR call dialog. start checks that the running communication service is
 * the in-app IVR one, registers itself as that service's call handle so the service can report the
 * end of the call, and fills in the agent details from the stored call; stop removes the
 * registration. While registered, onCallEnded and processSmartAction forward events to the view,
 * but only while the dialog is still attached to its activity.
 */
package co.lorbemex.android;

import android.app.Activity;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.service.UjetInAppIvrCallService;

/**
 * The in-app IVR call dialog: shows the agent and the menu path of the call while the call
 * service runs, and hears from the service when the call ends or an agent asks for something.
 */
public class InAppIvrCallPresenterImpl implements InAppIvrCallPresenter, CallHandle {
    public final Activity activity;
    public final LocalRepository localRepository;
    public final InAppIvrCallView view;
    public final UseCaseHandler useCaseHandler;
    public final ConfigWrapper configWrapper;

    public InAppIvrCallPresenterImpl(Activity activity, LocalRepository localRepository, InAppIvrCallView view,
                                     UseCaseHandler useCaseHandler, ConfigWrapper configWrapper) {
        this.activity = activity;
        this.localRepository = localRepository;
        this.view = view;
        this.useCaseHandler = useCaseHandler;
        this.configWrapper = configWrapper;
    }

    @Override
    public void start() {
        BaseCallService service = UjetInternal.getCommunicationService();
        if (!(service instanceof UjetInAppIvrCallService)) {
            // No call in progress: nothing to show.
            if (view.isAddedToActivity()) {
                view.closeDialog();
            }
            return;
        }
        ((UjetInAppIvrCallService) service).callHandle = this;
        // The agent comes from the call kept in the local repository; with no call or no agent,
        // the agent area is hidden.
        Call2 call = localRepository.getCall();
        Agent agent = call != null ? call.agent : null;
        view.setAgentVisible(agent != null);
        if (agent != null) {
            view.setAgentName(agent.getName());
            // A null avatar URL skips loading the avatar.
            if (agent.avatarUrl != null) {
                view.loadAvatar(agent.avatarUrl);
            }
        }
    }

    @Override
    public void stop() {
        BaseCallService service = UjetInternal.getCommunicationService();
        // The handle is cleared only while it is still this presenter, so stopping an old dialog
        // won't unregister a newer one.
        if (service instanceof UjetInAppIvrCallService && ((UjetInAppIvrCallService) service).callHandle == this) {
            ((UjetInAppIvrCallService) service).callHandle = null;
        }
    }

    @Override
    public void onCallEnded() {
        if (view.isAddedToActivity()) {
            view.onCallEnded();
        }
    }

    /** Shows the agent's pending request; false when the dialog isn't on screen. */
    public boolean processSmartAction() {
        SmartActionType type = localRepository.getOngoingSmartAction();
        // Also returns false without showing anything when no smart action is pending.
        if (type == null || !view.isAddedToActivity()) {
            return false;
        }
        view.showMessage(type);
        return true;
    }
}
