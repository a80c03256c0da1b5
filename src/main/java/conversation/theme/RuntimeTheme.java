/*
 * Builds a ThemeBase palette at runtime from one of two sources, chosen by constructor. One source
 * is an IConversationTheme whose color and font getters are copied slot by slot. The other is a
 * JSON file read from the app assets or the file system: the file is read, stripped of line
 * comments and parsed, then colors come from its "colors" object and fonts from its "fonts"
 * object. For fonts, buildFont turns each entry into a file path under a root directory. Both
 * constructors need a context already registered with ConversationSDKProviderDelegate, and
 * themeType, set first, records the source so themeName can report it.
 */
package conversation.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.theme.iface.IConversationColors;
import com.aldania.conversationsdk.theme.iface.IConversationFonts;
import com.aldania.conversationsdk.theme.iface.IConversationTheme;

import themevalues.FontStyle;
import themevalues.ThemeBase;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Theme taken either from an IConversationTheme or from a JSON file,
 * with font files looked up under a root path.
 */
public class RuntimeTheme<COLORS extends IConversationColors, FONTS extends IConversationFonts> extends ThemeBase {
    // 0: built from an IConversationTheme, 1: loaded from a JSON file
    public final int themeType;

    /**
     * Loads the theme from JSON. Parse and lookup failures are printed and swallowed rather than
     * thrown, so slots that are never reached keep whatever ThemeBase gave them. Only a missing
     * context or a blank path throws.
     */
    public RuntimeTheme(String themeJsonPath, String themeRootPath) {
        // This is assigned before the context check because themeName() reads it, so the exception
        // message names ConversationRuntimeTheme.
        this.themeType = 1;
        if(null == ConversationSDKProviderDelegate.getContext()) {
            throw new NullPointerException("'Pamameter of 'application' cannot be null,please set context of application by call ChatSDKProviderDelegate.setTopFragmentActivity(...) first before create this one[" + this.themeName() + "]");
        }

        Context mContext = ConversationSDKProviderDelegate.getContext();
        // Rejects null, the empty string and the literal text "null" in any letter case.
        if(null == themeJsonPath || "".equals(themeJsonPath) || "null".equalsIgnoreCase(themeJsonPath)) {
            throw new NullPointerException(" Parameter 'themeJsonPath' can not be null or empty." +
                    "example:\n" +
                    "\n" +
                    " chatSDK.chatThemeAssetsPath=/assets/chat_theme/conversationTheme.json\n"
            );
        }
        Resources mResources = mContext.getResources();
        AssetManager mAssetManager = mResources.getAssets();
        JSONObject themeJsonObject = null;
        InputStream inputStream = null;
        try{
            String jsonPath = themeJsonPath;

            // Paths with an assets prefix are opened through AssetManager, which takes a path
            // relative to the assets root, so "/assets/chat_theme/conversationTheme.json" becomes
            // "chat_theme/conversationTheme.json". Any other path is opened as a plain file.
            if(jsonPath.startsWith("/assets/")) {
                inputStream = mAssetManager.open(jsonPath.replace("/assets/",""));
            } else if(jsonPath.startsWith("assets/")) {
                inputStream = mAssetManager.open(jsonPath.replace("assets/",""));
            } else {
                inputStream = new FileInputStream(jsonPath);
            }

            if(null != inputStream) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count = -1;
                // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, count);
                }

                // toString() decodes the bytes with the platform default charset.
                String themeInfo = byteArrayOutputStream.toString();
                // strip line comments before parsing
                themeInfo = Pattern.compile("//.*").matcher(themeInfo).replaceAll("");
                // The regex above removes everything from a "//" to the end of its line, so a line
                // reading "primary": "#2945FF" // brand keeps only the key and value. The cleaned
                // text must then parse as a JSON object, or the catch below leaves themeJsonObject
                // null.
                themeJsonObject = new JSONObject(themeInfo);
            } else {
                // An empty object has no "colors" or "fonts" key, so both later blocks throw at
                // their first lookup and leave their slots unset.
                themeJsonObject = new JSONObject("{}");
            }
        } catch (Exception e) {
            // Failures here are only printed, and construction continues with themeJsonObject
            // possibly null.
            e.printStackTrace();
        }

        try{
            // A null themeJsonObject or a missing "colors" key throws here and skips every color
            // assignment in this block. For a single missing color key, optString returns ""
            // instead.
            JSONObject colorsObject = themeJsonObject.getJSONObject("colors");

            //init color palette
            this.colors.primary = colorsObject.optString("primary");
            this.colors.error = colorsObject.optString("error");
            // read but not stored
            colorsObject.optString("floatingShadow");
            colorsObject.optString("windowShadow");

            this.colors.incomingMessageBg = colorsObject.optString("incomingMessageBg");
            this.colors.border = colorsObject.optString("border");
            // read but not stored
            colorsObject.optString("pickImagePopBg");
            this.colors.divider = colorsObject.optString("divider");
            this.colors.hoOpPageDescriptionText = colorsObject.optString("hoOpPageDescriptionText");
            this.colors.imageLoadingText = colorsObject.optString("imageLoadingText");
            this.colors.inputFieldHint = colorsObject.optString("inputFieldHint");

            this.colors.counterText = colorsObject.optString("counterText");
            this.colors.inputFieldText = colorsObject.optString("inputFieldText");
            this.colors.descriptionText = colorsObject.optString("descriptionText");
            this.colors.white = colorsObject.optString("white");
            this.colors.black = colorsObject.optString("black");
            this.colors.secondary = colorsObject.optString("secondary");

            this.colors.focusRing = colorsObject.optString("focusRing");
            this.colors.iconBackgroundAccent = colorsObject.optString("iconBackgroundAccent");
            this.colors.cursor = colorsObject.optString("cursor");
            this.colors.outlineButtonTitle = colorsObject.optString("outlineButtonTitle");
            this.colors.solidButtonTitle = colorsObject.optString("solidButtonTitle");
            this.colors.bubbleText = colorsObject.optString("bubbleText");
            this.colors.setMsgFailedOperationText(colorsObject.optString("msgFailedOperationText"));
        } catch (Exception e) {
            // An error in the colors block does not stop the fonts block from running.
            e.printStackTrace();
        }

        try{
            // Font entries are read in a fixed order, so the first missing entry or bad size
            // aborts the rest. Fonts assigned before it keep their new values and those after it
            // keep their previous ones.
            JSONObject fontsObject = themeJsonObject.getJSONObject("fonts");

            //init font palette

            // subTitle
            JSONObject subTitleJS = fontsObject.getJSONObject("subTitle");
            this.fonts.subTitle = buildFont(subTitleJS,themeRootPath);
            JSONObject subTitleEmphasisJS = fontsObject.getJSONObject("subTitleEmphasis");
            this.fonts.subTitleEmphasis = buildFont(subTitleEmphasisJS,themeRootPath);
            JSONObject mediumTitleEmphasisJS = fontsObject.getJSONObject("mediumTitleEmphasis");
            this.fonts.mediumTitleEmphasis = buildFont(mediumTitleEmphasisJS,themeRootPath);
            JSONObject regularTextJS = fontsObject.getJSONObject("regularText");
            this.fonts.regularText = buildFont(regularTextJS,themeRootPath);
            JSONObject regularTextEmphasisJS = fontsObject.getJSONObject("regularTextEmphasis");
            this.fonts.regularTextEmphasis = buildFont(regularTextEmphasisJS,themeRootPath);
            JSONObject mediumTextJS = fontsObject.getJSONObject("mediumText");
            this.fonts.mediumText = buildFont(mediumTextJS,themeRootPath);
            JSONObject mediumTextEmphasisJS = fontsObject.getJSONObject("mediumTextEmphasis");
            this.fonts.mediumTextEmphasis = buildFont(mediumTextEmphasisJS,themeRootPath);
            JSONObject xSmallTextJS = fontsObject.getJSONObject("xSmallText");
            this.fonts.xSmallText = buildFont(xSmallTextJS,themeRootPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies from the supplied theme object. Unlike the JSON constructor, nothing here is caught,
     * so any exception from its getters reaches the caller.
     */
    public RuntimeTheme(IConversationTheme conversationTheme) {
        // Marks the protocol source, so themeName() returns ConversationProtocolTheme, including
        // in the exception below.
        this.themeType = 0;
        if(null == ConversationSDKProviderDelegate.getContext()) {
            throw new NullPointerException("'Pamameter of 'application' cannot be null,please set context of application by call ChatSDKProviderDelegate.setTopFragmentActivity(...) first before create this one[" + this.themeName() + "]");
        }
        Context mContext = ConversationSDKProviderDelegate.getContext();
        IConversationColors themeColor = conversationTheme.getConversationColors(mContext);

        //init color palette
        colors.primary = themeColor.getPrimary();
        colors.error = themeColor.getError();
        // read but not stored
        themeColor.getFloatingShadow();
        themeColor.getWindowShadow();

        colors.incomingMessageBg = themeColor.getIncomingMessageBg();
        colors.border = themeColor.getBorder();
        // read but not stored
        themeColor.getPickImagePopBg();
        colors.divider = themeColor.getDivider();
        colors.hoOpPageDescriptionText = themeColor.getHoOpPageDescriptionText();
        colors.imageLoadingText = themeColor.getImageLoadingText();
        colors.inputFieldHint = themeColor.getInputFieldHint();

        colors.counterText = themeColor.getCounterText();
        colors.inputFieldText = themeColor.getInputFieldText();
        colors.descriptionText = themeColor.getDescriptionText();
        colors.white = themeColor.getWhite();
        colors.black = themeColor.getBlack();
        colors.secondary = themeColor.getSecondary();

        colors.focusRing = themeColor.getFocusRing();
        colors.iconBackgroundAccent = themeColor.getIconBackgroundAccent();
        colors.cursor = themeColor.getCursorColor();
        colors.outlineButtonTitle = themeColor.getOutlineButtonTitle();
        colors.solidButtonTitle = themeColor.getSolidButtonTitle();
        colors.bubbleText = themeColor.getBubbleText();
        colors.setMsgFailedOperationText(themeColor.getMsgFailedOperationText());

        // Fetched with a fresh getContext() call rather than mContext; both come from the same
        // delegate.
        IConversationFonts conversationFonts = conversationTheme.getConversationFonts(ConversationSDKProviderDelegate.getContext());

        //init font palette
        this.fonts.subTitle = new FontStyle(conversationFonts.getSubTitle().first, conversationFonts.getSubTitle().second);
        // Each getter is called twice per slot, once for .first and once for .second, which fill
        // FontStyle's path and size arguments as in CompileTimeTheme.
        this.fonts.subTitleEmphasis = new FontStyle(conversationFonts.getSubTitleEmphasis().first, conversationFonts.getSubTitleEmphasis().second);
        this.fonts.mediumTitleEmphasis = new FontStyle(conversationFonts.getMediumTitleEmphasis().first, conversationFonts.getMediumTitleEmphasis().second);
        this.fonts.regularText = new FontStyle(conversationFonts.getRegularText().first, conversationFonts.getRegularText().second);
        this.fonts.regularTextEmphasis = new FontStyle(conversationFonts.getRegularTextEmphasis().first, conversationFonts.getRegularTextEmphasis().second);
        this.fonts.mediumText = new FontStyle(conversationFonts.getMediumText().first, conversationFonts.getMediumText().second);
        this.fonts.mediumTextEmphasis = new FontStyle(conversationFonts.getMediumTextEmphasis().first, conversationFonts.getMediumTextEmphasis().second);
        this.fonts.xSmallText = new FontStyle(conversationFonts.getXSmallText().first, conversationFonts.getXSmallText().second);
    }

    /**
     * Builds the path as root + "/" + family + "_" + weight + ".ttf", so root "fonts", family
     * "averta" and weight "regular" give "fonts/averta_regular.ttf". The size is read as a string
     * and parsed, so "17" yields 17.0f. A missing size gives "", and Float.valueOf then throws
     * NumberFormatException to the caller.
     */
    public FontStyle buildFont(JSONObject fontJS, String fontRootPath) {
        String family = fontJS.optString("family");
        String weight = fontJS.optString("weight");
        String path = fontRootPath + "/" + family + "_" + weight + ".ttf";

        Float size = Float.valueOf(fontJS.optString("size"));

        return new FontStyle(path, size);
    }

    @Override
    public String themeName() {
        // Any themeType other than 0 reports the runtime name; only the JSON constructor sets 1.
        switch (themeType) {
            case 0:
                return "ConversationProtocolTheme";
            default:
                return "ConversationRuntimeTheme";
        }
    }
}
