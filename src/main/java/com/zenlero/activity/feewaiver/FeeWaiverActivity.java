/*
 * Shows how close the user is to having the monthly membership fee waived: a dot row for the
 * billing cycle, the days left, one or two progress arcs and the fee text. onResume asks the user
 * data manager to fetch fee waivers each time the screen comes to the front. The manager answers
 * through onServiceResult, which fills the views from the manager's fields on the UI thread. A
 * missing or empty waiver list shows a blocking dialog that restarts the root screen.
 */
package com.zenlero.activity.feewaiver;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.PluralIds;
import com.app.res.StringRes;
import com.zenlero.activity.RootActivity;
import com.zenlero.activity.TopLevelActivity;
import com.zenlero.activity.map2.PlaceMap2Activity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.FeeWaiver;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.enums.FeeWaiverCriteriaEnum;
import com.zenlero.data.gdc.enums.FeeWaiverCycleTypeEnum;
import com.zenlero.data.gdc.enums.FeeWaiverUnitEnum;
import com.zenlero.extension.ZenleRoDotView;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptArcGraph;
import com.zenlero.extension.LptTextView;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * This activity is used to display the fee waiver meter.
 */
public class FeeWaiverActivity extends TopLevelActivity implements ILptServiceListener {	
        
	UserDataManager userDataManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_fee_waiver_main);
        setTitleBarMode(StringRes.fee_waiver);
        
        userDataManager = CoreServices.instance.userDataManager;
     	// The listener added here stays until onDestroy removes it, so the results of fetches
     	// started in onResume reach onServiceResult.
     	userDataManager.addListener(this);		
	}
	
	@Override
    public void onStart(){
    	super.onStart();
    	// Paired with endSession in onStop, so each period the screen is started makes one
    	// analytics session.
    	FlurryManager.startSession(FeeWaiverActivity.this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetches again on every resume, so coming back to the screen refreshes the meter.
		userDataManager.fetchFeeWaiver(this);
		showProgressDialog(StringRes.please_wait);
	}
	
	@Override
    public void onStop(){
    	super.onStop();
    	FlurryManager.endSession(FeeWaiverActivity.this);
	}
	
    /**
     * back button.
     */
	@Override
	public void onBackPressed(){
		RootActivity.restart(this);
	}

	protected final Dialog createDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		// Used when event 52 arrives with no waivers. The alert cannot be cancelled, so its
		// button, which hides the alert and restarts the root activity, is the only way out.
		case 1: // no fee waiver data
			 FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_MISSING_FEE_WAIVER_DATA, "WARNING_REASON_MISSING_FEE_WAIVER_DATA");
			 dialog = HoloDialog.showAlertWithListener(this, StringRes.fee_waiver_dialog_missing_fee_waiver_data, new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideDialog();
					RootActivity.restart(FeeWaiverActivity.this);
				}
			});
			dialog.setCancelable(false);
			break;
		}
		return dialog;
	}
	
	@Override
	public final void onServiceResult(final int group, final int event, final Object data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (group == 10) {
					// Any group-10 event hides the progress dialog shown in onResume, before the
					// event is told apart.
					hideProgressDialog();
					if (event == 52) { // fee waivers loaded
						if ((userDataManager.feeWaivers != null) && (userDataManager.feeWaivers.size() > 0)) {

							boolean waived = userDataManager.feeWaived;
							Date startDate = userDataManager.feeWaiverStartDate;
							Date endDate = userDataManager.feeWaiverEndDate;
							
		                    	// check if StartDate, EndDate are null.
								if ((startDate != null) && (endDate != null)) {
				     			} else {
									// Fall back to the dates of the first fee waiver.
				     				startDate = userDataManager.feeWaivers.get(0).StartDate;
				     				// Both dates are replaced by the first waiver's dates whenever
				     				// either manager date is null, so start and end always come
				     				// from the same source.
				     				endDate = userDataManager.feeWaivers.get(0).EndDate;
		                     	}
								new StringBuilder("FeeWaiver, start date =").append(LptUtil.formatDate(startDate, "yyyy/MM/dd-HH:mm:ss"));
								new StringBuilder("FeeWaiver, end date =").append(LptUtil.formatDate(endDate, "yyyy/MM/dd-HH:mm:ss"));
									
									//use start and end dates to obtain how many days are in the billing cycle.
									int daysInBillingCycle = (int)LptUtil.timeBetween(startDate, endDate, TimeUnit.DAYS); 
								
								//use start date and current date to figure out which day of the current billing cycle we are on.
									Calendar c = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
									// The day count since the start, plus one, gives the 1-based
									// day of the cycle: if timeBetween reports 9 days, the cycle
									// is on day 10. The cycle length is the same day difference
									// taken between start and end.
									int timeInCurrentBillingCycle = (int)LptUtil.timeBetween(startDate, c.getTime(), TimeUnit.DAYS) + 1; //we are not zero-based.
					                ZenleRoDotView dotView = (ZenleRoDotView)findViewById(IdRes.fee_waiver_dot);
					                dotView.setBillingCycleDots(daysInBillingCycle);
					                dotView.setDaysSoFar(timeInCurrentBillingCycle);
					                
					            //num days left
					            	int daysLeft = daysInBillingCycle - timeInCurrentBillingCycle;
					            	// Past the end of the cycle the day number is larger than the
					            	// length, so the count is clamped. A 30-day cycle shows 0 days
					            	// left on day 33 and 20 days left on day 10.
					            	if (daysLeft < 0) {
					            		daysLeft = 0;
					            	}
					            	((TextView)findViewById(IdRes.txt_field_days_left_number)).setText(String.valueOf(daysLeft)); 
					            	((TextView)findViewById(IdRes.txt_field_days_left_text)).setText(getResources().getQuantityString(PluralIds.fee_waiver_days_left, daysLeft));
					            	
					            //progress arcs
					            	//set background readings
					            	((LptArcGraph)findViewById(IdRes.arc_graph_background1)).setPercentage(100);
					            	((LptArcGraph)findViewById(IdRes.arc_graph_background2)).setPercentage(100);	
					                
					            	// The first waiver always fills arc 1. Arc 2 and the "or" text
					            	// are hidden when only one waiver exists, and a third or later
					            	// waiver is never shown.
					            	updateArcGraph(userDataManager.feeWaivers.get(0), (LptArcGraph)findViewById(IdRes.arc_graph1));
					                updateLimitText(userDataManager.feeWaivers.get(0), (LptTextView)findViewById(IdRes.arc_graph_txt1), (LptTextView)findViewById(IdRes.arc_graph_txt1_label));
					                
					                if (userDataManager.feeWaivers.size() < 2) {
					                	((View)findViewById(IdRes.arc_2)).setVisibility(View.GONE);
					                	((View)findViewById(IdRes.or_txt)).setVisibility(View.GONE);
					                } else {
					                	updateArcGraph(userDataManager.feeWaivers.get(1), (LptArcGraph)findViewById(IdRes.arc_graph2));
						                updateLimitText(userDataManager.feeWaivers.get(1), (LptTextView)findViewById(IdRes.arc_graph_txt2), (LptTextView)findViewById(IdRes.arc_graph_txt2_label));
					                }
					                
					            //fee waiver banner
					            	((TextView)findViewById(IdRes.fee_waiver_banner)).setText(waived ? StringRes.fee_waiver_mmf1_waived : StringRes.fee_waiver_mmf1);
					            	
					            //monthly membership fee
					            	Money mmf = userDataManager.getFeatureFee("Membership.Monthly");
					            	String mmfString;
					            	// A waived fee shows the monthly fee amount from the manager.
					            	// Otherwise the text depends on the cycle type, and a null or
					            	// unlisted cycle type falls back to the billing-cycle text.
					            	if (waived) {
					            		mmfString = getString(StringRes.fee_waiver_mmf2_waived, LptUtil.formatMoney(mmf));
					            	} else {
					            		FeeWaiverCycleTypeEnum cycleType = userDataManager.feeWaiverCycle;				            		
					            		if (cycleType != null) {
					            			switch (cycleType) {
					            				case BillCycle:
					            					mmfString = getString(StringRes.fee_waiver_mmf2_billing_cycle);
					            					break;
					            				case CalendarMonth:
					            					mmfString = getString(StringRes.fee_waiver_mmf2_calendar_month);
					            					break;
					            				default:
					            					mmfString = getString(StringRes.fee_waiver_mmf2_billing_cycle);
					            					break;
					            			}
					            		} else {
					            			mmfString = getString(StringRes.fee_waiver_mmf2_billing_cycle);
					            		}
					            	}
					            	((TextView)findViewById(IdRes.fee_waiver_amount)).setText(mmfString);
			            } else {
			            	presentDialog(1);
			            }
							
		             }
					else if (event == 53) { // loading the fee waivers failed
		        		 // The failure response goes to the generic error message; the progress
		        		 // dialog was already hidden above.
		        		 LptNetworkErrorMessage.showGenericError(FeeWaiverActivity.this, (GdcResponse)data);
		             }
				}
			}
		});
	}
	
	/**
	 * Colors the arc by Progress divided by Threshold: 30 of 40 gives 0.75 and the medium color,
	 * values up to 0.25 get the low color, and values above 0.75 get the high color. With a zero
	 * Threshold the division gives infinity or NaN; both fail the two comparisons, so the high
	 * color is picked.
	 */
	private static void updateArcGraph(FeeWaiver feeWaiver, LptArcGraph arcGraph) {
		double progressNum = (double)feeWaiver.Progress; // Progress made this cycle
		double progressDenom = (double)feeWaiver.Threshold; // Threshold needed for the waiver
		double percentage = progressNum/progressDenom;
        arcGraph.setPercentage((float)percentage);
        if (percentage <= 0.25) {
        	arcGraph.setArcColor(arcGraph.lowColor);
        }
        else if (percentage <= 0.75) {
        	arcGraph.setArcColor(arcGraph.mediumColor);
        }
        else {
        	arcGraph.setArcColor(arcGraph.highColor);
        }
	}
	
	/**
	 * Currency waivers show Threshold minus Progress as currency, clamped at zero, so 500 needed
	 * and 620 done gives 0. Integer waivers show the whole-number difference, clamped the same
	 * way, so 10 needed and 3 done gives 7. Any other unit shows empty text. valueNum stays 0
	 * except for Integer waivers. The Deposits label formats valueNum, and the Purchases plural
	 * picks its form by it. Reloads uses fixed text, and any other name gets an empty label.
	 */
	private void updateLimitText(FeeWaiver feeWaiver, LptTextView arcGraphText, LptTextView labelText) {
		int valueNum;
		String valueText = "";
		if (feeWaiver.ValueUnitType == FeeWaiverUnitEnum.Currency) {
			valueNum = 0;
			double validValue = feeWaiver.Threshold - feeWaiver.Progress;
			if (validValue < 0.0) {
				validValue = 0.0;
			}
			valueText = LptUtil.formatCurrency(validValue);
		} else if (feeWaiver.ValueUnitType == FeeWaiverUnitEnum.Integer) {
			// Each side is cut to an int before subtracting, so 10.9 minus 3.2 becomes 10 minus 3,
			// which is 7.
			valueNum = ((int)feeWaiver.Threshold) - ((int)feeWaiver.Progress);
			if (valueNum < 0) {
				valueNum = 0;
			}
			valueText = Integer.toString(valueNum);
		} else {
			valueNum = 0;
		}
		
		arcGraphText.setText(valueText);
		
		String labelString;
		if (feeWaiver.Name == FeeWaiverCriteriaEnum.Deposits) {
			labelString = getResources().getString(StringRes.fee_waiver_deposit_limit, valueNum);
		} else if (feeWaiver.Name == FeeWaiverCriteriaEnum.Purchases) {
			labelString = getResources().getQuantityString(PluralIds.fee_waiver_purchase_limit, valueNum);
		} else if (feeWaiver.Name == FeeWaiverCriteriaEnum.Reloads) {
			labelString = getString(StringRes.fee_waiver_reload_limit);
		} else {
			labelString = "";
		}
		labelText.setText(labelString);
	}
	
    /**
     * clean up on destroy
     */
    public void onDestroy() {
    	super.onDestroy();
        userDataManager.removeListener(this);
    }

    
    public void onFindStoreLocations(View btn) {
    	Intent intent = new Intent(FeeWaiverActivity.this, PlaceMap2Activity.class);
    	intent.putExtra("com.zenlero.zenlero.place.type", "ATMLocations");
    	// With CLEAR_TOP, a map screen already in the task comes to the front and the screens
    	// above it close, instead of a second copy being stacked. The extra selects ATM locations
    	// as the place type.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    }
}
