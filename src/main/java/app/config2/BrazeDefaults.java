/*
 * Supplies a shared integer flag constant that subclasses inherit as DEFAULT_FLAG.
 */
package app.config2;

public class BrazeDefaults{
public static final int DEFAULT_FLAG = 0;
}
