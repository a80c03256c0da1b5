/*
 * Supplies the overlay view and attach and detach hooks for content of type T.
 */
package overlay;

import android.view.View;

import androidx.annotation.Nullable;

public interface ViewAdapter<T> {

    @Nullable
    View getView();

    void attach(T content);

    void detach(T content);
}
