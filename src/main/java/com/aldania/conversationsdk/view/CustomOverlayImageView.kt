/*
 * Draws a two-layer image, a background and an icon from an inflated data-binding layout, whose
 * tints depend on an overlay type read from XML. The constructor reads the type, both drawables
 * and the enabled flag; callers then call applyTintsByType, which picks either one fixed tint or
 * state lists where the disabled look differs. setEnable only changes the two child views' enabled
 * state, so the state lists decide what that looks like.
 */
package com.aldania.conversationsdk.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.widget.ImageViewCompat
import androidx.databinding.DataBindingUtil
import com.aldania.conversationsdk.R
import theme.bindings.AbstractBackgroundBinding

class CustomOverlayImageView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    /**
     * Either TYPE_SOLID or TYPE_TRANSLUCENT; any other value makes applyTintsByType do nothing.
     */
    var overlayType: Int

    lateinit var binding: AbstractBackgroundBinding

    companion object {
        const val TYPE_SOLID = 1
        const val TYPE_TRANSLUCENT = 2
    }

    init {
        // Set before the inflate call; the styled attribute read below replaces it and also
        // defaults to translucent.
        overlayType = TYPE_TRANSLUCENT
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.layout_custom_overlay, this, true)

        val arr = context.obtainStyledAttributes(attrs, R.styleable.CustomOverlayImageStyle)
        overlayType = arr.getInt(R.styleable.CustomOverlayImageStyle_chatOverlayImageType, TYPE_TRANSLUCENT)
        val background = arr.getResourceId(R.styleable.CustomOverlayImageStyle_chatBackgroundIcon, 0)
        val icon = arr.getResourceId(R.styleable.CustomOverlayImageStyle_chatViewIcon, 0)
        val defaultEnable = arr.getBoolean(R.styleable.CustomOverlayImageStyle_chatButtonEnable, true)

        binding.backgroundView.setImageResource(background)
        binding.backgroundIcon.setImageResource(icon)
        setEnable(defaultEnable)

        // Recycle TypedArray
        arr.recycle()
    }

    /**
     * Disabled must come first: the empty spec matches every state, so if it came first the
     * disabled colour would never be used. color1 is the enabled colour and color2 the disabled
     * one.
     */
    fun createOverlayTintList(color1: Int, color2: Int): ColorStateList =
        ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled), // Disabled
                intArrayOf() // Enabled
            ),
            intArrayOf(color2, color1)
        )

    fun setEnable(enabled: Boolean) {
        binding.backgroundIcon.isEnabled = enabled
        binding.backgroundView.isEnabled = enabled
    }

    fun applyOptionalTints(
        backgroundColor: Int,
        iconColor: Int,
        backgroundAlpha: Int? = null,
        iconAlpha: Int? = null
    ) {
        // A null alpha leaves that view's current tint untouched. With 0, the disabled colour is
        // the base colour at alpha 84 (255 * 0.33 = 84.15, truncated).
        backgroundAlpha?.let { alpha ->
            val color = if (alpha == 0) ColorUtils.setAlphaComponent(backgroundColor, (255 * .33f).toInt())
            else alpha
            ImageViewCompat.setImageTintList(binding.backgroundView, createOverlayTintList(backgroundColor, color))
        }

        iconAlpha?.let { alpha ->
            val color = if (alpha == 0) ColorUtils.setAlphaComponent(iconColor, (255 * .33f).toInt())
            else alpha
            ImageViewCompat.setImageTintList(binding.backgroundIcon, createOverlayTintList(iconColor, color))
        }
    }

    /**
     * Uses one colour for all states, so enabling or disabling the view does not change how it
     * looks.
     */
    fun applySolidTints(backgroundColor: Int, iconColor: Int) {
        ImageViewCompat.setImageTintList(
            binding.backgroundView,
            ColorStateList.valueOf(backgroundColor))
        ImageViewCompat.setImageTintList(
            binding.backgroundIcon,
            ColorStateList.valueOf(iconColor))
    }

    fun applyTintsByType(
        backgroundColor: Int,
        iconColor: Int,
        backgroundAlpha: Int? = null,
        iconAlpha: Int? = null
    ) {
        when (overlayType) {
            TYPE_SOLID -> applySolidTints(backgroundColor, iconColor)
            TYPE_TRANSLUCENT -> applyOptionalTints(
                backgroundColor,
                iconColor,
                backgroundAlpha,
                iconAlpha)
        }
    }

    /**
     * Replaces any state-based icon tint with one colour for all states.
     */
    fun setIconWithTint(drawableRes: Int, iconTint: Int) {
        binding.backgroundIcon.setImageResource(drawableRes)
        ImageViewCompat.setImageTintList(binding.backgroundIcon, ColorStateList.valueOf(iconTint))
    }
}
