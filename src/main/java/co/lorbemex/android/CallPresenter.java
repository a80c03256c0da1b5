/*
 * Drives the in-call view from two directions. The view's buttons reach the call service through
 * the service holder, and the service reports state back through the CallListener methods. Every
 * view update is guarded by isAttached, so events that arrive after the screen is gone are dropped
 * instead of touching a detached view. The muted and speakerOn fields mirror the last audio state
 * the service reported. The toggles read the service's own audio state, not these fields.
 */
package co.lorbemex.android;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;

/**
 * The in-call screen: shows the call's progress (waiting, the agent, connected with its timer,
 * voicemail), its audio controls, and the end of the call; its buttons go to the call service.
 */
public class CallPresenter implements InCallPresenter, CallListener {
    public final UjetContext ujetContext;
    public final LocalRepository localRepository;
    public final InCallView view;
    public final ApiManager apiManager;
    public final ServiceHolder serviceHolder;
    public final UseCaseHandler useCaseHandler;
    public final GetCompany getCompany;
    public final GetSelectedMenu getMenuPath;
    public final GetMenus getMenus;
    public final GetSelectedMenu getSelectedMenu;
    /**
     * Changes only in onInCallStateChanged and onMuteChanged, never in toggleMute itself.
     */
    public boolean muted;
    public boolean speakerOn;

    public CallPresenter(UjetContext ujetContext, LocalRepository localRepository, InCallView view, ApiManager apiManager,
                         ServiceHolder serviceHolder, UseCaseHandler useCaseHandler, GetCompany getCompany,
                         GetSelectedMenu getMenuPath, GetMenus getMenus, GetSelectedMenu getSelectedMenu) {
        this.ujetContext = ujetContext;
        this.localRepository = localRepository;
        this.view = view;
        this.apiManager = apiManager;
        this.serviceHolder = serviceHolder;
        this.useCaseHandler = useCaseHandler;
        this.getCompany = getCompany;
        this.getMenuPath = getMenuPath;
        this.getMenus = getMenus;
        this.getSelectedMenu = getSelectedMenu;
    }

    @Nullable
    private UjetCallService service() {
        // Null when no service is held or the held one is another type, so every caller must
        // handle the no-service case.
        return serviceHolder.service instanceof UjetCallService ? (UjetCallService) serviceHolder.service : null;
    }

    @Override
    public void start() {
        if (view.isAttached()) {
            view.setTitleVisible(true);
            view.showCancelButton();
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void cancelCall() {
        UjetCallService service = service();
        // With a service, closing the screen is left to the service's later callbacks; without
        // one, the screen is closed directly.
        if (service != null) {
            service.onSdkDisconnect();
        } else if (view.isAttached()) {
            view.finish();
        }
    }

    @Override
    public void toggleMute() {
        UjetCallService service = service();
        if (service != null) {
            // Flips the service's audio state, then asks the service to apply it; the presenter's
            // own field is updated only when the service reports back.
            service.audioState.setMuted(!service.audioState.isMuted());
            service.updateMute();
        }
    }

    @Override
    public void toggleSpeaker() {
        UjetCallService service = service();
        if (service != null) {
            // Works like toggleMute: it flips the service's speaker flag and asks the service to
            // apply it.
            service.audioState.setSpeakerOn(!service.audioState.isSpeakerOn());
            service.updateSpeaker();
        }
    }

    @Override
    public void toggleShowApp() {
        if (view.isAttached()) {
            view.bringAppToFront();
        }
    }

    @Override
    public void onAfterHourAcknowledged() {
        // An after-hours notice ends the attempt exactly as the cancel button does.
        cancelCall();
    }

    @Override
    public void onDeflectionSelected(int menuId, DeflectionType type, @Nullable String details) {
        if (!view.isAttached()) {
            return;
        }
        switch (type) {
            case Email:
                view.showEmailOverCapacity();
                break;
            case ScheduledCall:
                view.showScheduleCall();
                break;
            case Voicemail:
                // The voicemail choice passes no reason; details is used only by the phone-call
                // choice, which hands it to the number input.
                view.deflectToVoicemail(menuId, null);
                break;
            case PhoneCall:
                view.startPhoneNumberInput(CallCreateType.InstantCall, details);
                break;
            // Any other deflection type is ignored.
            default:
                break;
        }
    }

    @Override
    public void onScreenUnlocked() {
        // Picks up a smart action stored in the local repository while the device was locked; null
        // means none is waiting.
        SmartActionType type = localRepository.getOngoingSmartAction();
        if (type != null && view.isAttached()) {
            view.handleSmartAction(type);
        }
    }

    @Override
    public void onScreenUnlockCancelled() {
        // Forgets the waiting action so a later unlock does not replay it.
        localRepository.clearOngoingSmartAction();
    }

    @Override
    public void onServiceUnavailable() {
        if (view.isAttached()) {
            view.finishWithCsat();
        }
    }

    @Override
    public void showCallInfo(@Nullable String errorMessage) {
        showCallInfo(errorMessage, null);
    }

    @Override
    public void showCallInfo(@Nullable String errorMessage, @Nullable String errorReason) {
        // The reason is ignored; only a non-null message opens a dialog.
        if (errorMessage != null && view.isAttached()) {
            view.showErrorDialog(errorMessage);
        }
    }

    // -- the call service

    @Override
    public void onInCallStateChanged(CallAudioState.UnmodifiableState state) {
        // The fields are recorded even when no view is attached.
        muted = state.muted;
        speakerOn = state.speakerOn;
        if (view.isAttached()) {
            view.setMuteSelected(state.muted);
            view.setSpeakerSelected(state.speakerOn);
            // A start time of 0 means the call has not started, so the timer is left alone;
            // otherwise the timer runs from the service's recorded start, not from now.
            if (state.startTime != 0L) {
                view.startTimer(state.startTime);
            }
        }
    }

    @Override
    public void onSmartActionRequested(SmartActionType type) {
        // The boolean result is dropped, so a request that arrives with no attached view is lost.
        onSmartAction(type);
    }

    @Override
    public boolean onSmartAction(SmartActionType type) {
        if (!view.isAttached()) {
            return false;
        }
        // On a securely locked device the view asks for an unlock first; onScreenUnlocked later
        // resumes the action from the local repository.
        if (view.isDeviceLockedSecurely()) {
            view.showScreenUnlockRequest(type);
        } else {
            view.handleSmartAction(type);
        }
        // True means the view took the action, either now or behind an unlock request; the result
        // is false only when no view is attached.
        return true;
    }

    @Override
    public void onCallQueued(Call2 call) {
        if (view.isAttached()) {
            view.showCallWaiting(true);
        }
    }

    @Override
    public void onCallAssigned(Call2 call) {
        if (view.isAttached()) {
            view.showCallWaiting(false);
            // The name is shown only when the call has an agent; otherwise the name already on
            // screen stays.
            if (call.agent != null) {
                view.showAgentName(call.agent.getName());
            }
        }
    }

    @Override
    public void onCallConnecting(Call2 call) {
        // A connecting call looks the same as an assigned one: waiting is hidden and the agent is
        // named.
        onCallAssigned(call);
    }

    @Override
    public void onCallSwitching(Call2 call) {
        if (view.isAttached()) {
            view.showInTransfer();
        }
    }

    @Override
    public void onCallConnected(Call2 call, @Nullable Agent agent) {
        if (!view.isAttached()) {
            return;
        }
        // A null agent still gets the controls and the timer, just no name or avatar.
        if (agent != null) {
            view.showAgentName(agent.getName());
            if (agent.avatarUrl != null) {
                view.loadAvatar(agent.avatarUrl);
            }
        }
        view.showCallControls();
        // Times from this callback using elapsedRealtime, so wall-clock changes do not affect it;
        // a later onInCallStateChanged with a start time resets it to the service's value.
        view.startTimer(SystemClock.elapsedRealtime());
    }

    @Override
    public void onCallFinished(Call2 call) {
        if (view.isAttached()) {
            view.stopTimer();
            view.finishWithCsat();
        }
    }

    @Override
    public void onCallFailed(Call2 call) {
        if (view.isAttached()) {
            view.showConnectFailed();
        }
    }

    @Override
    public void onCallRecovered(Call2 call) {
        // A recovered call closes the screen like a finished one: the timer stops and the screen
        // finishes with the survey.
        onCallFinished(call);
    }

    @Override
    public void onVoicemailConnecting(Call2 call) {
        if (view.isAttached()) {
            view.showVoicemail();
        }
    }

    @Override
    public void onVoicemailRecording(Call2 call) {
        if (view.isAttached()) {
            view.showVoicemail();
            // The voicemail timer counts from when recording begins.
            view.startTimer(SystemClock.elapsedRealtime());
        }
    }

    @Override
    public void onVoicemailRecorded(Call2 call) {
        if (view.isAttached()) {
            view.stopTimer();
            // A recorded voicemail closes the screen without the survey, unlike a finished call.
            view.finish();
        }
    }

    @Override
    public void onCallTransferred(@Nullable Agent agent) {
        if (view.isAttached()) {
            view.showInTransfer();
            if (agent != null) {
                view.showAgentName(agent.getName());
            }
        }
    }

    @Override
    public void onAgentJoined(int agentId) {
        // Looks the agent up in the service's registry; if there is no service or the id is
        // unknown, nothing is shown.
        Agent agent = service() != null ? service().agentRegistry.findAgent(agentId) : null;
        if (agent != null && view.isAttached()) {
            view.showMultipleCallers(agent.getName());
        }
    }

    @Override
    public void onCallEnded() {
        if (view.isAttached()) {
            view.stopTimer();
            view.finishWithCsat();
        }
    }

    @Override
    public void onCallError(String reason, int errorCode, @Nullable String errorMessage) {
        if (view.isAttached()) {
            // Falls back to the reason when the server gave no message.
            view.showErrorDialog(errorMessage != null ? errorMessage : reason);
        }
    }

    @Override
    public void onVoipError(String message) {
        if (view.isAttached()) {
            view.showToast(message);
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {
        // Recorded even when detached, as in onInCallStateChanged.
        muted = mute;
        if (view.isAttached()) {
            view.setMuteSelected(mute);
        }
    }

    @Override
    public void onSpeakerChanged(boolean speaker) {
        speakerOn = speaker;
        if (view.isAttached()) {
            view.setSpeakerSelected(speaker);
        }
    }

    @Override
    public void onNetworkLost(String message) {
        if (view.isAttached()) {
            view.showToast(message);
        }
    }
}
