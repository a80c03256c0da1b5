package com.aldania.conversationsdk.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.theme.iface.ITheme
import utils.DisplayUtils as ViewUtils

/**
 * Button whose colors and font come from the SDK theme; with no theme every color falls back to 0
 * and the font is left as styled.
 */
class CustomButton(context: Context, attrs: AttributeSet)
    : AppCompatTextView(context, attrs) {
    companion object {
        const val TYPE_TINTED = 0
        const val TYPE_FILLED = 1
        const val TYPE_OUTLINED = 2

        /**
         * The click of setOnClickListener. The last click time lives in ViewUtils, so a click on
         * any CustomButton within 500 ms of another accepted click is dropped.
         */
        @JvmStatic
        fun dispatchClick(listener: OnClickListener?, button: CustomButton, view: View?) {
            // Ignore a click that follows the previous one within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // abs also treats a clock that moved backwards by under 500 ms as a fast click; a
            // dropped click does not update the time.
            val isFastClick = if (Math.abs(currentTimeMillis - ViewUtils.lastClickTime) < 500L) {
                true
            } else {
                ViewUtils.lastClickTime = currentTimeMillis
                false
            }
            if (!isFastClick) {
                listener?.onClick(button)
            }
        }
    }


    /**
     * Read once at construction, so a theme change later does not restyle an existing button.
     */
    val theme: ITheme? = ConversationSDKProviderDelegate.getThemeData().value

    init {
        // The TypedArray is recycled only after the style and font steps below; reading from it
        // after recycle would fail.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomEnableButtonStyle)

        // Only allow background tint via stylable type (Tinted, Filled and Outlined)
        when (ta.getInt(R.styleable.CustomEnableButtonStyle_chatButtonType, TYPE_TINTED)) {
            TYPE_TINTED -> applyTintedStyle()
            TYPE_FILLED -> applyFilledStyle()
            TYPE_OUTLINED -> applyOutlinedStyle()
        }

        // Only allow font family and font size to be themeable.
        val primary = theme?.getFont(theme.fonts.primary)
        primary?.let {
            typeface = it.typeface
            textSize = it.size.toFloat()
        }

        // Reset padding and gravity
        setPadding(0,0,0,0)
        // Applied after the style so padding from the button background drawable does not offset
        // the text.
        gravity = Gravity.CENTER

        // Recycle TypedArray
        ta.recycle()
    }

    /**
     * Outlined style: primary colored text with a 1dp border in the same color.
     */
    fun applyOutlinedStyle() {
        val borderColor = theme?.getColor(theme.colors.primary) ?: 0
        setTextColor(borderColor)
        setBackgroundResource(R.drawable.shape_primary_button)

        // Set border stroke
        (background as GradientDrawable).run {
            // Mutating first keeps the stroke on this button only; without it the drawable state
            // shared by other users of the same resource could be changed too.
            mutate()
            setStroke(ViewUtils.dpToPx(context, 1f), borderColor)
        }
    }

    /**
     * Tinted style: the disabled state uses the background color with alpha applied.*/
    fun applyTintedStyle() {
        val solidColor = theme?.getColor(theme.colors.text) ?: 0
        val textColor = theme?.getColor(theme.colors.text) ?: 0
        val baseColor = theme?.getColor(theme.colors.background) ?: 0

        // 0.33 of 255 gives an alpha of 84, so the disabled background shows the base color at
        // about a third opacity.
        val originalAlpha = ColorUtils.setAlphaComponent(baseColor, (255 * 0.33f).toInt())

        // Use solid background with tint
        setBackgroundResource(R.drawable.shape_primary_button_fill)
        backgroundTintList = createButtonTintList(baseColor, originalAlpha)
        // Both entries use the text color, so enabled and disabled text look the same in this
        // style.
        setTextColor(createButtonTintList(textColor, solidColor))
    }

    /**
     * Same as Tinted but solid without alpha*/
    fun applyFilledStyle() {
        val textColor = theme?.getColor(theme.colors.text) ?: 0
        val baseColor = theme?.getColor(theme.colors.background) ?: 0

        // Use solid background with tint
        setBackgroundResource(R.drawable.shape_primary_button_fill)
        backgroundTintList = createButtonTintList(baseColor, baseColor)
        setTextColor(textColor)
    }

    /**
     * Applies the style for the given button type */
    fun setButtonType(type: Int) {
        // Unknown type values match no branch and leave the current style untouched.
        when (type) {
            TYPE_TINTED -> applyTintedStyle()
            TYPE_FILLED -> applyFilledStyle()
            TYPE_OUTLINED -> applyOutlinedStyle()
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener { dispatchClick(listener, this, it) }
    }

    /**
     * color1 is for enabled and color2 for disabled; the disabled state is listed first because
     * the empty state set matches every state.
     */
    fun createButtonTintList(
        color1: Int,
        color2: Int): ColorStateList {
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled), // Disabled
                intArrayOf() // Enabled
            ),
            intArrayOf(color2, color1)
        )
    }
}
