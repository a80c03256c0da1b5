/*
 * Runs the ACH pull transfer history screen: a list backed by ACHPullHistoryAdapter, an
 * empty-state view and a button that starts a new transfer. The fragment registers itself with
 * GatewayAPIManager in onCreateView and removes itself in onDestroy. Every history fetch and
 * cancel reply comes back through onServiceResult. onViewCreated builds the adapter and starts the
 * first fetch, and later fetches follow a successful cancel or a RESULT_OK from the transfer
 * detail screen.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gateway.ACHTransfer;
import com.aldania.core.data.gateway.GetACHTransactionHistoryResponse;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.extension.toast.CustomToast;
import com.aldania.core.fragment.BaseV4Fragment;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.List;

public class ACHPullHistoryFragment extends BaseV4Fragment implements  ACHPullHistoryAdapter.IonSlidingViewClickListener, ILptServiceListener {

    public View emptyView;
    public RecyclerView recyclerView;
    public ACHPullHistoryAdapter adapter;
    /**
     * Replaced by each non-empty history reply. The adapter's click handlers read it by row
     * position, so it must keep the same order as adapter.transfers.
     */
    public List<ACHTransfer> transfers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ach_pull_history, null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        emptyView = (View) rootView.findViewById(R.id.ll_empty);

        Button bottomButton = (Button) rootView.findViewById(R.id.btn_bottom);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ei.H("achPull.action.dbTransferMoneyTap", null);
                Intent newActivity = new Intent(getContext(), ACHPullTransferAmountActivity.class);
                // Tags the transfer amount screen with the history entry type, so that screen can
                // tell it was opened from here.
                newActivity.putExtra("intent_extra_ach_tap_transfer_money_type", getString(R.string.ach_pull_transfer_tap_history_type));
                startActivity(newActivity);
            }
        });

        // Monitor event
        GatewayAPIManager.getInstance().addListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed as both listeners, and the adapter casts itemClickListener back
        // to this class.
        adapter = new ACHPullHistoryAdapter(getActivity(), this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The progress dialog stays up until onServiceResult dismisses it when the reply arrives.
        showProgressDialog(R.string.loading);
        GatewayAPIManager.getInstance().fetchAchTransactionHistory(this);
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in onCreateView, so the manager no longer calls back into
        // this fragment after it is destroyed.
        GatewayAPIManager.getInstance().listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen closes any row left slid open. adapter is null when the view
        // was never created.
        if (adapter != null) {
            adapter.closeOpenedView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 233 is the request code the adapter uses to open the detail screen. Only a RESULT_OK
        // from it triggers a reload.
        if (requestCode == 233) {
            if (resultCode == Activity.RESULT_OK) {
                showProgressDialog(R.string.loading);
                GatewayAPIManager.getInstance().fetchAchTransactionHistory(this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onServiceResult(final int reqType, final int statusCode, final Object data) {

        // Gateway results may come off the main thread, so all view work is posted to the UI
        // thread. getActivity() is null once the fragment is detached, and the result is then
        // dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GetACHTransactionHistoryResponse historyResponse;
                dismissProgressDialog();

                // Only reqType 201 is handled. statusCode picks the branch: 170 carries a history
                // list, 171 shows the empty view, 172 handles a successful cancel and 173 a failed
                // one. Any other reply only closes the progress dialog.
                if (reqType == 201)
                {
                    switch (statusCode)
                    {
                        case 170:
                            historyResponse = (GetACHTransactionHistoryResponse)data;
                            // An empty or missing transfer list from LptUtil.isEmpty shows the
                            // empty view instead of the list.
                            if(!LptUtil.isEmpty(historyResponse.transfers)){
                                emptyView.setVisibility(View.GONE);
                                transfers = historyResponse.transfers;
                                // Clearing and then calling addAll copies the reply into the
                                // adapter's own list instead of sharing it, and
                                // notifyDataSetChanged rebinds every row.
                                adapter.transfers.clear();
                                adapter.transfers.addAll(historyResponse.transfers);
                                adapter.notifyDataSetChanged();
                            }else{
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 171:
                            emptyView.setVisibility(View.VISIBLE);
                            break;
                        case 173:
                            dismissProgressDialog();
                            GDVerticalButtonBaseDialog customDialog = new CancelDialog(getActivity());
                            // Reuses the cancel dialog layout with empty title and first-button
                            // text to show the cancel-failed message with a single OK button.
                            GDVerticalButtonBaseDialog.populate(customDialog, R.drawable.ic_ach_error, "",  getString(R.string.ach_pull_detail_cancel_false),
                                    "", getString(R.string.ok));
                            customDialog.showCenteredFullWidth();
                            break;
                        case 172:
                            ei.H("achPull.state.cancelTransSuccess", null);
                            dismissProgressDialog();
                            CustomToast.makeCustomToast(
                                    getActivity(),
                                    getResources().getString(R.string.ach_pull_transfer_cancel_success_msg1),
                                    getResources().getDrawable(R.drawable.ic_ach_pull_cancel)).show();

                            //Refresh List
                            GatewayAPIManager.getInstance().fetchAchTransactionHistory(ACHPullHistoryFragment.this);
                            break;
                    }
                }
            }
        });
    }
}
