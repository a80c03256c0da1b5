package bo.app

import com.braze.support.JsonUtils
import org.json.JSONObject

/**
 * Button theme parameters for a message. Can be used to style an in-app message button.
 */
data class MessageButtonTheme(
    val backgroundColor: Int?,
    val textColor: Int?,
    val borderColor: Int?,
) {
    /**
     * Each color is null when its key is missing or cannot be read as a color integer, so any
     * subset of the three may be set.
     */
    constructor(buttonThemeJson: JSONObject) : this(
        JsonUtils.getColorIntegerOrNull(buttonThemeJson, "bg_color"),
        JsonUtils.getColorIntegerOrNull(buttonThemeJson, "text_color"),
        JsonUtils.getColorIntegerOrNull(buttonThemeJson, "border_color"),
    )

    companion object MessageButtonThemeFactory {}
}
