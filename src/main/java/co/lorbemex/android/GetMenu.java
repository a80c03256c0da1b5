/*
 * Looks up a loaded menu by its numeric id in the menu repository and reports it, or calls onError
 * when the repository has no such menu.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

/** Finds a loaded menu by its id. */
public class GetMenu extends UseCase<GetMenu.RequestValues, Menu> {

    public static final class RequestValues {
        public final int menuId;

        public RequestValues(int menuId) {
            this.menuId = menuId;
        }
    }

    public final MenuRepository menuRepository;

    public GetMenu(MenuRepository menuRepository) {
        this.menuRepository = menuRepository;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<Menu> callback) {
        Menu menu = menuRepository.findMenu(requestValues.menuId);
        // Unknown ids end in onError rather than in a null success.
        if (menu == null) {
            callback.onError();
        } else {
            callback.onSuccess(menu);
        }
    }
}
