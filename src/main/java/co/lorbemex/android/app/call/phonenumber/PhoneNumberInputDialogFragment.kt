/*
 * Collects the user's phone number in a dialog and passes each user action to a presenter, which
 * calls back through the view methods to set the country code, hint, number text and next-button
 * state, or to navigate. onCreate reads the call create type and optional IVR number from the
 * arguments and builds the presenter. onCreateDialog then picks one of two layouts by that type,
 * and styleDialog binds and styles the views both layouts share. The presenter is started and the
 * text watcher attached in onResume, and a chosen region code comes back through onActivityResult.
 * View fields are cleared in onDestroyView, so they are only read through safe calls.
 */
package co.lorbemex.android.app.call.phonenumber

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep

import co.lorbemex.android.R
import co.lorbemex.android.app.call.regionCode.RegionCodeDialogFragment
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CallCreateType
import co.lorbemex.android.InformIvrCallMenuId
import co.lorbemex.android.PhoneNumberInputPresenterContract
import co.lorbemex.android.PhoneNumberInputPresenterImpl
import co.lorbemex.android.PhoneNumberInputView
import co.lorbemex.android.SavePhoneNumber
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.UjetConfig
import co.lorbemex.android.ViewStyler
import co.lorbemex.android.Logger
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.data.LocalRepository

/**
 * A dialog which shows for user to ask phone number
 */
class PhoneNumberInputDialogFragment @Keep constructor() :
    BaseDialogFragment(),
    PhoneNumberInputView {

    /**
     * Stays null if onCreate leaves early. In that case every listener and watcher call becomes a
     * no-op.
     */
    private var presenter: PhoneNumberInputPresenterContract? = null

    private var nextButton: FancyButton? = null
    private var skipButton: FancyButton? = null
    private var countryCodeView: TextView? = null
    private var phoneNumberInput: EditText? = null
    /**
     * Set in onCreate and compared with InAppIvrCall in onCreateDialog. onCreate must therefore
     * run first, or the non-IVR layout is chosen.
     */
    private var callCreateType: CallCreateType? = null

    override fun showCountryCode(countryCode: String) {
        countryCodeView?.text = countryCode
    }

    override fun setPhoneNumberHint(phoneNumberHint: String) {
        phoneNumberInput?.hint = phoneNumberHint
    }

    override fun showRegionCodeDialog() {
        // Do nothing if the fragment is no longer added
        if (!isAdded) return

        // Makes this fragment the target with RC_REGION_CODE_SELECTION. The selection can then be
        // routed back through onActivityResult below.
        RegionCodeDialogFragment().apply {
            setTargetFragment(this@PhoneNumberInputDialogFragment, RC_REGION_CODE_SELECTION)
        }.show(parentFragmentManager, DIALOG_FRAGMENT_TAG_REGION_CODE)
    }

    /**
     * Must run on a built dialog. It assigns nextButton, countryCodeView and phoneNumberInput,
     * which later lifecycle steps and view callbacks read.
     */
    private fun styleDialog(dialog: Dialog) {
        dialog.findViewById<View>(co.lorbemex.android.R.id.background)
            .setBackgroundColor(ujetStyle().backgroundColor())

        nextButton = dialog.findViewById(co.lorbemex.android.R.id.next_button)
        nextButton?.apply {
            // Starts disabled. Only the presenter turns it on, through setNextButtonEnabled.
            isEnabled = false
            setOnClickListener(nextClickListener)
            ViewStyler.styleButton(ujetStyle(), this)
        }

        countryCodeView = dialog.findViewById(
            co.lorbemex.android.R.id.country_code
        )
        countryCodeView?.apply {
            ViewStyler.styleView(ujetStyle(), this)
            setTextColor(ujetStyle().textColor())
            setOnClickListener(countryCodeClickListener)
        }

        // The icon shares the country code text's listener, so tapping either one asks the
        // presenter to open region selection.
        dialog.findViewById<ImageView>(co.lorbemex.android.R.id.country_code_icon).apply {
            setColorFilter(ujetStyle().tintColor())
            setOnClickListener(countryCodeClickListener)
        }

        phoneNumberInput = dialog.findViewById<EditText>(co.lorbemex.android.R.id.phone_number)?.apply {
            ViewStyler.styleView(ujetStyle(), this)
        }

        dialog.findViewById<View>(co.lorbemex.android.R.id.phone_number_under_bar)
            .setBackgroundColor(ujetStyle().tintColor())

        // Makes the whole boundary area act as the input: a tap focuses the field, moves the
        // cursor and opens the soft keyboard.
        dialog.findViewById<View>(co.lorbemex.android.R.id.phone_number_boundary)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    phoneNumberInput?.apply {
                        requestFocus()
                        // Puts the cursor after the last character. For example, with "5551234"
                        // typed, length() is 7, so the selection is set to 7.
                        setSelection(length())
                    }
                    val inputMethodManager =
                        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    phoneNumberInput?.let { inputMethodManager.showSoftInput(it, 0) }
                }
            })
    }

    override fun goBack() {
        parentFragmentManager.popBackStack()
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    override fun showScheduleConfirmDialog(companyId: Int, timezone: String?) {
        // Showing a dialog commits a fragment transaction. Committing after the state is saved
        // throws IllegalStateException, so the call is skipped then.
        if (!isAdded || isStateSaved) return

        ScheduleConfirmDialogFragment()
            .show(parentFragmentManager, DIALOG_FRAGMENT_TAG_SCHEDULE_CONFIRM)
    }

    override fun finish() {
        activity?.finish()
    }

    override fun setPhoneNumber(phoneNumber: String) {
        phoneNumberInput?.setText(phoneNumber)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RC_REGION_CODE_SELECTION -> {
                // Only an OK result is forwarded. A missing extra yields a null region code, which
                // is passed to the presenter unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    val regionCode =
                        data?.getStringExtra(EXTRA_REGION_CODE)
                    presenter?.onRegionCodeSelected(regionCode)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no activity, finish() does nothing and onCreate returns. The presenter stays null.
        val context = activity ?: run { finish(); return }

        if (arguments == null) {
            Logger.error("Call create type doesn't exists")
            finish()
            return
        }

        // A missing type string returns without finishing the activity. A name that matches no
        // constant makes valueOf throw IllegalArgumentException.
        callCreateType =
            CallCreateType.valueOf(arguments?.getString(ARGUMENT_CALL_CREATE_TYPE) ?: return)
        val ivrPhoneNumber = arguments?.getString(ARGUMENT_IVR_PHONE_NUMBER)
        // The presenter gets this fragment as its view, plus use cases from ServiceLocator. It
        // drives the dialog only through the PhoneNumberInputView methods.
        presenter = PhoneNumberInputPresenterImpl(
            context = context,
            ujetContext = ujetContext(),
            localRepo = LocalRepository.getInstance(context, UjetConfig.instance),
            apiManager = apiManager(),
            callCreateType = callCreateType!!,
            ivrPhoneNumber = ivrPhoneNumber,
            null,
            view = this,
            useCaseHandler = ServiceLocator.provideUseCaseHandler(),
            savePhoneNumber = SavePhoneNumber(
                ServiceLocator.providePhoneNumberRepository(context)
            ),
            getPhoneNumber = ServiceLocator.provideGetPhoneNumber(context),
            getCompany = ServiceLocator.provideGetCompany(context),
            getSelectedMenuId = ServiceLocator.provideGetSelectedMenuId(context),
            getSelectedMenu = ServiceLocator.provideGetSelectedMenu(context),
            getEndUser = ServiceLocator.provideGetEndUser(context),
            chooseLanguage = ServiceLocator.provideChooseLanguage(context),
            informIvrCallMenuId = InformIvrCallMenuId(ServiceLocator.provideActivityRouter(context))
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog: Dialog? = null
        // The in-app IVR layout wraps its width and adds a skip button and a description. The
        // other layout shows a message instead.
        if (callCreateType == CallCreateType.InAppIvrCall) {
            dialog = dialogBuilder()
                .layoutRes(co.lorbemex.android.R.layout.ujet_dialog_ask_phone_number_for_in_app_ivr)
                .title(co.lorbemex.android.R.string.ujet_ask_phone_number_title_lite)
                .gravity(Gravity.CENTER)
                .width(ViewGroup.LayoutParams.WRAP_CONTENT)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .cancelable(true)
                .cancelOnOutside(true)
                .build()
            styleDialog(dialog)

            // Set only after styleDialog, because that call assigns phoneNumberInput.
            phoneNumberInput?.typeface = ujetStyle().typeface()

            // May be null in the other layout. The click listeners disable it with a safe call for
            // that reason.
            skipButton = dialog.findViewById<FancyButton>(co.lorbemex.android.R.id.skip_and_call_button)
                ?.apply {
                    ViewStyler.styleSecondaryButton(ujetStyle(), this)
                    setOnClickListener(skipClickListener)
                }

            dialog.findViewById<TextView>(co.lorbemex.android.R.id.description)
                .apply {
                    ViewStyler.styleView(ujetStyle(), this)
                    setTextColor(ujetStyle().descriptionColor())
                }
        } else {
            dialog = dialogBuilder()
                .gravity(Gravity.CENTER)
                .layoutRes(co.lorbemex.android.R.layout.ujet_dialog_ask_phone_number)
                .title(co.lorbemex.android.R.string.ujet_ask_phone_number_title)
                .message(co.lorbemex.android.R.string.ujet_ask_phone_number_description)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .cancelable(true)
                .cancelOnOutside(true)
                .build()
            styleDialog(dialog)
        }

        return dialog
    }

    /**
     * Dropping the view references makes presenter callbacks that arrive after the view is gone do
     * nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        nextButton = null
        skipButton = null
        countryCodeView = null
        phoneNumberInput = null
    }

    /**
     * Hides the keyboard before pausing. This only happens while the input is attached to a
     * window, that is, while windowToken is non-null.
     */
    override fun onPause() {
        val inputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        phoneNumberInput?.windowToken?.let {
            inputMethodManager.hideSoftInputFromWindow(it, 0)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is started on every resume, not only the first.
        presenter?.start()
        // Attached after the presenter has started. Text set through setPhoneNumber before this
        // point does not reach onPhoneNumberChanged.
        phoneNumberInput?.addTextChangedListener(phoneNumberWatcher)
    }

    override fun setNextButtonEnabled(enabled: Boolean) {
        nextButton?.isEnabled = enabled
    }

    override fun showError(title: String?, errorMessage: String, callback: (() -> Unit)?) {
        // Do nothing if the fragment is no longer added
        if (!isAdded) return

        // Undoes what the click listeners did to the next button: it is enabled again and its
        // progress indicator is hidden. The error text is then shown in an alert.
        nextButton?.isEnabled = true
        nextButton?.setIndicatorVisible(false)
        AlertDialogFragment.factory.create(errorMessage).show(parentFragmentManager, "AlertDialogFragment")
    }

    override fun onRecordingPermission(recordingPermission: String) {
        // no-op
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // no-op
    }

    override fun onPhoneNumberSaved() {
        // no-op
    }

    /**
     * Disables both buttons and shows the progress indicator to block repeat taps while the
     * presenter works. showError restores the next button.
     */
    private val nextClickListener = View.OnClickListener {
        nextButton?.isEnabled = false
        nextButton?.setIndicatorVisible(true)
        skipButton?.isEnabled = false
        presenter?.onNextClicked()
    }

    /**
     * Same button handling as the next listener, but the presenter is told the user skipped
     * entering a number.
     */
    private val skipClickListener = View.OnClickListener {
        nextButton?.isEnabled = false
        nextButton?.setIndicatorVisible(true)
        skipButton?.isEnabled = false
        presenter?.onSkipClicked()
    }

    private val countryCodeClickListener = View.OnClickListener {
        presenter?.onCountryCodeClicked()
    }

    /**
     * Only afterTextChanged forwards anything. It passes the whole current text, and the presenter
     * decides whether the next button is enabled.
     */
    private val phoneNumberWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.onPhoneNumberChanged(s)
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    companion object {
        /**
         * The request code tags the region dialog's result. onActivityResult matches it to
         * recognise that result.
         */
        private const val RC_REGION_CODE_SELECTION = 9
        private const val DIALOG_FRAGMENT_TAG_REGION_CODE = "RegionCodeDialogFragment"
        private const val DIALOG_FRAGMENT_TAG_SCHEDULE_CONFIRM = "ScheduleConfirmDialogFragment"
        /**
         * The argument keys that onCreate reads. The call create type must hold a CallCreateType
         * constant name for valueOf to succeed.
         */
        private const val ARGUMENT_CALL_CREATE_TYPE = "call_create_type"
        private const val ARGUMENT_IVR_PHONE_NUMBER = "ivr_phone_number"
        /**
         * The key onActivityResult uses to read the chosen region code from the result Intent.
         */
        private const val EXTRA_REGION_CODE = "region_code"
    }
}
