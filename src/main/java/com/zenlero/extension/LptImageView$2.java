/*
 * Sets a bitmap on the view, cropping it to a circle first when circular is set, and redraws;
 * showBitmap posts it to the CoreServices handler.
 */
package com.zenlero.extension;

import android.graphics.Bitmap;

import com.zenlero.util.ImageUtilities;

final class LptImageView$2 implements Runnable {
    LptImageView$2(LptImageView view, Bitmap bitmap) {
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
