/*
 * Shows the ACH transfer history of one external bank account, which is passed in the starting
 * intent. onCreate reads the account, registers the activity as a listener on the account data
 * manager, and builds the adapter and empty-state views. Every onResume shows the progress view
 * and asks the manager for that account's transfers. The answer arrives in onServiceEvent with
 * group 40: code 85 means the per-account GetTransfersPacket cache holds the list, and code 86
 * carries the failed response. onDestroy unregisters the listener.
 */
package com.aldania.core.activity.ach.push;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetTransfersPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.ArrayList;

public class ACHTransferListActivity extends BaseListActivity {
    public ACHTransfersAdapter transferAdapter;
    public ExternalAccount externalAccount;
    public ArrayList<ACHTransfer> transfers;
    public LinearLayout emptyLayout;
    public LinearLayout noResultLayout;
    public View progressLayout;
    public ListView listView2;
    public AccountDataManager accountDataManager;

    @Override
    public void onServiceEvent(final int group, final int eventCode, final Object data) {
        // Events may arrive off the main thread, so all view changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (group == 40) {
                    // transfers loaded
                    if (eventCode == 85) {
                        // The list is read from the same per-account cache that onResume passed
                        // with the request, not from data; the cast assumes that cache holds an
                        // ArrayList of ACHTransfer.
                        transfers = (ArrayList<ACHTransfer>) GetTransfersPacket.cache(externalAccount.ExternalAccountID).get();
                        // With no transfers, the empty layout stays up and the no-result message
                        // replaces the spinner.
                        if (transfers.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                        } else {
                            // Hiding emptyLayout also hides the spinner and message inside it,
                            // leaving only the rebuilt list.
                            emptyLayout.setVisibility(View.GONE);
                            transferAdapter.set(transfers);
                            transferAdapter.notifyDataSetChanged();
                        }
                    }
                    // transfers request failed
                    else if (eventCode == 86) {
                        // Here data is the failed GdcResponse.
                        LptNetworkErrorMessage.showAchAccountError(ACHTransferListActivity.this, (GdcResponse) data);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ach_transfer_list);
        // The account must come from the intent extra; without it the screen finishes and returns
        // before the manager, listener or views are set up.
        externalAccount = (ExternalAccount) getIntent().getParcelableExtra("ach_account_parcel");
        if (externalAccount == null) {
            Logging.LogException("No extra of account when starting ACH transaction list screen");
            finish();
            return;
        }
        accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        // Registered before any request is sent so that codes 85 and 86 reach onServiceEvent;
        // removed again in onDestroy.
        accountDataManager.addListener(this);
        titleBar.setDoneHeader(getString(R.string.ach_transfer_history), false, true);
        transferAdapter = new ACHTransfersAdapter(this);
        setListAdapter(transferAdapter);
        // Bank name and nickname are given to the adapter before any rows exist, because set()
        // builds the header title from them.
        transferAdapter.setAccountInfo(externalAccount.BankName, externalAccount.NickName);

        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        // noResultLayout and progressLayout are children of emptyLayout, so its visibility
        // overrides theirs.
        noResultLayout = (LinearLayout) emptyLayout.findViewById(R.id.layout_noresult);
        TextView msg = (TextView) noResultLayout.findViewById(R.id.txt_msg);
        msg.setText(R.string.ach_no_transfer_yet);
        progressLayout = emptyLayout.findViewById(R.id.layout_progressive);
        initListView();
        // listView is read only after initListView() has run.
        listView2 = this.listView;
        listView2.setDivider(null);
        listView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // accountDataManager is still null when onCreate finished early for a missing extra, hence
        // the check.
        if (accountDataManager != null) {
            accountDataManager.listeners.remove(this);
        }
        transfers = null;
        accountDataManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts from the loading state (empty layout with spinner, no message) until
        // 85 or 86 arrives.
        emptyLayout.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        String accountId = externalAccount.ExternalAccountID;
        // Success and failure come back as codes 85 and 86; the cache argument is the per-account
        // cache the 85 handler reads.
        accountDataManager.sendCachedRequest(this,
                new GetTransfersPacket(accountDataManager.session, accountDataManager.accountId, accountId),
                85, 86, GetTransfersPacket.cache(accountId));
    }
}
