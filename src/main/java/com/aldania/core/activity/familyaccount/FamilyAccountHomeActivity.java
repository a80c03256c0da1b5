/*
 * onCreate connects an empty string adapter to the list and subscribes to GatewayAPIManager until
 * onDestroy. Every onResume shows a loading dialog and requests the linked dependents again, so
 * the list is fresh whenever the user comes back, for example from adding an account. Event 178
 * rebuilds the rows and decides whether the add button shows. Event 179 replaces the loading
 * dialog with a generic error.
 */
package com.aldania.core.activity.familyaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.DependentAccountsData;
import com.aldania.core.data.gateway.LinkedDependentAccountsResponse;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.account.GetLinkedDependentAccountsPacket;

import java.util.ArrayList;

/**
 * Home of a user who has family accounts: lists the linked dependents (events 178 and 179) and
 * lets the user add another while the server's limit allows it.
 */
public class FamilyAccountHomeActivity extends BaseActivity
{
    public ListView listView;
    public View addButton;
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_account_home);
        titleBar.setTitle(R.string.family_account_title);
        listView = (ListView) findViewById(R.id.list_family_accounts);
        addButton = findViewById(R.id.btn_family_add_account);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // The subscription is made once here, while the request is sent on every resume.
        GatewayAPIManager.getInstance().addListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showProgressDialog(R.string.loading);
        // 178 and 179 are the success and failure events that onServiceEvent matches.
        GatewayAPIManager.getInstance().request(this, new GetLinkedDependentAccountsPacket(), 178, 179);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    /**
     * Click handler of the layout's add button.
     */
    public void onAddAccountClick(View v)
    {
        startActivity(createClearTopIntent(FamilyAccountGetStartedActivity.class));
    }

    @Override
    public void onServiceEvent(final int id, final int eventType, final Object data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the gateway service, id 201, is handled.
                if (id != 201)
                    return;
                if (eventType == 178)
                {
                    dismissProgressDialog();
                    LinkedDependentAccountsResponse response = (LinkedDependentAccountsResponse) data;
                    // The adapter is cleared first because the list reloads on every resume;
                    // without this, the rows would repeat.
                    adapter.clear();
                    int count = 0;
                    // A null list counts as zero dependents.
                    if (response.dependentaccounts != null)
                    {
                        for (DependentAccountsData dependent : response.dependentaccounts)
                        {
                            // A missing card number is passed as an empty string, so the row never
                            // shows the word null in its place.
                            adapter.add(getString(R.string.family_account_dependent_row, dependent.dependentaccountfirstname,
                                    dependent.dependentaccountlastname, dependent.cardlast4 == null ? "" : dependent.cardlast4));
                            count++;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // With a limit of 3, two dependents keep the button and three hide it. With no
                    // list at all, the button shows whenever the limit is above zero.
                    addButton.setVisibility(count < response.maxlinkedaccounts ? View.VISIBLE : View.GONE);
                }
                else if (eventType == 179)
                {
                    dismissProgressDialog();
                    showAlertDialog(1904);
                }
            }
        });
    }

    @Override
    public android.app.Dialog buildDialog(int id)
    {
        // Every id, including 1904, gets the same generic error with an OK button.
        return com.aldania.core.extension.HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
    }
}
