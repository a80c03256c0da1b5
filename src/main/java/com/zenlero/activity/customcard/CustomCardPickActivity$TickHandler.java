/*
 * Drives the background slideshow of CustomCardPickActivity. Each message updates the activity's
 * shared fade state and re-posts itself 200 ms later, so a single message keeps the loop alive.
 * Ticks 0 to 20 cross-fade the alpha layers of the two slots, and tick 21 swaps in the next bitmap
 * and flips activeSlot. onResume starts the loop and onPause removes pending messages.
 */
package com.zenlero.activity.customcard;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CustomCardPickActivity$TickHandler extends Handler {
    /**
     * Weak, so queued messages do not keep a finished activity alive. Once the activity is
     * collected, or while paused is set, the message is dropped and nothing re-posts it, so the
     * loop stops.
     */
    private WeakReference<CustomCardPickActivity> activityRef;

    public CustomCardPickActivity$TickHandler(CustomCardPickActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    // On tick 21 the next image is loaded into the active slot; the ticks before cross-fade the two layers.
    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        float normalized;
        CustomCardPickActivity customCardPickActivity = this.activityRef.get();
        if (customCardPickActivity != null && !customCardPickActivity.paused) {
            if (customCardPickActivity.tickCount >= 21) {
                if (customCardPickActivity.tickCount == 21) {
                    customCardPickActivity.currentImageIndex = (customCardPickActivity.currentImageIndex + 1) % CustomCardPickActivity.landscapeImageIds.length;
                    customCardPickActivity.backgroundImages[customCardPickActivity.activeSlot].setImageBitmap(customCardPickActivity.bitmaps.get(customCardPickActivity.currentImageIndex));
                    customCardPickActivity.alphaLayers[customCardPickActivity.activeSlot].setAlpha(0);
                    customCardPickActivity.activeSlot = (customCardPickActivity.activeSlot + 1) % customCardPickActivity.backgroundImages.length;
                } else {
                    // A count above 21 only reapplies the fade for that count before the reset
                    // below.
                    normalized = customCardPickActivity.interpolator.getInterpolation(((float) customCardPickActivity.tickCount) / 21.0f);
                    customCardPickActivity.alphaLayers[customCardPickActivity.activeSlot].setAlpha((int) (255.0d * (1.0d - normalized)));
                    customCardPickActivity.alphaLayers[(customCardPickActivity.activeSlot + 1) % customCardPickActivity.backgroundImages.length].setAlpha((int) (255.0d * normalized));
                }
                customCardPickActivity.tickCount = 0;
                sendEmptyMessageDelayed(0, 200);
                return;
            } else {
                // With the AccelerateInterpolator(1) set in onCreate this is t squared. At tick
                // 10, 10/21 ≈ 0.476 gives ≈ 0.227, so the active layer gets (int)(255 × 0.773) =
                // 197 and the other layer 57.
                normalized = customCardPickActivity.interpolator.getInterpolation(((float) customCardPickActivity.tickCount) / 21.0f);
                customCardPickActivity.alphaLayers[customCardPickActivity.activeSlot].setAlpha((int) (255.0d * (1.0d - normalized)));
                customCardPickActivity.alphaLayers[(customCardPickActivity.activeSlot + 1) % customCardPickActivity.backgroundImages.length].setAlpha((int) (255.0d * normalized));
                customCardPickActivity.tickCount++;
                sendEmptyMessageDelayed(0, 200);
            }
        }
    }
}
