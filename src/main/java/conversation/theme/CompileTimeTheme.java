/*
 * Fills the inherited ThemeBase color and font slots with fixed values when it is constructed, so
 * every instance carries the same palette. The constructor first requires that
 * ConversationSDKProviderDelegate already holds a context; colors are hex strings and fonts pair
 * an asset path with a size.
 */
package conversation.theme;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

import themevalues.FontStyle;
import themevalues.ThemeBase;

import setup.ColorsSetup;
import setup.FontsSetup;

/**
 * Theme whose colors and fonts are fixed in code.
 */
public class CompileTimeTheme extends ThemeBase {
    public ColorsSetup colorsSetup = new ColorsSetup(3);
    public FontsSetup fontsSetup = new FontsSetup(3);

    public CompileTimeTheme() {
        // Construction fails fast with a NullPointerException when no context has been registered
        // yet, before any color or font is assigned.
        if(null == ConversationSDKProviderDelegate.getContext()) {
            throw new NullPointerException("'Pamameter of 'application' cannot be null,please set context of application by call ChatSDKProviderDelegate.setTopFragmentActivity(...) first before create this one[" + themeName() + "]");
        }

        // init colors
        colors.primary = "#2945FF";
        colors.error = "#E0114C";

        colors.incomingMessageBg = "#F2F2F2";
        colors.border = "#E5E5E5";
        colors.divider = "#999999";

        colors.hoOpPageDescriptionText = "#666666";
        colors.imageLoadingText = "#666666";
        colors.inputFieldHint = "#666666";
        colors.counterText = "#666666";

        colors.inputFieldText = "#262626";
        colors.descriptionText = "#262626";

        colors.white = "#FFFFFF";
        colors.black = "#000000";
        colors.secondary = "#1791F5";
        colors.focusRing = "#0A8BF554";
        colors.iconBackgroundAccent = "#EAECFF";
        colors.cursor = "#2945FF";
        colors.outlineButtonTitle = "#2945FF";
        colors.solidButtonTitle = "#FFFFFF";
        colors.bubbleText = "#FFFFFF";
        // This color goes through a setter rather than a direct field write, matching how
        // RuntimeTheme assigns the same value.
        colors.setMsgFailedOperationText("#2945FF");

        // init fonts
        this.fonts.subTitle = new FontStyle("font/averta_regular.ttf",17f);
        // Fonts come in regular and semibold weights of one family, with sizes stepping down 20,
        // 17, 15, 13, 11 from title to extra-small text.
        this.fonts.subTitleEmphasis = new FontStyle("font/averta_semibold.ttf", 17f);
        this.fonts.mediumTitleEmphasis = new FontStyle("font/averta_semibold.ttf", 20f);
        this.fonts.regularText = new FontStyle("font/averta_regular.ttf", 15f);
        this.fonts.regularTextEmphasis = new FontStyle("font/averta_semibold.ttf", 15f);
        this.fonts.mediumText = new FontStyle("font/averta_regular.ttf", 13f);
        this.fonts.mediumTextEmphasis = new FontStyle("font/averta_semibold.ttf", 13f);
        this.fonts.xSmallText = new FontStyle("font/averta_regular.ttf", 11f);

    }

    @Override
    public String themeName() {
        // This name is also embedded in the constructor's exception message, so it identifies
        // which theme failed to build.
        return "ConverationCompileTimeTheme";
    }
}
