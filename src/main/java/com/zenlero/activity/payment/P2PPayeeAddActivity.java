/*
 * Lets the user find a person to pay by typing into a search field. Each text change restarts a
 * 300 ms timer. When it fires, a background task queries the payee provider with the typed text,
 * collects each matching contact's valid phones and emails keyed by destination, and posts them to
 * the UI thread, which replaces the contacts list and refreshes the adapter. Tapping a contact, or
 * the prompt row holding the typed text, opens SendMoneySummaryActivity with the payee's details.
 * The contacts list, searchText and lastSearchTime are read both on the UI thread and from the
 * timer task.
 */
package com.zenlero.activity.payment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.P2PContact;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.extension.Block;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.HoloDialog;
import com.zenlero.provider.PaymentPayeeProvider;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class P2PPayeeAddActivity extends BaseActivity {
	@Override
	public final boolean requiresSession() {
		return false;
	}

	EditText searchInput;
	LayoutInflater inflater;
	ContentResolver contentResolver;
	/**
	 * The pending debounced search, replaced on every non-empty text change after the previous one
	 * is cancelled.
	 */
	TimerTask searchTask;
	String searchText;
	ListView resultList;
	/**
	 * Once results arrive, index 0 is a blank placeholder, so contact positions line up with the
	 * adapter's rows.
	 */
	ArrayList<P2PContact> contacts = new ArrayList<P2PContact>();
	P2PPayeeAddActivity$PayeeListAdapter adapter = new P2PPayeeAddActivity$PayeeListAdapter(this);
	private RotateAnimation rotateAnimation;
	/**
	 * Start time of the newest search shown. Starting at 0 lets the first result through, while
	 * older results that arrive later are dropped.
	 */
	long lastSearchTime = 0;
	private final int errorDialogId = 1;
	View searchWrapper;
	View blankLayout;
	private ImageView rotateIcon;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(LayoutIds.activity_payee_add);

		this.contentResolver = this.getContentResolver();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

		this.titleBar.setTitle(StringRes.payment_pay_a_person, false, true);

		((ImageView) findViewById(IdRes.payment_type_icon)).setBackgroundResource(DrawableResources.ic_p2p_person);
		((TextView) findViewById(IdRes.payment_msg)).setText(StringRes.payment_p2p_payee_search_help);

		this.blankLayout = this.findViewById(IdRes.layout_blank);
		this.searchInput = (EditText) this.findViewById(IdRes.txt_search);
		this.rotateIcon = (ImageView) this.findViewById(IdRes.img_rotate);
		this.searchWrapper = this.findViewById(IdRes.search_wrapper);

		LinearInterpolator linearInterpolator = new LinearInterpolator();
		// Spins the loading icon about its own center, one linear turn every 1200 ms, until
		// setRotateVisible clears it.
		this.rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		this.rotateAnimation.setInterpolator(linearInterpolator);
		this.rotateAnimation.setDuration(1200);
		this.rotateAnimation.setRepeatCount(Animation.INFINITE);
		this.rotateAnimation.setRepeatMode(Animation.RESTART);

		this.searchInput.setHint(StringRes.payment_payee_hint);
		this.searchInput.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable text) {
				// Retrieve the search contact text
				P2PPayeeAddActivity.this.searchText = P2PPayeeAddActivity.this.searchInput.getEditableText().toString();

				if (P2PPayeeAddActivity.this.searchText.length() > 0) {
					P2PPayeeAddActivity.this.setRotateVisible(View.VISIBLE);

					//Schedule a new search task to be executed in 300ms, cancelling the previous task
					Timer timer = new Timer(true);
					if (searchTask != null) {
						searchTask.cancel();
					}
					searchTask = new TimerTask() {
						@Override
						public void run() {
							// Taken before querying, so results are ordered by when their search
							// started rather than when it finished.
							final long searchTime = System.currentTimeMillis();
							// Keyed by destination, so a phone or email found under several
							// contacts appears once, with the last one found winning.
							final Map<String, P2PContact> contacts = new HashMap<>();
							Cursor cursor;

							// searchText is read when the task runs, not when it was scheduled. A
							// field emptied in the meantime skips the search.
							if (P2PPayeeAddActivity.this.searchText.length() > 0) {
								// The typed text is the only selection argument. Each returned row
								// must carry the _ID and DISPLAY_NAME columns read below.
								cursor = contentResolver.query(PaymentPayeeProvider.getContentUri(getApplicationContext()), null, null, new String[]{P2PPayeeAddActivity.this.searchText}, null);

								forEachRow(cursor, new Block() {
									@Override
									public void execute() {
										final String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
										final String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

										/*
											Phones
										 */
										final GDArray<P2PContact> phones = new GDArray<>();

										String[] args = new String[]{contactId};
										// Selects only this contact's phone data rows. The id is
										// bound through the ? argument, while the MIME type is a
										// fixed constant.
										StringBuilder dataSelection = new StringBuilder(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
										dataSelection.append("=? AND " + ContactsContract.Data.MIMETYPE + "='" +
												ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");

										final Cursor dataCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
												new String[]{ContactsContract.CommonDataKinds.Phone._ID,
														ContactsContract.CommonDataKinds.Phone.NUMBER},
												dataSelection.toString(), args, null);

										forEachRow(dataCursor, new Block() {
											@Override
											public void execute() {
												// Column 1 is NUMBER from the projection. Type 3
												// marks a phone, matching the adapter's phone icon
												// case.
												P2PContact phone = new P2PContact(contactId, displayName, dataCursor.getString(1), 3);

												phones.add(phone);
											}
										});

										/* Filter results */
										for (P2PContact phone : phones) {
											if (LptUtil.isValidPhone(phone.Destination)) {
												// Stored formatted, so the map key, the row text and
												// the later payee_contact all use the formatted
												// number.
												phone.Destination = LptUtil.formatPhone(phone.Destination);
												contacts.put(phone.Destination, phone);
											}
										}

										/*
											Emails
										*/
										final GDArray<P2PContact> emails = new GDArray<>();

										args = new String[]{contactId};
										dataSelection = new StringBuilder(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
										dataSelection.append("=? AND " + ContactsContract.Data.MIMETYPE + "='" +
												ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'");

										final Cursor emailCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
												new String[]{ContactsContract.CommonDataKinds.Email._ID,
														ContactsContract.CommonDataKinds.Email.ADDRESS},
												dataSelection.toString(), args, null);

										forEachRow(emailCursor, new Block() {
											@Override
											public void execute() {
												// Column 1 is ADDRESS from the projection, and type
												// 2 marks an email.
												P2PContact phone = new P2PContact(contactId, displayName, emailCursor.getString(1), 2);

												emails.add(phone);
											}
										});

										/* Filter results */
										for (P2PContact email : emails) {
											if (LptUtil.isValidEmail(email.Destination)) {
												contacts.put(email.Destination, email);
											}
										}
									}
								});

								P2PPayeeAddActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										synchronized (this) {
											// Drops a result whose search began before the one
											// already shown, since tasks can finish out of order.
											if (searchTime > lastSearchTime) {
												lastSearchTime = searchTime;

												/* Show/hide empty screen */
												if (LptUtil.isEmpty(P2PPayeeAddActivity.this.searchText)) {
													P2PPayeeAddActivity.this.resultList.setVisibility(View.GONE);
													P2PPayeeAddActivity.this.blankLayout.setVisibility(View.VISIBLE);
												} else {
													P2PPayeeAddActivity.this.blankLayout.setVisibility(View.GONE);
													P2PPayeeAddActivity.this.resultList.setVisibility(View.VISIBLE);

													P2PPayeeAddActivity.this.contacts.clear();
													// Placeholder for the prompt row, so contact rows
													// start at position 1.
													P2PPayeeAddActivity.this.contacts.add(new P2PContact());
													P2PPayeeAddActivity.this.contacts.addAll(contacts.values());
													setLoading(false);
												}
											}
										}
									}
								});
							}
						}
					};
					timer.schedule(searchTask, 300);

					// Passing true only refreshes the list; the spinner was already started above.
					P2PPayeeAddActivity.this.setLoading(true);
				} else {
					// Empty text schedules nothing. A task that is already pending still runs, but
					// it finds the text empty.
					P2PPayeeAddActivity.this.setRotateVisible(View.GONE);
				}

				/* Show/hide empty screen */
				if (LptUtil.isEmpty(P2PPayeeAddActivity.this.searchText)) {
					P2PPayeeAddActivity.this.blankLayout.setVisibility(View.VISIBLE);
					P2PPayeeAddActivity.this.contacts = new ArrayList<>();
					P2PPayeeAddActivity.this.adapter.notifyDataSetChanged();

					P2PPayeeAddActivity.this.resultList.setVisibility(View.GONE);
				} else {
					P2PPayeeAddActivity.this.blankLayout.setVisibility(View.GONE);
					P2PPayeeAddActivity.this.resultList.setVisibility(View.VISIBLE);
					// Earlier results are discarded on each keystroke, so only the prompt row
					// shows until this search's results arrive.
					P2PPayeeAddActivity.this.contacts = new ArrayList<>();
					P2PPayeeAddActivity.this.adapter.notifyDataSetChanged();
				}
			}
		});
		this.searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				searchWrapper.setSelected(hasFocus);
			}
		});
		this.searchInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still handle the touch itself.
				searchWrapper.setSelected(true);

				return false;
			}
		});

		/* Show/hide empty screen */
		this.blankLayout.setVisibility(View.VISIBLE);

		this.inflater = LayoutInflater.from(this);
		this.resultList = (ListView) findViewById(IdRes.list);
		this.resultList.setVisibility(View.GONE);
		this.resultList.setAdapter(adapter);
		this.resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The prompt row pays whatever was typed. An email gives method 2, a valid phone
				// gives method 3 with the number formatted, and anything else shows the error
				// dialog.
				if (P2PPayeeAddActivity.this.adapter.getItemViewType(position) == 1) {
					int method = 0;
					String contact = P2PPayeeAddActivity.this.searchText;

					/* Check if entered into input the valid contact to start pay flow */
					if (LptUtil.isValidEmail(contact)) {
						method = 2;
					} else if (LptUtil.isValidPhone(contact)) {
						method = 3;
						contact = LptUtil.formatPhone(contact);
					}

					if (method != 0) {
						P2PPayeeAddActivity.this.openPayeeSummary(null, contact, method, 0);
					} else {
						P2PPayeeAddActivity.this.presentDialog(errorDialogId);
					}
				} else {
					// Contact rows pass their name, destination, type and the contact id parsed as
					// the long payee id.
					P2PContact contact = P2PPayeeAddActivity.this.contacts.get(position);
					P2PPayeeAddActivity.this.openPayeeSummary(contact.Name, contact.Destination, contact.Type, Long.parseLong(contact.Id));
				}
			}
		});

		this.searchInput.requestFocus();
	}

	@Override
	protected final Dialog createDialog(int id) {
		int messageId = 0;

		// Only errorDialogId maps to a message; any other id leaves messageId at 0.
		switch (id) {
			case errorDialogId:
				messageId = StringRes.payment_invalid_method;
				break;
		}

		HoloDialog dialog = new HoloDialog(this);
		dialog.setMessageRes(messageId);
		// Not cancelable, so the OK button is the way to close it.
		dialog.setCancelable(false);
		dialog.setIconRes(DrawableResources.ic_alert);
		dialog.setPositiveButton(StringRes.okay, LptUtil.dialogDismissListener(dialog));
		return dialog;
	}

	/**
	 * false hides the spinner; both values refresh the list.
	 */
	private void setLoading(boolean loading) {
		if (!loading) {
			this.setRotateVisible(View.GONE);
		}
		this.adapter.notifyDataSetChanged();
	}

	private static void forEachRow(Cursor cursor, Block block) {
		if (cursor != null) {
			// The block reads the current row from the cursor it captured, so it must run while
			// this loop positions that cursor. A null cursor is skipped, and the cursor is closed
			// afterwards.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				block.execute();
			}

			cursor.close();
		}
	}

	final void setRotateVisible(int visible) {
		// Any value other than GONE, including INVISIBLE, shows the spinner and starts it turning.
		if (visible == View.GONE) {
			this.rotateIcon.clearAnimation();
			this.rotateIcon.setVisibility(View.GONE);
		} else {
			this.rotateIcon.startAnimation(this.rotateAnimation);
			this.rotateIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Zero resources turn off the exit transition animation.
		this.overridePendingTransition(0, 0);
	}

	final void openPayeeSummary(String name, String contact, int contactMethod, long payeeId) {
		Bundle bundle;
		bundle = new Bundle();
		Intent i = new Intent(this, SendMoneySummaryActivity.class);
		// Typed-in payees come with a null name and a payeeId of 0, so their bundle carries
		// neither payee_name nor payee_id.
		if (name != null) {
			bundle.putString("payee_name", name);
		}
		bundle.putString("payee_contact", contact);
		bundle.putInt("payee_contact_method", contactMethod);
		if (payeeId != 0) {
			bundle.putLong("payee_id", payeeId);
		}
		i.putExtras(bundle);
		startActivity(i);
	}
}
