/*
 * Shows the product support screen with two option rows bound in code, and builds the dialog shown
 * when the conversation service fails. onCreate must set the layout before binding the rows,
 * because bindHelpOption finds them by id in the activity's view tree.
 */
package com.aldania.core.activity.settings

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.callbacks.ActionClickListener
import app.callbacks.ClickRouter
import com.greendot.walmart.prepaid.R
import com.aldania.core.activity.BaseActivity
import com.aldania.core.extension.HoloDialog
import com.aldania.core.managers.UserDataManager
import com.aldania.core.service.CoreServices

class SettingsGetHelpActivity : BaseActivity() {
    val userDataManager: UserDataManager = CoreServices.getUserDataManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutWithType(R.layout.activity_settings_get_help, Window.FEATURE_NO_TITLE)
        titleBar.setTitle(R.string.settings_option_product_support)

        // Programmatically bind options
        bindHelpOption(this, R.id.layout_chat_with_us,
            R.string.settings_get_help_chat_with_us_title, null,
            R.drawable.ic_settings_chat_with_us, ActionClickListener(this))

        // Both rows pass a null message, so each row's message view is hidden.
        bindHelpOption(this, R.id.layout_contact_us,
            R.string.settings_get_help_contact_us_title, null,
            R.drawable.ic_settings_get_help_contact_us, ClickRouter(this))
    }

    override fun buildDialog(id: Int): Dialog? {
        var dialog: HoloDialog? = null

        // Only id 4412 produces a dialog; any other id returns null.
        when (id) {
            // Conversation service failure
            4412 -> {
                dialog = HoloDialog.createWithButtonRes(
                    this,
                    getString(R.string.settings_option_conversation_service_fail),
                    R.string.ok
                )
            }
        }
        return dialog
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Each option layout must contain views with the ids txt_button_label, txt_button_msg and
         * img_icon, because they are looked up and used without a null check.
         */
        private fun bindHelpOption(
            activity: SettingsGetHelpActivity,
            optionId: Int,
            labelRes: Int,
            msgText: String? = null,
            iconRes: Int,
            clickListener: View.OnClickListener?) {
            val optionLayout = activity.findViewById<View>(optionId)
            optionLayout.findViewById<TextView>(R.id.txt_button_label).setText(labelRes)

            val msgView = optionLayout.findViewById<TextView>(R.id.txt_button_msg)
            // TextUtils.isEmpty treats null and an empty string the same way, so either one hides
            // the message view instead of leaving blank space.
            if (TextUtils.isEmpty(msgText)) msgView.visibility = View.GONE
            else msgView.text = msgText

            val imgIcon = optionLayout.findViewById<ImageView>(R.id.img_icon)
            imgIcon.setImageResource(iconRes)

            // A null listener leaves the row with no click action.
            optionLayout.setOnClickListener(clickListener)
        }

    }
}
