/*
 * Contract for passing an on or off intercept flag to an implementer.
 */
package com.zenlero.extension.view;

public interface ViewGroupIntercept {
	void setInterceptChild(boolean intercept);
}
