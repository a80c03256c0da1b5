/*
 * Acts as the paper-checks hub, sending each button to the next screen. The stop-payment and
 * order-not-received buttons may first load data through the account data manager, which this
 * activity listens to until destroyed. onServiceResult then picks the screen from request 40's
 * result code and the refreshed cache.
 */
package com.zenlero.activity.payment.paperchecks;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.WrittenCheck;
import com.zenlero.data.gdc.WrittenCheckOrder;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.network.account.packets.PaperChecksListPacket;
import com.zenlero.network.account.packets.PaperChecksOrderListPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public class OngoingActivity extends BaseActivity implements ILptServiceListener {

	private AccountDataManager accountDataManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_paper_checks_order_ongoing);

		this.accountDataManager = CoreServices.instance.managers.getAccountDataManager();
		this.accountDataManager.addListener(this);

		titleBar.setTitle(StringRes.paper_checks, false, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		accountDataManager.removeListener(this);
	}

	public void onPreAuthorizeClick(View v) {
		openActivity(PreAuthorizeActivity.class);
	}

	public void onNotReceivedClick(View v) {
		// The progress dialog shown here is hidden in onServiceResult, whatever the request id.
		showProgressDialog(StringRes.dialog_loading_msg);
		accountDataManager.loadPaperChecksOrderList(this);
	}

	public void onStopAPaymentClick(View v) {
		// If the checks cache needs no fetch, the screen is chosen at once from cached data.
		// Otherwise result 105 of the load reruns that choice and 106 falls back to manual entry.
		if (PaperChecksListPacket.cache.shouldFetch()) {
			showProgressDialog(StringRes.dialog_loading_msg);
			accountDataManager.loadPaperChecks(this);
		}
		else {
			openStopPaymentScreen();
		}
	}
	
	public void onOrderMoreChecksClick(View v) {
		openActivity(OrderActivity.class);
	}
	
	/**
	 * Any cached check with Status 2 leads to the stop-payment list. With none, or with an empty
	 * cache, the manual StopPaymentActivity opens.
	 */
	final void openStopPaymentScreen() {
		boolean canStopPayment = false;
		for (WrittenCheck check : PaperChecksListPacket.cache.get()) {
			if (check.Status == 2) {
				canStopPayment = true;
				break;
			}
		}

		if (canStopPayment) {
			openActivity(StopPaymentListActivity.class);
		}
		else {
			openActivity(StopPaymentActivity.class);
		}
	}
	
	@Override
	public final void onServiceResult(final int requestId, final int resultCode, final Object data) {
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				hideProgressDialog();

				if (requestId == 40) {
					if (resultCode == 105) {
						openStopPaymentScreen();
					}

					else if (resultCode == 106) {
						openActivity(StopPaymentActivity.class);
					}

					else if (resultCode == 99) {
						// Result 99 checks the refreshed order list: if any order passes the
						// Cancelable test with a default of true, the cancelable-orders list
						// opens, otherwise manual id entry. Result 100 goes straight to manual
						// entry.
						boolean hasCancelable = false;
						for (WrittenCheckOrder order : PaperChecksOrderListPacket.cache.get()) {
							if (LptUtil.valueOrDefault(order.Cancelable, true)) {
								hasCancelable = true;
								break;
							}
						}

						if (hasCancelable) {
							openActivity(CancelOrdersListActivity.class);
						}
						else {
							openActivity(CancelOrderActivity.class);
						}
					}

					else if (resultCode == 100) {
						openActivity(CancelOrderActivity.class);
					}
				}

			}
		});
	}
}
