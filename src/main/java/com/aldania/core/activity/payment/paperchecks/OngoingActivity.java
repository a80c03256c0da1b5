/*
 * Hub screen for paper checks that routes each button to a flow, loading data first where the next
 * screen depends on it. Stop-payment loads the check list only when its cache asks for a fetch. It
 * then opens the list screen if some check has status 2, and the manual-entry screen otherwise.
 * The not-received button always loads the order list and opens the cancel list only when a
 * cancelable order exists. Results arrive through onServiceEvent, so the activity registers with
 * the account data manager in onCreate and unregisters in onDestroy.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.data.gdc.WrittenCheckOrder;
import com.aldania.core.extension.AddItemLayout;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.network.account.packets.PaperChecksOrderListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

/**
 * Entry point to the paper check flows: ordering more checks, stopping a payment,
 * canceling a check order and pre-authorizing.
 */
public class OngoingActivity extends BaseActivity
{
  public AccountDataManager accountDataManager;
  public UserDataManager userDataManager;

  @Override
  public void onServiceEvent(final int serviceEventType, final int serviceEventSubType, final Object serviceEventData)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        dismissProgressDialog();

        switch (serviceEventType)
        {
          case 40:
            switch (serviceEventSubType)
            {
              // paper checks list loaded
              case 105:
                // The check cache has just been filled, and startStopPaymentFlow reads it to
                // choose the screen.
                startStopPaymentFlow();

                break;
              // paper checks list failed to load
              case 106:
                // A failed load falls back to the same screen used when no check qualifies for the
                // list.
                startActivity(createClearTopIntent(StopPaymentActivity.class));
                break;
              // order list loaded
              case 99:
              {
                boolean hasCancelableOrders = false;

                for (WrittenCheckOrder order : PaperChecksOrderListPacket.cache.get())
                {
                  // a missing flag counts as cancelable
                  Boolean cancelable = order.Cancelable;
                  // Stops at the first order whose flag is null or true; the cancel list filters
                  // with the same rule.
                  if (cancelable == null || cancelable)
                  {
                    hasCancelableOrders = true;
                    break;
                  }
                }

                if (hasCancelableOrders)
                  startActivity(createClearTopIntent(CancelOrdersListActivity.class));
                else
                  startActivity(createClearTopIntent(CancelOrderActivity.class));

                break;
              }
              // order list failed to load
              case 100:
                // A failed load also falls back to manual order entry.
                startActivity(createClearTopIntent(CancelOrderActivity.class));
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
    setContentView(R.layout.activity_paper_checks_order_ongoing);
    this.accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
    accountDataManager.addListener(this);
    userDataManager = CoreServices.getUserDataManager();
    titleBar.setTitle(R.string.paper_checks);
    AddItemLayout order = (AddItemLayout)findViewById(R.id.order_checkbook_layout);

    // Null-checked, so a layout without this view still loads; the hint includes the formatted
    // fee.
    if (order != null)
      order.setHint(getString(R.string.paper_checks_order_book_byline, LptUtil.formatMoney(CoreServices.getUserDataManager().getCheckOrderFee())));

    // The pre-authorize tip is hidden unless that feature is offered to the user.
    if (!userDataManager.isFeatureOffered("WrittenCheck.PreAuthorize"))
      findViewById(R.id.find_payee_help_tip_layout).setVisibility(View.GONE);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    accountDataManager.listeners.remove(this);
  }

  /**
   * The first check with status 2 is enough to pick the list screen; an empty cache leads to the
   * entry screen.
   */
  public final void startStopPaymentFlow()
  {
    for (WrittenCheck check : PaperChecksListPacket.cache.get())
    {
      if (check.Status == 2)
      {
        startActivity(createClearTopIntent(StopPaymentListActivity.class));
        return;
      }
    }

    startActivity(createClearTopIntent(StopPaymentActivity.class));
  }

  public void onNotReceivedClick(View view)
  {
    showProgressDialog(R.string.dialog_loading_msg);
    // Unlike stop-payment, this always sends the request and waits for event 99 or 100; the cache
    // argument is the one read in the 99 case.
    accountDataManager.sendCachedRequest(this, new PaperChecksOrderListPacket(accountDataManager.session, 12), 99, 100, PaperChecksOrderListPacket.cache);
  }

  public void onStopAPaymentClick(View view)
  {
    // When no fetch is needed, the flow starts at once with no progress dialog; otherwise the 105
    // or 106 event continues it.
    if (PaperChecksListPacket.cache.shouldFetch())
    {
      showProgressDialog(R.string.dialog_loading_msg);
      accountDataManager.loadPaperChecksList(this, 12);
    }
    else
      startStopPaymentFlow();
  }

  public void onPreAuthorizeClick(View view)
  {
    startActivity(createClearTopIntent(PreAuthorizeActivity.class));
  }

  public void onOrderMoreChecksClick(View view)
  {
    startActivity(createClearTopIntent(OrderActivity.class));
  }
}
