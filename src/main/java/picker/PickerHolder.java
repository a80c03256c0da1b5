/*
 * Untyped three-slot holder for the data that starts the picker, filled by one of two
 * constructors.
 */
package picker;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * What the picture picker is started from: the activity and fragment (held weakly), or such a
 * holder with the picture types to list and whether several may be chosen.
 */
public class PickerHolder {
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Wraps the activity and the fragment in WeakReferences so the holder does not keep them
     * alive. third is null in this form.
     */
    public PickerHolder(Activity activity, Fragment fragment) {
        this.first = new WeakReference<>(activity);
        this.second = new WeakReference<>(fragment);
        this.third = null;
    }

    /**
     * Nests an existing holder in first, puts the type set in second and the boxed boolean in
     * third.
     */
    public PickerHolder(PickerHolder target, Set<MimeType> mimeTypes, boolean multiple) {
        this.first = target;
        this.second = mimeTypes;
        this.third = multiple;
    }
}
