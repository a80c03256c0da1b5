/*
 * Lists the cached paper-check orders that can still be canceled and lets the user cancel one
 * after confirming, or switch to typing an order id by hand. onCreate filters the cached order
 * list into the adapter. A row tap stores the chosen order and opens confirmation dialog 2, whose
 * confirm button sends the cancel request to the account data manager. The activity listens to
 * that manager until destroyed and handles request 40 as the manual screen does: result 103 marks
 * the order in the cache and shows success, and result 104 shows a dialog chosen from the first
 * error code.
 */
package com.zenlero.activity.payment.paperchecks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseListActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.WrittenCheckOrder;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.network.account.packets.PaperChecksOrderListPacket;
import com.zenlero.network.account.packets.PendingTransactionsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CancelOrdersListActivity extends BaseListActivity implements ILptServiceListener {

	private ListView listView;

	private CancelOrdersAdapter adapter;

	/**
	 * Set on a row tap and cleared by Go back. It is read when confirming and again when the
	 * success result arrives, and confirming needs it to be non-null.
	 */
	WrittenCheckOrder selectedOrder = null;
	AccountDataManager accountDataManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_cancel_order);

        titleBar.setTitle(StringRes.paper_checks_stop_order_title, false, true);

		accountDataManager = CoreServices.instance.managers.getAccountDataManager();
		accountDataManager.addListener(this);

		GDArray<WrittenCheckOrder> orderList = null;
		Collection<WrittenCheckOrder> orders = new ArrayList<WrittenCheckOrder>();

		orderList = PaperChecksOrderListPacket.cache.get();
		for (WrittenCheckOrder item : orderList) {
			// An order is listed when valueOrDefault, with true as its default, accepts its
			// Cancelable flag. OngoingActivity uses the same test to choose between this screen
			// and manual entry.
			if (LptUtil.valueOrDefault(item.Cancelable, true)) {
				orders.add(item);
			}
		}

		this.adapter = new CancelOrdersAdapter();
		this.adapter.setOrders(orders);

		setAdapter(this.adapter);
		listView = getListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's rows are CancelOrderItem wrappers, so the cast unwraps the order
				// at the tapped position.
				selectedOrder = ((CancelOrdersAdapter.CancelOrderItem) parent.getItemAtPosition(position)).order;
				presentDialog(2);
			}
		});

		TextView enterManuallyButton = (TextView) findViewById(IdRes.enter_manually);

		// Characters from index 22 to the end of the label's text get the primary color. The label
		// must have at least 22 characters, or setSpan throws.
		Spannable span = new SpannableString(enterManuallyButton.getText());
		span.setSpan(
				new ForegroundColorSpan(getResources().getColor(ColorRes.primary_color)),
				22, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		enterManuallyButton.setText(span);
	}

	/**
	 * Finishing here keeps Back on the manual screen from returning to this list.
	 */
	public void onEnterManuallyClick(View v) {
		openActivity(CancelOrderActivity.class);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		accountDataManager.removeListener(this);
	}

	/**
	 * Uses the same ids as CancelOrderActivity, plus 2 for the confirmation. Here 4, 30616095 and
	 * 30616093 have no case, so they show the generic message, as do 3 and any unknown code.
	 */
	@Override
	protected final Dialog createDialog(int id) {
		Dialog dialog = null;
		if (id == 1) {
			final HoloDialog holoDialog = new HoloDialog(this);
			holoDialog.setMessageRes(StringRes.paper_checks_stop_order_success);
			holoDialog.setIconRes(DrawableResources.ic_pop_success);
			holoDialog.setNegativeButton(StringRes.no_thanks, new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					holoDialog.dismiss();
					finish();
				}
			});
			holoDialog.setPositiveButton(StringRes.yes, new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					holoDialog.dismiss();
					Intent intent = new Intent(CancelOrdersListActivity.this, OrderActivity.class);
					// If an OrderActivity is already in the task, the activities above it are
					// closed instead of a new one being stacked on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			dialog = holoDialog;
		} else if (id == 2) {
			final HoloDialog holoDialog = new HoloDialog(this);
			holoDialog.setMessageRes(StringRes.are_you_sure);
			holoDialog.setSecondaryMessageRes(StringRes.paper_checks_stop_order_confirm);

			holoDialog.setPositiveButton(StringRes.confirm, new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					holoDialog.dismiss();
					showProgressDialog(StringRes.dialog_canceling_order);
					// The progress dialog stays up until onServiceResult hides it. The id sent
					// comes from selectedOrder, which the success handler matches again in the
					// cache.
					accountDataManager.cancelPaperCheckOrder(CancelOrdersListActivity.this, selectedOrder.CheckOrderID);
				}
			});
			holoDialog.setNegativeButton(StringRes.go_back, new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					selectedOrder = null;
					holoDialog.dismiss();
				}
			});
			dialog = holoDialog;
		} else if (id == 30616096) {
			dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_order_too_early);
		} else if (id == 30616097) {
			dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_order_already_used);
		} else if (id == 30616098) {
			dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_order_already_used);
		} else if (id == 30616116) {
			dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_order_already_canceled);
		} else {
			dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_order_generic);
		}
		return dialog;
	}

	/**
	 * Runs on the UI thread because it hides the progress dialog and presents dialogs. Results for
	 * other request ids only hide the progress dialog.
	 */
	@Override
	public final void onServiceResult(final int requestId, final int itemId, final Object data) {
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				hideProgressDialog();

				if ((requestId == 40)) {
					if ((itemId == 103)) {
						PendingTransactionsPacket.cache.expire();
						// mark the canceled order in the cached order list
						if (selectedOrder != null) {

							Iterator localIterator = PaperChecksOrderListPacket.cache.get().iterator();
							while (localIterator.hasNext()) {

								WrittenCheckOrder localWrittenCheckOrder = (WrittenCheckOrder) localIterator.next();
								// Matches the cached entry by id instead of assuming selectedOrder
								// is that entry. It then sets status 5 and clears Cancelable so
								// the order drops out of the cancelable list next time.
								if (localWrittenCheckOrder.CheckOrderID.equals(selectedOrder.CheckOrderID)) {
									localWrittenCheckOrder.OrderStatus = 5;
									localWrittenCheckOrder.Cancelable = false;
									break;
								}
							}
						}

						accountDataManager.resetTransactions();
						CoreServices.instance.managers.selectedPayment = 0L;
						presentDialog(1);

					}
					else if (itemId == 104) {
						GdcResponse response = null;
						if (data != null) {
							response = (GdcResponse) data;
						}
						// With null data or an empty error list this falls to dialog 3, the
						// generic message. Otherwise only the first error code becomes the dialog
						// id.
						if (response != null) {
							int errorCode;
							Iterator listErrors = GdcResponse.getErrorCodes(response).iterator();

							if (listErrors.hasNext()) {
								errorCode = (Integer) listErrors.next();
								presentDialog(errorCode);
								return;
							}

						}
						presentDialog(3);

					}
				}

			}
		});
	}
}
