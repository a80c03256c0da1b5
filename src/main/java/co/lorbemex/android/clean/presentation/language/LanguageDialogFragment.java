/*
 * Shows a dialog at the bottom of the screen with a picker of languages and a Next button, acting
 * as the view for a LanguagePresenterImpl. When the presenter calls showLanguages, the codes are
 * sorted by their display names and the picker is filled. Picker events store the chosen code both
 * in mSelectedLanguage and in the presenter's checkedLanguage. Next copies that value into
 * selectedLanguage and runs the SetLanguage use case. The sorted mLanguageCodes and mLanguageNames
 * lists share indexes, which is how picker ids map back to codes.
 */
package co.lorbemex.android.clean.presentation.language;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.ColorUtils;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.LanguageCallback;
import co.lorbemex.android.LanguageProvider;
import co.lorbemex.android.LanguageView;
import co.lorbemex.android.LanguagePresenter;
import co.lorbemex.android.LanguagePresenterImpl;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.SetLanguage;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerSettings;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LanguageDialogFragment extends BaseDialogFragment implements LanguageView {
    /**
     * The value read with this key is a language code string.
     */
    private static final String SELECTED_LANGUAGE_INDEX_KEY = "SELECTED_LANGUAGE_INDEX_KEY";

    public LanguagePresenter mPresenter;

    /**
     * This map is built once from the resource arrays and reused by every later loadLanguages
     * call.
     */
    public HashMap<String, String> mCodeToName;
    /**
     * Codes and names are kept in the same sorted order, so index i of one list matches index i of
     * the other.
     */
    public List<String> mLanguageCodes;
    public List<String> mLanguageNames;
    public Picker mPicker;

    public String mSelectedLanguage;

    @Keep
    public LanguageDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A code restored from saved state becomes the presenter's initial selection; on a fresh
        // start it is null.
        mSelectedLanguage = (savedInstanceState != null)
                ? savedInstanceState.getString(SELECTED_LANGUAGE_INDEX_KEY, null) : null;

        mPresenter = new LanguagePresenterImpl(
                LocalRepository.getInstance(getActivity(), UjetConfig.instance),
                ServiceLocator.provideUseCaseHandler(),
                new LanguageProvider(ServiceLocator.provideLanguageRepository(getActivity()),
                        ServiceLocator.provideLanguageStore(getActivity())),
                ServiceLocator.provideConfigurationRepository(getActivity()),
                new SetLanguage(ServiceLocator.provideLanguageSettingsRepository(getActivity())),
                this,
                mSelectedLanguage);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = createDialogBuilder();
        builder.layoutRes = R.layout.ujet_dialog_single_choice;
        DialogBuilder titledBuilder = builder.setTitle(R.string.ujet_language_selection_title);
        titledBuilder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The height is the smaller of two values: the screen height minus the top margin, and
        // 366dp in pixels. For example, a 1920-pixel screen with a 48-pixel margin, where 366dp
        // comes to 1098 pixels, gives min(1872, 1098) = 1098.
        titledBuilder.height = (int) Math.min(
                ColorUtils.getDisplayMetrics(getActivity()).heightPixels -
                        (int) getResources().getDimension(
                                R.dimen.ujet_dialog_top_margin),
                ColorUtils.dpToPx(getActivity(), 366.0F));
        titledBuilder.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Tapping outside closes the dialog without running the SetLanguage use case.
        Dialog dialog = titledBuilder.setCanceledOnTouchOutside(true).build();

        final TextView description = dialog.findViewById(R.id.description);
        description.setTextColor(getDialogStyle().getDialogTextColor());

        final TextView informationText = dialog.findViewById(R.id.information_text);
        informationText.setTextColor(getDialogStyle().getDialogTextColor());

        mPicker = dialog.findViewById(R.id.picker);
        mPicker.setOnClickItemPickerListener(new Picker.OnClickItemPickerListener() {
            @Override
            public void onItemClicked(int position, int id, String name) {
                // The picker id is used as an index into mLanguageCodes, which is in the same
                // order as the names given to the picker.
                mSelectedLanguage = mLanguageCodes.get(id);
                ((LanguagePresenterImpl) mPresenter).checkedLanguage = mLanguageCodes.get(id);
            }

            @Override
            public void onItemSelected(int id) {
                mSelectedLanguage = mLanguageCodes.get(id);
                ((LanguagePresenterImpl) mPresenter).checkedLanguage = mLanguageCodes.get(id);
            }
        });

        final FancyButton fancyButton = dialog.findViewById(R.id.next_button);
        ViewStyler.styleButton(getDialogStyle(), fancyButton);
        fancyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePresenterImpl presenter = (LanguagePresenterImpl) mPresenter;
                // The checked language becomes the selected one and is passed to the SetLanguage
                // use case together with a LanguageCallback for the presenter.
                String lang = presenter.selectedLanguage = presenter.checkedLanguage;
                presenter.useCaseHandler.execute(presenter.setLanguage, new SetLanguage.RequestValues(lang),
                        new LanguageCallback(presenter));
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPicker = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LanguagePresenterImpl) mPresenter).start();
    }

    @Override
    public void showLanguages(List<String> languages, String selectedLanguage) {
        loadLanguages(languages);

        // If the selected language is not in the list, the picker starts on the first entry.
        int selectedIndex = mLanguageCodes.indexOf(selectedLanguage);
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }

        PickerSettings.Builder settingsBuilder = new PickerSettings.Builder();
        settingsBuilder.languageList = mLanguageNames;
        settingsBuilder.selectedItemPosition = selectedIndex;
        settingsBuilder.theme = getDialogStyle().getPickerTheme();
        // mPicker must already exist here, so this only works after onCreateDialog and before
        // onDestroyView.
        mPicker.setSettings(new PickerSettings(settingsBuilder));
        ViewStyler.stylePicker(getDialogStyle(), mPicker);
    }

    public final void loadLanguages(List<String> languages) {
        mLanguageNames = new ArrayList<>();
        mLanguageCodes = new ArrayList<>();
        mLanguageCodes.addAll(languages);

        // The resource arrays are read in parallel; if a code is repeated in them, it keeps the
        // last name.
        if (mCodeToName == null) {
            String[] languageCodes = getResources().getStringArray(R.array.ujet_language_codes);
            String[] languageNames = getResources().getStringArray(R.array.ujet_language_names);

            mCodeToName = new HashMap<>();

            for (int i = 0; i < languageCodes.length; i++) {
                mCodeToName.put(languageCodes[i], languageNames[i]);
            }
        }
        // The collator uses the locale from ViewStyler.getLocale, so the names sort in that
        // language's order.
        Collator collator = Collator.getInstance(ViewStyler.getLocale(getActivity()));

        Collections.sort(
                mLanguageCodes, (first, second) ->
                        LanguageDialogFragment.this.compareLanguages(
                                collator, first, second));

        // Every code passed in is expected to appear in the resource codes; an unknown code maps
        // to a null name.
        for (String languageCode : mLanguageCodes) {
            mLanguageNames.add(mCodeToName.get(languageCode));
        }
    }

    /**
     * Codes are ordered by their display names, not by the codes themselves; for example, if de
     * and en map to Deutsch and English, they sort in that order.
     */
    private int compareLanguages(Collator collator, String firstLanguageString, String secondLanguageString) {
        String firstLanguageName = mCodeToName.get(firstLanguageString);
        String secondLanguageName = mCodeToName.get(secondLanguageString);
        return collator.compare(firstLanguageName, secondLanguageName);
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onLanguageSelected(String language) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Only a host that implements ActionBarHost is told about the new language, and the result
        // of applyLanguage is not used here.
        if (activity instanceof ActionBarHost) {
            ((ActionBarHost) activity).applyLanguage(language);
        }
    }
}
