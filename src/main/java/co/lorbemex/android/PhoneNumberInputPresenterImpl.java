/*
 * Runs the phone number screen. It holds the typed digits and a region code, and uses
 * libphonenumber to validate the number and build its E.164 form. On start it fills in a number
 * from the IVR or from saved storage, once per presenter. Next saves the number, looks up the
 * selected menu id, then branches on callCreateType: a scheduled call is created through the API,
 * an in-app IVR call reports the menu id, and any other type starts the call service. The sending
 * flag allows only one request at a time.
 */
package co.lorbemex.android;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Date;
import java.util.Locale;

import kotlin.Unit;

/**
 * The phone number screen: the number to call the end user on, with its country. Next is on only
 * for a valid number; a missing or invalid number is refused. For a call back, Next asks the
 * support company to call at the picked time; for a call now, the call starts.
 */
public class PhoneNumberInputPresenterImpl implements PhoneNumberInputPresenterContract {
    public final Context context;
    public final UjetContext ujetContext;
    public final LocalRepository localRepository;
    public final ApiManager apiManager;
    public final CallCreateType callCreateType;
    @Nullable
    public final String ivrPhoneNumber;
    @Nullable
    public final String deflectionType;
    public final PhoneNumberInputView view;
    public final UseCaseHandler useCaseHandler;
    public final SavePhoneNumber savePhoneNumber;
    public final GetPhoneNumber getPhoneNumber;
    public final GetCompany getCompany;
    public final GetSelectedMenuId getSelectedMenuId;
    public final GetSelectedMenu getSelectedMenu;
    public final GetEndUser getEndUser;
    public final ChooseLanguage chooseLanguage;
    public final InformIvrCallMenuId informIvrCallMenuId;

    /**
     * Region used to parse numbers typed without "+"; it always holds a code that libphonenumber
     * maps to a non-zero country code.
     */
    public String regionCode;
    /**
     * The raw text exactly as typed, which may include spaces or punctuation.
     */
    public String phoneNumber = "";
    /**
     * True from the moment Next is accepted until the request ends; a second Next during this time
     * is ignored.
     */
    public boolean sending;
    /**
     * Keeps the prefill from running on later starts, so it never overwrites what the user has
     * typed since.
     */
    public boolean started;

    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

    public PhoneNumberInputPresenterImpl(Context context, UjetContext ujetContext, LocalRepository localRepository,
                                         ApiManager apiManager, CallCreateType callCreateType,
                                         @Nullable String ivrPhoneNumber, @Nullable String deflectionType,
                                         PhoneNumberInputView view, UseCaseHandler useCaseHandler,
                                         SavePhoneNumber savePhoneNumber, GetPhoneNumber getPhoneNumber,
                                         GetCompany getCompany, GetSelectedMenuId getSelectedMenuId,
                                         GetSelectedMenu getSelectedMenu, GetEndUser getEndUser,
                                         ChooseLanguage chooseLanguage, InformIvrCallMenuId informIvrCallMenuId) {
        // Holds the application context, so the presenter never keeps an activity alive through
        // its string lookups.
        this.context = context.getApplicationContext();
        this.ujetContext = ujetContext;
        this.localRepository = localRepository;
        this.apiManager = apiManager;
        this.callCreateType = callCreateType;
        this.ivrPhoneNumber = ivrPhoneNumber;
        this.deflectionType = deflectionType;
        this.view = view;
        this.useCaseHandler = useCaseHandler;
        this.savePhoneNumber = savePhoneNumber;
        this.getPhoneNumber = getPhoneNumber;
        this.getCompany = getCompany;
        this.getSelectedMenuId = getSelectedMenuId;
        this.getSelectedMenu = getSelectedMenu;
        this.getEndUser = getEndUser;
        this.chooseLanguage = chooseLanguage;
        this.informIvrCallMenuId = informIvrCallMenuId;
        String country = Locale.getDefault().getCountry();
        // getCountryCodeForRegion returns 0 for a region it doesn't know, so an empty or unknown
        // device country falls back to "US".
        this.regionCode = TextUtils.isEmpty(country) || util.getCountryCodeForRegion(country) == 0 ? "US" : country;
    }

    @Override
    public void start() {
        // Without an attached view nothing happens, and started stays false, so the prefill still
        // runs on the next start.
        if (!view.isAttached()) {
            return;
        }
        showRegion();
        // The disclaimer is shown only for a scheduled call back.
        view.setDisclaimerVisible(callCreateType == CallCreateType.ScheduledCall);
        if (!started) {
            started = true;
            // A number passed in from the IVR takes priority over the number saved earlier.
            String known = ivrPhoneNumber;
            if (TextUtils.isEmpty(known)) {
                known = localRepository.getKVS(KvsKey.PhoneNumber);
            }
            if (!TextUtils.isEmpty(known)) {
                // The number is parsed with the current region, so a saved "+44…" number switches
                // the region to GB and shows +44.
                Phonenumber.PhoneNumber parsed = parse(known);
                if (parsed != null) {
                    String region = util.getRegionCodeForNumber(parsed);
                    if (region != null) {
                        regionCode = region;
                        showRegion();
                    }
                    // Only the national digits go into the field, because the country code is
                    // shown apart from it; a number that can't be parsed is shown as stored.
                    known = String.valueOf(parsed.getNationalNumber());
                }
                phoneNumber = known;
                view.setPhoneNumber(known);
            }
        }
        // Next reflects the prefilled number, and stays off when there is none.
        view.setNextButtonEnabled(isValid());
    }

    private void showRegion() {
        // For example, region GB shows "+44".
        view.showCountryCode("+" + util.getCountryCodeForRegion(regionCode));
        // The hint is the region's example number in national format; a region with no example
        // number keeps the old hint.
        Phonenumber.PhoneNumber example = util.getExampleNumber(regionCode);
        if (example != null) {
            view.setPhoneNumberHint(util.format(example, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        }
    }

    @Nullable
    private Phonenumber.PhoneNumber parse(@Nullable String number) {
        // Blank or whitespace-only input counts as no number.
        if (number == null || number.trim().isEmpty()) {
            return null;
        }
        try {
            // Text that starts with "+" carries its own country; any other text is read as
            // national to regionCode.
            return util.parse(number, regionCode);
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** Whether the number typed is a valid number of the chosen country. */
    public boolean isValid() {
        // Checks the same parse the E.164 form uses, so Next is on only when getE164Number would
        // return a number.
        Phonenumber.PhoneNumber parsed = parse(phoneNumber);
        return parsed != null && util.isValidNumber(parsed);
    }

    /** The number in international form (+15551234567), or null when it isn't valid. */
    @Nullable
    public String getE164Number() {
        // For example, with region US, the typed "(212) 555-0123" becomes "+12125550123" if
        // libphonenumber accepts it as valid.
        Phonenumber.PhoneNumber parsed = parse(phoneNumber);
        return parsed != null && util.isValidNumber(parsed)
                ? util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164) : null;
    }

    @Override
    public void onPhoneNumberChanged(Editable number) {
        // The number is stored on every change, so validity and the E.164 form always use the
        // latest text.
        phoneNumber = number.toString();
        if (view.isAttached()) {
            // Next stays off while a request is in flight, even for a valid number.
            view.setNextButtonEnabled(isValid() && !sending);
        }
    }

    @Override
    public void onCountryCodeClicked() {
        if (view.isAttached()) {
            view.openRegionPicker();
        }
    }

    @Override
    public void onRegionCodeSelected(@Nullable String region) {
        // Unknown regions are ignored, which keeps regionCode mapped to a real country code.
        if (region == null || util.getCountryCodeForRegion(region) == 0) {
            return;
        }
        regionCode = region;
        // The region is saved even without a view; the labels follow on the next start.
        if (view.isAttached()) {
            showRegion();
            view.setNextButtonEnabled(isValid());
        }
    }

    /** Goes on with the number; a missing or invalid number is refused with an error. */
    @Override
    public void onNextClicked() {
        final String number = getE164Number();
        // An invalid or empty number disables Next and shows an error, and no request goes out.
        if (number == null) {
            if (view.isAttached()) {
                view.setNextButtonEnabled(false);
                view.showError(null, context.getString(R.string.ujet_phone_number_invalid), () -> Unit.INSTANCE);
            }
            return;
        }
        // This check comes after validation, so an invalid tap still shows the error while a
        // request is running.
        if (sending) {
            return;
        }
        sending = true;
        // The number is saved in E.164 form before the call is placed, whatever the call's
        // outcome.
        useCaseHandler.executeSilently(savePhoneNumber, new SavePhoneNumber.RequestValues(number));
        // If the menu id can't be read, the call still goes ahead with menu id 0.
        useCaseHandler.execute(getSelectedMenuId, new GetSelectedMenuId.RequestValues(),
                new UseCase.UseCaseCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer menuId) {
                        placeCall(menuId, number);
                    }

                    @Override
                    public void onError() {
                        placeCall(0, number);
                    }
                });
    }

    /**
     * Each branch except ScheduledCall clears sending at once; scheduleCall clears it when its
     * request ends.
     */
    private void placeCall(int menuId, String number) {
        switch (callCreateType) {
            case ScheduledCall:
                scheduleCall(menuId, number);
                break;
            case InAppIvrCall:
                sending = false;
                // In-app IVR only passes on the menu id and closes the screen; no call is started
                // here.
                informIvrCallMenuId.inform(menuId);
                if (view.isAttached()) {
                    view.finish();
                }
                break;
            default:
                sending = false;
                if (view.isAttached()) {
                    view.finish();
                }
                // The screen is closed before the call service starts, and the service is started
                // from the application context.
                UjetCallService.LAUNCHER.startForMenu(context, menuId, null);
                break;
        }
    }

    /** Asks the support company to call the number back at the picked time. */
    private void scheduleCall(int menuId, String number) {
        // The time comes from the earlier time picker; without it no request is made and sending
        // is cleared, so Next can be tried again.
        Date date = localRepository.getScheduledDate();
        if (date == null) {
            sending = false;
            if (view.isAttached()) {
                view.showError(null, context.getString(R.string.ujet_error_call_unknown), () -> Unit.INSTANCE);
            }
            return;
        }
        // The request carries the call type "scheduled", the E.164 number, the picked time
        // formatted by the picker presenter and the chosen language.
        apiManager.createCall(menuId, "scheduled", number, ScheduleTimePickerPresenterImpl.formatTime(date),
                chooseLanguage.getLanguage(), new ResponseCallback<Call2>() {
                    @Override
                    public void onResponse(ApiRequest request, ApiResponse<Call2> response) {
                        // Sending is cleared before the view check, so a later Next still works
                        // after the screen was detached.
                        sending = false;
                        if (!view.isAttached()) {
                            return;
                        }
                        // A success without a body counts as a server error.
                        if (response.isSuccessful() && response.body != null) {
                            view.onCallScheduled(response.body.id, deflectionType);
                        } else {
                            view.showError(null, context.getString(R.string.ujet_error_server), () -> Unit.INSTANCE);
                        }
                    }

                    @Override
                    public void onFailure(ApiRequest request, Throwable error) {
                        sending = false;
                        if (view.isAttached()) {
                            view.showError(null, context.getString(R.string.ujet_error_server), () -> Unit.INSTANCE);
                        }
                    }
                });
    }

    /** In-app IVR: no number, the call goes on as it is. */
    @Override
    public void onSkipClicked() {
        // Closes the screen without saving a number or placing a call.
        if (view.isAttached()) {
            view.finish();
        }
    }

    @Override
    public void onRecordingConsent(boolean approved) {
        // The answer goes to the view first, then the flow continues exactly as a tap on Next.
        if (view.isAttached()) {
            view.handleRecordingPermission(approved ? "approved" : "denied");
        }
        // If the number is invalid, this still ends in the invalid number error.
        onNextClicked();
    }
}
