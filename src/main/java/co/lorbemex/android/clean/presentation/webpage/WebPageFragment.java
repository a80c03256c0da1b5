/*
 * Shows a web page in a fragment whose presenter, built in onCreate from the "menu_id" and
 * "faq_type" arguments, drives it back through the WebPageView methods such as loadUrl,
 * closeFragment and openMenu. onCreateView builds the WebView and two footers, both hidden at
 * first, and onResume starts the presenter only after that view exists and web views are enabled.
 * The back and forward menu items follow the WebView history and are refreshed from WebViewClient
 * callbacks. Menu actions reach the page through the presenter's view reference and only while the
 * fragment is added. onDestroyView drops every view and menu reference, which is why the page
 * callbacks check for null items.
 */
package co.lorbemex.android.clean.presentation.webpage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.ColorUtils;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.Logger;
import co.lorbemex.android.WebPagePresenter;
import co.lorbemex.android.WebPagePresenterImpl;
import co.lorbemex.android.WebPageView;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.Locale;

public class WebPageFragment extends BaseFragment implements WebPageView {

    /**
     * Created in onCreate and cast to WebPagePresenterImpl elsewhere to reach start,
     * onFooterButtonClicked and its view field, so it must be that implementation.
     */
    public WebPagePresenter presenter;

    public Locale locale;
    public WebView webView;
    public ViewGroup contactSupportFooter;
    public ViewGroup moreTopicsFooter;
    public MenuItem goBackItem;
    public MenuItem goForwardItem;

    /**
     * Set from the "faq_type" argument; when true, the home item pops the back stack instead of
     * taking the default handling.
     */
    public boolean faqType = false;

    @Keep
    public WebPageFragment() {
        // Required empty public constructor
    }

    public static String buildTag(int menuId) {
        return String.format(Locale.ENGLISH, WebPageFragment.class.getSimpleName(),
                menuId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolved once here and applied in onCreateView before the layout is inflated.
        locale = ViewStyler.resolveLocale(getActivity());

        Bundle args = getArguments();
        // Without arguments menuId stays 0 and faqType stays false, and both go to the presenter
        // unchanged.
        int menuId = 0;
        if (args != null) {
            menuId = args.getInt("menu_id");
            faqType = args.getBoolean("faq_type", false);
        }

        presenter = new WebPagePresenterImpl(
                this,
                ujetContext(),
                LocalRepository.getInstance(getContext(), UjetConfig.instance),
                menuId,
                faqType,
                ServiceLocator.provideUseCaseHandler(),
                ServiceLocator.provideGetMenusUseCase(getActivity()),
                ServiceLocator.provideGetCompanyUseCase(getActivity()),
                ServiceLocator.provideGetCompanySettingsUseCase(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items already in the menu from staying next to the FAQ items.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_faq, menu);
        goBackItem = menu.findItem(R.id.ujet_menu_item_faq_go_back);
        goForwardItem = menu.findItem(R.id.ujet_menu_item_faq_go_forward);

        // updateNavigationButtons reads webView, so this relies on setHasOptionsMenu being called
        // only at the end of onCreateView, after webView is assigned.
        updateNavigationButtons();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With web views disabled, the handler runs and no view is returned; setHasOptionsMenu is
        // then never called, so there is no menu and every view field stays null.
        if (ViewStyler.isWebViewDisabled(getActivity())) {
            Logger.warn("Web view is disabled");
            ViewStyler.handleWebViewDisabled(getActivity());
            return null;
        }

        inflater.inflate(R.layout.ujet_fragment_faq, container, false);
        // The locale is applied before the inflation that is kept, so its resources resolve in
        // that locale.
        ViewStyler.applyLocale(getActivity(), locale);
        View view = inflater.inflate(R.layout.ujet_fragment_faq, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // History may not yet include the new page when loading starts, so the refresh waits
            // 500 ms; the runnable checks the items because onDestroyView may have nulled them by
            // then.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Refresh the navigation state shortly after the page starts loading
                ViewStyler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (goBackItem != null && goForwardItem != null) {
                            updateNavigationButtons();
                        }
                    }
                }, 500);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // The same null check as above, since these callbacks can arrive after the menu
                // items are released.
                if (goBackItem != null && goForwardItem != null) {
                    updateNavigationButtons();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (goBackItem != null && goForwardItem != null) {
                    updateNavigationButtons();
                }
            }
        });

        // Both footer buttons call onFooterButtonClicked, so the presenter alone decides what a
        // footer click does.
        FancyButton button = (FancyButton) view.findViewById(R.id.ujet_contact_support_button);
        ViewStyler.stylePrimaryButton(ujetStyle(), button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WebPagePresenterImpl) presenter).onFooterButtonClicked();
            }
        });
        button = (FancyButton) view.findViewById(R.id.ujet_more_topics_button);
        ViewStyler.styleSecondaryButton(ujetStyle(), button);
        // Apply the primary color to the button text
        UjetStyle style = ujetStyle();
        int textColor = style.getPrimaryColor();
        int pressedTextColor = ViewStyler.getPressedColor(style.getPrimaryColor());
        button.textColor = textColor;
        button.pressedTextColor = pressedTextColor;
        TextView buttonText = button.labelView;
        if (buttonText != null) {
            buttonText.setTextColor(ColorUtils.createColorStateList(textColor, pressedTextColor));
        }
        button.applyTextColors();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WebPagePresenterImpl) presenter).onFooterButtonClicked();
            }
        });

        // Both footers start hidden; loadUrl shows the contact-support footer and hides the
        // more-topics one.
        contactSupportFooter = (ViewGroup) view.findViewById(R.id.ujet_contact_support_footer);
        contactSupportFooter.setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.still_need_help);
        ViewStyler.styleTextView(ujetStyle(), textView);
        textView.setTextColor(ujetStyle().getTextColor());

        moreTopicsFooter = (ViewGroup) view.findViewById(R.id.ujet_more_topics_footer);
        textView = (TextView) view.findViewById(R.id.more_topics_text);
        ViewStyler.styleTextView(ujetStyle(), textView);
        textView.setTextColor(ujetStyle().getTextColor());
        moreTopicsFooter.setVisibility(View.GONE);

        view.setBackgroundColor(ujetStyle().getBackgroundColor());

        // Reached only when the view was built, so the options menu never exists without a
        // WebView.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulling the menu items too makes pending WebViewClient callbacks skip
        // updateNavigationButtons.
        webView = null;
        contactSupportFooter = null;
        moreTopicsFooter = null;
        goBackItem = null;
        goForwardItem = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each action goes through the presenter's view, which is this fragment, only while
        // isAttached is true; the event is consumed either way.
        if (item.getItemId() == R.id.ujet_menu_item_faq_copy_link) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isAttached()) {
                webPagePresenter.view.copyUrl();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_share) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isAttached()) {
                webPagePresenter.view.shareUrl();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_open_with) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isAttached()) {
                webPagePresenter.view.openInBrowser();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_refresh) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isAttached()) {
                webPagePresenter.view.reload();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_go_back) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isAttached()) {
                webPagePresenter.view.goBack();
            }
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_go_forward) {
            WebPagePresenterImpl webPagePresenter = (WebPagePresenterImpl) presenter;
            if (webPagePresenter.view.isAttached()) {
                webPagePresenter.view.goForward();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Home is consumed here only for the FAQ type; otherwise the base class handles it.
            if (faqType) {
                closeFragment();
                return true;
            }

            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no activity the check is skipped and the presenter still starts; with web views
        // disabled it returns before start.
        if (getActivity() != null) {
            if (ViewStyler.isWebViewDisabled(getActivity())) {
                Logger.warn("Web view is disabled");
                ViewStyler.handleWebViewDisabled(getActivity());
                return;
            }
        }
        ((WebPagePresenterImpl) presenter).start();
    }

    @Override
    public void openInBrowser() {
        Intent openUrl = new Intent(Intent.ACTION_VIEW);
        // With no loaded page, getUrl returns null, so nothing is opened.
        if (!hasUrl()) {
            return;
        }
        openUrl.setData(Uri.parse(webView.getUrl()));
        startActivity(openUrl);
    }

    @Override
    public void shareUrl() {
        // The page title goes as the subject and the URL as the text, offered through a chooser.
        Intent shareUrl = new Intent(Intent.ACTION_SEND);
        shareUrl.setType("text/plain");
        shareUrl.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        shareUrl.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
        startActivity(Intent.createChooser(shareUrl, getString(R.string.ujet_faq_menu_share_via)));
    }

    @Override
    public boolean hasUrl() {
        // A null or empty URL, as before any page loads, counts as no URL.
        return webView != null
                && !TextUtils.isEmpty(webView.getUrl());
    }

    @Override
    public void copyUrl() {
        // Returns silently when there is no context or clipboard service; otherwise the current
        // URL is copied under the label "URL" and a toast confirms it.
        Context context = getContext();
        if (context == null) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }

        ClipData clip = ClipData.newPlainText("URL", webView.getUrl());
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, R.string.ujet_faq_url_copied, Toast.LENGTH_LONG).show();
    }

    @Override
    public void loadUrl(String publicUrl) {
        // Loading a page switches the footers: more topics hidden, contact support shown.
        webView.loadUrl(publicUrl);
        moreTopicsFooter.setVisibility(View.GONE);
        contactSupportFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void goBack() {
        // Guarded so the call does nothing at the start of history.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Each item's enabled state follows the WebView history, and a disabled item's icon is dimmed
     * to alpha 127 of 255; both items and webView must be non-null.
     */
    public final void updateNavigationButtons() {
        goBackItem.setEnabled(webView.canGoBack());
        goBackItem.getIcon().setAlpha(goBackItem.isEnabled() ? 255 : 127);
        goForwardItem.setEnabled(webView.canGoForward());
        goForwardItem.getIcon().setAlpha(goForwardItem.isEnabled() ? 255 : 127);
    }

    @Override
    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @Override
    public boolean isAttached() {
        // Reports whether the fragment is currently added to an activity.
        return this.isAdded();
    }

    @Override
    public void closeFragment() {
        // Without a fragment manager there is no back stack to pop, so nothing happens.
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        fm.popBackStack();
    }

    @Override
    public void onMenuRefresh() {
        super.onMenuRefresh();
    }

    @Override
    public void openMenu(int menuId) {
        FragmentManager fm;

        // Only the null check uses fm; showFragment gets this fragment, a new MenuFragment and its
        // tag for the same menu id.
        fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        ViewStyler.showFragment(this, MenuFragment.newInstance(menuId), MenuFragment.fragmentTag(menuId));
    }
}
