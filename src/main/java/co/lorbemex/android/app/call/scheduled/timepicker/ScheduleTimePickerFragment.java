/*
 * Lets the user pick a time slot for a scheduled call from a picker list, acting as the view for a
 * time-picker presenter. Factory.createFragment stores the deflection type in the arguments, and
 * onCreate reads it back and wires the presenter with the repository, API manager, use case
 * handler and menu and language use cases. onCreateView builds the screen with the next button
 * disabled, and onResume starts the presenter. The presenter drives three display states through
 * showLoading, showError and showPickerItems, each toggling the state text, progress bar and
 * picker. Picks and next clicks go back to the presenter, and showPhoneNumberInput pushes the
 * phone-number screen carrying the stored deflection type.
 */
package co.lorbemex.android.app.call.scheduled.timepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.ApiManager;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.CallCreateType;
import co.lorbemex.android.CallStarter;
import co.lorbemex.android.ChooseLanguage;
import co.lorbemex.android.GetSelectedMenuId;
import co.lorbemex.android.ScheduleTimePickerPresenter;
import co.lorbemex.android.ScheduleTimePickerPresenterImpl;
import co.lorbemex.android.ScheduleTimePickerView;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerSettings;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class selects time for schedule call.
 */

public final class ScheduleTimePickerFragment extends BaseFragment implements ScheduleTimePickerView {
    public static final Factory Factory = new Factory();

    public Picker picker;
    /**
     * Read from the arguments in onCreate and may be null when no arguments were set; it is only
     * passed on to the phone-number screen.
     */
    public String deflectionType;
    public FancyButton nextButton;
    public TextView stateText;
    public ProgressBar progressBar;
    /**
     * Remains null if onCreate had no context; every call site null-checks it.
     */
    public ScheduleTimePickerPresenter presenter;

    @Keep
    public ScheduleTimePickerFragment() {
    }

    @Override
    public boolean isViewAttached() {
        return isAdded();
    }

    @Override
    public void showMenuUpdated() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
            Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void enableNextButton() {
        // The button starts disabled in onCreateView, and this is the only place in this class
        // that turns it on.
        FancyButton button = this.nextButton;
        if (button != null) {
            button.setEnabled(true);
        }
    }

    @Override
    public void showPhoneNumberInput(CallCreateType type) {
        Intrinsics.checkParameterIsNotNull(type, "callCreateType");
        // The call type comes from the presenter, while the deflection type is the one this
        // fragment received in its arguments.
        PhoneNumberInputFragment fragment = PhoneNumberInputFragment.InputFragmentFactory.newInstance(type, deflectionType);
        ViewStyler.addFragment(this, fragment, "PhoneNumberInputFragment");
    }

    @Override
    public void showError() {
        // Error state: state text shows the common error, while the progress bar and picker are
        // hidden with INVISIBLE, which keeps their layout space.
        TextView textView = this.stateText;

        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        TextView stateView = this.stateText;

        if (stateView != null) {
            stateView.setText(R.string.ujet_common_error);
        }
        ProgressBar progress = this.progressBar;

        if (progress != null) {
            progress.setVisibility(View.INVISIBLE);
        }
        Picker picker = this.picker;

        if (picker != null) {
            picker.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void restartActivity() {
        Activity activity = getActivity();

        if (activity != null) {
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
            // The intent is read before finish() so the same launch intent can be reused for the
            // restart.
            Intent intent = activity.getIntent();
            activity.finish();
            // A UjetActivity host is relaunched with its own intent; any other host starts the
            // UJET activity through the internal entry point instead.
            if (activity instanceof UjetActivity) {
                startActivity(intent);
            } else {
                UjetInternal.startUjetActivity();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The key must match the one written by Factory.createFragment, or deflectionType stays
        // null.
        this.deflectionType = arguments != null ? arguments.getString("schedule_call_deflection_type") : null;
        Context context = getContext();

        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context ?: return");
            UjetContext ujetContext = ujetContext();
            Intrinsics.checkExpressionValueIsNotNull(ujetContext, "ujetContext()");
            LocalRepository localRepository = LocalRepository.getInstance(context, UjetConfig.instance);
            Intrinsics.checkExpressionValueIsNotNull(localRepository, "Injection.provideLocalRepository(context)");
            ApiManager apiManager = apiManager();
            Intrinsics.checkExpressionValueIsNotNull(apiManager, "apiManager()");
            UseCaseHandler useCaseHandler = ServiceLocator.provideUseCaseHandler();
            Intrinsics.checkExpressionValueIsNotNull(useCaseHandler, "Injection.provideUseCaseHandler()");
            GetSelectedMenuId selectedMenuId = ServiceLocator.provideGetSelectedMenuId(context);
            Intrinsics.checkExpressionValueIsNotNull(selectedMenuId, "Injection.provideGetSelectedMenuId(context)");
            ChooseLanguage chooseLanguageId = ServiceLocator.provideChooseLanguage(context);
            Intrinsics.checkExpressionValueIsNotNull(chooseLanguageId, "Injection.provideChooseLanguage(context)");
            // The fragment itself is passed as the view, so the presenter calls back into the show
            // and enable methods of this class.
            presenter = new ScheduleTimePickerPresenterImpl(context, ujetContext, localRepository, apiManager,
                    this, useCaseHandler, selectedMenuId, chooseLanguageId);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Clearing first removes items added by the activity or other fragments, leaving only the
        // exit item.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false);
        ViewStyler.style(ujetStyle(), view);
        this.picker = view.findViewById(R.id.picker);

        Picker picker = this.picker;

        if (picker != null) {
            // Both callback overloads forward only the new index; the previous index and the
            // picked string are ignored.
            picker.setOnClickItemPickerListener(new Picker.OnClickItemPickerListener() {
                @Override
                public void onItemPicked(int prevIndex, int index, String value) {
                    Intrinsics.checkParameterIsNotNull(value, "valueResult");
                    ScheduleTimePickerPresenter availablePresenter = presenter;

                    if (availablePresenter != null) {
                        availablePresenter.onItemSelected(index);
                    }
                }

                @Override
                public void onItemPicked(int index) {
                    ScheduleTimePickerPresenter availablePresenter = presenter;

                    if (availablePresenter != null) {
                        availablePresenter.onItemSelected(index);
                    }
                }
            });
        }
        TextView titleTextView = view.findViewById(R.id.title_view);
        ViewStyler.styleTextView(ujetStyle(), titleTextView);
        titleTextView.setTextColor(ujetStyle().titleColor());
        Intrinsics.checkExpressionValueIsNotNull(titleTextView, "titleTextView");
        titleTextView.setText(getString(R.string.ujet_schedule_time_title));
        TextView descriptionTextView = view.findViewById(R.id.description);
        ViewStyler.styleTextView(ujetStyle(), descriptionTextView);
        descriptionTextView.setTextColor(ujetStyle().descriptionColor());
        descriptionTextView.setText(R.string.ujet_schedule_time_description);

        FancyButton button = view.findViewById(R.id.next_button);

        if (button != null) {
            // Disabled until the presenter calls enableNextButton, so Next cannot be pressed
            // before a choice is possible.
            button.setEnabled(false);
            button.setText(getString(R.string.ujet_common_next));
            ViewStyler.styleButton(ujetStyle(), button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ScheduleTimePickerPresenter availablePresenter = presenter;

                    if (availablePresenter != null) {
                        availablePresenter.onNextClicked();
                    }
                }
            });
        }
        // Stored even when null (no next_button in the layout); enableNextButton checks for that.
        nextButton = button;
        TextView stateTextView = view.findViewById(R.id.state);

        if (stateTextView != null) {
            stateTextView.setTextColor(ujetStyle().descriptionColor());
        } else {
            stateTextView = null;
        }
        // Kept for the state methods, which switch its text between loading and error.
        stateText = stateTextView;
        progressBar = view.findViewById(R.id.progressBar);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.picker = null;
        this.nextButton = null;
        this.stateText = null;
        this.progressBar = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Exit closes the whole host activity, while the home/up action only pops the parent back
        // stack to the previous screen.
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            Activity activity = getActivity();

            if (activity != null) {
                activity.finish();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            getParentFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        CallStarter activePresenter = presenter;

        if (activePresenter != null) {
            // start runs on every resume, so returning to this screen asks the presenter to start
            // again.
            activePresenter.start();
        }
    }

    @Override
    public void showLoading() {
        // Loading state: state text shows the loading message and the progress bar appears, while
        // the picker stays hidden.
        TextView textView = this.stateText;

        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        TextView stateView = this.stateText;

        if (stateView != null) {
            stateView.setText(R.string.ujet_common_loading);
        }
        ProgressBar progress = this.progressBar;

        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        Picker picker = this.picker;

        if (picker != null) {
            picker.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showPickerItems(String[] allItems, int lastSelection) {
        Intrinsics.checkParameterIsNotNull(allItems, "items");
        // lastSelection becomes the preselected index; for example, items {"9:00","9:30","10:00"}
        // with lastSelection 2 preselect "10:00".
        PickerSettings.Builder builder = new PickerSettings.Builder();
        UjetStyle style = ujetStyle();
        Intrinsics.checkExpressionValueIsNotNull(style, "ujetStyle()");
        builder.color = style.pickerItemColor();
        // Arrays.asList gives a fixed-size list view over the given array, not a copy.
        builder.items = Arrays.asList(allItems);
        builder.selectedIndex = lastSelection;
        PickerSettings settings = new PickerSettings(builder);
        Picker picker = this.picker;

        if (picker != null) {
            picker.setSettings(settings);
        }
        ViewStyler.stylePicker(ujetStyle(), picker);
        Picker pickerToShow = this.picker;

        // Showing items reverses the loading state: the picker becomes visible, and the state text
        // and progress bar are hidden.
        if (pickerToShow != null) {
            pickerToShow.setVisibility(View.VISIBLE);
        }
        TextView textView = this.stateText;

        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
        ProgressBar progress = this.progressBar;

        if (progress != null) {
            progress.setVisibility(View.INVISIBLE);
        }
    }

    public static final class Factory {
        /**
         * Builds the fragment with the deflection type (possibly null) stored under the key that
         * onCreate reads.
         */
        public final ScheduleTimePickerFragment createFragment(final String deflectionType) {
            Bundle args = new Bundle();
            args.putString("schedule_call_deflection_type", deflectionType);
            ScheduleTimePickerFragment fragment = new ScheduleTimePickerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
