/*
 * Shows the dialog for an in-app IVR call: a title built from the company name, the agent's name
 * and avatar, and the current menu path. onCreate builds the presenter from the local repository,
 * the use-case handler and a ConfigWrapper around the activity router. onCreateDialog inflates the
 * layout and keeps references to its views. The presenter is started on resume and stopped on
 * pause, and it updates the view through setters that do nothing unless the fragment is added.
 * Ending the call finishes the host activity in different ways: onCallEnded also opens the CSAT
 * screen, and finishCall removes the task.
 */
package co.lorbemex.android.app.call.inappivr.incall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.InAppIvrCallPresenterImpl;
import co.lorbemex.android.ActivityRouter;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.common.ui.AutoResizeTextView;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.ConfigWrapper;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.Company;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.ImageLoader;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.SmartActionType;
import co.lorbemex.android.InAppIvrCallPresenter;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.InAppIvrCallView;

public class InAppIvrCallDialogFragment extends BaseDialogFragment implements InAppIvrCallView {

  public LinearLayout agentLayout;
  public FrameLayout avatarLayout;
  public CircleImageView avatarView;
  public AutoResizeTextView agentNameView;
  public AutoResizeTextView menuPathView;

  public InAppIvrCallPresenter presenter;

  @Keep
  public InAppIvrCallDialogFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FragmentActivity activity = getActivity();
    LocalRepository localRepository =
        LocalRepository.getInstance(getActivity(), UjetConfig.instance);
    UseCaseHandler useCaseHandler = ServiceLocator.provideUseCaseHandler();
    ActivityRouter activityRouter = ServiceLocator.provideActivityRouter(getActivity());

    ConfigWrapper configWrapper = new ConfigWrapper(activityRouter);

    presenter = new InAppIvrCallPresenterImpl(activity, localRepository, this, useCaseHandler,
        configWrapper);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The title uses the repository's company name, or the configured name when no company is
    // stored. For a name X it becomes "[X] " followed by the support-call string. It falls back to
    // the plain string when there is no context or the name is empty.
    String title = "";
    Context context = getContext();
    if (context == null) {
      title = getString(R.string.ujet_ivr_call_support_call);
    } else {
      Company company = LocalRepository.getInstance(context,
          UjetConfig.instance).getCompany();
      String companyName = company != null ? company.name : UjetConfig.instance.companyName;
      if (TextUtils.isEmpty(companyName)) {
        title = getString(R.string.ujet_ivr_call_support_call);
      } else {
        title = String.format("[%s] %s", companyName, getString(R.string.ujet_ivr_call_support_call));
      }
    }

    DialogBuilder builder = dialogBuilder();
    builder.title = title;
    builder.setCancelable(true);
    builder.layoutRes = R.layout.ujet_dialog_ivr_call;
    builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    builder.gravity = Gravity.CENTER;

    Dialog dialog = builder.build();

    // These views are kept in fields so the presenter's later updates can reach them;
    // onDestroyView releases them.
    agentLayout =
        dialog.findViewById(R.id.agent);
    agentNameView = agentLayout.findViewById(R.id.agent_name);
    agentNameView.setTextColor(ujetStyle().getTextColor());

    avatarLayout = agentLayout.findViewById(R.id.agent_avatar);
    avatarView = avatarLayout.findViewById(R.id.agent_avatar_image);

    // A default avatar from the style replaces both the layout background and the image of the
    // avatar view.
    if (ujetStyle().getDefaultAvatar() != null) {
      avatarView.setBackground(null);
      avatarView.setImageResource(android.R.color.transparent);
      avatarView.setImageDrawable(ujetStyle().getDefaultAvatar());
    }

    menuPathView = dialog.findViewById(R.id.menu_path);
    menuPathView.setTextColor(ujetStyle().getTextColor());

    return dialog;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releasing the views stops the fragment from holding onto a destroyed dialog after its view
    // is gone.
    agentLayout = null;
    avatarLayout = null;
    avatarView = null;
    agentNameView = null;
    menuPathView = null;
  }

  /**
   * start and stop are called on the implementation type, and they pair with onResume so the
   * presenter runs only while the dialog is in the foreground.
   */
  @Override
  public void onPause() {
    super.onPause();
    ((InAppIvrCallPresenterImpl) presenter).stop();
  }

  @Override
  public void onResume() {
    super.onResume();
    ((InAppIvrCallPresenterImpl) presenter).start();
  }

  @Override
  public void closeDialog() {
    // Closing finishes the host activity, which also removes the dialog.
    if (getActivity() != null) {
      getActivity().finish();
    }
  }

  @Override
  public void onCallEnded() {
    Activity activity = getActivity();
    if (activity != null) {
      // The activity is finished first and then used as the context to start the CSAT screen.
      activity.finish();

      // Show CSAT activity
      UjetCsatActivity.start(activity);
    }
  }

  @Override
  public void setAgentVisible(boolean visible) {
    // Each setter does nothing when the fragment is not added, so late presenter updates are
    // ignored.
    if (!isAdded()) {
      return;
    }
    if (visible) {
      agentLayout.setVisibility(View.VISIBLE);
    } else {
      agentLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void setAgentName(String agentName) {
    if (!isAdded()) {
      return;
    }
    agentNameView.setText(agentName);
  }

  @Override
  public void setMenuPath(String menuPath) {
    if (!isAdded()) {
      return;
    }
    menuPathView.setText(menuPath);
  }

  @Override
  public boolean isWebViewAvailable() {
    return ViewStyler.isWebViewAvailable(this);
  }

  @Override
  public void loadAvatar(String url) {
    if (!isAdded()) {
      return;
    }
    // The avatar URL is loaded into the cached avatar view, with the loader tied to the host
    // activity.
    ImageLoader.instance
        .with(getActivity())
        .load(url)
        .into(avatarView);
  }

  @Override
  public boolean isAddedToActivity() {
    return isAdded();
  }

  @Override
  public void finishCall() {
    Activity activity = getActivity();
    if (activity != null) {
      // Unlike closeDialog, this also removes the task; with no activity, only the dialog is
      // dismissed.
      activity.finishAndRemoveTask();
    } else {
      // Fragment is probably not attached to activity
      dismiss();
    }
  }

  @Override
  public void showMessage(SmartActionType actionType) {
    ViewStyler.showMessage(this, actionType);
  }

  @Override
  public void showCompanyHelp() {
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity != null) {
      ViewStyler.showCompanyHelp(fragmentActivity);
    }
  }
}
