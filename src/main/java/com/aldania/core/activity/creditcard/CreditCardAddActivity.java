/*
 * Collects a new card's holder name, number, expiry, security code and billing address, and passes
 * the filled CreditCard to CreditCardSummaryActivity once every check passes. Text watchers and
 * input filters keep creditCard and the boolean validity flags in step with each field as it
 * changes, and the Done button reads only those flags. Month, year and address are chosen in other
 * activities started for result with codes 50, 60 and 99. onActivityResult writes the choices back
 * into the fields, which in turn fires the watchers. monthDialogOpen and yearDialogOpen stop a
 * picker from being launched twice, since both focus and click handlers open them.
 */
package com.aldania.core.activity.creditcard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAddressActivity;
import com.aldania.core.activity.utils.SelectionDialogActivity;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.CreditCard;
import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.CVVHelpLayout;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CardNumberWatcher;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.CreditCardUtil;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CreditCardAddActivity extends BaseActivity
{
	/**
	 * Cached so buildDialog can map a dialog id back to its constant; the index passed in is
	 * always an ordinal of ERROR_DIALOG.
	 */
	public static final ERROR_DIALOG[] ERROR_DIALOG_VALUES = ERROR_DIALOG.values();

	/**
	 * Constant order matters: the Done handler passes an ordinal and buildDialog turns it back
	 * into a constant through ERROR_DIALOG_VALUES.
	 */
	public enum ERROR_DIALOG
	{
		NAME, NUMBER, DATE_EXPIRED, DATE_WRONG, CVV, ADDRESS,
	}

	// Widgets
	public ZenleRoTextInput cardHolderInput;
	public ZenleRoTextInput cardNumberInput;
	public EditText cvvInput;
	public EditText expiryMonthInput;
	public EditText expiryYearInput;
	public ZenleRoTextInput addressInput;
	public ImageView visaImage;
	public ImageView mastercardImage;
	public ImageView genericImage;

	// Business
	public CreditCard creditCard;
	/**
	 * Read from the starting intent's extras and passed unchanged to the summary screen.
	 */
	public long uspenny;
	public UserDataManager userDataManager;

	// Watchers
	public final NameWatcher nameWatcher = new NameWatcher();
	public final CvvWatcher cvvWatcher = new CvvWatcher();
	public final MonthWatcher monthWatcher = new MonthWatcher();
	public final YearWatcher yearWatcher = new YearWatcher();

	// Flags
	public boolean cardTypeShown = false;
	/**
	 * Captured once when the activity is constructed; YearWatcher falls back to it whenever the
	 * year field is empty or unparsable.
	 */
	public final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	public boolean numberValid = false; // CH Number valid
	public boolean nameValid = false; // CH Name valid
	public boolean cvvValid = false; // CVV valid
	public boolean monthValid = false; // CH Month valid
	public boolean yearValid = false; // CH Year valid
	public boolean addressValid = false; // Address valid
	public boolean notExpired = false; // Credit Card not expired
	public boolean monthDialogOpen = false; // Month SelectionDialog open
	public boolean yearDialogOpen = false; // Year SelectionDialog open

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker must clear its open flag, or openMonthSelection and openYearSelection
		// would refuse to launch again. A cancelled address screen changes nothing.
		if (resultCode == RESULT_CANCELED)
		{
			switch (requestCode)
			{
				case 50: // month selection
				{
					monthDialogOpen = false;
					break;
				}
				case 60: // year selection
				{
					yearDialogOpen = false;
					break;
				}
			}
		}
		else if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 50: // month selection
				{
					if (data != null)
					{
						monthDialogOpen = false;
						int selectedOption =
							data.getIntExtra("utils_dialog_selected_option", 0);
						// The picker returns a zero-based index, so index 0 becomes "01";
						// MonthWatcher then stores 1 and marks the month valid.
						expiryMonthInput.setText(selectedOption < 9 ? "0" + (selectedOption + 1) :
							Integer.toString(selectedOption + 1));
						expiryYearInput.requestFocus();
					}
					break;
				}
				case 60: // year selection
				{
					if (data != null)
					{
						yearDialogOpen = false;
						// The index is an offset from the first year in openYearSelection's list,
						// so index 3 becomes the current year plus 3. setText then runs
						// YearWatcher, which stores the year and recomputes notExpired.
						int selectedOption =
							data.getIntExtra("utils_dialog_selected_option", 1);
						expiryYearInput.setText(String.valueOf(LptUtil.getCurrentYear() + selectedOption));

						// Trigger touch.
						cvvInput.requestFocus();
						// After 150 ms, a down and then an up event at (0, 0) are sent to the
						// security-code field, so it reacts as if the user had tapped it.
						cvvInput.postDelayed(new Runnable()
						{

							public void run()
							{
								long downTime = SystemClock.uptimeMillis();
								MotionEvent event = MotionEvent
									.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
								cvvInput.dispatchTouchEvent(event);
								event = MotionEvent
									.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
										MotionEvent.ACTION_UP, 0, 0, 0);
								cvvInput.dispatchTouchEvent(event);
							}
						}, 150);
					}
					break;
				}
				case 99: // billing address
				{
					if (data != null)
					{
						// Overwrites all five address parts with the edited values, then
						// revalidates them through isValidAddress rather than assuming success.
						creditCard.addressStreet1 = data.getStringExtra("address_street");
						creditCard.addressStreet2 =data.getStringExtra("address_street_2");
						creditCard.addressCity = data.getStringExtra("address_city");
						creditCard.addressState = data.getStringExtra("address_state");
						creditCard.addressZip = data.getStringExtra("address_zip");
						addressValid = creditCard.isValidAddress();
						// Switched to multi-line, capped at three lines, so the formatted address
						// can wrap.
						addressInput.getEditText().setSingleLine(false);
						addressInput.setMaxLines(3);
						Spanned value = LptUtil.formatAddress(creditCard.addressStreet1, creditCard.addressStreet2, creditCard.addressCity,
							creditCard.addressState, creditCard.addressZip);
						addressInput.setText(value);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_creditcard_new);

		// Business:
		creditCard = new CreditCard();
		userDataManager = CoreServices.getUserDataManager();

		//Nav Bar
		titleBar.setTitleAndRightText(R.string.add_debit_card, R.string.done);
		titleBar.setRightButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// All seven flags are kept up to date by the watchers, the prefill below and
				// onActivityResult. The card is sent on only when every one of them holds.
				if (numberValid && nameValid && cvvValid && monthValid && yearValid && addressValid && notExpired)
				{
					Intent addCreditCardIntent = new Intent(
						CreditCardAddActivity.this, CreditCardSummaryActivity.class);
					addCreditCardIntent.putExtra("newCreditCard", creditCard);
					addCreditCardIntent.putExtra("USPenny", uspenny);
					addCreditCardIntent.putExtra("cardInputMethod", 1);
					addCreditCardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(addCreditCardIntent);
				}
				else
				{
					// Only the first failing check is reported, in the order name, number,
					// security code, address, date format, expiry. For example, with the name and
					// number valid but the security code not, the CVV message is shown.
					ERROR_DIALOG id = ERROR_DIALOG.NAME;
					if (nameValid)
					{
						if (!numberValid)
						{
							id = ERROR_DIALOG.NUMBER;
						}
						else if (!cvvValid)
						{
							id = ERROR_DIALOG.CVV;
						}
						else if (!addressValid)
						{
							id = ERROR_DIALOG.ADDRESS;
						}
						else if (!monthValid || !yearValid)
						{
							id = ERROR_DIALOG.DATE_WRONG;
						}
						else if (!notExpired)
						{
							id = ERROR_DIALOG.DATE_EXPIRED;
						}
					}
					showAlertDialog(id.ordinal());
				}
			}
		});
		String name = userDataManager.getFullName();
		AddressFields address = userDataManager.getResidentialAddress();

		// Widgets
		cardHolderInput = (ZenleRoTextInput) findViewById(R.id.edt_card_holder);
		cardNumberInput = (ZenleRoTextInput) findViewById(R.id.edt_card_number);
		cvvInput = (EditText) findViewById(R.id.edt_card_cvv);
		expiryMonthInput = (EditText) findViewById(R.id.edt_card_expiry_month);
		expiryYearInput = (EditText) findViewById(R.id.edt_card_expiry_year);
		addressInput = (ZenleRoTextInput) findViewById(R.id.edt_card_address);
		mastercardImage = (ImageView) findViewById(R.id.card_type_mastercard);
		visaImage = (ImageView) findViewById(R.id.card_type_visa);
		genericImage = (ImageView) findViewById(R.id.card_type_generic);

		// TYPE_NULL shows no soft keyboard, so month and year come only from the pickers or from
		// the intent extras below.
		expiryMonthInput.setInputType(InputType.TYPE_NULL);
		expiryYearInput.setInputType(InputType.TYPE_NULL);
		// The watchers are attached only later, so this setText does not run NameWatcher. That is
		// why nameValid and the card's holder are set by hand here; the same holds for
		// addressValid below.
		if (!LptUtil.isEmpty(name))
		{
			cardHolderInput.setText(name);
			nameValid = true;
			creditCard.cardHolder = name;
		}
		if (address != null)
		{
			creditCard.addressStreet1 = address.LineOne;
			creditCard.addressStreet2 = address.LineTwo;
			creditCard.addressCity = address.City;
			creditCard.addressState = address.State;
			creditCard.addressZip = address.Zip;
			Spanned value = LptUtil.formatAddress(creditCard.addressStreet1, creditCard.addressStreet2, creditCard.addressCity,
				creditCard.addressState, creditCard.addressZip);
			addressInput.setText(value);
			addressValid = true;
		}

		// Shared by the number, security-code, month and year fields. It acts only while one of
		// them holds focus, and opens a picker when focus lands on month or year.
		final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (cardNumberInput.hasFocus() || expiryMonthInput.hasFocus() ||
					expiryYearInput.hasFocus() || cvvInput.hasFocus())
				{
					// A lone "1" left in the month field (MonthWatcher does not pad it) is
					// replaced by the default month string once focus moves elsewhere.
					if (!expiryMonthInput.hasFocus())
					{
						String month = expiryMonthInput.getText().toString();
						if (month != null && month.equals("1"))
						{
							expiryMonthInput
								.setText(getString(R.string.add_credit_card_expiration_month_default));
						}
					}
					if (expiryMonthInput.hasFocus())
					{
						openMonthSelection(CreditCardAddActivity.this);
					}
					else if (expiryYearInput.hasFocus())
					{
						openYearSelection(CreditCardAddActivity.this);
					}
				}
			}
		};
		cardNumberInput.setOnFocusChangeListener(focusChangeListener);
		cvvInput.setOnFocusChangeListener(focusChangeListener);
		expiryMonthInput.setOnFocusChangeListener(focusChangeListener);
		expiryYearInput.setOnFocusChangeListener(focusChangeListener);
		cardHolderInput.setInputType(
			InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		cardNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The address field is never typed into: both focus and click open the separate address
		// screen.
		addressInput.setOnFocusChangeListener(new AddressFocusListener(this));
		addressInput.setOnClickListener(new AddressClickListener(this));

		// Watchers
		cardHolderInput.addTextWatcher(nameWatcher);
		// The number watcher is built with the card type as it stands before any number is
		// entered.
		cardNumberInput.addTextWatcher(new CreditCardNumberWatcher(cardNumberInput.getEditText(), creditCard.getCardType()));
		cvvInput.addTextChangedListener(cvvWatcher);
		expiryMonthInput.addTextChangedListener(monthWatcher);
		expiryYearInput.addTextChangedListener(yearWatcher);

		// Filters
		cvvInput.setFilters(new InputFilter[] {cvvFilter});
		cardNumberInput.setFilters(new InputFilter[] {cardNumberFilter});
		// The month filter runs before the two-character length cap, and the year field accepts at
		// most four digits.
		expiryMonthInput.setFilters(new InputFilter[] {monthFilter, new InputFilter.LengthFilter(2)});
		expiryYearInput.setFilters(
			new InputFilter[] {new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)});

		// Import Card details
		Bundle bundle = getIntent().getExtras();
		// Filters and watchers are already attached at this point, so each setText below runs
		// them. Setting the year makes YearWatcher set yearValid and call updateExpiration while
		// monthValid is already true, so notExpired is computed from the imported month and year.
		if (bundle != null)
		{
			creditCard.cardNumber = bundle.getString("CardNumber");
			cardNumberInput.setText(creditCard.cardNumber);
			creditCard.expiryMonth = bundle.getInt("CardExpirationMonth");
			creditCard.expiryYear = bundle.getInt("CardExpirationYear");
			uspenny = bundle.getLong("USPenny");
			// A month or year of 0, which is what getInt returns when the extra is absent, is
			// treated as not supplied.
			if (creditCard.expiryMonth > 0)
			{
				monthValid = true;
				// The month from the intent is shown as stored, padded to two digits; stored 2
				// displays "02", and stored 12 displays "12".
				expiryMonthInput.setText(creditCard.expiryMonth < 10 ? "0" + creditCard.expiryMonth :
					String.valueOf(creditCard.expiryMonth));
			}
			if (creditCard.expiryYear > 0)
			{
				yearValid = true;
				expiryYearInput.setText(String.valueOf(creditCard.expiryYear));
			}
		}

		expiryMonthInput.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openMonthSelection(CreditCardAddActivity.this);
			}
		});
		expiryYearInput.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				openYearSelection(CreditCardAddActivity.this);
			}
		});

		// The number watcher moves focus to the month field once the number is valid; this also
		// sets the keyboard's next-field target to it.
		cardNumberInput.setNextFocusDownId(expiryMonthInput.getId());
		// After 150 ms, sends a down and then an up event at (0, 0) to the number field, then
		// recycles both events.
		cardNumberInput.postDelayed(new Runnable()
		{
			public void run()
			{
				MotionEvent touchDown = MotionEvent
					.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
				cardNumberInput.dispatchTouchEvent(touchDown);
				touchDown.recycle();
				MotionEvent touchUp = MotionEvent
					.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
				cardNumberInput.dispatchTouchEvent(touchUp);
				touchUp.recycle();
			}
		}, 150);
	}

	/**
	 * Shows the security-code help popup vertically aligned with cvvInput.
	 */
	public void onHelpClicked(View v)
	{
		CVVHelpLayout popup = (CVVHelpLayout) findViewById(R.id.cvv_help);
		View target = cvvInput;
		int offset = dpToPx(10);
		int[] targetLocation = new int[2];
		int[] popupLocation = new int[2];
		target.getLocationOnScreen(targetLocation);
		popup.getLocationOnScreen(popupLocation);
		// The field's screen y minus the popup's screen y gives the field's y inside the popup.
		targetLocation[1] -= popupLocation[1];
		// Center the help next to the CVV field.
		int top = target.getMeasuredHeight() / 2 + targetLocation[1] - popup.helpImage.getHeight() / 2 + offset;
		// The field's middle, minus half the help image, plus 10 dp. For example, with the field
		// at relative y 400 and 60 px tall, an image 40 px tall and a 20 px offset, top is 30 +
		// 400 − 20 + 20 = 430.
		popup.popupView.setPadding(0, top, -popup.dpToPx(10), 0);
		popup.popupView.setVisibility(View.VISIBLE);
	}

	/**
	 * id is an ERROR_DIALOG ordinal. Each of the six constants maps to its message, shown in a
	 * dialog with an OK button.
	 */
	@Override
	public Dialog buildDialog(int id)
	{
		int resId = 0;
		switch (ERROR_DIALOG_VALUES[id])
		{
			case NAME:
			{
				resId = R.string.deposit_credit_card_name_error;
				break;
			}
			case NUMBER:
			{
				resId = R.string.deposit_credit_card_number_error;
				break;
			}
			case DATE_EXPIRED:
			{
				resId = R.string.deposit_credit_card_date_expired_error;
				break;
			}
			case DATE_WRONG:
			{
				resId = R.string.deposit_credit_card_date_wrong_error;
				break;
			}
			case CVV:
			{
				resId = R.string.deposit_credit_card_cvv_error;
				break;
			}
			case ADDRESS:
			{
				resId = R.string.deposit_credit_card_address_error;
				break;
			}

		}
		return HoloDialog.createWithButtonRes(this, getString(resId), R.string.ok);
	}

	public class CvvWatcher extends AfterTextChangedWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			updateCvv(CreditCardAddActivity.this);
			// The soft keyboard is hidden as soon as the code becomes valid.
			if (cvvValid)
			{
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(cvvInput.getWindowToken(), 0);
			}
		}
	}

	// Card Number
	public class CreditCardNumberWatcher extends CardNumberWatcher
	{
		/**
		 * cardType is passed to CardNumberWatcher as it stands when the activity builds this
		 * watcher.
		 */
		public CreditCardNumberWatcher(EditText editText, ExternalCardTypeEnum cardType)
		{
			super(editText, cardType);
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			// The watcher is detached while the card number and both validity flags are
			// recomputed, then re-attached before the icons are updated.
			cardNumberInput.removeTextWatcher(this);
			creditCard.setCardNumber(cardNumberInput.getText().toString());
			CreditCardUtil.CardValidity validity = creditCard.getCardValidity();
			// Any validity other than INVALID or UNKNOWN counts as a valid number.
			numberValid = validity != CreditCardUtil.CardValidity.INVALID && validity != CreditCardUtil.CardValidity.UNKNOWN;
			// Rechecked here because the number changed, even though the security-code text did
			// not.
			updateCvv(CreditCardAddActivity.this);
			cardNumberInput.addTextWatcher(this);
			if (numberValid)
			{
				// All three images start in their off state and exactly one is switched on below.
				int visaResId = R.drawable.gfx_card_visa_off;
				int mastercardResId = R.drawable.gfx_card_mastercard_off;
				int genericResId = R.drawable.gfx_card_generic_off;
				ExternalCardTypeEnum cardType = creditCard.getCardType();
				cardTypeShown = true;
				// Ordinals of the card type: 12 is Visa, 9 is MasterCard.
				switch (cardType.ordinal())
				{
					case 12:
					{
						visaResId = R.drawable.gfx_card_visa;
						break;
					}
					case 9:
					{
						mastercardResId = R.drawable.gfx_card_mastercard;
						break;
					}
					default:
					{
						genericResId = R.drawable.gfx_card_generic;
						break;
					}
				}
				visaImage.setImageDrawable(getResources().getDrawable(visaResId));
				mastercardImage.setImageDrawable(getResources().getDrawable(mastercardResId));
				genericImage.setImageDrawable(getResources().getDrawable(genericResId));
				// Moving focus to the month field triggers the shared focus listener, which opens
				// the month picker.
				expiryMonthInput.requestFocus();
			}
			else
			{
				// The icons are reset only if one was lit, so repeated invalid keystrokes do not
				// reload drawables.
				if (cardTypeShown)
				{
					cardTypeShown = false;
					visaImage.setImageDrawable(
						getResources().getDrawable(R.drawable.gfx_card_visa_off));
					mastercardImage.setImageDrawable(
						getResources().getDrawable(R.drawable.gfx_card_mastercard_off));
					genericImage.setImageDrawable(
						getResources().getDrawable(R.drawable.gfx_card_generic_off));
				}
				// The parent watcher's handling runs only while the number is not valid.
				super.afterTextChanged(editable);
			}

		}
	}

	/**
	 * Copies the security-code text into the card and caches isValidCVV's verdict in cvvValid. It
	 * is called from both the security-code and the number watchers.
	 */
	public static void updateCvv(final CreditCardAddActivity activity)
	{
		String cvvValue = activity.cvvInput.getText().toString();
		activity.creditCard.cvv = cvvValue;
		activity.cvvValid = activity.creditCard.isValidCVV();
	}

	/**
	 * A card stays valid through its whole expiry month. For example, if today is month 3 of year
	 * Y, 3/Y is not expired but 2/Y is. With either part invalid the card counts as expired.
	 */
	public static void updateExpiration(final CreditCardAddActivity activity)
	{
		if (activity.yearValid && activity.monthValid)
		{
			Date today = Calendar.getInstance().getTime();
			// Date.getYear counts from 1900 and getMonth is zero-based, so both are shifted onto
			// the card's calendar year and its 1–12 month.
			int year = today.getYear() + 1900;
			int month = today.getMonth() + 1;
			activity.notExpired =
				activity.creditCard.expiryYear > year || (activity.creditCard.expiryYear == year && activity.creditCard.expiryMonth >= month);
		}
		else
		{
			activity.notExpired = false;
		}
	}

	public static void openMonthSelection(final CreditCardAddActivity activity)
	{
		// The flag is cleared in onActivityResult when the picker returns with code 50.
		if (!activity.monthDialogOpen)
		{
			activity.monthDialogOpen = true;
			// Open the select month dialog!
			Intent intent = new Intent(activity, SelectionDialogActivity.class);
			intent.putExtra("utils_dialog_title",
				activity.getString(R.string.section_title_expiration_month));
			ArrayList<String> months = new ArrayList<String>();
			for (int i = 1; i <= 12; i++)
			{
				months.add(LptUtil.getMonthLabel(i));
			}
			intent.putExtra("utils_dialog_options", months);
			// The stored month is 1–12 and the picker index is zero-based, so month 5 preselects
			// index 4.
			intent.putExtra("utils_dialog_default_option",
				activity.creditCard.expiryMonth - 1);
			activity.startActivityForResult(intent, 50);
		}
	}

	public static void openYearSelection(final CreditCardAddActivity activity)
	{
		if (!activity.yearDialogOpen)
		{
			activity.yearDialogOpen = true;
			// Open the select year dialog!
			Intent intent = new Intent(activity, SelectionDialogActivity.class);
			intent.putExtra("utils_dialog_title",
				activity.getString(R.string.section_title_expiration_year));
			ArrayList<String> years = new ArrayList<String>();
			int startYear = LptUtil.getCurrentYear();
			// Offers ten years, from the current year onward; onActivityResult adds the chosen
			// index back to the same start year.
			for (int i = 0; i < 10; i++)
			{
				years.add(String.valueOf(startYear + i));
			}
			intent.putExtra("utils_dialog_options", years);
			int defaultOption = 0;
			if (activity.expiryYearInput.getEditableText().toString().length() != 0)
			{
				// The preselected index is the entered year minus the current year; for example,
				// the current year plus 2 preselects index 2.
				defaultOption = Integer.parseInt(activity.expiryYearInput.getEditableText().toString()) - LptUtil.getCurrentYear();
			}
			intent.putExtra("utils_dialog_default_option", defaultOption);
			activity.startActivityForResult(intent, 60);
		}
	}

	// Card Holder
	public class NameWatcher extends AfterTextChangedWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// Any non-empty text counts as a valid name, including spaces alone.
			nameValid = s.length() > 0;
			creditCard.cardHolder = cardHolderInput.getText().toString();
		}
	}

	/**
	 * Starts the address screen with the card's current address parts, so edits begin from them.
	 * The result returns under request code 99.
	 */
	public static void openAddress(final CreditCardAddActivity activity)
	{
		Intent addressIntent = new Intent(activity, GARegistrationAddressActivity.class);
		// The title is passed as a string resource id, not as text.
		addressIntent.putExtra("address_screen_title", R.string.billing_address_title);
		addressIntent.putExtra("address_street", activity.creditCard.addressStreet1);
		addressIntent.putExtra("address_street_2", activity.creditCard.addressStreet2);
		addressIntent.putExtra("address_city", activity.creditCard.addressCity);
		addressIntent.putExtra("address_state", activity.creditCard.addressState);
		addressIntent.putExtra("address_zip", activity.creditCard.addressZip);
		activity.startActivityForResult(addressIntent, 99);
	}

	// Month
	public class MonthWatcher extends AfterTextChangedWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			String value = expiryMonthInput.getText().toString();
			if (!LptUtil.isEmpty(value))
			{
				try
				{
					int month = Integer.parseInt(value);
					creditCard.expiryMonth = month;
					// Only 1–12 is valid; for example, "13" parses but leaves monthValid false.
					monthValid = creditCard.expiryMonth > 0 && creditCard.expiryMonth <= 12;
					// A single digit from 2 to 9 is padded at once, so "5" becomes "05". "0" and
					// "1" are left so that a second digit can follow.
					if (value.length() == 1 && !value.equals("1") && !value.equals("0"))
					{
						// Ok, it's single digit.
						expiryMonthInput.removeTextChangedListener(this);
						expiryMonthInput.setText("0" + value);
						expiryMonthInput.setSelection(2);
						expiryMonthInput.addTextChangedListener(this);
					}
					// Runs only after a successful parse. The error and empty branches clear
					// notExpired directly instead.
					updateExpiration(CreditCardAddActivity.this);
				}
				catch (NumberFormatException e)
				{
					// -1 marks no month, and openMonthSelection turns it into a preselected index
					// of -2.
					creditCard.expiryMonth = -1;
					monthValid = false;
					notExpired = false;
				}
			}
			else
			{
				creditCard.expiryMonth = -1;
				monthValid = false;
				notExpired = false;
			}
		}
	}

	// Year
	public class YearWatcher extends AfterTextChangedWatcher
	{
		/**
		 * Stores the year field as a full year and recomputes notExpired when the text parses.
		 */
		@Override
		public void afterTextChanged(Editable s)
		{
			String value = expiryYearInput.getText().toString();
			if (!LptUtil.isEmpty(value))
			{
				try
				{
					int year = Integer.parseInt(value);

					// e.g. 2013 - 13 + 2000.
					creditCard.expiryYear = year % 100 + 2000;
					// Any parsable year counts as valid here; whether it has passed is left to
					// updateExpiration.
					yearValid = true;
					updateExpiration(CreditCardAddActivity.this);
				}
				catch (NumberFormatException e)
				{
					// The card's year falls back to the current year, while yearValid stays false
					// so Done is still blocked.
					creditCard.expiryYear = currentYear;
					yearValid = false;
					notExpired = false;
				}
			}
			else
			{
				creditCard.expiryYear = currentYear;
				yearValid = false;
				notExpired = false;
			}
		}
	}

	// InputFilters
	public final InputFilter cvvFilter = new InputFilter()
	{
		// Allows edits while the field holds fewer than three characters, or four for the one card
		// type checked here. After that, returning "" drops any inserted text.
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend)
		{
			if (dest.length() < 3)
			{
				return null;
			}
			if (creditCard.getCardType() == ExternalCardTypeEnum.AMEX)
			{
				if (dest.length() < 4)
				{
					return null;
				}
			}
			// Returning "" replaces the incoming text with nothing.
			return "";
		}
	};

	/**
	 * Counts only the digits already in the field, ignoring separators. It allows edits up to 15
	 * digits for the checked card type and 16 for all others.
	 */
	public final InputFilter cardNumberFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend)
		{
			String check = dest.toString();
			check = LptUtil.removeNonDigits(check);
			if (creditCard.getCardType() == ExternalCardTypeEnum.AMEX)
			{
				if (check.length() < 15)
				{
					return null;
				}
			}
			else
			{
				if (check.length() < 16)
				{
					return null;
				}
			}
			// Returning "" replaces the incoming text with nothing once the digit limit is
			// reached.
			return "";
		}
	};

	/**
	 * Restricts the second character of the month field based on the first.
	 */
	public final InputFilter monthFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend)
		{
			// This rule applies only when the field holds exactly one character. Empty or
			// two-character contents pass, and the length filter caps the field at two.
			if (dest.length() == 1)
			{
				if (dest.charAt(0) == '1')
				{
					// After a "1", only 0, 1 or 2 may follow, so 10–12 are the only teens. Only
					// the first incoming character is checked.
					if (src.length() > 0)
					{
						char c = src.charAt(start);
						if (c == '0' || c == '1' || c == '2')
						{
							return null;
						}
					}
				}
				else if (dest.charAt(0) == '0')
				{
					// After a "0", any second character is accepted.
					return null;
				}
				// Any other first character blocks the addition of a second.
				return "";
			}
			return null;
		}
	};
}
