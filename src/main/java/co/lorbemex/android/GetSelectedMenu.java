/*
 * Finds the menu to use: first the one whose id the repository holds as selected, and when that
 * isn't found, the menu for the request's key.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.Menu;

/** The menu the user picked, or the one of the start's menu key. */
public class GetSelectedMenu extends UseCase<GetSelectedMenu.RequestValues, Menu> {

    public static final class RequestValues {
        @Nullable
        public final String menuKey;

        public RequestValues(@Nullable String menuKey) {
            this.menuKey = menuKey;
        }
    }

    public final MenuRepository menuRepository;

    public GetSelectedMenu(MenuRepository menuRepository) {
        this.menuRepository = menuRepository;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<Menu> callback) {
        Menu menu = menuRepository.findMenu(menuRepository.getSelectedMenuId());
        if (menu == null) {
            // Fallback lookup by key; when both lookups come back empty, the callback gets onError
            // rather than a null menu.
            menu = menuRepository.findMenu(requestValues.menuKey);
        }
        if (menu == null) {
            callback.onError();
        } else {
            callback.onSuccess(menu);
        }
    }
}
