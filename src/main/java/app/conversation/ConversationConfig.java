/*
 * Supplies the conversation sid and access token the chat manager uses.
 */
package app.conversation;

public interface ConversationConfig {

    String getConversationSid();

    String getAccessToken();
}
