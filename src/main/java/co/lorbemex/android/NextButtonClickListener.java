/*
 * Forwards clicks on the Next button to the entry fragment's presenter, but only when that
 * presenter is an EntryPresenterImpl; otherwise the click does nothing.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.clean.presentation.entry.EntryFragment;

/** The entry page's Next button: on to the menu. */
public class NextButtonClickListener implements View.OnClickListener {
    public final EntryFragment fragment;

    public NextButtonClickListener(EntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mPresenter instanceof EntryPresenterImpl) {
            ((EntryPresenterImpl) fragment.mPresenter).onNextClicked();
        }
    }
}
