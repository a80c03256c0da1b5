/*
 * Delivers a notification on a background thread after a random pause of 0 to 999 milliseconds,
 * drawn from the manager's SecureRandom. An interrupt prints the stack trace and skips the
 * notification.
 */
package com.zenlero.managers;

import com.zenlero.framework.inf.ILptServiceListener;

final class DataManager$1 implements Runnable {
	final DataManager manager;
	final ILptServiceListener listener;
	final int type;
	final Object content;
	DataManager$1(DataManager manager, ILptServiceListener listener, int type, Object content) {
		this.manager = manager;
		this.listener = listener;
		this.type = type;
		this.content = content;
	}
	@Override
	public final void run() {
        try { Thread.sleep(manager.random.nextInt(1000)); manager.notifyListener(listener, type, content); }
        catch (InterruptedException e) {e.printStackTrace();}
	}
}
