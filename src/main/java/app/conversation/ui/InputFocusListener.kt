/*
 * Restyles the conversation input box when its focus changes. Gaining focus loads the focused
 * background and, when that background is a layer list, strokes its inner and outer shapes with
 * the theme's border colors. Losing focus swaps in shape_r8_transparent_bg.
 */
package app.conversation.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import app.conversation.ui2.ConfirmDialog
import utils.DisplayUtils
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate

class InputFocusListener(private val fragment: ConfirmDialog) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.binding.inputLayout.inputView.setBackgroundResource(R.drawable.conversation_input_box_focused_bg)
            // The background is read only after it is set, so the strokes land on the freshly
            // loaded focused drawable.
            if (fragment.binding.inputLayout.inputView.background is LayerDrawable) {
                val bg = fragment.binding.inputLayout.inputView.background as LayerDrawable
                val ctx = fragment.requireContext()
                // Both layer ids must resolve to GradientDrawable shapes, or the cast throws.
                val innerCircle = bg.findDrawableByLayerId(R.id.shape_input_inner) as GradientDrawable
                val outerCircle = bg.findDrawableByLayerId(R.id.shape_input_outer) as GradientDrawable
                val theme = ConversationSDKProviderDelegate.getThemeData().value
                // Without theme data, both borders fall back to transparent.
                val selColor = theme?.getColor(theme.getColors().inputInnerBorder) ?: Color.TRANSPARENT
                val focColor = theme?.getColor(theme.getColors().inputOuterBorder) ?: Color.TRANSPARENT
                innerCircle.setStroke(DisplayUtils.dpToPx(ctx, 1f), selColor)
                outerCircle.setStroke(DisplayUtils.dpToPx(ctx, 2f), focColor)
            }
        } else {
            fragment.binding.inputLayout.inputView.setBackgroundResource(R.drawable.shape_r8_transparent_bg)
        }
    }
}
