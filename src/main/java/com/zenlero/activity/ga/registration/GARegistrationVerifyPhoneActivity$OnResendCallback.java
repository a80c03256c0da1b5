/*
 * Result hooks for a code request, one for success and one for failure.
 */
package com.zenlero.activity.ga.registration;

interface GARegistrationVerifyPhoneActivity$OnResendCallback
{
	void onSent();
	
	void onSendFailed();
}
