/*
 * Runs one agent chat session as an Android service that is both started and bound. On start it
 * asks the delegate for an access token and observes the token and conversation id LiveData; once
 * both are non-empty it initialises ConversationManager with itself as every listener. Manager
 * callbacks for history, new messages, typing, send progress, errors and deletion change the
 * in-memory messages list. Each change goes out as a local broadcast carrying the resulting state
 * name and a bundle with the binder, through which the UI reads the list. History arrives through
 * MessageHandler on the main looper, and onDestroy clears all shared state, the session timer and
 * the overlay.
 */
package com.aldania.conversationsdk.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.Nullable
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.conversation.model.ChatMessage
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.base.PageFragments
import com.aldania.conversationsdk.basicbuilt.ConversationLog
import com.aldania.conversationsdk.iface.IGenericCallback
import com.aldania.conversationsdk.model.ConversationResponse
import com.aldania.conversationsdk.theme.iface.ITheme
import com.twilio.conversations.Message
import com.twilio.util.ErrorInfo
import common.Event
import app.conversation2.ConversationObserver
import conversation.service.AgentConnectionBinder
import conversation.service.ConversationState
import app.conversation.ChatEventListener
import app.conversation.ConnectionStateListener
import app.conversation.ConversationManager
import app.conversation.ConversationConfig as ConversationParamsProvider
import app.conversation.MediaErrorType
import app.conversation.MediaSendListener
import app.conversation.TextSendListener
import theme.bindings.BaseFloatingBgThemeBinding as ConversationMinimizeFloatingViewBinding
import java.util.Locale
import overlay.OverlayManager
import overlay.ViewAdapter
import report.EventReporter
import app.conversation.model.UserFactory as SenderFactory
import session.SessionTimer
import app.conversation.types.MessageStatus
import app.conversation.types.MessageType

internal class AgentConnectionService : Service(), LifecycleOwner,
    ChatEventListener,
    ConnectionStateListener,
    TextSendListener,
    MediaSendListener {
    private val logTag = "TwilioConversation"
    /**
     * Guards onStartCommand so repeated startService calls request the access token only once per
     * service instance; onDestroy resets it.
     */
    private var isRunning = false
    /**
     * The list the UI shows. MessageHandler appends history entries to this same instance, and
     * getAllMessages hands it out directly, so binder clients see every later change.
     */
    private val messages = ArrayList<ChatMessage>()
    /**
     * Set by onTokenExpired so that deletion or state-exception callbacks caused by ending the
     * session return early instead of broadcasting a second terminal state; onDestroy clears it.
     */
    private var tokenExpired = false
    /**
     * Built with the same list object as messages, so history appends land in the list the service
     * reads.
     */
    private val handler = MessageHandler(this, messages)
    /**
     * Makes the service a LifecycleOwner for the observers in observeLiveData. LiveData delivers
     * only while the state is at least STARTED, so token and id updates arrive only after
     * onStartCommand or onBind has moved it there.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Inflated once in onCreate; its root is the view the overlay adapter returns.
     */
    private var floatingViewBinding: ConversationMinimizeFloatingViewBinding? = null

    // slot 0: client error, slot 1: retrieving error, slot 2: media error
    private val errorSlots = arrayOf<Any?>(null, null, null)

    /**
     * Each posted Message carries one ChatMessage in obj and the total history count in arg1.
     * Completion is detected by size equality: with 3 history messages, arg1 is 3 and the
     * broadcast fires on the third append. Entries land in posting order, so a media message whose
     * URL callback returns late sits after the text messages posted before it.
     */
    class MessageHandler(
        private val service: AgentConnectionService,
        private val messageList: ArrayList<ChatMessage>
    ) : Handler(Looper.getMainLooper()) {
        // onDestroy calls this so queued history posts cannot add entries after the list has been
        // cleared.
        fun clearPending() {
            removeCallbacksAndMessages(null)
        }

        override fun handleMessage(msg: android.os.Message) {
            // Appending before the check makes the size include this entry.
            messageList.add(msg.obj as ChatMessage)
            // all history messages have arrived
            if (messageList.size == msg.arg1) {
                service.sendStateBroadcast(ConversationState.STATE_RECEIVED_MSG_HISTORIES)
            }
        }
    }

    /**
     * Returned from onBind and also placed in every broadcast bundle, so receivers can reach the
     * service without binding.
     */
    private val binder: IBinder = AgentConnectionBinder(this)
    /**
     * Built once and reused by the single-state broadcast and by the landing page launch in the
     * overlay adapter.
     */
    private val binderBundle = bundleOf(KEY_AGENT_CONNECTION_SERVICE_BINDER to binder)

    /**
     * Case-insensitive prefix test: "IMAGE/PNG" gives true, while "application/pdf" or null give
     * false.
     */
    private fun isImageType(contentType: String?): Boolean {
        if (contentType != null) {
            if (contentType.lowercase(Locale.ROOT).startsWith("image")) {
                return true
            }
        }
        return false
    }

    /**
     * Scans from the front, removes only the first entry with that id and returns true; it returns
     * false when no entry matches.
     */
    private fun removeMessageById(id: String?): Boolean {
        ConversationLog.d("start to delete id=$id")
        val iterator = messages.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id.equals(id)) {
                ConversationLog.d("delete success,found id=$id")
                iterator.remove()
                return true
            }
        }
        return false
    }

    /**
     * Scans from the end, so the most recent entry with the id wins. It returns the index with the
     * message so updateMessage can replace the entry in place.
     */
    fun findMessageById(id: String?): Pair<Int, ChatMessage>? {
        for (i in messages.size - 1 downTo 0) {
            val message = messages[i]
            if (message.id.equals(id)) {
                return Pair(i, message)
            }
        }
        return null
    }

    /**
     * The failure event is reported only when both the chat event names and the reporter are
     * available. The init-timeout state is broadcast in every case, even when reporting was
     * skipped.
     */
    private fun reportInitTimeout(errCode: String) {
        ConversationSDKProviderDelegate.getChatEvents()?.let { chatRptEvents ->
            ConversationSDKProviderDelegate.getInstance().eventData.value?.let { reporter ->
                val map = HashMap<String, String>()
                map[chatRptEvents.chatResult] = chatRptEvents.chatAPIFailed
                map[chatRptEvents.chatErrorCode] = errCode
                reporter.reportEvent(chatRptEvents.chatStartSession, map)
                ConversationLog.d(
                    "conversationReportTag",
                    chatRptEvents.chatStartSession
                )
                ConversationLog.d("conversationReportTag", EventReporter.formatMap(map))
            }
        }

        sendStateBroadcast(ConversationState.STATE_CONVERSATION_INIT_TIMEOUT)
    }

    /**
     * Also runs when the inactivity timer from startTokenExpiryTimer fires. The flag is set first
     * so that deletion callbacks triggered by ending the conversation are ignored. The
     * expired-session event is reported inside the end callback, but the broadcast below is sent
     * at once without waiting for it.
     */
    override fun onTokenExpired() {
        tokenExpired = true
        val taskSid = ConversationManager.getInstance().taskSid
        endConversation(taskSid, IGenericCallback<ConversationResponse> { response ->
            val isSuccessful: Boolean = response.responseIsSuccessful
            val errorCode = response.errorCode
            ConversationSDKProviderDelegate.getChatEvents()?.let { chatRptEvents ->
                ConversationSDKProviderDelegate.getInstance().eventData.value?.let { reporter ->
                    val map = HashMap<String, String>()
                    map[chatRptEvents.chatType] = chatRptEvents.chatExpired
                    if (isSuccessful) {
                        map[chatRptEvents.chatResult] = chatRptEvents.chatAPISuccess
                    } else {
                        map[chatRptEvents.chatResult] = chatRptEvents.chatAPIFailed
                        map[chatRptEvents.chatErrorCode] = errorCode.toString()
                    }
                    reporter.reportEvent(chatRptEvents.chatEndSession, map)
                    ConversationLog.d(
                        "conversationReportTag",
                        chatRptEvents.chatEndSession
                    )
                    ConversationLog.d(
                        "conversationReportTag",
                        EventReporter.formatMap(map)
                    )
                }
            }
        })
        sendStateBroadcast(ConversationState.STATE_CONVERSATION_TOKEN_EXPIRED)
    }

    override fun onConnectionEstablished() {}

    override fun onConversationUpdated() {}

    /**
     * Starts the inactivity timer and clears the list before loading. An empty history broadcasts
     * history-received at once, because the handler would never reach a count; a null list clears
     * the list but broadcasts nothing.
     */
    override fun onLoadingMessages(messages: MutableList<Message>?) {
        startTokenExpiryTimer()
        this.messages.clear()
        messages?.let { msgList ->
            if (msgList.isNotEmpty()) {
                addMessagesToHandler(msgList)
            } else {
                // The same state MessageHandler sends after the last history entry, so receivers
                // see one signal whatever the history size.
                sendStateBroadcast(ConversationState.STATE_RECEIVED_MSG_HISTORIES)
            }
        }
    }

    override fun onClientSynchronizationError(errorInfo: ErrorInfo?) {
        // Slot 0 holds the client error for getErrorInfo(0). A null error gives an empty code
        // string in the report.
        errorSlots[0] = errorInfo
        reportInitTimeout((errorInfo?.code ?: "").toString())
    }

    override fun onErrorRetrievingMessages(errorInfo: ErrorInfo?) {
        // Slot 1 holds the retrieving error. The report has the same shape as reportInitTimeout,
        // but the broadcast state differs.
        errorSlots[1] = errorInfo
        val errCode = (errorInfo?.code ?: "").toString()
        ConversationSDKProviderDelegate.getChatEvents()?.let { chatRptEvents ->
            ConversationSDKProviderDelegate.getInstance().eventData.value?.let { reporter ->
                val map = HashMap<String, String>()
                map[chatRptEvents.chatResult] = chatRptEvents.chatAPIFailed
                map[chatRptEvents.chatErrorCode] = errCode
                reporter.reportEvent(chatRptEvents.chatStartSession, map)
                ConversationLog.d(
                    "conversationReportTag",
                    chatRptEvents.chatStartSession
                )
                ConversationLog.d("conversationReportTag", EventReporter.formatMap(map))
            }
        }
        sendStateBroadcast(ConversationState.STATE_CONVERSATION_RETRIEVING_FAILURE)
    }

    override fun onConversationDeleted() {
        // onTokenExpired has already ended the task and broadcast expiry, so a later deletion must
        // not end it again.
        if (tokenExpired) {
            ConversationLog.d(logTag, "onConversationDeleted is Triggered after Token Expired.")
            return
        }
        ConversationLog.d(logTag, "onConversationDeleted will be Triggered.")
        //reset session timer
        resetSessionTimer()
        reportConversationDeleted()
        sendStateBroadcast(ConversationState.STATE_CONVERSATION_DELETED)
    }

    override fun onConversationStateException() {
        // Same guard as onConversationDeleted. Unlike deletion, this path makes no call to end the
        // task on the server.
        if (tokenExpired) {
            ConversationLog.d(
                logTag,
                "onConversationStateException is Triggered after Token Expired."
            )
            return
        }
        //reset session timer
        resetSessionTimer()
        sendStateBroadcast(ConversationState.STATE_CONVERSATION_SYNC_EXCEPTION)
    }

    override fun onMessageError(
        localMsgSid: String?,
        msgIdx: String?,
        errType: MediaErrorType,
        s: String?
    ) {
        val state = ConversationState.STATE_CONVERSATION_MEDIA_SENT_FAILED
        // RETRY_LIMIT is 2, so the error type lands in slot 2, the media slot that
        // getMediaError(2) reads.
        errorSlots[RETRY_LIMIT] = errType
        // Errors found locally before sending mark the pending message as failed and broadcast
        // failed-in-local without touching the list. Other errors replace the list entry that has
        // the pending message's id and broadcast the failure as an update.
        if (isMediaErrorType(errType)) {
            ConversationSDKProviderDelegate.getLoadingMsg(localMsgSid, true, "mediaOnFailed")?.run {
                status = MessageStatus.ERROR
                EventReporter.reportMediaResult(media.progress, false, s)
            }
            sendStateBroadcast(ConversationState.STATE_CONVERSATION_MEDIA_SENT_FAILED_IN_LOCAL)
        } else {
            ConversationSDKProviderDelegate.getLoadingMsg(localMsgSid, true, "mediaOnFailed")?.run {
                status = MessageStatus.ERROR
                dispatchAction(ACTION_UPDATE, state, this, this.id)
                EventReporter.reportMediaResult(media.progress, false, s)
            }
        }
    }

    // errors detected locally before the media is sent
    private fun isMediaErrorType(errType: MediaErrorType): Boolean {
        return errType == MediaErrorType.TooManyAttachments ||
            errType == MediaErrorType.MediaSizeTooLarge ||
            errType == MediaErrorType.MediaTypeError
    }

    /**
     * When b is true, the pending message is marked uploading and replaces the entry with its own
     * id; otherwise it is appended as a new entry. A null pending message means nothing happens.
     */
    override fun onUploadStarted(localMsgSid: String?, msgIdx: String?, b: Boolean) {
        val state = ConversationState.STATE_CONVERSATION_MEDIA_UPLOADING
        ConversationSDKProviderDelegate.getLoadingMsg(localMsgSid, false, "mediaMessageUploading")?.run {
            when (b) {
                true -> {
                    status = MessageStatus.UPLOADING
                    dispatchAction(ACTION_UPDATE, state, this, id)
                }

                else -> {
                    dispatchAction(ACTION_APPEND, state, this)
                }
            }

        }
    }

    /**
     * The list is left untouched here. onReceivedNewMessage swaps the pending entry when a message
     * from this identity matches it.
     */
    override fun onMessageSent(localMsgSid: String?, msgIdx: String?) {
        val localMsg = ConversationSDKProviderDelegate.getLoadingMsg(localMsgSid, false, "mediaOnSuccess")
        EventReporter.reportMediaResult(
            localMsg?.media?.progress,
            isSuccessful = true, failedInfo = ""
        )
    }

    /**
     * Removes the entry through dispatchAction only, so no delete broadcast is sent, unlike
     * deleteMessageById. A null id is ignored.
     */
    override fun onMediaMessageDeleted(localMsgSid: String?) {
        if (localMsgSid != null) {
            dispatchAction(ACTION_DELETE, ConversationState.STATE_CONVERSATION_DELETED, null, localMsgSid)
        }
    }

    override fun onTextMessageDeleted(localMsgSid: String?) {
        if (localMsgSid != null) {
            dispatchAction(ACTION_DELETE, ConversationState.STATE_CONVERSATION_DELETED, null, localMsgSid)
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getAllMessages(): List<ChatMessage> = messages

    /**
     * Only slots 0 and 1 ever hold an ErrorInfo. An out-of-range index, an empty slot or one
     * holding a media error type gives null; for example, getErrorInfo(2) is always null.
     */
    fun getErrorInfo(index: Int): ErrorInfo? {
        if (index >= 0 && index < errorSlots.size) {
            val slot = errorSlots[index]
            if (slot is ErrorInfo) {
                return slot
            }
        }
        return null
    }

    /**
     * Only slot 2 is written with a MediaErrorType, so other indexes give null.
     */
    fun getMediaError(index: Int): MediaErrorType? {
        if (index >= 0 && index < errorSlots.size) {
            val slot = errorSlots[index]
            if (slot is MediaErrorType) {
                return slot
            }
        }
        return null
    }

    /**
     * A null token content is skipped. An empty token reports an init timeout using the delegate's
     * token extra as the code, and a non-empty one asks for the conversation id. The id answer
     * reaches onConversationId through ConversationObserver and dispatchState.
     */
    private fun observeLiveData() {
        ConversationSDKProviderDelegate.getAccessTokenData().observe(this) {
            ConversationLog.d(logTag, "AgentConnectionService onChanged: getChatToken(...)")
            val token = it.getContentIfNotHandled()
            if (token != null) {
                if (TextUtils.isEmpty(token)) {
                    reportInitTimeout(ConversationSDKProviderDelegate.getAccessTokenExtra())
                } else {
                    ConversationSDKProviderDelegate.getInstance().requestConversationId()
                }
            }
        }
        ConversationSDKProviderDelegate.getInstance().conversationIdData.observe(this, ConversationObserver(this))
    }

    /**
     * Handles the conversation id the bank's server answered: an empty id ends the start with
     * the id error, any other starts the messaging client on it.
     */
    fun onConversationId(it: Event<String>) {
        // Null content is skipped, and an empty id reports an init timeout with the id extra.
        ConversationLog.d(logTag, "AgentConnectionService onChanged: getChatConversationId(...)")
        val conversationId = it.getContentIfNotHandled()
        if (conversationId != null) {
            if (TextUtils.isEmpty(conversationId)) {
                reportInitTimeout(ConversationSDKProviderDelegate.getConversationIdExtra())
            } else {
                // The state is set to connecting before init starts the client.
                ConversationSDKProviderDelegate.getInstance()
                    .setState(ConversationState.STATE_CONNECTING_AGENT)
                // The service is passed as the listener for chat events, connection state, text
                // sends and media sends. The params provider reads the current LiveData values on
                // each call, so it returns the latest token and id, or an empty string when none
                // is set.
                ConversationManager.getInstance().init(
                    applicationContext, this, this, this, this,
                    object : ConversationParamsProvider {
                        override fun getConversationSid(): String {
                            return ConversationSDKProviderDelegate.getConversationIdData().value?.content ?: ""
                        }

                        override fun getAccessToken(): String {
                            return ConversationSDKProviderDelegate.getAccessTokenData().value?.content ?: ""
                        }
                    }
                )
            }
        }
    }

    /**
     * With a task id, the end request is sent and its success or failure is reported as an
     * agent-initiated end. Without one, only the agent-initiated end event is reported, with no
     * result field.
     */
    private fun reportConversationDeleted() {
        val taskId = ConversationManager.getInstance().taskSid
        ConversationLog.d(logTag, "ConversationDeleted taskId= $taskId")
        if (!taskId.isNullOrEmpty()) {
            endConversation(taskId, IGenericCallback<ConversationResponse> { response ->
                val isSuccessful: Boolean = response.responseIsSuccessful
                val errorCode = response.errorCode
                ConversationSDKProviderDelegate.getChatEvents()?.let { chatRptEvents ->
                    ConversationSDKProviderDelegate.getInstance().eventData.value?.let { reporter ->
                        val map = HashMap<String, String>()
                        map[chatRptEvents.chatType] = chatRptEvents.chatAgentInitiated
                        if (isSuccessful) {
                            map[chatRptEvents.chatResult] = chatRptEvents.chatAPISuccess
                        } else {
                            map[chatRptEvents.chatResult] = chatRptEvents.chatAPIFailed
                            map[chatRptEvents.chatErrorCode] = errorCode.toString()
                        }
                        reporter.reportEvent(chatRptEvents.chatEndSession, map)
                        ConversationLog.d(
                            "conversationReportTag",
                            chatRptEvents.chatEndSession
                        )
                        ConversationLog.d(
                            "conversationReportTag",
                            EventReporter.formatMap(map)
                        )
                    }
                }
            })
        } else {
            ConversationSDKProviderDelegate.getChatEvents()?.let { chatRptEvents ->
                ConversationSDKProviderDelegate.getInstance().eventData.value?.let { reporter ->
                    val map = HashMap<String, String>()
                    map[chatRptEvents.chatType] = chatRptEvents.chatAgentInitiated
                    reporter.reportEvent(chatRptEvents.chatEndSession, map)
                    ConversationLog.d(
                        "conversationReportTag",
                        chatRptEvents.chatEndSession
                    )
                    ConversationLog.d(
                        "conversationReportTag",
                        EventReporter.formatMap(map)
                    )
                }
            }
        }
    }

    /**
     * Starts the timer only when configs are loaded, using their user-inactive interval, and
     * expiry runs onTokenExpired. Without configs no timer starts, and the session never expires
     * by inactivity.
     */
    fun startTokenExpiryTimer() {
        ConversationSDKProviderDelegate.getConfigsData()?.value?.content?.let {
            SessionTimer.timerHelper.start(false, it.getUserInactiveInterval()) {
                onTokenExpired()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        // Binding alone also starts the lifecycle, so the observers deliver even when the service
        // was bound but not started.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        ConversationLog.d(logTag, "AgentConnectionService onBind")
        return binder
    }

    /**
     * The overlay view is inflated once and themed from the current theme value. onCreate then
     * installs an adapter whose attach opens the landing page with binderBundle. The list is
     * cleared before observers are registered, so stale entries from a reused process cannot mix
     * with the new session.
     */
    override fun onCreate() {
        super.onCreate()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        if (null == floatingViewBinding) {
            floatingViewBinding =
                ConversationMinimizeFloatingViewBinding
                    .inflate(LayoutInflater.from(this))
        }
        floatingViewBinding?.run {
            setTheme(ConversationSDKProviderDelegate.getThemeData().value as ITheme?)
        }

        OverlayManager.getInstance().viewAdapter = object : ViewAdapter<View?> {
            override fun getView(): View? = floatingViewBinding?.root

            override fun attach(view: View?) {
                // Prefers the top activity's fragment manager and falls back to the delegate's;
                // when neither exists, attach does nothing.
                val manager = OverlayManager.getInstance().topActivity?.supportFragmentManager
                    ?: ConversationSDKProviderDelegate.getFragmentManager()
                manager?.run {
                    // This start main conversation page
                    OverlayManager.getInstance().overlayView
                        ?.findViewById<View>(R.id.tv_unread_num)
                        ?.visibility = View.INVISIBLE
                    OverlayManager.getInstance().hide()
                    PageFragments.INSTANCE.createPage(PageFragments.PageType.CONVERSATION_LANDING_PAGE).launch(
                        this,
                        binderBundle
                    )
                }
            }

            override fun detach(view: View?) {}
        }
        messages.clear()
        observeLiveData()
        ConversationLog.d(logTag, "AgentConnectionService onCreate")
    }

    /**
     * START_STICKY lets the system recreate the service after a kill. A recreated instance starts
     * with isRunning false, so it requests a token again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        ConversationLog.d(logTag, "AgentConnectionService onStartCommand,prepare to start,isRunning=$isRunning")
        if (!isRunning) {
            ConversationSDKProviderDelegate.getInstance().requestAccessToken()
            isRunning = true
        }
        return START_STICKY
    }

    override fun onDestroy() {
        // Moving to DESTROYED first removes the LiveData observers, so no token or id update can
        // restart the flow during cleanup.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        // Queued history posts are dropped before the list is cleared, so none are added
        // afterwards.
        handler.clearPending()
        isRunning = false
        messages.clear()
        for (i in errorSlots.indices) {
            errorSlots[i] = null
        }
        tokenExpired = false
        ConversationSDKProviderDelegate.setReady(false)
        ConversationSDKProviderDelegate.getInstance().clearLoadingMessages()
        //reset session timer
        resetSessionTimer()
        // We have to reset state back to initial.
        ConversationSDKProviderDelegate.getInstance()
            .setState(ConversationState.STATE_CONNECTING_AGENT)
        //destroy overlay
        OverlayManager.getInstance().hide()
        //destroy conversation
        ConversationManager.destroy()
        ConversationLog.d(logTag, "AgentConnectionService onDestroy !")
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // ON_STOP lowers the lifecycle to CREATED, pausing the LiveData observers until the next
        // start or bind.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        ConversationLog.d(logTag, "AgentConnectionService onBind")
        return super.onUnbind(intent)
    }

    /**
     * Clears the shared SessionTimer fields and cancels its timer. onTypingStarted reads
     * isTimerRunning, so typing indicators stop appearing after this.
     */
    private fun resetSessionTimer() {

        SessionTimer.apply {
            isTimerRunning = false
            //reset session timer
            timerLabel = ""
            timerValue = null
            timer?.cancel()
            timer = null
        }
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Reports a successful session start when the reporter is available, then always broadcasts
     * sync success.
     */
    override fun onConversationSyncSuccess() {
        ConversationSDKProviderDelegate.getChatEvents()?.let { chatRptEvents ->
            ConversationSDKProviderDelegate.getInstance().eventData.value?.let { reporter ->
                val map = HashMap<String, String>()
                map[chatRptEvents.chatResult] = chatRptEvents.chatAPISuccess
                reporter.reportEvent(chatRptEvents.chatStartSession, map)
                ConversationLog.d(
                    "conversationReportTag",
                    chatRptEvents.chatStartSession
                )
                ConversationLog.d("conversationReportTag", EventReporter.formatMap(map))
            }
        }
        sendStateBroadcast(ConversationState.STATE_CONVERSATION_SYNC_SUCCESS)
    }

    override fun onTypingStarted() {
        // Typing indicators are shown only while a session timer runs.
        if (!SessionTimer.isTimerRunning) return
        // The indicator's id is built from the list size before the append. With 4 entries it is
        // "typing_4" at index 4; after the append the size is 5, so onTypingEnded looks for
        // "typing_4".
        val currentMsgId = messages.size
        val participantSid = ConversationManager.getInstance().typingParticipant?.sid
        val participantIdentity = ConversationManager.getInstance().typingParticipant?.identity
        val sender = SenderFactory.create(participantSid, participantIdentity, "")
        val chatMessage = ChatMessage(
            currentMsgId.toLong(),
            "typing_$currentMsgId",
            sender, "..."
        ).apply {
            drawableRes = R.drawable.conversation_typing_loading
            type = MessageType.TYPING_MSG
        }
        ConversationLog.d(logTag, "onTypingStarted_Id=${currentMsgId - 1}")
        dispatchAction(
            ACTION_APPEND,
            ConversationState.STATE_RECEIVED_MSG_AGENT_TYPING,
            chatMessage
        )
    }

    override fun onTypingEnded() {
        // The lookup matches only while the indicator is still the last entry. If a message was
        // appended after it, the id computed here differs and nothing is removed.
        val currentMsgId = messages.size
        ConversationLog.d(logTag, "onTypingEnded_Id=${currentMsgId - 1}")
        // deleteMessageById broadcasts only when an entry was actually removed.
        deleteMessageById(
            ConversationState.STATE_RECEIVED_MSG_AGENT_END_TYPING,
            "typing_${currentMsgId - 1}"
        )
    }

    /**
     * Text messages are posted at once, while media messages are posted from the temporary-URL
     * callback, using only the first attachment. A non-image attachment still becomes an IMAGE
     * entry, with an empty URL and ERROR status. Each post carries the full list size in arg1 for
     * the handler's completion check.
     */
    private fun addMessagesToHandler(msgList: List<Message>) {
        val size = msgList.size
        for (message in msgList) {
            val attachedMedia = message.attachedMedia
            val sender = SenderFactory.create(message.author, message.author, "")
            val chatMessage = ChatMessage(
                message.messageIndex,
                message.sid,
                sender,
                message.body,
                message.dateCreatedAsDate
            )
            if (attachedMedia.size > 0) {
                val media = message.attachedMedia[0]
                media.getTemporaryContentUrl { url ->
                    val handlerMessage = android.os.Message.obtain()
                    if (isImageType(media.contentType)) {
                        chatMessage.media = ChatMessage.MediaInfo(url, 0)
                        chatMessage.type = MessageType.IMAGE
                        chatMessage.status = MessageStatus.LOADING
                    } else {
                        chatMessage.media = ChatMessage.MediaInfo("", 0)
                        chatMessage.type = MessageType.IMAGE
                        chatMessage.status = MessageStatus.ERROR
                    }
                    handlerMessage.arg1 = size
                    handlerMessage.obj = chatMessage
                    handler.sendMessage(handlerMessage)
                }
                // Skips the immediate post, because the URL callback posts this message.
                continue
            }
            val handlerMessage = android.os.Message.obtain()
            handlerMessage.arg1 = size
            handlerMessage.obj = chatMessage
            handler.sendMessage(handlerMessage)
        }
    }

    /**
     * The delegate's resetState may return a different state from the one requested; the returned
     * state's name is what receivers get.
     */
    private fun sendStateBroadcast(state: ConversationState) {
        ConversationLog.d(
            logTag,
            "AgentConnectionService start sending Msg Broadcast from trigger1:${state.name}"
        )
        val newState = ConversationSDKProviderDelegate.getInstance().resetState(state)
        val intent = Intent(INTENT_ACTION_CONVERSATION_BROADCAST)
        intent.putExtra(KEY_AGENT_CONNECTION_SERVICE_BUNDLE, binderBundle)
        intent.putExtra(KEY_CONNECTION_STATE, newState.name)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Builds a fresh bundle holding the binder. Each pair is added only when both its key and
     * value are non-empty, so a null or empty id is left out rather than sent as empty.
     */
    private fun sendStateBroadcast(
        state: ConversationState,
        key1: String,
        value1: String?,
        key2: String,
        value2: String?
    ) {
        ConversationLog.d(
            logTag,
            "AgentConnectionService start sending Msg Broadcast from trigger2:${state.name}"
        )
        val newState = ConversationSDKProviderDelegate.getInstance().resetState(state)
        val bundle = bundleOf()
        bundle.putBinder(KEY_AGENT_CONNECTION_SERVICE_BINDER, binder)
        if (!TextUtils.isEmpty(key1) && !TextUtils.isEmpty(value1)) {
            bundle.putString(key1, value1)
        }
        if (!TextUtils.isEmpty(key2) && !TextUtils.isEmpty(value2)) {
            bundle.putString(key2, value2)
        }
        val intent = Intent(INTENT_ACTION_CONVERSATION_BROADCAST)
        intent.putExtra(KEY_AGENT_CONNECTION_SERVICE_BUNDLE, bundle)
        intent.putExtra(KEY_CONNECTION_STATE, newState.name)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * The three-pair form lets updateMessage send the action, the old id and the new id in one
     * broadcast.
     */
    private fun sendStateBroadcast(
        state: ConversationState,
        key1: String,
        value1: String?,
        key2: String,
        value2: String?,
        key3: String,
        value3: String?
    ) {
        ConversationLog.d(
            logTag,
            "AgentConnectionService start sending Msg Broadcast from trigger3:${state.name}"
        )
        val newState = ConversationSDKProviderDelegate.getInstance().resetState(state)
        val bundle = bundleOf()
        bundle.putBinder(KEY_AGENT_CONNECTION_SERVICE_BINDER, binder)
        if (!TextUtils.isEmpty(key1) && !TextUtils.isEmpty(value1)) {
            bundle.putString(key1, value1)
        }
        if (!TextUtils.isEmpty(key2) && !TextUtils.isEmpty(value2)) {
            bundle.putString(key2, value2)
        }
        if (!TextUtils.isEmpty(key3) && !TextUtils.isEmpty(value3)) {
            bundle.putString(key3, value3)
        }
        val intent = Intent(INTENT_ACTION_CONVERSATION_BROADCAST)
        intent.putExtra(KEY_AGENT_CONNECTION_SERVICE_BUNDLE, bundle)
        intent.putExtra(KEY_CONNECTION_STATE, newState.name)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    // returns the id of the message at the position if it has the given type
    @Nullable
    fun findMessageIdByType(position: Int, type: MessageType): String? {
        // The bounds check makes a negative or past-the-end position return null instead of
        // throwing.
        if (messages.size > position && position >= 0) {
            val message = messages[position]
            if (type == message.type) {
                return message.id
            }
        }
        return null
    }

    // applies an append, delete or update to the message list and broadcasts the change
    @Synchronized
    private fun dispatchAction(
        action: String,
        state: ConversationState,
        message: ChatMessage? = null,
        id: String? = null
    ): Boolean {
        // Only delete reports a result; update and append always return false. deleteMessageById
        // relies on this to broadcast only after a real removal. The method is synchronized on the
        // service, the same lock onReceivedNewMessage takes, so changes from URL callbacks and
        // other callbacks do not interleave with it.
        when (action) {
            ACTION_UPDATE -> updateMessage(state, id, message)
            ACTION_DELETE -> return removeMessageById(id)
            ACTION_APPEND -> if (message != null) appendMessage(state, message)
        }
        return false
    }

    /**
     * The append broadcast carries the new entry's id under the current-id key.
     */
    private fun appendMessage(state: ConversationState, message: ChatMessage) {
        messages.add(message)
        sendStateBroadcast(state, KEY_NEW_MSG_ACTION, ACTION_APPEND, KEY_CURRENT_MSG_ID, message.id)
    }

    private fun deleteMessageById(state: ConversationState, id: String) {
        if (dispatchAction(ACTION_DELETE, state, null, id)) {
            sendStateBroadcast(state, KEY_NEW_MSG_ACTION, ACTION_DELETE, KEY_LAST_MSG_ID, id)
        }
    }

    /**
     * Replaces the entry at the same index, so its position stays while its id can change, for
     * example from a local id to the server sid. When the old id is not found, nothing changes and
     * nothing is broadcast.
     */
    private fun updateMessage(state: ConversationState, oldId: String?, message: ChatMessage?): Boolean {
        var updated = false
        if (message == null) {
            return false
        }
        val pair = findMessageById(oldId)
        ConversationLog.d("updating: oldIndex=${pair?.first}|oldId=$oldId,newId=${message.id}")
        if (pair != null) {
            messages[pair.first] = message
            sendStateBroadcast(
                state,
                KEY_NEW_MSG_ACTION, ACTION_UPDATE,
                KEY_LAST_MSG_ID, oldId,
                KEY_CURRENT_MSG_ID, message.id
            )
            updated = true
        }
        return updated
    }

    /**
     * The whole handler runs under the service lock. Media messages are applied later from the URL
     * callback, which goes through synchronized dispatchAction.
     */
    override fun onReceivedNewMessage(message: Message?) {
        synchronized(this) {
            var previousSize = messages.size
            ConversationLog.d(
                logTag,
                "AgentConnectionService onReceivedNewMessage: previous size=$previousSize"
            )
            message?.let { msg ->

                if (OverlayManager.getInstance().shown) {
                    // The unread badge is shown only while the overlay is visible and
                    // synchronization has succeeded.
                    val manager = ConversationManager.getInstance()
                    manager.conversation?.run {
                        if (manager.isSynchronizationSuccess) {
                            getUnreadMessagesCount { count -> showUnreadBadge(this@AgentConnectionService, count) }
                        }
                    }
                }
                //remove typing message
                if (previousSize > 0) {
                    // A typing indicator in the last slot is removed first, so the new message
                    // takes its place rather than landing after it.
                    val identifierTyping =
                        findMessageIdByType(previousSize - 1, MessageType.TYPING_MSG)
                    if (!identifierTyping.isNullOrEmpty()) {
                        deleteMessageById(
                            ConversationState.STATE_RECEIVED_MSG_NEW_MSG,
                            identifierTyping
                        )
                    }
                }
                // This is the index of the last entry after the typing removal, and new entries
                // take currentMsgId + 1. With 3 entries that is 2, so the new index is 3; an empty
                // list gives 0, so the new index is 1.
                val currentMsgId = if (messages.size > 0) messages.size - 1L else 0L
                val mediaArray = msg.attachedMedia
                val sender = SenderFactory.create(msg.author, msg.author, "")
                val uid = ConversationManager.getInstance().myIdentity
                // Messages from this identity are matched to a pending local message, by media
                // filename for media and by body for text. A match replaces the pending entry at
                // its local index; with no match, the message is appended.
                val isMySelf = uid != null && uid == msg.author
                // The entry is built inside the URL callback, so the list changes after this
                // method returns. The return below skips the trailing logs.
                if (mediaArray.size > 0) {
                    val media = msg.attachedMedia[0]
                    media.getTemporaryContentUrl { url ->
                        if (isMySelf) {
                            val localMsg =
                                ConversationSDKProviderDelegate.getLoadingMsg(media.filename, true, "onReceivedNewMessage")
                            if (localMsg != null && !TextUtils.isEmpty(localMsg.id)) {
                                //match and then replace
                                val newMessage = ChatMessage(localMsg.index, msg.sid, sender, msg.body)
                                // An own image starts as UPLOADING. A non-image attachment still
                                // becomes an IMAGE entry, with ERROR status.
                                if (isImageType(media.contentType)) {
                                    newMessage.media = ChatMessage.MediaInfo(url, 0)
                                    newMessage.type = MessageType.IMAGE
                                    newMessage.status = MessageStatus.UPLOADING
                                } else {
                                    newMessage.media = ChatMessage.MediaInfo("", 0)
                                    newMessage.type = MessageType.IMAGE
                                    newMessage.status = MessageStatus.ERROR
                                }
                                dispatchAction(
                                    ACTION_UPDATE,
                                    ConversationState.STATE_RECEIVED_MSG_NEW_MSG,
                                    newMessage,
                                    localMsg.id
                                )
                            } else {
                                //no match
                                val newMessage = ChatMessage(currentMsgId + 1, msg.sid, sender, msg.body)
                                if (isImageType(media.contentType)) {
                                    newMessage.media = ChatMessage.MediaInfo(url, 0)
                                    newMessage.type = MessageType.IMAGE
                                    newMessage.status = MessageStatus.UPLOADING
                                } else {
                                    newMessage.media = ChatMessage.MediaInfo("", 0)
                                    newMessage.type = MessageType.IMAGE
                                    newMessage.status = MessageStatus.ERROR
                                }
                                dispatchAction(
                                    ACTION_APPEND,
                                    ConversationState.STATE_RECEIVED_MSG_NEW_MSG,
                                    newMessage
                                )
                            }
                        } else {
                            val newMessage = ChatMessage(
                                currentMsgId + 1, msg.sid, sender, msg.body,
                                msg.dateCreatedAsDate
                            )
                            // Images from others start as LOADING instead of UPLOADING, and only
                            // these keep the server creation date.
                            if (isImageType(media.contentType)) {
                                newMessage.media = ChatMessage.MediaInfo(url, 0)
                                newMessage.type = MessageType.IMAGE
                                newMessage.status = MessageStatus.LOADING
                            } else {
                                newMessage.media = ChatMessage.MediaInfo("", 0)
                                newMessage.type = MessageType.IMAGE
                                newMessage.status = MessageStatus.ERROR
                            }
                            dispatchAction(
                                ACTION_APPEND,
                                ConversationState.STATE_RECEIVED_MSG_NEW_MSG,
                                newMessage
                            )
                        }
                    }
                    return
                } else {
                    if (isMySelf) {
                        val localMsg =
                            ConversationSDKProviderDelegate.getLoadingMsg(msg.body, true, "onReceivedNewMessage")
                        if (localMsg == null || TextUtils.isEmpty(localMsg.id)) {
                            //no match
                            val newMessage = ChatMessage(
                                currentMsgId + 1,
                                msg.sid,
                                sender,
                                msg.body,
                            )
                            dispatchAction(
                                ACTION_APPEND,
                                ConversationState.STATE_RECEIVED_MSG_NEW_MSG,
                                newMessage
                            )
                        } else {
                            //match and then replace
                            val newMessage = ChatMessage(
                                localMsg.index,
                                msg.sid,
                                sender,
                                msg.body
                            )
                            dispatchAction(
                                ACTION_UPDATE,
                                ConversationState.STATE_RECEIVED_MSG_NEW_MSG,
                                newMessage,
                                localMsg.id
                            )
                            // A matched own text message returns here, skipping the trailing logs.
                            return
                        }
                    } else {
                        dispatchAction(
                            ACTION_APPEND,
                            ConversationState.STATE_RECEIVED_MSG_NEW_MSG,
                            ChatMessage(
                                currentMsgId + 1, msg.sid, sender, msg.body,
                                msg.dateCreatedAsDate
                            )
                        )
                    }
                }
                ConversationLog.d(
                    logTag,
                    "receivedNewMessage: localIndex=${currentMsgId + 1}|serverIndex=${msg.messageIndex}|${msg.participantSid}|${msg.author}|${msg.conversationSid}|${msg.subject}"
                )
                if (null != msg.participant) {
                    ConversationLog.d(
                        logTag,
                        "receivedNewMessage: participantIdentity=${msg.participant.identity}"
                    )
                }
            }
                ?: run {
                    ConversationLog.d(logTag, "Illegal messages ,message can not be null.")
                }
        }
    }

    override fun onTextMessageSentFailure(
        localMsgSid: String?,
        msgIdx: String?,
    ) {
        val state = ConversationState.STATE_CONVERSATION_TEXT_SENT_FAILED
        // Marks the pending text as failed and replaces its list entry, broadcasting an update.
        ConversationSDKProviderDelegate.getLoadingMsg(localMsgSid, true, "textMessageSentFailure")?.run {
            status = MessageStatus.ERROR
            dispatchAction(ACTION_UPDATE, state, this, id)
        }
    }

    /**
     * Mirrors onUploadStarted for text: b true updates the existing entry to uploading, and
     * otherwise the pending message is appended.
     */
    override fun onTextMessageUploading(localMsgSid: String?, msgIdx: String?, b: Boolean) {
        val state = ConversationState.STATE_CONVERSATION_TEXT_SENT_UPLOADING
        ConversationSDKProviderDelegate.getLoadingMsg(localMsgSid, false, "textMessageUploading")?.run {
            when (b) {
                true -> {
                    status = MessageStatus.UPLOADING
                    dispatchAction(ACTION_UPDATE, state, this, id)
                }

                else -> dispatchAction(ACTION_APPEND, state, this)
            }
        }
    }

    /**
     * Reads the current conversation id, or empty when none is set. The delegate's answer is
     * rewrapped as a new ConversationResponse built with 1 on success, or with 2 and the server
     * error code on failure; callers read only the success flag and the error code.
     */
    private fun endConversation(taskSid: String, callback: IGenericCallback<ConversationResponse>) {
        ConversationLog.d("endConversation will be triggered.")
        val conversationSid = ConversationSDKProviderDelegate.getConversationIdData().value?.content ?: ""
        ConversationSDKProviderDelegate.getInstance().endConversation(
            conversationSid,
            taskSid,
            IGenericCallback<ConversationResponse> { response ->
                val isSuccessful: Boolean = response.responseIsSuccessful
                if (isSuccessful) {
                    ConversationLog.d("endConversation-success")
                    callback.notifyChanged(ConversationResponse(1))
                } else {
                    ConversationLog.d("endConversation-fail")
                    callback.notifyChanged(ConversationResponse(2, response.errorCode))
                }
            }
        )
    }

    companion object {
        /**
         * Also used as the media error slot index in onMessageError.
         */
        const val RETRY_LIMIT = 2
        const val INTENT_ACTION_CONVERSATION_BROADCAST = "intentActionConversationBroadcast"
        const val KEY_AGENT_CONNECTION_SERVICE_BUNDLE = "keyAgentConnectionServiceBundle"
        const val KEY_AGENT_CONNECTION_SERVICE_BINDER = "KeyAgentConnectionServiceBinder"
        const val KEY_CONNECTION_STATE = "keyConnectionState"
        const val KEY_CURRENT_MSG_ID = "keyCurrentMsgId"
        const val KEY_NEW_MSG_ACTION = "keyNewMsgAction"
        const val KEY_LAST_MSG_ID = "keyLastMsgId"
        const val ACTION_APPEND = "append"
        const val ACTION_DELETE = "delete"
        const val ACTION_UPDATE = "update"

        fun start(context: Context?) {
            // A null context does nothing; the application context is used so the service does not
            // hold an activity.
            val applicationContext = context?.applicationContext ?: return
            applicationContext.startService(Intent(applicationContext, AgentConnectionService::class.java))
        }

        /** The conversation id observer (ConversationObserver) hands each answer to the service. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun dispatchState(service: AgentConnectionService, data: Event<*>?) {
            // Null events are dropped, and other events are passed on as String events.
            if (data != null) service.onConversationId(data as Event<String>)
        }

        /** The unread count callback (ConnectionIdCallback) shows the overlay's unread badge. */
        @JvmStatic
        fun showUnreadBadge(service: AgentConnectionService, count: Long?) {
            // The count is only logged. The badge is made visible whatever its value, including
            // zero or null.
            ConversationLog.d(service.logTag, "number=$count")
            OverlayManager.getInstance().overlayView
                ?.findViewById<View>(R.id.tv_unread_num)
                ?.visibility = View.VISIBLE
        }

        fun stop(context: Context?) {
            // A null context does nothing. Stopping leads to onDestroy, which clears the session,
            // once no client is still bound.
            val applicationContext = context?.applicationContext ?: return
            applicationContext.stopService(Intent(applicationContext, AgentConnectionService::class.java))
        }
    }

}
