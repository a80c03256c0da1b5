/*
 * Runs one chat session as a foreground Android service. onCreate builds a ChatController,
 * notification, push receiver, media uploader and message handler; onStartCommand starts a chat
 * for the menu_id extra, and the controller reports back through chatCallback as the chat is
 * created, updated, fails or finishes. Once the chat reaches a connectable status a
 * TwilioChatClient is opened, and its events, push broadcasts and media uploads all feed
 * addMessages, which stores each message in messageState, updates the rating flags and forwards it
 * to chatListener. That listener can be null at any time, so view calls are null-safe, and
 * onDestroy undoes onCreate and marks the chat Finished.
 */
package co.lorbemex.android.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.annotation.IntRange
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.lorbemex.android.R
import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.CallEventData
import co.lorbemex.android.ParticipantMessage
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.chat.message.base.ChatMessage
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.OngoingCommunication
import co.lorbemex.android.ServiceCleaner
import co.lorbemex.android.CallHelper
import co.lorbemex.android.VideoMessage
import co.lorbemex.android.ConnectionMonitor
import co.lorbemex.android.PhotoMessage
import co.lorbemex.android.ChatEndedMessage
import co.lorbemex.android.ChatEventSender
import co.lorbemex.android.ChatStarterHelper
import co.lorbemex.android.CreateChatAction
import co.lorbemex.android.CreateChatCallback
import co.lorbemex.android.LanguageCallback
import co.lorbemex.android.ResultCallback
import co.lorbemex.android.ChooseLanguage
import co.lorbemex.android.DeviceInfo
import co.lorbemex.android.UjetConfig
import co.lorbemex.android.GetEndUser
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.BaseCallService
import co.lorbemex.android.Analytics
import co.lorbemex.android.Attachment
import co.lorbemex.android.JsonConverter
import co.lorbemex.android.MessageStatus
import co.lorbemex.android.Logger
import co.lorbemex.android.ChatStatus
import co.lorbemex.android.ChatDismissedMessage
import co.lorbemex.android.ChatController
import co.lorbemex.android.PushReceiver
import co.lorbemex.android.NotificationHelper
import co.lorbemex.android.MessageHandler
import co.lorbemex.android.ChatMessagePayload
import co.lorbemex.android.CallAnalytics
import co.lorbemex.android.MediaUploader
import co.lorbemex.android.CallRecordingManager
import co.lorbemex.android.ChatClient
import co.lorbemex.android.TwilioChatClient
import co.lorbemex.android.ChatListener
import co.lorbemex.android.AgentRegistry
import co.lorbemex.android.MessageState
import co.lorbemex.android.AddMessageTask
import co.lorbemex.android.IdGenerator
import co.lorbemex.android.ChatStatusInfo
import co.lorbemex.android.ChatToken
import co.lorbemex.android.TwilioListener
import co.lorbemex.android.ChatEvent
import co.lorbemex.android.SmartActionType
import co.lorbemex.android.ViewStyler
import co.lorbemex.android.EventSource
import co.lorbemex.android.MediaMessage
import co.lorbemex.android.AssignedAgentMessage
import co.lorbemex.android.ChatLinkMessage
import co.lorbemex.android.ChatImageMessage
import co.lorbemex.android.ChatDocumentMessage
import co.lorbemex.android.ChatVideoMessage
import co.lorbemex.android.ChatTemplateMessage

import java.util.Date

class UjetChatService : BaseCallService() {

    /**
     * Set in onCreate; the current chat is read through its chat property, and onStartCommand
     * treats a non-null chat as a chat already in progress.
     */
    @JvmField var chatController: ChatController? = null
    /**
     * Created in handleChatCreated only when the chat first reaches a connectable status and has a
     * channel sid; while it is null, sendChatEvent drops events with a warning and
     * dispatchChatState skips the connection indicator.
     */
    @JvmField var chatClient: ChatClient? = null
    @JvmField var chatListener: ChatListener? = null
    /**
     * Alias for chatListener, read again at each use because the listener can be detached between
     * callbacks (onDestroy sets it to null).
     */
    val chatView: ChatListener? get() = chatListener

    /**
     * Set by the agent-assigned push to that chat's id; handleChatCreated compares it with the
     * incoming chat's id to set isCurrentChat and then resets it to 0, so 0 means nothing is
     * pending.
     */
    var pendingChatId: Int = 0
    /**
     * Latch that addMessages only ever sets to true, once an AssignedAgentMessage has been added;
     * together with hasAttachmentMessage it gates enabling the rating prompt.
     */
    var hasMediaMessage: Boolean = false
    /**
     * Latch that addMessages sets once a link, image, document, video or template message has been
     * added.
     */
    var hasAttachmentMessage: Boolean = false

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy; its
     * listener is pushListener.
     */
    var pushReceiver: PushReceiver? = null
    /**
     * Built in onCreate; while it is null, onMessageReceived cannot parse anything and only logs
     * the raw message.
     */
    var messageHandler: MessageHandler? = null
    @JvmField var notificationHelper: NotificationHelper? = null
    @JvmField var mediaUploadManager: MediaUploader? = null
    var mediaSyncer: CallRecordingManager? = null
    var chatUploader: CallAnalytics? = null

    /**
     * Holds known agents and per-identity participant states; every view method that needs an
     * agent gets it through getAssignedAgent on this object.
     */
    val chatState = AgentRegistry()
    /**
     * Holds the stored messages (their count gates rating), the counters read by createEventData
     * and the agent ids collected from message content.
     */
    @JvmField val messageState = MessageState()
    /**
     * Source of local message ids: each locally created message takes counter.incrementAndGet(),
     * so each call yields a new value.
     */
    @JvmField val idGenerator = IdGenerator()

    /**
     * Last status reported through onChatStatusChanged; it may be null.
     */
    @JvmField var chatStatus: ChatStatusInfo? = null
    /**
     * True when the chat last passed to handleChatCreated has the id held in pendingChatId;
     * dispatchChatState then shows the assigned agent and asks the controller to reconnect.
     */
    var isCurrentChat: Boolean = false

    /**
     * Started in onCreate with a callback that shows the network-lost message on the view; stopped
     * and cleared in onDestroy.
     */
    var timeoutTimer: ConnectionMonitor? = null

    /**
     * Controller callback installed in onCreate and detached in onDestroy; the finish, failure and
     * missing-library paths all call stopSelf and clear the ViewStyler session.
     */
    val chatCallback = object : ChatController.Callback {
        // Order matters: the view is told first, analytics is built while messageState still holds
        // the counts, and only then is stopSelf called.
        override fun onChatFinished(chat: Chat) {
            chatView?.onChatEnded()

            val eventType = UjetEventType.SessionEnded
            // For SessionEnded, createEventData includes the message counts and agent name, and
            // "unknown" becomes the result field.
            val chatEvent = createEventData(eventType, chat, "unknown")
            Analytics.getInstance().trackSessionEnded(chatEvent)

            Logger.info("No chat, stopping the service")
            stopSelf()
            ViewStyler.clearSession()
        }

        override fun onChatCreated(chat: Chat) {
            val eventType = UjetEventType.SessionCreated
            // The non-ended branch of createEventData sends zero counts and no agent name, so the
            // null result is not used.
            val chatEvent = createEventData(eventType, chat, null)
            Analytics.getInstance().trackSessionCreated(chatEvent)

            // Creation and update share one path, so a chat whose status changes is saved again,
            // connected if needed and rendered again.
            handleChatCreated(chat)
        }

        override fun onChatUpdated(chat: Chat) {
            handleChatCreated(chat)
        }

        override fun onConnectFailed() {
            // Only shown when a view is attached; with no view this failure has no visible effect
            // here.
            chatView?.let {
                val message = getString(R.string.ujet_error_chat_connect_fail_android)
                it.showChatConnectError(message)
            }
        }

        override fun onChatLibraryNotFound() {
            ServiceLocator.provideErrorListener(this@UjetChatService).onError(UjetErrorCode.CHAT_LIBRARY_NOT_FOUND.errorCode)
            stopSelf()
            ViewStyler.clearSession()
        }

        override fun onChatFailed(reason: String, errorCode: Int, errorMessage: String?) {
            // With a view attached the error is shown in place; otherwise the chat activity is
            // launched with error_code and error_message extras, but only if the service is still
            // reported as running.
            val view = chatView
            if (view != null) {
                view.showError(errorCode, errorMessage)
            } else {
                if (!ViewStyler.isServiceRunning(this@UjetChatService, UjetChatService::class.java)) {
                    Logger.warn("Try to start chat activity without chat service")
                } else {
                    val activityIntent = Intent(this@UjetChatService, UjetChatActivity::class.java)
                    activityIntent.putExtra("error_code", errorCode)
                    activityIntent.putExtra("error_message", errorMessage)
                    // NEW_TASK is required because the activity is started from a Service context,
                    // not an Activity; REORDER_TO_FRONT brings an existing instance of the
                    // activity forward instead of stacking a new one.
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    startActivity(activityIntent)
                }
            }

            Logger.warn("Chat failed with reason: [%s]", reason)

            // Runs in every branch, so the service stops whether or not the error could be shown.
            stopSelf()
            ViewStyler.clearSession()
        }

        override fun onChatStatusChanged(status: ChatStatusInfo?) {
            // The status is cached even when there is no chat or view; the view is notified only
            // when both exist.
            chatStatus = status
            chatController?.chat?.let {
                chatView?.onChatStatusChanged(status, it)
            }
        }
    }

    /**
     * Attached to the TwilioChatClient in handleChatCreated; it keeps the latest token so events
     * from this device's own identity can be told apart from the other side's.
     */
    val twilioListener = object : TwilioListener {
        var chatToken: ChatToken? = null

        override fun onTokenReceived(chatToken: ChatToken) {
            this.chatToken = chatToken
            // The handler is given the same identity as the listener.
            messageHandler?.identity = chatToken.identity
        }

        override fun onConnectError(error: String?) {
            chatView?.let {
                val message = getString(R.string.ujet_error_chat_connect_fail_android)
                it.showConnectError(message)
            }
        }

        // Deserializes the body into a ChatMessagePayload and picks a parser by its type: "image"
        // and "photo" share the photo parser, "markdown" shares the text parser, and both template
        // types share the template parser. An unknown type, a failed deserialization or a missing
        // handler all leave list null, and the raw message is only logged.
        override fun onMessageReceived(sid: String, message: String, senderIdentity: String, timestamp: Date, index: Long) {
            val handler = messageHandler
            var list: List<ChatMessage?>? = null
            if (handler != null) {
                val payload = handler.serializer.deserialize(message, ChatMessagePayload::class.java)
                if (payload != null) {
                    list = when (payload.type) {
                        "markdown_template" -> handler.parseTemplateMessage(sid, timestamp, payload, index)
                        "noti" -> handler.parseNotificationMessage(sid, timestamp, senderIdentity, payload, index)
                        "text" -> handler.parseTextMessage(sid, timestamp, senderIdentity, payload, index)
                        "image" -> handler.parsePhotoMessage(sid, timestamp, senderIdentity, payload, index)
                        "photo" -> handler.parsePhotoMessage(sid, timestamp, senderIdentity, payload, index)
                        "video" -> handler.parseVideoMessage(sid, timestamp, senderIdentity, payload, index)
                        "markdown" -> handler.parseTextMessage(sid, timestamp, senderIdentity, payload, index)
                        "inline_button" -> handler.parseInlineButtonMessage(sid, timestamp, payload, index)
                        "document" -> handler.parseDocumentMessage(sid, timestamp, senderIdentity, payload, index)
                        "text_template" -> handler.parseTemplateMessage(sid, timestamp, payload, index)
                        else -> null
                    }
                }
            }
            if (list == null) {
                Logger.info("Can't parse chat message: %s", message)
                return
            }

            for (chatMessage in list.filterNotNull()) {
                // A dismissal notice updates the chat status at once so the view reflects it
                // before the refresh completes, then triggers a full refresh of the chat.
                if (chatMessage is ChatDismissedMessage) {
                    val chat = chatController?.chat
                    val view = chatView
                    if (chat != null && view != null) {
                        chat.status = chatMessage.status
                        view.updateChat(chat, chatState.getAssignedAgent(chat))
                    }

                    Logger.debug("ChatDismissed message received. Refreshing full chat status")
                    chatController?.refreshChat()
                }

                // Until onTokenReceived has run, chatToken is null and every parsed message is
                // dropped, not queued.
                val identity = chatToken?.identity
                if (identity != null) {
                    // Ignore messages sent by myself
                    if (isIgnoredMessage(identity, chatMessage)) {
                        Logger.verbose("Ignoring chat message: %s", message)
                        continue
                    }

                    // Only messages from other identities that are not dismissal notices get here,
                    // each added on its own.
                    addMessages(chatMessage)
                }
            }
        }

        // A message already marked Failed keeps that status even when the send callback arrives;
        // any other status becomes Sent. It goes back through addMessages so the view receives the
        // new status.
        override fun onMessageSent(chatMessage: ChatMessage, chatMessageId: String) {
            if (chatMessage.status != MessageStatus.Failed) {
                chatMessage.setStatus(MessageStatus.Sent)
            }
            addMessages(chatMessage)
        }

        override fun onMessageFailed(chatMessage: ChatMessage) {
            // Marks the message Failed and sends it through addMessages again so the view gets the
            // failed status.
            chatMessage.setStatus(MessageStatus.Failed)
            addMessages(chatMessage)
        }

        override fun onSynchronized() {
            // After synchronizing, the chat state is rendered again so the view picks up the
            // connection state; with no chat nothing happens.
            val chat = chatController?.chat ?: return
            dispatchChatState(chat)
        }

        override fun onConnectionLost() {
            chatView?.showReconnecting()
        }

        override fun onDisconnected() {
            val chat = chatController?.chat ?: return
            chatView?.showDisconnected(chat)
        }

        override fun onConversationAccessChanged(conversationHasNoAccess: Boolean) {
            chatView?.onConversationAccessChanged(conversationHasNoAccess)
        }

        override fun onTypingStarted(identity: String) {
            // Typing events from the own identity, or arriving before any token, are ignored.
            val token = chatToken
            if (token != null && token.identity != identity) {
                chatView?.onTypingStarted()
            }
        }

        override fun onTypingEnded(identity: String) {
            val token = chatToken
            if (token != null && token.identity != identity) {
                chatView?.onTypingEnded()
            }
        }

        override fun onParticipantLeft(identity: String) {
            // Refreshes the chat and records the identity with TWILIO_DISCONNECTED_BY_REMOTE (2).
            chatController?.refreshChat()
            chatState.participantStates.put(identity, TWILIO_DISCONNECTED_BY_REMOTE)
        }

        override fun onParticipantJoined(identity: String) {
            // Refreshes the chat and records the joined identity with state 1.
            chatController?.refreshChat()
            chatState.participantStates.put(identity, 1)
        }
    }

    val mediaUploadListener = object : MediaUploader.MediaUploadListener {
        // Videos become VideoMessage and photos or screenshots PhotoMessage, each with a fresh
        // local id; other attachment types are skipped. All are added in one addMessages call so
        // the view receives them together.
        override fun onMediaFilesSelected(mediaFiles: Array<Attachment>) {
            val photos = mutableListOf<ChatMessage>()
            for (attachment in mediaFiles) {
                val messageType = attachment.type
                if (messageType == Attachment.Type.Video) {
                    val chatMessage = VideoMessage(
                        idGenerator.counter.incrementAndGet(),
                        Date(),
                        attachment
                    )
                    photos.add(chatMessage)
                } else if (messageType == Attachment.Type.Photo ||
                    messageType == Attachment.Type.Screenshot
                ) {
                    photos.add(
                        PhotoMessage(
                            idGenerator.counter.incrementAndGet(),
                            Date(),
                            attachment
                        )
                    )
                }
            }

            addMessages(*photos.toTypedArray())
        }

        override fun onMediaUploaded(
            successMediaFiles: Array<Attachment>,
            failedMediaFiles: Array<Attachment>
        ) {
            // A localId that is null or 0 cannot be matched and is skipped; each matched message
            // is sent to the chat as an event once its upload succeeded.
            for (media in successMediaFiles) {
                val localId = media.localId ?: 0
                if (localId != 0) {
                    val message = messageState.findByLocalId(localId)
                    if (message != null) {
                        sendChatEvent(message)
                    }
                }
            }

            // Failed uploads are collected, marked Failed and added again together so the view can
            // show the error state.
            val list = mutableListOf<MediaMessage>()

            for (attachment in failedMediaFiles) {
                val localId = attachment.localId ?: 0
                if (localId != 0) {
                    val message = messageState.findByLocalId(localId)
                    if (message != null) {
                        message.setStatus(MessageStatus.Failed)
                        list.add(message)
                    }
                }
            }

            // Notify the error
            addMessages(*list.toTypedArray())
        }
    }

    override fun endCommunication() {
        // The rating setting is left unchanged here; endCommunicationWithoutRating disables it
        // before running the same cleanup.
        cleanUp()
    }

    /**
     * Asks the controller's chatApi to set the current chat's status to Finished, with a
     * ChatEventSender for the reply, then stops the chat starter and releases CallHelper. It does
     * not call stopSelf itself.
     */
    fun cleanUp() {
        val controller = chatController
        if (controller != null) {
            controller.chat?.let {
                controller.chatApi.updateStatus(
                    it.id,
                    ChatStatus.Finished,
                    ChatEventSender(controller, it.id)
                )
            }
        }
        controller?.chatStarter?.stop()
        CallHelper.release()
    }

    /**
     * Builds the service in a fixed order: controller and callback, foreground notification, push
     * receiver, media upload and sync, message handler and end-user fetch, the chat activity
     * launcher, then the connection monitor.
     */
    override fun onCreate() {
        super.onCreate()

        val apiManager = ServiceLocator.provideApiManager(this)
        val ujetContext = ServiceLocator.provideUjetContext(this)
        val starterApiManager = ServiceLocator.provideApiManager(this)
        val chooseLanguage = ServiceLocator.provideChooseLanguage(this)
        val useCaseHandler = ServiceLocator.provideUseCaseHandler()
        val chatLocalRepository = LocalRepository.getInstance(this, UjetConfig.instance)
        val starter = ChatStarterHelper(
            this,
            ujetContext,
            starterApiManager,
            chooseLanguage,
            useCaseHandler,
            chatLocalRepository
        )
        val controller = ChatController(apiManager, starter)
        chatController = controller

        // The callback and running flag are set before initialize(), so any callback fired while
        // initializing already reaches chatCallback.
        controller.callback = chatCallback
        controller.isRunning = true

        // Initialize
        controller.initialize()

        notificationHelper = NotificationHelper(this)
        // Notification 100001 is cancelled at start; onDestroy cancels the same id.
        notificationHelper?.cancel(100001)
        val helper = notificationHelper
        // startForeground is skipped when the helper already reports foreground; since start()
        // uses startForegroundService, Android expects this service to call startForeground soon
        // after starting, and this is the only call here.
        if (helper != null && !helper.isForeground) {
            val title = ViewStyler.getAppName(helper.context)
            val content = helper.context.getString(R.string.ujet_chat_notification_sticky_ongoing_chat)
            // The notification is ongoing, public on the lock screen and at maximum priority, and
            // its content intent uses request code 100002.
            val builder = helper.createNotificationCompatBuilder("ujet_chat_channel")
                .setContentTitle(title).setContentText(content)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ujet_ic_chat_white_img)
                .setOngoing(true)
                .setContentIntent(helper.createContentIntent(100002))
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            val notification: Notification = builder.build()

            // start foreground
            helper.service.startForeground(100002, notification)
            // Recorded so onDestroy knows to call stopForeground.
            helper.isForeground = true
        }

        val receiver = PushReceiver()
        pushReceiver = receiver
        receiver.listener = pushListener

        // Push broadcasts for this action are delivered within the app through
        // LocalBroadcastManager and routed to pushListener.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            receiver.broadcastReceiver,
            IntentFilter("co.lorbemex.broadcast.chat.push")
        )

        // Initialize media upload manager
        val uploadApiManager = ServiceLocator.provideApiManager(this)
        val uploadRepository = ServiceLocator.provideUploadRepository(this)
        mediaUploadManager = MediaUploader(uploadApiManager, uploadRepository)
        // The listener is attached right away so selection and upload callbacks reach
        // mediaUploadListener.
        mediaUploadManager?.listener = mediaUploadListener

        val syncApiManager = ServiceLocator.provideApiManager(this)
        val uploader = mediaUploadManager ?: return
        val syncRepository = LocalRepository.getInstance(this, UjetConfig.instance)
        // Shares the media uploader; it is started here and updated by handleChatCreated when the
        // chat status ordinal is 1 or 6.
        mediaSyncer =
            CallRecordingManager(
                this,
                syncApiManager,
                uploader,
                null,
                syncRepository
            )
        mediaSyncer?.start()

        val analyticsApiManager = ServiceLocator.provideApiManager(this)
        chatUploader = CallAnalytics(analyticsApiManager)
        val serializer = JsonConverter.getInstance()
        val handlerUploadRepository = ServiceLocator.provideUploadRepository(this)
        val handlerUjetContext = ServiceLocator.provideUjetContext(this)
        // The message handler needs the controller, so it and the end-user fetch are set up only
        // when a controller exists.
        chatController?.let {
            messageHandler =
                MessageHandler(this, serializer, handlerUploadRepository, handlerUjetContext, this.chatState, it, idGenerator)

            ServiceLocator.provideUseCaseHandler()
                .execute(ServiceLocator.provideGetEndUser(this), GetEndUser.RequestValues(), GetEndUser.Callback(this))
        }

        UjetChatActivity.launcher.start(this)
        // The monitor's callback only touches the view if one is attached when the connection is
        // lost.
        timeoutTimer = ConnectionMonitor {
            chatView?.showNetworkLost(getString(R.string.ujet_call_network_connection_lost))
        }
        timeoutTimer?.start(this)

        Logger.notice("UjetChatService created")
    }

    /**
     * Disconnects the client, stops the monitor and syncing, detaches listeners, removes the
     * notification and foreground state, marks the chat Finished, then clears the stored chat and
     * shared caches before calling super.
     */
    override fun onDestroy() {
        Logger.debug("Chat service destroy")

        chatClient?.disconnect()
        timeoutTimer?.stop()
        timeoutTimer = null
        mediaSyncer?.stop()
        mediaUploadManager?.listener = null
        pushReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it.broadcastReceiver)
            it.listener = null
        }
        notificationHelper?.let {
            it.cancel(100001)
            val helper = it
            if (helper.isForeground) {
                // we want to take off the chat notification while services stop
                helper.service.stopForeground(true)
                helper.isForeground = false
            }
        }
        notificationHelper = null

        chatController?.isRunning = false
        // With the callback detached, controller events arriving after destruction no longer reach
        // chatCallback.
        chatController?.callback = null
        chatController?.let { controller ->
            controller.isStopped = true
            controller.isRunning = false
            controller.chat?.let {
                // The Finished update is sent on each destroy while a chat exists, in addition to
                // any already sent by cleanUp.
                controller.chatApi.updateStatus(it.id, ChatStatus.Finished, ChatEventSender(controller, it.id))
            }
        }

        chatListener = null

        // Clears the chat that handleChatCreated stored.
        localRepository.setChat(null)

        ViewStyler.cachedState = null
        ServiceCleaner.clear()

        super.onDestroy()
    }

    /**
     * Starts a chat for a positive menu_id extra. Nothing happens if a chat already exists or one
     * is being created for the same menu id; otherwise creatingMenuId is recorded, the Twilio
     * Conversations classes are checked, and the chat is created, choosing a language first when
     * none is set. Example: two starts with menu 5 in a row create one chat, and the second only
     * logs that it is already creating.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // A missing extra reads as 0, which falls into the warning branch.
        val menuId = intent.getIntExtra("menu_id", 0)
        if (menuId > 0) {
            val controller = chatController
            if (controller != null) {
                val chat = controller.chat
                if (chat != null) {
                    Logger.warn("Already chat %d is in progress", chat.id)
                } else if (menuId <= 0) {
                    controller.callback?.onChatFailed("No menu id to create a chat", 0, null)
                } else {
                    val creatingMenuId = controller.creatingMenuId
                    if (creatingMenuId == menuId) {
                        Logger.notice("Already creating a chat with menu %d", creatingMenuId)
                    } else {
                        controller.creatingMenuId = menuId
                        val chatStarter = controller.chatStarter
                        val callback: ChatStarterHelper.Callback = CreateChatCallback(controller, menuId)
                        // run lets return@run leave only this block when the library is missing,
                        // so the "Creating chat" log below still runs.
                        run {
                            // The chat needs the Twilio Conversations SDK at runtime
                            try {
                                Class.forName("com.twilio.conversations.ConversationsClient")
                            } catch (e: ClassNotFoundException) {
                                Logger.warn("Twilio chat client doesn't exist")
                                callback.onLibraryNotFound()
                                return@run
                            }
                            // Whether the device is capable is passed to the create action with
                            // the menu id and callback.
                            val isCapable = DeviceInfo(chatStarter.context).isCapable()
                            val createChat: ResultCallback<String, Void> =
                                CreateChatAction(chatStarter, menuId, isCapable, callback)
                            val language = chatStarter.language
                            // If a language is stored, the create action is applied with it
                            // directly; when none is stored or the action returns null, a language
                            // is chosen through the use case and LanguageCallback passes it to the
                            // same action.
                            if (language == null || createChat.apply(language) == null) {
                                chatStarter.useCaseHandler.execute(
                                    chatStarter.chooseLanguage,
                                    ChooseLanguage.RequestValues(),
                                    LanguageCallback(chatStarter, createChat)
                                )
                            }
                        }
                        Logger.info("Creating chat with menu %d", menuId)
                    }
                }
            }
        } else {
            Logger.warn("Menu id doesn't exists")
        }
        super.onStartCommand(intent, flags, startId)
        // START_NOT_STICKY keeps Android from recreating the service with a null intent after the
        // process is killed, which matters because intent is declared non-null.
        return Service.START_NOT_STICKY
    }

    override fun endCommunicationWithoutRating() {
        // Turns rating off before the same cleanup used by endCommunication.
        val rateRepository = localRepository.getRateRepository()
        rateRepository.setRateEnabled(false)

        cleanUp()
    }

    fun sendChatEvent(event: ChatEvent) {
        // Events sent before handleChatCreated creates the client are dropped with a warning, not
        // queued.
        val client = chatClient
        if (client == null) {
            Logger.warn("Chat client hasn't been initialized")
            return
        }

        client.send(event)
    }

    /**
     * Saves the chat, registers its agent, opens the Twilio client once for connectable statuses,
     * sets isCurrentChat, adds an ended notice for ended statuses and finally renders the state.
     * Ordinals 0, 1 and 6 connect (1 and 6 also update mediaSyncer), 3 to 5 count as ended, and 2,
     * 7 and any others do neither.
     */
    private fun handleChatCreated(chat: Chat) {
        localRepository.setChat(chat)
        val rateRepository = localRepository.getRateRepository()
        // The stored rating target switches from any call entry to this chat, serialized with the
        // repository's serializer.
        rateRepository.preferences.edit().remove("co.lorbemex.android.rate.call")
            .putString("co.lorbemex.android.rate.chat", rateRepository.serializer.serialize(chat, Chat::class.java)).apply()
        // Each create or update passes the chat's current agent, if any, to the registry.
        chat.agent?.let {
            chatState.addAgent(it)
        }

        var shouldConnect = false
        var isEnded = false
        // Ordinals of ChatStatus
        when (chat.chatStatus.ordinal) {
            0 -> shouldConnect = true
            1, 6 -> {
                mediaSyncer?.update(chat)
                shouldConnect = true
            }
            3, 4, 5 -> isEnded = true
            else -> {}
        }

        // The client is built once per service; later updates skip this block even when the
        // channel sid differs.
        if (shouldConnect && chatClient == null) {
            val id = chat.id
            val channelSid = chat.channelSid
            // Without a channel sid the chat cannot connect yet, so the state is rendered and
            // everything below is skipped, including the isCurrentChat check and ended handling; a
            // later call with a sid tries again.
            if (channelSid == null) {
                dispatchChatState(chat)
                return
            }
            val apiManager = ServiceLocator.provideApiManager(this)
            val deviceId = localRepository.device.deviceId
            val twilioClient = TwilioChatClient(this, apiManager, id, deviceId, channelSid)
            chatClient = twilioClient
            twilioClient.setListener(twilioListener)
            // The listener is set before connect() so events from the connection reach
            // twilioListener.
            chatClient?.connect()
            Logger.debug("Created Twilio client")
        }

        val client = chatClient
        // The chat is tracked only while the client reports itself connected.
        if (client != null && client.isConnected()) {
            chatUploader?.track(chat)
        }

        // Example: after an agent-assigned push for chat 42, pendingChatId is 42; when chat 42
        // arrives here isCurrentChat becomes true and pendingChatId is reset to 0. Any other chat
        // sets isCurrentChat false and leaves pendingChatId as it is.
        isCurrentChat = pendingChatId == chat.id
        if (isCurrentChat) {
            pendingChatId = 0
        }

        // An ended status adds a ChatEndedMessage on each call and zeroes the stored wait time and
        // expected connect time.
        if (isEnded) {
            val endedByAgent = chat.isEndedByAgent
            val endedMessage = ChatEndedMessage(
                idGenerator.counter.incrementAndGet(),
                Date(),
                endedByAgent,
                getString(R.string.ujet_chat_notification_ended)
            )
            addMessages(endedMessage)
            localRepository.getChatRepository().saveInt("chat_wait_time", 0)
            localRepository.getChatRepository().saveLong("expected_connect_time", 0L)
        }

        dispatchChatState(chat)
    }

    /**
     * Renders the status by ordinal, then the connection state, then for the current chat the
     * assigned agent and a reconnect. Without a view nothing happens, including the reconnect.
     */
    fun dispatchChatState(chat: Chat) {
        if (chatView == null) return
        // Ordinals of ChatStatus
        when (chat.chatStatus.ordinal) {
            0 -> chatView?.showQueued(chat)
            1 -> {
                chatView?.showAssigned(
                    chat,
                    chatState.getAssignedAgent(chat)
                )
            }
            2, 7 -> {
                chatView?.updateChat(
                    chat,
                    chatState.getAssignedAgent(chat)
                )
            }
            3, 4, 5 -> {
                chatView?.showEnded(
                    chat,
                    chatState.getAssignedAgent(chat)
                )
            }
            6 -> {
                chatView?.showVirtualAgentAssigned(chat, chat.virtualAgent)
            }
            else -> {}
        }

        chatClient?.let {
            // Shown as disconnected only when the client is neither connected nor synchronized;
            // either flag alone counts as connected. Without a client neither is shown.
            if (!it.isConnected() && !it.isSynchronized()) {
                chatView?.showDisconnected(chat)
            } else {
                chatView?.showConnected(chat)
            }
        }

        if (isCurrentChat) {
            chatState.getAssignedAgent(chat)?.let {
                chatView?.showAssignedAgent(chat, it)
            }
            // The reconnect is requested on every dispatch while isCurrentChat stays true, such as
            // each onSynchronized.
            chatController?.reconnect(chat.id, chat.language)
        }
    }

    // Messages that carry the own identity, and dismissed notices, are not shown
    private fun isIgnoredMessage(identity: String, message: ChatMessage): Boolean {
        // && binds tighter than ||, so a ChatDismissedMessage is ignored whoever sent it.
        return message is ParticipantMessage && identity == message.senderIdentity || message is ChatDismissedMessage
    }

    /**
     * Stores each message through a main-thread task, updates the latches and agent ids, may
     * enable rating, and then hands the whole batch to the view in one call on the calling thread.
     */
    fun addMessages(vararg chatMessages: ChatMessage) {
        for (chatMessage in chatMessages) {
            // Storing goes through ViewStyler.runOnMainThread, so the size check below counts only
            // messages the task has already stored.
            ViewStyler.runOnMainThread(AddMessageTask(messageState, chatMessage))

            if (!hasMediaMessage && chatMessage is AssignedAgentMessage) {
                hasMediaMessage = true
            }
            if (!hasAttachmentMessage && (chatMessage is ChatLinkMessage ||
                        chatMessage is ChatImageMessage || chatMessage is ChatDocumentMessage ||
                        chatMessage is ChatVideoMessage || chatMessage is ChatTemplateMessage)) {
                hasAttachmentMessage = true
            }

            // Each message with content adds its content id to agentIds; hasMultipleAgents turns
            // true once agentIds holds more than one entry.
            chatMessage.content?.let {
                messageState.agentIds.add(it.id)
                messageState.hasMultipleAgents = messageState.agentIds.size > 1
            }
        }

        // Rating is enabled only when both latches are set, the status is Assigned, Finished or
        // VaAssigned, and at least MESSAGE_COUNT_FOR_RATING (3) messages are stored; with 2 stored
        // messages nothing changes. It is never disabled here.
        if (hasMediaMessage && hasAttachmentMessage) {
            chatController?.chat?.chatStatus?.takeIf {
                it == ChatStatus.Assigned || it == ChatStatus.Finished || it == ChatStatus.VaAssigned
            }?.let {
                if (MESSAGE_COUNT_FOR_RATING <= messageState.messages.size) {
                    localRepository.getRateRepository().setRateEnabled(true)
                }
            }
        }

        // Display new message
        chatView?.addMessages(*chatMessages)
    }

    /**
     * Builds analytics data for the chat. Both branches use the same EventSource; only
     * SessionEnded carries the message counts, agent name and result, while any other type sends
     * zeros and nulls and ignores result.
     */
    fun createEventData(
        type: UjetEventType,
        chat: Chat,
        result: String?
    ): CallEventData {
        return if (type == UjetEventType.SessionEnded) {
            val source = EventSource(
                chat.id.toString(),
                chat.category,
                chat.subject,
                ujetContext.companyKey
            )
            CallEventData(
                source,
                "chat",
                chat.id.toString(),
                chat.endUser.identifier,
                messageState.endUserMessageCount,
                messageState.agentMessageCount,
                chat.agent?.name, result, null
            )
        } else {
            val source = EventSource(
                chat.id.toString(),
                chat.category,
                chat.subject,
                ujetContext.companyKey
            )
            CallEventData(
                source,
                "chat",
                chat.id.toString(),
                chat.endUser.identifier,
                0,
                0,
                null,
                null,
                null
            )
        }
    }

    companion object {
        /**
         * Minimum number of stored messages before rating can be enabled.
         */
        private const val MESSAGE_COUNT_FOR_RATING = 3
        /**
         * Participant state recorded when a participant leaves.
         */
        private const val TWILIO_DISCONNECTED_BY_REMOTE = 2

        /**
         * Passes menu_id to onStartCommand, which ignores values of 0 or less; starting as a
         * foreground service is why onCreate calls startForeground.
         */
        fun start(context: Context, @IntRange(from = 1L) menuId: Int) {
            val intent = Intent(context, UjetChatService::class.java)
            intent.putExtra("menu_id", menuId)
            ContextCompat.startForegroundService(context, intent)
        }
    }

    /**
     * Handles chat pushes from PushReceiver; each handler first drops pushes for another chat id,
     * and most refresh the chat and show the push text only when the chat screen is unlikely to be
     * in view.
     */
    val pushListener = object : PushReceiver.Listener {
        override fun onChatUpdated(chatId: Int, pushMessage: String?) {
            if (isOtherChat(chatId)) return

            chatController?.refreshChat()
            // This push and onNewMessage notify only when the app is in the background, while the
            // status, end, smart-action and agent-message pushes also notify when the chat
            // activity is not visible.
            if (pushMessage != null && isAppInBackground()) {
                notificationHelper?.showPushNotification(pushMessage)
            }
        }

        override fun onChannelUpdated(chatId: Int, channelSid: String) {
            if (isOtherChat(chatId)) return

            chatController?.refreshChat()
        }

        override fun onChatStatusChanged(chatId: Int, pushMessage: String?) {
            if (isOtherChat(chatId)) return
            chatController?.refreshChat()

            if (pushMessage == null) return
            if (isAppInBackground() || isChatActivityNotVisible()) {
                notificationHelper?.showPushNotification(pushMessage)
            }
        }

        override fun onNewMessage(chatId: Int, pushMessage: String) {
            if (isOtherChat(chatId)) return

            chatController?.refreshChat()
            if (isAppInBackground()) {
                notificationHelper?.showPushNotification(pushMessage)
            }
        }

        override fun onChatEnded(chatId: Int, pushMessage: String?) {
            if (isOtherChat(chatId)) return

            chatController?.refreshChat()
            if (pushMessage != null && (isAppInBackground() || isChatActivityNotVisible())) {
                notificationHelper?.showPushNotification(pushMessage)
            }
        }

        // Only one smart action runs at a time: a new one is skipped while any is stored as
        // ongoing; otherwise it is stored first, offered to the view, and shown as a notification
        // only if the view does not handle it.
        override fun onSmartAction(chatId: Int, smartActionType: SmartActionType, pushMessage: String?) {
            if (isOtherChat(chatId)) return

            Logger.info("Received the smart action %s", smartActionType)
            localRepository.getOngoingSmartAction()?.let {
                Logger.info("Skip %s because %s is in progress", smartActionType, it)
                return
            }

            localRepository.setOngoingSmartAction(smartActionType, true)

            val view = chatView
            if (view != null && view.handleSmartAction(smartActionType)) {
                return
            }

            if ((isAppInBackground() || isChatActivityNotVisible()) && pushMessage != null) {
                notificationHelper?.showPushNotification(pushMessage)
            }
        }

        // Agent messages do not refresh the chat; they only notify.
        override fun onAgentMessage(chatId: Int, pushMessage: String?) {
            if (isOtherChat(chatId)) return

            if (pushMessage != null && (isAppInBackground() || isChatActivityNotVisible())) {
                notificationHelper?.showPushNotification(pushMessage)
            }
        }

        override fun onAgentAssigned(chatId: Int, agentId: Int) {
            if (isOtherChat(chatId)) return

            // pendingChatId is set before the refresh so that when the refreshed chat reaches
            // handleChatCreated it is marked current. A non-zero agentId is registered as
            // "user-<id>", so 7 becomes "user-7".
            pendingChatId = chatId
            chatController?.refreshChat()

            if (agentId != 0) {
                chatState.assignAgent("user-$agentId")
            }
        }

        // A null current chat counts as another chat, so pushes are ignored until a chat is
        // loaded.
        fun isOtherChat(chatId: Int): Boolean {
            val current = chatController?.chat?.id
            return current != chatId
        }

        fun isAppInBackground(): Boolean {
            return !ViewStyler.isAppInForeground(this@UjetChatService)
        }

        fun isChatActivityNotVisible(): Boolean {
            return !ViewStyler.isActivityVisible(this@UjetChatService, UjetChatActivity::class.java)
        }
    }
}
