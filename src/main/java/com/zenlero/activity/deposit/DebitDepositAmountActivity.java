/*
 * Collects a deposit amount in pennies through a custom amount field and checks it when the title
 * bar's right button is tapped. Amounts from 2000 to 10000 inclusive open CreditCardAddActivity
 * with the amount under the "USPenny" extra, and amounts outside that range show a message
 * instead. From onCreate to onDestroy the activity listens to the prepaid account data manager.
 * Results with message type 40 run on the UI thread and either open the same card screen or show
 * an error message picked from the response's error codes.
 */
package com.zenlero.activity.deposit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.creditcard.CreditCardAddActivity;
import com.zenlero.app.R;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.ZenleRoAmountField;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;

/**
 * Activity to collect the dollar amount a user would like to deposit
 */
public class DebitDepositAmountActivity extends BaseActivity implements ILptServiceListener 
{
    /**
     * Set in onCreate. The listener registered there is removed in onDestroy.
     */
    private AccountDataManager accountDataManager = null;
    
    ZenleRoAmountField amountField;
    
    private View.OnClickListener nextClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // Both bounds pass the check. For example, 1999 pennies is refused as too small, 10001
            // is refused as too large, and 5000 (50.00) moves on.
            if (amountField.getPennies() < 2000) {
            	HoloDialog.showMessage(DebitDepositAmountActivity.this, R.string.deposit_credit_card_initial_amount_too_small_error);
            } else if (amountField.getPennies() > 10000) {
                HoloDialog.showMessage(DebitDepositAmountActivity.this, R.string.deposit_debit_initial_amount_error);
            } else {
                Intent intent = new Intent(DebitDepositAmountActivity.this, CreditCardAddActivity.class);
                // The next screen reads the amount in pennies from this extra key.
                intent.putExtra("USPenny", amountField.getPennies());                             
                startActivity(intent);
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_deposit_amount);
        this.accountDataManager = CoreServices.instance.userDataManager.getPrepaidAccountDataManager();
        // Paired with removeListener in onDestroy, so the manager does not keep calling a
        // destroyed activity.
        this.accountDataManager.addListener(this);
        
        this.titleBar.setTitleWithRightButton(R.string.add_debit_card, R.string.next);
        this.titleBar.setRightButtonClickListener(nextClickListener);
        
       
        amountField = (ZenleRoAmountField) findViewById(R.id.zenlero_amount_field);
        
        amountField.setPennies(0);
        // The field serves as its own focus listener.
        amountField.setOnFocusChangeListener(amountField);
        
        //When the amount field is touched, first display the keypad and then allow
        //the touch event to be received by the control
        amountField.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				amountField.showKeypad();
				return false;
			}
		});
        
        amountField.setOnAmountUpdatedListener(new ZenleRoAmountField.OnAmountUpdatedListener() {
            @Override
            public boolean onAmountUpdated(long newAmount) {
                // While typing, only amounts over the maximum are flagged. Amounts below 2000 are
                // rejected only when Next is tapped.
                amountField.setErrorState(newAmount > 10000);
                return true;
            }
        });
    }
    
    @Override
    public void onStart() {
        super.onStart();
        FlurryManager.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.accountDataManager.removeListener(this);
    }
    
    @Override
    public void onBackPressed() {
        // A back press first closes the keypad. The activity closes only when hideKeypad returns
        // false.
        boolean dispatched = this.amountField.hideKeypad();
        if (!dispatched) {
            super.onBackPressed();
        }
    }
    
    @Override
    public final void onServiceResult(final int messageType, final int resultCode, final Object data) {
	    // Callbacks touch views and dialogs, so they are posted to the UI thread.
	    this.runOnUiThread(new Runnable() {
		
			@Override
			public void run() {
		        // Other message types are ignored. For type 40, the progress dialog is hidden
		        // whatever the result code.
		        if (messageType == 40) {
		        	hideProgressDialog();
			        switch(resultCode) {
			            case 47:
					        // Reads the field's current value and opens the card screen without
					        // the range check that the Next button applies.
					        Intent intent = new Intent(DebitDepositAmountActivity.this, CreditCardAddActivity.class);
					        
					        intent.putExtra("USPenny", amountField.getPennies());
					        startActivity(intent);
			                break;
			            case 48:
			            	Activity activity = DebitDepositAmountActivity.this;
		                    GdcResponse response = (GdcResponse)data;
		                    
		                    String message;
	                    	// A null response or Response field gives the generic message.
	                    	// Otherwise the two error codes are checked in order, and the first
	                    	// match picks the message. If neither matches, a default string is
	                    	// used.
	                    	if (response == null || response.Response == null) {
	                    		message = activity.getString(R.string.generic_error_msg);
	                    	} else if (GdcResponse.findErrorCode(response, 30013008)) {
	                    		message = activity.getString(R.string.get_saved_cards_30013008);
	                    	} else if (GdcResponse.findErrorCode(response, 99999999)) {
	                    		message = activity.getString(R.string.get_saved_cards_99999999);
	                    	} else {
	                    		message = activity.getString(R.string.get_saved_cards_00000000);
	                    	}
	                    	
				        	LptNetworkErrorMessage.showErrorMessage(activity, response, message);
			                break;
			        }
		        }
			}
	    });
    }
}
