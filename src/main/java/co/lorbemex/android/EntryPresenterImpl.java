/*
 * Drives the entry page: start shows loading and the stored language, then runs GetCompany through
 * the use-case handler and fills in the company name when it arrives. Both outcomes enable the
 * Next button, so the user can go on to the menu even after a server error, and onNextClicked
 * opens it. Every view call is guarded by isActive, since the company result may arrive after the
 * page has gone.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

/**
 * The entry (splash) page: shows the company's name once it is loaded, offers the language menu,
 * and Next opens the menu.
 */
public class EntryPresenterImpl implements EntryPresenter {
    public final UjetContext ujetContext;
    public final LocalRepository localRepository;
    public final EntryView view;
    public final UseCaseHandler useCaseHandler;
    public final GetCompany getCompany;
    public final MenuRepository menuRepository;
    public final LocalRepository configurationRepository;
    public final ApiManager authenticator;

    public EntryPresenterImpl(UjetContext ujetContext, LocalRepository localRepository, EntryView view,
                              UseCaseHandler useCaseHandler, GetCompany getCompany, MenuRepository menuRepository,
                              LocalRepository configurationRepository, ApiManager authenticator) {
        this.ujetContext = ujetContext;
        this.localRepository = localRepository;
        this.view = view;
        this.useCaseHandler = useCaseHandler;
        this.getCompany = getCompany;
        this.menuRepository = menuRepository;
        this.configurationRepository = configurationRepository;
        this.authenticator = authenticator;
    }

    @Override
    public void start() {
        // A view that is no longer active gets no loading state and no request.
        if (!view.isActive()) {
            return;
        }
        view.showLoading();
        // The language is read from the local repository before the company loads, so it shows
        // right away.
        view.onLanguageChanged(new ChooseLanguage(localRepository).getLanguage());
        useCaseHandler.execute(getCompany, new GetCompany.RequestValues(), new UseCase.UseCaseCallback<Company>() {
            @Override
            public void onSuccess(Company company) {
                if (view.isActive()) {
                    view.setCompanyName(company.name);
                    // Only a loaded company turns on the menu item; on error it stays as the view
                    // left it.
                    view.setMenuItemEnabled(true);
                    view.enableNextButton();
                }
            }

            @Override
            public void onError() {
                if (view.isActive()) {
                    view.showServerError();
                    // Next stays usable after a failure, so reaching the menu doesn't depend on
                    // the company name.
                    view.enableNextButton();
                }
            }
        });
    }

    /** Next: the menu. */
    public void onNextClicked() {
        if (view.isActive()) {
            view.openMenu();
        }
    }
}
