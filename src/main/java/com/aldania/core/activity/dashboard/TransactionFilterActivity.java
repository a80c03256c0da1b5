/*
 * Lets the user build a transaction-history filter and hands it back. The inputs are a date range,
 * an amount threshold slider, one transaction-status toggle, any number of merchant categories and
 * a search string. onCreate wires the fixed date and toggle buttons, inflates one row per category
 * container, and restores the last saved settings from the shared user data manager. Clicks and
 * slider moves only update fields holding each group's current button and predicate; nothing is
 * combined until Apply. Then buildPredicate ANDs the groups, buildSettings records the selection,
 * and the activity finishes with the search text as an extra.
 */
package com.aldania.core.activity.dashboard;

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

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.FilterTypeEnum;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.Predicates;
import com.aldania.core.extension.TransactionFilterButton;
import com.aldania.core.extension.TransactionFilterContainer;
import com.aldania.core.extension.TransactionFilterSettings;
import com.aldania.core.extension.TransactionFilters;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.flurry.sdk.ei;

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
	/**
	 * Predicate for the amount slider; null when the slider sits at index 0 (amount 0), so no
	 * amount constraint is added.
	 */
	Pred<TransactionFields> amountPredicate = null;
	/**
	 * Predicate of the currently selected date button; set only by selectDateFilter, which never
	 * clears it, so once onCreate has run a date range stays chosen.
	 */
	private Pred<TransactionFields> selectedDatePredicate = null;
	/**
	 * Predicate of the one selected status toggle, or null when none is on; toggles are mutually
	 * exclusive.
	 */
	Pred<TransactionFields> togglePredicate = null;
	
	/**
	 * Dollar amount looked up from the slider table by the seek bar listener; shown by
	 * updateAmountText and put in the parameter map on Apply.
	 */
	int amountValue = 0;
	/**
	 * Slider index written by the listener and saved as the position, so restoring works from the
	 * index, not the dollar value.
	 */
	int sliderIndex = 0;
	/**
	 * Category rows currently selected; a set, so iteration order when building the OR predicate
	 * or the parameter map is not fixed.
	 */
	HashSet<TransactionFilterButton> selectedCategoryButtons = new HashSet<TransactionFilterButton>();
	TransactionFilterButton selectedDateButton = null;
	TransactionFilterButton selectedToggleButton = null;
	
	/**
	 * Settings saved on the user data manager by a previous Apply, or null before any; read only
	 * in onCreate to preselect buttons and the slider.
	 */
	TransactionFilterSettings savedSettings = null;
	
	/**
	 * One entry per category row, in display order; onCreate inflates a button for each.
	 */
	GDArray<TransactionFilterContainer> filterContainers = new GDArray<TransactionFilterContainer>();
	private LinearLayout mainLayout;
	private EditText searchEditText;
	private TextView amountText;
	private UserDataManager userDataManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transaction_filter);
		this.mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		searchEditText = (EditText)findViewById(R.id.transaction_search_edt);
		amountText = (TextView)findViewById(R.id.transaction_filter_amount);
		// Keeps the keyboard hidden on open and takes focus off the search box so it does not pop
		// up over the filter list.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		searchEditText.clearFocus();
		
		userDataManager = CoreServices.instance.userDataManager;
		// Clears the previously applied filter as soon as the screen opens; only onApplyClicked
		// sets it again, so leaving through Cancel ends with no filter applied.
		userDataManager.transactionFilter = null;
		
		savedSettings = userDataManager.transactionFilterSettings;
				
		// setup date filters
		bindDateFilter(R.id.last_7_days_filter,FilterTypeEnum.Last7Days, TransactionFilters.withinDays(7));
		bindDateFilter(R.id.last_month_filter,FilterTypeEnum.LastMonth, TransactionFilters.withinDays(30));
		bindDateFilter(R.id.last_year_filter,FilterTypeEnum.LastYear, TransactionFilters.withinDays(365));
		
		// bind the toggle filters
		bindToggleFilter(R.id.posted_transaction_filter, FilterTypeEnum.PostedTransaction, TransactionFilters.posted());
		bindToggleFilter(R.id.pending_transaction_filter, FilterTypeEnum.PendingTransaction, TransactionFilters.pending());
		bindToggleFilter(R.id.canceled_transaction_filter, FilterTypeEnum.CanceledTransaction, TransactionFilters.cancelled());
		
		// all the filter containers (type / pred / resId to display, icon to display)
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Credit, Predicates.combine(Predicates.not(TransactionFilters.merchantCategoryContains("from Money Vault")), TransactionFilters.credit()), R.string.transaction_credit, R.drawable.a_filter_credit));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Debit, Predicates.combine(Predicates.not(TransactionFilters.merchantCategoryContains("to Money Vault")), TransactionFilters.debit()),  R.string.transaction_debit,  R.drawable.a_filter_debit));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.ATMWithdrawal, TransactionFilters.merchantCategoryContains("Cash Withdrawal"), R.string.transaction_atm, R.drawable.a_filter_atm));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.P2P, TransactionFilters.p2p(), R.string.transaction_p2ps, R.drawable.a_filter_p2p));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Pharmacy, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.PharmaciesDrugStores), R.string.transaction_pharmacies, R.drawable.a_filter_pharmacy));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.GasPurchase, Predicates.or(TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.GasFuel), TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.PayAtThePumpGasFuel)), R.string.transaction_gas, R.drawable.a_filter_gas));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.BillPay, TransactionFilters.merchantCategoryContains("Bill Pay"), R.string.transaction_bill_payments, R.drawable.a_filter_billpay));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Grocery, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.GroceryStores), R.string.transaction_groceries, R.drawable.a_filter_grocery));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Utility, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.Utilities), R.string.transaction_utilities, R.drawable.a_filter_utility));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.FastFood, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.FastFood), R.string.transaction_fast_food, R.drawable.a_filter_fastfood));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Hotel, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.HotelsMotels), R.string.transaction_hotels, R.drawable.a_filter_hotel));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Entertainment, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.AmusementEntertainment), R.string.transaction_entertainment, R.drawable.a_filter_entertainment));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Airline, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.Airlines), R.string.transaction_airline, R.drawable.a_filter_airlines));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Automotive, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.AutomobilesVehicles), R.string.transaction_car, R.drawable.a_filter_auto));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.CarRental, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.AutomobileRentals), R.string.transaction_car_rental, R.drawable.a_filter_autorent));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Retail, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.RetailStores), R.string.transaction_retail, R.drawable.a_filter_store));
		filterContainers.add(new TransactionFilterContainer(FilterTypeEnum.Service, TransactionFilters.byCategoryType(MerchantCategoryTypeEnum.ServiceProviders), R.string.transaction_service, R.drawable.a_filter_service));
		// Each row gets a 1-pixel divider added before it, so the list reads divider, row,
		// divider, row; predicate, text and icon are applied only when set, with zero meaning no
		// resource.
		for (TransactionFilterContainer container : filterContainers) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View dividerView = new View(this);
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			dividerView.setBackgroundColor(getResources().getColor(R.color.zenlero_transaction_separator));
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			FilterTypeEnum filterType = container.filterType;
			Pred<TransactionFields> predicate = container.predicate;
			int stringId = container.textResId;
			int imageId = container.imageResId;
			// Inflated without a parent; its layout params are supplied instead when it is added
			// to mainLayout below.
			TransactionFilterButton btn = (TransactionFilterButton) inflater.inflate(R.layout.item_transaction_filter, null); 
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

			// Restores a saved category selection by matching filter types, marking the button
			// selected and adding it to the set, just as a click would.
			if (savedSettings != null) {
				if (savedSettings.filterTypes != null) {
					if (savedSettings.filterTypes.contains(container.filterType)) {
						btn.setSelected(true);
						selectedCategoryButtons.add(btn);
					}
				}
			}
		}

		// Picks the date button to preselect: Last7Days and LastMonth map to their own buttons,
		// any other saved type falls back to last year, which is also the default when nothing was
		// saved.
		if (savedSettings != null) {
			int defaultId = R.id.last_year_filter;
            // CHECKSTYLE IGNORE DefaultWhenCheck FOR 1 LINE
			switch (savedSettings.filterType) {
				case Last7Days:	defaultId = R.id.last_7_days_filter;
				break;
				case LastMonth:	defaultId = R.id.last_month_filter;
				break;
				default:		defaultId = R.id.last_year_filter;
			}
			selectDateFilter(findViewById(defaultId));
			int position = savedSettings.position;
			// Any saved position of 0 or less starts the slider at its first stop.
			if (position > 0) {
				setAmountProgress(position);
			}
			else {
				setAmountProgress(0);
			}
		}
		else {
			int defaultId = R.id.last_year_filter;
			selectDateFilter(findViewById(defaultId));
			setAmountProgress(0);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Configures the amount slider with 35 stops (max 34, indices 0 to 34) read through the
	 * amounts table, installs a listener that replaces any earlier one, then moves to the given
	 * index and refreshes the label. The listener, not this method, writes amountValue,
	 * sliderIndex and amountPredicate; for example index 18 gives amountValue 100 and
	 * withAmount(100), shown as $100.00, while index 0 gives 0 and a null predicate.
	 */
	private void setAmountProgress(int position) {
		SeekBar slider = (SeekBar)findViewById(R.id.alert_seekbar);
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
                // progress stays within 0 to 34 because max was set to the last table index; the
                // table and setMax must change together or the lookup goes out of range.
                amountValue = amounts[progress];
                sliderIndex = progress;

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
                updateAmountText();
            }
        });

		slider.setProgress(position);
		updateAmountText();
	}

	/**
	 * Formats the whole-dollar amount with a fixed .00, so 25 becomes $25.00.
	 */
	final void updateAmountText() {
		amountText.setText(String.format("$%d.00", amountValue));		
	}

	/**
	 * Date buttons route every click through selectDateFilter, so clicking the selected date does
	 * nothing and one date range stays selected.
	 */
	private void bindDateFilter(int resId, FilterTypeEnum type, Pred<TransactionFields> pred) {
		setupFilterButton(resId, type, pred, new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDateFilter(v);
			}
		});
	}

	private void bindToggleFilter(int resId, FilterTypeEnum type, Pred<TransactionFields> pred) {
		setupFilterButton(resId, type, pred, new OnClickListener() {
			@Override
			public void onClick(View button) {
				// Selecting a toggle deselects the previous one and takes its predicate; clicking
				// the selected toggle turns it off, leaving no status filter.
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
	 * Single-choice selection for date buttons: an already selected button is ignored, otherwise
	 * the old button is deselected and the new one's predicate becomes current. onCreate and reset
	 * also call it to set a default.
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

	/**
	 * Configures one of the fixed layout buttons found by id: stores its predicate and filter
	 * type, sets the label to the small text size in pixels and centres it, and attaches the click
	 * handler.
	 */
	private void setupFilterButton(int resId, FilterTypeEnum filterType, Pred<TransactionFields> pred, OnClickListener listener) {
		TransactionFilterButton btn = (TransactionFilterButton) findViewById(resId);
		btn.setPredicate(pred);
		btn.setFilterType(filterType);

		btn.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn.getResources().getDimension(R.dimen.text_size_small));
		btn.labelView.setGravity(Gravity.CENTER);
		btn.setOnClickListener(listener);
		btn.setPredicate(pred);
	}

	/** Create a predicate using all selected filter criteria. */
	private Pred<TransactionFields> buildPredicate() {
		// Selected categories are ORed together, then the amount, category group, date and toggle
		// predicates are ANDed. For example amount 50, Grocery and FastFood, and last 7 days give
		// and(withAmount(50), or(grocery, fastFood), withinDays(7)). A single group is returned
		// unwrapped and no groups give null.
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
	 * Captures what onCreate restores: the slider index, the date button's type and the category
	 * types. filterTypes stays null when no category is selected, which onCreate's null check
	 * handles; the toggle choice and search text are not part of these settings.
	 */
	private TransactionFilterSettings buildSettings() {
		TransactionFilterSettings settings = new TransactionFilterSettings();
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
	 * Clears categories and search text, returns the date to last year and the slider to index 0;
	 * the status toggle keeps its state.
	 */
	public void onResetClicked(View button) {
		for (TransactionFilterButton selectedButton : selectedCategoryButtons) {
			selectedButton.setSelected(false);
		}
		selectedCategoryButtons.clear();
		searchEditText.setText("");
		selectDateFilter(findViewById(R.id.last_year_filter));
		setAmountProgress(0);
	}
	
	public void onCancelClicked(View button) {
		onBackPressed();
	}

	/**
	 * Builds a parameter map for ei.H from the date choice, the amount and one entry per selected
	 * category, then stores the combined predicate and settings on the user data manager. The
	 * search string is put in the result intent only when non-empty, and the activity finishes
	 * with RESULT_OK.
	 */
	public void onApplyClicked(View button) {
		Intent result = new Intent();
		HashMap<String, String> flurryParamMap = new HashMap<String, String>();
		// selectedDateButton is set in onCreate and never cleared, so it is non-null here.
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
		flurryParamMap.put("Amount GreaterEqual Filter", String.valueOf(amountValue));
		int catCount = 0;
		for (TransactionFilterButton categoryButton : selectedCategoryButtons) {
			// Label names are the map keys, so two categories with the same label keep only the
			// later index; numbering follows the set's iteration order.
			String category = String.format("category filter # %d", catCount++);
			flurryParamMap.put(categoryButton.getLabelName(), category);
		}
		ei.H("Transaction and Details: Ran Search and Filter", flurryParamMap);

		userDataManager.transactionFilter = buildPredicate();
		userDataManager.transactionFilterSettings = buildSettings();
		String searchString = searchEditText.getText().toString();
		if (!LptUtil.isNullOrEmpty(searchString)) {
			result.putExtra("transaction_search", searchString);
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
