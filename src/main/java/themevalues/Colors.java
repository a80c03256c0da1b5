/*
 * Holds the theme's colours as untyped objects, so a theme may give a colour int or a colour
 * string. ThemeBase.getColor turns each one into an ARGB int and gives 0 for null, an empty string
 * or a string it cannot parse.
 */
package themevalues;

/**
 * Colours of the chat's theme, each a colour string such as "#2945FF" or a colour int (null when the theme gives
 * none).
 */
public class Colors {
    /**
     * Typed as Object so one field can take either form; an unset field stays null until getColor
     * resolves it to 0.
     */
    public Object primary;
    public Object secondary;
    public Object error;
    public Object white;
    public Object black;
    public Object border;
    public Object divider;
    public Object cursor;
    public Object focusRing;
    public Object bubbleText;
    public Object counterText;
    public Object incomingMessageBg;
    public Object iconBackgroundAccent;
    public Object imageLoadingText;
    public Object inputFieldHint;
    public Object inputFieldText;
    public Object descriptionText;
    public Object hoOpPageDescriptionText;
    public Object outlineButtonTitle;
    public Object solidButtonTitle;
    public Object msgFailedOperationText;
    // Names the bindings read.
    public Object accentColor;
    public Object alertIcon;
    public Object background;
    public Object backgroundColor;
    public Object bodyTextColor;
    public Object dividerColor;
    public Object hintTextColor;
    public Object iconTint;
    public Object inputInnerBorder;
    public Object inputInnerStroke;
    public Object inputOuterBorder;
    public Object inputOuterStroke;
    public Object primaryTextColor;
    public Object secondaryTextColor;
    public Object tertiaryTextColor;
    public Object text;
    public Object textColor;
    public Object textSubColor;
    public Object titleTextColor;
    public Object body;
    public Object caption;
    public Object cardText;
    public Object heading;
    public Object hint;
    public Object inputText;
    public Object label;
    public Object onPrimary;

    /**
     * The only setter. Every other field is assigned directly by the theme that fills it in.
     */
    public void setMsgFailedOperationText(Object msgFailedOperationText) {
        this.msgFailedOperationText = msgFailedOperationText;
    }
}
