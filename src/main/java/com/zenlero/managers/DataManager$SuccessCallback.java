/*
 * Callback base whose onFailure does nothing and is final, so subclasses only decide validity in
 * isValid.
 */
package com.zenlero.managers;

public abstract class DataManager$SuccessCallback implements DataManager$NetworkCallback {
	final DataManager manager;
	
	public DataManager$SuccessCallback(DataManager manager) {
		this.manager = manager;
	}

    @Override
    final public void onFailure() { /* Do nothing here */ }
}
