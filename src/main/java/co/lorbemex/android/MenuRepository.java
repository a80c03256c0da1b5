/*
 * Keeps one menu tree in memory, for the key it was loaded with, and keeps the last picked menu id
 * in private shared preferences. getMenus fetches again from the API on refresh, on an empty cache
 * or on a key change, and replaces the tree and its key together. Both findMenu overloads search
 * that kept tree depth-first. The cache methods are synchronized on the repository; the preference
 * methods and clear are not.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

import java.io.IOException;

/**
 * The support menus of the company (from its API, kept once loaded) and the menu the user picked.
 */
public class MenuRepository {
    public final ApiManager apiManager;
    public final SharedPreferences preferences;
    @Nullable
    public MenuRoot cachedMenus;
    @Nullable
    public String cachedKey;

    public MenuRepository(Context context, ApiManager apiManager) {
        this.apiManager = apiManager;
        this.preferences = context.getApplicationContext()
                .getSharedPreferences("co.lorbemex.android.menu", Context.MODE_PRIVATE);
    }

    /** The menus for the key; from the API when refresh is asked or nothing is kept yet. */
    public synchronized MenuRoot getMenus(@Nullable String menuKey, @Nullable String language, boolean refresh)
            throws IOException {
        // A null key equals only a null kept key, so switching between null and a real key also
        // fetches again.
        boolean sameKey = menuKey == null ? cachedKey == null : menuKey.equals(cachedKey);
        if (refresh || cachedMenus == null || !sameKey) {
            ApiResponse<MenuRoot> response = apiManager.getMenus(menuKey, language);
            // A failed or empty response throws before the cache is touched, so the previous tree
            // and key stay.
            if (!response.isSuccessful() || response.body == null) {
                throw new IOException("Menus request failed with " + response.code);
            }
            cachedMenus = response.body;
            cachedKey = menuKey;
        }
        return cachedMenus;
    }

    /** The menu of the given id anywhere in the kept menus, or null. */
    @Nullable
    public synchronized Menu findMenu(int menuId) {
        // Returns null until getMenus has filled the cache.
        return cachedMenus == null ? null : find(cachedMenus.getMenus(), menuId);
    }

    /** The menu with the given key anywhere in the kept menus, or null. */
    @Nullable
    public synchronized Menu findMenu(@Nullable String key) {
        return cachedMenus == null || key == null ? null : find(cachedMenus.getMenus(), key);
    }

    /**
     * Searches pre-order: each menu is checked before its children, and the first match wins, so a
     * duplicated id or key resolves to the one found first. An Integer is matched against the id;
     * anything else is compared with equals to the menu's key.
     */
    @Nullable
    private static Menu find(Menu[] menus, Object idOrKey) {
        for (Menu menu : menus) {
            if (idOrKey instanceof Integer ? menu.id == (Integer) idOrKey : idOrKey.equals(menu.key)) {
                return menu;
            }
            Menu found = find(menu.getChildren(), idOrKey);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void setSelectedMenuId(int menuId) {
        preferences.edit().putInt("selected_menu_id", menuId).apply();
    }

    /** The menu the user picked last, or 0 when none is. */
    public int getSelectedMenuId() {
        return preferences.getInt("selected_menu_id", 0);
    }

    /**
     * After this, the next getMenus fetches again and getSelectedMenuId returns 0.
     */
    public void clear() {
        cachedMenus = null;
        cachedKey = null;
        preferences.edit().clear().apply();
    }
}
