/*
 * Called once for each click, with the clicked view and its position.
 */
package ui;

import android.view.View;

/**
 * Told which button of a dialog was clicked (its position, -1 for the positive one).
 */
public interface ButtonClickListener {
    void onButtonClick(View view, int position);
}
