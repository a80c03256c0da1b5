/*
 * Clears the view's image; it is posted when an image load reports code 7.
 */
package com.zenlero.extension;

final class LptImageView$1 implements Runnable {
    LptImageView$1(LptImageView view) {
        this.view = view;
    }

    final LptImageView view;

    @Override
    public final void run() {
        view.setImageDrawable(null);
    }
}
