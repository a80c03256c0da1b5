/*
 * Callback that TickAnimation invokes, at most once between resets, when playback ends.
 */
package com.zenlero.extension;

public interface TickAnimation$AnimationFinishedListener {
	public void onAnimationFinished();
}
