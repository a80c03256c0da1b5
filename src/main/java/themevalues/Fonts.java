/*
 * Groups the theme's font styles, and any field may be null. ThemeBase.getFont returns a field
 * unchanged when it is a FontStyle and returns null for anything else.
 */
package themevalues;

/**
 * Fonts of the chat's theme.
 */
public class Fonts {
    public FontStyle subTitle;
    public FontStyle subTitleEmphasis;
    public FontStyle mediumTitleEmphasis;
    public FontStyle regularText;
    public FontStyle regularTextEmphasis;
    public FontStyle mediumText;
    public FontStyle mediumTextEmphasis;
    public FontStyle xSmallText;
    // Names the bindings read.
    public FontStyle primary;
    public FontStyle primaryFont;
    public FontStyle secondaryFont;
    public FontStyle messageFont;
    public FontStyle body;
    public FontStyle emphasis;
    public FontStyle input;
    public FontStyle title;
}
