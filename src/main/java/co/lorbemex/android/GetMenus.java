/*
 * Asks the menu repository for the menu tree of a key in the current language and wraps the root
 * in ResponseValue. RequestValues carries the key, which may be null, and where to load from;
 * RequestFactory only builds one.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.MenuRoot;

import java.io.IOException;

/** Loads the support menus for a menu key. */
public class GetMenus extends UseCase<GetMenus.RequestValues, GetMenus.ResponseValue> {

    /** Where the menus come from. */
    public static final int SOURCE_CACHE = 1;
    public static final int SOURCE_REMOTE = 2;

    public static final class RequestValues {
        @Nullable
        public final String menuKey;
        public final int source;

        public RequestValues(@Nullable String menuKey, int source) {
            this.menuKey = menuKey;
            this.source = source;
        }
    }

    public static final class RequestFactory {
        private RequestFactory() {
        }

        public static RequestValues create(@Nullable String menuKey, int source) {
            return new RequestValues(menuKey, source);
        }
    }

    public static final class ResponseValue {
        public final MenuRoot menuRoot;

        public ResponseValue(MenuRoot menuRoot) {
            this.menuRoot = menuRoot;
        }
    }

    public final MenuRepository menuRepository;
    public final ChooseLanguage chooseLanguage;

    public GetMenus(MenuRepository menuRepository, ChooseLanguage chooseLanguage) {
        this.menuRepository = menuRepository;
        this.chooseLanguage = chooseLanguage;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<ResponseValue> callback) {
        try {
            // The language is read when the use case runs, so a change made after the request was
            // built still applies. source is reduced to a boolean: true only for SOURCE_REMOTE,
            // false for SOURCE_CACHE or any other number.
            MenuRoot root = menuRepository.getMenus(requestValues.menuKey, chooseLanguage.getLanguage(),
                    requestValues.source == SOURCE_REMOTE);
            callback.onSuccess(new ResponseValue(root));
        } catch (IOException e) {
            // Only an IOException becomes onError, and the callback then gets no partial result.
            Logger.warn(e, "Couldn't load the menus");
            callback.onError();
        }
    }
}
