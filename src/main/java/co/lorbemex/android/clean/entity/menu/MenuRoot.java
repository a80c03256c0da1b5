/*
 * Wraps the top-level menus and the dap flag; getMenus returns a new empty array in place of a
 * null menus field, leaving the field itself null.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.JsonField;

/**
 * The root of the menu tree as delivered by the server.
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class MenuRoot
{
    @JsonField(value = "menus")
    public Menu[] menus;

    @JsonField(value = "dap")
    public boolean isDirectAccess;

    @Keep
    public MenuRoot()
    {
    }

    @NonNull
    public Menu[] getMenus()
    {
        return menus == null ? new Menu[] {} : menus;
    }

    public MenuRoot(Menu[] menus, boolean isDirectAccess)
    {
        this.menus = menus;
        this.isDirectAccess = isDirectAccess;
    }
}
