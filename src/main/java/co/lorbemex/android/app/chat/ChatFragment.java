/*
 * Runs the chat screen. It builds the message list, input bar and buttons, forwards user actions
 * to a ChatPresenter created in onCreate, and implements the ChatView and ChatNavigation callbacks
 * through which that presenter shows footers, dialogs, toasts and other screens. In onResume it
 * binds to UjetChatService only when that service is already running, and onPause unbinds it.
 * Until serviceConnection has set chatService, the methods that need the service return false or
 * do nothing, and updateEscalation parks its ID in pendingEscalationId. View references are set in
 * onCreateView and cleared in onDestroyView, so each view method checks them for null; a private
 * SharedPreferences file keeps the input text and status text.
 */
package co.lorbemex.android.app.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.Analytics;
import co.lorbemex.android.ApiManager;
import co.lorbemex.android.ApiRequest;
import co.lorbemex.android.Attachment;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.ButtonChatMessage;
import co.lorbemex.android.CallHandler;
import co.lorbemex.android.ChatAdapter;
import co.lorbemex.android.ChatClient;
import co.lorbemex.android.ChatController;
import co.lorbemex.android.ChatDataSource;
import co.lorbemex.android.ChatEndedFooter;
import co.lorbemex.android.ChatHeaderView;
import co.lorbemex.android.ChatItem;
import co.lorbemex.android.ChatListener;
import co.lorbemex.android.ChatNavigation;
import co.lorbemex.android.ChatPresenter;
import co.lorbemex.android.ChatPresenterImpl;
import co.lorbemex.android.ChatStatus;
import co.lorbemex.android.ChatView;
import co.lorbemex.android.ColorUtils;
import co.lorbemex.android.DefaultJsonConverter;
import co.lorbemex.android.EmailFragment;
import co.lorbemex.android.EscalateDialogListener;
import co.lorbemex.android.EscalationCallback;
import co.lorbemex.android.EscalationResponse;
import co.lorbemex.android.EscalationUpdateBody;
import co.lorbemex.android.GetCompany;
import co.lorbemex.android.GetMenu;
import co.lorbemex.android.GetSelectedMenuId;
import co.lorbemex.android.HttpMethod;
import co.lorbemex.android.ImageLoader;
import co.lorbemex.android.InlineButton;
import co.lorbemex.android.JsonConverter;
import co.lorbemex.android.LocalBinder;
import co.lorbemex.android.Logger;
import co.lorbemex.android.MediaChatMessage;
import co.lorbemex.android.MediaUploader;
import co.lorbemex.android.R;
import co.lorbemex.android.RequeueCallback;
import co.lorbemex.android.ResponseCallback;
import co.lorbemex.android.RestartButtonListener;
import co.lorbemex.android.RestartFooter;
import co.lorbemex.android.ResumeChatFooter;
import co.lorbemex.android.RichTextUtil;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.SmartActionType;
import co.lorbemex.android.TextChatMessage;
import co.lorbemex.android.TypingFooter;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.UjetEventType;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.activity.UjetMediaPreviewActivity;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.common.ui.ProgressBar;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.chat.message.base.ChatMessage;
import co.lorbemex.android.data.model.Chat;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.service.UjetChatService;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The fragment is also the adapter's chatItemClickListener, set in onCreateView, so list rows call
 * back into sendChatMessage and onInlineButtonClick here.
 */
public class ChatFragment extends BaseFragment implements ChatView,
        ChatAdapter.ChatItemClickListener, ChatNavigation {

    public static final Companion companion = new Companion();

    /**
     * chatListener and presenter hold the same ChatPresenterImpl. Both stay null if onCreate ran
     * without an activity, which is why every use is null-checked.
     */
    public ChatListener chatListener;
    public ChatPresenter presenter;
    public ProgressBar progressBar;
    public ListView messageList;
    public ChatAdapter messageAdapter;
    public ChatHeaderView headerView;
    /**
     * Full height of the input footer, read from its layout params in onCreateView.
     * setInputVisible(true) restores this value after a hide has set the height to 0.
     */
    public int footerHeight;
    public LinearLayout footerContainer;
    public EditText messageEditText;
    public ImageButton photoButton;
    public ImageButton escalateButton;
    public ChatEndedFooter chatEndedFooter;
    public RestartFooter restartFooter;
    public ResumeChatFooter resumeChatFooter;
    public TypingFooter typingFooter;

    /**
     * Read by onCreateOptionsMenu to enable the first menu item. setMenuEnabled changes it and
     * invalidates the menu so the new value is applied.
     */
    public boolean endChatEnabled;
    /**
     * Set true as soon as bindService is called, before any connection arrives, so
     * unbindChatService unbinds even if onServiceConnected never ran.
     */
    public boolean serviceBound;
    public boolean isErrorState;
    public String errorMessage;
    /**
     * Non-null only between onServiceConnected and unbindChatService. The service-backed methods
     * test it to choose their boolean result.
     */
    public UjetChatService chatService;
    /**
     * Created in onCreateView. Until then, the save and clear methods for input and status text do
     * nothing and the getters return null.
     */
    public SharedPreferences preferences;
    /**
     * Escalation ID waiting for the service to connect. -1 means none, so an ID of -1 cannot be
     * queued, and a second call before connection overwrites the first.
     */
    public int pendingEscalationId = -1;
    /**
     * Held so a later openEmailFragment call or onDestroy can remove it; without removal, each
     * call would stack another listener on the same manager.
     */
    private FragmentManager.OnBackStackChangedListener emailBackStackListener;

    @Keep
    public ChatFragment() {
    }

    /**
     * Kotlin Function0 handed to ResumeChatFooter's resume button. super(0) declares a lambda with
     * no arguments, and invoke returns Unit. The presenter is read at click time, so a null
     * presenter makes the click a no-op.
     */
    private final class ResumeChatClickListener extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            ChatPresenter presenter = ChatFragment.this.presenter;
            if (presenter != null) {
                presenter.resumeChat();
            }
            return Unit.INSTANCE;
        }

        ResumeChatClickListener() {
            super(0);
        }
    }

    /**
     * Callback for ResumeChatFooter's new-chat button, built the same way, calling
     * presenter.newChat() when a presenter exists.
     */
    private final class NewChatClickListener extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            ChatPresenter presenter = ChatFragment.this.presenter;
            if (presenter != null) {
                presenter.newChat();
            }
            return Unit.INSTANCE;
        }

        NewChatClickListener() {
            super(0);
        }
    }

    /**
     * Callback for ChatEndedFooter's restart button, calling presenter.restartChat() when a
     * presenter exists.
     */
    private final class RestartChatClickListener extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            ChatPresenter presenter = ChatFragment.this.presenter;
            if (presenter != null) {
                presenter.restartChat();
            }
            return Unit.INSTANCE;
        }

        RestartChatClickListener(String message, FragmentActivity activity) {
            super(0);
        }
    }

    public static final class Companion {
    }

    /**
     * Reads the launch arguments, then builds the presenter. A missing bundle or missing
     * "error_message" gives an empty string, and a missing "error_type" gives false; onResume uses
     * these two values to choose between startChat and connect.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        String message;
        if (arguments == null || (message = arguments.getString("error_message")) == null) {
            message = "";
        }
        errorMessage = message;
        Bundle args = getArguments();
        isErrorState = args != null ? args.getBoolean("error_type") : false;

        FragmentActivity activity = getActivity();
        // Without an activity no presenter is built, and every presenter call in the class is then
        // skipped.
        if (activity != null) {
            UjetContext ujetContext = ujetContext();
            LocalRepository localRepository = LocalRepository.getInstance(activity, UjetConfig.instance);
            UseCaseHandler useCaseHandler = ServiceLocator.provideUseCaseHandler();
            GetCompany getCompany = ServiceLocator.provideGetCompany(activity);
            GetMenu getMenu = ServiceLocator.provideGetMenu(activity);
            GetSelectedMenuId getSelectedMenuId = ServiceLocator.provideGetSelectedMenuId(activity);
            // The fragment goes into two argument positions because it implements both ChatView
            // and ChatNavigation; the use cases come from ServiceLocator with the activity as
            // context.
            ChatPresenterImpl chatPresenter = new ChatPresenterImpl(this, ujetContext, localRepository,
                    this, useCaseHandler, getCompany, getMenu, getSelectedMenuId);
            this.presenter = chatPresenter;
            // The same object is kept as chatListener so serviceConnection can register it on the
            // service when binding completes.
            this.chatListener = chatPresenter;
        }
    }

    /**
     * Builds and styles each view, wires its listeners to the presenter, and stores the views in
     * fields. With no activity it returns null and leaves every view field unset. The input bar,
     * end-chat menu item and photo button start hidden or disabled, and the presenter turns them
     * on later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity != null) {
            // This preference file holds "input_text" and "chat_status_text".
            this.preferences = activity.getApplicationContext().getSharedPreferences("co.lorbemex.android.preferences.chat", Context.MODE_PRIVATE);

            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.ujet_fragment_chat, container, false);

            // set background color
            UjetStyle ujetStyle = ujetStyle();
            view.setBackgroundColor(ujetStyle.getBackgroundColor());

            // set progress bar
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
            // SRC_IN keeps only the spinner's shape and paints it in white.
            bar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            this.progressBar = bar;

            UjetStyle headerStyle = ujetStyle();
            this.headerView = new ChatHeaderView(activity, headerStyle, "");

            // set photo button
            ImageButton imageButton = (ImageButton) view.findViewById(R.id.photo_button);
            ujetStyle = ujetStyle();
            imageButton.setBackgroundColor(ujetStyle.getFooterBackgroundColor());
            Drawable drawable = imageButton.getDrawable();
            UjetStyle uiStyle = ujetStyle();
            DrawableCompat.setTint(drawable, uiStyle.getIconTintColor());
            // Visibility comes from the global hidePhotoButton flag, while the enabled state is
            // set later through setPhotoEnabled.
            imageButton.setVisibility(UjetConfig.instance.hidePhotoButton ? View.GONE : View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ChatPresenter presenter = ChatFragment.this.presenter;
                    if (presenter != null) {
                        presenter.onPhotoClicked();
                    }
                }
            });
            this.photoButton = imageButton;

            UjetStyle adapterStyle = ujetStyle();
            // The adapter starts without a data source. setDataSource attaches one later, and
            // clearDataSource or onDestroy detaches it.
            ChatAdapter chatAdapter = this.messageAdapter = new ChatAdapter(activity, adapterStyle);
            chatAdapter.chatItemClickListener = this;

            ListView listView = (ListView) view.findViewById(R.id.message_list_view);
            listView.setAdapter(this.messageAdapter);
            // Positions count the header row, so the header count is subtracted to get an adapter
            // index. For example, with one header, a tap at position 3 reads message 2, and a tap
            // on the header (position 0) gives -1 and is ignored.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                    ListView messageList = ChatFragment.this.messageList;
                    int index = position - (messageList != null ? messageList.getHeaderViewsCount() : 0);
                    if (index < 0) {
                        return;
                    }
                    ChatAdapter messageAdapter = ChatFragment.this.messageAdapter;
                    if (messageAdapter != null) {
                        ChatMessage chatItem = messageAdapter.getItem(index);
                        if (chatItem != null) {
                            ChatPresenter presenter = ChatFragment.this.presenter;
                            if (presenter != null) {
                                presenter.onMessageClicked(chatItem);
                            }
                        }
                    }
                }
            });
            // The chat header is the list's only header view, so onItemClick and scrollToBottom
            // must allow for one extra row at the top.
            listView.addHeaderView(this.headerView);
            this.messageList = listView;

            // set escalate button
            ImageButton escalateButton = (ImageButton) view.findViewById(R.id.escalate_button);
            uiStyle = ujetStyle();
            escalateButton.setBackgroundColor(uiStyle.getFooterBackgroundColor());
            drawable = escalateButton.getDrawable();
            UjetStyle styleRef = ujetStyle();
            DrawableCompat.setTint(drawable, styleRef.getIconTintColor());
            // The escalate button shows a yes/no confirmation through showEscalateDialog before
            // anything is sent.
            escalateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ChatFragment.showEscalateDialog(ChatFragment.this);
                }
            });
            this.escalateButton = escalateButton;

            EditText messageEditText = (EditText) view.findViewById(R.id.message_edit_text);
            UjetStyle chatStyle = ujetStyle();
            // Text colour is the dark or light tertiary colour resource, chosen by the style's
            // dark-mode flag; the hint and background colours come straight from the style.
            messageEditText.setTextColor(chatStyle.isDarkMode()
                    ? ColorUtils.getColor(chatStyle.context, R.color.ujet_text_tertiary_dark)
                    : ColorUtils.getColor(chatStyle.context, R.color.ujet_text_tertiary_light));
            messageEditText.setHintTextColor(chatStyle.getHintTextColor());
            UjetStyle inputStyle = ujetStyle();
            messageEditText.setBackgroundColor(inputStyle.getBackgroundColor());
            // Every edit that leaves the field non-empty reports typing, so the presenter hears
            // about each keystroke. Clearing the field after a send leaves an empty string and
            // reports nothing.
            messageEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (!s.toString().equals("")) {
                        ChatPresenter presenter = ChatFragment.this.presenter;
                        if (presenter != null) {
                            presenter.onTypingStarted();
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            // Single-line mode makes Enter reach the editor-action listener instead of inserting a
            // line break.
            messageEditText.setSingleLine();
            messageEditText.setImeActionLabel("Send", 66);
            // EditorSendListener holds this fragment and reads its presenter when the key event
            // arrives.
            messageEditText.setOnEditorActionListener(new EditorSendListener(messageEditText, this));
            this.messageEditText = messageEditText;

            LinearLayout footerView = (LinearLayout) view.findViewById(R.id.footer_container);
            UjetStyle style = ujetStyle();
            footerView.setBackgroundColor(style.getFooterBackgroundColor());
            // This must run before setInputVisible(false) below. Reading the height after the hide
            // would store 0, and the bar could never be shown again.
            this.footerHeight = footerView.getLayoutParams().height;
            this.footerContainer = footerView;
            // The fragment is already added while onCreateView runs, so the isAdded guards in
            // setMenuEnabled and setPhotoEnabled pass for these initial calls.
            setInputVisible(false);
            setHasOptionsMenu(true);
            setMenuEnabled(false);
            setPhotoEnabled(false);
            return view;
        }
        return null;
    }

    /**
     * Removes the email back-stack listener so it cannot fire on a destroyed fragment. It also
     * unhooks the adapter from its data source, so the source stops notifying an adapter about to
     * be dropped. The adapter outlives the view: onDestroyView keeps it, and it is cleared only
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentManager manager = getFragmentManager();
        if (manager != null && this.emailBackStackListener != null) {
            manager.removeOnBackStackChangedListener(this.emailBackStackListener);
        }
        this.emailBackStackListener = null;
        ChatAdapter adapter = this.messageAdapter;
        if (adapter != null) {
            ChatDataSource dataSource = adapter.dataSource;
            if (dataSource != null) {
                dataSource.setListener(null);
            }
            adapter.dataSource = null;
            adapter.notifyDataSetChanged();
        }
        this.messageAdapter = null;
    }

    /**
     * Drops every view reference once the view is gone. View methods called after this see nulls
     * and skip their work. The footer fields are cleared too, so a new view builds fresh footers
     * instead of reusing ones tied to the old list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.progressBar = null;
        this.messageList = null;
        this.headerView = null;
        this.footerContainer = null;
        this.messageEditText = null;
        this.photoButton = null;
        this.escalateButton = null;
        this.chatEndedFooter = null;
        this.restartFooter = null;
        this.resumeChatFooter = null;
        this.typingFooter = null;
    }

    /**
     * Runs again each time setMenuEnabled invalidates the menu. Only the first item of
     * ujet_menu_chat follows endChatEnabled, so the item to be gated must stay first in that
     * resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_chat, menu);
        MenuItem menuItem = menu.getItem(0);
        menuItem.setEnabled(this.endChatEnabled);
    }

    /**
     * First starts or connects the presenter, chosen by the error flag from onCreate, passing the
     * stored message either way. It then binds to UjetChatService only when the fragment is added
     * and the service is already running; bind flags of 0 omit BIND_AUTO_CREATE, so binding never
     * creates the service. Finally it calls presenter.start() if a bind was requested, or
     * presenter.onDisconnected() if not.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isErrorState) {
            ChatPresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.startChat(errorMessage);
            }
        } else {
            ChatPresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.connect(errorMessage);
            }
        }

        boolean isBound;
        Activity activity = getActivity();
        if (activity != null) {
            if (isAdded() && ViewStyler.isServiceRunning(activity, UjetChatService.class)) {
                activity.bindService(new Intent(activity, UjetChatService.class), serviceConnection, 0);
                // The flag is set without waiting for the connection, so chatService may still be
                // null when presenter.start() runs below.
                serviceBound = true;
                Logger.debug("Bind UjetChatService to %s", ChatFragment.class.getSimpleName());
                isBound = true;
            } else {
                isBound = false;
            }
        } else {
            isBound = false;
        }

        if (isBound) {
            ChatPresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.start();
            }
        } else {
            ChatPresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.onDisconnected();
            }
        }
    }

    /**
     * Unbinds and stops the presenter before super.onPause, pairing with the bind and start in
     * onResume so each resume/pause cycle binds at most once.
     */
    @Override
    public void onPause() {
        unbindChatService();
        Logger.debug("Unbind UjetChatService to %s", ChatFragment.class.getSimpleName());
        ChatPresenter chatPresenter = this.presenter;
        if (chatPresenter != null) {
            chatPresenter.stop();
        }
        super.onPause();
    }

    /**
     * The end-chat item asks for confirmation first. Only the positive button calls
     * presenter.endChat(); the negative button's null listener just dismisses the dialog.
     * Returning true marks the item handled, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_end_chat) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.ujet_chat_end_dialog)
                    .setTitle(R.string.ujet_chat_end)
                    .setPositiveButton(R.string.ujet_common_end, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            ChatPresenter chatPresenter = ChatFragment.this.presenter;
                            if (chatPresenter != null) {
                                chatPresenter.endChat();
                            }
                        }
                    })
                    .setNegativeButton(R.string.ujet_common_cancel, null)
                    .create().show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code 1 goes to onPhotoCaptured and 2 to onVideoCaptured; other codes are ignored.
     * resultCode and data are not read, so a cancelled result still reaches the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            ChatPresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.onPhotoCaptured();
            }
        } else if (requestCode == 2) {
            ChatPresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.onVideoCaptured();
            }
        }
    }

    /**
     * Opens the preview activity with the file name under the "photo" extra. It is skipped when
     * the fragment is detached, because a detached fragment cannot start activities.
     */
    @Override
    public void openImagePreview(String filename) {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, UjetMediaPreviewActivity.class);
            intent.putExtra("photo", filename);
            startActivity(intent);
        }
    }

    /**
     * Same as openImagePreview, but the file name goes under the "video" extra.
     */
    @Override
    public void openVideoPreview(String filename) {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, UjetMediaPreviewActivity.class);
            intent.putExtra("video", filename);
            startActivity(intent);
        }
    }

    /**
     * Used by the escalate button. "Yes" hands the fragment to EscalateDialogListener; "no" has a
     * null listener and only dismisses.
     */
    public static final void showEscalateDialog(ChatFragment fragment) {
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage(R.string.ujet_chat_escalate_dialog)
                .setPositiveButton(R.string.ujet_common_yes, new EscalateDialogListener(fragment))
                .setNegativeButton(R.string.ujet_common_no, null)
                .create().show();
    }

    /**
     * The result reports whether the service is connected, not whether anything was cancelled:
     * with a service but no chatClient it still returns true.
     */
    @Override
    public boolean cancelCurrentAction() {
        UjetChatService chatService = this.chatService;
        if (chatService != null) {
            ChatClient chatClient = chatService.chatClient;
            if (chatClient != null) {
                chatClient.cancel();
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a TextChatMessage with the next ID and the current time, adds it to the service's
     * messages, then sends it as a chat event. It returns true whenever the service is connected,
     * even if there is no chatClient and nothing was sent; false means there is no service.
     */
    @Override
    public boolean sendMessage(String message) {
        UjetChatService chatService = this.chatService;
        if (chatService != null) {
            if (chatService.chatClient != null) {
                // incrementAndGet on the service's counter gives each message a new ID, one higher
                // than the last; a counter at 7 yields ID 8.
                int messageId = chatService.idGenerator.counter.incrementAndGet();
                Date date = new Date();
                TextChatMessage textMessage = new TextChatMessage(messageId, date, message);
                chatService.addMessages(new ChatMessage[]{textMessage});
                chatService.sendChatEvent(textMessage);
            }
            return true;
        }
        return false;
    }

    /**
     * Delegates teardown to the service's cleanUp; returns false when there is no service.
     */
    @Override
    public boolean disconnectChat() {
        UjetChatService chatService = this.chatService;
        if (chatService != null) {
            chatService.cleanUp();
            return true;
        }
        return false;
    }

    /**
     * Asks the API to set the current chat's status to Queued, with RequeueCallback handling the
     * reply. It returns true whenever a service exists, whether or not a request went out.
     */
    @Override
    public boolean requeueChat() {
        UjetChatService chatService = this.chatService;
        if (chatService != null) {
            ChatController chatController = chatService.chatController;
            if (chatController != null) {
                Chat chat = chatController.chat;
                ChatStatus currentStatus = chat != null ? chat.getChatStatus() : null;
                ChatStatus queued = ChatStatus.Queued;
                // A chat already Queued is not requeued. A missing chat reads as status null,
                // which passes this test, but the inner null check then skips the request.
                if (currentStatus != queued) {
                    Chat ongoingChat = chatController.chat;
                    if (ongoingChat != null) {
                        int chatId = ongoingChat.id;
                        chatController.apiManager.updateChatStatus(chatId, queued,
                                new RequeueCallback(chatController, chatId));
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * POSTs to the chat's escalations path with the chat ID filled in as a path parameter; for
     * chat 42 that is chats/42/escalations. EscalationCallback receives the EscalationResponse.
     * With no service, controller or chat, nothing is sent and the caller is not told.
     */
    @Override
    public void requestEscalation() {
        UjetChatService chatService = this.chatService;
        if (chatService != null) {
            ChatController chatController = chatService.chatController;
            if (chatController != null) {
                Chat chat = chatController.chat;
                if (chat != null) {
                    ApiManager apiManager = chatController.apiManager;
                    int chatId = chat.id;
                    EscalationCallback callback = new EscalationCallback(chat);
                    ApiRequest request = new ApiRequest.Builder(apiManager.context, "chats/{chatId}/escalations", HttpMethod.Post)
                            .addPathParam("chatId", Integer.valueOf(chatId)).build();
                    apiManager.apiClient.send(request, EscalationResponse.class, callback);
                }
            }
        }
    }

    /**
     * Media messages whose attachment is already uploaded are sent again as an event. Otherwise
     * the upload for the chat and attachment type is restarted through mediaUploadManager. Other
     * messages are resent directly. It returns true whenever a service exists, even if a missing
     * controller, chat or uploader meant nothing happened.
     */
    @Override
    public boolean resendMessage(ChatItem chatMessage) {
        UjetChatService chatService = this.chatService;
        if (chatService != null) {
            if (chatMessage instanceof MediaChatMessage) {
                Logger.debug("resend media message %s", chatMessage);
                MediaChatMessage mediaMessage = (MediaChatMessage) chatMessage;
                ChatController chatController = chatService.chatController;
                if (chatController != null) {
                    Chat chat = chatController.chat;
                    if (chat != null) {
                        Attachment attachment = mediaMessage.attachment;
                        // Media messages must carry an attachment, because its status is read
                        // without a null check.
                        if (attachment.status == Attachment.Status.Uploaded) {
                            chatService.sendChatEvent(mediaMessage);
                        } else {
                            MediaUploader mediaUploader = chatService.mediaUploadManager;
                            if (mediaUploader != null) {
                                Attachment.Type type = attachment.type;
                                if (type != null) {
                                    mediaUploader.upload(chat, type);
                                }
                            }
                        }
                    }
                }
            } else {
                Logger.debug("resend message %s", chatMessage);
                chatService.sendChatEvent(chatMessage);
            }
            return true;
        }
        return false;
    }

    /**
     * Hands a message coming from a list row to presenter.onSendMessage.
     */
    @Override
    public void sendChatMessage(ChatItem chatMessage) {
        ChatPresenter chatPresenter = this.presenter;
        if (chatPresenter != null) {
            chatPresenter.onSendMessage(chatMessage);
        }
    }

    /**
     * Forwards an inline button tap, together with the message that holds the button, to the
     * presenter.
     */
    @Override
    public void onInlineButtonClick(ButtonChatMessage chatMessage, InlineButton inlineButton) {
        ChatPresenter chatPresenter = presenter;
        if (chatPresenter != null) {
            chatPresenter.onInlineButtonClicked(chatMessage, inlineButton);
        }
    }

    /**
     * Footers are created lazily. Showing builds one RestartFooter only if none exists, so
     * repeated show calls do nothing. Hiding removes it from the list and clears the field, so the
     * next show builds a new one. It is added as not selectable, so the list does not treat it as
     * a message row.
     */
    @Override
    public void setRestartFooterVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }
        if (visible) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (this.restartFooter == null) {
                    UjetStyle ujetStyle = ujetStyle();
                    FancyButton restartButton = (FancyButton) (this.restartFooter = new RestartFooter(activity, ujetStyle))
                            .findViewById(R.id.restart_button);
                    if (restartButton != null) {
                        restartButton.setOnClickListener(new RestartButtonListener(this));
                    }
                    ListView listView = this.messageList;
                    if (listView != null) {
                        listView.addFooterView(this.restartFooter, null, false);
                    }
                }
            }
        } else {
            // If the list exists but no footer was ever shown, the method returns here. If the
            // list is gone, only the field is cleared.
            ListView listView = this.messageList;
            if (listView != null) {
                RestartFooter restartFooter = this.restartFooter;
                if (restartFooter == null) {
                    return;
                }
                listView.removeFooterView(restartFooter);
            }
            this.restartFooter = null;
        }
    }

    /**
     * Same show/hide pattern as setRestartFooterVisible. The footer gets separate callbacks for
     * resuming the old chat and starting a new one.
     */
    @Override
    public void setResumeChatVisible(boolean visible) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!isAdded()) {
                return;
            }
            if (visible) {
                if (this.resumeChatFooter == null) {
                    UjetStyle ujetStyle = ujetStyle();
                    ResumeChatFooter footer = new ResumeChatFooter(activity, ujetStyle);
                    footer.setResumeChatButtonClickListener(new ResumeChatClickListener());
                    footer.setNewChatButtonClickListener(new NewChatClickListener());
                    ListView listView = this.messageList;
                    if (listView != null) {
                        listView.addFooterView(footer, null, false);
                    }
                    this.resumeChatFooter = footer;
                }
            } else {
                ListView listView = this.messageList;
                if (listView != null) {
                    ResumeChatFooter footer = this.resumeChatFooter;
                    if (footer == null) {
                        return;
                    }
                    listView.removeFooterView(footer);
                }
                this.resumeChatFooter = null;
            }
        }
    }

    /**
     * Same lazy show/hide pattern for the typing indicator. Since typing can toggle often, the
     * existing-footer check prevents a second footer from being added.
     */
    @Override
    public void setTypingVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }
        if (visible) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            UjetStyle ujetStyle = ujetStyle();
            if (this.typingFooter != null) {
                return;
            }
            TypingFooter footer = this.typingFooter = new TypingFooter(activity, ujetStyle);
            ListView listView = this.messageList;
            if (listView != null) {
                listView.addFooterView(footer, null, false);
            }
        } else {
            ListView listView = this.messageList;
            if (listView != null) {
                TypingFooter footer = this.typingFooter;
                if (footer == null) {
                    return;
                }
                listView.removeFooterView(footer);
            }
            this.typingFooter = null;
        }
    }

    /**
     * Builds the ended-chat footer once and formats the message in this order: rich text goes
     * through RichTextUtil with tag "after_hours"; otherwise HTML is applied to messageView
     * through ViewStyler; otherwise plain text is set. A null or empty message leaves the footer's
     * own text. Once the footer exists the message is ignored, so changing it requires a hide and
     * then a show.
     */
    @Override
    public void setChatEndedFooterVisible(boolean visible, String message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!isAdded()) {
                return;
            }
            if (visible) {
                if (this.chatEndedFooter == null) {
                    UjetStyle ujetStyle = ujetStyle();
                    ChatEndedFooter footer = new ChatEndedFooter(activity, ujetStyle);
                    if (message != null && message.length() > 0) {
                        if (RichTextUtil.Companion.isRichText(message)) {
                            RichTextUtil.Companion formatter = RichTextUtil.Companion;
                            Context applicationContext = activity.getApplicationContext();
                            footer.setMessage(formatter.format(message, applicationContext, "after_hours"));
                        } else if (ViewStyler.containsHtml(message)) {
                            TextView messageView = footer.messageView;
                            if (messageView != null) {
                                ViewStyler.setFormattedText(messageView, message, "after_hours");
                            }
                        } else {
                            footer.setMessage(message);
                        }
                    }
                    footer.setRestartChatButtonClickListener(new RestartChatClickListener(message, activity));
                    this.chatEndedFooter = footer;
                    ListView listView = this.messageList;
                    if (listView != null) {
                        listView.addFooterView(footer, null, false);
                    }
                }
            } else {
                ListView listView = this.messageList;
                if (listView != null) {
                    ChatEndedFooter chatEndedFooterPtr = this.chatEndedFooter;
                    if (chatEndedFooterPtr == null) {
                        return;
                    }
                    listView.removeFooterView(chatEndedFooterPtr);
                }
                this.chatEndedFooter = null;
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button frees its space in the footer.
     */
    @Override
    public void setEscalateVisible(boolean visible) {
        ImageButton escalateButton = this.escalateButton;
        if (escalateButton != null) {
            escalateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the overcapacity text as a dialog through showErrorDialog, which uses target request
     * code 1.
     */
    @Override
    public void showOvercapacityError() {
        String message = getString(R.string.ujet_message_chat_deflection_overcapacity);
        showErrorDialog(message);
    }

    /**
     * A failed connection is reported as a long toast, not a dialog.
     */
    @Override
    public void showConnectFailError() {
        String message = getString(R.string.ujet_error_chat_connect_fail_android);
        showToast(message);
    }

    /**
     * The escalated case reuses showErrorDialog (target request code 1). The other case builds an
     * error dialog here with target request code 2.
     */
    @Override
    public void showDeflectionDialog(boolean escalated) {
        if (escalated) {
            String message = getString(R.string.ujet_message_chat_deflection_overcapacity);
            showErrorDialog(message);
        } else {
            String message = getString(R.string.ujet_message_chat_deflection_overcapacity);
            // A DialogFragment shown after the state is saved would commit a fragment transaction
            // that throws IllegalStateException, so the dialog is dropped instead.
            if (isAdded() && !isStateSaved()) {
                AlertDialogFragment.Factory factory = AlertDialogFragment.factory;
                AlertDialogFragment alertFragment = factory.newErrorInstance(message);
                alertFragment.setTargetFragment(this, 2);
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    alertFragment.show(fragmentManager, "AlertDialogFragment");
                }
            }
        }
    }

    /**
     * Shows an error dialog with the given text and no target fragment. It uses the same attached
     * and not-state-saved guard as the other dialogs.
     */
    @Override
    public void showErrorMessage(String message) {
        if (isAdded() && !isStateSaved()) {
            DialogFragment alertFragment = AlertDialogFragment.factory.newErrorInstance(message);
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                alertFragment.show(fragmentManager, "AlertDialogFragment");
            }
        }
    }

    /**
     * Lets navigation code end the chat through the presenter.
     */
    @Override
    public void endChat() {
        ChatPresenter chatPresenter = this.presenter;
        if (chatPresenter != null) {
            chatPresenter.endChat();
        }
    }

    /**
     * Only stores the flag on the adapter. No notifyDataSetChanged is called here, so rows already
     * on screen are not refreshed by this call.
     */
    @Override
    public void setShowTimestamps(boolean showTimestamps) {
        ChatAdapter adapter = this.messageAdapter;
        if (adapter != null) {
            adapter.showTimestamps = showTimestamps;
        }
    }

    /**
     * Tracks a SessionEnded analytics event, built by the service from the current chat and
     * endedBy. It is skipped without notice when there is no service, controller or chat.
     */
    @Override
    public void onSessionEnded(String endedBy) {
        UjetChatService chatService = this.chatService;
        if (chatService != null) {
            Analytics analytics = Analytics.Companion.getInstance();
            UjetEventType event = UjetEventType.SessionEnded;
            ChatController chatController = chatService.chatController;
            if (chatController != null) {
                Chat ongoingCommunication = chatController.chat;
                if (ongoingCommunication != null) {
                    analytics.track(chatService.createEventData(event, ongoingCommunication, endedBy));
                }
            }
        }
    }

    /**
     * The chat can be shown only while the fragment is added and ViewStyler reports it in the
     * foreground.
     */
    @Override
    public boolean canShowChat() {
        return isAdded() && ViewStyler.isInForeground(this);
    }

    /**
     * Sets the action bar title to the connected-title string filled with the agent's name. This
     * only happens when the host activity is an ActionBarHost that has a support action bar.
     */
    @Override
    public void setAgentTitle(String agentName) {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        AppCompatActivity hostActivity = activity instanceof ActionBarHost ? (ActionBarHost) activity : null;
        if (hostActivity != null) {
            ActionBar supportActionBar = hostActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(getString(R.string.ujet_chat_title_connected, agentName));
            }
        }
    }

    /**
     * Styles the header's avatar container and view, then loads the URL into the avatar view,
     * showing the sample placeholder until the image arrives.
     */
    @Override
    public void setAgentAvatar(String avatarUrl) {
        if (!isAdded()) {
            return;
        }
        ChatHeaderView header = headerView;
        if (header != null) {
            FragmentActivity context = getActivity();
            if (context != null) {
                ViewStyler.styleAvatar(header.avatarContainer, header.avatarView);
                ImageLoader.Companion.with(context)
                        .load(avatarUrl)
                        .placeholder(R.drawable.ujet_agent_sample)
                        .into(header.avatarView);
            }
        }
    }

    /**
     * Collapses the input footer by setting its height to 0 instead of changing its visibility,
     * and restores footerHeight to show it. The edit text is toggled VISIBLE or GONE along with
     * it.
     */
    @Override
    public void setInputVisible(boolean visible) {
        LinearLayout footerContainer = this.footerContainer;
        if (footerContainer != null) {
            ViewGroup.LayoutParams layoutParams = footerContainer.getLayoutParams();
            if (layoutParams != null) {
                if (visible) {
                    layoutParams.height = this.footerHeight;
                    LinearLayout container = this.footerContainer;
                    if (container != null) {
                        container.setLayoutParams(layoutParams);
                    }
                    EditText editText = this.messageEditText;
                    if (editText != null) {
                        editText.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutParams.height = 0;
                    LinearLayout container = this.footerContainer;
                    if (container != null) {
                        container.setLayoutParams(layoutParams);
                    }
                    EditText editText = this.messageEditText;
                    if (editText != null) {
                        editText.setVisibility(View.GONE);
                    }

                    // Hiding also closes the soft keyboard. "input_method" is the input method
                    // service name. With no activity, no service or no window token, for example
                    // when the field is not attached, the keyboard is left alone.
                    if (isAdded()) {
                        Activity activity = getActivity();
                        Context applicationContext;
                        Object systemService;
                        if (activity != null && (applicationContext = activity.getApplicationContext()) != null) {
                            systemService = applicationContext.getSystemService("input_method");
                        } else {
                            systemService = null;
                        }
                        InputMethodManager imm = systemService instanceof InputMethodManager
                                ? (InputMethodManager) systemService : null;
                        if (imm != null) {
                            EditText input = this.messageEditText;
                            if (input != null) {
                                IBinder windowToken = input.getWindowToken();
                                if (windowToken != null) {
                                    imm.hideSoftInputFromWindow(windowToken, 0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Not applied while the fragment is detached, so the flag is left unchanged then.
     * invalidateOptionsMenu makes onCreateOptionsMenu run again and read the new flag.
     */
    @Override
    public void setMenuEnabled(boolean enabled) {
        if (!isAdded()) {
            return;
        }
        endChatEnabled = enabled;
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Enables or disables the photo button without changing its visibility, which is set once from
     * the config in onCreateView.
     */
    @Override
    public void setPhotoEnabled(boolean enabled) {
        if (!isAdded()) {
            return;
        }
        ImageButton photoButton = this.photoButton;
        if (photoButton != null) {
            photoButton.setEnabled(enabled);
        }
    }

    /**
     * Logs a "deflected" email event and pushes EmailFragment. A back-stack listener then decides
     * what happens when the user leaves it. The escalationId parameter is final so the listener
     * can capture it.
     */
    @Override
    public void openEmailFragment(String deflectionLabel, final int escalationId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!isAdded()) {
                return;
            }
            ServiceLocator.provideEventLogger(activity).logEvent("deflected", deflectionLabel, "email", null);
            ViewStyler.addFragment(this, EmailFragment.Companion.newInstance(null, deflectionLabel), "EmailFragment");
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                // Any listener from an earlier call is removed before a new one is added. When the
                // back stack empties, an escalated chat ends; otherwise escalation continues with
                // the given ID.
                if (this.emailBackStackListener != null) {
                    fragmentManager.removeOnBackStackChangedListener(this.emailBackStackListener);
                }
                // The listener runs on every back-stack change but acts only when the count
                // reaches 0, that is, when the last entry is popped.
                fragmentManager.addOnBackStackChangedListener(this.emailBackStackListener = new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public final void onBackStackChanged() {
                        // requireFragmentManager throws if the fragment is no longer attached when
                        // the back stack changes.
                        FragmentManager manager = ChatFragment.this.requireFragmentManager();
                        if (manager.getBackStackEntryCount() == 0) {
                            ChatPresenter presenter = ChatFragment.this.presenter;
                            if (presenter != null && presenter.isEscalated()) {
                                ChatPresenter endPresenter = ChatFragment.this.presenter;
                                if (endPresenter != null) {
                                    endPresenter.endChat();
                                }
                            } else {
                                ChatPresenter escalatePresenter = ChatFragment.this.presenter;
                                if (escalatePresenter != null) {
                                    escalatePresenter.onEscalate(escalationId);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs the deflection first, then finishes at once if no address is given. Otherwise it checks
     * whether any activity handles ACTION_SEND with type message/rfc822. If one does, it starts
     * the email intent and finishes; if none does, it shows a toast and keeps the chat open.
     */
    @Override
    public void openEmailClient(String emailAddress, String subjectTag, String deflectionLabel) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ServiceLocator.provideEventLogger(activity).logEvent("deflected", deflectionLabel, "email", null);
            if (emailAddress == null || emailAddress.length() == 0) {
                finish();
            } else {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("message/rfc822");
                if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    // The subject tag is wrapped in brackets before going into the subject string;
                    // tag A12 becomes "[A12]".
                    ViewStyler.startEmailIntent(activity, emailAddress,
                            activity.getString(R.string.ujet_email_subject, String.format("[%s]", subjectTag)));
                    finish();
                } else {
                    Toast.makeText(activity, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * PUTs EscalationUpdateBody.DEFAULT as JSON to the escalation path, so chat 42 with escalation
     * 7 targets chats/42/escalations/7. The reply goes to a plain ResponseCallback. With no
     * service connected, the ID is stored so onServiceConnected can send it later.
     */
    @Override
    public void updateEscalation(int escalationId) {
        UjetChatService chatService = this.chatService;
        if (chatService == null) {
            this.pendingEscalationId = escalationId;
            return;
        }
        ChatController chatController = chatService.chatController;
        if (chatController != null) {
            Chat chat = chatController.chat;
            if (chat != null) {
                ApiManager apiManager = chatController.apiManager;
                int chatId = chat.id;
                ResponseCallback callback = new ResponseCallback<>();
                ApiRequest.Builder builder = new ApiRequest.Builder(apiManager.context,
                        "chats/{chatId}/escalations/{escalationId}", HttpMethod.Put)
                        .addPathParam("chatId", Integer.valueOf(chatId))
                        .addPathParam("escalationId", Integer.valueOf(escalationId));
                JsonConverter jsonConverter = apiManager.jsonConverter;
                EscalationUpdateBody body = EscalationUpdateBody.DEFAULT;
                // The cast requires apiManager's jsonConverter to be a DefaultJsonConverter; any
                // other converter type throws ClassCastException here.
                ApiRequest request = builder.setBody(((DefaultJsonConverter) jsonConverter).toJson(body)).build();
                apiManager.apiClient.send(request, EscalationResponse.class, callback);
            }
        }
    }

    /**
     * Redraws the list from the adapter's current data source.
     */
    @Override
    public void notifyMessagesChanged() {
        BaseAdapter adapter = this.messageAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers the adapter as the source's listener so later changes reach it, then refreshes
     * once. dataSource must be non-null, because setListener is called on it. Any previous source
     * is not detached here; clearDataSource does that.
     */
    @Override
    public void setDataSource(ChatDataSource dataSource) {
        ChatAdapter messageAdapter = this.messageAdapter;
        if (messageAdapter != null) {
            messageAdapter.dataSource = dataSource;
            dataSource.setListener(messageAdapter);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Detaches the adapter from its source before dropping the source, then refreshes so the list
     * shows no messages.
     */
    @Override
    public void clearDataSource() {
        ChatAdapter messageAdapter = this.messageAdapter;
        if (messageAdapter != null) {
            ChatDataSource dataSource = messageAdapter.dataSource;
            if (dataSource != null) {
                dataSource.setListener(null);
            }
            messageAdapter.dataSource = null;
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posted so the selection runs after the list has taken in pending changes. getAdapter returns
     * the list's wrapping adapter, whose count includes the header and any footers. So with the
     * header, 5 messages and a typing footer the count is 7, and row 6 (the footer) is selected.
     */
    @Override
    public void scrollToBottom() {
        ListView messageList = this.messageList;
        if (messageList != null) {
            messageList.post(new Runnable() {
                @Override
                public final void run() {
                    ListView listView = ChatFragment.this.messageList;
                    if (listView != null) {
                        ListAdapter adapter = listView.getAdapter();
                        if (adapter != null) {
                            int position = adapter.getCount();
                            ListView listViewInner = ChatFragment.this.messageList;
                            if (listViewInner != null) {
                                position--;
                                listViewInner.setSelection(position);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a smart action only while the fragment has an activity and is added.
     */
    @Override
    public void showSmartAction(SmartActionType smartActionType) {
        if (getActivity() != null && isAdded()) {
            ViewStyler.showSmartAction(this, smartActionType);
        }
    }

    /**
     * Removes the saved input text from the chat preferences; apply writes the change in the
     * background.
     */
    @Override
    public void clearInputText() {
        SharedPreferences preferences = this.preferences;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor preference = editor.remove("input_text");
                if (preference != null) {
                    preference.apply();
                }
            }
        }
    }

    /**
     * Resolves a string resource and shows it as a long toast.
     */
    @Override
    public void showErrorRes(int stringRes) {
        String message = getString(stringRes);
        showToast(message);
    }

    /**
     * Shows a long toast with the activity as context; skipped while the fragment is detached.
     */
    @Override
    public void showToast(String message) {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the app's system settings through ViewStyler, using the fragment's context.
     */
    @Override
    public void openSettings() {
        Context context = getContext();
        if (context != null) {
            ViewStyler.openAppSettings(context);
        }
    }

    /**
     * Finishes the chat activity first, then starts the CSAT screen from it. finish only schedules
     * the activity's end, so the activity can still launch the next one. withOption chooses
     * startWithState(activity, true) over start.
     */
    @Override
    public void showCsat(boolean withOption) {
        Activity activity = getActivity();
        if (activity != null) {
            if (!isAdded()) {
                return;
            }
            activity.finish();
            if (withOption) {
                UjetCsatActivity.startWithState(activity, true);
            } else {
                UjetCsatActivity.start(activity);
            }
        }
    }

    /**
     * finishAndRemoveTask ends the activity and also removes its task from the recent-apps list.
     */
    @Override
    public void finish() {
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finishAndRemoveTask();
        }
    }

    /**
     * Starts UjetActivity in a new communication state, with true as its flag.
     */
    @Override
    public void returnToHome() {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UjetActivity.startWithNewCommState(activity, true);
        }
    }

    /**
     * Stores the status text under "chat_status_text" so getStatusText can read it back later,
     * including after the view is rebuilt.
     */
    @Override
    public void saveStatusText(String statusText) {
        SharedPreferences preferences = this.preferences;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor preference = editor.putString("chat_status_text", statusText);
                if (preference != null) {
                    preference.apply();
                }
            }
        }
    }

    /**
     * Removes "chat_status_text"; getStatusText then returns null.
     */
    @Override
    public void clearStatusText() {
        SharedPreferences preferences = this.preferences;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor preference = editor.remove("chat_status_text");
                if (preference != null) {
                    preference.apply();
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so hiding the spinner does not shift the layout.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Returns null both before onCreateView has created the preferences and when no status text is
     * stored.
     */
    @Override
    public String getStatusText() {
        SharedPreferences preferences = this.preferences;
        return preferences != null ? preferences.getString("chat_status_text", null) : null;
    }

    /**
     * An empty message hides the header with INVISIBLE, which keeps its space; any other text is
     * shown and parsed as HTML. message must not be null, because its length is read first.
     */
    @Override
    public void setHeaderText(String message) {
        if (message.length() == 0) {
            LinearLayout headerView = this.headerView;
            if (headerView != null) {
                headerView.setVisibility(View.INVISIBLE);
            }
        } else {
            LinearLayout headerLayout = this.headerView;
            if (headerLayout != null) {
                headerLayout.setVisibility(View.VISIBLE);
            }
            ChatHeaderView headerView = this.headerView;
            if (headerView != null) {
                headerView.textView.setText(Html.fromHtml(message));
            }
        }
    }

    /**
     * Returns the stored "input_text" value, or null when it is missing or the preferences do not
     * exist yet.
     */
    @Override
    public String getInputText() {
        SharedPreferences preferences = this.preferences;
        return preferences != null ? preferences.getString("input_text", null) : null;
    }

    /**
     * The fragment counts as active only while it is added.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Shows an error dialog with this fragment as target and request code 1. It is skipped when
     * the fragment is detached or its state is saved, to avoid a transaction after the state is
     * saved.
     */
    public final void showErrorDialog(String errorMessage) {
        if (isAdded() && !isStateSaved()) {
            AlertDialogFragment.Factory factory = AlertDialogFragment.factory;
            AlertDialogFragment alertFragment = factory.newErrorInstance(errorMessage);
            alertFragment.setTargetFragment(this, 1);
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                alertFragment.show(fragmentManager, "AlertDialogFragment");
            }
        }
    }

    /**
     * Acts only when a bind is on record. unbindService can throw when the binding is not
     * registered; the exception is caught and logged so the state cleanup below still runs.
     */
    public final void unbindChatService() {
        if (this.serviceBound) {
            try {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.unbindService(serviceConnection);
                }
            } catch (RuntimeException e) {
                Logger.logException(e, "Failed to unbind UjetChatService");
            }
            // When chatListener is null the method returns here, leaving chatService and
            // serviceBound as they were.
            UjetChatService localService = this.chatService;
            if (localService != null) {
                ChatListener listener = this.chatListener;
                if (listener == null) {
                    return;
                }
                // The service's listener is cleared only if it is still this fragment's listener,
                // so a listener set by someone else stays. onUnbound runs before it is cleared.
                if (localService.chatListener == listener) {
                    listener.onUnbound();
                    localService.chatListener = null;
                }
            }
            this.chatService = null;
            this.serviceBound = false;
        }
    }

    /**
     * On connection, takes the service from the LocalBinder; any other binder type leaves
     * chatService null. It then registers chatListener and replays the service's current state to
     * it in order: message state, then chat state and status when a chat exists, then any ongoing
     * smart action, then the notification. Afterwards any parked escalation ID is sent and reset
     * to -1.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ChatFragment fragment = ChatFragment.this;
            fragment.serviceBound = true;
            LocalBinder binder = service instanceof LocalBinder ? (LocalBinder) service : null;
            fragment.chatService = binder != null ? (UjetChatService) binder.getService() : null;
            UjetChatService chatService = ChatFragment.this.chatService;
            if (chatService != null) {
                ChatListener chatView = ChatFragment.this.chatListener;
                if (chatView == null) {
                    // Without a listener the method returns here, before the pending escalation
                    // step and the log line.
                    return;
                }
                chatService.chatListener = chatView;
                chatView.onMessageState(chatService.messageState);
                ChatController chatController = chatService.chatController;
                if (chatController != null) {
                    Chat ongoingCommunication = chatController.chat;
                    if (ongoingCommunication != null) {
                        chatService.dispatchChatState(ongoingCommunication);
                        chatView.onChatStatus(chatService.chatStatus, ongoingCommunication);
                    }
                }
                LocalRepository localRepository = chatService.localRepository;
                SmartActionType ongoingSmartAction = localRepository.getOngoingSmartAction();
                if (ongoingSmartAction != null) {
                    chatView.onSmartAction(ongoingSmartAction);
                }
                CallHandler notificationHelper = chatService.notificationHelper;
                if (notificationHelper != null) {
                    notificationHelper.showNotification(100001);
                }
            }

            int pendingEscalationId = ChatFragment.this.pendingEscalationId;
            if (pendingEscalationId != -1) {
                ChatFragment.this.updateEscalation(pendingEscalationId);
                ChatFragment.this.pendingEscalationId = -1;
            }

            Logger.debug("%s is connected with UjetChatService", ChatFragment.this.getClass().getSimpleName());
        }

        // Called when the connection to the service is lost. It clears the binding state through
        // unbindChatService and tells the presenter it is disconnected.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("%s is disconnected with UjetChatService", ChatFragment.this.getClass().getSimpleName());
            ChatFragment.this.unbindChatService();
            ChatPresenter presenter = ChatFragment.this.presenter;
            if (presenter != null) {
                presenter.onDisconnected();
            }
        }
    };
}
