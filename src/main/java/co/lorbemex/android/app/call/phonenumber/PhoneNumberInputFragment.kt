/*
 * Collects the caller's phone number and country code before a call is created, using one of two
 * layouts chosen by the call create type. onCreate builds the presenter from the fragment
 * arguments. After that, user actions (text edits, country code taps, region and consent results
 * arriving through onActivityResult) are forwarded to the presenter, and the presenter drives the
 * screen back through the PhoneNumberInputView methods. The text watcher is attached in onResume,
 * after presenter.start(), and removed in onPause. View references live from onCreateView until
 * onDestroyView, and every access to them uses safe calls, so presenter callbacks made without a
 * view have no effect.
 */
package co.lorbemex.android.app.call.phonenumber

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep

import co.lorbemex.android.ActionBarHost
import co.lorbemex.android.AppLifecycle
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.CallCreateType
import co.lorbemex.android.CallEvent
import co.lorbemex.android.EventBatch
import co.lorbemex.android.EventRequest
import co.lorbemex.android.InformIvrCallMenuId
import co.lorbemex.android.Logger
import co.lorbemex.android.PhoneNumberInputPresenterContract
import co.lorbemex.android.PhoneNumberInputView
import co.lorbemex.android.PhoneNumberInputPresenterImpl
import co.lorbemex.android.R
import co.lorbemex.android.SavePhoneNumber
import co.lorbemex.android.SendEventsTask
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.SkipAndCallClickListener
import co.lorbemex.android.UjetConfig
import co.lorbemex.android.addFragment
import co.lorbemex.android.applyButtonStyle
import co.lorbemex.android.applyStyle
import co.lorbemex.android.getAppName
import co.lorbemex.android.postDelayed
import co.lorbemex.android.app.call.regionCode.RegionCodeFragment
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * The no-argument constructor is kept from shrinking because the framework recreates fragments
 * reflectively; all inputs must arrive through the arguments bundle set by the companion
 * factories.
 */
internal class PhoneNumberInputFragment @Keep constructor() : BaseFragment(),
        PhoneNumberInputView {

    /**
     * Each of these is assigned in onCreateView (most of them in bindViews), and some are cleared
     * in onDestroyView.
     */
    private var nextButton: FancyButton? = null
    private var skipAndCallButton: FancyButton? = null
    private var disclaimerView: TextView? = null
    private var countryCodeView: TextView? = null
    private var phoneNumberInput: EditText? = null

    /**
     * Stays null when the arguments carry no call create type, in which case every presenter call
     * in this class is skipped.
     */
    var presenter: PhoneNumberInputPresenterContract? = null
    private var callCreateType: CallCreateType? = null
    /**
     * Filled from the arguments in onCreate and defaults to false when the key is absent; it only
     * matters for the in-app IVR layout.
     */
    private var skipButtonVisible: Boolean = false
    private var phoneDeflectionType: String? = null

    /**
     * Shared by the country code text and its icon, so tapping either one opens the picker through
     * the presenter.
     */
    private val countryClickListener = View.OnClickListener { presenter?.onCountryCodeClicked() }

    /**
     * Only the final state is forwarded: the presenter receives the live Editable after each
     * change, and the before/on callbacks are deliberately empty.
     */
    private val phoneNumberWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.onPhoneNumberChanged(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    override fun showCountryCode(countryCode: String) {
        countryCodeView?.text = countryCode
    }

    override fun setPhoneNumberHint(phoneNumberHint: String) {
        phoneNumberInput?.hint = phoneNumberHint
    }

    override fun openRegionPicker() {
        // Setting this fragment as the target with REQUEST_REGION_CODE makes the picker's choice
        // come back through onActivityResult below.
        val fragment = RegionCodeFragment()
        fragment.setTargetFragment(this, REQUEST_REGION_CODE)
        addFragment(this, fragment, "RegionCodeFragment")
    }

    private fun bindViews(view: View) {
        // The next button starts disabled, and only setNextButtonEnabled, a cancelled consent
        // dialog or showError turns it back on.
        nextButton = view.findViewById<FancyButton>(R.id.next_button)?.apply {
            isEnabled = false
            setOnClickListener(NextButtonClickListener(this, this@PhoneNumberInputFragment))
            applyButtonStyle(ujetStyle(), this)
        }
        countryCodeView = view.findViewById<TextView>(R.id.country_code)?.apply {
            applyStyle(ujetStyle(), this)
            setTextColor(ujetStyle().primaryTextColor)
            setOnClickListener(countryClickListener)
        }
        // The icon, under-bar, boundary and layout are looked up with !!, so both layout files
        // must contain these ids or inflation-time binding throws.
        view.findViewById<ImageView>(R.id.country_code_icon)!!.apply {
            setColorFilter(ujetStyle().accentColor)
            setOnClickListener(countryClickListener)
        }
        phoneNumberInput = view.findViewById<EditText>(R.id.phone_number)?.apply {
            applyStyle(ujetStyle(), this)
        }
        view.findViewById<View>(R.id.phone_number_under_bar)!!
                .setBackgroundColor(ujetStyle().accentColor)
        // A tap anywhere in the boundary focuses the input, moves the cursor to the end of the
        // existing text and asks the input method to show the keyboard.
        view.findViewById<View>(R.id.phone_number_boundary)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                phoneNumberInput?.let {
                    it.requestFocus()
                    it.setSelection(it.length())
                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager
                    phoneNumberInput?.let {
                        imm.showSoftInput(it, 0)
                    }
                }
            }
        })
        (view.findViewById<View>(R.id.phone_number_layout) as LinearLayout)
                .setBackgroundColor(ujetStyle().inputBackgroundColor)
    }

    override fun navigateBack() {
        parentFragmentManager.popBackStack()
    }

    override fun showRecordingConsent() {
        // Returns early when detached, because getString and parentFragmentManager need an
        // attached fragment.
        val activity = activity ?: return
        if (!isAdded) return
        // The string resource is formatted with the app name, parsed as HTML and flattened to
        // plain text for the dialog.
        val message = Html.fromHtml(getString(R.string.ujet_ask_to_record_description,
                getAppName(activity.applicationContext))).toString()
        // The yes label is the first button and no is the second, which is the order
        // onActivityResult relies on when it maps the buttons to consent true and false.
        val dialog = ConfirmationDialogFragment.factory.newInstance(this, REQUEST_ASK_RECORD,
                getString(R.string.ujet_channel_title), message,
                getString(R.string.ujet_common_yes),
                getString(R.string.ujet_common_no))
        dialog.show(parentFragmentManager, "Confirmation Dialog Fragment")
    }

    override fun isAttached(): Boolean {
        return isAdded
    }

    override fun onCallScheduled(callId: Int, deflectionType: String?) {
        if (!isAdded) {
            return
        }
        val activity = activity
        if (activity != null) {
            // An analytics event is built only for a non-empty deflection type; the confirmation
            // dialog below is shown whether or not an event was sent.
            if (isAdded() && deflectionType != null && deflectionType.isNotEmpty()) {
                ServiceLocator.provideDeflectedEventManager(activity).apply {
                    // Inside apply, these names resolve against the event manager returned by the
                    // service locator.
                    val language = lastLanguageCode
                    val menuId = menuId
                    val event = CallEvent().apply {
                        eventName = "call_scheduled"
                        eventData.language = language
                        eventData.menuId = menuId
                        eventData.callId = callId
                        eventData.deflectionType = CallEvent.toDeflectionType(deflectionType)
                    }
                    val eventBatch = EventBatch.create(event)
                    val eventRequest = EventRequest.Builder(eventBatch)
                    // If the manager is not yet deflected, sending is postponed by 1000 ms through
                    // SendEventsTask; otherwise the batch goes out immediately.
                    if (!isDeflected) {
                        postDelayed(SendEventsTask(this, eventRequest), 1000L)
                    } else {
                        sendEvents(eventRequest)
                    }
                }
            }
        }
        ScheduleConfirmDialogFragment().show(parentFragmentManager,
                "ScheduleConfirmDialogFragment")
    }

    override fun finish() {
        activity?.finish()
    }

    override fun setPhoneNumber(phoneNumber: String) {
        phoneNumberInput?.setText(phoneNumber)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A region result is used only with RESULT_OK; a missing "region_code" extra is passed on
        // to the presenter as null.
        if (requestCode == REQUEST_REGION_CODE && resultCode == Activity.RESULT_OK) {
            val regionCode = data?.getStringExtra("region_code")
            presenter?.onRegionCodeSelected(regionCode)
        } else if (requestCode == REQUEST_ASK_RECORD) {
            when (resultCode) {
                Activity.RESULT_OK -> when {
                    // With RESULT_OK but neither button flag set, the consent question is left
                    // unanswered and nothing is forwarded.
                    data != null && data.getBooleanExtra("extras_first_button_clicked", false) -> presenter?.onRecordingConsent(true)
                    data != null && data.getBooleanExtra("extras_second_button_clicked", false) -> presenter?.onRecordingConsent(false)
                }
                // Cancelling the consent dialog hides the loading indicator and re-enables the
                // next button so the user can submit again.
                Activity.RESULT_CANCELED -> {
                    nextButton?.isIndicatorVisible = false
                    nextButton?.isEnabled = true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        // Without a host activity or without arguments the screen cannot work, so the activity is
        // finished before any presenter exists.
        if (activity == null) {
            finish()
            return
        }
        if (arguments == null) {
            Logger.error("Call create type doesn't exists")
            finish()
            return
        }
        // If the bundle lacks the call create type, the presenter stays null without finishing;
        // valueOf throws for a name that is not an enum constant.
        arguments?.getString(CALL_CREATE_TYPE)?.also {
            callCreateType = CallCreateType.valueOf(it)
            val phoneNumberFromIvr = arguments?.getString(IVR_PHONE_NUMBER)
            skipButtonVisible = arguments?.getBoolean(SKIP_BUTTON_VISIBILITY) ?: false
            phoneDeflectionType = arguments?.getString(PHONE_DEFLECTION_TYPE)

            presenter = PhoneNumberInputPresenterImpl(
                    activity,
                    ujetContext(),
                    LocalRepository.getInstance(activity, UjetConfig.instance),
                    apiManager(),
                    callCreateType ?: return,
                    phoneNumberFromIvr,
                    phoneDeflectionType,
                    this,
                    ServiceLocator.provideUseCaseHandler(),
                    SavePhoneNumber(ServiceLocator.providePhoneNumberRepository(activity)),
                    ServiceLocator.provideGetPhoneNumber(activity),
                    ServiceLocator.provideGetCompany(activity),
                    ServiceLocator.provideGetSelectedMenuId(activity),
                    ServiceLocator.provideGetSelectedMenu(activity),
                    ServiceLocator.provideGetEndUser(activity),
                    ServiceLocator.provideChooseLanguage(activity),
                    InformIvrCallMenuId(ServiceLocator.provideIvrCallMenuDataSource(activity))
            )
        }
    }

    /**
     * Clearing first leaves the exit item as the only entry, whatever the host had added.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view: View
        // This relies on onCreate having already read callCreateType; every other type, including
        // a null one, gets the standard layout.
        if (callCreateType == CallCreateType.InAppIvrCall) {
            view = inflater.inflate(R.layout.ujet_fragment_phone_number_input_in_app_ivr,
                    container, false)
            view.background = ColorDrawable(ujetStyle().backgroundColor)
            view.findViewById<TextView>(R.id.title_view)!!.apply {
                applyStyle(ujetStyle(), this)
                setTextColor(ujetStyle().primaryTextColor)
                isAllCaps = true
                setText(R.string.ujet_ask_phone_number_title_lite)
            }
            bindViews(view)
            // phoneNumberInput is only assigned inside bindViews, so the typeface must be applied
            // after that call.
            phoneNumberInput?.apply {
                typeface = ujetStyle().typeface
            }
            skipAndCallButton = view.findViewById<FancyButton>(R.id.skip_and_call_button)?.apply {
                applyStyle(ujetStyle(), this)
                // The button is shown when the flag is false and hidden when it is true, so the
                // one-argument factory, which never stores the flag, leaves it visible.
                visibility = if (skipButtonVisible.not()) View.VISIBLE else View.GONE
                setOnClickListener(SkipAndCallClickListener(this, this@PhoneNumberInputFragment))
            }

            view.findViewById<TextView>(R.id.description)!!.apply {
                applyStyle(ujetStyle(), this)
                setTextColor(ujetStyle().secondaryTextColor)
            }
        } else {
            view = inflater.inflate(R.layout.ujet_fragment_phone_number_input,
                    container, false)
            view.background = ColorDrawable(ujetStyle().backgroundColor)
            view.findViewById<TextView>(R.id.title_view)!!.apply {
                applyStyle(ujetStyle(), this)
                setTextColor(ujetStyle().primaryTextColor)
                setText(getString(R.string.ujet_ask_phone_number_title))
            }
            // The standard layout hides the description and starts with the disclaimer hidden;
            // disclaimerView is only bound here, so setDisclaimerVisible does nothing in the IVR
            // layout.
            view.findViewById<View>(R.id.description)!!.visibility = View.GONE
            disclaimerView = view.findViewById(R.id.disclaimer)
            setDisclaimerVisible(false)
            bindViews(view)
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true)
        return view
    }

    override fun onDestroyView() {
        nextButton = null
        skipAndCallButton = null
        countryCodeView = null
        phoneNumberInput = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ujet_menu_item_exit) {
            activity?.finish()
            return true
        }
        if (item.itemId == android.R.id.home) {
            // When a loading fragment is on the stack, the whole activity is finished instead of
            // popping back to it.
            if (parentFragmentManager.findFragmentByTag("LoadingStateFragment") != null) {
                finish()
            } else {
                parentFragmentManager.popBackStack()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Removing the watcher here pairs with the add in onResume, so the same watcher is never
        // registered twice.
        phoneNumberInput?.removeTextChangedListener(phoneNumberWatcher)
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        // The keyboard is hidden only while the input still has a window token, meaning it is
        // attached to a window.
        phoneNumberInput?.windowToken?.also {
            imm.hideSoftInputFromWindow(it, 0)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (isAdded) {
            (activity as? ActionBarHost)?.apply {
                supportActionBar?.apply {
                    title = getString(R.string.ujet_common_support).uppercase()
                    setDisplayHomeAsUpEnabled(true)
                }
            }
        }
        // The watcher is added after start, so text set synchronously during start is not reported
        // back to the presenter as a user edit.
        presenter?.start()
        phoneNumberInput?.addTextChangedListener(phoneNumberWatcher)
    }

    /**
     * PhoneNumberInputView
     */

    override fun setDisclaimerVisible(visible: Boolean) {
        // Style and colour are reapplied on every call, and visibility toggles between VISIBLE and
        // GONE, so hidden text takes no space.
        disclaimerView?.apply {
            applyStyle(ujetStyle(), this)
            setTextColor(ujetStyle().secondaryTextColor)
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setNextButtonEnabled(enabled: Boolean) {
        nextButton?.isEnabled = enabled
    }

    override fun showError(title: String?, errorMessage: String, onDismiss: () -> Unit) {
        // Re-enables the next button and stops its indicator so the user can retry once the dialog
        // is dismissed.
        if (!isAdded) return
        nextButton?.isEnabled = true
        nextButton?.isIndicatorVisible = false
        // The dialog has no target fragment (null, 0); dismissal is reported only through the
        // callback, which runs onDismiss.
        AlertDialogFragment.factory.newInstance(null, 0, title, errorMessage, true).apply {
            dismissCallback = { onDismiss() }
        }.show(parentFragmentManager, TAG_DIALOG)
    }

    override fun handleRecordingPermission(recordingPermission: String) {
        val activity = activity
        if (activity != null) {
            // Skips the call when detached even if an activity reference was still available.
            if (!isAdded) return
            AppLifecycle.handleRecordingPermission(recordingPermission, activity.applicationContext)
        }
    }

    companion object InputFragmentFactory {

        /**
         * Bundle keys shared by the factories and onCreate; changing one on only one side silently
         * loses that argument.
         */
        private const val CALL_CREATE_TYPE = "call_create_type"
        private const val PHONE_DEFLECTION_TYPE = "phone_deflection_type"
        private const val IVR_PHONE_NUMBER = "ivr_phone_number"
        private const val SKIP_BUTTON_VISIBILITY = "skip_button_visibility"
        /**
         * These codes distinguish the region picker result from the consent dialog result in
         * onActivityResult.
         */
        private const val REQUEST_REGION_CODE = 9
        private const val REQUEST_ASK_RECORD = 1005
        private const val TAG_DIALOG = "AlertDialogFragment"

        /**
         * This overload stores no IVR number and no skip flag, so onCreate reads null and false
         * for them.
         */
        fun newInstance(callCreateType: CallCreateType, phoneDeflectionType: String?): PhoneNumberInputFragment {
            return PhoneNumberInputFragment().apply {
                arguments = Bundle().apply {
                    putString(CALL_CREATE_TYPE, callCreateType.name)
                    putString(PHONE_DEFLECTION_TYPE, phoneDeflectionType)
                }
            }
        }

        /**
         * Stores every argument onCreate reads; a null number or deflection type is put into the
         * bundle and read back as null.
         */
        fun newInstance(callCreateType: CallCreateType, phoneNumberFromIvr: String?, skipButtonVisibility: Boolean,
                        phoneDeflectionType: String?): PhoneNumberInputFragment {
            return PhoneNumberInputFragment().apply {
                arguments = Bundle().apply {
                    putString(CALL_CREATE_TYPE, callCreateType.name)
                    putString(IVR_PHONE_NUMBER, phoneNumberFromIvr)
                    putBoolean(SKIP_BUTTON_VISIBILITY, skipButtonVisibility)
                    putString(PHONE_DEFLECTION_TYPE, phoneDeflectionType)
                }
            }
        }
    }
}
