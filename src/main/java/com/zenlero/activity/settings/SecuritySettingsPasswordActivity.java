package com.zenlero.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.login.LogoutUserActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.LptErrorEditText;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;
import com.zenlero.util.LptUtil.PasswordStrengthType;

/**
 * Screen for changing the account password. The current password is verified first, and only then
 * is the new one sent. The three watcher classes keep the fields below in sync with the text
 * boxes, so those fields are package-private.
 */
public class SecuritySettingsPasswordActivity extends BaseActivity implements ILptServiceListener
{
	LptErrorEditText oldPasswordField;
	LptErrorEditText newPasswordField;
	LptErrorEditText confirmPasswordField;
	ToolTipLayout tooltipLayout;
	UserDataManager userDataManager;
	/**
	 * Chosen by the save handler and read by the new-password focus listener, so a later focus
	 * shows the same message.
	 */
	int newPasswordErrorRes = StringRes.registration_password_invalid;

	/**
	 * Starts as EMPTY and is recomputed by NewPasswordWatcher on every edit.
	 */
	PasswordStrengthType passwordStrength = PasswordStrengthType.EMPTY;
	String oldPassword = "";
	String newPassword = "";
	String confirmPassword = "";
	/**
	 * Stays false until both new and confirm entries are non-blank and equal.
	 */
	boolean passwordsMatch = false;

	private final int placeholderCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_security_setting_password);

		// Get an instance to our singleton user data manager.
		userDataManager = CoreServices.instance.userDataManager;
		// Paired with removeListener in onDestroy. Without it the manager would keep calling back
		// into a destroyed screen.
		userDataManager.addListener(this);	// Register to listen for user data events.

		// Set the initial title bar state.
		titleBar.setTitleAndButton(StringRes.set_password, StringRes.save);	// Replace generic text with custom text.
		titleBar.setRightButtonClickListener(saveClickListener);			// Handle title bar button presses.
		
		// Create custom tooltip layout and capture references to our input fields.
		tooltipLayout = (ToolTipLayout)findViewById(IdRes.password_tooltip_layout);
		oldPasswordField = (LptErrorEditText)findViewById(IdRes.edt_passwd_old);
		newPasswordField = (LptErrorEditText)findViewById(IdRes.edt_passwd_new);
		confirmPasswordField = (LptErrorEditText)findViewById(IdRes.edt_passwd_new_confirm);
		
		// Specify the input types and options for our input fields.
		oldPasswordField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPasswordField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPasswordField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		// setRawInputType does not mask the text, so each field gets its own transformation
		// method.
		oldPasswordField.setTransformationMethod(new PasswordTransformationMethod());
		newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
		confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

		// Limit each password field to 16 characters.
		oldPasswordField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(16) });
		newPasswordField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(16) });
		confirmPasswordField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(16) });
		
		oldPasswordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		newPasswordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		confirmPasswordField.setImeOptions(EditorInfo.IME_ACTION_NONE);
		
		// Current password
		oldPasswordField.addTextChangedListener(new OldPasswordWatcher(this));
		// The current-password field shows only an error tooltip, never a hint.
		oldPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public final void onFocusChange(View v, boolean hasFocus) 
			{
				if(hasFocus) 
				{
					if (oldPasswordField.getErrorState())
					{
						tooltipLayout.showErrorTooltip(oldPasswordField, StringRes.settings_password_error);
					}
				}
				else
					tooltipLayout.hide();
			}
		});
		
		newPasswordField.addTextChangedListener(new NewPasswordWatcher(this));
		// Leaving this field flags it whenever isNewPasswordValid fails, which includes leaving it
		// empty.
		newPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public final void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					if (newPasswordField.getErrorState())
					{
						tooltipLayout.showErrorTooltip(newPasswordField, newPasswordErrorRes);
					}
					else
						tooltipLayout.showTooltip(newPasswordField, StringRes.registration_password_hint);
				}
				else
				{	
					tooltipLayout.hide();
					
					if (newPasswordField.getErrorState())
						newPasswordField.setErrorState(true);
					
					if (!isNewPasswordValid())
						newPasswordField.setErrorState(true);
				}
			}
		});
		
		confirmPasswordField.addTextChangedListener(new PasswordConfirmWatcher(this));
		
		// An empty confirm entry is not flagged on blur. It is caught only by the Done action or
		// by save.
		confirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public final void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					if (confirmPasswordField.getErrorState())
						tooltipLayout.showErrorTooltip(confirmPasswordField, StringRes.registration_password_retype_error_msg);
				}
				else 
				{
					tooltipLayout.hide();
					
					if (confirmPassword.length() != 0)
					{
						if (!passwordsMatch)
							confirmPasswordField.setErrorState(true);
					}
				}
			}
		});
		
		//Handler to happen on the completion of the keyboard
		confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
			    if (actionId == EditorInfo.IME_ACTION_DONE) 
			    {
			    	confirmPassword = confirmPasswordField.getText().toString();
			    	
			    	// Pressing Done with an empty confirm entry flags it at once instead of
			    	// waiting for save.
			    	if (confirmPassword.length() == 0)
			    	{
			    		confirmPasswordField.setErrorState(true);
	    				tooltipLayout.showErrorTooltip(confirmPasswordField, StringRes.registration_password_retype_error_msg);
			    	}
			    }
			    
			    // Returning false leaves the action unconsumed, so the keyboard's default handling
			    // still runs.
			    return false;
			}
		});
	}

	public void onStart()
	{
		super.onStart();

		// Notify the tracking services that our session has started.
		FlurryManager.startSession(this);
	}

	public void onStop()
	{
		super.onStop();

		// Notify the tracking services that our session has ended.
		FlurryManager.endSession(this);
	}

	//------------------------------------------------------------------------------------------------------------
    /* Life Cycle */

	/**
	 * Called when the activity is going to be destroyed.
	 */
	public void onDestroy()
	{
		super.onDestroy();

		// Remove this instance as a listener.
		userDataManager.removeListener(this);
	}

	//------------------------------------------------------------------------------------------------------------
	//	Dialogs
	//------------------------------------------------------------------------------------------------------------

	/* Creates an instance of a dialog for the given dialog ID. */
	@Override
	protected final Dialog createDialog(int dialogId)
	{
		Dialog dialog = null;

		switch (dialogId)
		{
		// Id 0 is the one the save handler passes to presentDialog. Any other id yields null.
		case 0:

			//Show dialog that is visible until the network call completed
			dialog = LptProgressDialog.showDialog(this, "", "Changing...", true);

			break;
		}

		return dialog;
	}
	
	//------------------------------------------------------------------------------------------------------------
	//	Title Bar Button Listeners
	//------------------------------------------------------------------------------------------------------------
	private View.OnClickListener saveClickListener = new View.OnClickListener()
	{
		/* Invoked when the save title bar button is clicked. */
		public final void onClick(View v)
		{
			// Holds the first failing field in screen order. Later checks never replace it, so
			// focus lands on the topmost error.
			LptErrorEditText focusField = null;
			
		    //Check for required fields and Display red tint and message
			if (LptUtil.isEmpty(oldPassword))
			{
				oldPasswordField.setErrorState(true);
				focusField = oldPasswordField;
			}
			
			if (!isNewPasswordValid())
			{
				newPasswordField.setErrorState(true);
				
				switch (passwordStrength)
				{
				case EMPTY:
				case INVALID:
				case TOO_SHORT:
					newPasswordErrorRes = StringRes.registration_password_invalid;
				break;
				case NO_NUMBER:
					newPasswordErrorRes = StringRes.registration_password_no_number;
				break;
				case WEAK:
				case MEDIUM:
				case STRONG:
					newPasswordErrorRes = 0;
				break;
				}
				
				if (focusField == null)
					focusField = newPasswordField;
			}
			
			// passwordsMatch is also false when either entry is blank, so an empty confirm entry
			// is flagged here.
			if (!passwordsMatch)
			{
				confirmPasswordField.setErrorState(true);
				
				if (focusField == null)
					focusField = confirmPasswordField;
			}
			
			if (focusField != null)
			{
				// requestFocus on a field that already has focus fires no focus change, so the
				// tooltip is shown directly.
				if (focusField.hasFocus())
				{
					if (focusField == oldPasswordField)
						tooltipLayout.showErrorTooltip(oldPasswordField, StringRes.settings_password_error);
					else if (focusField == newPasswordField)
						tooltipLayout.showErrorTooltip(newPasswordField, newPasswordErrorRes);
					else if (focusField == confirmPasswordField)
						tooltipLayout.showErrorTooltip(confirmPasswordField, StringRes.registration_password_retype_error_msg);
				}
				else
					focusField.requestFocus();
			}
			else
			{
				// A stale confirm error is cleared before submitting, since the entries now match.
				if (confirmPasswordField.getErrorState())
					confirmPasswordField.setErrorState(false);
				
				// Verify the current password before updating it
				userDataManager.requestPasswordVerificationCode(SecuritySettingsPasswordActivity.this,oldPassword);
				
				// Show progress dialog
				presentDialog(0);
			}
		}
	};

	/**
	 * Helper function to determine if an entered password is considered
	 * valid. It hasn't been warned or explicitly marked as invalid.
	 */
	final boolean isNewPasswordValid()
	{
		// WEAK and MEDIUM pass this check. They only get a warning icon and do not block saving.
		return (!LptUtil.isEmpty(newPassword)
				&& (passwordStrength != PasswordStrengthType.INVALID)
				&& (passwordStrength != PasswordStrengthType.TOO_SHORT)
				&& (passwordStrength != PasswordStrengthType.NO_NUMBER));
	}
	
	
	@Override
	public final void onServiceResult(int what, final int resultCode, final Object payload)
	{
		// Run on ui thread
		runOnUiThread(new Runnable()
		{
			// A verification success does not hide the progress dialog. It stays up through the
			// update call until result 14 or 15 hides it.
			public void run()
			{
				// User data manager results
				if (what == 10)
				{
					// Current password verified
					if (resultCode == 32)
					{
						// Call Gdc update new password
						userDataManager.updatePassword(SecuritySettingsPasswordActivity.this, newPassword);
					}
					// Current password rejected
					else if (resultCode == 33)
					{
						// Hide progress dialog
						hideDialog();

						// Show message to user
						GdcResponse response = (GdcResponse)payload;
						// This message is shown for every rejection. The two code checks below
						// only add handling, and a rejection carrying neither code gets just this
						// message.
						LptNetworkErrorMessage.showVerifyPasswordError(SecuritySettingsPasswordActivity.this, response);

						// A response with this code shows a toast and opens the logout screen.
						if (GdcResponse.findErrorCode(response, 30116068))
						{
							String message = getResources().getString(StringRes.settings_password_input_failure_limit);
							LptNetworkErrorMessage.showToast(SecuritySettingsPasswordActivity.this, message);

							Intent intent = new Intent(SecuritySettingsPasswordActivity.this, LogoutUserActivity.class);
							startActivity(intent);
						}
						else if (GdcResponse.findErrorCode(response, 3011648))
						{
							// With this code the current-password field is flagged, using the same
							// focus-or-tooltip rule as the save handler.
							oldPasswordField.setErrorState(true);
							
							if (oldPasswordField.hasFocus())
							{
								tooltipLayout.showErrorTooltip(oldPasswordField, StringRes.settings_password_error);
							}
							else 
							{
								oldPasswordField.requestFocus();
							}
							
						}
					}
					// Password updated
					else if (resultCode == 14)
					{
						// Hide progress dialog
						hideDialog();
						
						FlurryManager.logEvent("Account: Changed Password");
						// The screen closes only after a successful update.
						finish();
					}
					// Password update failed
					else if (resultCode == 15)
					{
						// Hide progress dialog
						hideDialog();
						
						//Show Toast message
						String message = getResources().getString(StringRes.set_password_failed);
						// On failure the screen stays open with all entries kept, so the user can
						// retry save.
						LptNetworkErrorMessage.showToast(SecuritySettingsPasswordActivity.this, message);
					}
				}
			}
		});
	}
}
