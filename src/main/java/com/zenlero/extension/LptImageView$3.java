/*
 * Same work as LptImageView$2, used when no CoreServices handler exists, so the view posts it to
 * its own message queue.
 */
package com.zenlero.extension;

import android.graphics.Bitmap;

import com.zenlero.util.ImageUtilities;

final class LptImageView$3 implements Runnable {
    LptImageView$3(LptImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    final LptImageView view;
    final Bitmap bitmap;
    @Override
    public final void run() {
        view.setImageBitmap(view.circular ? ImageUtilities.toCircularBitmap(bitmap) : bitmap);
        view.invalidate();
    }
}
