/*
 * Shows a chat message list with a text input and keeps it in step with a background agent
 * connection service through local broadcasts. onCreate reads the SDK's conversation state, starts
 * AgentConnectionService and registers StateReceiver. onCreateView builds the message adapter and
 * input, and onViewCreated fills in deferred messages and image picker settings. StateReceiver
 * switches on a state string and pulls message objects from the service binder carried in each
 * broadcast, using extractMessage, before changing messageAdapter. Errors, progress and
 * conversation end are passed up through the listener field, which is cast to
 * BaseConversationFragment or ConversationEndListener at each use.
 */
package conversation.chatlist

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import theme.bindings.BaseTextThemeBinding as DialogAttachmentLayoutBinding
import bindings.MessagesBinding
import app.conversation.view.IgnoringCallback
import app.conversation.view.ImagePreviewClickListener
import app.conversation.view.ImageRetryListener
import app.conversation.view.KeyboardStateHandler
import app.conversation.view.MessageViewFactory
import app.conversation.view.PermissionAndKeyboardListener
import app.conversation.view.ResendMessageListener
import app.conversation.view.TextAndTypingViewFactory
import app.conversation.view.TextMessageSendListener
import app.chat.BaseConversationFragment
import app.chat.ChatFragment
import com.appsflyer.internal.c_2
import com.flurry.sdk.ei
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.autogenerate.ChatConfigs
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.basicbuilt.ConversationLog
import com.aldania.conversationsdk.chatuikit.messages.MessageHolders
import com.aldania.conversationsdk.chatuikit.messages.MessageInput
import com.aldania.conversationsdk.chatuikit.messages.MessagesList
import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter
import com.aldania.conversationsdk.holders.CustomInComingImageViewHolder
import com.aldania.conversationsdk.holders.CustomOutComingImageViewHolder
import com.aldania.conversationsdk.holders.CustomOutComingMessageViewHolder
import com.aldania.conversationsdk.imagepicker.ui.ImageEntryActivity
import com.aldania.conversationsdk.service.AgentConnectionService
import com.aldania.conversationsdk.theme.iface.ITheme
import com.aldania.conversationsdk.view.CustomOverlayImageView
import conversation.service.AgentConnectionBinder
import conversation.service.ConversationState
import app.conversation.ConversationManager
import app.conversation.MediaErrorType
import conversation.MessageListLoader
import alert.AlertView as AlertDialogHelper
import imageconfig.CameraConfig
import imageconfig.PickerConfig
import java.lang.ref.WeakReference
import java.util.EnumSet
import loader.PickerImageLoader
import app.callbacks.ActionClickListener
import app.callbacks.ClickRouter
import app.conversation.model.ChatMessage as Message
import payload.HolderPayload
import picker.MimeType
import picker.PickerHolder
import app.conversation.types.MessageStatus
import app.dispatch3.DashboardRevealRunnable
import app.conversation.model.UserFactory
import utils.DisplayUtils
import utils.ImageSizeFilter
import utils.KeyboardUtils

/**
 * Registered in onCreateView as every listener of the MessageInput, so typing, sending,
 * attachment, focus and counter events from the input all come back to this fragment.
 */
class ChatListFragment : ChatFragment(), MessageInput.InputListener, MessageInput.AttachmentsListener,
    MessageInput.TypingListener, MessageInput.TextCountViewColorChangedListener,
    MessageInput.InputFocusListener, MessageInput.SendButtonStateChangedListener {
  var messagesList: MessagesList? = null
  /**
   * Assigned only in onCreateView, so any member that reads it, such as onRequestPermissionsResult
   * or onInputFocusChanged, must run after the view exists or Kotlin throws
   * UninitializedPropertyAccessException.
   */
  lateinit var mBinding: MessagesBinding
  /**
   * Declared with an empty interface type, but every use casts it to BaseConversationFragment or
   * ConversationEndListener, so the object set here must also be one of those types.
   */
  var listener: ChatListCallback? = null
  /**
   * Built in onViewCreated; until then launchImagePicker(false) finds it null and does nothing.
   */
  var pickerConfig: PickerHolder? = null
  /**
   * Set by onCreate for conversation states it does not handle directly, then cleared and acted on
   * once in onViewCreated, which loads messages from the service named in the fragment arguments.
   */
  var pendingLoad = false
  /**
   * Kept so the menu can be closed on conversation deletion, token expiry and onDestroyView.
   */
  var attachmentPopup: PopupWindow? = null
  /**
   * Inflates the themed attachment menu into a popup 158 dp wide and shows it above the anchor
   * view, with right edges lined up.
   */
  override fun showAttachmentMenu(v: View) {
    val menuBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(
        requireContext()),
        R.layout.dialog_attachment_layout,
        null,
        false) as DialogAttachmentLayoutBinding
    val theme = ConversationSDKProviderDelegate.getThemeData().value as ITheme?
    menuBinding.theme = theme
    val width = DisplayUtils.dpToPx(requireContext(), 158f)
    attachmentPopup = PopupWindow(menuBinding.root, width, ViewGroup.LayoutParams.WRAP_CONTENT, false)
    attachmentPopup!!.isOutsideTouchable = true
    menuBinding.titleView.setOnClickListener(ClickRouter(this))
    menuBinding.subtitleView.setOnClickListener(ActionClickListener(this))
    // A negative x offset shifts the popup left so its right edge meets the anchor's right edge.
    val offset_x = v.width - width
    // Measuring with UNSPECIFIED specs gives the menu's natural height before it is shown, which
    // the y offset below needs.
    menuBinding.root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    val paddingTop = mBinding.input.rootLayout?.paddingTop
    // showAsDropDown places the popup's top at the anchor's bottom, so this offset lifts it above
    // the anchor. For a 48 px anchor and a 200 px menu the offset is -244, which puts the popup's
    // bottom 4 px below the anchor's top, so the two overlap slightly.
    val offset_y = -(menuBinding.root.measuredHeight + v.height - 4)
    attachmentPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    attachmentPopup?.elevation = DisplayUtils.dpToPxFloat(requireContext(), 3f)
    attachmentPopup?.showAsDropDown(v, offset_x, offset_y)
  }

  override fun getDescriptionTextColor(): Int =
    ContextCompat.getColor(requireContext(), R.color.conversation_hoOpPageDescriptionText)

  /**
   * Sends typing only when a conversation exists and synchronization has succeeded; otherwise the
   * call is silently dropped.
   */
  override fun sendTypingIndicator() {
    val conversationManager = ConversationManager.getInstance()
    val conversation = conversationManager.conversation
    if (conversation != null && conversationManager.isSynchronizationSuccess) {
      conversation.typing()
    }
  }

  /**
   * The three listed media error types produce an alert dialog. Any other type, null included,
   * marks the message as ERROR and replaces the adapter item whose id is lastMediaMsgId.
   */
  fun showSendError(lastMediaMsgId: String?,
                    messageBaseMedia: Message?,
                    type: MediaErrorType?) {
    var typeName: String? = ""
    var message: String? = ""
    if (type === MediaErrorType.TooManyAttachments || type === MediaErrorType.MediaSizeTooLarge || type === MediaErrorType.MediaTypeError) {
      when (type) {
        MediaErrorType.TooManyAttachments -> {
          typeName = getString(R.string.conversation_file_sent_attachment_more_title)
          message = getString(R.string.conversation_file_sent_attachment_more_subtitle)
        }
        MediaErrorType.MediaTypeError -> {
          typeName = getString(R.string.conversation_file_sent_type_unsupported_title)
          message = getString(R.string.conversation_file_sent_type_unsupported_subtitle)
        }
        else -> {
          typeName = getString(R.string.conversation_file_sent_too_large_title)
          // "16" is passed as the format argument of the too-large subtitle string.
          message = getString(R.string.conversation_file_sent_too_large_subtitle, "16")
        }
      }

      //show dialog
      val options = AlertDialogHelper.Options()
      options.iconRes = R.drawable.conversation_ic_alert_error
      options.title = typeName
      options.message = message
      options.positiveText = getString(R.string.conversation_ok_title)
      val theme = ConversationSDKProviderDelegate.getThemeData().value as ITheme?
      if (theme != null) {
        options.iconColor = theme.getColor(theme.colors.alertIcon)
      }
      // The nullable cast keeps a null listener null, which gives a null parent view. A listener
      // of another type would throw here.
      val parentView = (listener as BaseConversationFragment<*>?)?.binding?.shadowContainer
      AlertDialogHelper.show(parentView, options, false, null)
    } else {
      if (messageBaseMedia != null) {
        messageBaseMedia.status = MessageStatus.ERROR
      }
      messageAdapter?.updateMessage(lastMediaMsgId, messageBaseMedia)
    }
  }

  /**
   * Adds a batch of loaded messages to the adapter, then tells the listener fragment to hide its
   * progress view. This is reached from the history broadcast and from the deferred load in
   * onViewCreated.
   */
  fun onMessagesLoaded(messages: List<Message>?) {
    messageAdapter?.addMessages(messages, false, ConversationSDKProviderDelegate.getHandler())
    val listener = this.listener
    if (listener != null) {
      val baseConversationFragment = listener as BaseConversationFragment<*>
      baseConversationFragment.binding?.progressView?.visibility = View.VISIBLE
      baseConversationFragment.hideProgress()
    }
  }

  override fun getErrorColor(): Int =
    ContextCompat.getColor(requireContext(), R.color.conversation_error)

  /**
   * Ignores null or empty input and returns false. Otherwise it builds a message from this user
   * and passes it to the sendMessage overload that takes a Message.
   */
  override fun sendMessage(input: CharSequence?): Boolean {
    if (TextUtils.isEmpty(input)) {
      return false
    }
    val inputStr = input.toString()
    // The new message id is the current adapter size. With 5 messages it gets numeric id 5 and
    // string id "5", and with no adapter it gets 0.
    val userMsgId = messageAdapter?.getMessageCount() ?: 0
    //send message to chat agent
    sendMessage(Message(userMsgId.toLong(), userMsgId.toString() + "", UserFactory.create(sendId, sendId, ""), inputStr))
    return true
  }

  override fun onInputCleared() {}
  /**
   * The flag picks the camera-and-storage or the storage-only wording, and that wording fills both
   * the title and the body templates. No dialog appears while listener is null.
   */
  fun showStoragePermissionError(typeCameraOrStorage: Boolean) {
    val typeString = if (typeCameraOrStorage) {
      getString(R.string.conversation_camera_storage_title)
    } else {
      getString(R.string.conversation_storage_title)
    }
    val listener = listener
    if (listener != null) {
      val options = AlertDialogHelper.Options()
      options.iconRes = R.drawable.conversation_ic_alert_error
      options.title = getString(R.string.conversation_storage_permission, typeString)
      options.message = getString(R.string.conversation_storage_permission_error_body, typeString)
      options.negativeText = getString(R.string.conversation_error_access_negative)
      options.positiveText = getString(R.string.conversation_error_access_positive)
      val theme = ConversationSDKProviderDelegate.getThemeData().value as ITheme?
      if (theme != null) {
        options.iconColor = theme.getColor(theme.colors.alertIcon)
      }
      val parentView = (listener as BaseConversationFragment<*>).binding?.shadowContainer
      // The dialog gets a PermissionAndKeyboardListener built from this fragment and 1, so button
      // presses are routed back here.
      AlertDialogHelper.show(parentView, options, false, PermissionAndKeyboardListener(this, 1))
    }
  }

  /**
   * The camera path configures the media helper with a file-provider authority made of the package
   * name plus the configured suffix. The gallery path starts ImageEntryActivity with request code
   * 101.
   */
  fun launchImagePicker(useCamera: Boolean) {
    if (useCamera) {
      val context = ConversationSDKProviderDelegate.getContext()
      val cameraConf = CameraConfig(false,
          "${context?.packageName}${ChatConfigs.fileProviderAuthoritiesSuffix}",
          "chatProvider")
      getMediaHelper()?.cameraConfig = cameraConf
      getMediaHelper()?.openCamera(getContext(), 24)
    } else {
      val picker = pickerConfig
      if (picker != null) {
        // The nested casts expect pickerConfig's first element to be a holder whose first and
        // second are weak references to the activity and the fragment. If the activity has been
        // collected, nothing is launched.
        val activity = ((picker.first as PickerHolder).first as WeakReference<*>).get() as Activity?
        if (activity != null) {
          val intent = Intent(activity, ImageEntryActivity::class.java)
          var fragment: Fragment? = null
          val fragmentRef = (picker.first as PickerHolder).second as WeakReference<*>?
          if (fragmentRef != null) {
            fragment = fragmentRef.get() as Fragment?
          }
          // The result goes to the fragment when it is still reachable, and otherwise to the
          // activity.
          if (fragment != null) {
            fragment.startActivityForResult(intent, 101)
          } else {
            activity.startActivityForResult(intent, 101)
          }
        }
      }
    }
  }

  /**
   * Dismisses the attachment popup first in every case, but notifies the listener only while the
   * fragment is added and not detached, so a conversation deleted during teardown does not call
   * back into a gone host.
   */
  fun onConversationDeleted() {
    attachmentPopup?.dismiss()
    val isActive = isAdded && !isDetached
    ConversationLog.d(TAG, "onConversationDeleted isActivityEnable: $isActive")
    if (isActive) {
      val listener = listener
      (listener as ConversationEndListener?)?.onConversationEnded(false)
    }
  }

  /**
   * The sender identity is refreshed before the request so that the adapter can tell outgoing from
   * incoming messages when the results arrive. The request asks for the last 100 messages and has
   * MessageListLoader handle them. Nothing is requested until synchronization has succeeded.
   */
  fun loadLastMessages() {
    refreshMessageSource()
    val conversationManager = ConversationManager.getInstance()
    val conversation = conversationManager.conversation
    if (conversation != null && conversationManager.isSynchronizationSuccess) {
      conversation.getLastMessages(100, MessageListLoader(conversationManager))
    }
  }

  // Takes the sender id from the conversation manager and passes it on to the adapter.
  fun refreshMessageSource() {
    sendId = ConversationManager.getInstance().getMyIdentity()
    messageAdapter?.setSenderId(ConversationManager.getInstance().getMyIdentity())
  }

  /**
   * A single instance, so the same object is registered in onCreate and unregistered in onDestroy.
   */
  val stateReceiver: BroadcastReceiver = StateReceiver()

  /**
   * Reads the "keyConnectionState" extra and handles each known state. Message-bearing states
   * carry a bundle whose binder points at the connection service, and messages are fetched from
   * that service by id. Unknown states and unknown actions are ignored.
   */
  private inner class StateReceiver : BroadcastReceiver() {
    override fun onReceive(c: Context, i: Intent) {
      val connectionState = i.getStringExtra("keyConnectionState")
      ConversationLog.d("ChatListFragment onReceive => state : " + connectionState)
      if ("STATE_CONVERSATION_SYNC_SUCCESS" == connectionState) {
        // initSyncSuccess
        loadLastMessages()
      } else if ("STATE_RECEIVED_MSG_HISTORIES" == connectionState) {
        // A missing bundle or binder gives a null list, which onMessagesLoaded passes straight to
        // the adapter.
        val bundle = i.getBundleExtra("keyAgentConnectionServiceBundle")
        var binder: IBinder? = null
        binder = bundle?.getBinder("KeyAgentConnectionServiceBinder")
        val mBinder: AgentConnectionBinder? = binder as? AgentConnectionBinder
        val serviceMessages = mBinder?.service?.getAllMessages()
        onMessagesLoaded(serviceMessages)
      } else if ("STATE_RECEIVED_MSG_NEW_MSG" == connectionState) {
        val bundle = i.getBundleExtra("keyAgentConnectionServiceBundle")
        val action = bundle?.getString("keyNewMsgAction")
        // "append" and "delete" both post a DashboardRevealRunnable, one built with the message
        // and one with the id string. All three actions run on the activity's UI thread and are
        // skipped when the fragment has no activity.
        when (action) {
          "append" -> {
            val newMsg = extractMessage(this@ChatListFragment, bundle)
            if (newMsg == null) {
              ConversationLog.d(TAG,
                  "onReceivedNewMessageAddToEnd: Illegal messages ,message can not be null.")
            } else {
              activity?.runOnUiThread(DashboardRevealRunnable(this@ChatListFragment, newMsg))
            }
          }
          "update" -> {
            val mSid = bundle?.getString("keyLastMsgId")
            val newMsg = extractMessage(this@ChatListFragment, bundle)
            // Only the id is checked here, so the extracted message may still be null when it is
            // passed on.
            if (mSid == null) {
              ConversationLog.d(TAG,
                  "onReceivedNewMessageUpdate: Illegal messages ,message can not be null.")
            } else {
              activity?.runOnUiThread(c_2(this@ChatListFragment, mSid, newMsg))
            }
          }
          "delete" -> {
            val msfSid = bundle?.getString("keyLastMsgId")
            if (msfSid == null) {
              ConversationLog.d(TAG,
                  "onReceivedNewMessageDelete: Illegal messages ,message can not be null.")
            } else {
              activity?.runOnUiThread(DashboardRevealRunnable(this@ChatListFragment, msfSid))
            }
          }
        }
      } else if ("STATE_RECEIVED_MSG_AGENT_TYPING" == connectionState) {
        val bundle = i.getBundleExtra("keyAgentConnectionServiceBundle")
        // The agent's typing indicator is added to the adapter as an ordinary message, and the
        // end-typing state removes it again by its id.
        val typingMsg = extractMessage(this@ChatListFragment, bundle)
        if (typingMsg == null) {
          ConversationLog.d(TAG, "onTypingEnded: Illegal typingMsg ,typingMsg can not be null.")
        } else {
          messageAdapter?.addMessage(typingMsg, false, ConversationSDKProviderDelegate.getHandler())
        }
      } else if ("STATE_RECEIVED_MSG_AGENT_END_TYPING" == connectionState) {
        val bundle = i.getBundleExtra("keyAgentConnectionServiceBundle")
        val typingMsgId = bundle?.getString("keyLastMsgId")
        if (typingMsgId == null) {
          ConversationLog.d(TAG, "onTypingEnded: Illegal error ,typingMsgId can not be null.")
        } else {
          messageAdapter?.deleteById(typingMsgId)
        }
      } else if ("STATE_CONVERSATION_INIT_TIMEOUT" == connectionState) {
        listener?.let { (it as BaseConversationFragment<*>).showError() }
      } else if ("STATE_CONVERSATION_DELETED" == connectionState) {
        onConversationDeleted()
      } else if ("STATE_CONVERSATION_SYNC_EXCEPTION" == connectionState) {
        listener?.let { (it as BaseConversationFragment<*>).showError() }
      } else if ("STATE_CONVERSATION_RETRIEVING_FAILURE" == connectionState) {
        listener?.let { (it as BaseConversationFragment<*>).showError() }
      } else if ("STATE_CONVERSATION_TOKEN_EXPIRED" == connectionState) {
        // The popup is closed before the token-expired view is shown, so it does not stay over
        // that view.
        attachmentPopup?.dismiss()
        listener?.let { (it as BaseConversationFragment<*>).showTokenExpired() }
      } else if ("STATE_CONVERSATION_TEXT_SENT_UPLOADING" == connectionState) { // send message to agent
        val bundle = i.getBundleExtra("keyAgentConnectionServiceBundle")
        val action = bundle?.getString("keyNewMsgAction")
        // In the uploading states "append" inserts the outgoing message, and "update" replaces the
        // adapter item with that id by the service's current copy of it.
        if ("append" == action) {
          val bundle1 = i.getBundleExtra("keyAgentConnectionServiceBundle")
          val msg = extractMessage(this@ChatListFragment, bundle1)
          messageAdapter?.addMessage(msg, false, ConversationSDKProviderDelegate.getHandler())
        } else if ("update" == action) {
          val bundle1 = i.getBundleExtra("keyAgentConnectionServiceBundle")
          val mSid = bundle1?.getString("keyLastMsgId")
          val msg = extractMessage(this@ChatListFragment, bundle1)
          messageAdapter?.updateMessage(mSid, msg)
        }
      } else if ("STATE_CONVERSATION_TEXT_SENT_FAILED" == connectionState) {
        val bundle = i.getBundleExtra("keyAgentConnectionServiceBundle")
        val mSid = bundle?.getString("keyLastMsgId")
        val msg = extractMessage(this@ChatListFragment, bundle)
        messageAdapter?.updateMessage(mSid, msg)
      } else if ("STATE_CONVERSATION_MEDIA_UPLOADING" == connectionState) { // send message to agent
        val bundle = i.getBundleExtra("keyAgentConnectionServiceBundle")
        val action = bundle?.getString("keyNewMsgAction")
        if ("append" == action) {
          val bundle1 = i.getBundleExtra("keyAgentConnectionServiceBundle")
          bundle1?.getString("keyLastMsgId")
          val msg = extractMessage(this@ChatListFragment, bundle1)
          messageAdapter?.addMessage(msg, false, ConversationSDKProviderDelegate.getHandler())
        } else if ("update" == action) {
          val bundle1 = i.getBundleExtra("keyAgentConnectionServiceBundle")
          val mSid = bundle1?.getString("keyLastMsgId")
          val msg = extractMessage(this@ChatListFragment, bundle1)
          messageAdapter?.updateMessage(mSid, msg)
        }
      } else if ("STATE_CONVERSATION_MEDIA_SENT_FAILED" == connectionState) {
        val bundle = i.getBundleExtra("keyAgentConnectionServiceBundle")
        var binder: IBinder? = null
        binder = bundle?.getBinder("KeyAgentConnectionServiceBinder")
        val mBinder: AgentConnectionBinder? = binder as? AgentConnectionBinder
        val mSid = bundle?.getString("keyLastMsgId")
        val msg = extractMessage(this@ChatListFragment, bundle)
        // The error type comes from the service, and showSendError then chooses between a dialog
        // and marking the message as failed.
        val mediaErrorType = mBinder?.service?.getMediaError(2)
        ConversationLog.d(TAG, "mediaOnFailed")
        showSendError(mSid, msg, mediaErrorType)
      } else if ("STATE_CONVERSATION_MEDIA_SENT_FAILED_IN_LOCAL" == connectionState) {
        val bundle = i.getBundleExtra("keyAgentConnectionServiceBundle")
        var binder: IBinder? = null
        binder = bundle?.getBinder("KeyAgentConnectionServiceBinder")
        val mBinder: AgentConnectionBinder? = binder as? AgentConnectionBinder
        val mediaErrorType = mBinder?.service?.getMediaError(2)
        ConversationLog.d(TAG, "mediaOnFailed")
        // No id or message is available for a local failure, so for a type outside the three
        // dialog types showSendError calls updateMessage with both null.
        showSendError(null, null, mediaErrorType)
      }
    }
  }

  /**
   * When the SDK is ready, the current conversation state decides the next step. Error, deletion
   * and token-expiry states are handled, the service is started and onCreate returns before the
   * receiver is registered. Connecting and sync success continue to registration, and any other
   * state defers loading to onViewCreated. When the SDK is not ready, the state check is skipped
   * entirely.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (ConversationSDKProviderDelegate.isReady()) {
      ConversationLog.d(TAG,
          ei.c("Chat list Fragment onCreate:").append(ConversationSDKProviderDelegate.getConversationState()).toString())
      // States that only start the service and end onCreate here
      val startOnly = when (ConversationSDKProviderDelegate.getConversationState()) {
        ConversationState.STATE_CONVERSATION_INIT_TIMEOUT -> {
          listener?.let { (it as BaseConversationFragment<*>).showError() }
          true
        }
        ConversationState.STATE_CONVERSATION_DELETED -> {
          onConversationDeleted()
          true
        }
        ConversationState.STATE_CONVERSATION_SYNC_EXCEPTION -> {
          listener?.let { (it as BaseConversationFragment<*>).showError() }
          true
        }
        ConversationState.STATE_CONVERSATION_RETRIEVING_FAILURE -> {
          listener?.let { (it as BaseConversationFragment<*>).showError() }
          true
        }
        ConversationState.STATE_CONVERSATION_TOKEN_EXPIRED -> {
          attachmentPopup?.dismiss()
          listener?.let { (it as BaseConversationFragment<*>).showTokenExpired() }
          true
        }
        ConversationState.STATE_CONNECTING_AGENT -> {
          listener?.let { (it as BaseConversationFragment<*>).showConnecting() }
          false
        }
        ConversationState.STATE_CONVERSATION_SYNC_SUCCESS -> {
          // Sync already succeeded before this fragment existed, so no sync-success broadcast will
          // trigger the load and it starts here.
          loadLastMessages()
          false
        }
        else -> {
          pendingLoad = true
          false
        }
      }
      if (startOnly) {
        AgentConnectionService.start(context)
        return
      }
    }
    ConversationLog.d(TAG, "ConversationChatListFragment create")
    // register local broadcast
    val mContext = context
    if (mContext != null) {
      // Registration happens here, and the unregister call is in onDestroy, so a view made again
      // without onCreate still gets the broadcasts; the early-return path above never registers.
      LocalBroadcastManager.getInstance(mContext).registerReceiver(stateReceiver,
          IntentFilter("intentActionConversationBroadcast"))
    }
    AgentConnectionService.start(context)
    val callback = IgnoringCallback.instance
    // The last read index is the adapter size minus one. 10 messages give 9, an empty adapter
    // gives -1 and a null adapter gives 0.
    val messageIndex = (messageAdapter?.getMessageCount() ?: 1) - 1
    val conversationManager = ConversationManager.getInstance()
    ConversationLog.d("TwilioConversation", "updateIndex=$messageIndex")
    val conversation = conversationManager.conversation
    if (conversation != null && conversationManager.isSynchronizationSuccess) {
      // The call is made only when a synchronized conversation exists, and
      // IgnoringCallback.instance is passed as its callback.
      conversation.setLastReadMessageIndex(messageIndex.toLong(), callback)
    }
  }

  /**
   * Builds the layout, a set of message holders and the adapter, then wires the input view. Each
   * holder type gets its own HolderPayload with a distinct click listener: resend for incoming
   * images, retry for outgoing images and send for outgoing text.
   */
  override fun onCreateView(inflater: LayoutInflater,
                 container: ViewGroup?,
                 savedInstanceState: Bundle?): View {
    super.onCreateView(inflater, container, savedInstanceState)
    mBinding = MessagesBinding.inflate(inflater, container, false)
    mBinding.theme = ConversationSDKProviderDelegate.getThemeData().value as ITheme?
    messagesList = mBinding.messagesList
    val senderId = sendId
    val layoutInflater = LayoutInflater.from(requireContext())
    val holders = MessageHolders()
    var config = HolderPayload()
    config.clickListener = ResendMessageListener(this@ChatListFragment)
    holders.setIncomingImageHolder(CustomInComingImageViewHolder::class.java,
        MessageViewFactory(layoutInflater, 3),
        config)
    holders.setIncomingTextLayout(MessageViewFactory(layoutInflater, 2))
    holders.setTypingLayout(TextAndTypingViewFactory(layoutInflater, 1))
    // A new payload is created rather than changing the first one, because changing clickListener
    // on a shared object would also change it for the holder already given that object.
    config = HolderPayload()
    config.clickListener = ImageRetryListener(this@ChatListFragment)
    holders.setOutgoingImageHolder(CustomOutComingImageViewHolder::class.java,
        MessageViewFactory(layoutInflater, 1),
        config)
    config = HolderPayload()
    config.clickListener = TextMessageSendListener(this@ChatListFragment)
    holders.setOutgoingTextHolder(CustomOutComingMessageViewHolder::class.java,
        TextAndTypingViewFactory(layoutInflater, 0),
        config)
    val imageLoader = messageSender
    // The adapter starts with the sender id known at this point, and refreshMessageSource updates
    // it later through setSenderId.
    messageAdapter = MessagesListAdapter<Message>(senderId, holders, imageLoader)
    messageAdapter!!.setOnMessageClickListener(ImagePreviewClickListener(this@ChatListFragment))
    messagesList?.setAdapter(messageAdapter)
    val input = mBinding.input
    val definedStylesBinding = MessageViewFactory(inflater, 0)
    input.setInputViewFactory(definedStylesBinding)
    // The input allows at most 280 characters, and the counter colour changes come back through
    // the TextCountViewColorChangedListener callbacks.
    input.setTextCountLimit(280)
    input.setInputListener(this@ChatListFragment)
    input.setTypingListener(this@ChatListFragment)
    input.setAttachmentsListener(this@ChatListFragment)
    input.setInputFocusListener(this@ChatListFragment)
    input.setTextCountViewColorChangedListener(this@ChatListFragment)
    input.setSendButtonStateChangedListener(this@ChatListFragment)
    return mBinding.root
  }

  /**
   * The popup is anchored to a view inside this layout, so it is dismissed before the view is torn
   * down.
   */
  override fun onDestroyView() {
    attachmentPopup?.dismiss()
    ConversationLog.d(TAG, "Chat list Fragment is destory ")
    super.onDestroyView()
  }

  /**
   * The receiver is unregistered here rather than in onDestroyView, to match its registration in
   * onCreate.
   */
  override fun onDestroy() {
    val context = context
    context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(stateReceiver) }
    super.onDestroy()
  }

  /**
   * Request 101 opens the gallery picker only if the first result is granted and the input has an
   * attachment button. Request 102 opens the camera only if no result is denied. A denied 101
   * matches neither branch, so nothing happens.
   */
  override fun onRequestPermissionsResult(requestCode: Int,
                               permissions: Array<String>,
                               grantResults: IntArray) {
    var grantResult: Int? = null
    if (grantResults.isNotEmpty()) { // If request is cancelled, the result arrays are empty.
      grantResult = grantResults[0]
    }
    if (grantResult != null && grantResult == PackageManager.PERMISSION_GRANTED && requestCode == 101) {
      if (mBinding.input.attachmentButton != null) {
        launchImagePicker(false)
      }
    } else if (requestCode == 102) {
      for (result in grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          return
        }
      }
      launchImagePicker(true)
    }
  }

  /**
   * Consumes pendingLoad once by loading every message from the service binder in the fragment
   * arguments. It then configures the image picker and starts observing the keyboard.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (pendingLoad) {
      pendingLoad = false
      refreshMessageSource()
      val bundle = arguments
      val binder = bundle?.getBinder("KeyAgentConnectionServiceBinder")
      val mBinder = binder as? AgentConnectionBinder
      val mService = mBinder?.service
      var mServiceMessages: List<Message>? = null
      if (mService != null) {
        mServiceMessages = mService.getAllMessages()
      }
      onMessagesLoaded(mServiceMessages)
    }
    val imageLoader = PickerImageLoader(1)
    // The picker target pairs the host activity with this fragment, and launchImagePicker later
    // reads both back to decide which one starts the picker.
    val pickerTarget = PickerHolder(activity, this@ChatListFragment)
    val mimeTypes = EnumSet.allOf(MimeType::class.java)
    val pickerBuilder = PickerHolder(pickerTarget, mimeTypes, true)
    // PickerConfig.Holder.INSTANCE is a shared singleton, so these settings apply to every picker
    // that reads it, not only this fragment's.
    val defaultSetup = PickerConfig.Holder.INSTANCE
    defaultSetup.squareThumbnails = true
    defaultSetup.themeRes = R.style.ImagePickerTheme
    defaultSetup.defaultOrder = 1
    val filter = ImageSizeFilter(320,
        320,
        5 * 1024 * 1024)
    // The filter list lives on the shared singleton and is created only when absent, so each call
    // here appends one more filter to it.
    if (defaultSetup.imageFilters == null) {
      defaultSetup.imageFilters = ArrayList()
    }
    defaultSetup.imageFilters?.add(filter)
    defaultSetup.defaultDirection = 1
    defaultSetup.previewRequestSize = 0.85f
    defaultSetup.imageLoader = imageLoader
    defaultSetup.internalStorageCompatEnabled = false
    pickerConfig = pickerBuilder
    KeyboardUtils.observeKeyboard(this, true, false, KeyboardStateHandler(this))
  }

  /**
   * On focus the input gets a layered background whose inner and outer shapes receive 1 dp and 2
   * dp strokes in theme colours. Without a theme both colours are 0, which is fully transparent.
   * On losing focus the plain grey background is restored.
   */
  override fun onInputFocusChanged(isFocus: Boolean) {
    if (isFocus) {
      mBinding.input.rootLayout?.setBackgroundResource(R.drawable.conversation_input_field_focused_bg)
      val background = mBinding.input.rootLayout.background
      if (background is LayerDrawable) {
        val context = requireContext()
        // The casts need the focused drawable's layers with these ids to be GradientDrawables, or
        // a ClassCastException is thrown.
        val inner = background.findDrawableByLayerId(R.id.shape_input_inner) as GradientDrawable
        val outer = background.findDrawableByLayerId(R.id.shape_input_outer) as GradientDrawable
        val theme = ConversationSDKProviderDelegate.getThemeData().value as ITheme?
        val innerColor = theme?.getColor(theme.colors.inputInnerStroke) ?: 0
        val outerColor = theme?.getColor(theme.colors.inputOuterStroke) ?: 0
        val innerWidthSize = DisplayUtils.dpToPx(context, 1f)
        val outerWidthSize = DisplayUtils.dpToPx(context, 2f)
        inner.setStroke(innerWidthSize, innerColor)
        outer.setStroke(outerWidthSize, outerColor)
      }
    } else {
      mBinding.input.rootLayout?.setBackgroundResource(R.drawable.shape_r16_grey_input_bg)
    }
  }

  /**
   * Only CustomOverlayImageView reacts, and other view types are ignored.
   */
  override fun onOverlayEnabledChanged(view: View?, isEnabled: Boolean) {
    if (view is CustomOverlayImageView) {
      (view as CustomOverlayImageView).setEnable(isEnabled)
    }
  }

  /**
   * Has no members. Call sites cast the listener to BaseConversationFragment or
   * ConversationEndListener to reach real behaviour.
   */
  interface ChatListCallback

  companion object {

    const val DEFAULT_INDEX = 0
    const val TAG = "ChatListFragment"

    /**
     * Reads "keyCurrentMsgId" from the bundle and asks the bundled service for that message, which
     * comes back as the second element of a pair. It returns null when the id is empty, the binder
     * or service is missing, or no message is found.
     */
    @JvmStatic
    fun extractMessage(f: ChatListFragment, bundle: Bundle?): Message? {
      var msg: Message? = null
      val msgId = bundle?.getString("keyCurrentMsgId")
      if (!TextUtils.isEmpty(msgId)) {
        val binder = bundle?.getBinder("KeyAgentConnectionServiceBinder")
        val mBinder = binder as? AgentConnectionBinder
        val mService = mBinder?.service
        val stringPair = mService?.findMessageById(msgId)
        if (stringPair != null) {
          msg = stringPair.second as Message?
        }
      }
      return msg
    }
  }
}
