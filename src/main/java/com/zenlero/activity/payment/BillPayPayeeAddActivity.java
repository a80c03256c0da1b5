/*
 * Lets the user search payees by name and pick either a found payee or a new payee named after the
 * typed text. Each edit shows a spinner, marks the screen as searching and schedules a search one
 * second later, which runs on the UI thread through the payee data manager. Results come back
 * through onServiceResult, which keeps only those whose search term still matches the current text
 * and then refreshes the list. The activity shares searchText, searching and payeeResults with its
 * list adapter, whose first row is always the new-payee row.
 */
package com.zenlero.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlero.res.IdRes;
import com.zenlero.res.LayoutIds;
import com.zenlero.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.PayeeFields2;
import com.zenlero.data.gdc.PayeeSearchRequest;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.extension.Iterables;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.PayeeDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BillPayPayeeAddActivity extends BaseActivity implements ILptServiceListener {
    /**
     * Spins the progress image while a search is pending; built at the end of onCreate.
     */
    private RotateAnimation rotateAnimation;
    PayeeListAdapter payeeListAdapter = new PayeeListAdapter(this);
    LayoutInflater layoutInflater;
    private ListView resultListView;
    /**
     * Found payees shown from list position 1 on; it is replaced by a fresh copy of the manager's
     * payees rather than edited in place.
     */
    ArrayList<PayeeFields2> payeeResults = new ArrayList<>();
    PayeeDataManager payeeDataManager;
    EditText searchEditText ;
    View searchWrapper;
    String searchText;
    /**
     * The pending delayed search, kept so the next edit can cancel it before it fires.
     */
    TimerTask searchTimerTask;
    /**
     * While true the adapter shows only the new-payee row.
     */
    boolean searching;
    private ImageView rotateImage;
    private View blankLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_payee_add);
        payeeDataManager = CoreServices.instance.payeeDataManager;
        // Pairs with unregisterListener in onDestroy; search results and errors arrive through
        // onServiceResult.
        payeeDataManager.registerListener(this);
        titleBar.setTitle(StringRes.payment_select_payee, false, true);
        blankLayout = findViewById(IdRes.layout_blank);
        searchEditText = (EditText) findViewById(IdRes.txt_search);
        searchWrapper = findViewById(IdRes.search_wrapper);
        rotateImage = (ImageView) findViewById(IdRes.img_rotate);
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                searchWrapper.setSelected(hasFocus);
            }
        });

        searchEditText.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch reach the EditText as usual, so only the
                // wrapper's highlight changes here.
                searchWrapper.setSelected(true);
                return false;
            }
        });

        final BillPayPayeeAddActivity activity = this;
        searchEditText.requestFocus();
        searchEditText.setHint(StringRes.search_lower);
        searchEditText.addTextChangedListener(new AfterTextChangedWatcher() {
            public void afterTextChanged(Editable s) {
                // Read from the field on every edit, so the timer task and the adapter always see
                // the latest text, not the text typed when the task was scheduled.
                searchText = searchEditText.getText().toString();

                if(searchText.length() > 0) {
                    setSpinnerVisible(View.VISIBLE);
                    activity.setSearching(true);
                    // The daemon flag means a pending timer thread does not keep the process
                    // alive.
                    Timer timer = new Timer(true);
                    if(searchTimerTask != null) {
                        searchTimerTask.cancel();
                    }
                    // Search runs one second after the last edit; a newer edit cancels the pending one
                    searchTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's background thread, so the request is
                            // posted to the UI thread before it reaches the data manager.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PayeeSearchRequest searchRequest = new PayeeSearchRequest();
                                    searchRequest.MaxCount = 52;
                                    searchRequest.SearchTerm = searchText;
                                    searchRequest.SearchType = "name";

                                    payeeDataManager.searchPayees(activity, searchRequest);
                                }
                            });
                        }
                    };
                    timer.schedule(searchTimerTask, 1000);
                    // Called at once, before any result arrives: with searching true the list
                    // shows just the new-payee row, or the blank layout for text of two characters
                    // or fewer.
                    refreshSearchResults();
                } else {
                    // Empty text only hides the spinner; the searching flag, the list and any
                    // pending task are left as they are.
                    setSpinnerVisible(View.GONE);
                }
            }
        });

        blankLayout.setVisibility(View.VISIBLE);

        layoutInflater = LayoutInflater.from(this);

        resultListView = (ListView) findViewById(IdRes.list);
        resultListView.setVisibility(View.GONE);
        resultListView.setAdapter(payeeListAdapter);
        resultListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BillPayPayeeAddActivity.this, PaymentNewPayeeActivity.class);
                // Type 1 is position 0 or any row when there are no results, so the new-payee
                // screen gets the typed text as the suggested name.
                if(payeeListAdapter.getItemViewType(position) == 1) {
                    intent.putExtra("payee_name", searchText);
                } else {
                    // Row positions are one ahead of payeeResults because row 0 is the new-payee
                    // row; position 3 reads index 2.
                    PayeeFields2 payeeFields2 = payeeResults.get(position - 1);
                    Intent nextIntent;

                    nextIntent = new Intent(BillPayPayeeAddActivity.this, PaymentNewPayeeAccountActivity.class);
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The chosen payee is passed as a JSON string built with the session's Gson
                    // instance.
                    nextIntent.putExtra("payee_fields", SessionManager.getInstance().getGson().toJson(payeeFields2));
                    nextIntent.putExtra("payee_from_search", true);

                    intent = nextIntent;
                }
                activity.startActivity(intent);

                // Finishing removes this search screen from the back stack once either next screen
                // is started.
                activity.finish();
            }
        });

        LinearInterpolator lin = new LinearInterpolator();
        // Full turn around the image's centre; with the linear interpolator, 1200 ms duration and
        // infinite restart it spins at a constant speed until cleared.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        payeeDataManager.unregisterListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations turns off the exit transition.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Only View.GONE hides the spinner; any other value, View.INVISIBLE included, starts the
     * animation and shows it.
     */
    final void setSpinnerVisible(int visibility) {
        if (visibility == View.GONE) {
            rotateImage.clearAnimation();
            rotateImage.setVisibility(View.GONE);
        } else {
            rotateImage.startAnimation(rotateAnimation);
            rotateImage.setVisibility(View.VISIBLE);
        }
    }

    final void refreshSearchResults() {

        // Text of up to two characters shows the blank layout: "ab" keeps it, "abc" shows the
        // list.
        if(searchText == null || searchText.length() <= 2) {
            blankLayout.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
        } else {
            blankLayout.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);

            PayeeSearchRequest request = payeeDataManager.searchRequest;
            // Results are copied only when the manager's last request matches the current text
            // ignoring case, so results from an older term are never shown for new text.
            if(request != null && request.SearchTerm.equalsIgnoreCase(searchText)) {
                payeeResults = Iterables.toGDArray(Iterables.copyAll(payeeDataManager.payees));
            }

            payeeListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Notifying the adapter is needed because getCount switches between 1 row while searching and
     * payeeResults.size() + 1 afterwards.
     */
    final void setSearching(boolean searching) {
        if(!searching) {
            setSpinnerVisible(View.GONE);
        }

        this.searching = searching;
        payeeListAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onServiceResult(final int service, final int requestCode, final Object result) {
        final BillPayPayeeAddActivity self = this;
        // Service callbacks may come from another thread, so all view work is posted to the UI
        // thread.
        self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (service == 50) {
                    if (requestCode == 7) {
                        // A result for an older term leaves searching true and the spinner
                        // running, waiting for the result of the newer request.
                        if (payeeDataManager.searchRequest.SearchTerm.equalsIgnoreCase(searchText)) {
                            setSearching(false);
                            refreshSearchResults();
                        }
                    } else if (requestCode == 8) {
                        GdcResponse gdcResponse = (GdcResponse) result;
                        String errorMessage = null;
                        if (gdcResponse != null && gdcResponse.Response != null) {
                            // Error codes are checked in this order and the first match picks the
                            // message; a response with no match gets the fallback message, and a
                            // null response or body gets the generic one.
                            if(GdcResponse.findErrorCode(gdcResponse, 30616006) == true) {
                                errorMessage = getString(StringRes.search_payee_30616006);
                            } else if(GdcResponse.findErrorCode(gdcResponse, 30616010) == true) {
                                errorMessage = getString(StringRes.search_payee_30616010);
                            } else if(GdcResponse.findErrorCode(gdcResponse, 99999999) == true) {
                                errorMessage = getString(StringRes.search_payee_99999999);
                            } else {
                                errorMessage = getString(StringRes.search_payee_00000000);
                            }
                        } else {
                            errorMessage = getString(StringRes.generic_error_msg);
                        }
                        LptNetworkErrorMessage.showErrorMessage(BillPayPayeeAddActivity.this, gdcResponse, errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Rows: position 0 offers adding the typed text as a new payee, positions 1 to n show found
     * payees; getItem is unused and returns null.
     */
    final class PayeeListAdapter extends BaseAdapter {
        final BillPayPayeeAddActivity activity;

        PayeeListAdapter(BillPayPayeeAddActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public int getItemViewType(int position) {

            // Returns only 0 or 1; with no results every position counts as the new-payee row.
            if(position == 0 || activity.payeeResults.size() == 0) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getCount() {
            // Example: three results and not searching gives four rows; while searching the count
            // is 1 whatever the results.
            if(activity.searching) {
                return 1;
            } else {
                return activity.payeeResults.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is, which relies on the list passing back a view of the
            // same type for this position.
            if (convertView == null) {
                if(getItemViewType(position) == 0) {
                    convertView = layoutInflater.inflate(LayoutIds.item_payee_add_found_row, null);
                } else {
                    convertView = layoutInflater.inflate(LayoutIds.item_payee_add_new_row, null);
                }

                // The holder caches the name TextView so rebinding a recycled row skips
                // findViewById.
                RowDetailViewHolder viewHolder = new RowDetailViewHolder(this);

                viewHolder.nameView  = (TextView) convertView.findViewById(IdRes.txt_name);
                convertView.setTag(viewHolder);
            }

            RowDetailViewHolder viewHolder = (RowDetailViewHolder) convertView.getTag();
            if(getItemViewType(position) == 1) {
                // The new-payee row always shows the current search text, so it updates on each
                // notifyDataSetChanged.
                viewHolder.nameView.setText(activity.searchText);
            } else {
                PayeeFields2 payeeFields2 = activity.payeeResults.get(position - 1);
                viewHolder.nameView.setText(payeeFields2.Name);
            }

            return convertView;
        }
        /**
         * Holds the row's name view; both row layouts must contain txt_name, since it is looked up
         * for either type.
         */
        final class RowDetailViewHolder {
            final PayeeListAdapter adapter;
            TextView nameView;
            RowDetailViewHolder(PayeeListAdapter adapter)
            {
                this.adapter = adapter;
            }
        }
    }
}
