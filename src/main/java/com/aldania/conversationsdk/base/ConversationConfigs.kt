/*
 * Holds conversation settings as a fluent builder whose setters each store one value and return
 * the same instance, so calls can chain. Validity depends only on the HTTP code given at
 * construction. Enabling agent chat also switches leave-message support on, so the order of the
 * two support setters decides the final leave-message flag.
 */
package com.aldania.conversationsdk.base

open class ConversationConfigs(configHttpCode:Int?) {
    private var conversationChatAgentAvailable: Boolean=false
    private var conversationChatLeaveMessageAvailable: Boolean=false
    private var leaveAgentMessage:String =""
    private var conversationEwtTime: Int? = 0
    private var conversationSupportTime:String=""
    private var userInactiveInterval:String=""
    private var configHttpCode:Int?=configHttpCode
    companion object{
        const val validHttpCode:Int=200
    }

    fun getConversationSupportHours() = conversationSupportTime

    /**
     * A null stored time is reported as 0.
     */
    fun getConversationEwtTime() = conversationEwtTime?:0

    fun getLeaveAgentMessage() = leaveAgentMessage

    fun getChatAgentSupported() = conversationChatAgentAvailable

    fun getLeaveMessageSupported() = conversationChatLeaveMessageAvailable

    fun getUserInactiveInterval() = userInactiveInterval

    /**
     * Only an exact 200 is valid; for example 200 gives true, while 404 or null gives false.
     */
    fun isConversationConfigValid():Boolean = configHttpCode!=null && (validHttpCode == configHttpCode)

    fun getConfigHttpCode() = configHttpCode

    fun setConversationSupportHours(supportHours:String):ConversationConfigs{
        conversationSupportTime = supportHours
        return this
    }

    fun setConversationEwtTime(time:Int):ConversationConfigs{
        conversationEwtTime = time
        return this
    }

    fun setLeaveAgentMessage(leaveAgentMessage:String):ConversationConfigs{
        this.leaveAgentMessage = leaveAgentMessage
        return this
    }

    /**
     * Null counts as false. True also forces leave-message support on, but false leaves it
     * unchanged, so a later setLeaveMessageSupported(false) can still turn it off.
     */
    fun setChatAgentSupported(isSupported:Boolean?):ConversationConfigs{
        conversationChatAgentAvailable = isSupported?:false
        if(conversationChatAgentAvailable){
            conversationChatLeaveMessageAvailable=true
        }
        return this
    }

    /**
     * Null counts as false; this overwrites any value that setChatAgentSupported set earlier.
     */
    fun setLeaveMessageSupported(isSupported:Boolean?):ConversationConfigs{
        conversationChatLeaveMessageAvailable = isSupported?:false
        return this
    }

    fun setUserInactiveInterval(userInactiveInterval:String):ConversationConfigs{
        this.userInactiveInterval = userInactiveInterval
        return this
    }
}
