/*
 * Forwards the GetMenus result to the menu presenter: the loaded menu root on success, and a bare
 * failure notice on error.
 */
package co.lorbemex.android;

/** Hands the loaded menus (or the failure) to the menu presenter. */
public class GetMenusCallback implements UseCase.UseCaseCallback<GetMenus.ResponseValue> {
    public final MenuPresenterImpl presenter;

    public GetMenusCallback(MenuPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(GetMenus.ResponseValue response) {
        presenter.onMenusLoaded(response.menuRoot);
    }

    @Override
    public void onError() {
        presenter.onMenusFailed();
    }
}
