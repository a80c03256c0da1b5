/*
 * The fragment runs a screen where the user works through a list of smart actions (such as photo,
 * video, text or verification) and then moves on to a voice call, a chat or an email. onCreate
 * takes the channel, menu id, voice-mail reason, email and deflection type from the argument
 * bundle and saves them to preferences, or restores them from preferences when there are no
 * arguments; it then builds the PsaPresenter, which gets this fragment as its PsaView, and a
 * CallRecordingManager. The PsaView methods fill the action rows, tick rows as done and enable the
 * Next button. Next leads to handleNextAction, which rereads preferences and starts the chosen
 * channel. resetPsa clears the saved state and finishes the activity when the user confirms
 * leaving or returns after sending an email.
 */
package co.lorbemex.android.clean.presentation.psa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.ApiManager;
import co.lorbemex.android.AppLifecycle;
import co.lorbemex.android.Attachment;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.CallCallback;
import co.lorbemex.android.CallHelper;
import co.lorbemex.android.CallRecordingManager;
import co.lorbemex.android.CallRepository;
import co.lorbemex.android.ChannelType;
import co.lorbemex.android.ColorUtils;
import co.lorbemex.android.ConnectionMonitor;
import co.lorbemex.android.EmailFragment;
import co.lorbemex.android.GetAudibleMessages;
import co.lorbemex.android.GetCompany;
import co.lorbemex.android.GetSelectedMenu;
import co.lorbemex.android.Injection;
import co.lorbemex.android.Logger;
import co.lorbemex.android.MediaUploader;
import co.lorbemex.android.MessageTemplate;
import co.lorbemex.android.PresenterCallback;
import co.lorbemex.android.PreferencesProvider;
import co.lorbemex.android.PsaPresenter;
import co.lorbemex.android.PsaView;
import co.lorbemex.android.R;
import co.lorbemex.android.SmartActionResults;
import co.lorbemex.android.SmartActionType;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.UploadRepository2;
import co.lorbemex.android.VerificationState;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;

/**
 * Acts as the presenter's view. The fragment also reaches its own PsaView methods through
 * presenter.view, so both paths run the same code.
 */
public final class PsaFragment extends BaseFragment implements PsaView {
  /**
   * Instances are meant to be built through this factory so the argument bundle is filled. The
   * public no-arg constructor lets the framework recreate the fragment, which then restores its
   * state from preferences.
   */
  public static final FragmentFactory factory = new FragmentFactory();

  /**
   * Bundle keys read back in onCreate. The two button-clicked keys are extras in the confirmation
   * dialog's result Intent.
   */
  private static final String ARG_CHANNEL_TYPE = "psa_channel_type";
  private static final String ARG_MENU_ID = "psa_menu_id";
  private static final String ARG_VOICE_MAIL_REASON = "psa_voice_mail_reason";
  private static final String ARG_DEFLECTION_TYPE = "psa_deflection_type";
  private static final String ARG_EMAIL_TITLE = "psa_email_title";
  private static final String ARG_EMAIL = "psa_email";
  private static final String ARG_FIRST_BUTTON_CLICKED = "extras_first_button_clicked";
  private static final String ARG_SECOND_BUTTON_CLICKED = "extras_second_button_clicked";
  /**
   * Both confirmation dialogs use this tag. Only the request code tells their results apart in
   * onActivityResult.
   */
  private static final String CONFIRMATION_DIALOG_FRAGMENT_TAG = "Confirmation Dialog Fragment";
  private static final String TAG_EMAIL_FRAGMENT = "EmailFragment";
  private static final int REQUEST_CODE_END_CALL_CONFIRMATION = 1;
  private static final int REQUEST_CODE_RECORDING_PERMISSION = 1008;

  public ChannelType channelType;
  /**
   * Integer.MIN_VALUE marks "no menu". It is the default for every menu_id read from the bundle or
   * from preferences.
   */
  public int menuId = Integer.MIN_VALUE;

  public PsaPresenter presenter;

  public MediaUploader mediaUploader;
  public CallRecordingManager smartActionDelegate;
  /**
   * Replaced in onCreate by the shared CallHelper list or by the saved set, so the empty initial
   * list is used only if onCreate returns early.
   */
  public ArrayList<SmartActionType> smartActionTypes = new ArrayList<>();
  public String voiceMailReason;
  public String deflectionType;
  public String email;
  public String emailTitle = "";
  /**
   * Set once the email chooser has been launched. onResume then resets the screen instead of
   * restarting the presenter.
   */
  public boolean emailSent;

  /**
   * When true, Next can be pressed before every smart action is done.
   */
  public boolean skipEnabled;
  /**
   * Started in onCreate and stopped in onDestroy. connectToAgent reads its offline flag before
   * placing a call.
   */
  public final ConnectionMonitor connectivity = new ConnectionMonitor(null, 1);

  @Keep
  public PsaFragment() {}

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Context context;
    Activity activity = getActivity();

    // With no activity or application context, the method returns before any field, presenter or
    // manager is set.
    if (activity == null || (context = activity.getApplicationContext()) == null) return;

    Bundle args = getArguments();
    if(args != null) {
      String channelTypeStr = args.getString(ARG_CHANNEL_TYPE);
      if(channelTypeStr != null) {
        // valueOf throws IllegalArgumentException if the saved name matches no ChannelType
        // constant.
        channelType = ChannelType.valueOf(channelTypeStr);
      } else {
        channelType = ChannelType.ChannelNone;
      }

      // Bundles from createWithEmail carry no menu id, so the menu id falls back to
      // Integer.MIN_VALUE.
      menuId = args.getInt(ARG_MENU_ID, Integer.MIN_VALUE);
      voiceMailReason = args.getString(ARG_VOICE_MAIL_REASON);
      this.deflectionType = args.getString(ARG_DEFLECTION_TYPE);
      String title = args.getString(ARG_EMAIL_TITLE);
      this.emailTitle = (title != null) ? title : "";
      this.email = args.getString(ARG_EMAIL);
      // The skip flag and the action list come from CallHelper's static state, not from the
      // bundle.
      skipEnabled = CallHelper.skipEnabled;
      smartActionTypes = CallHelper.smartActionTypes;

      // collectionSizeOrDefault sizes the list to the collection's size, or 10 for a
      // non-Collection iterable.
      ArrayList<String> smartActionNames =
        new ArrayList<>(CollectionsKt.collectionSizeOrDefault(smartActionTypes, 10));
      for (SmartActionType smartActionType : smartActionTypes) {
        smartActionNames.add(smartActionType.name());
      }
      // Converted to a set for putStringSet. Duplicate names collapse into one entry.
      Set<String> enabledSmartActions = CollectionsKt.toSet(smartActionNames);

      // Saving these values lets the no-arguments branch below and handleNextAction read back the
      // same values later. apply() writes asynchronously. The key names must match the ones read
      // elsewhere.
      PreferencesProvider.Companion.getPreferences(context).edit()
        .putString("channel_selected", channelType.name())
        .putInt("menu_id", menuId)
        .putString("voice_mail_reason", voiceMailReason)
        .putString("email", this.email)
        .putString("deflection_type", this.deflectionType)
        .putBoolean("skip_enabled", skipEnabled)
        .putStringSet("enbled_smart_actions", enabledSmartActions)
        .apply();

    } else {
      // emailTitle is not among the saved values, so on this path it stays "" and the email is
      // sent with no subject.
      channelType = ChannelType.valueOf(PreferencesProvider.Companion.getChannelName(context));
      menuId = PreferencesProvider.Companion.getPreferences(context).getInt("menu_id", Integer.MIN_VALUE);
      voiceMailReason = PreferencesProvider.Companion.getPreferences(context).getString("voice_mail_reason", null);
      this.deflectionType = PreferencesProvider.Companion.getPreferences(context).getString("deflection_type", null);
      this.email = PreferencesProvider.Companion.getPreferences(context).getString("email", null);
      skipEnabled = PreferencesProvider.Companion.getPreferences(context).getBoolean("skip_enabled", false);
      smartActionTypes = PreferencesProvider.Companion.getSmartActionTypes(context);
    }

    ApiManager apiManager = Injection.provideApiManager(context);
    UploadRepository2 repository = Injection.provideUploadRepository(context);
    // Each collaborator gets its own ApiManager from Injection. The uploader and the presenter are
    // both handed to the recording manager below.
    mediaUploader = new MediaUploader(apiManager, repository);

    ApiManager presenterApiManager = Injection.provideApiManager(context);
    UseCaseHandler useCaseHandler = Injection.provideUseCaseHandler();
    GetAudibleMessages getAudibleMessages = Injection.provideGetAudibleMessages(context);
    LocalRepository localRepository =
      LocalRepository.getInstance(context, UjetConfig.instance);
    UploadRepository2 uploadRepository =
      Injection.provideUploadRepository(context);
    UjetContext ujetContext =
      Injection.provideUjetContext(context);
    GetSelectedMenu getSelectedMenu = Injection.provideGetSelectedMenu(context);
    GetCompany getCompany = Injection.provideGetCompany(context);
    // The presenter receives this fragment as its view, together with the action list and skip
    // flag chosen above.
    presenter = new PsaPresenter(this, presenterApiManager, useCaseHandler, getAudibleMessages,
      localRepository, uploadRepository, ujetContext, getSelectedMenu, getCompany,
      smartActionTypes, skipEnabled);

    ApiManager recordingApiManager = Injection.provideApiManager(context);
    smartActionDelegate = new CallRecordingManager(context, recordingApiManager, mediaUploader, presenter,
      LocalRepository.getInstance(context, UjetConfig.instance));

    // Both are started here and released in onDestroy, so they live as long as the fragment.
    smartActionDelegate.start();
    connectivity.start(context);
  }


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    // Inflated without attaching, because the fragment manager adds the returned view itself.
    View root = inflater.inflate(R.layout.ujet_fragment_psa,
      container, /* attachToRoot */ false);
    ViewStyler.styleView(ujetStyle(), root);

    FancyButton nextButton = (FancyButton) root.findViewById(R.id.next_button);
    // Next starts disabled unless skipping is allowed. updateSmartActionCompleted enables it once
    // every action is done.
    if (!skipEnabled)
      nextButton.setEnabled(false);

    ViewStyler.styleButton(ujetStyle(), nextButton);

    // Clears the ongoing-PSA flag first, then routes through handleNextAction. The presenter's
    // emailFlow decides between the in-app email screen and an external email app.
    nextButton.setOnClickListener(v -> {
      presenter.localRepository.setOngoingPsa(false);
      if (presenter.view.isFragmentAdded()) {
        presenter.view.handleNextAction(presenter.emailFlow);
      }
    });

    TextView title = (TextView) root.findViewById(R.id.title_view);
    ViewStyler.styleText(ujetStyle(), title);
    title.setTextColor(ujetStyle().getTitleColor());

    TextView description = (TextView) root.findViewById(R.id.description);
    ViewStyler.styleText(ujetStyle(), description);
    description.setTextColor(ujetStyle().getDescriptionColor());

    // Needed so that onCreateOptionsMenu is called and the exit item appears.
    setHasOptionsMenu(true);
    return root;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Drops any items the host added, so only the exit menu is shown.
    menu.clear();
    inflater.inflate(R.menu.ujet_menu_exit, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    int id = item.getItemId();

    // The exit item and the Up arrow both ask for confirmation instead of leaving at once.
    if (id == R.id.ujet_menu_item_exit || id == android.R.id.home) {
      showEndConfirmation();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  /**
   * Handles results from the two dialogs, which were created with this fragment as target. The
   * first button is "yes" and the second is "no". For the end dialog, only "yes" resets. For the
   * recording dialog, a result with neither flag leaves the permission unset.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_CODE_END_CALL_CONFIRMATION && resultCode == Activity.RESULT_OK) {
      if (data != null && data.getBooleanExtra(ARG_FIRST_BUTTON_CLICKED, false)) {
        resetPsa();
      }
    } else if (requestCode == REQUEST_CODE_RECORDING_PERMISSION &&
      resultCode == Activity.RESULT_OK) {

      if (data != null && data.getBooleanExtra(ARG_FIRST_BUTTON_CLICKED, false)) {
        presenter.setRecordingPermission(true);
      } else if (data != null && data.getBooleanExtra(ARG_SECOND_BUTTON_CLICKED, false)) {
        presenter.setRecordingPermission(false);
      }
    }
  }

  @Override public void onResume() {
    super.onResume();

    FragmentActivity activity = getActivity();
    // The title and Up arrow are set only when the host is an ActionBarHost that has a support
    // action bar.
    if (activity != null && isAdded()) {
      AppCompatActivity appCompatActivity =
        activity instanceof ActionBarHost ? (ActionBarHost) activity : null;

      if (appCompatActivity != null) {
        ActionBar ab = appCompatActivity.getSupportActionBar();
        if (ab != null) {
          ab.setTitle(getString(R.string.ujet_common_support).toUpperCase());
          ab.setDisplayHomeAsUpEnabled(true);
        }
      }
    }

    // Coming back from the email chooser ends the session. Any other resume restarts the
    // presenter, so it runs again each time the screen returns.
    if (emailSent) {
      resetPsa();
    } else {
      presenter.start();
    }
  }

  @Override public void onDestroy() {
    // The uploader callback is cleared before the recording manager and the monitor are released.
    mediaUploader.callback = null;
    smartActionDelegate.release();
    connectivity.stop();
    super.onDestroy();
  }

  /**
   * Clears every entry in PreferencesProvider's preferences, the ongoing flag, all selected and
   * pending attachments, and CallHelper state, then closes the activity. Returns without doing
   * anything if the fragment is detached.
   */
  public final void resetPsa() {
    Activity activity = getActivity();
    if(activity == null || !isAdded()) return;

    PreferencesProvider.Companion.getPreferences(activity.getApplicationContext()).edit().clear().apply();
    presenter.localRepository.setOngoingPsa(false);
    presenter.uploadRepository.clear(Attachment.Status.Selected);
    presenter.uploadRepository.clear(Attachment.Status.Pending);
    CallHelper.reset();
    activity.finish();
  }

  /**
   * Returns true only if the dialog was shown, which requires a fragment manager. The answer
   * arrives in onActivityResult with REQUEST_CODE_END_CALL_CONFIRMATION.
   */
  public final boolean showEndConfirmation() {
    DialogFragment dialog = ConfirmationDialogFragment.factory.newInstance(this,
      REQUEST_CODE_END_CALL_CONFIRMATION,
      getString(R.string.ujet_psa_end_dialog_title),
      getString(R.string.ujet_psa_end_dialog_message),
      getString(R.string.ujet_common_yes),
      getString(R.string.ujet_common_no));

    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager != null) {
      dialog.show(fragmentManager, CONFIRMATION_DIALOG_FRAGMENT_TAG);
      return true;
    }
    return false;
  }

  // region PsaView implementation
  @Override public boolean isFragmentAdded() {
    return isAdded();
  }

  @Override public void showVoiceMailNotification(int menuId, String voiceMailReason) {
    Activity activity = getActivity();
    // Skipped when detached. The notification is passed on with the application context.
    if(activity == null || !isAdded()) return;
    AppLifecycle.Companion.notifyVoiceMail(menuId, voiceMailReason, activity.getApplicationContext());
  }

  @Override public void onVoiceMailRequested(int menuId, String voiceMailReason) {
    // Places the call directly, with the same checks connectToAgent makes.
    connectToAgent(menuId, voiceMailReason);
  }

  @Override public void onRecordingPermission(@NonNull String recordingPermission) {
    Activity activity = getActivity();
    if(activity == null || !isAdded()) return;
    AppLifecycle.Companion.notifyRecordingPermission(recordingPermission, activity.getApplicationContext());
  }

  @Override public void showRecordingPermissionDialog() {
    Activity activity = getActivity();
    if(activity == null) return;
    FragmentManager fragmentManager = getFragmentManager();
    if(fragmentManager == null || !isAdded()) return;

    // The HTML-formatted string, filled with the app name, is flattened to plain text because the
    // dialog takes a String.
    String description = Html.fromHtml(
      getString(R.string.ujet_ask_to_record_description,
        ViewStyler.getAppName(activity.getApplicationContext()))).toString();

    // The yes/no answer comes back in onActivityResult under REQUEST_CODE_RECORDING_PERMISSION.
    DialogFragment dialog = ConfirmationDialogFragment.factory.newInstance(this,
      REQUEST_CODE_RECORDING_PERMISSION,
      getString(R.string.ujet_channel_title),
      description,
      getString(R.string.ujet_common_yes),
      getString(R.string.ujet_common_no));

    dialog.show(fragmentManager, CONFIRMATION_DIALOG_FRAGMENT_TAG);
  }

  @Override public void handleNextAction(boolean emailFlow) {
    FragmentActivity activity = getActivity();
    if(activity == null || !isAdded()) return;

    // The channel, menu and reason are reread from preferences, so the values saved in onCreate
    // decide the route rather than the fields.
    channelType = ChannelType.valueOf(
      PreferencesProvider.Companion.getChannelName(activity.getApplicationContext()));
    menuId = PreferencesProvider.Companion.getPreferences(activity.getApplicationContext())
      .getInt("menu_id", Integer.MIN_VALUE);
    voiceMailReason = PreferencesProvider.Companion.getPreferences(activity.getApplicationContext())
      .getString("voice_mail_reason", null);
    deflectionType = PreferencesProvider.Companion.getPreferences(activity.getApplicationContext())
      .getString("deflection_type", null);
    // Channel ordinals: 1 voice, 2 chat, 3 email
    switch (channelType.ordinal()) {
      case 1:
        // The selected menu is fetched asynchronously, and PresenterCallback handles the result.
        // The branches below run without waiting for it.
        presenter.useCaseHandler.execute(presenter.getSelectedMenu,
          new GetSelectedMenu.RequestValues(presenter.ujetContext.menuKey),
          new PresenterCallback(presenter));
        if (presenter.view.isFragmentAdded()) {
          if (presenter.askRecordingPermission) {
            // The voice mail notification is sent with the saved reason, and the permission dialog
            // follows. The call is placed later from the dialog result.
            presenter.view.showVoiceMailNotification(menuId, voiceMailReason);
            presenter.view.showRecordingPermissionDialog();
          } else {
            // When no permission is asked, the status is reported as not asked and the call is
            // placed at once.
            presenter.view.onRecordingPermission("recording_permission_not_asked");
            presenter.view.onVoiceMailRequested(menuId, voiceMailReason);
          }
        }
        break;
      case 2:
        // The activity is finished before the chat service starts with the saved menu id.
        activity.finish();
        UjetChatService.Companion.start(activity, menuId);
        break;
      case 3:
        // Nothing happens when the email address is empty or null.
        if(!TextUtils.isEmpty(email)) {
          if (emailFlow) {
            if(email == null) return;
            // The in-app flow records the deflection and then shows EmailFragment with the same
            // address and deflection type.
            saveDeflection(email, this.deflectionType);
            ViewStyler.addFragment(this, EmailFragment.Companion.newInstance(email, this.deflectionType),
              TAG_EMAIL_FRAGMENT);
          } else {
            // The FileProvider authority is the package name plus a fixed suffix. It has to match
            // the provider declared for the app, or getUriForFile throws.
            String authority = activity.getPackageName() + ".ujet.fileprovider";
            ArrayList<Attachment> attachments = new ArrayList<>();
            // Selected attachments come before pending ones, and contentUris keeps that order.
            attachments.addAll(presenter.uploadRepository.getAttachments(Attachment.Status.Selected));
            attachments.addAll(presenter.uploadRepository.getAttachments(Attachment.Status.Pending));
            ArrayList<Uri> contentUris = new ArrayList<>();
            for (Attachment attachment : attachments) {
              File file = attachment.getFile();
              if (file != null) {
                Uri uri;
                try {
                  // If getUriForFile fails, for example because a file lies outside the provider's
                  // paths, the failure is logged and Uri.EMPTY is added in that file's place.
                  uri = FileProvider.getUriForFile(activity, authority, file);
                } catch (Exception e) {
                  e.printStackTrace();
                  Logger.w("Couldn't get Uri for file " + file.getName() + ": " + e.getMessage());
                  uri = Uri.EMPTY;
                }
                contentUris.add(uri);
                Logger.d("File " + file.getName() + " exists: " + file.exists() + "  can read: "
                  + file.canRead());
              }
            }
            // The body is the template text, an HTML separator, then the verified or unverified
            // note, chosen by the stored VerificationState.
            String messageBody = SmartActionResults.INSTANCE.get(MessageTemplate.class).text
              + "<br/> <br/> ------- <br/>"
              + (SmartActionResults.INSTANCE.get(VerificationState.class).verified
                ? activity.getString(R.string.ujet_psa_email_message_verified)
                : activity.getString(R.string.ujet_psa_email_message_unverified));
            // Goes through the view interface, which is this fragment's sendEmail.
            presenter.view.sendEmail(contentUris, messageBody);
          }
        }
        break;
      // Any channel ordinal other than the three handled above only shows this toast and stays on
      // screen.
      default:
        Toast.makeText(activity.getApplicationContext(),
                       "Invalid channel selected and please try again",
                       Toast.LENGTH_LONG)
             .show();
        break;
    }
  }

  @Override
  public void setTitleAndDescription(@Nullable String title, @Nullable String description) {
    // getView is null before onCreateView and after the view is destroyed. Null title or
    // description values fall back to the fixed English defaults.
    View root = getView();
    TextView titleText = root != null ? (TextView) root.findViewById(R.id.title_view) : null;
    if (titleText != null) {
      titleText.setText(title != null ? title : "Presession Smart Actions");
    }

    TextView descriptionText = root != null ? (TextView) root.findViewById(R.id.description)
      : null;
    if (descriptionText != null) {
      descriptionText.setText(
        description != null ? description : "Verify and send us necessary " +
          "documents in advance" + " while waiting.");
    }
  }

  @Override
  public void setNextButtonEnabled(boolean enable) {
    // Does nothing when the view or the button is missing.
    View root = getView();
    FancyButton nextButton = root != null ? (FancyButton) root.findViewById(R.id.next_button)
      : null;
    if(nextButton != null)
      nextButton.setEnabled(enable);
  }

  @Override
  public void restoreFromPreferences() {
    Activity activity = getActivity();
    if(activity == null || !isAdded()) return;
    // The menu id and reason are read through AppLifecycle's preferences accessor and then passed
    // to connectToAgent.
    SharedPreferences pref = AppLifecycle.Companion
      .getPreferences(activity.getApplicationContext());
    int menuId = pref.getInt("menu_id", Integer.MIN_VALUE);
    String reason = pref.getString("voice_mail_reason", null);
    connectToAgent(menuId, reason);
  }

  /**
   * When offline, reports NETWORK_ERROR and stays on screen. Otherwise it logs the deflection
   * (only for a non-empty reason), prepares the wait time, finishes the activity and starts the
   * call service.
   */
  public final void connectToAgent(int menuId, String reason) {
    Activity activity = getActivity();
    if(activity == null || !isAdded()) return;
    if (connectivity.offline) {
      Injection.provideErrorReporter(activity)
              .report(UjetErrorCode.NETWORK_ERROR.getErrorCode());
      return;
    }

    if(!TextUtils.isEmpty(reason)) {
      Injection.provideAnalytics(activity).logEvent("deflected", reason, "voicemail");
    }

    CallRepository callRepository = presenter.localRepository.getCallRepository();
    String userPreferredLanguage = presenter.localRepository.getUserPreferredLanguage();
    // A wait time of 0 is treated as unknown and fetched from the server, with CallCallback given
    // the call repository.
    int waitTime = callRepository.getWaitTime();
    if (waitTime == 0) {
      presenter.apiManager.requestWaitTime(menuId, userPreferredLanguage, new CallCallback(callRepository));
    } else {
      // Expect the connection at least 30 seconds from now
      callRepository.putLong("expected_connect_time",
        Math.max(30, waitTime) * 1000L + System.currentTimeMillis());
    }
    // The activity is finished before the call service is started for this menu and reason.
    activity.finish();
    UjetCallService.LAUNCHER.startForMenu(activity, menuId, reason);
  }

  public final void saveDeflection(@NonNull String contactInfo, @Nullable String protocol) {
    Activity activity = getActivity();
    if(activity == null || !isAdded()) return;
    // The analytics deflection event is logged only for a non-empty protocol. recordDeflection
    // runs every time, even when protocol is null.
    if (protocol != null && protocol.length() != 0) {
      Injection.provideAnalytics(activity).logDeflection(
              "deflected", contactInfo, protocol, "email");
    }
    Injection.provideAnalytics(activity)
            .recordDeflection(contactInfo, protocol);
  }

  /**
   * Rebuilds the container from scratch on every call. A divider goes before each row except the
   * first, so n rows get n − 1 dividers. A type outside the switch throws, leaving the rows added
   * so far in place.
   */
  @Override
  public void showSmartActions(@NonNull List<? extends SmartActionType> smartActionTypes) {
    Context context = getContext();
    if(context == null) return;
    View root = getView();

    LinearLayout smartActionLayout = root != null
      ? (LinearLayout) root.findViewById(R.id.smart_actions_container) : null;
    if(smartActionLayout == null) return;

    smartActionLayout.removeAllViews();

    int i = 0;
    for (SmartActionType smartActionType : smartActionTypes) {
      if (i > 0) {
        LayoutInflater.from(context)
          .inflate(R.layout.ujet_psa_list_divider, smartActionLayout, true);
      }

      // Inflated with no parent and added to the container at the end of the loop.
      View smartActionRow =
        LayoutInflater.from(context).inflate(R.layout.ujet_psa_list_item, null);
      ImageView smartActionIcon = (ImageView) smartActionRow.findViewById(R.id.smart_action_icon);
      TextView smartActionName = (TextView) smartActionRow.findViewById(R.id.smart_action_name);

      smartActionName.setTextColor(ColorUtils.orDefault(ujetStyle().getPrimaryColor(),
        ColorUtils.getColor(getActivity(), R.color.ujet_white)));

      // Holds the row's view id, its icon resource and its default label.
      Triple<Integer, Integer, String> triple;

      // Smart action ordinals: 0 photo, 3 screenshot, 4 text, 5 video, 7 verification
      switch (smartActionType.ordinal()) {
        case 0:
          triple = new Triple<>(R.id.ujet_psa_photo_layout, R.drawable.ujet_psa_photo_request_icon,
            "Send Photo(s)");
          break;
        case 7:
          triple = new Triple<>(R.id.ujet_psa_verification_layout,
            R.drawable.ujet_psa_verification_request_icon, "Verification");
          break;
        case 3:
          triple = new Triple<>(R.id.ujet_psa_screenshot_layout, R.drawable.ujet_psa_screenshot_request_icon,
            "Send Screenshot");
          break;
        case 4:
          triple = new Triple<>(R.id.ujet_psa_text_layout, R.drawable.ujet_psa_text_request_icon,
            "Send Text Input");
          break;
        case 5:
          triple = new Triple<>(R.id.ujet_psa_video_layout, R.drawable.ujet_psa_video_request_icon,
            "Send Video(s)");
          break;
        default:
          throw new IllegalArgumentException("Invalid smart action type: " + smartActionType);
      }

      // The row id set here is how updateSmartActionCompleted finds this row later.
      int smartActionLayoutId = triple.component1().intValue();
      int smartActionIconId = triple.component2().intValue();
      String name = triple.component3();

      Context currentContext = getContext();
      Drawable icon;
      Drawable.ConstantState origin;
      StateListDrawable d;
      // Two drawables are made from one constant state: a plain one and one tinted with the
      // dark-mode channel icon color or white. ColorUtils.createStateListDrawable combines them. d
      // is null when there is no context or icon.
      if (currentContext != null && (icon = ContextCompat.getDrawable(currentContext, smartActionIconId)) != null
        && (origin = icon.getConstantState()) != null) {
        Drawable normal = origin.newDrawable();
        Drawable tinted = origin.newDrawable();
        UjetStyle style = ujetStyle();
        int color;
        if (style.isDarkMode()) {
          color = ColorUtils.getColor(style.context, R.color.ujet_channel_icon_color_dark);
        } else {
          color = ColorUtils.getColor(style.context, R.color.ujet_white);
        }
        tinted.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        d = ColorUtils.createStateListDrawable(normal, tinted);
      } else {
        d = null;
      }

      smartActionIcon.setImageDrawable(d);
      // The style's icon color is applied as a tint on top of the drawable set above.
      DrawableCompat.setTint(smartActionIcon.getDrawable(), ujetStyle().getIconColor());
      // A title stored for this action replaces the default label.
      String title = CallHelper.INSTANCE.getSmartAction(smartActionType).title;
      if (title != null) {
        name = title;
      }
      smartActionName.setText(name);
      smartActionRow.setId(smartActionLayoutId);
      // Each row's listener carries its own action type.
      smartActionRow.setOnClickListener(new SmartActionClickListener(smartActionType,
        this,
        context,
        smartActionLayout));
      smartActionLayout.addView(smartActionRow);
      i++;
    }
  }

  /**
   * Finds the row through the same type-to-id mapping used in showSmartActions and toggles its
   * check mark. INVISIBLE keeps the mark's space in the layout.
   */
  @Override
  public void updateSmartActionCompleted(@NonNull SmartActionType smartActionType, boolean completed) {
    View root = getView();
    View smartActionLayout =
            root != null ? (View) root.findViewById(R.id.smart_actions_container) : null;

    int smartActionLayoutId;
    // Smart action ordinals: 0 photo, 3 screenshot, 4 text, 5 video, 7 verification
    switch (smartActionType.ordinal()) {
      case 0:
        smartActionLayoutId = R.id.ujet_psa_photo_layout;
        break;
      case 7:
        smartActionLayoutId = R.id.ujet_psa_verification_layout;
        break;
      case 3:
        smartActionLayoutId = R.id.ujet_psa_screenshot_layout;
        break;
      case 4:
        smartActionLayoutId = R.id.ujet_psa_text_layout;
        break;
      case 5:
        smartActionLayoutId = R.id.ujet_psa_video_layout;
        break;
      default:
        throw new IllegalArgumentException(
                "Invalid smart action type: " + smartActionType);
    }

    View smartActionView = smartActionLayout != null ? (View) smartActionLayout
            .findViewById(smartActionLayoutId) : null;

    if (smartActionView != null) {
      View smartActionCompletedView = smartActionView.findViewById(R.id.smart_action_completed);
      if (smartActionCompletedView != null) {
        smartActionCompletedView.setVisibility(
                completed ? View.VISIBLE : View.INVISIBLE);
      }
    }

    // The shared completed set and the Next gate are updated even when the row is not on screen.
    if (completed) {
      CallHelper.completedSmartActions.add(smartActionType);
    } else {
      CallHelper.completedSmartActions.remove(smartActionType);
    }
    if (presenter.view.isFragmentAdded()) {
      // The gate compares counts only. With 3 actions and 2 done, Next stays disabled unless skip
      // is on, and the third completion enables it.
      boolean enabled = presenter.skipEnabled
        || CallHelper.completedSmartActions.size() == CallHelper.smartActionTypes.size();
      presenter.view.setNextButtonEnabled(enabled);
    }
  }

  /**
   * Records the deflection and then offers the email to an email app. Nothing happens without an
   * activity or an address.
   */
  @Override
  public void sendEmail(@NonNull ArrayList<Uri> contentUris, @NonNull String messageBody) {
    Activity activity = getActivity();
    if(activity == null) return;
    if(email == null) return;
    saveDeflection(email, deflectionType);

    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    emailIntent.setData(Uri.parse("mailto:"));

    // ACTION_SEND_MULTIPLE carries the recipient, body and attachments. The ACTION_SENDTO
    // "mailto:" selector set below limits the choice to email apps.
    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ email });
    if(messageBody.length() > 0) {
      Spanned msg;
      // On Android N and later the mode flag is required. Older versions use the single-argument
      // form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        msg = Html.fromHtml(messageBody, Html.FROM_HTML_MODE_LEGACY);
      } else {
        msg = Html.fromHtml(messageBody);
      }
      // The body is sent both as styled text and as raw HTML, for apps that read either one.
      intent.putExtra(Intent.EXTRA_TEXT, msg);
      intent.putExtra(Intent.EXTRA_HTML_TEXT, messageBody);
    }
    if(emailTitle.length() > 0) {
      // The title is wrapped in brackets before being formatted into the subject. A title of
      // "Billing" becomes "[Billing]".
      intent.putExtra(Intent.EXTRA_SUBJECT,
        getString(R.string.ujet_email_subject, "[" + emailTitle + "]"));
    }

    intent.setSelector(emailIntent);
    if (!contentUris.isEmpty()) {
      intent.putExtra(Intent.EXTRA_STREAM, contentUris);
    }

    boolean available = false;
    Activity hostActivity = getActivity();
    if(hostActivity != null) {
      PackageManager pm = hostActivity.getPackageManager();
      // The chooser is opened only if some activity resolves the intent. Otherwise a "no email
      // client" toast is shown.
      if (intent.resolveActivityInfo(pm, 0) != null) {
        available = true;
      }
    }
    if(available) {
      activity.startActivity(Intent.createChooser(intent, "Send email."));
      // Set after launch so that the next onResume calls resetPsa.
      emailSent = true;
    } else {
      Toast.makeText(activity.getApplicationContext(),
        R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show();
    }
  }
  // endregion

  public static final class FragmentFactory {

    /**
     * Builds a fragment for the menu-based channels. No email or deflection type is set.
     */
    public final PsaFragment createWithMenu(@NonNull ChannelType type, int menuId, String voiceMailReason) {
      PsaFragment f = new PsaFragment();

      Bundle args = new Bundle();
      args.putString(ARG_CHANNEL_TYPE, type.name());
      args.putInt(ARG_MENU_ID, menuId);
      args.putString(ARG_VOICE_MAIL_REASON, voiceMailReason);
      f.setArguments(args);

      return f;
    }

    /**
     * Builds a fragment for the email channel. No menu id is set, so onCreate uses
     * Integer.MIN_VALUE.
     */
    public final PsaFragment createWithEmail(@NonNull ChannelType type, String email,
                                      @Nullable String deflectionType) {
      PsaFragment f = new PsaFragment();

      Bundle args = new Bundle();
      args.putString(ARG_CHANNEL_TYPE, type.name());
      args.putString(ARG_EMAIL, email);
      args.putString(ARG_DEFLECTION_TYPE, deflectionType);
      f.setArguments(args);

      return f;
    }

    /**
     * Same as createWithEmail, plus the title used for the email subject.
     */
    public final PsaFragment createWithEmailTitle(@NonNull ChannelType type, String email,
                                             @Nullable String deflectionType, @Nullable String title) {
      PsaFragment f = new PsaFragment();

      Bundle args = new Bundle();
      args.putString(ARG_CHANNEL_TYPE, type.name());
      args.putString(ARG_EMAIL, email);
      args.putString(ARG_DEFLECTION_TYPE, deflectionType);
      args.putString(ARG_EMAIL_TITLE, title);
      f.setArguments(args);

      return f;
    }
  }

  /**
   * Opens the screen for the tapped smart action. The context and container passed to the
   * constructor are not kept.
   */
  private static final class SmartActionClickListener implements View.OnClickListener {
    private final SmartActionType smartActionType;

    private final PsaFragment fragment;

    SmartActionClickListener(@NonNull SmartActionType smartActionType,
                             PsaFragment fragment,
                             Context context,
                             LinearLayout smartActionLayout) {
      this.smartActionType = smartActionType;
      this.fragment = fragment;
    }

    /**
     * A completed verification does nothing. A completed photo or video request opens its preview
     * type instead. The screen opens only when the presenter's view is an added Fragment with a
     * fragment manager, and it uses the channel current at click time.
     */
    @Override public final void onClick(View v) {
      PsaPresenter presenter = fragment.presenter;
      SmartActionType selectedSmartActionType = this.smartActionType;
      ChannelType channelType = fragment.channelType;
      // A completed verification is not opened again
      if (selectedSmartActionType != SmartActionType.VERIFY
        || !CallHelper.INSTANCE.getSmartAction(SmartActionType.VERIFY).completed) {
        // Completed photo (ordinal 0) and video (ordinal 5) requests open their previews
        int ordinal = selectedSmartActionType.ordinal();
        if (ordinal != 0) {
          if (ordinal == 5 && CallHelper.INSTANCE.getSmartAction(SmartActionType.VIDEO).completed) {
            selectedSmartActionType = SmartActionType.VIDEO_PREVIEW;
          }
        } else if (CallHelper.INSTANCE.getSmartAction(SmartActionType.PHOTO).completed) {
          selectedSmartActionType = SmartActionType.PHOTO_PREVIEW;
        }
        PsaView view = presenter.view;
        Fragment target = view instanceof Fragment ? (Fragment) view : null;
        if (target != null) {
          FragmentManager fragmentManager = target.getFragmentManager();
          if (target.isAdded() && fragmentManager != null) {
            ViewStyler.openSmartAction(fragmentManager, selectedSmartActionType, channelType);
          }
        }
      }
    }
  }

}
