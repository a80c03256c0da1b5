// Top-level helpers the SDK's Kotlin screens import from co.lorbemex.android.
package co.lorbemex.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment

/** Adds the fragment over the host's screen, on the back stack. */
fun addFragment(host: Fragment, fragment: Fragment, tag: String) {
    // Delegates entirely to ViewStyler; the tag is passed through unchanged.
    ViewStyler.addFragment(host, fragment, tag)
}

/** Styles a button as the SDK's primary button. */
fun applyButtonStyle(style: UjetStyle, view: View) {
    ViewStyler.styleButton(style, view)
}

/** Styles a view (text, input, button or group) after the SDK's style. */
fun applyStyle(style: UjetStyle, view: View) {
    ViewStyler.styleView(style, view)
}

/**
 * Delegates to ViewStyler for the host app's display name.
 */
fun getAppName(context: Context): String = ViewStyler.getAppName(context)

/** Runs the task on the main thread after the delay. */
fun postDelayed(task: Runnable, delayMillis: Long) {
    // Makes a new main-looper Handler on each call and keeps no reference, so a task posted here
    // cannot be cancelled later through this helper.
    Handler(Looper.getMainLooper()).postDelayed(task, delayMillis)
}
