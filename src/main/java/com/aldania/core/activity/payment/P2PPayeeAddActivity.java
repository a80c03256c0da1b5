/*
 * Lets the user choose someone to pay by typing a name, email address or phone number, then opens
 * P2PSummaryActivity with the chosen destination. Each edit of the search field schedules a
 * delayed background task. If contact access is granted, that task queries the payee provider and
 * expands each matching contact into its valid phone and email entries through ContactRowCollector
 * and queryContacts. The task then posts the merged results to the UI thread. The list adapter
 * always shows a first row for paying the typed text directly, followed by any contact matches.
 */
package com.aldania.core.activity.payment;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.P2PContact;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.provider.PaymentPayeeProvider;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The search text, the pending task, the result list and the spinner are shared fields. They are
 * written from the text watcher, the timer thread and UI-thread runnables.
 */
public final class P2PPayeeAddActivity extends BaseActivity {
    public static final int defaultFlag = 0;
    /**
     * Backing list for the adapter. After a search is applied, index 0 holds an empty placeholder
     * contact for the custom-payee row. Every edit replaces it with a new empty list.
     */
    public ArrayList<P2PContact> contacts = new ArrayList<>(); //from contact
    /**
     * Trimmed search text. The timer task, the result runnable, the adapter and the click handler
     * each read this field when they run, not when they were created, so they always see the
     * latest text.
     */
    public String searchQuery;
    public ListView resultList;
    public EditText searchText;
    public ImageView rotateImage;
    public View blankLayout;
    public View searchWrapper;
    public LayoutInflater inflater;
    /**
     * The delayed search still waiting to run. It is cancelled only when newer non-empty text
     * arrives.
     */
    public TimerTask searchTask;
    public RotateAnimation rotateAnimation;
    public final PayeeListAdapter adapter = new PayeeListAdapter();
    /**
     * Timestamp of the most recent search whose results were shown. It is used to discard results
     * that finish out of order.
     */
    public long lastSearchTime = 0;
    public ContentResolver contentResolver;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0, 0 removes the exit transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before the layout is set, because Android only accepts window features before
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayoutWithType(R.layout.activity_payee_add, 1);
        contentResolver = getContentResolver();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        titleBar.setTitle(R.string.payment_pay_a_person);

        View typeIcon = findViewById(R.id.payment_type_icon);
        typeIcon.setBackgroundResource(R.drawable.ic_p2p_person);

        TextView textView = findViewById(R.id.payment_msg);
        textView.setText(R.string.payment_p2p_payee_search_help);

        blankLayout = findViewById(R.id.layout_blank);
        searchText = findViewById(R.id.txt_search);
        rotateImage = findViewById(R.id.img_rotate);
        searchWrapper = findViewById(R.id.search_wrapper);
        LinearInterpolator lin = new LinearInterpolator();
        // Spinner that turns a full circle around its own centre every 1200 ms at constant speed
        // and repeats until cleared.
        rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        searchText.setHint(R.string.payment_payee_hint);
        searchText.addTextChangedListener(new AfterTextChangedWatcher() {
            public void afterTextChanged(Editable s) {
                searchQuery = searchText.getEditableText().toString().trim();
                // Non-empty text starts the spinner and a new debounced search. Empty text only
                // hides the spinner and leaves any pending task in place.
                if (searchQuery.length() > 0) {
                    setRotateVisible(View.VISIBLE);
                    // Each edit creates its own daemon timer, so a pending search never keeps the
                    // process alive.
                    Timer timer = new Timer(true);
                    if (searchTask != null)
                        searchTask.cancel();

                    searchTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The start time is taken when the task runs, so a later keystroke
                            // always produces a larger stamp than an earlier one.
                            final long currentTimeMillis = System.currentTimeMillis();
                            final P2PPayeeAddActivity activity = P2PPayeeAddActivity.this;
                            final HashMap<String, P2PContact> contactMap = new HashMap<>();
                            // Re-checked because the field may have been cleared after scheduling.
                            // Clearing does not cancel the task, and with empty text nothing is
                            // posted.
                            if (searchQuery.length() > 0) {
                                // Without contact permission no lookup is done, but the result is
                                // still posted, so the custom-payee row still appears.
                                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    Context applicationContext = getApplicationContext();
                                    // single search uri is built once and cached in the provider
                                    if (PaymentPayeeProvider.singleSearchUri == null) {
                                        PaymentPayeeProvider.singleSearchUri = Uri.parse("content://"
                                                + PaymentPayeeProvider.getAuthority(applicationContext) + "/"
                                                + "p2pSingleSearch");
                                    }
                                    // The query text is passed as the selection arguments of the
                                    // provider's single-search URI. The provider returns the
                                    // matching contact rows.
                                    Cursor cursor = contentResolver.query(PaymentPayeeProvider.singleSearchUri, null, null,
                                            new String[]{searchQuery}, null);
                                    ContactRowCollector addContacts = new ContactRowCollector(activity, cursor ,contactMap);

                                    // For each row, the collector reads the cursor's current
                                    // position, so it must be called only while the loop has the
                                    // cursor positioned.
                                    if (cursor != null) {
                                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                                            addContacts.addContactsFromCursor();
                                        }
                                        cursor.close();
                                    }
                                }
                                // Results are applied on the UI thread, because list, layout and
                                // adapter changes are view updates.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        synchronized(this) {
                                            // Drops stale results. For example, if a task stamped
                                            // 1400 is applied first, lastSearchTime becomes 1400,
                                            // and a slower task stamped 1000 then fails this test
                                            // and is ignored.
                                            if (currentTimeMillis > lastSearchTime) {
                                                lastSearchTime = currentTimeMillis;

                                                if (LptUtil.isNullOrEmpty(searchQuery)) {
                                                    resultList.setVisibility(View.GONE);
                                                    blankLayout.setVisibility(View.VISIBLE);
                                                    return;
                                                }

                                                blankLayout.setVisibility(View.GONE);
                                                resultList.setVisibility(View.VISIBLE);

                                                contacts.clear();
                                                // The placeholder keeps position 0 for the "pay this
                                                // address" row, so contact matches start at index 1.
                                                contacts.add(new P2PContact()); // final list need to show [ + add a payee ]
                                                // Values come from a map keyed by destination, so
                                                // the same phone number or email appears only once.
                                                // Their order is the map's and is not sorted.
                                                contacts.addAll(contactMap.values());
                                                setRotateVisible(View.GONE);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };
                    // Runs 300 ms after the last edit. Faster typing cancels the previous task
                    // before it fires.
                    timer.schedule(searchTask, 300);

                    adapter.notifyDataSetChanged();
                } else {
                    setRotateVisible(View.GONE);
                }

                // The visibility is decided again here for both branches. Each branch swaps in a
                // fresh empty list, so until results arrive a non-empty query shows only the
                // custom row.
                if (LptUtil.isNullOrEmpty(searchQuery)) {
                    blankLayout.setVisibility(View.VISIBLE);
                    contacts = new ArrayList<>();
                    adapter.notifyDataSetChanged();
                    resultList.setVisibility(View.GONE);
                } else {
                    blankLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    contacts = new ArrayList<>();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The wrapper's selected state follows focus so its background can reflect an
                // active search box. Touching the field also sets it, before focus arrives.
                searchWrapper.setSelected(hasFocus);
            }
        });

        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchWrapper.setSelected(true);
                return false;
            }
        });
        blankLayout.setVisibility(View.VISIBLE);

        inflater = LayoutInflater.from(this);
        resultList = findViewById(R.id.list);
        resultList.setVisibility(View.GONE);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0, the custom row, pays the typed text itself. The type is inferred
                // from its format: email is checked first, then phone number.
                if (adapter.getItemViewType(position) == P2PPayeeAddActivity.PayeeListAdapter.TYPE_PAY_CUSTOM) {
                    String search = searchQuery;
                    int contactType = 0;
                    if (LptUtil.isValidEmail(search)) {
                        contactType = 2; // email
                    } else if (LptUtil.isValidPhoneNumber(search)) {
                        // Phone numbers are formatted the same way the adapter displays them
                        // before they are sent on.
                        search = LptUtil.formatPhoneNumber(search);
                        contactType = 3; // phone
                    }

                    if (contactType != 0) {
                        openSummary(null, search, contactType, -1);
                    } else {
                        // Dialog 2306 is built by buildDialog below with the invalid-method
                        // message.
                        showAlertDialog(2306);
                    }
                } else {
                    // This branch is reached only for positions 1 and up, so it never reads the
                    // placeholder at index 0.
                    P2PContact contact = contacts.get(position);
                    // The contact Id comes from the contacts data row and must be numeric, or
                    // parsing throws.
                    openSummary(contact.Name, contact.Destination, contact.Type, Long.parseLong(contact.Id));
                }
            }
        });

        searchText.requestFocus();

        // request contact permission (post marshmallow)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1501 is not handled in this class. A search after the grant picks up
            // contacts, because the permission is checked each time a task runs.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 1501);
        }
    }

    @Override
    public Dialog buildDialog(int id) {
        // Only id 2306 has a message. Any other id builds a dialog with message resource 0.
        int messageId = id != 2306 ? 0 : R.string.payment_invalid_method;
        HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(messageId);
        dialog.setCancelable(false);
        dialog.setIconResource(R.drawable.ic_alert);
        // The dialog cannot be cancelled, so the OK button is the only way to close it.
        dialog.setPositiveButton(R.string.ok, new LptUtil$3(dialog));
        return dialog;
    }

    /**
     * GONE stops and hides the spinner. Any other value starts the animation and shows it as
     * VISIBLE.
     */
    public final void setRotateVisible(final int visibility) {
        if (View.GONE == visibility) {
            rotateImage.clearAnimation();
            rotateImage.setVisibility(View.GONE);
        } else {
            rotateImage.startAnimation(rotateAnimation);
            rotateImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the custom-payee row and the found-contact rows from contacts, using row types
     * chosen by getItemViewType.
     */
    public class PayeeListAdapter extends BaseAdapter {
        private final static int TYPE_PAY_LIST = 0;
        private final static int TYPE_PAY_CUSTOM = 1;

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A new row inflates a layout matching its view type. The custom layout also has a
            // hint view. The ListView recycles rows by type, so a reused view always has the right
            // layout.
            if (view == null) {
                if (inflater == null)
                    inflater = LayoutInflater.from(P2PPayeeAddActivity.this);

                RowDetailViewHolder hold = new RowDetailViewHolder();
                View cellLayout;
                if (getItemViewType(position) == TYPE_PAY_LIST) {
                    cellLayout = inflater.inflate(R.layout.item_p2p_found_row, parent, false);
                } else {
                    cellLayout = inflater.inflate(R.layout.item_p2p_new_row, parent, false);
                    hold.hintView = cellLayout.findViewById(R.id.txt_hint);
                }

                hold.nameView = cellLayout.findViewById(R.id.txt_name);
                cellLayout.setTag(hold);
                view = cellLayout;
            }

            final RowDetailViewHolder holder = (RowDetailViewHolder) view.getTag();
            // The method and icon views are looked up on every bind rather than once at inflate
            // time.
            if (getItemViewType(position) == TYPE_PAY_LIST) {
                P2PContact contact = contacts.get(position);

                holder.methodView = view.findViewById(R.id.txt_contact_method);
                holder.iconView = view.findViewById(R.id.img_contact_method_icon);

                holder.nameView.setText(contact.Name);
                // Type 2 shows the email icon and type 3 the phone icon. Any other type leaves the
                // method view and icon as the recycled row had them.
                switch (contact.Type) {
                    case 2:
                        holder.iconView.setImageResource(R.drawable.ic_email);
                        holder.methodView.setVisibility(View.VISIBLE);
                        holder.methodView.setText(contact.Destination);
                        break;

                    case 3:
                        holder.iconView.setImageResource(R.drawable.ic_phone);
                        holder.methodView.setVisibility(View.VISIBLE);
                        holder.methodView.setText(contact.Destination);
                        break;
                }
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.hintView.setVisibility(View.GONE);

                // This mirrors the click handler's order: a valid email is shown as typed, a valid
                // phone number is shown formatted, and anything else hides the name and shows a
                // help hint.
                if (LptUtil.isValidEmail(searchQuery)) {
                    holder.nameView.setText(getString(R.string.payment_send_money_to, searchQuery));

                } else if (LptUtil.isValidPhoneNumber(searchQuery)) {
                    String PhoneNumber = LptUtil.formatPhoneNumber(searchQuery);
                    holder.nameView.setText(getString(R.string.payment_send_money_to, PhoneNumber));
                } else {
                    holder.nameView.setVisibility(View.GONE);
                    holder.hintView.setVisibility(View.VISIBLE);
                    holder.hintView.setText(R.string.payment_p2p_payee_hint);
                }
            }

            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the custom row. With an empty list the single counted row is
            // that position.
            if (position == 0) {
                return TYPE_PAY_CUSTOM;

            } else if (position == contacts.size()) {
                return TYPE_PAY_CUSTOM;
            } else {
                return TYPE_PAY_LIST;
            }
        }

        @Override
        public int getCount() {
            // An empty list still yields one row, so the custom-payee row is shown before any
            // results arrive.
            if(contacts.size()==0)
                return 1;

            return contacts.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are read straight from contacts by getView and the click handler, not through
            // this method.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the row id.
            return i;
        }

        public class RowDetailViewHolder {
            public TextView nameView;
            public TextView methodView;
            public ImageView iconView;
            public TextView hintView;
        }
    }

    /**
     * P2PSummaryActivity receives the name only when one is known. A typed destination is sent
     * with payeeId -1 and no name.
     */
    public final void openSummary(String userDisplayName, String destination, int contactMethod, long payeeId) {
        Intent intent = new Intent(P2PPayeeAddActivity.this, P2PSummaryActivity.class);
        if (userDisplayName != null)
            intent.putExtra("payee_name", userDisplayName);

        intent.putExtra("payee_contact", destination);
        intent.putExtra("payee_contact_method", contactMethod);
        intent.putExtra("payee_id", payeeId);

        startActivity(intent);
    }

    /**
     * Returns one P2PContact per data row of the given contact id and MIME type. Each carries the
     * contact's id and name, plus the value of column as its destination and contactMethod as its
     * type. If the query returns no cursor, the result is empty.
     */
    public static GDArray<P2PContact> queryContacts(P2PPayeeAddActivity activity, String id, String name,
                                                    String column, String mimeType, int contactMethod) {
        GDArray<P2PContact> result = new GDArray<>();
        Cursor cursor = activity.contentResolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Contacts.Data._ID, column},
                ContactsContract.Data.CONTACT_ID + "=? AND mimetype='" + mimeType + "'",
                new String[]{id}, null);

        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Index 1 is the requested column, because the projection lists _ID first and
                // column second.
                result.add(new P2PContact(id, name, cursor.getString(1), contactMethod));
            }

            cursor.close();
        }
        return result;
    }

    /**
     * Turns the current row of a contact search cursor into phone and email entries in a shared
     * map. The caller owns the cursor and closes it.
     */
    public static class ContactRowCollector {
        public final Cursor cursor;
        public final HashMap contactMap;
        public final P2PPayeeAddActivity activity;

        public ContactRowCollector(P2PPayeeAddActivity activity, Cursor cursor, HashMap contactMap) {
            this.activity = activity;
            this.cursor = cursor;
            this.contactMap = contactMap;
        }

        public void addContactsFromCursor() {
            // The id and display name are read by column name from whatever row the cursor is on
            // now.
            final String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Data._ID));
            final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            // Phone entries use method 3. Only numbers that pass validation are kept, and they are
            // formatted before being used as the key.
            for (P2PContact contact : P2PPayeeAddActivity.queryContacts(activity, id, name,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    3)) {
                if (LptUtil.isValidPhoneNumber(contact.Destination)) {
                    contact.Destination = LptUtil.formatPhoneNumber(contact.Destination);
                    // Numbers written differently that format the same collapse into one entry.
                    // The last one added wins, even across different contacts.
                    contactMap.put(contact.Destination, contact);
                }
            }

            for (P2PContact contact : P2PPayeeAddActivity.queryContacts(activity, id, name,
                    ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                    2)) {
                // Email entries use method 2 and are added after the phone numbers. Invalid
                // addresses are skipped, and a duplicate address replaces the earlier entry.
                if (LptUtil.isValidEmail(contact.Destination))
                    contactMap.put(contact.Destination, contact);
            }
        }
    }
}
