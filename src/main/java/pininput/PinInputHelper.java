package pininput;

import com.aldania.core.extension.ZenleRoTextInput;

/**
 * Masks what is typed into a PIN field (security.InputSecurityHelper).
 */
public class PinInputHelper extends security.InputSecurityHelper {

    protected PinInputHelper() {
    }

    public static void enablePasswordMode(ZenleRoTextInput input) {
        apply(input);
    }

    public static void setup(ZenleRoTextInput input) {
        apply(input);
    }
}
