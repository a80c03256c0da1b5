/*
 * Shows the user's linked bank accounts and offers a way to add one. Each onResume shows a
 * progress dialog and asks GatewayAPIManager for the linked accounts. The reply comes back through
 * onServiceEvent with category 201 and is handled on the UI thread: code 162 fills the list or
 * shows the empty state, and code 163 shows an error dialog that closes the screen. Tapping the
 * add-account row starts ACHPullWebViewActivity for a result. That result is held until the next
 * successful fetch returns a non-empty list, and only then shown.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RemoteConfigFeature;

import java.util.ArrayList;

public class ACHPullAccountsActivity extends BaseActivity
{
    public RecyclerView recyclerView;
    public LinearLayout addAccountLayout;
    public LinearLayout emptyStateLayout;
    public AccountListAdapter accountAdapter;
    /**
     * Set in onActivityResult and read when a fetch returns a non-empty list. It is shown once and
     * then cleared. If the list comes back empty, it stays held.
     */
    public Intent addAccountResultIntent;

    /**
     * Switches between the list and the empty state. The add-account row is shown with the empty
     * state and hidden with the list, so a caller that shows the list must set the row again
     * afterwards. Example: isVisible false leaves only the list visible.
     */
    public static void setEmptyStateVisible(ACHPullAccountsActivity activity, Boolean isVisible) {
        if (isVisible) {
            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyStateLayout.setVisibility(View.VISIBLE);
            activity.addAccountLayout.setVisibility(View.VISIBLE);
        }
        else {
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.emptyStateLayout.setVisibility(View.GONE);
            activity.addAccountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each linked account to a row. It keeps the list it is given without copying it, and a
     * new adapter is built for each fetch result.
     */
    public class AccountListAdapter extends RecyclerView.Adapter {

        public ArrayList<ACHPullLinkedAccountsResponse.LinkedAccountItem> accounts;

        public AccountListAdapter(ArrayList<ACHPullLinkedAccountsResponse.LinkedAccountItem> list) {
            accounts = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ach_account_transfer_bank, viewGroup, false);
            MyAdapter vh = new MyAdapter(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder myAdapter, int i) {
            MyAdapter adapter = (MyAdapter) myAdapter;
            ACHPullLinkedAccountsResponse.LinkedAccountItem item = accounts.get(i);
            adapter.bankTitleText.setText(item.institutionname);
            // The second line is the account name, a mask and the last four digits. Example: name
            // "Checking" and last4 "1234" give "Checking ****1234".
            adapter.bankContentText.setText(item.accountname + " ****" + item.accountnumberlast4);
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }
    }

    /**
     * Row holder, despite its name. It looks up the two text views once per inflated row, so
     * binding only has to set text.
     */
    public class MyAdapter extends RecyclerView.ViewHolder {
        public TextView bankTitleText;
        public TextView bankContentText;

        public MyAdapter(@NonNull View itemView) {
            super(itemView);
            bankTitleText = itemView.findViewById(R.id.txt_ack_account_bank_title);
            bankContentText = itemView.findViewById(R.id.txt_ach_bank_content);
        }
    }

    @Override
    public void onServiceEvent(final int category, final int code, final Object data) {
        super.onServiceEvent(category, code, data);
        // View changes must run on the main thread, so all handling is posted there whatever
        // thread delivers the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only category 201 is handled. The progress dialog started in onResume is
                // dismissed only for that category.
                if (category == 201) {
                    dismissProgressDialog();
                    switch (code) {
                        case 162: {
                            ACHPullLinkedAccountsResponse resp = (ACHPullLinkedAccountsResponse) data;
                            if (resp.linkedaccounts.size() > 0) {
                                // Showing the list hides the add-account row, so the feature check
                                // must come after this call to decide whether the row reappears.
                                setEmptyStateVisible(ACHPullAccountsActivity.this, false);
                                if (RemoteConfigFeature.isFeatureEnabled(11)) {
                                    addAccountLayout.setVisibility(View.VISIBLE);
                                } else {
                                    addAccountLayout.setVisibility(View.GONE);
                                }
                                // A pending add-account result is shown once the refreshed list is
                                // on screen. It is then cleared so that later refreshes do not
                                // repeat it.
                                if (addAccountResultIntent != null) {
                                    ACHPullUtils.showLinkedAccountResult(ACHPullAccountsActivity.this, addAccountResultIntent);
                                    addAccountResultIntent = null;
                                }
                                accountAdapter = new AccountListAdapter(resp.linkedaccounts);
                                recyclerView.setAdapter(accountAdapter);
                            } else {
                                setEmptyStateVisible(ACHPullAccountsActivity.this, true);
                            }
                            break;
                        }
                        case 163:
                            // Dialog 4101 finishes the activity when its button is tapped.
                            showAlertDialog(4101);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 232 is the add-account launch in onCreate. onActivityResult runs before
        // onResume, so the fetch that onResume starts sees the stored intent.
        if (requestCode == 232 && resultCode == RESULT_OK) {
            if (data != null) {
                addAccountResultIntent = data;
            }
        }
    }

    @Override
    public void onBackPressed() {
        ei.H("achPull.action.accountsBackTap", null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_accounts);
        // Registers for gateway events. The matching removal in onDestroy stops a destroyed
        // activity from receiving them.
        GatewayAPIManager.getInstance().addListener(this);
        titleBar.setTitle(R.string.ach_transfer_accounts);
        recyclerView = findViewById(R.id.recyclerview);
        addAccountLayout = findViewById(R.id.ll_add_account);
        emptyStateLayout = findViewById(R.id.ll_account_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ei.H("achPull.action.accountsAddAccountTap", null);
                Intent intent = new Intent(ACHPullAccountsActivity.this, ACHPullWebViewActivity.class);
                intent.putExtra("intent_extra_ach_pull_plaid_entrance", 1);
                startActivityForResult(intent, 232);
            }
        });
        ei.H("achPull.state.accountsShown", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after returning from the add-account screen.
        // The progress dialog stays up until a category 201 event dismisses it.
        showProgressDialog(R.string.loading);
        GatewayAPIManager.getInstance().fetchAchPullLinkedAccounts(this);
    }

    @Override
    public Dialog buildDialog(int dialogId) {
        Dialog dialog;
        switch (dialogId) {
            case 4101:
                dialog = HoloDialog.createWithListener(this, getString(R.string.generic_error_msg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case 4102: //show not eligible dialog
                dialog = ACHPullUtils.showNotEligibleDialog(this);
                break;
            case 1904:
                dialog = HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }
}
