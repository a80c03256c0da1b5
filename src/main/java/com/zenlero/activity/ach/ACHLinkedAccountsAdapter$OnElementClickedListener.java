/*
 * Receives the integer action codes that linked-account row taps report.
 */
package com.zenlero.activity.ach;

public interface ACHLinkedAccountsAdapter$OnElementClickedListener
{
	void onElementClicked(int action);
}
