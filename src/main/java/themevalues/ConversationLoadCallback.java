package themevalues;

/**
 * The drawables of the chat's theme (ITheme.getDrawables); the theme resolves drawables by key
 * through ITheme.getDrawableId and getDrawable.
 */
public class ConversationLoadCallback {
}
