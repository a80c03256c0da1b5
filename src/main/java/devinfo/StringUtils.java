/*
 * Plain string concatenation helper; a null argument becomes the text "null".
 */
package devinfo;

public final class StringUtils {

    public static String concat(String a, String b) {
        return a + b;
    }
}
