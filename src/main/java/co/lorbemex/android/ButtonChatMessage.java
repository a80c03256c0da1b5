/*
 * A chat message that carries text and a list of inline answer buttons, and counts as sent from
 * the moment it is built.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;
import java.util.List;

/** A message with buttons to answer it by. */
public class ButtonChatMessage extends ChatMessage {
    public final String text;
    public final List<InlineButton> buttons;

    public ButtonChatMessage(int localId, String sid, Date timestamp, long index, String text, List<InlineButton> buttons) {
        super(localId, sid, timestamp, index);
        this.text = text;
        this.buttons = buttons;
        // Every new message is marked Sent. The buttons list is kept as the reference passed in.
        this.status = MessageStatus.Sent;
    }
}
