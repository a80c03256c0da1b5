/*
 * Gets the picked menu id through the use case handler, then fetches that menu's call-back times
 * from the API. It parses them as UTC instants and shows them as labels in the app's locale. The
 * parsed times and the picked index live in fields, so a later start redraws without a new
 * request, while a failed load caches nothing and the next start tries again. Next saves the
 * picked time in the local repository, where the confirmation screen reads it, then asks the view
 * for phone number input. Every view call checks isViewAttached, since answers can arrive after
 * the screen has gone.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The call-back time picker: loads the times the picked menu can call back at, shows them, and
 * Next keeps the picked time and asks for the phone number to call.
 */
public class ScheduleTimePickerPresenterImpl implements ScheduleTimePickerPresenter {
    public final Context context;
    public final UjetContext ujetContext;
    public final LocalRepository localRepository;
    public final ApiManager apiManager;
    public final ScheduleTimePickerView view;
    public final UseCaseHandler useCaseHandler;
    public final GetSelectedMenuId getSelectedMenuId;
    public final ChooseLanguage chooseLanguage;

    /** The times offered, in picker order. */
    @Nullable
    public Date[] timeSlots;
    /**
     * Index into timeSlots; it starts at 0, so Next without touching the picker takes the first
     * time.
     */
    public int selectedIndex;

    public ScheduleTimePickerPresenterImpl(Context context, UjetContext ujetContext, LocalRepository localRepository,
                                           ApiManager apiManager, ScheduleTimePickerView view,
                                           UseCaseHandler useCaseHandler, GetSelectedMenuId getSelectedMenuId,
                                           ChooseLanguage chooseLanguage) {
        this.context = context;
        this.ujetContext = ujetContext;
        this.localRepository = localRepository;
        this.apiManager = apiManager;
        this.view = view;
        this.useCaseHandler = useCaseHandler;
        this.getSelectedMenuId = getSelectedMenuId;
        this.chooseLanguage = chooseLanguage;
    }

    /** Parses the API's time ("2025-03-03T14:30:00Z"). */
    public static Date parseTime(String value) throws ParseException {
        // The 'Z' is matched as a literal letter, so the UTC zone set below is what makes the time
        // UTC. A new SimpleDateFormat is made on each call because that class is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(value);
    }

    public static String formatTime(Date date) {
        // Same pattern and zone as parseTime, so a parsed date formats back to the same text
        // whatever the device zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    @Override
    public void start() {
        // Times already loaded: redraw them with no request.
        if (timeSlots != null) {
            showSlots();
            return;
        }
        if (view.isViewAttached()) {
            view.showLoading();
        }
        // The menu id is looked up first; only its success starts the request.
        useCaseHandler.execute(getSelectedMenuId, new GetSelectedMenuId.RequestValues(),
                new UseCase.UseCaseCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer menuId) {
                        loadTimeSlots(menuId);
                    }

                    @Override
                    public void onError() {
                        if (view.isViewAttached()) {
                            view.showError();
                        }
                    }
                });
    }

    private void loadTimeSlots(int menuId) {
        // Both placeholders are filled as path params: menu 7 with language "en" gives
        // "menus/7/time_slots?lang=en".
        ApiRequest request = new ApiRequest.Builder(context, "menus/{menuId}/time_slots?lang={lang}", HttpMethod.Get)
                .addPathParam("menuId", menuId).addPathParam("lang", chooseLanguage.getLanguage()).build();
        apiManager.apiClient.enqueue(request, String[].class, new ResponseCallback<String[]>() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse<String[]> response) {
                // One unparseable entry drops the whole list rather than showing part of it.
                Date[] slots = null;
                if (response.isSuccessful() && response.body != null) {
                    try {
                        slots = new Date[response.body.length];
                        for (int i = 0; i < slots.length; i++) {
                            slots[i] = parseTime(response.body[i]);
                        }
                    } catch (ParseException e) {
                        slots = null;
                    }
                }
                // An empty list counts as a failure and goes through this callback's own
                // onFailure, so the user sees the same error.
                if (slots == null || slots.length == 0) {
                    onFailure(request, new IOException("No time slots"));
                    return;
                }
                // Cached before drawing, so a later start reuses it.
                timeSlots = slots;
                showSlots();
            }

            @Override
            public void onFailure(ApiRequest request, Throwable error) {
                // timeSlots stays null here, so the next start requests again.
                if (view.isViewAttached()) {
                    view.showError();
                }
            }
        });
    }

    private void showSlots() {
        if (!view.isViewAttached() || timeSlots == null) {
            return;
        }
        // Labels use the locale ViewStyler reports for this context.
        Locale locale = ViewStyler.getCurrentLocale(context);
        String[] items = new String[timeSlots.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = PhoneNumberFormatter.formatDate(timeSlots[i], locale);
        }
        // Passing selectedIndex reopens the picker on the earlier choice.
        view.showPickerItems(items, selectedIndex);
        view.enableNextButton();
    }

    @Override
    public void onItemSelected(int index) {
        // Stored without a range check; onNextClicked checks it.
        selectedIndex = index;
    }

    /** Keeps the picked time; the phone number to call comes next. */
    @Override
    public void onNextClicked() {
        if (timeSlots == null || selectedIndex < 0 || selectedIndex >= timeSlots.length) {
            return;
        }
        // Saved even if the view has gone; ScheduleConfirmPresenterImpl.start reads this date.
        localRepository.setScheduledDate(timeSlots[selectedIndex]);
        if (view.isViewAttached()) {
            view.showPhoneNumberInput(CallCreateType.ScheduledCall);
        }
    }
}
