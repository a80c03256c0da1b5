/*
 * Lists the ACH transfers of one external account, which comes in the launching intent. Each
 * onResume shows the progress state and asks the prepaid account data manager for the transfers.
 * onServiceResult, registered as that manager's listener, reads the list from the packet cache and
 * then either shows the no-transfers message or rebuilds the adapter as one header row followed by
 * the transfer rows.
 */
package com.zenlero.activity.ach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseListActivity;
import com.zenlero.data.gdc.ACHTransfer;
import com.zenlero.data.gdc.ExternalAccount;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.BaseHeaderAdapter;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.network.account.packets.GetTransfersPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;
import java.util.List;

public class ACHTransferListActivity extends BaseListActivity implements ILptServiceListener {
	private AccountDataManager accountDataManager;
	LinearLayout emptyLayout;
	LinearLayout noResultLayout;
	View progressLayout;
	/**
	 * Last loaded list from the packet cache; cleared in onDestroy.
	 */
	ArrayList<ACHTransfer> transfers;
	ACHTransfersAdapter adapter;
	ExternalAccount externalAccount;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_ach_transfer_list);
		Intent intent = getIntent();
		externalAccount = intent.getParcelableExtra("ach_account_parcel");
		if (externalAccount == null) {
			LptUtil.logError("No extra of account when starting ACH transaction list screen");
			finish();
		} else {
			accountDataManager = CoreServices.instance.userDataManager
					.getPrepaidAccountDataManager();
			accountDataManager.addListener(this);
			titleBar.setTitle(getString(StringRes.ach_transfer_history), false, true);
			adapter = new ACHTransfersAdapter(ACHTransferListActivity.this);
			setAdapter(adapter);
			// These two adapter fields are used later to build the header title.
			adapter.accountName = externalAccount.BankName;
			adapter.accountType = externalAccount.NickName;
			emptyLayout = (LinearLayout) findViewById(IdRes.layout_empty);
			// The empty layout holds both the no-result message and the progress view, and their
			// visibility is switched to show loading or no transfers.
			noResultLayout = (LinearLayout) emptyLayout.findViewById(IdRes.layout_noresult);
			((TextView) noResultLayout.findViewById(IdRes.txt_msg)).setText(StringRes.ach_no_transfer_yet);
			progressLayout = emptyLayout.findViewById(IdRes.layout_progressive);
			listView = getListView();
			// Removes the row dividers.
			listView.setDivider(null);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryManager.startSession(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume resets the screen to the loading state before the request, so returning to
		// it shows progress until the result arrives.
		emptyLayout.setVisibility(View.VISIBLE);
		noResultLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		accountDataManager.loadTransfers(ACHTransferListActivity.this, externalAccount.ExternalAccountID);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryManager.endSession(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Not set when the screen finished early for a missing account extra
		if (accountDataManager != null) {
			accountDataManager.removeListener(this);
		}
		transfers = null;
		accountDataManager = null;
	}

	@Override
	public final void onServiceResult(final int action, final int resultCode, final Object data) {
		runOnUiThread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// 40: ACH requests; 85/86: transfers loaded or failed
				if (action == 40) {
					if (resultCode == 85) {
						// Read from the cache keyed by the account id, not from data.
						transfers = (ArrayList<ACHTransfer>) GetTransfersPacket
								.cache(externalAccount.ExternalAccountID).get();
						if (transfers.size() == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
							noResultLayout.setVisibility(View.VISIBLE);
							progressLayout.setVisibility(View.GONE);
						} else {
							emptyLayout.setVisibility(View.GONE);
							List<BaseHeaderAdapter.RowDetail> pending = null;
							// Rows are cleared before the rebuild, so repeated loads do not
							// duplicate them.
							adapter.rowItems.clear();
							for (ACHTransfer transfer : transfers) {
								BaseHeaderAdapter.RowDetail item = new BaseHeaderAdapter.RowDetail(adapter, transfer);
								// Every status listed here joins the same group; any other status
								// is left out of the list.
								switch (transfer.TransferStatus) {
									case Pending:
									case Completed:
									case Failed:
									case Rejected:
									case Cancelled:
									case Unspecified:
										// The group list is created only when the first matching
										// transfer is seen, so it stays null if none match.
										if (pending == null) {
											pending = new ArrayList<BaseHeaderAdapter.RowDetail>();
										}
										pending.add(item);
										break;
									default:
										break;
								}
							}
							// The title uses the nickname unless it is blank, in which case it
							// uses the bank name.
							String title = adapter.context.getString(
									StringRes.ach_account_transfers,
									LptUtil.isBlank(adapter.accountType) ? adapter.accountName
											: adapter.accountType);
							// The header and its rows are added only when at least one transfer
							// was collected.
							if (!LptUtil.isEmptyList(pending)) {
								BaseHeaderAdapter.RowHeader headerItem = new BaseHeaderAdapter.RowHeader(adapter, title);
								headerItem.maxLines = 2;
								adapter.rowItems.add(headerItem);
								adapter.rowItems.addAll(pending);
							}
							adapter.notifyDataSetChanged();
						}
					} else if (resultCode == 86) {
						// A failed load shows the error from the response with no title text.
						ACHUtils.showError(ACHTransferListActivity.this, "", (GdcResponse) data);
					}
				}
			}
		});
	}
}
