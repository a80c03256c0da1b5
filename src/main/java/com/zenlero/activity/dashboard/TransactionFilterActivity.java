package com.zenlero.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.DimenRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.enums.FilterTypeEnum;
import com.zenlero.data.gdc.enums.MerchantCategoryTypeEnum;
import com.zenlero.extension.AbstractTitleBar.HeaderType;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.Pred;
import com.zenlero.extension.Predicates;
import com.zenlero.extension.TransactionFilterButton;
import com.zenlero.extension.TransactionFilterContainer;
import com.zenlero.extension.TransactionFilterSettings;
import com.zenlero.extension.TransactionFilters;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Transaction Filter allows user to filter the transaction history
 * based on amount, all selected / applied filters must be satisfied
 * so when apply filter is clicked, all filters should end up
 * setting a predicate on the transaction history
 */
public class TransactionFilterActivity extends BaseActivity {
	Pred<TransactionFields> amountPredicate = null;
	private Pred<TransactionFields> selectedDatePredicate = null;
	Pred<TransactionFields> togglePredicate = null;
	
	int amountValue = 0;
	int sliderIndex = 0;
	HashSet<TransactionFilterButton> selectedCategoryButtons = new HashSet<TransactionFilterButton>();
	TransactionFilterButton selectedDateButton = null;
	TransactionFilterButton selectedToggleButton = null;
	
	TransactionFilterSettings savedSettings = null;
	
	GDArray<TransactionFilterContainer> filterContainers = new GDArray<TransactionFilterContainer>();
	private LinearLayout mainLayout;
	private EditText searchEditText;
	private TextView amountText;
	private UserDataManager userDataManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupLayout(LayoutIds.activity_transaction_filter, HeaderType.FILTER);
		this.mainLayout = (LinearLayout) findViewById(IdRes.main_layout);
		searchEditText = (EditText)findViewById(IdRes.transaction_search_edt);
		amountText = (TextView)findViewById(IdRes.transaction_filter_amount);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		searchEditText.clearFocus();
		
		userDataManager = CoreServices.instance.userDataManager;
		// Clearing the stored filter on entry means leaving through Cancel or Back ends with no
		// filter applied, even though the saved settings are still used below to restore the
		// controls.
		userDataManager.transactionFilter = null;
		
		savedSettings = userDataManager.transactionFilterSettings;
				
		// setup date filters
		bindDateFilter(IdRes.last_7_days_filter,FilterTypeEnum.Last7Days, TransactionFilters.withinDays(7));
		bindDateFilter(IdRes.last_month_filter,FilterTypeEnum.LastMonth, TransactionFilters.withinDays(30));
		bindDateFilter(IdRes.last_year_filter,FilterTypeEnum.LastYear, TransactionFilters.withinDays(365));
		
		// bind the toggle filters
		bindToggleFilter(IdRes.posted_transaction_filter, FilterTypeEnum.PostedTransaction, TransactionFilters.posted());
		bindToggleFilter(IdRes.pending_transaction_filter, FilterTypeEnum.PendingTransaction, TransactionFilters.pending());
		bindToggleFilter(IdRes.canceled_transaction_filter, FilterTypeEnum.CanceledTransaction, TransactionFilters.cancelled());
		
		// all the filter containers (type / pred / resId to display, icon to display)
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Credit, Predicates.combine(Predicates.not(TransactionFilters.merchantCategoryContains("from Money Vault")), TransactionFilters.credit()), StringRes.transaction_credit, DrawableResources.a_filter_credit));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Debit, Predicates.combine(Predicates.not(TransactionFilters.merchantCategoryContains("to Money Vault")), TransactionFilters.debit()),  StringRes.transaction_debit,  DrawableResources.a_filter_debit));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.ATMWithdrawal, TransactionFilters.merchantCategoryContains("Cash Withdrawal"), StringRes.transaction_atm, DrawableResources.a_filter_atm));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.P2P, TransactionFilters.p2p(), StringRes.transaction_p2ps, DrawableResources.a_filter_p2p));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Pharmacy, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.PharmaciesDrugStores), StringRes.transaction_pharmacies, DrawableResources.a_filter_pharmacy));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.GasPurchase, Predicates.or(TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.GasFuel), TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.PayAtThePumpGasFuel)), StringRes.transaction_gas, DrawableResources.a_filter_gas));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.BillPay, TransactionFilters.merchantCategoryContains("Bill Pay"), StringRes.transaction_bill_payments, DrawableResources.a_filter_billpay));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Grocery, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.GroceryStores), StringRes.transaction_groceries, DrawableResources.a_filter_grocery));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Utility, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.Utilities), StringRes.transaction_utilities, DrawableResources.a_filter_utility));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.FastFood, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.FastFood), StringRes.transaction_fast_food, DrawableResources.a_filter_fastfood));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Hotel, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.HotelsMotels), StringRes.transaction_hotels, DrawableResources.a_filter_hotel));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Entertainment, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.AmusementEntertainment), StringRes.transaction_entertainment, DrawableResources.a_filter_entertainment));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Airline, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.Airlines), StringRes.transaction_airline, DrawableResources.a_filter_airlines));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Automotive, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.AutomobilesVehicles), StringRes.transaction_car, DrawableResources.a_filter_auto));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.CarRental, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.AutomobileRentals), StringRes.transaction_car_rental, DrawableResources.a_filter_autorent));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Retail, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.RetailStores), StringRes.transaction_retail, DrawableResources.a_filter_store));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Service, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.ServiceProviders), StringRes.transaction_service, DrawableResources.a_filter_service));
		for (TransactionFilterContainer container : filterContainers) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View dividerView = new View(this);
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			dividerView.setBackgroundColor(getResources().getColor(ColorRes.zenlero_transaction_separator));
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			FilterTypeEnum filterType = container.filterType;
			Pred<TransactionFields> predicate = container.predicate;
			int stringId = container.textResId;
			int imageId = container.imageResId;
			TransactionFilterButton btn = (TransactionFilterButton) inflater.inflate(LayoutIds.item_transaction_filter, null); 
			if (predicate != null) {
				btn.setPredicate(predicate);
			}
			if (stringId != 0) {
				btn.setText(stringId);
			}
			if (imageId != 0) {
				btn.setImageResource(imageId);
			}
			btn.setFilterType(filterType);
			btn.setShowCheckBoxWhenSelected(true);

			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View button) {
					// toggle selected state
					button.setSelected(!button.isSelected());
					// The isSelected check runs after the toggle, so it reads the new state and
					// keeps the set in step with what the button shows.
					if (button.isSelected()) {
						selectedCategoryButtons.add((TransactionFilterButton) button);
					}
					else {
						selectedCategoryButtons.remove((TransactionFilterButton) button);
					}
				}
			});
			this.mainLayout.addView(dividerView, dividerParams);
			this.mainLayout.addView(btn, itemParams);

			// Saved category selections are restored while each button is built, so they must be
			// marked selected here rather than by a later click, which would toggle them off.
			if (savedSettings != null) {
				if (savedSettings.filterTypes != null) {
					if (savedSettings.filterTypes.contains(container.filterType)) {
						btn.setSelected(true);
						selectedCategoryButtons.add(btn);
					}
				}
			}
		}

		if (savedSettings != null) {
			// Any saved date type other than Last7Days or LastMonth, including LastYear, falls
			// back to the last year button, so some date filter is always selected.
			int defaultId = IdRes.last_year_filter;
            // CHECKSTYLE IGNORE DefaultWhenCheck FOR 1 LINE
			switch (savedSettings.filterType) {
				case Last7Days:	defaultId = IdRes.last_7_days_filter;
				break;
				case LastMonth:	defaultId = IdRes.last_month_filter;
				break;
				default:		defaultId = IdRes.last_year_filter;
			}
			selectDateFilter(findViewById(defaultId));
			int position = savedSettings.position;
			// A saved position of zero or below restores the slider to its first entry.
			if (position > 0) {
				setAmountProgress(position);
			}
			else {
				setAmountProgress(0);
			}
		}
		else {
			int defaultId = IdRes.last_year_filter;
			selectDateFilter(findViewById(defaultId));
			setAmountProgress(0);
		}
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
	
	private void setAmountProgress(int position) {
		SeekBar slider = (SeekBar)findViewById(IdRes.alert_seekbar);
		slider.setThumbOffset(0);
		slider.setMax(34);
		final int[] amounts = new int[] {
				0,1,2,3,5,
				10,15,20,25,30, 
				35,40,45,50,60, 
				70,80,90,100,125,
				150,175,200,225,250,
				300,350,400,450,500,
				600,700, 800, 900, 1000
		};

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress indexes amounts directly, so the slider max of 34 must stay equal to
                // amounts.length - 1 (35 entries); adding or removing an entry without changing
                // setMax leaves values unreachable or throws ArrayIndexOutOfBoundsException.
                amountValue = amounts[progress];
                sliderIndex = progress;

                // Index 0 maps to $0, which means no amount filter at all rather than a predicate
                // matching amounts of zero or more.
                if(amountValue > 0){
                    amountPredicate = TransactionFilters.withAmount(amountValue);
                } else {
                    amountPredicate = null;
                }

            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // The label updates only when the user lets go of the thumb; programmatic changes
                // rely on the explicit updateAmountText call after setProgress.
                updateAmountText();
            }
        });

		// The listener is installed before setProgress so that restoring a saved position also
		// sets amountValue, sliderIndex and amountPredicate; each call replaces the previous
		// listener.
		slider.setProgress(position);
		updateAmountText();
	}

	/**
	 * Amounts are whole dollars, so the cents are always shown as .00; for example index 19 shows
	 * $125.00.
	 */
	final void updateAmountText() {
		amountText.setText(String.format("$%d.00", amountValue));		
	}

	private void bindDateFilter(int resId, FilterTypeEnum type, Pred<TransactionFields> pred) {
		setupFilterButton(resId, type, pred, new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDateFilter(v);
			}
		});
	}

	/**
	 * Toggle filters act like radio buttons that can also be cleared: at most one is selected, and
	 * tapping the selected one leaves none and drops its predicate.
	 */
	private void bindToggleFilter(int resId, FilterTypeEnum type, Pred<TransactionFields> pred) {
		setupFilterButton(resId, type, pred, new OnClickListener() {
			@Override
			public void onClick(View button) {
				if (!button.isSelected()) {
					if (selectedToggleButton != null) {
						selectedToggleButton.setSelected(false);
					}
					selectedToggleButton = (TransactionFilterButton) button;
					togglePredicate = selectedToggleButton.getPredicate();
					button.setSelected(true);
				}
				else {
					button.setSelected(false);
					togglePredicate = null;
					selectedToggleButton = null;
				}
			}
		});
	}

	/**
	 * Unlike toggles, a date filter cannot be deselected; tapping the current one does nothing, so
	 * exactly one date button stays selected once onCreate has run.
	 */
	private void selectDateFilter(View button) {
		if (!button.isSelected()) {
			if (selectedDateButton != null) {
				selectedDateButton.setSelected(false);
			}
			selectedDateButton = (TransactionFilterButton) button;
			selectedDatePredicate = selectedDateButton.getPredicate();
			button.setSelected(true);
		}
	}

	private void setupFilterButton(int resId, FilterTypeEnum filterType, Pred<TransactionFields> pred, OnClickListener listener) {
		TransactionFilterButton btn = (TransactionFilterButton) findViewById(resId);
		btn.setPredicate(pred);
		btn.setFilterType(filterType);

		btn.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn.getResources().getDimension(DimenRes.text_size_small));
		btn.labelView.setGravity(Gravity.CENTER);
		btn.setOnClickListener(listener);
		btn.setPredicate(pred);
	}

	/** Create a predicate using all selected filter criteria. */
	private Pred<TransactionFields> buildPredicate() {
		List<Pred<TransactionFields>> predicates = new ArrayList<Pred<TransactionFields>>();

		// build the predicate now based on selected filters
		if (amountPredicate != null) {
			predicates.add(amountPredicate);
		}
		if (!selectedCategoryButtons.isEmpty()) {
			List<Pred<TransactionFields>> list = new ArrayList<Pred<TransactionFields>>(); 
			for (TransactionFilterButton button : selectedCategoryButtons) {
				list.add(button.getPredicate());
			}
			// A single category is added as is instead of being wrapped in a one-element OR.
			if (list.size() == 1) {
				predicates.add(list.get(0));
			}
			else {
				Pred<TransactionFields> orPred = Predicates.or(list);
				predicates.add(orPred);
			}
		}
		if (selectedDatePredicate != null) {
			predicates.add(selectedDatePredicate);
		}
		if (togglePredicate != null) {
			predicates.add(togglePredicate);
		}

		Pred<TransactionFields> predicate = null;
		if (predicates.size() == 0) {
			predicate = null;
		}
		else if (predicates.size() == 1) {
			predicate = predicates.get(0);
		}
		else {
			predicate = Predicates.and(predicates);
		}
		return predicate;
	}

	/**
	 * selectedDateButton is never null here because onCreate and reset always select a date
	 * button. filterTypes stays null when no category is chosen, which the restore code in
	 * onCreate checks for.
	 */
	private TransactionFilterSettings buildSettings() {
		TransactionFilterSettings settings = new TransactionFilterSettings();
		// The slider index is stored, not the dollar amount, because setAmountProgress takes an
		// index into the amounts table.
		settings.position = sliderIndex;
		settings.filterType = selectedDateButton.getFilterType();
		for (TransactionFilterButton button : selectedCategoryButtons) {
			FilterTypeEnum type = button.getFilterType();
			if (settings.filterTypes == null) {
				settings.filterTypes = new HashSet<FilterTypeEnum>();
			}
			settings.filterTypes.add(type);
		}
		return settings;
	}

	/**
	 * Toggle filters are not cleared by reset; the date returns to last year and the slider to $0.
	 */
	public void onResetClicked(View button) {
		for (TransactionFilterButton selectedButton : selectedCategoryButtons) {
			selectedButton.setSelected(false);
		}
		selectedCategoryButtons.clear();
		searchEditText.setText("");
		// The last year button is deselected only when another date was active; if it already is
		// selected, selectDateFilter leaves it alone.
		selectDateFilter(findViewById(IdRes.last_year_filter));
		setAmountProgress(0);
	}
	
	public void onCancelClicked(View button) {
		onBackPressed();
	}

	public void onApplyClicked(View button) {
		Intent result = new Intent();
		HashMap<String, String> flurryParamMap = new HashMap<String, String>();
		FilterTypeEnum dateSelection = selectedDateButton.getFilterType();
		// CHECKSTYLE IGNORE DefaultWhenCheck FOR 1 LINE
		switch(dateSelection) {
		case Last7Days: flurryParamMap.put("Date Later Filter", "last 7 days");
		break;
		case LastMonth: flurryParamMap.put("Date Later Filter", "last month");
		break;
		case LastYear: flurryParamMap.put("Date Later Filter", "last year");
		break;
		default:
		break;
		}
		// The amount is logged even when it is 0 and no amount predicate applies.
		flurryParamMap.put("Amount GreaterEqual Filter", String.valueOf(amountValue));
		int catCount = 0;
		// Each selected category label becomes a key, with its position in the set iteration as
		// the value, so the numbering order is not fixed.
		for (TransactionFilterButton categoryButton : selectedCategoryButtons) {
			String category = String.format("category filter # %d", catCount++);
			flurryParamMap.put(categoryButton.getLabelName(), category);
		}
		FlurryManager.logEventWithParams("Transaction and Details: Ran Search and Filter", flurryParamMap);

		// The predicate and settings are stored on the shared user data manager before finishing
		// so the caller can read them once it gets RESULT_OK.
		userDataManager.transactionFilter = buildPredicate();
		userDataManager.transactionFilterSettings = buildSettings();
		String searchString = searchEditText.getText().toString();
		// The search text goes back in the result intent only when it is not empty; it is not
		// saved in the filter settings, so it is not restored when the screen opens again.
		if (!LptUtil.isNullOrEmpty(searchString)) {
			result.putExtra("transaction_search", searchString);
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
