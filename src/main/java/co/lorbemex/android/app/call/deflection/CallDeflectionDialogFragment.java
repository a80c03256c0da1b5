/*
 * Shows a non-cancelable dialog that offers call deflection channels (email, scheduled call,
 * phone, voicemail) plus a stay-on-hold button, driven by a presenter. onCreate reads the menu id
 * and the parcelable deflections from the arguments and builds the presenter with this fragment as
 * its view. onCreateDialog builds the layout, hides every channel button and registers its views
 * in channelViews under the layout id. showChannel, part of the view interface handed to the
 * presenter, then reveals and labels a channel, and a click routes back through the presenter to
 * onDeflectionSelected, which returns the choice to the target fragment.
 */
package co.lorbemex.android.app.call.deflection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.DeflectionType;
import co.lorbemex.android.data.model.CallDeflection;
import co.lorbemex.android.Logger;
import co.lorbemex.android.DesignUtil;
import co.lorbemex.android.CallDeflectionPresenter;
import co.lorbemex.android.CallDeflectionView;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.StayOnHoldClickListener;
import co.lorbemex.android.CallDeflectionPresenterImpl;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.ViewStyler;

/**
 * Displays call delay deflections that the user can choose from.
 */
public final class CallDeflectionDialogFragment extends BaseDialogFragment implements CallDeflectionView {

  public static final class Companion {
  }

  public static final Companion COMPANION = new Companion();

  public CallDeflectionPresenter presenter;

  /**
   * Maps a channel layout resource id to its views. setupChannelView fills it and showChannel
   * reads it, so showChannel ignores an id that was never registered or has been cleared.
   */
  public final SparseArray<ChannelViews> channelViews = new SparseArray<>();

  @Keep
  public CallDeflectionDialogFragment() {
  }

  /**
   * Prepares one channel button and registers its views under the menu id. It returns before
   * registering if the fragment has no activity, is not added, or has no context, and showChannel
   * then does nothing for that id.
   */
  public final void setupChannelView(Dialog dialog, int menu, int iconRes) {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (!isAdded()) {
      return;
    }

    RelativeLayout layout = dialog.findViewById(menu);
    // The button stays hidden until showChannel makes it visible.
    layout.setVisibility(View.GONE);
    layout.setBackground(createButtonBackground());
    Context context = getContext();
    if (context == null) {
      return;
    }
    Drawable icon = ContextCompat.getDrawable(context, iconRes);
    ImageView image = layout.findViewById(R.id.channel_icon);

    // Icon turns white while the channel button is pressed or focused
    Drawable stateIcon = null;
    if (icon != null) {
      FragmentActivity fragmentActivity = getActivity();
      if (fragmentActivity != null && isAdded()) {
        // Two drawables are made from the icon's constant state: one is tinted white with SRC_ATOP
        // for the pressed and focused states, the other is used unchanged. If the icon has no
        // constant state, both are null.
        Drawable.ConstantState constantState = icon.getConstantState();
        Drawable normalIcon = constantState != null ? constantState.newDrawable() : null;
        Drawable pressedIcon = constantState != null ? constantState.newDrawable() : null;
        if (pressedIcon != null) {
          pressedIcon.setColorFilter(new PorterDuffColorFilter(
              DesignUtil.resolveColorRes(fragmentActivity, R.color.ujet_white), PorterDuff.Mode.SRC_ATOP));
        }
        // StateListDrawable uses the first entry that matches, so pressed and focused are added
        // before the plain enabled state.
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[] {android.R.attr.state_pressed}, pressedIcon);
        stateList.addState(new int[] {android.R.attr.state_focused}, pressedIcon);
        stateList.addState(new int[] {android.R.attr.state_enabled}, normalIcon);
        stateIcon = stateList;
      }
    }
    // When the icon is missing or the fragment has become detached, stateIcon is still null and
    // the image is cleared.
    image.setImageDrawable(stateIcon);

    ChannelViews channels = new ChannelViews();
    channels.layout = layout;
    channels.nameView = layout.findViewById(R.id.channel_name);
    if (channels.nameView != null) {
      // The name text gets a color state list built by DesignUtil from the style's primary color
      // and white, so the text follows the button's background states.
      channels.nameView.setTextColor(
          DesignUtil.getColorStateList(ujetStyle().getColorPrimary(),
              DesignUtil.resolveColorRes(activity.getApplicationContext(), R.color.ujet_white)));
    }
    channels.descriptionView = layout.findViewById(R.id.channel_description);
    // put replaces any earlier entry for the same menu id, so setting up a channel again keeps
    // only the newest views.
    channelViews.put(menu, channels);
  }

  /**
   * Builds the background shared by the channel buttons and the stay-on-hold button. It makes a
   * normal shape from white and the primary color and a pressed shape that uses the primary color
   * for both. Both shapes use the stroke-width dimension and the corner radius resolved from the
   * style's button radius, and DesignUtil combines them into a state list.
   */
  public final StateListDrawable createButtonBackground() {
    int outlineColor = DesignUtil.resolveColorRes(getActivity(), R.color.ujet_white);
    @ColorInt int primaryColor = ujetStyle().getColorPrimary();
    int strokeSize = getResources().getDimensionPixelSize(R.dimen.ujet_channel_button_stroke);
    int radius =
        (int) DesignUtil.resolveIntegerRes(getActivity(), ujetStyle().getButtonRadius());

    GradientDrawable drawable = DesignUtil.getGradientDrawable(outlineColor, primaryColor,
        strokeSize, radius);
    GradientDrawable pressedDrawable = DesignUtil.getGradientDrawable(primaryColor, primaryColor,
        strokeSize, radius);
    return DesignUtil.getStateListDrawable(drawable, pressedDrawable);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FragmentActivity activity = getActivity();
    // If there is no activity, presenter stays null; onResume, finishCall and the click listener
    // all check for null.
    if (activity == null) {
      return;
    }

    Context context = activity.getApplicationContext();
    if (context == null) {
      return;
    }

    Bundle args = getArguments();
    if (args == null) {
      // Without arguments the dialog dismisses itself and no presenter is created.
      Logger.warn("CallDeflectionDialogFragment must have an argument");
      dismiss();
      return;
    }

    // A missing menu id arrives as Integer.MIN_VALUE.
    int menuId = args.getInt("args_menu_id", Integer.MIN_VALUE);
    CallDeflection deflections = args.getParcelable("args_deflections");
    presenter = new CallDeflectionPresenterImpl(context, menuId, deflections, this);
  }

  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    DialogBuilder builder = dialogBuilder();
    builder.layoutRes = R.layout.ujet_dialog_call_deflection;
    builder.setTitle(R.string.ujet_call_delay_deflection_title);
    builder.gravity = Gravity.CENTER;
    // Neither the back button nor a touch outside closes the dialog, so closing is left to
    // closeDialog.
    builder.setCancelable(false);
    builder.canceledOnTouchOutside = false;

    Dialog dialog = builder.build();

    TextView description = dialog.findViewById(R.id.description);
    ViewStyler.styleTextView(ujetStyle(), description);
    description.setTextColor(ujetStyle().getTextColor());

    // All four channels start hidden. Each is registered under its own layout id, which is the
    // menu value that showChannel later receives.
    setupChannelView(dialog, R.id.channel_email, R.drawable.ujet_ic_email);
    setupChannelView(dialog, R.id.channel_scheduled_call, R.drawable.ujet_ic_scheduled);
    setupChannelView(dialog, R.id.channel_phone, R.drawable.ujet_ic_call_now);
    setupChannelView(dialog, R.id.channel_voicemail, R.drawable.ujet_ic_voicemail);

    // If the fragment is detached by this point, the stay-on-hold button is returned without its
    // background, click listener or text color.
    Activity activity = getActivity();
    if (activity == null) {
      return dialog;
    }

    if (!isAdded()) {
      return dialog;
    }

    FrameLayout stayOnHoldLayout = dialog.findViewById(R.id.stay_on_hold);
    stayOnHoldLayout.setBackground(createButtonBackground());
    stayOnHoldLayout.setOnClickListener(new StayOnHoldClickListener(this));

    TextView textView = stayOnHoldLayout.findViewById(R.id.channel_name);
    textView.setTextColor(DesignUtil.getColorStateList(ujetStyle().getColorPrimary(),
        DesignUtil.resolveColorRes(activity.getApplicationContext(), R.color.ujet_white)));

    return dialog;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the map stops showChannel from touching views that belong to a destroyed dialog.
    channelViews.clear();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (presenter != null) {
      // The presenter is started again each time the fragment resumes.
      presenter.start();
    }
  }

  @Override
  public void finishCall() {
    if (presenter != null) {
      presenter.close();
    }
  }

  @Override
  public boolean isAddedToActivity() {
    return isAdded();
  }

  @Override
  public void showChannel(int menu, @Nullable String title, @Nullable String description,
                          DeflectionType deflectionType) {
    // An unknown or cleared id yields null, and every step below is then skipped.
    ChannelViews channels = channelViews.get(menu);
    if (channels != null) {
      RelativeLayout layout = channels.layout;
      if (layout != null) {
        // The listener reads the presenter field at click time, so a presenter that is null at
        // that point makes the click do nothing.
        layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            CallDeflectionPresenter currentPresenter = presenter;
            if (currentPresenter != null) {
              currentPresenter.selectDeflection(deflectionType);
            }
          }
        });
      }
    }
    if (channels != null && channels.layout != null) {
      channels.layout.setVisibility(View.VISIBLE);
    }

    // A null or empty title hides the name view instead of showing a blank label.
    if (TextUtils.isEmpty(title)) {
      if (channels != null && channels.nameView != null) {
        channels.nameView.setVisibility(View.GONE);
      }
    } else {
      if (channels != null && channels.nameView != null) {
        channels.nameView.setText(title);
      }
      if (channels != null && channels.nameView != null) {
        channels.nameView.setVisibility(View.VISIBLE);
      }
    }

    // The description follows the same rule: null or empty hides it, and any other text is set and
    // shown.
    if (TextUtils.isEmpty(description)) {
      if (channels != null && channels.descriptionView != null) {
        channels.descriptionView.setVisibility(View.GONE);
      }
    } else {
      if (channels != null && channels.descriptionView != null) {
        channels.descriptionView.setText(description);
      }
      if (channels != null && channels.descriptionView != null) {
        channels.descriptionView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onDeflectionSelected(int menu, DeflectionType type, @Nullable String callId) {
    // The choice is sent by calling onActivityResult on the target fragment directly, with its
    // request code and RESULT_OK. The extras are the menu id, the type's enum name, and the call
    // id, which may be null. With no target fragment, the selection is dropped.
    Fragment targetFragment = getTargetFragment();
    if (targetFragment != null) {
      Intent data = new Intent();
      data.putExtra("deflection_menu", menu);
      data.putExtra("deflection_type", type.name());
      data.putExtra("deflection_data", callId);

      targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }
  }

  @Override
  public void closeDialog() {
    dismiss();
  }

  /**
   * Holds the views of one channel button so showChannel can update it without looking the views
   * up again.
   */
  public static final class ChannelViews {

    public RelativeLayout layout;

    public TextView nameView;

    public TextView descriptionView;
  }
}
