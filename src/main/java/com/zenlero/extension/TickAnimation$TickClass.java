/*
 * Timer task that, on the timer's thread, posts currentFrame to the handler as the message code
 * and then increments it.
 */
package com.zenlero.extension;

import java.util.TimerTask;

final class TickAnimation$TickClass extends TimerTask {
	final TickAnimation tickAnimation;

	TickAnimation$TickClass(TickAnimation tickAnimation) {
		super();
		this.tickAnimation = tickAnimation;
	}

	@Override
	public final void run() {
		tickAnimation.handler.sendEmptyMessage(tickAnimation.currentFrame);
		tickAnimation.currentFrame++;
	}
}
