package dialogs;

/** One conversation of the chat kit's conversation list. */
public class ChatDialog {
}
