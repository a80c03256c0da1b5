/*
 * Request holding the two identifiers used to end a conversation. Both are written through the
 * setters and read back through the getters, and both stay null until set.
 */
package com.aldania.core.data.gateway;

public final class EndConversationRequest
{
    public final String getConversationSid()
    {
        return this.conversationSid;
    }

    public final String getTaskSid()
    {
        return this.taskSid;
    }

    public final void setConversationSid(String conversationSid)
    {
        this.conversationSid = conversationSid;
    }

    public final void setTaskSid(String taskSid)
    {
        this.taskSid = taskSid;
    }

    private String conversationSid;
    private String taskSid;
}
