/*
 * Bridges a language result to ChatStarterHelper.createChat, guarded by the started flag.
 */
package co.lorbemex.android;

/**
 * Creates the chat for the menu in the given language, once: later calls (such as the one after the
 * language was chosen) do nothing.
 */
public class CreateChatAction implements ResultCallback<String, Void> {
    public final ChatStarterHelper chatStarter;
    public final int menuId;
    public final boolean isCapable;
    public final ChatStarterHelper.Callback callback;
    public boolean started;

    public CreateChatAction(ChatStarterHelper chatStarter, int menuId, boolean isCapable,
                            ChatStarterHelper.Callback callback) {
        this.chatStarter = chatStarter;
        this.menuId = menuId;
        this.isCapable = isCapable;
        this.callback = callback;
    }

    @Override
    public Void apply(String language) {
        // A null language or a device that is not capable leaves started false, so a later call
        // with a language can still start the chat; once started, every call does nothing.
        if (!started && language != null && isCapable) {
            started = true;
            // The language is stored on the helper before createChat is called.
            chatStarter.language = language;
            chatStarter.createChat(menuId, language, callback);
        }
        return null;
    }
}
