/*
 * Hosts a single child fragment inside a bottom-dialog layout and lays a status panel over it for
 * the loading, connecting, error, token-expired and ended states. A subclass receives
 * stateCallback in bindStateCallback and drives the screen through it. Passing a fragment swaps
 * the hosted child, and passing an int code switches the status panel. Every swap goes through
 * beginFragmentTransaction, which removes the child tagged fragmentTag and clears the container.
 * Leaving flows from the close button through confirmLeaveChat to endChat, which stops the agent
 * connection service, restores the action bar and removes the floating view and content window.
 */
package app.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.service.AgentConnectionService;
import com.aldania.conversationsdk.theme.iface.ITheme;

import alert.AlertView;

import com.aldania.core.fragment.BaseFragment;

import app.callbacks.ActionClickListener;

import chatimpl.StartChatCallback;

import conversation.chatlist.ChatListFragment;
import conversation.chatlist.ConversationEndListener;
import chatlist.ConfirmListener;

import databinding.LayoutBottomDialogWithLoadingBinding;

import app.dispatch.CallbackAdapter;

import overlay.OverlayManager;

import utils.DisplayUtils;
import util.PermissionHelper;

/**
 * Hosts one child fragment at a time and shows the loading, connecting, error
 * and token-expired states around it.
 */
public abstract class BaseConversationFragment<T extends Fragment>
        extends BaseFragment implements ChatListFragment.ChatListCallback, ConversationEndListener, ConfirmListener {
    public static final int DEFAULT_VALUE = 0;

    public final String logTag = "TwilioConversation";
    /**
     * Tag under which the one hosted child is added, so the next swap can find and remove it.
     */
    public final String fragmentTag = "BaseStateFragment";
    /**
     * Which status view onViewCreated shows first: 1 for loading, 2 for connecting; any other
     * value makes onViewCreated throw.
     */
    public final int initialView;

    public FragmentManager fragmentManager = null;
    public LayoutBottomDialogWithLoadingBinding binding = null;
    /**
     * True only while the hosted child is a ChatListFragment with this fragment as its listener;
     * confirmLeaveChat reads it to decide whether leaving needs a confirmation, and the error and
     * expired states reset it.
     */
    public boolean hasListener = false;
    /**
     * Handed to the subclass in onViewCreated; its overloads are the subclass's way to replace the
     * child and switch the status panel.
     */
    public IGenericCallback<T> stateCallback = new IGenericCallback<T>() {
        @Override
        public void notifyChanged(@NonNull T currentFragment) {
            // The panel is hidden after the swap, so a ChatListFragment child, which turns the
            // connecting panel on inside addChildFragment, still ends up uncovered.
            addChildFragment(currentFragment);
            hideProgress();
        }

        @Override
        public void notifyChanged(@NonNull T currentFragment,
                                  boolean isProgressVisible, boolean isRetryVisible,
                                  boolean keepProgress) {
            // Header and retry button are set before the swap, but a ChatListFragment child
            // overwrites both through showConnecting; keepProgress true leaves the status panel
            // showing afterward.
            if( binding != null)
                binding.headerView.setVisibility(isProgressVisible ? View.VISIBLE : View.INVISIBLE);
            if( binding != null)
                binding.actionButton.setVisibility(isRetryVisible ? View.VISIBLE : View.INVISIBLE);
            addChildFragment(currentFragment);
            if (!keepProgress) {
                hideProgress();
            }
        }

        @Override
        public void notifyChanged(int state) {
            // Maps codes to panel actions: 1 loading, 2 connecting, 3 hide keyboard, 4 error, 5
            // token expired, -1 hide panel; any other code does nothing.
            switch (state) {
                case 3:
                    hideKeyboard();
                    break;
                case -1:
                    hideProgress();
                    break;
                case 1:
                    showLoading();
                    break;
                case 2:
                    showConnecting();
                    break;
                case 4:
                    showError();
                    break;
                case 5:
                    showTokenExpired();
                    break;
            }
        }
    };

    /**
     * The argument becomes initialView and must be 1 or 2 for onViewCreated to succeed.
     */
    public BaseConversationFragment(int fragment) {
        super();
        initialView = fragment;
    }

    /**
     * Called once per view creation, after the binding exists and the initial panel is shown;
     * subclasses call the callback whenever the child or status should change.
     */
    public abstract void bindStateCallback(IGenericCallback<T> callback);

    public final FragmentTransaction beginFragmentTransaction(boolean removePrevFragment) {
        // 不处于Attached或者处于Detached状态，不允许提交FragmentTransaction
        boolean exitCondition = !(isAdded() && !isDetached());
        // Returns null when the fragment is not added or is detached, so callers must check before
        // using the result.
        if (exitCondition) {
            return null;
        }

        hideKeyboard();

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment prevFragment = fragmentManager.findFragmentByTag(fragmentTag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (prevFragment != null) {
            ConversationLog.INSTANCE.d(logTag, "prevDialog removed " +
                    prevFragment.getClass().getSimpleName());

            // With removePrevFragment false the removal stays in the returned transaction, so
            // addChildFragment commits removal and add together; with true the removal is
            // committed here, and showError and showTokenExpired use only that effect and ignore
            // the return value.
            fragmentTransaction.remove(prevFragment);
            if (removePrevFragment) {
                // remove前一个
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        // Leftover views are cleared even when no tagged child was found; expects binding to have
        // been set by onCreateView.
        binding.chatListContainer.removeAllViews();
        return fragmentTransaction;
    }

    public final void addChildFragment(Fragment currentFragment) {
        FragmentTransaction fragmentTransaction = beginFragmentTransaction(false);
        if (fragmentTransaction == null) return;
        // A ChatListFragment child gets this fragment as its listener and the connecting panel;
        // any other child clears hasListener.
        if (currentFragment instanceof ChatListFragment) {
            showConnecting();
            hasListener = true;
            ((ChatListFragment) currentFragment).setListener(this);
        } else {
            hasListener = false;
        }
        // commitAllowingStateLoss lets the swap go through even after the host's state has been
        // saved, at the risk of the change not surviving a restore.
        fragmentTransaction.add(R.id.fl_chat_list_container, currentFragment, fragmentTag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void hideKeyboard() {
        Context context = getContext();
        View view = getView();
        // Skipped until the fragment has both a context and a root view.
        if (context != null && view != null) {
            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void hideProgress() {
        // The null checks in the panel helpers let them run before onCreateView has set the
        // binding.
        if( binding != null)
            binding.statusLayout.setVisibility(View.INVISIBLE);
    }

    public final void showProgress() {
        if( binding != null)
            binding.statusLayout.setVisibility(View.VISIBLE);
    }

    public void showTokenExpired() {
        if (binding == null) return;
        // Committing the child's removal leaves only the status panel on screen; with hasListener
        // cleared, leaving no longer asks for confirmation.
        beginFragmentTransaction(true);
        showProgress();
        hasListener = false;
        binding.headerView.setVisibility(View.VISIBLE);
        binding.actionButton.setVisibility(View.INVISIBLE);
        // Header shown and retry hidden; the loading text gives way to a title and subtitle, the
        // same arrangement showError uses with other strings.
        binding.statusImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.conversation_ic_landig_leave_message, null));
        binding.statusTitle.setVisibility(View.VISIBLE);
        binding.loadingText.setVisibility(View.GONE);
        binding.statusTitle.setText(getString(R.string.conversation_token_expired_title));
        binding.statusSubtitle.setVisibility(View.VISIBLE);
        binding.statusSubtitle.setText(getString(R.string.conversation_token_expired_subtitle));
    }

    public void showError() {
        if (binding == null) return;
        showProgress();
        // Unlike showConnecting, the child is removed, so after an error only the panel remains
        // until the subclass adds a new fragment.
        beginFragmentTransaction(true);
        hasListener = false;
        binding.headerView.setVisibility(View.VISIBLE);
        binding.actionButton.setVisibility(View.INVISIBLE);
        binding.statusImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.conversation_ic_disconnect_error, null));
        binding.statusTitle.setVisibility(View.VISIBLE);
        binding.loadingText.setVisibility(View.GONE);
        binding.statusTitle.setText(getString(R.string.conversation_server_failure));
        binding.statusSubtitle.setVisibility(View.VISIBLE);
        binding.statusSubtitle.setText(getString(R.string.conversation_try_again));
    }

    public void showConnecting() {
        if (binding == null) return;
        showProgress();
        // Leaves the hosted child in place, hides the header and shows the retry button; only the
        // title is shown, with no subtitle or loading text.
        binding.headerView.setVisibility(View.INVISIBLE);
        binding.actionButton.setVisibility(View.VISIBLE);
        binding.statusImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.convesation_ic_connecting, null));
        binding.statusTitle.setVisibility(View.VISIBLE);
        binding.loadingText.setVisibility(View.GONE);
        binding.statusTitle.setText(getString(R.string.conversation_connecting));
        binding.statusSubtitle.setVisibility(View.GONE);
    }

    public final void showLoading() {
        if (binding ==null) return;
        showProgress();
        binding.headerView.setVisibility(View.INVISIBLE);
        binding.actionButton.setVisibility(View.INVISIBLE);

        // Both sides are 64 dp converted to pixels for the current display, and Glide loads the
        // animated image at exactly that size.
        int width = DisplayUtils.dpToPx(requireContext(), 64f);
        int height = DisplayUtils.dpToPx(requireContext(), 64f);

        Glide.with(this)
                .load(R.drawable.conversation_launch_loading)
                .override(width, height)
                .into(binding.statusImage);
        // Loading shows only the loading text under the image; title, subtitle, header and retry
        // button are all hidden.
        binding.statusTitle.setVisibility(View.GONE);
        binding.loadingText.setVisibility(View.VISIBLE);
        binding.loadingText.setText(getString(R.string.conversation_loading));
        binding.statusSubtitle.setVisibility(View.GONE);
    }

    public final void attachFloatingView() {
        // Marks the SDK ready and removes the content window while keeping any overlay, since
        // setFloating(true) skips the hide.
        setFloating(true);
        ConversationSDKProviderDelegate.setReady(true);
        // set floating view
        Context context = getContext();
        OverlayManager overlayManager = OverlayManager.getInstance();
        ViewGroup container = overlayManager.getRootView(getActivity());

        if (ConversationSDKProviderDelegate.isSupportFloatView()) {
            OverlayManager floatingManager = OverlayManager.getInstance();
            // The floating view sits 24 dp from the end edge and 120 dp above the bottom of the
            // activity's root view.
            int marginEnd = DisplayUtils.dpToPx(context, 24f);
            int marginBottom = DisplayUtils.dpToPx(context, 120f);
            ViewGroup.MarginLayoutParams params;
            // The layout params must match the root's type to pin the view bottom-end: gravity for
            // FrameLayout, parent constraints for ConstraintLayout, alignment rules for
            // RelativeLayout; any other root type throws IllegalStateException.
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params = frameParams;
                frameParams.gravity = Gravity.BOTTOM | Gravity.END;
            } else if (container instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params = constraintParams;
                constraintParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                constraintParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                if (!(container instanceof RelativeLayout)) {
                    throw new IllegalStateException("unsupported type of" + container
                            + " , parameter of container must be FrameLayout or ConstraintLayout or RelativeLayout]");
                }
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params = relativeParams;
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            params.setMargins(0, 0, marginEnd, marginBottom);
            floatingManager.show(container, params);
        }
    }

    /**
     * Minimized (true), the chat's window goes away while the chat goes on behind the floating
     * view; ended (false), the floating view goes too.
     */
    public void setFloating(boolean floating) {
        if (!floating) {
            OverlayManager.getInstance().hide();
        }
        ConversationSDKProviderDelegate.getInstance().removeContentWindow();
    }

    /**
     * Ended by the user, the chat closes; ended by the agent, the frame says so and keeps its
     * close button.
     */
    @Override
    public void onConversationEnded(boolean byUser) {
        if (byUser) {
            endChat();
            return;
        }
        if (binding == null) return;
        // The ended state is the expired one with its own text.
        showTokenExpired();
        // Overwrites the expired title and drops its subtitle after showTokenExpired has removed
        // the child and set the image.
        binding.statusTitle.setText(getString(R.string.conversation_ended));
        binding.statusSubtitle.setVisibility(View.GONE);
    }

    /** The user confirmed leaving the chat. */
    @Override
    public void onConfirm(boolean confirmed) {
        // A declined confirmation leaves the chat as it is.
        if (confirmed) {
            endChat();
        }
    }

    public void endChat() {
        // Undoes what onViewCreated and attachFloatingView set up: the action bar comes back, the
        // ready flag drops, the agent connection service stops, and both overlay and content
        // window go away.
        setActionBarHidden(false);
        ConversationSDKProviderDelegate.setReady(false);
        AgentConnectionService.Companion.stop(getContext());
        setFloating(false);
    }

    public final void onActionClick() {
        setActionBarHidden(false);
        // Boolean.TRUE.equals treats a null result from the permission check like false, and in
        // that case the floating view is attached instead of requesting permissions.
        boolean canStart = Boolean.TRUE.equals(PermissionHelper.check(this, false));
        if (!canStart) {
            attachFloatingView();
            return;
        }
        // When the check passes, permissions are requested with StartChatCallback receiving the
        // outcome, and the keyboard is hidden right after the request is issued.
        PermissionHelper.request(this, false, true, new StartChatCallback(this));
        // hide keyboard
        hideKeyboard();
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent and attachToRoot false, so the fragment manager attaches the
        // returned root itself.
        binding = (LayoutBottomDialogWithLoadingBinding) DataBindingUtil
                .inflate(inflater, R.layout.layout_bottom_dialog_with_loading, null, false);
        // Binds the theme value current at inflation; setLifecycleOwner lets LiveData observed by
        // the layout refresh it while this fragment is active.
        binding.setTheme(ConversationSDKProviderDelegate.getThemeData().getValue());
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(@NonNull View fView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(fView, savedInstanceState);
        binding.actionButton.setOnClickListener(new ActionClickListener(this));
        binding.closeButton.setOnClickListener((v) -> {
            confirmLeaveChat();
        });

        // The initial panel is shown before stateCallback reaches the subclass, so any state the
        // subclass reports at once overrides it.
        if (initialView == 1) {
            showLoading();
        } else if (initialView == 2) {
            showConnecting();
        } else {
            throw new IllegalStateException("you must set the param of 'showWhich' with " +
                    "this.INIT_LOADING_VIEW or this.INIT_CONNECTING_VIEW");
        }

        bindStateCallback(stateCallback);
        // The host's action bar stays hidden while the chat is shown; endChat and onActionClick
        // show it again.
        setActionBarHidden(true);
    }

    public void setActionBarHidden(boolean hidden) {
        // Acts only when the SDK is set for an integrated action bar and the host is an
        // AppCompatActivity that has a support action bar.
        if (ConversationSDKProviderDelegate.isActionBarIntegrated()) {
            if (requireActivity() instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                if (actionBar != null) {
                    if (hidden) {
                        actionBar.hide();
                    } else {
                        actionBar.show();
                    }
                }
            }
        }
    }

    public void confirmLeaveChat() {
        // Without a chat list child the chat ends at once; with one, it also ends at once while
        // the status panel is visible, so only an uncovered chat list asks first.
        if (hasListener) {
            if (binding.statusLayout.getVisibility() == View.VISIBLE) {
                endChat();
            } else {
                hideKeyboard();
                AlertView.Options options = new AlertView.Options();
                // The icon is tinted from the current theme when there is one; the dialog is shown
                // on this fragment's root, and its answer goes to a CallbackAdapter built on this
                // fragment.
                options.iconRes = R.drawable.conversation_ic_alert_close;
                ITheme theme = ConversationSDKProviderDelegate.getThemeData().getValue();
                if( theme != null) {
                    options.iconColor = theme.getColor(theme.getColors().iconTint);
                }
                options.title = getString(R.string.conversation_alert_title_end_chat);
                options.negativeText = getString(R.string.conversation_cancel);
                options.positiveText = getString(R.string.conversation_alert_btn_leave_chat);
                AlertView.show((ViewGroup) binding.getRoot(), options, false, new CallbackAdapter(this));
            }
        } else {
            endChat();
        }
    }
}
