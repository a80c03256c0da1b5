/*
 * Data-binding adapters that style views from theme keys written in layout XML, resolving each key
 * against the theme currently held by ConversationSDKProviderDelegate.getThemeData(). Every
 * adapter reads that theme's current value once, when binding runs. If no theme value is present,
 * it returns before touching the view, so the view keeps its layout-defined look. Keys resolve
 * through the theme's getFont, getColor and getPixelCount. Where the font or a pixel count comes
 * back null, that property is left unchanged; colors are applied as returned, except where a
 * method checks for 0.
 */
package chat.binding

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.BindingAdapter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.view.CustomButton
import com.aldania.conversationsdk.view.CustomOverlayImageView
import textcursor.CursorDrawableSetter

object ThemeBindings {
    /**
     * Applies a theme-defined typeface and text size based on a theme key.
     */
    @JvmStatic
    @BindingAdapter("chat_font")
    fun setFontFromTheme(view: View, themeFontKey: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeData().value ?: return
        val typeface = theme.getFont(themeFontKey)
        // A null font from the theme leaves the typeface and size alone. setTextSize(float) reads
        // its value as scaled pixels, so a font size of 14 becomes 14sp. A view matching none of
        // the listed types gets nothing.
        typeface?.let { fontStyle ->
            when (view) {
                is TextView -> {
                    view.typeface = fontStyle.typeface
                    view.setTextSize(fontStyle.size.toFloat())
                }
                is AppCompatEditText -> {
                    view.typeface = fontStyle.typeface
                    view.setTextSize(fontStyle.size.toFloat())
                }
                is TextInputEditText -> {
                    view.typeface = fontStyle.typeface
                    view.setTextSize(fontStyle.size.toFloat())
                }
                is EditText -> {
                    view.typeface = fontStyle.typeface
                    view.setTextSize(fontStyle.size.toFloat())
                }
                is AppCompatButton -> {
                    view.typeface = fontStyle.typeface
                    view.setTextSize(fontStyle.size.toFloat())
                }
                is AppCompatTextView -> {
                    view.typeface = fontStyle.typeface
                    view.setTextSize(fontStyle.size.toFloat())
                }
                is RadioButton -> {
                    view.typeface = fontStyle.typeface
                    view.setTextSize(fontStyle.size.toFloat())
                }
                is CustomButton -> {
                    view.typeface = fontStyle.typeface
                    view.setTextSize(fontStyle.size.toFloat())
                }
            }
        }
    }

    /**
     * Applies theme-defined text colors based on a theme key.
     */
    @JvmStatic
    @BindingAdapter("chat_textColor")
    fun setTextColorFromTheme(view: View, themeFontKey: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeData().value ?: return
        val color = theme.getColor(themeFontKey)
        // TextInputLayout is not a TextView, so it has its own branch. There the color sets only
        // the default hint color, wrapped with ColorStateList.valueOf so one color covers every
        // state. Views of any other type are left untouched.
        when (view) {
            is TextView -> view.setTextColor(color)
            is AppCompatEditText -> view.setTextColor(color)
            is TextInputEditText -> view.setTextColor(color)
            is TextInputLayout -> view.defaultHintTextColor = ColorStateList.valueOf(color)
            is EditText -> view.setTextColor(color)
            is AppCompatTextView -> view.setTextColor(color)
            is RadioButton -> view.setTextColor(color)
        }
    }

    /**
     * Applies theme-defined hint text colors based on a theme key.
     */
    @JvmStatic
    @BindingAdapter("chat_textColorHint")
    fun setTextHintColorFromTheme(view: View, themeFontKey: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeData().value ?: return
        val color = theme.getColor(themeFontKey)
        // Only TextView and the edit-text types receive a hint color; any other view is ignored.
        when (view) {
            is TextView -> view.setHintTextColor(color)
            is AppCompatEditText -> view.setHintTextColor(color)
            is TextInputEditText -> view.setHintTextColor(color)
            is EditText -> view.setHintTextColor(color)
        }
    }

    /**
     * Applies theme-defined tint values based on a color key.
     */
    @JvmStatic
    @BindingAdapter("chat_backgroundTint")
    fun setBackgroundTintFromTheme(view: View, themeTintKey: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeData().value ?: return
        val color = theme.getColor(themeTintKey)
        // ColorStateList.valueOf gives one tint for every state. This adapter has no 0 check, so
        // whatever getColor returns replaces the existing tint list.
        view.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * Applies a theme-defined background color; a color of 0 leaves the background unchanged.
     */
    @JvmStatic
    @BindingAdapter(
        "chat_backgroundColor",
    )
    fun setBackgroundColorFromTheme(view: View, themeColorKey: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeData().value ?: return
        val color = theme.getColor(themeColorKey)
        // A resolved color of 0, which is fully transparent, counts as "not set". It keeps the
        // layout's background instead of clearing it.
        if (color != 0) {
            // CardView draws its own rounded background, so its color goes through
            // setCardBackgroundColor rather than replacing the view background.
            if (view is CardView) {
                view.setCardBackgroundColor(color)
            } else {
                view.setBackgroundColor(color)
            }
        }
    }

    /**
     * Applies theme-defined background and icon colors, including disabled states, to a CustomOverlayImageView.
     */
    @JvmStatic
    @BindingAdapter(
        "chatBackgroundColor",
        "chatViewIconColor",
        "chatBackgroundDisableColor",
        "chatViewIconDisableColor",
        requireAll = false,
    )
    fun setIconColorsFromTheme(
        view: View,
        themeColorKey: Any?,
        themeColorHoverKey: Any?,
        themeColorDisabledKey: Any?,
        themeColorDisabledStrokeKey: Any?,
    ) {
        val theme = ConversationSDKProviderDelegate.getThemeData().value ?: return
        // Data binding maps the attributes to parameters in order, so chatBackgroundColor feeds
        // primaryColor and chatViewIconColor feeds strokeColor. With requireAll = false, an
        // attribute missing from the layout arrives as a null key. That null key is still passed
        // to getColor.
        val primaryColor = theme.getColor(themeColorKey)
        val strokeColor = theme.getColor(themeColorHoverKey)
        // The disabled primary color is read with the chatBackgroundDisableColor key, so the
        // configured disabled background color reaches the view.
        val primaryColorDisabled = theme.getColor(themeColorDisabledKey)
        val strokeColorDisabled = theme.getColor(themeColorDisabledStrokeKey)
        // All four colors are resolved first, but only a CustomOverlayImageView receives them; for
        // any other view type the adapter has no effect.
        if (view is CustomOverlayImageView) {
            view.applyTintsByType(
                primaryColor,
                strokeColor,
                primaryColorDisabled,
                strokeColorDisabled,
            )
        }
    }

    /**
     * Applies uniform theme-defined padding to all sides.
     */
    @JvmStatic
    @BindingAdapter(
        "chat_padding",
        requireAll = false,
    )
    fun setPaddingFromTheme(view: View, themePaddingKey: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeData().value ?: return
        val padding = theme.getPixelCount(themePaddingKey, view.context)
       // A null pixel count reapplies the view's current padding unchanged. Otherwise the single
       // value goes to all four sides, truncated by toInt, so 12.7 becomes 12 on every side.
       val (left, top, right, bottom) = if (padding == null) {
            listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        } else {
            listOf(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
        }
        view.setPadding(left, top, right, bottom)
        view.requestLayout()
    }

    /**
     * Applies theme-defined padding for top, bottom, left, and right.
     */
    @JvmStatic
    @BindingAdapter(
        "chat_paddingTop",
        "chat_paddingBottom",
        "chat_paddingLeft",
        "chat_paddingRight",
        requireAll = false,
    )
    fun setPaddingSidesFromTheme(
        view: View,
        themePaddingTopKey: Any?,
        themePaddingBottomKey: Any?,
        themePaddingLeftKey: Any?,
        themePaddingRightKey: Any?,
    ) {
        val theme = ConversationSDKProviderDelegate.getThemeData().value ?: return
        // Each side falls back on its own. If only the top key resolves, say to 8, the top becomes
        // 8 and the other three keep their current padding.
        val paddingTop = theme.getPixelCount(themePaddingTopKey, view.context)?.toInt() ?: view.paddingTop
        val paddingBottom = theme.getPixelCount(themePaddingBottomKey, view.context)?.toInt() ?: view.paddingBottom
        val paddingLeft = theme.getPixelCount(themePaddingLeftKey, view.context)?.toInt() ?: view.paddingLeft
        val paddingRight = theme.getPixelCount(themePaddingRightKey, view.context)?.toInt() ?: view.paddingRight
        // setPadding takes left, top, right, bottom, which differs from the top, bottom, left,
        // right order the values were read in.
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        view.requestLayout()
    }

    /**
     * Applies theme-defined margins for top, bottom, left, and right, and the layout width and height.
     */
    @JvmStatic
    @BindingAdapter(
        "chat_marginTop",
        "chat_marginBottom",
        "chat_marginLeft",
        "chat_marginRight",
        "chat_layout_width",
        "chat_layout_height",
        requireAll = false,
    )
    fun setMarginsFromTheme(
        v: View,
        themePaddingTopKey: Any?,
        themePaddingBottomKey: Any?,
        themePaddingLeftKey: Any?,
        themePaddingRightKey: Any?,
        themeLayoutWidthKey: Any?,
        themeLayoutHeightKey: Any?,
    ) {
        val theme = ConversationSDKProviderDelegate.getThemeData().value ?: return
        // The first four parameters carry "Padding" in their names, but they are the margin
        // attributes and are written to the margins below.
        val params = theme.getPixelCount(themePaddingTopKey, v.context)
        val paramsBottom = theme.getPixelCount(themePaddingBottomKey, v.context)
        val paramsLeft = theme.getPixelCount(themePaddingLeftKey, v.context)
        val paramsRight = theme.getPixelCount(themePaddingRightKey, v.context)
        val paramsLayoutWidth = theme.getPixelCount(themeLayoutWidthKey, v.context)
        val paramsLayoutHeight = theme.getPixelCount(themeLayoutHeightKey, v.context)

        // The view must already hold ViewGroup.MarginLayoutParams from its parent. Otherwise this
        // unchecked cast throws before any margin is set.
        val layoutParamsLocal = v.layoutParams as ViewGroup.MarginLayoutParams
        // Each margin, the width and the height are changed only when their key resolves to a
        // non-null count. Missing attributes keep the existing layout values.
        params?.let { layoutParamsLocal.topMargin = it.toInt() }
        paramsBottom?.let { layoutParamsLocal.bottomMargin = it.toInt() }
        paramsLeft?.let { layoutParamsLocal.leftMargin = it.toInt() }
        paramsRight?.let { layoutParamsLocal.rightMargin = it.toInt() }
        paramsLayoutWidth?.let { layoutParamsLocal.width = it.toInt() }
        paramsLayoutHeight?.let { layoutParamsLocal.height = it.toInt() }
        // The params object was edited in place, so it is assigned back so the view takes the new
        // values as its layout params.
        v.layoutParams = layoutParamsLocal
        v.requestLayout()
    }

    /**
     * Applies a custom cursor drawable and tint to the given EditText.
     *
     * This is used to override the default text input cursor with a themed drawable.
     *
     * @param text The EditText instance to apply the cursor to.
     * @param originCursorDrawable The original drawable used as the cursor base.
     * @param themeColorKey A theme-provided key used to fetch the desired tint color.
     */
    @JvmStatic
    @BindingAdapter(
        "chat_editCursorDrawable",
        "chat_editCursorColor",
        requireAll = true,
    )
    /**
     * With requireAll = true, binding calls this only when both cursor attributes are set on the
     * same view. The view itself may be null and is passed through unchanged to
     * CursorDrawableSetter.
     */
    fun setCursorDrawableFromTheme(text: EditText?, originCursorDrawable: Drawable, themeColorKey: Any?) {
        val theme = ConversationSDKProviderDelegate.getThemeData().value ?: return
        val imeCursorColor = theme.getColor(themeColorKey)
        // DrawableCompat.wrap yields a drawable that accepts setTint on every supported API level.
        // The resolved theme color is applied to it as the cursor tint.
        val imeCursorDrawable = DrawableCompat.wrap(originCursorDrawable).apply {
            DrawableCompat.setTint(this, imeCursorColor)
        }
        CursorDrawableSetter.setCursorDrawable(text, imeCursorDrawable ?: return)
    }
}
