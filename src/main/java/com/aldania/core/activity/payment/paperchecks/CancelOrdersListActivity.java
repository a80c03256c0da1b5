/*
 * Loads the check order list, shows the cancelable orders, and cancels the one the user picks
 * after a confirm dialog. onCreate registers the activity as a listener and sends a cached request
 * whose success and failure subtypes are 99 and 100. onServiceEvent builds the adapter on 99 and
 * falls back to the manual-entry screen on 100; it handles the cancel result on 103 and 104. The
 * chosen order is kept in selectedOrder across the row click, the confirm dialog and the success
 * handler, which marks it in the shared cache as no longer cancelable.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.WrittenCheckOrder;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperChecksOrderListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This activity displays the list of paper check orders eligible for cancellation and handles
 * the processing of canceling a paper check order from the list.
 */

public class CancelOrdersListActivity extends BaseListActivity
{
  public AccountDataManager accountDataManager;
  /**
   * Replaced each time the order list event arrives.
   */
  public CancelOrdersAdapter adapter;

  /**
   * Set by a row click and cleared by "Go back". The confirm button reads its id, so it must be
   * set before dialog 2405 is shown.
   */
  public WrittenCheckOrder selectedOrder = null;

  @Override
  public void onServiceEvent(final int serviceEventType, final int serviceEventSubType, final Object serviceEventData)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        // Cleared for every event, which covers both the initial load and a cancel request.
        dismissProgressDialog();

        switch (serviceEventType)
        {
          case 40:
          {
            switch (serviceEventSubType)
            {
              // order canceled
              case 103:
              {
                ei.H("paperCheck.state.cancelOrderSucceeded", null);
                // Mark the canceled order in the cached order list, then show the success dialog.
                if (selectedOrder != null)
                {
                  for (WrittenCheckOrder order : PaperChecksOrderListPacket.cache.get())
                  {
                    // Matched by id rather than by object, then edited in place so other screens
                    // reading the same cache see the change.
                    if (order.CheckOrderID.equals(selectedOrder.CheckOrderID))
                    {
                      order.OrderStatus = 5;
                      order.Cancelable = false;
                      break;
                    }
                  }
                }
                showAlertDialog(2403);
                break;
              }
              // cancellation failed
              case 104:
              {
                GdcResponse gdcResponse = ((GdcResponse)serviceEventData);

                if (gdcResponse == null)
                  showAlertDialog(1904);
                else
                {
                  Collection<Integer> codes = GdcResponse.getErrorCodes(gdcResponse);

                  for (int code : codes)
                  {
                    // Only the first error code is shown, because the loop breaks after one
                    // dialog; its value is the dialog id looked up in buildDialog.
                    showAlertDialog(code);
                    break;
                  }

                  // A null response and an empty code list both use 1904, which has no case below
                  // and so shows the generic message.
                  if (codes.isEmpty())
                    showAlertDialog(1904);
                }

                break;
              }
              // order list loaded
              case 99:
              {
                // Every row shows the check order fee negated; for example, a fee of 2.00 is
                // passed to the adapter as -2.00 and formatted on each row.
                CancelOrdersAdapter adapter = new CancelOrdersAdapter(CoreServices.getUserDataManager().getCheckOrderFee().negate());
                // The local variable shadows the field, so this line keeps the field pointing at
                // the adapter actually attached.
                CancelOrdersListActivity.this.adapter = adapter;
                adapter.rowItems.clear();
                ArrayList<WrittenCheckOrder> results = new ArrayList<WrittenCheckOrder>();
                ArrayList<WrittenCheckOrder> items = PaperChecksOrderListPacket.cache.get();

                for (int i = 0; i < items.size(); i++)
                {
                  WrittenCheckOrder item = items.get(i);

                  // a missing flag counts as cancelable
                  Boolean cancelable = item.Cancelable;
                  // Keeps only orders whose flag is null or true, the same rule the entry screen
                  // uses, so an order marked after a cancel drops out when the list is rebuilt.
                  if (cancelable == null || cancelable)
                    results.add(item);
                }

                for (WrittenCheckOrder item : results)
                  adapter.rowItems.add(new CancelOrdersAdapter.CancelOrderItem(item));

                setListAdapter(adapter);
                initListView();

                // The click listener is attached after the adapter and initListView, and is set
                // again on each load.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                  @Override
                  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                  {
                    // The clicked item is always a CancelOrderItem, because only those are added
                    // to the row list above.
                    selectedOrder = ((CancelOrdersAdapter.CancelOrderItem)(adapterView.getItemAtPosition(position))).order;
                    showAlertDialog(2405);
                  }
                });
                break;
              }
              // order list failed to load
              case 100:
              {
                // On a failed load, the user is sent to type the order id by hand and this screen
                // closes.
                startActivity(createClearTopIntent(CancelOrderActivity.class));
                finish();
                break;
              }
            }
            // Ends the outer case so control does not fall through.
            break;
          }
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_cancel_order);
    titleBar.setTitle(R.string.paper_checks_stop_order_title);
    accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
    accountDataManager.addListener(this);
    showProgressDialog(R.string.dialog_loading_msg);
    // The subtypes 99 and 100 match the loaded and failed cases in onServiceEvent, and the cache
    // passed here is the one read in the 99 case; the progress dialog shown above is cleared by
    // whichever event comes back.
    accountDataManager.sendCachedRequest(this, new PaperChecksOrderListPacket(accountDataManager.session, 12), 99, 100, PaperChecksOrderListPacket.cache);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    accountDataManager.listeners.remove(this);
  }

  /**
   * Lets the user skip the list and type an order id; finish closes this screen so going back does
   * not return to it.
   */
  public void onEnterManuallyClick(View view)
  {
    startActivity(createClearTopIntent(CancelOrderActivity.class));
    finish();
  }

  @Override
  public Dialog buildDialog(int dialogId)
  {
    switch (dialogId)
    {
      case 2403:
      {
        final HoloDialog dialog = new HoloDialog(this);
        // Same success dialog as the manual-entry screen, except "Yes" builds its clear-top intent
        // directly.
        dialog.setMessage(getString(R.string.paper_checks_stop_order_success, LptUtil.formatMoney(CoreServices.getUserDataManager().getCheckOrderFee())));
        dialog.setIconResource(R.drawable.ic_pop_success);
        dialog.setNegativeButton(R.string.no_thanks, new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            dialog.dismiss();
            finish();
          }
        });
        dialog.setPositiveButton(R.string.yes, new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            dialog.dismiss();
            Intent intent = new Intent(CancelOrdersListActivity.this, OrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
          }
        });
        return dialog;
      }
      case 2405:
      {
        // Confirm step: "Confirm" shows a progress dialog and sends the cancel for selectedOrder,
        // while "Go back" forgets the selection.
        final HoloDialog dialog = new HoloDialog(CancelOrdersListActivity.this);
        dialog.setIconResource(R.drawable.ic_alert_check);
        dialog.setMessageRes(R.string.paper_checks_stop_order_confirm);
        dialog.setPositiveButton(R.string.confirm, new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            dialog.dismiss();
            showProgressDialog(R.string.dialog_canceling_order);
            // Relies on selectedOrder having been set by the row click; the result comes back as
            // event 103 or 104.
            accountDataManager.cancelPaperCheckOrder(CancelOrdersListActivity.this, selectedOrder.CheckOrderID);
          }
        });
        dialog.setNegativeButton(R.string.go_back, new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            selectedOrder = null;
            dialog.dismiss();
          }
        });
        return dialog;
      }
      case 30616116:
      {
        return HoloDialog.createWithButtonRes(this, getString(R.string.paper_checks_stop_order_already_canceled), R.string.ok);
      }
      case 30616096:
      {
        return HoloDialog.createWithButtonRes(this, getString(R.string.paper_checks_stop_order_too_early), R.string.ok);
      }
      case 30616097:
      case 30616098:
      {
        return HoloDialog.createWithButtonRes(this, getString(R.string.paper_checks_stop_order_already_used), R.string.ok);
      }
      // Any code without its own case, including 1904, gets the generic message.
      default:
        return HoloDialog.createWithButtonRes(this, getString(R.string.paper_checks_stop_order_generic), R.string.ok);
    }
  }
}
