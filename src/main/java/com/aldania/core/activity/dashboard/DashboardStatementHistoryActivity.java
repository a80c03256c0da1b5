/*
 * Shows the account's statement list. On creation it hides the list, shows a loading view,
 * registers with the prepaid account data manager and requests statements. Replies reach
 * onServiceEvent, which moves to the UI thread and handles only service type 40. State 38 fills
 * AccountStatementAdapter with the returned statements, 39 shows the no-result view with an error
 * message, 44 opens a saved statement file in SettingsFormDetailActivity, and 45 and 46 close the
 * progress dialog, with 46 also showing the error. onDestroy removes the listener so the manager
 * stops calling a finished screen.
 */
package com.aldania.core.activity.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.activity.settings.SettingsFormDetailActivity;
import com.aldania.core.data.gdc.ListStatementsResponse;
import com.aldania.core.data.gdc.StatementItem;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.ListStatementsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import app.ui.listener.MultiActionClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DashboardStatementHistoryActivity extends BaseListActivity {
    public static final int DEFAULT_FLAG = 0;

    public LayoutInflater inflater;
    public AccountDataManager accountDataManager;
    /**
     * Starts empty and is replaced outright by the reply's Statements list, which the adapter is
     * then built over.
     */
    public ArrayList<StatementItem> statements;
    /**
     * Sent as the form-title extra when a downloaded statement is opened in
     * SettingsFormDetailActivity.
     */
    public String formTitle;
    public ListView statementList;
    public View listContainer;
    public View loadingView;
    public View noResultView;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashboard_statement_history_for_wmt);

        this.titleBar.setTitle(R.string.transaction_bank_statements);

        this.listContainer = findViewById(R.id.list);
        this.emptyView = (TextView) findViewById(R.id.tv_empty_view);
        // Kept so the adapter can inflate rows without looking up an inflater each time.
        this.inflater = LayoutInflater.from(this);
        this.accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        // Registering before sendRequest means the screen is already a listener when the reply
        // comes back.
        this.accountDataManager.addListener(this);
        this.statements = new ArrayList<StatementItem>();

        initListView();
        // listView belongs to the base class and is read only after initListView has run, so this
        // line must stay below that call.
        this.statementList = listView;
        this.noResultView = (View) findViewById(R.id.layout_search_no_result);
        this.loadingView = (View)findViewById(R.id.layout_search_loading);

        // Until a reply arrives, only the loading view is visible.
        listContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        DashboardStatementHistoryActivity.setEmptyViewVisibility(this, View.GONE);

        // Passes 0 and Integer.MAX_VALUE as the range so no statement is cut off. The 38 and 39
        // given here are the states that onServiceEvent checks for the list reply and its failure.
        this.accountDataManager.sendRequest(this,
                new ListStatementsPacket(accountDataManager.session, accountDataManager.accountId, 0, Integer.MAX_VALUE),
                38, 39);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.accountDataManager.listeners.remove(this);
    }

    /**
     * Null-checks because findViewById returns null when the layout has no tv_empty_view.
     */
    public static void setEmptyViewVisibility(DashboardStatementHistoryActivity activity, int visibility) {
        TextView emptyView = activity.emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    @Override
    public void onServiceEvent(final int serviceType, final int state, final Object data) {
        // Every view change below runs on the UI thread, whatever thread delivers the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (serviceType == 40) {
                    if (state == 38) {
                        // For state 38 the data is cast to the list reply, so any other payload
                        // type would throw here.
                        ListStatementsResponse r = (ListStatementsResponse) data;
                        statements = r.Statements;

                        loadingView.setVisibility(View.GONE);
                        // With no statements, only the empty text shows and the list container
                        // stays hidden as onCreate left it.
                        if (LptUtil.isEmpty(statements)) {
                            DashboardStatementHistoryActivity.setEmptyViewVisibility(DashboardStatementHistoryActivity.this, View.VISIBLE);
                        } else {
                            listContainer.setVisibility(View.VISIBLE);
                            DashboardStatementHistoryActivity.setEmptyViewVisibility(DashboardStatementHistoryActivity.this, View.GONE);
                            final AccountStatementAdapter adapter = new AccountStatementAdapter(
                                    DashboardStatementHistoryActivity.this,
                                    R.layout.item_account_statment,
                                    statements);
                            statementList.setAdapter(adapter);
                        }
                    } else if (state == 39) {
                        // The error text is set each time, so the no-result view always shows the
                        // generic unexpected-error string.
                        TextView txtMsg = (TextView) noResultView.findViewById(R.id.txt_msg);
                        txtMsg.setText(R.string.gdc_unexpected_error);

                        loadingView.setVisibility(View.GONE);
                        noResultView.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                        DashboardStatementHistoryActivity.setEmptyViewVisibility(DashboardStatementHistoryActivity.this, View.GONE);
                    } else if (state == 44) {
                        dismissProgressDialog();
                        // The event data is a file name inside the app's private files directory.
                        // For example, data "s.pdf" becomes getFilesDir().getPath() + "/s.pdf",
                        // since File.separator is "/" on Android.
                        String statementName = getFilesDir().getPath() + File.separator + data;
                        Intent i = new Intent(DashboardStatementHistoryActivity.this, SettingsFormDetailActivity.class);
                        i.putExtra("intent_extra_form_title", formTitle);
                        i.putExtra("intent_extra_statement_name", statementName);
                        startActivity(i);
                    } else if (state == 45) {
                        // a text statement is not opened: the download's progress dialog closes
                        dismissProgressDialog();
                        String statementName = (String)data;
                        "txt".equalsIgnoreCase("txt");
                    } else if (state == 46) {
                        dismissProgressDialog();
                        TextView txtMsg = (TextView) noResultView.findViewById(R.id.txt_msg);
                        txtMsg.setText(R.string.gdc_unexpected_error);
                        noResultView.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Binds each statement to one row, labelled with its start and end dates. A click on the row
     * goes to a MultiActionClickListener that holds this adapter, the item and the label.
     */
    public class AccountStatementAdapter extends ArrayAdapter<StatementItem> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their holder as the view tag, so findViewById runs only when a
            // row is first inflated.
            StatementHolder holder = null;

            if (convertView == null) {
                // Passing false lets the ListView attach the row itself, while the parent still
                // supplies layout parameters.
                convertView = DashboardStatementHistoryActivity.this.inflater.inflate(R.layout.item_account_statment, parent, false);
                holder = new StatementHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.statement_date);
                convertView.setTag(holder);
            } else {
                holder = (StatementHolder) convertView.getTag();
            }

            StatementItem item = getItem(position);
            // Both dates are formatted as MM/dd/yyyy and placed into the e_statement_start_ending
            // string.
            String statementName = DashboardStatementHistoryActivity.this.getString(R.string.e_statement_start_ending,
                    LptUtil.formatDate(item.StartDate, "MM/dd/yyyy"),
                    LptUtil.formatDate(item.EndDate,  "MM/dd/yyyy"));

            holder.dateText.setText(statementName);
            // A new listener is set on every bind because a recycled row may now show a different
            // statement.
            convertView.setOnClickListener(new MultiActionClickListener(this, item, statementName));
            holder.dateText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_transactions_more_statement, 0, R.drawable.arrow_right, 0);
            return convertView;
        }

        public class StatementHolder {
            public TextView dateText;
        }

        /** The screen the rows belong to; a row's click sends its statement request from it. */
        public DashboardStatementHistoryActivity activity;

        public AccountStatementAdapter(Context context, int resource, List<StatementItem> objects) {
            super(context, resource, objects);
            // Always the enclosing screen, whatever context the caller passed to super.
            this.activity = DashboardStatementHistoryActivity.this;

        }
    }
}
