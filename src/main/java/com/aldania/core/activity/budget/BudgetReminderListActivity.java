/*
 * Loads the primary account's budget items through the shared budget manager and lists each one as
 * its name followed by its formatted amount. The activity registers as a manager listener before
 * sending the request, so the answer cannot arrive unheard. A progress dialog stays up until the
 * answer comes. The rows are read from the packet's static cache, not from the event data, and the
 * listener is removed in onDestroy.
 */
package com.aldania.core.activity.budget;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.BudgetItem;
import com.aldania.core.managers.BudgetDataManager;
import com.aldania.core.network.budget.packets.GetBudgetItemsByDatePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

/**
 * The user's budget reminders (income and expenses coming up), opened from the fortune teller
 * when the budget is empty. Items load through the budget manager (events 0 and 1).
 */
public class BudgetReminderListActivity extends BaseActivity {

    public BudgetDataManager budgetDataManager;
    public ArrayAdapter<String> adapter;
    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_budget_reminder_list);
        titleBar.setTitle(R.string.budget_reminder_title);
        ListView listView = (ListView) findViewById(R.id.list_budget_reminders);
        emptyView = findViewById(R.id.ll_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        budgetDataManager = CoreServices.instance.budgetDataManager;
        budgetDataManager.addListener(this);
        showProgressDialog(R.string.dialog_loading_msg);
        budgetDataManager.getBudgetItemsByDate(this, CoreServices.getUserDataManager().getPrimaryAccountId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        budgetDataManager.listeners.remove(this);
    }

    @Override
    public void onServiceEvent(final int serviceId, final int resultCode, Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only service 15 with result 0 or 1 is handled. Any other event from the shared
                // manager leaves the dialog and the list as they are.
                if (serviceId != 15 || (resultCode != 0 && resultCode != 1)) {
                    return;
                }
                dismissProgressDialog();
                // The adapter is cleared first, so a repeated answer replaces the rows instead of
                // appending to them. On result 1, or when the cache is null, the list stays empty.
                adapter.clear();
                ArrayList<BudgetItem> items = GetBudgetItemsByDatePacket.cache.get();
                if (resultCode == 0 && items != null) {
                    for (BudgetItem item : items) {
                        adapter.add(item.Name + "  " + LptUtil.formatMoney(item.Amount));
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty view follows the row count. For example, result 1 or an empty item
                // list gives a count of 0, so the empty view becomes VISIBLE.
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
