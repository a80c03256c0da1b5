/*
 * Handler fed by the timer task: it shows the posted frame, and at an index past the last frame it
 * either rewinds to 0 when repeating or stops the timer and reports completion; it ignores
 * messages that arrive while paused.
 */
package com.zenlero.extension;

import android.os.Handler;
import android.os.Message;

final class TickAnimation$TickHandler extends Handler {
	final TickAnimation tickAnimation;

	TickAnimation$TickHandler(TickAnimation tickAnimation) {
		super();
		this.tickAnimation = tickAnimation;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (!tickAnimation.paused) {
			super.handleMessage(msg);
			final int frameCount = msg.what;
			if (frameCount >= tickAnimation.animation.getNumberOfFrames()) {
				if (tickAnimation.repeat) {
					tickAnimation.currentFrame = 0;
				} else {
					tickAnimation.timer.cancel();
					tickAnimation.timer.purge();
					tickAnimation.notifyFinished();
				}
			} else {
				tickAnimation.frameView.setImageDrawable(tickAnimation.animation.getFrame(frameCount));
			}
		}
	}
}
