/*
 * Shows a scrollable picker of menu choices with a Next button and serves as the view half of a
 * menu presenter, which it builds in onCreate and restarts in onResume. The presenter pushes state
 * in through calls such as showLoading, renderChannels and setNextButtonEnabled. Picker events
 * write the presenter's selectedPosition, and Next hands the matching menu back through
 * selectMenu. Dialog results (request codes 1000, 1003, 1010) and permission results (codes 1 and
 * 3) are routed back into the presenter. Each chosen channel either pushes another fragment
 * through ViewStyler.showFragment or finishes the host activity and starts a call, chat, scheduler
 * or external app. An opened external link sets flags and a five-minute timer, and onResume reads
 * them to decide between finishing and asking the user.
 */
package co.lorbemex.android.clean.presentation.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.app.channel.ChannelFragment;
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.AppLifecycle;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.clean.presentation.psa.PsaFragment;
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment;
import co.lorbemex.android.clean.util.VoipAvailability;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.MenuPresenterImpl;
import co.lorbemex.android.ConnectionMonitor;
import co.lorbemex.android.GetMenusCallback;
import co.lorbemex.android.MessageFragments;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.GetMenus;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.CallCreateType;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerSettings;
import co.lorbemex.android.Logger;
import co.lorbemex.android.ChannelType;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.CallEvents;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.MenuPresenter;
import co.lorbemex.android.MenuView;
import co.lorbemex.android.MenuChoice;
import co.lorbemex.android.ViewStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MenuFragment extends BaseFragment implements MenuView {

    /**
     * Five minutes, or 300,000 ms: how long an opened external deflection link may keep the user
     * away before returning finishes the menu instead of asking.
     */
    public static final Long DEFLECTION_DELAY_MS = TimeUnit.MINUTES.toMillis(5L);

    /**
     * Read from the arguments in onCreate and passed to the presenter; it stays false when no
     * arguments were set.
     */
    public boolean fetchAudibleMessages;
    /**
     * Created in onCreate and cast to MenuPresenterImpl everywhere it is used, so it must be that
     * concrete type before onResume or any callback runs.
     */
    public MenuPresenter presenter;

    /**
     * The picker, nextButton and stateView references are set in onCreateView and nulled in
     * onDestroyView, so showLoading, setNextButtonEnabled and renderChannels need a live view.
     */
    public Picker picker;
    public FancyButton nextButton;
    public TextView stateView;

    public boolean faqStatus = false;
    //Flags to determine if we need to finish the menu upon resuming from a deflection link.
    public boolean externalLinkLaunched = false;
    /**
     * Set to true by the delayed runnable from openExternalDeflectionLink, then read and reset in
     * onResume.
     */
    public boolean externalLinkTimedOut = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; startVoicemailCall reads its
     * isDisconnected flag.
     */
    public final ConnectionMonitor connectionState = new ConnectionMonitor();
    /**
     * Holds only the external-link timeout runnable; onResume and onDestroy clear all of its
     * pending callbacks.
     */
    public final Handler handler = new Handler();

    /**
     * The fragment manager recreates fragments through this public no-argument constructor, so the
     * menu id must travel in the arguments set by newInstance.
     */
    @Keep
    public MenuFragment() {
    }

    /**
     * Only raises a flag, because the fragment may be in the background when the timer fires;
     * onResume does the actual finishing.
     */
    private void onExternalLinkTimeout() {
        externalLinkTimedOut = true;
    }

    /**
     * Builds a separate tag for each menu level, e.g. id 42 gives "MenuFragment_42";
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    public static String fragmentTag(int id) {
        return String.format(Locale.ENGLISH, "MenuFragment_%d", Integer.valueOf(id));
    }

    /**
     * Only "menu_id" is set here, so onCreate reads faq_status and fetch_audible_messages as false
     * for fragments made this way.
     */
    public static MenuFragment newInstance(int id) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putInt("menu_id", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void showMenuDisabledAlert() {
        // The tag lookup keeps a second disabled alert from stacking on the first; request code
        // 1000 makes onActivityResult finish the flow when the alert closes.
        if (isAttached() && getFragmentManager() != null &&
                getFragmentManager().findFragmentByTag("AlertDialogFragment") == null) {
            String message = getString(R.string.ujet_menu_disabled);
            AlertDialogFragment.factory.newInstance(this, 1000, null, message, true)
                    .show(getFragmentManager(), "AlertDialogFragment");
        }
    }

    @Override
    public void showServerError() {
        String message = getString(R.string.ujet_error_server);
        FragmentActivity activity = getActivity();
        if (activity != null && isAttached()) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Check whether VoIP call is available or not
     *
     * @return true if VoIP call is available otherwise false
     */
    @Override
    public boolean isVoipAvailable(double target) {
        // When the activity is not a UjetActivity or has no voipAvailability, the result is true,
        // so missing data never blocks a call; otherwise the target goes to isEligible.
        FragmentActivity activity = getActivity();
        if (activity instanceof UjetActivity) {
            VoipAvailability voipAvailability = ((UjetActivity) activity).voipAvailability;
            if (voipAvailability != null) {
                return voipAvailability.isEligible(target);
            }
        }

        return true;
    }

    public final void trackDeflection(@Nullable String label, @NonNull String listItem,
                                      @Nullable String liveVisitorId) {
        // Skips tracking quietly when detached; the visitor-id variant is used only when
        // liveVisitorId is non-empty, and both record a "deflected" event with the label and list
        // item.
        FragmentActivity activity = getActivity();
        if (activity == null || !isAttached()) {
            return;
        }

        if (TextUtils.isEmpty(liveVisitorId)) {
            ServiceLocator.provideEventTracker(activity).trackEvent("deflected", label, listItem);
        } else {
            ServiceLocator.provideEventTracker(activity).trackEventWithVisitorId("deflected", label, listItem,
                    liveVisitorId);
        }
    }

    @Override
    public void openMessageFragment(String id, String identifier) {
        ViewStyler.showFragment(this, MessageFragments.newInstance(id, identifier),
                "MessageFragment");
    }

    @Override
    public void openUrlAndFinish(String url) {
        // Finishes the host activity right after launching the URL, so the whole flow closes
        // rather than just this fragment.
        Activity activity = getActivity();
        if (activity == null || !isAttached()) {
            return;
        }

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        activity.finish();
    }

    @Override
    public boolean isAttached() {
        // Also false once state is saved, which keeps dialog shows and commits from running after
        // onSaveInstanceState, where a plain commit would throw IllegalStateException.
        return isAdded() && !isStateSaved();
    }

    @Override
    public void showNoEmailClientToast() {
        String message = getString(R.string.ujet_error_no_email_client);
        FragmentActivity activity = getActivity();
        if (activity != null && isAttached()) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    public final void trackEmailDeflection(@NonNull String emailAddress, @Nullable String label) {
        // The "deflected" email event is recorded only with a non-empty label, but trackEmailSent
        // always runs, even with a null label.
        FragmentActivity activity = getActivity();
        if (activity == null || !isAttached()) {
            return;
        }

        if (!TextUtils.isEmpty(label)) {
            ServiceLocator.provideEventTracker(activity).trackEmailEvent(
                    "deflected", emailAddress, label, "email");
        }

        ServiceLocator.provideEventTracker(activity).trackEmailSent(emailAddress, label);
    }

    @Override
    public void finish() {
        Activity activity = getActivity();
        if (activity != null && isAttached()) {
            activity.finish();
        }
    }

    @Override
    public void requestRecordingPermission() {
        ViewStyler.requestAudioPermission(this, 3);
    }

    @Override
    public void showMenuUpdatedToast() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity,
                    R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean hasEmailClient() {
        // Asks the package manager for activities that accept ACTION_SEND with the
        // "message/rfc822" type; a single match is enough.
        Activity activity = this.getActivity();
        if (activity == null) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        return activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    @Override
    public void showWebPage() {
        // Adds rather than replaces, so this menu stays underneath, and names the back-stack entry
        // after this fragment's tag. Because it uses commitAllowingStateLoss, the transaction
        // still goes through after state is saved, unlike the paths guarded by isAttached.
        Fragment webPageFragment = new WebPageFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("faq_type", true);
        webPageFragment.setArguments(arguments);
        String tag = WebPageFragment.buildTag(0);
        FragmentManager fragmentManager = getFragmentManager();
        if (isAdded() && fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, webPageFragment, tag)
                    .addToBackStack(getTag())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean hasRecordPermission() {
        return ViewStyler.hasRecordAudioPermission(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The menu-disabled alert leaves no way forward, so both OK and cancel close the flow.
        if (requestCode == 1000 && (resultCode == Activity.RESULT_OK
                || resultCode == Activity.RESULT_CANCELED)) {
            //If the menu is disabled and the user elects to exit
            if (((MenuPresenterImpl) presenter).view.isAttached()) {
                ((MenuPresenterImpl) presenter).view.finish();
            }
        } else if (requestCode == 1003) {
            // The recording dialog puts "yes" first and "no" second, so the first button confirms
            // recording and the second declines it; if neither extra is set, nothing happens.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null &&
                        data.getBooleanExtra("extras_first_button_clicked",
                                false)) {
                    ((MenuPresenterImpl) presenter).onRecordingConfirmation(true);
                } else if (data != null &&
                        data.getBooleanExtra("extras_second_button_clicked",
                                false)) {
                    ((MenuPresenterImpl) presenter).onRecordingConfirmation(false);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Dismissing the recording dialog ends the flow only when the menu was picked
                // automatically and recording is required; otherwise the user stays on the menu.
                if (((MenuPresenterImpl) presenter).autoSelected && ((MenuPresenterImpl) presenter).recordingRequired) {
                    if (((MenuPresenterImpl) presenter).view.isAttached()) {
                        ((MenuPresenterImpl) presenter).view.finish();
                    }
                }
            }
        } else if (requestCode == 1010) {
            // In the external-link dialog, the first button ("yes") closes the flow, and the
            // second ("no") keeps the user here.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null &&
                        data.getBooleanExtra("extras_first_button_clicked",
                                false)) {
                    // Since the user agreed to close after returning from the external link, the
                    // host activity finishes.
                    finish();
                } else if (data != null &&
                        data.getBooleanExtra("extras_second_button_clicked",
                                false)) {
                    ((MenuPresenterImpl) presenter).useCaseHandler
                            .execute(((MenuPresenterImpl) presenter).getMenus,
                                    ((GetMenus.RequestFactory) null)
                                            .create(((MenuPresenterImpl) presenter).menuConfig.menuKey, 2),
                                    new GetMenusCallback((MenuPresenterImpl) presenter));
                    // After the menus are re-requested, a flow that offers only external
                    // deflection through a single channel has nothing left to show, so it
                    // finishes; otherwise the presenter restarts.
                    if (((MenuPresenterImpl) presenter).externalDeflectionOnly
                            && ((MenuPresenterImpl) presenter).singleChannel) {
                        finish();
                    } else {
                        ((MenuPresenterImpl) presenter).start();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((MenuPresenterImpl) presenter).start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity or context the presenter and its dependencies cannot be built, so
        // setup stops here.
        if (getActivity() == null || getContext() == null) {
            finish();
            return;
        }

        // Menu id 0 and false flags are the values used when the fragment was created without
        // arguments.
        int menuId = 0;
        Bundle args = getArguments();
        if (args != null) {
            menuId = args.getInt("menu_id", 0);
            faqStatus = args.getBoolean("faq_status", false);
            fetchAudibleMessages = args.getBoolean("fetch_audible_messages", false);
        }

        // Passes this fragment as the presenter's view, together with the use cases from
        // ServiceLocator; one presenter lives for the fragment's lifetime.
        presenter = new MenuPresenterImpl(UjetConfig.instance,
                getNetworkClient(),
                LocalRepository.getInstance(getContext(), UjetConfig.instance),
                getScheduler(),
                this,
                menuId,
                faqStatus,
                fetchAudibleMessages,
                ServiceLocator.provideUseCaseHandler(),
                ServiceLocator.provideGetCompany(getActivity()),
                ServiceLocator.provideGetMenus(getActivity()),
                ServiceLocator.provideGetMenu(getActivity()),
                ServiceLocator.provideSaveMenuSelection(getActivity()),
                ServiceLocator.provideGetAudibleMessages(getActivity()),
                ServiceLocator.provideGetPsa(getActivity()),
                ServiceLocator.provideGetChannels(getActivity()),
                ServiceLocator.provideEventTracker(getActivity()));
        // Tracks connectivity from creation until onDestroy, not just while the view exists.
        connectionState.register(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or by other fragments, so only the
        // exit item shows; onOptionsItemSelected handles it.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View containerView = inflater.inflate(
                R.layout.ujet_fragment_single_choice, container, false);

        UjetStyle style = getStyle();
        ViewStyler.styleRootView(style, containerView);

        picker = containerView.findViewById(R.id.picker);
        // Both taps and scroll stops store the position on the presenter, and the Next button and
        // the permission callback read it back.
        picker.setOnClickItemPickerListener(new Picker.OnClickItemPickerListener() {
            @Override
            public void onItemClick(int scrollState, int selectedPosition, String selectedName) {
                ((MenuPresenterImpl) presenter).selectedPosition = selectedPosition;
            }

            @Override
            public void onItemSelected(int selectedPosition) {
                ((MenuPresenterImpl) presenter).selectedPosition = selectedPosition;
            }
        });

        TextView titleView = containerView.findViewById(R.id.title_view);
        ViewStyler.styleTextView(style, titleView);
        titleView.setTextColor(style.getTitleTextColor());
        titleView.setText(getString(R.string.ujet_menu_title));

        TextView descriptionView = containerView.findViewById(R.id.description);
        ViewStyler.styleTextView(style, descriptionView);
        descriptionView.setTextColor(style.getTextColor());
        descriptionView.setText(R.string.ujet_menu_description);

        nextButton = containerView.findViewById(R.id.next_button);
        nextButton.setText(getString(R.string.ujet_common_next));
        ViewStyler.styleButton(style, nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPresenterImpl menuPresenter = (MenuPresenterImpl) presenter;
                co.lorbemex.android.clean.entity.menu.Menu[] menus = menuPresenter.menus;
                if (menus != null) {
                    int length = menus.length;
                    int selectedPosition = menuPresenter.selectedPosition;
                    // Rejects a position that doesn't index the loaded menus, e.g. with 3 menus a
                    // position of 3 or -1, and also rejects null menus before loading finishes;
                    // both go to onInvalidSelection.
                    if (length > selectedPosition && selectedPosition >= 0) {
                        menuPresenter.selectMenu(menus[selectedPosition]);
                        return;
                    }
                }
                menuPresenter.onInvalidSelection();
            }
        });

        stateView = containerView.findViewById(R.id.state);

        int textColor = style.getTextColor();
        stateView.setTextColor(textColor);
        // Without this call, onCreateOptionsMenu is never invoked and the exit item never appears.
        setHasOptionsMenu(true);

        return containerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connectionState.unregister();
        // A null token removes every pending callback, so the external-link timeout cannot fire
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releasing the views while the fragment stays on the back stack frees the old hierarchy;
        // the view-updating methods are valid again only after onCreateView.
        picker = null;
        nextButton = null;
        stateView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 3 comes from requestRecordingPermission: once permission is confirmed, the flow
        // continues with the currently selected menu, if that position is in range.
        if (requestCode == 3
                && ViewStyler.hasRecordAudioPermission(getActivity())) {
            MenuPresenterImpl menuPresenter = (MenuPresenterImpl) presenter;
            int selectedPosition = menuPresenter.selectedPosition;
            if (selectedPosition >= 0) {
                co.lorbemex.android.clean.entity.menu.Menu[] menus = menuPresenter.menus;
                if (menus != null && menus.length > selectedPosition) {
                    menuPresenter.continueWithMenu(menus[selectedPosition]);
                }
            }
        } else if (requestCode == 1 &&
                ViewStyler.hasRecordAudioPermission(getActivity())) {
            ((MenuPresenterImpl) presenter).callStarter.startCall();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from an external deflection link: the timer is cancelled and the flag cleared,
        // then a timed-out visit finishes, and a shorter one asks through dialog 1010.
        if (externalLinkLaunched) {
            // Remove pending runnable when it's resumed
            handler.removeCallbacksAndMessages(null);
            externalLinkLaunched = false;
            if (externalLinkTimedOut) {
                finish();
            } else if (getActivity() != null && this.isAttached() && getFragmentManager() != null) {
                //If in an active state, confirm user action
                String askToCloseMessage =
                        this.getString(R.string.ujet_external_deflection_link_message);
                String yes = this.getString(R.string.ujet_common_yes);
                String no = this.getString(R.string.ujet_common_no);
                ConfirmationDialogFragment.factory.newInstance(MenuFragment.this,
                        1010,
                        askToCloseMessage,
                        null, yes, no)
                        .show(getFragmentManager(),
                                "Confirmation Dialog Fragment");
            }
        } else {
            ((MenuPresenterImpl) presenter).start();
        }
    }

    @Override
    public void requestPermission() {
        ViewStyler.requestAudioPermission(this, 1);
    }

    @Override
    public boolean hasAudioPermission() {
        return ViewStyler.hasRecordAudioPermission(getActivity());
    }

    @Override
    public void restoreVoicemailFromPreferences() {
        Activity activity = getActivity();
        if (activity != null && isAttached()) {
            Context applicationContext = activity.getApplicationContext();
            SharedPreferences preferences = AppLifecycle.Companion.getPreferences(applicationContext);
            // Integer.MIN_VALUE and null are the results when nothing was saved; both pass to
            // startVoicemailCall unchanged.
            int menuId = preferences.getInt("menu_id",
                    Integer.MIN_VALUE);
            String voicemailReason = preferences.getString("voice_mail_reason",
                    null);
            startVoicemailCall(menuId, voicemailReason);
        }
    }

    @Override
    public void showLoading() {
        // Disables Next with its busy indicator and swaps the picker for loading text;
        // renderChannels reverses this. INVISIBLE keeps the picker's layout space.
        nextButton.setEnabled(false);
        nextButton.setIndicatorVisible(true);

        int stringResId = R.string.ujet_common_loading;
        picker.setVisibility(View.INVISIBLE);
        stateView.setText(stringResId);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        // The indicator is visible exactly when the button is disabled.
        nextButton.setIndicatorVisible(!enabled);
    }

    @Override
    public void showPhoneNumberInput(CallCreateType callType, String messageKey,
                                     @Nullable String liveVisitorId) {
        // The "phone" deflection is recorded before the input fragment is pushed.
        trackDeflection(messageKey, "phone", liveVisitorId);
        ViewStyler.showFragment(this, PhoneNumberInputFragment.InputFragmentFactory.newInstance(
                callType, messageKey, false, liveVisitorId), "PhoneNumberInputFragment");
    }

    @Override
    public void navigateBack() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        // Pops only the top back-stack entry; without a fragment manager the call does nothing.
        fragmentManager.popBackStack();
    }

    @Override
    public void showRecordingConfirmation() {
        Activity activity = getActivity();
        if (activity != null && isAttached() && getFragmentManager() != null) {
            // Html.fromHtml parses markup in the string resource, and toString drops the styling,
            // leaving plain text with the app name filled in.
            String message = Html.fromHtml(getString(R.string.ujet_ask_to_record_description,
                    ViewStyler.getApplicationName(activity.getApplicationContext()))).toString();
            String title = getString(R.string.ujet_channel_title);

            // The order of the yes and no buttons must match the extras checked for code 1003 in
            // onActivityResult.
            ConfirmationDialogFragment.factory.newInstance(this,
                    1003,
                    title,
                    message,
                    getString(R.string.ujet_common_yes),
                    getString(R.string.ujet_common_no))
                    .show(getFragmentManager(),
                            "Confirmation Dialog Fragment");
        }
    }

    public final void startVoicemailCall(int menuId, String voicemailReason) {
        Activity activity = getActivity();
        if (activity == null || !isAttached()) {
            return;
        }

        // While offline, the flow reports NETWORK_ERROR through the error listener and stays open
        // instead of starting a call.
        if (connectionState.isDisconnected) {
            ServiceLocator.provideErrorListener(activity).onError(
                    UjetErrorCode.NETWORK_ERROR.getErrorCode());
        } else {
            // The activity finishes first, and its instance is still used afterwards as the
            // context for tracking and starting the call service; the event is tracked only with a
            // non-empty reason.
            activity.finish();

            if (!TextUtils.isEmpty(voicemailReason)) {
                ServiceLocator.provideEventTracker(activity)
                        .trackEvent("deflected", voicemailReason, "voicemail");
            }

            UjetCallService.LAUNCHER.startForMenu(activity, menuId, voicemailReason);
        }
    }

    @Override
    public void storeMenuSelection(int selectedMenuId, String voicemailReason) {
        Activity activity = getActivity();
        if (activity != null && isAttached()) {
            Context applicationContext = activity.getApplicationContext();
            // Saves through the application context, so the stored selection does not depend on
            // this activity's lifetime.
            AppLifecycle.Companion.saveMenuSelection(selectedMenuId, voicemailReason, applicationContext);
        }
    }

    @Override
    public void onVoicemailRequested(int selectedMenuId, String voicemailReason) {
        startVoicemailCall(selectedMenuId, voicemailReason);
    }

    @Override
    public void showEmailFragment(@NonNull String name, @Nullable String messageKey) {
        trackEmailDeflection(name, messageKey);
        ViewStyler.showFragment(this,
                CallEvents.factory.newInstance(name, messageKey), "EmailFragment");
    }

    @Override
    public void openMenu(int menuId) {
        // Each submenu level gets its own fragment and presenter, tagged by its id through
        // fragmentTag.
        ViewStyler.showFragment(this, MenuFragment.newInstance(menuId), MenuFragment.fragmentTag(menuId));
    }

    @Override
    public void openExternalDeflectionLink(@NonNull String deflectionLink,
                                           @Nullable String messageKey) {
        Activity activity = getActivity();
        if (activity == null || !isAttached()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deflectionLink));

        // resolveActivity confirms that some app can open the link before launching it; if none
        // can, the user gets a toast and the flow finishes.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ServiceLocator.provideEventTracker(activity).trackExternalLinkOpened(
                    deflectionLink, messageKey);
            startActivity(intent);
            // Setting the flags after the launch, with externalLinkTimedOut reset, clears any
            // earlier timeout, so onResume judges only this visit.
            externalLinkLaunched = true;
            externalLinkTimedOut = false;

            // Mark the link as timed out after the delay so the menu finishes on resume.
            handler.postDelayed(this::onExternalLinkTimeout, DEFLECTION_DELAY_MS.longValue());
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.ujet_error_call_unknown, Toast.LENGTH_LONG).show();
            Logger.d("Invalid url configured in external deflection link");
            finish();
        }
    }

    @Override
    public void sendEmailWithSubject(String messageKey, String formattedSubject, @Nullable String label) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The messageKey goes into the address slot of trackEmailDeflection. The subject is
        // wrapped in brackets, e.g. "Billing" becomes "[Billing]", before it is placed into the
        // subject resource.
        trackEmailDeflection(messageKey, label);
        ViewStyler.sendEmail(activity, messageKey, activity.getString(R.string.ujet_email_subject,
                String.format("[%s]", formattedSubject)));
    }

    @Override
    public void showChatUnavailable() {
    }

    @Override
    public void showOfflineState() {
    }

    @Override
    public void showScheduleTimePicker(boolean timePickerEnabled, @Nullable String messageKey) {
        // A scheduled-call deflection is tracked only when there is a message key, with no visitor
        // id.
        if (!TextUtils.isEmpty(messageKey)) {
            trackDeflection(messageKey, "scheduled_call", null);
        }

        // When the picker is enabled, this activity finishes and a separate scheduler activity
        // launches; otherwise the scheduler fragment is pushed here.
        if (timePickerEnabled) {
            Activity activity = getActivity();
            if (activity == null || !isAttached()) {
                return;
            }

            activity.finish();
            UjetScheduleTimePickerActivity.launcher.launch(activity, messageKey);
        } else {
            ViewStyler.showFragment(this,
                    ScheduleTimePickerFragment.Factory.createFragment(messageKey), "ScheduleTimePickerFragment");
        }
    }

    @Override
    public void restartActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Reuses the same intent so the new instance gets the same extras; this activity finishes
        // before the new one starts.
        Intent intent = activity.getIntent();
        activity.finish();
        startActivity(intent);
    }

    @Override
    public void showChannelFragment(int menuId) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        // Passes the menu id with fetch_menu_details set to false.
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putBoolean("fetch_menu_details", false);
        args.putInt("menu_id", menuId);
        fragment.setArguments(args);
        ViewStyler.showFragment(this, fragment, "ChannelFragment");
    }

    @Override
    public void startChatService(int menuId) {
        Activity activity = getActivity();
        if (activity == null || !isAttached()) {
            return;
        }

        // The activity finishes before the chat service starts, and its instance serves as the
        // context for that start.
        activity.finish();

        UjetChatService.Companion.start(activity, menuId);
    }

    @Override
    public void renderChannels(List<MenuChoice> menus, int selectedPosition) {
        // Copies the names in list order, so picker position i stands for entry i. The Next
        // handler indexes the presenter's menus with that same position, so the two lists must
        // line up.
        ArrayList<String> menuNames = new ArrayList<>();
        for (MenuChoice menu : menus) {
            menuNames.add(menu.name);
        }

        PickerSettings.Builder builder = new PickerSettings.Builder();
        builder.textColor = getStyle().getPickerTextColor();
        builder.items = menuNames;
        builder.selectedPosition = selectedPosition;
        PickerSettings settings = new PickerSettings(builder);
        picker.setSettings(settings);
        ViewStyler.stylePicker(getStyle(), picker);

        // Shows the picker and hides the state text, which reverses showLoading.
        picker.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void saveRecordingPermission(@NonNull String recordingConfirmation) {
        Activity activity = getActivity();
        if (activity != null && isAttached()) {
            Context applicationContext = activity.getApplicationContext();
            // Stores the confirmation through the application context; nothing is saved while
            // detached or after state is saved.
            AppLifecycle.Companion.saveRecordingConfirmation(recordingConfirmation, applicationContext);
        }
    }

    @Override
    public void showPsaByMenu(@NonNull ChannelType channelType, int menuId, @Nullable String miid) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        // All three PSA variants share the "PSA Fragment" tag and do nothing without a fragment
        // manager; this one is keyed by menu id.
        ViewStyler.showFragment(this, PsaFragment.factory.createWithMenu(channelType, menuId, miid),
                "PSA Fragment");
    }

    @Override
    public void showPsaByEmail(@NonNull ChannelType channelType, @NonNull String email, @Nullable String miid) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        // This PSA variant is keyed by email address instead of menu id.
        ViewStyler.showFragment(this, PsaFragment.factory.createWithEmail(channelType, email, miid),
                "PSA Fragment");
    }

    @Override
    public void showPsaWithEmailDetails(@NonNull ChannelType channelType, @NonNull String toType, @Nullable String guid,
                                        @Nullable String miid) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        // This PSA variant passes the email's toType and guid through to createWithEmailTitle.
        ViewStyler.showFragment(this, PsaFragment.factory.createWithEmailTitle(channelType, toType, guid, miid),
                "PSA Fragment");
    }
}
