/*
 * Subclass of LanguageDialogFragment that adds only a public no-argument constructor. @Keep stops
 * code shrinking from removing it, since the system uses that constructor when it recreates
 * fragments.
 */
package co.lorbemex.android;

import androidx.annotation.Keep;

import co.lorbemex.android.clean.presentation.language.LanguageDialogFragment;

/** The language screen under the name the entry page uses; see {@link LanguageDialogFragment}. */
public class LanguageFragment extends LanguageDialogFragment {
    @Keep
    public LanguageFragment() {
    }
}
