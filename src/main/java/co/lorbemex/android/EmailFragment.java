/*
 * Adds only a public no-argument constructor and Companion, which points at the inherited factory.
 */
package co.lorbemex.android;

import androidx.annotation.Keep;

/** The e-mail screen under the name some callers use; see {@link CallEvents}. */
public class EmailFragment extends CallEvents {
    public static final Factory Companion = factory;

    @Keep
    public EmailFragment() {
    }
}
