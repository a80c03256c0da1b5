/*
 * Plays an AnimationDrawable's frames into an ImageView by hand: a Timer task posts frame indexes
 * to the handler, which sets each image. Every frame lasts as long as the first frame, after a 200
 * ms initial delay. A cancelled Timer can't be reused, so start makes a new one; pause keeps
 * currentFrame, so a later start resumes there, while reset rewinds and rearms the finished
 * callback.
 */
package com.zenlero.extension;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;

public final class TickAnimation {
	public TickAnimation$AnimationFinishedListener finishedListener;
	AnimationDrawable animation;
	int currentFrame;
	ImageView frameView;
	TickAnimation$TickHandler handler;
	Timer timer;
	boolean repeat;
	boolean paused = false;
	private boolean canNotify = true;

	public TickAnimation(final View view, final int frameId, final int animationId) {
		frameView = (ImageView) view.findViewById(frameId);
		animation = (AnimationDrawable) view.getResources().getDrawable(animationId);
		currentFrame = 0;
		handler = new TickAnimation$TickHandler(this);
		timer = new Timer();
	}

	public final synchronized void start() {
		stopTimer();
		timer = new Timer();
		paused = false;
		final int duration = animation.getDuration(0);
		// Timer.schedule rejects a zero period, so this case reports finished at once.
		if (duration != 0) {
			timer.schedule(new TickAnimation$TickClass(this), 200L, duration);
		} else {
			notifyFinished();
		}
	}

	private void stopTimer() {
		timer.cancel();
		timer.purge();
	}

	public final synchronized void pause() {
		stopTimer();
		paused = true;
	}

	public final synchronized void reset() {
		stopTimer();
		currentFrame = 0;
		paused = false;
		canNotify = true;
	}

	final void notifyFinished() {
		if (canNotify && finishedListener != null) {
			finishedListener.onAnimationFinished();
			canNotify = false;
		}
	}
}
