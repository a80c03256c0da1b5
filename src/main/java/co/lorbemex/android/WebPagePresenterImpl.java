/*
 * Decides what the help pages screen shows. start asks for the company and loads its FAQ address;
 * it opens the support menu for menuId instead when there is no address or the request fails.
 * Results that arrive after the view is detached are dropped.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

/**
 * The help pages (FAQ) screen: loads the company's help page; its footer button goes on to the
 * support menu.
 */
public class WebPagePresenterImpl implements WebPagePresenter {
    public final WebPageView view;
    public final UjetContext ujetContext;
    public final LocalRepository localRepository;
    public final int menuId;
    public final boolean faqType;
    public final UseCaseHandler useCaseHandler;
    public final GetMenus getMenus;
    public final GetCompany getCompany;
    public final GetCompany getCompanySettings;

    public WebPagePresenterImpl(WebPageView view, UjetContext ujetContext, LocalRepository localRepository, int menuId,
                                boolean faqType, UseCaseHandler useCaseHandler, GetMenus getMenus,
                                GetCompany getCompany, GetCompany getCompanySettings) {
        this.view = view;
        this.ujetContext = ujetContext;
        this.localRepository = localRepository;
        this.menuId = menuId;
        this.faqType = faqType;
        this.useCaseHandler = useCaseHandler;
        this.getMenus = getMenus;
        this.getCompany = getCompany;
        this.getCompanySettings = getCompanySettings;
    }

    @Override
    public void start() {
        // A view that already has a page, as after recreation, is left as it is.
        if (view.hasUrl()) {
            return;
        }
        useCaseHandler.execute(getCompany, new GetCompany.RequestValues(), new UseCase.UseCaseCallback<Company>() {
            @Override
            public void onSuccess(Company company) {
                // The request answers later, and the screen may be gone by then.
                if (!view.isAttached()) {
                    return;
                }
                // A null or empty faqUrl sends the user straight to the menu. For example, a
                // faqUrl of "" opens menu menuId instead of a blank page.
                if (company.faqUrl == null || company.faqUrl.isEmpty()) {
                    view.openMenu(menuId);
                } else {
                    view.loadUrl(company.faqUrl);
                }
            }

            @Override
            public void onError() {
                // A failed request falls back to the menu as well.
                if (view.isAttached()) {
                    view.openMenu(menuId);
                }
            }
        });
    }

    /** Contact support: the menu. */
    public void onFooterButtonClicked() {
        if (view.isAttached()) {
            view.openMenu(menuId);
        }
    }
}
