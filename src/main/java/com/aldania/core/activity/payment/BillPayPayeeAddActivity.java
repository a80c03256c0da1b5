/*
 * Lets the user search payees by name and then pick a found payee or start a new one. Each edit to
 * the search field shows a spinner and schedules a search one second later. The search reuses the
 * payee manager's results when the request matches the manager's last one, and otherwise sends a
 * network packet. Replies come back through onServiceEvent, which hides the spinner only when the
 * reply matches the current term. showSearchResults then copies the manager's payees into the
 * adapter's list, whose first row offers a new payee named after the term.
 */
package com.aldania.core.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PayeeSearchRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.Iterables;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.JSONPacket;
import com.aldania.core.network.user.payment.packets.SearchPayeePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Component for adding a new payee.
 */
public class BillPayPayeeAddActivity extends BaseActivity {

    // region View Members
    public EditText searchField;
    /**
     * Its selected state follows the search field's focus, and any touch on the field also selects
     * it.
     */
    public View searchWrapper;

    public ImageView rotateImage;
    public ListView resultList;
    public View blankLayout;
    // endregion

    // region Data Members
    public PayeeDataManager payeeManager;
    /**
     * Snapshot of the manager's results for the current term, shown from list row 1 onward.
     * showSearchResults replaces this list rather than changing it.
     */
    public ArrayList<PayeeFields2> payees = new ArrayList<>();
    /**
     * Set on each non-empty edit and cleared when the reply for the current term arrives. While it
     * is true, the adapter shows only the new-payee row.
     */
    public boolean searching;
    /**
     * Latest text of the search field, set on every edit. It is compared case-insensitively with
     * the manager's last request to tell current replies from stale ones.
     */
    public String searchTerm;
    /**
     * Pending debounced search. Each edit cancels it and replaces it, so only the last edit within
     * a second triggers a search.
     */
    public TimerTask searchTask;
    public LayoutInflater inflater;
    // endregion

    // region Region: Listeners
    /**
     * Reacts to payee service events on the UI thread.
     * Updates the list when search results for the current term arrive, shows an error otherwise.
     */
    @Override
    public void onServiceEvent(final int packet, final int result, final Object message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only packet code 50 is handled. Result 7 is the same code this screen sends when
                // results are ready without a network call, and result 8 carries the GdcResponse
                // of a failure.
                if (packet == 50) {
                    if (result == 7) {
                        endSearchIfCurrentTerm();
                    } else if (result == 8) {
                        GdcResponse response = (GdcResponse) message;
                        String errorMsg;
                        // A missing response gets the generic message and logs a client error
                        // code. Otherwise one known error code picks a specific message, and any
                        // other code gets the default search message.
                        if (GdcResponse.isNullResponse(response)) {
                            errorMsg = getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logClientErrorCode(140008);
                        } else {
                            if (GdcResponse.findErrorCode(response, 30616006)) {
                                errorMsg = getString(R.string.search_payee_30616006);
                            } else {
                                errorMsg = getString(R.string.search_payee_00000000);
                            }
                        }
                        LptNetworkErrorMessage.showErrorToast(BillPayPayeeAddActivity.this, response, errorMsg);
                        // This must run before the reset below, because it reads lastSearchRequest
                        // to compare it with the current term.
                        endSearchIfCurrentTerm();
                        // A failed search is forgotten, so the same search sent again goes to the
                        // network.
                        payeeManager.lastSearchRequest = null;
                    }
                }
            }
        });
    }

    /**
     * Replies for a term the user has since edited are ignored; the spinner stays and searching
     * stays true until the reply for the current term arrives.
     */
    public final void endSearchIfCurrentTerm() {
        // Example: a reply for "ab" while the field reads "abc" leaves the spinner on, and the
        // later reply for "abc" hides it. Case is ignored, so "ABC" matches "abc".
        if (payeeManager.lastSearchRequest.SearchTerm.equalsIgnoreCase(searchTerm)) {
            setSpinnerVisible(View.GONE);
            searching = false;
            adapter.notifyDataSetChanged();
            showSearchResults();
        }
    }

    // endregion

    // region OS Methods: onBackPressed()
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both resources disables the exit transition animation.
        overridePendingTransition(0, 0);

    }
    // endregion

    // region OS Methods: onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payee_add);

        // Registering as a listener routes search results to onServiceEvent, and onDestroy removes
        // the registration.
        payeeManager = CoreServices.instance.payeeDataManager;
        payeeManager.addListener(this);
        // Captured so the timer's nested anonymous classes can pass the activity as the listener
        // and run code on its UI thread.
        final BillPayPayeeAddActivity self = this;

        // views
        titleBar.setTitle(R.string.payment_select_payee);

        blankLayout = findViewById(R.id.layout_blank);

        searchField = (EditText) findViewById(R.id.txt_search);
        searchWrapper = findViewById(R.id.search_wrapper);
        rotateImage = (ImageView) findViewById(R.id.img_rotate);

        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                searchWrapper.setSelected(hasFocus);
            }
        });
        searchField.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                searchWrapper.setSelected(true);
                return false;
            }
        });
        searchField.requestFocus();
        searchField.setHint(R.string.search_lower);
        searchField.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including one that empties the field, updates searchTerm, which the
                // new-payee row displays.
                searchTerm = searchField.getText().toString();
                if (searchTerm.length() > 0) {
                    setSpinnerVisible(View.VISIBLE);
                    searching = true;
                    // With searching set to true, the list collapses to the single new-payee row
                    // until results arrive.
                    adapter.notifyDataSetChanged();
                    // A new daemon timer is made for each edit, and cancelling the old task below
                    // stops the earlier search from running.
                    Timer timer = new Timer(true);
                    if (searchTask != null) {
                        searchTask.cancel();
                    }
                    // Debounce: search only after typing pauses for a second
                    searchTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs the search on the UI thread, the same thread on which the text
                            // watcher and onServiceEvent read these fields.
                            self.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PayeeSearchRequest request = new PayeeSearchRequest();
                                    request.MaxCount = 52;
                                    request.SearchTerm = searchTerm;
                                    request.SearchType = "name";
                                    PayeeDataManager manager = payeeManager;
                                    Gson gson = SessionManager.instance.gson;
                                    String json = gson.toJson(request);
                                    // Serialized requests are compared case-insensitively. Gson
                                    // writes a null last request as "null", so the first search
                                    // never matches.
                                    if (json.equalsIgnoreCase(gson.toJson(manager.lastSearchRequest))) {
                                        // same search as before, results are already there
                                        manager.notifyListeners(self, 7, null);
                                    } else {
                                        // Stores a copy made by a JSON round trip rather than the
                                        // request object itself. It then clears the old results
                                        // and cancels the previous search packet.
                                        manager.lastSearchRequest = gson.fromJson(json, PayeeSearchRequest.class);
                                        manager.payees.clear();
                                        JSONPacket previousPacket = manager.searchPacket;
                                        if (previousPacket != null) {
                                            previousPacket.cancel();
                                        }
                                        // Terms of one or two characters skip the network, so the
                                        // listener gets result 7 with payees just cleared.
                                        // Example: "ab" shows only the new-payee row, while "abc"
                                        // sends a search for up to 52 payees.
                                        if (request.SearchTerm.length() < 3) {
                                            manager.notifyListeners(self, 7, null);
                                        } else {
                                            SearchPayeePacket packet = manager.searchPacket = new SearchPayeePacket(manager.session,
                                                    request.SearchTerm, request.SearchType, request.MaxCount);
                                            // The packet is kept in searchPacket so that the next,
                                            // different search can cancel it.
                                            CoreServices.instance.networkManager.executeAsync(packet, new PayeeDataManager.SearchPayeeListener(manager, self));
                                        }
                                    }
                                }
                            });
                        }
                    };
                    // The search fires after a one-second delay, while showSearchResults updates
                    // the visibility right away for the new term.
                    timer.schedule(searchTask, 1000);
                    showSearchResults();
                } else {
                    // An empty field hides the spinner without scheduling a search.
                    setSpinnerVisible(View.GONE);
                }
            }
        });
        blankLayout.setVisibility(View.VISIBLE);

        // Adapter for List
        inflater = LayoutInflater.from(this);

        resultList = (ListView) findViewById(R.id.list);
        // The list stays hidden until a term of at least two characters is entered, and
        // showSearchResults swaps it with blankLayout.
        resultList.setVisibility(View.GONE);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> press, View viewObj, int location, long id) {
                Intent intent;
                // Row type 1 is the new-payee row, which passes the typed term as the name. Other
                // rows map to payees[location - 1], because row 0 is the new-payee row.
                if (adapter.getItemViewType(location) == 1) {
                    intent = new Intent(BillPayPayeeAddActivity.this, BillPayNewPayeeActivity.class);
                    intent.putExtra("payee_name", searchTerm);
                } else {
                    PayeeFields2 fields = payees.get(location - 1);
                    intent = new Intent(BillPayPayeeAddActivity.this, BillPayNewPayeeAccountActivity.class);
                    // A found payee is passed as JSON, together with a flag marking it as a search
                    // result.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("payee_fields", SessionManager.instance.gson.toJson(fields));
                    intent.putExtra("payee_from_search", true);
                }
                BillPayPayeeAddActivity.this.startActivity(intent);
                // Both paths finish this screen, so it is not left in the back stack.
                BillPayPayeeAddActivity.this.finish();
            }
        });

        LinearInterpolator interpolator = new LinearInterpolator();
        // The image makes one full turn about its centre every 1200 ms at constant speed,
        // repeating without end (-1).
        spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(interpolator);
        spinAnimation.setDuration(1200);
        spinAnimation.setRepeatCount(-1);
        spinAnimation.setRepeatMode(Animation.RESTART);
    }
    // endregion

    // region OS Methods: onDestory
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate, so the manager stops calling back into a destroyed
        // activity.
        payeeManager.listeners.remove(this);
    }
    // endregion

    // region Methods: showSearchResults

    /**
     * Updates the display.
     * Must be called on the UI thread.
     */
    public void showSearchResults() {
        // An empty or one-character term shows the blank layout instead of the list.
        if (searchTerm != null && searchTerm.length() >= 2) {
            blankLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);

            PayeeSearchRequest request = payeeManager.lastSearchRequest;
            // Results are copied only when the manager's last request is for the current term.
            // Otherwise the previous snapshot stays until the matching reply arrives.
            if (request != null && request.SearchTerm.equalsIgnoreCase(searchTerm)) {
                payees = Iterables.toGdArray(Iterables.copyElements(payeeManager.payees));
            }
            adapter.notifyDataSetChanged();
        } else {
            blankLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }
    // endregion

    // region Adapter and Internal Classes
    public RotateAnimation spinAnimation;

    /**
     * Any value other than GONE, including INVISIBLE, starts the spin and shows the image.
     */
    public final void setSpinnerVisible(int visibility) {
        if (visibility == View.GONE) {
            rotateImage.clearAnimation();
            rotateImage.setVisibility(View.GONE);
        } else {
            rotateImage.startAnimation(spinAnimation);
            rotateImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Simple binder for showing the payee list.
     */
    public final PayeeListAdapter adapter = new PayeeListAdapter();

    /**
     * Row 0 is the new-payee row, and rows 1 through payees.size() show the found payees in order.
     */
    public class PayeeListAdapter extends BaseAdapter {
        // Number of row layouts
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        // region <field> count
        @Override
        public int getCount() {
            if (searching) { // only return 1 while searching
                return 1;
            } else {
                // Example: 3 results give 4 rows, and position 2 shows payees[1].
                return payees.size() + 1; // otherwise return the first (new payee) and whatever else by search.
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        // endregion

        @Override
        public int getItemViewType(int position) {
            // The first row, or any row when there are no results, is the new payee row.
            if (position == 0 || payees.size() == 0) {
                return 1; // New payee layout
            } else {
                return 0; // Payee layout
            }
        }

        // region getView
        @Override
        public View getView(int position, View inputView, ViewGroup parent) {
            final ViewGroup p = parent;
            final int pos = position;
            final int t = getItemViewType(pos); // type.

            // Create the layout for the position.
            View mainView = inputView;
            // Only new views are inflated and given a holder. A recycled view comes back for the
            // matching type because getItemViewType separates the two layouts.
            if (mainView == null) {
                if (t == 0) {
                    mainView = inflater.inflate(R.layout.item_payee_add_found_row, p, false);
                } else {
                    // new payee
                    mainView = inflater.inflate(R.layout.item_payee_add_new_row, p, false);
                }
                // Create custom holder for the various views.
                RowDetailViewHolder viewHolder = new RowDetailViewHolder();
                // Both row layouts expose the name under the same id, so one holder class serves
                // both.
                viewHolder.nameText = (TextView) mainView.findViewById(R.id.txt_name);
                mainView.setTag(viewHolder);
            }

            // populate the custom view with the current data.
            RowDetailViewHolder vh = (RowDetailViewHolder) mainView.getTag();

            if (getItemViewType(position) == 1) {
                // The new-payee row shows the typed term.
                vh.nameText.setText(searchTerm);
            } else {
                PayeeFields2 row = payees.get(position - 1);
                vh.nameText.setText(row.Name);
            }
            return mainView;
        }

        // Custom holder class for the different views
        public class RowDetailViewHolder {
            public TextView nameText;
        }
        // endregion

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }
    }
    // endregion
}
