/*
 * Holds one picker row, with an id and a display name that are both set once in the constructor.
 */
package co.lorbemex.android;

/** One row of the menu picker: a menu's name and id. */
public class MenuChoice {
    public final int id;
    public final String name;

    public MenuChoice(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
