/*
 * Confirms and submits a one-time person-to-person payment whose amount, memo and payee contact
 * arrive as intent extras. onCreate fills the review screen. The send button calls sendPayment,
 * which builds a ScheduledPaymentFields from the displayed contact and name views and hands it to
 * the account data manager. Results come back through onServiceResult and open one of the dialogs
 * built in createDialog. Some failures go round a password screen (request code 1) and a
 * phone-code screen (request code 2); onActivityResult then requests a code or resends the payment
 * with the resend flag set.
 */
package com.zenlero.activity.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.login.LogoutUserActivity;
import com.zenlero.activity.settings.VerifyPasswordActivity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.PaymentScheduleFields;
import com.zenlero.data.gdc.ScheduledPaymentFields;
import com.zenlero.data.gdc.ScheduledPaymentResponse;
import com.zenlero.data.gdc.SendPhoneCodeRequest;
import com.zenlero.data.gdc.enums.PayeeReferenceType;
import com.zenlero.data.gdc.enums.PaymentFrequency;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptButton;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.extension.LptTextView;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.PayeeDataManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.Calendar;
import java.util.Locale;

public class BillPayP2PConfirmationActivity extends BaseActivity implements ILptServiceListener
{
	// Text views.
	private TextView contactMethodText = null;
	/**
	 * Its visibility doubles as the flag sendPayment uses to decide whether any payee name is
	 * sent.
	 */
	private LptTextView nameText = null;
	private ImageView contactMethodIcon = null;
	private String memo = null;
	private long amountPennies;
	private LptButton sendPaymentButton;
	private AccountDataManager accountDataManager;
	private PayeeDataManager payeeDataManager;
	/**
	 * Set only from a successful add response; the success dialog adds a balance line only when it
	 * is non-null.
	 */
	String accountBalance;
	UserDataManager userDataManager;
	/**
	 * Kept as the raw extra, not the formatted phone, and quoted in the success message.
	 */
	private String payeeContact;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		setContentView( LayoutIds.activity_payment_p2p_confirmation );

		userDataManager = CoreServices.instance.userDataManager;
		// Zeroes the shared lastSummaryTime; clearPaymentState and the progress-dialog timeout
		// zero it too.
		userDataManager.lastSummaryTime = 0;

		// Request prepaid data.
		accountDataManager = userDataManager.getPrepaidAccountDataManager();
		// Both managers report to onServiceResult; each addListener here is paired with a
		// removeListener in onDestroy.
		accountDataManager.addListener( this );

		//request payee data
		payeeDataManager = CoreServices.instance.payeeDataManager;
		payeeDataManager.addListener( this );

		//get memo from intent
		memo =  getIntent().getStringExtra( "payee_memo" );

		//get amount from intent
		amountPennies = getIntent().getLongExtra( "USPenny", 0 );

		//set title text
		titleBar.setTitle( StringRes.payment_send_money, false, true );


		//set name and contact method capabilities
		nameText = (LptTextView) findViewById( IdRes.txt_name );
		contactMethodText = (TextView) findViewById( IdRes.txt_contact_method );
		contactMethodIcon = (ImageView) findViewById( IdRes.img_contact_method_icon );


		//set amount text
		//set the title text
		View layout = findViewById( IdRes.layout_payment_details_amount );
		((LptTextView)layout.findViewById( IdRes.txt_row_title )).setText( StringRes.amount_field_caps );
		((TextView)layout.findViewById( IdRes.txt_row_subtitle )).setText( LptUtil.formatPennies( amountPennies ) );

		//set memo text
		layout = findViewById( IdRes.layout_payment_details_memo );
		((LptTextView)layout.findViewById( IdRes.txt_row_title )).setText( StringRes.memo_field_caps );
		((TextView)layout.findViewById( IdRes.txt_row_subtitle )).setText( memo);

		//contactInfo values
		long id = getIntent().getLongExtra( "payee_id", -1 );
		payeeContact = getIntent().getStringExtra( "payee_contact" );
		String name = getIntent().getStringExtra("payee_name");
		int contactMethod = getIntent().getIntExtra("payee_contact_method", 0);

		//setup contactMethod
		contactMethodText.setText(payeeContact);

		//attempt to set image first
		boolean contactImgSet = false;
		// -1 is the default when the intent carries no payee_id, so the contact-image lookup is
		// skipped.
		if(id != -1)
			contactImgSet = LptUtil.setContactImage( contactMethodIcon, id );
		if(!contactImgSet)
		{
			// Used only when no contact image was set; a missing extra reads as 0 and falls to
			// default, hiding the icon.
			switch(contactMethod)
			{
			case 2:
				contactMethodIcon.setImageResource( DrawableResources.ic_email );
				break;
			case 3:
				contactMethodIcon.setImageResource( DrawableResources.ic_phone );
				// The shown phone text is formatted here, and sendPayment reads this same view
				// back and strips the formatting before sending.
				contactMethodText.setText( LptUtil.formatPhone( payeeContact ) );
				break;
			default:
				contactMethodIcon.setVisibility( View.GONE );
			}
		}

		//setup name
		if (LptUtil.isEmpty(name))
			nameText.setVisibility( View.GONE );
		else
		{
			// Upper-casing here means the first and last names that sendPayment splits out are
			// sent in upper case.
			name = name.toUpperCase( Locale.US );
			nameText.setText( name );
			nameText.setVisibility( View.VISIBLE );
		}

		this.sendPaymentButton = (LptButton)this.findViewById( IdRes.btn_send_p2p_payment );
		// The button label embeds the formatted amount, e.g. 1250 pennies is passed through
		// formatPennies.
		this.sendPaymentButton.setText( this.getResources().getString( StringRes.payment_p2p_send_payment, LptUtil.formatPennies( this.amountPennies ) ) );
	}

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryManager.startSession(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryManager.endSession(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Without these removals the managers would keep calling back into a destroyed activity.
		accountDataManager.removeListener( this );
		payeeDataManager.removeListener( this );
	}

	/**
	 * Builds the dialog for an id passed to presentDialog; an unknown id falls to default and
	 * returns null.
	 */
	@Override
	protected final Dialog createDialog( final int dialogId ) {

		Dialog dialog = null;
		switch ( dialogId ) {

		// Sending.
		case ( 1 ) : {
			// Not cancelable, so the user cannot dismiss the sending spinner while the add request
			// is pending.
			dialog = createProgressDialog( StringRes.sending, false, StringRes.payment_send_timeout );
			break;
		}
		// Canceling.
		case ( 2 ) : {
			dialog = createProgressDialog( StringRes.dialog_cancel_payment, true, StringRes.payment_cancel_timeout );
			break;
		}

		// Finish with success.
		case ( 3 ) : {

			//finish with success
			final HoloDialog successDialog = new HoloDialog( this );
			dialog = successDialog;
			String amount = LptUtil.formatPennies( amountPennies );
			successDialog.setMessage( Html.fromHtml( getString( StringRes.payment_finish_message_p2p, amount, payeeContact ) ) );

			successDialog.setIconRes( DrawableResources.ic_pop_success );
			if ( accountBalance != null ) {
				successDialog.setSecondaryMessageText( Html.fromHtml( getString( StringRes.payment_finish_account_balance_msg, accountBalance ) ) );
			}
			successDialog.setCancelable( false );
			// OK opens the payment main screen and finishes this one, so back does not return to a
			// sent payment.
			successDialog.setPositiveButton( StringRes.okay, new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					hideDialog();
					openActivity(PaymentMainActivity.class);
					finish();
				}
			});
			break;
		}
		// Finish with failure - not sent.
		case ( 4 ) : {

			//finish failed state, not sent
			dialog = HoloDialog.showAlertWithListener( this, StringRes.payment_finish_failed_not_sent, new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					hideDialog();
					finish();

					Intent intent = new Intent( BillPayP2PConfirmationActivity.this, PaymentMainActivity.class );
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing PaymentMainActivity in the task
					// and clears the activities above it.
					intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					startActivity( intent );
				}
			});
			dialog.setCancelable( false );
			break;
		}

		// Finished with failure - sent, but server error.
		case ( 5 ) : {

			//finish failed state, sent
			dialog = HoloDialog.showAlertWithListener( this, StringRes.payment_finish_failed_sent, new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					hideDialog();
					finish();

					Intent intent = new Intent( BillPayP2PConfirmationActivity.this, PaymentMainActivity.class );
					intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					startActivity( intent );
				}
			});
			dialog.setCancelable( false );
			break;
		}

		// Invalid code.
		case ( 6 ): {
			// Confirm reopens the phone-code screen under request code 2, so a verified code
			// reaches onActivityResult and resends the payment; cancel only finishes.
			dialog = new HoloDialog( this );
			final HoloDialog dialogFinal = (HoloDialog)dialog;
			dialogFinal.setIconRes( DrawableResources.ic_alert );
			dialogFinal.setMessageRes( StringRes.settings_code_input_error );

			dialogFinal.setPositiveButton( StringRes.confirm, new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					dialogFinal.dismiss();
					Intent intent = new Intent( BillPayP2PConfirmationActivity.this, P2PHighRiskVerifyPhoneCodeActivity.class );
					intent.putExtra( "intent_extra_phone", userDataManager.primaryPhone );
					intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					startActivityForResult( intent, 2 );
				}
			} );

			dialogFinal.setNegativeButton( StringRes.cancel, new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					dialogFinal.dismiss();
					finish();

				}
			} );

			break;
		}

		// Error Dialog.
		case ( 7 ): {
			dialog = HoloDialog.showAlertWithListener( this, StringRes.add_payment_30016001, new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					hideDialog();
				}
			});
			break;
		}

		default: {
			break;
		}
		}
		return ( dialog );
	}

	/**
	 * Hides any current progress dialog first so only one shows. If no result arrives within
	 * timeoutMillis (80000 ms, 80 seconds), it raises an alert with timeoutMessageRes.
	 */
	private Dialog createProgressDialog( int messageRes, Boolean cancelable, final int timeoutMessageRes )
	{
		hideProgressDialog();
		LptProgressDialog dialog = new LptProgressDialog(this);
		dialog.setMessageRes( messageRes );
		dialog.setCancelable( cancelable );
		dialog.timeoutListener = new LptProgressDialog.OnTimeoutListener(){
			@Override
			public void onTimeout(){
				HoloDialog alertDialog = new HoloDialog( BillPayP2PConfirmationActivity.this );
				alertDialog.setMessageRes( timeoutMessageRes );
				alertDialog.setCancelable(false);
				alertDialog.setIconRes( DrawableResources.ic_alert );
				alertDialog.setPositiveButton( StringRes.okay, LptUtil.createDismissListener(alertDialog) );
				alertDialog.show();
				// Zeroed on timeout because the payment's outcome is unknown at that point.
				CoreServices.instance.userDataManager.lastSummaryTime = 0;
			}
		};
		dialog.timeoutMillis = 80000;
		dialog.show();
		return(dialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode , resultCode, data);
		if(resultCode == Activity.RESULT_OK){

			switch(requestCode){
			// Password verified.
			case 1:
						// Set the user's primary phone.
						String userPhone = userDataManager.primaryPhone;

						// Send them a new phone code.
						SendPhoneCodeRequest sendPhoneCodeRequest = new SendPhoneCodeRequest();
						sendPhoneCodeRequest.Phone = userPhone;
						// The outcome returns as action 50 in onServiceResult, where result 13
						// opens the code-entry screen.
						payeeDataManager.sendPaymentPhoneCode(this, sendPhoneCodeRequest);
						showProgressDialog( StringRes.sending );
						break;
			// Phone code verified.
			case 2:
						// Resends with the flag set, so the user name and true are passed to
						// addScheduledPayment.
						sendPayment( true );
						break;
			default:
					break;
			}
		}
	}

	@Override
	public final void onServiceResult( final int action, final int result, final Object data )
	{
		// The handling runs inside runOnUiThread, so dialogs and activities are touched on the
		// main thread whatever thread delivers the callback.
		this.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				// Scheduled payment actions.
				if ( action == 40 ) {
					switch ( result ) {
					// Payment added.
					case ( 30 ) : {
						hideDialog();
						ScheduledPaymentResponse response = (ScheduledPaymentResponse)data;
						accountBalance = response.AccountBalance;

						//check to see if fraud alert was sent
						if ( response.PaymentAddOutput.NotificationSent == false ) {
							presentDialog( 5 );
						}
						else {
							presentDialog( 3 );
						}

						break;
					}
					// Adding the payment failed.
					case ( 31 ) : {
						hideDialog();
						// The error codes are checked in this order, and only the first match is
						// handled.
						GdcResponse failedResponse = (GdcResponse)data;

						//LockOut message
						if ( GdcResponse.findErrorCode( failedResponse, 30616047 ) ) {
							LptNetworkErrorMessage.showToast( BillPayP2PConfirmationActivity.this, getResources().getString( StringRes.settings_code_input_failure_limit ) );

							// The logout screen is started, but this activity is not finished
							// here.
							Intent intent = new Intent(BillPayP2PConfirmationActivity.this, LogoutUserActivity.class);
							startActivity(intent);
						}
						else if ( GdcResponse.findErrorCode(failedResponse, 30616046) ) {
							presentDialog( 6 );
						}
						//Password error - ask user to enter code
						else if ( GdcResponse.findErrorCode( failedResponse, 30616045 ) ) {
							Intent intent = new Intent(BillPayP2PConfirmationActivity.this, VerifyPasswordActivity.class);
							intent.putExtra("code_msg", getString( StringRes.settings_general_password_msg ) );
							intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
							// Request code 1 leads to onActivityResult sending a new phone code
							// once the password is verified.
							startActivityForResult(intent, 1);
						}
						//Not sent error
						else if ( GdcResponse.findErrorCode( failedResponse, 30616042) ) {
							presentDialog( 5 );
						}
						else if ( GdcResponse.findErrorCode( failedResponse, 30016001) ) {
							presentDialog( 7 );
						}
						else {
							// Any error code not matched above goes to the generic add-payment
							// error display.
							LptNetworkErrorMessage.showAddPaymentError( BillPayP2PConfirmationActivity.this, failedResponse );
						}
						break;
					}
					// Clears the cached payment data, then returns to the payee list, clearing the
					// activities above it.
					case ( 34 ) : {
						hideDialog();

						// Cache refreshed, return to the payee list.
						clearPaymentState();
						Intent intent = new Intent( BillPayP2PConfirmationActivity.this, P2PPayeeListActivity.class );
						intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						startActivity( intent );
						break;
					}
					case ( 35 ) : {

						//show failure mesage
						hideDialog();
						LptNetworkErrorMessage.showDeletePaymentError( BillPayP2PConfirmationActivity.this, (GdcResponse)data );

						// Return to the payee list.
						Intent intent = new Intent( BillPayP2PConfirmationActivity.this, P2PPayeeListActivity.class );
						intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						startActivity( intent );
						break;
					}
					// Timed out.
					case ( 56 ) : {
						// Handled like the progress dialog's own timeout, but the cached payment
						// state is cleared as well.
						hideDialog();
						clearPaymentState();
						final HoloDialog primaryDialog = new HoloDialog( BillPayP2PConfirmationActivity.this );
						primaryDialog.setMessageRes( StringRes.payment_send_timeout );
						primaryDialog.setCancelable(false);
						primaryDialog.setIconRes( DrawableResources.ic_alert );
						primaryDialog.setPositiveButton( StringRes.okay, LptUtil.createDismissListener(primaryDialog) );
						primaryDialog.show();
						break;
					}
					// Canceled.
					case ( 57 ) : {
						hideDialog();
						clearPaymentState();
						final HoloDialog dialog = new HoloDialog( BillPayP2PConfirmationActivity.this );
						dialog.setMessageRes( StringRes.payment_cancel_payment );
						dialog.setIconRes( DrawableResources.ic_alert );
						dialog.setCancelable(false);
						dialog.setPositiveButton( StringRes.okay, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.cancel();

								Intent intent = new Intent( BillPayP2PConfirmationActivity.this, P2PPayeeListActivity.class );
								intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
								startActivity( intent );
							}
						});
						dialog.show();
						break;
					}
					}
				}

				// Phone code actions.
				else if ( action == 50 ) {
					switch ( result ) {
					case ( 13 ) : {
						// Closes the sending spinner shown after the password step before the code
						// screen opens.
						hideProgressDialog();

						// Start the re-enter code activity.
						Intent intent = new Intent( BillPayP2PConfirmationActivity.this, P2PHighRiskVerifyPhoneCodeActivity.class );
						intent.putExtra( "intent_extra_phone", userDataManager.primaryPhone );
						intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						startActivityForResult( intent, 2 );
						break;
					}
					case ( 14 ) : {
						hideProgressDialog();

						GdcResponse response = (GdcResponse)data;
						LptNetworkErrorMessage.showSendPhoneCodeError( BillPayP2PConfirmationActivity.this, response );
						break;
					}
					default: {
						break;
					}
					}
				}
			}
		});
	}

	/**
	 * Its (View) signature fits the click-handler form; the first attempt never asks for a resend.
	 */
	public void onSendP2PPayment( View view )
	{
		// Default - don't resend the code.
		sendPayment( false );
	}

	/**
	 * Drops the cached payment history, scheduled payments and transactions and zeroes
	 * lastSummaryTime. Each send and several result paths call it.
	 */
	final void clearPaymentState()
	{
		accountDataManager.clearPaymentHistoryCache();
		CoreServices.instance.userDataManager.lastSummaryTime = 0;
		GetScheduledPaymentsPacket.cache.expire();
		accountDataManager.resetTransactions();
	}

	/**
	 * Reads the payee from the displayed views rather than the intent. It submits through
	 * addScheduledPayment, passing this as listener, and then shows the sending dialog (id 1).
	 */
	private void sendPayment( boolean resendCode )
	{
		clearPaymentState();

		//set-up payment data for service
		final ScheduledPaymentFields scheduledPayment = new ScheduledPaymentFields();
		scheduledPayment.Amount = Money.fromPennies( amountPennies );
		scheduledPayment.Memo = memo;
		scheduledPayment.PayeeID = null;

		// Holds either the raw contact or the formatted phone set in onCreate; isEmail picks the
		// type, and anything else is sent as a phone with formatting stripped.
		String payeeReferenceID = contactMethodText.getText().toString();

		if ( LptUtil.isEmail( payeeReferenceID ) ) {
			scheduledPayment.PayeeReferenceID = payeeReferenceID ;
			scheduledPayment.PayeeReferenceIDType = PayeeReferenceType.Email;
		}
		else {
			scheduledPayment.PayeeReferenceID = LptUtil.stripPhone ( payeeReferenceID ) ;
			scheduledPayment.PayeeReferenceIDType = PayeeReferenceType.Phone;
		}

		// A hidden name view means the intent had no name, so both name fields go out as empty
		// strings.
		if ( nameText.getVisibility() == View.GONE ) {
			scheduledPayment.PayeeFirstName = "";
			scheduledPayment.PayeeLastName = "";
		}
		else {
			String name = nameText.getText().toString().trim();

			// If there is no space, the whole name is the first name.
			if ( name.indexOf(" ") < 0 ) {
				scheduledPayment.PayeeFirstName = name;
				scheduledPayment.PayeeLastName = "";
			}
			else {
				// The first word becomes the first name; the last name is the rest of the name
				// after the first space.
				String[] parts = name.split(" ");
				scheduledPayment.PayeeFirstName = parts[0];
				// For "FIRST MIDDLE LAST" the first name is "FIRST" and the last is "MIDDLE LAST".
				// For "A  B" (two spaces) the substring " B" trims to "B".
				scheduledPayment.PayeeLastName = name.substring( name.indexOf(" ") + 1 ).trim();
			}
		}

		scheduledPayment.PaymentSchedule = new PaymentScheduleFields();
		Calendar cal = Calendar.getInstance();
		// The start date is today, so the one-time payment is sent immediately.

		scheduledPayment.PaymentSchedule.StartPaymentDate = cal.getTime();
		scheduledPayment.PaymentSchedule.PaymentFrequency = PaymentFrequency.OneTime;

		// Only the resend path passes the user name and true; a first attempt passes null and
		// false.
		if ( resendCode ) {
			accountDataManager.addScheduledPayment( this, scheduledPayment, userDataManager.userName, true );
		}
		else {
			accountDataManager.addScheduledPayment( this, scheduledPayment, null, false );
		}

		// Dialog 1 stays up until onServiceResult hides it or its 80-second timeout fires.
		presentDialog( 1 );
		return;
	}
}
