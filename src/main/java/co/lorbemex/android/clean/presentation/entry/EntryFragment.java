/*
 * Shows the entry screen with the company logo or name, a Next button and a language item in the
 * options menu, acting as the view that an EntryPresenterImpl drives. The presenter is built in
 * onCreate and started on every onResume, and it calls back into view methods such as
 * setCompanyName, showLoading, enableNextButton and setMenuItemEnabled. The language item's title
 * and enabled state are held in mLanguageName and mMenuEnabled and are only applied when the
 * options menu is rebuilt. A language change rebuilds the fragment by detaching and re-attaching
 * it, so its view is recreated from the layout.
 */
package co.lorbemex.android.clean.presentation.entry;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.EntryPresenter;
import co.lorbemex.android.EntryPresenterImpl;
import co.lorbemex.android.EntryView;
import co.lorbemex.android.LanguageFragment;
import co.lorbemex.android.NextButtonClickListener;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

public class EntryFragment extends BaseFragment implements EntryView {
    public TextView mCompanyNameTextView;
    public FancyButton mNextButton;
    public EntryPresenter mPresenter;
    public String mLanguageName;
    public boolean mMenuEnabled;
    /**
     * On the language update broadcast the fragment is detached and re-attached in one
     * transaction, which recreates its view so the text is reloaded. commitAllowingStateLoss lets
     * this run even after the host's state has been saved.
     */
    public final BroadcastReceiver mLanguageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("co.lorbemex.broadcast.language.update".equals(intent.getAction())) {
                FragmentManager fragmentManager = getFragmentManager();

                fragmentManager.beginTransaction()
                        .detach(EntryFragment.this)
                        .attach(EntryFragment.this)
                        .commitAllowingStateLoss();
            }
        }
    };

    @Keep
    public EntryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view, so it should only call the view methods
        // between onCreateView and onDestroyView, while the view fields are set.
        mPresenter = new EntryPresenterImpl(
                getUjetContext(),
                LocalRepository.getInstance(getActivity(), UjetConfig.instance),
                this,
                ServiceLocator.provideUseCaseHandler(),
                ServiceLocator.provideCompanyRepository(getActivity()),
                ServiceLocator.provideMenuRepository(getActivity()),
                ServiceLocator.provideConfigurationRepository(getActivity()),
                ServiceLocator.provideAuthenticator(getActivity())
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from piling up each time invalidateOptionsMenu rebuilds the
        // menu.
        menu.clear();

        inflater.inflate(R.menu.ujet_menu_entry, menu);

        // Item 0 is taken as the language item; its title and enabled state come from the fields
        // set by onLanguageChanged and setMenuItemEnabled.
        MenuItem menuItem = menu.getItem(0);
        menuItem.setTitle(mLanguageName);
        menuItem.setEnabled(mMenuEnabled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_entry_language) {
            // The presenter's view is this fragment, so the language screen only opens while the
            // fragment is added; the item counts as handled either way.
            EntryPresenterImpl presenter = (EntryPresenterImpl) mPresenter;
            if (presenter.view.isActive()) {
                presenter.view.openLanguageScreen();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_entry, container, false);

        ((LinearLayout) view.findViewById(R.id.entry_layout))
                .setBackgroundColor(getUjetStyle().getBackgroundColor());

        FrameLayout companyNameView = view.findViewById(R.id.company_name_background);
        mCompanyNameTextView = companyNameView.findViewById(R.id.company_name);
        ImageView companyLogo = view.findViewById(R.id.company_logo);
        Drawable companyLogoDrawable = null;
        // A missing logo resource is treated the same as no logo: the drawable stays null and the
        // company name branch is used.
        try {
            companyLogoDrawable = getUjetStyle()
                    .getStyledAttributes().getDrawable(R.styleable.UjetAttrs_ujet_companyLogo);
        } catch (Resources.NotFoundException ignored) {
        }
        if (companyLogoDrawable != null) {
            // INVISIBLE rather than GONE keeps the space of the name area in the layout while the
            // logo is shown.
            companyNameView.setVisibility(View.INVISIBLE);
            companyLogo.setVisibility(View.VISIBLE);
            companyLogoDrawable = null;
            try {
                companyLogoDrawable = getUjetStyle()
                        .getStyledAttributes()
                        .getDrawable(R.styleable.UjetAttrs_ujet_companyLogo);
            } catch (Resources.NotFoundException ignored) {
            }
            companyLogo.setImageDrawable(companyLogoDrawable);
        } else {
            // Without a logo, the company name is shown on the primary color and the logo view is
            // hidden.
            companyNameView.setVisibility(View.VISIBLE);
            companyNameView.setBackgroundColor(getUjetStyle().getPrimaryColor());
            ViewStyler.styleTextView(getUjetStyle(), mCompanyNameTextView);
            companyLogo.setVisibility(View.INVISIBLE);
        }

        refreshActionBar();

        final TextView customerSupportView = view.findViewById(R.id.customer_support);
        ViewStyler.styleTextView(getUjetStyle(), customerSupportView);
        customerSupportView.setTextColor(getUjetStyle().getTextColor());

        final TextView runsOnUjetView = view.findViewById(R.id.runs_on_ujet);
        ViewStyler.styleTextView(getUjetStyle(), runsOnUjetView);
        runsOnUjetView.setTextColor(getUjetStyle().getPrimaryColor());

        mNextButton = view.findViewById(R.id.next_button);
        ViewStyler.styleButton(getUjetStyle(), mNextButton);
        mNextButton.setOnClickListener(new NextButtonClickListener(this));

        // This call is needed so that onCreateOptionsMenu and onOptionsItemSelected are called for
        // this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((EntryPresenterImpl) mPresenter).start();
        refreshActionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped together with the view; setCompanyName, showLoading and
        // enableNextButton need them, so they must not run after this point.
        mCompanyNameTextView = null;
        mNextButton = null;
    }

    @Override
    public void setCompanyName(String companyName) {
        mCompanyNameTextView.setText(companyName);
    }

    @Override
    public void setMenuItemEnabled(boolean isEnabled) {
        // The flag is only read in onCreateOptionsMenu, so the menu is invalidated to rebuild it.
        // Without an activity, the value waits for the next rebuild.
        mMenuEnabled = isEnabled;

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void enableNextButton() {
        mNextButton.setEnabled(true);
        // This undoes showLoading: the button is enabled again, its progress indicator is hidden
        // and the Next label is restored.
        mNextButton.setIndicatorVisible(false);
        mNextButton.setText(getString(R.string.ujet_common_next));
    }

    @Override
    public void openLanguageScreen() {
        ViewStyler.showFragment(this, new LanguageFragment(), "LanguageFragment");
    }

    @Override
    public void showLoading() {
        mNextButton.setEnabled(false);
        mNextButton.setIndicatorVisible(true);
    }

    @Override
    public void showServerError() {
        int messageId = R.string.ujet_error_server;

        // The toast is only shown while the fragment has an activity; otherwise the error is
        // dropped.
        if (getActivity() != null) {
            String message = getActivity().getString(messageId);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void openWebPage() {
        ViewStyler.showFragment(this, new WebPageFragment(), WebPageFragment.buildTag(0));
    }

    @Override
    public void openMenu() {
        ViewStyler.showFragment(this, MenuFragment.newInstance(0), MenuFragment.fragmentTag(0));
    }

    @Override
    public boolean isActive() {
        // Active means added to an activity, which is what onOptionsItemSelected checks before it
        // opens the language screen.
        return isAdded();
    }

    @Override
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onLanguageChanged(String lang) {
        String[] languageCodes = getResources().getStringArray(R.array.ujet_language_codes);
        String[] languageNames = getResources().getStringArray(R.array.ujet_language_names);
        // The code and name arrays are read in parallel, so they must have the same length. If a
        // code appears twice, the last match wins, and an unknown code leaves mLanguageName
        // unchanged. For example, if lang matches index 2 of the codes, the menu title becomes the
        // name at index 2.
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(lang)) {
                mLanguageName = languageNames[i];
            }
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Only a host that implements ActionBarHost can apply the language. When it reports the
        // change as handled, the fragment is detached and re-attached so its view is rebuilt in
        // the new language.
        if (activity instanceof ActionBarHost) {
            final boolean handled = ((ActionBarHost) activity).applyLanguage(lang);
            if (handled) {
                final FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager
                            .beginTransaction()
                            .detach(this)
                            .attach(this)
                            .commitAllowingStateLoss();
                }
            }
        }
    }
}
