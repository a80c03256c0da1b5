/*
 * Subclass of helpers.PinInputHelper. Its protected constructor allows instances only from this
 * package or subclasses.
 */
package pininput;

/**
 * Masks what is typed into a PIN field (helpers.PinInputHelper).
 */
public class PinInputHelper extends helpers.PinInputHelper {

    protected PinInputHelper() {
    }
}
