/*
 * Lets the user type a check order number, checks it locally, and asks the account data manager to
 * cancel that order. The activity registers as a listener on that manager in onCreate and
 * unregisters in onDestroy. Results come back through onServiceEvent. On success it flags the
 * matching order in the shared order-list cache as no longer cancelable; on failure it picks an
 * alert from the first server error code. buildDialog maps each alert id to its message, and the
 * success dialog offers to go on to ordering new checks.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.WrittenCheckOrder;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.SingleFieldInputActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperChecksOrderListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Collection;

/**
 * This activity provides a form to enter in the order# to be canceled and handles the cancelation packet.
 */

public class CancelOrderActivity extends SingleFieldInputActivity
{
  /**
   * NONE is not read anywhere in this class.
   */
  public static final int NONE = 0;
  public AccountDataManager accountDataManager;
  /**
   * Set on each submit click before validation, so it holds the last typed text; the success
   * handler reads it to find the order in the cache.
   */
  public String orderId = null;

  @Override
  public void onServiceEvent(final int serviceEventType, final int serviceEventSubType, final Object serviceEventData)
  {
    // Views and dialogs may only be touched on the main thread, so the whole event is handled
    // inside a posted Runnable.
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        // The progress dialog is dismissed for every event, even ones the switch below ignores.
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
                // Mark the canceled order in the cached order list.
                if (!LptUtil.isNullOrEmpty(orderId))
                {
                  // The cached objects are edited in place, so any screen reading the same cache,
                  // such as the entry screen's cancelable check, sees this order as no longer
                  // cancelable without a new request; if no cached order matches, nothing changes.
                  for (WrittenCheckOrder order : PaperChecksOrderListPacket.cache.get())
                  {
                    if (order.CheckOrderID.equals(orderId))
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

                // A null payload goes straight to 1904, which has no case in buildDialog and so
                // shows the generic stop-order message.
                if (gdcResponse == null)
                  showAlertDialog(1904);
                else
                {
                  Collection<Integer> codes = GdcResponse.getErrorCodes(gdcResponse);

                  // Only the first error code is shown, because the loop breaks after one dialog;
                  // the code itself is the dialog id looked up in buildDialog.
                  for (int code : codes)
                  {
                    showAlertDialog(code);
                    break;
                  }

                  // An empty code collection gets the same fallback as a null response.
                  if (codes.isEmpty())
                    showAlertDialog(1904);
                }

                break;
              }
            }
          }
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    inputField.setLabel(getString(R.string.label_order_id));
    inputField.setHint(R.string.xxxxxxx);
    explainText.setText(R.string.paper_checks_stop_order_explain_single);
    titleBar.setTitleAndRightText(R.string.paper_checks_stop_order_title, R.string.submit);
    titleBar.setRightButtonClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        //validate order id; if nothing is there no point in sending it to backend codes
        boolean isValid = true;
        // Read inside the listener so each submit uses the current field text.
        orderId = inputField.getText().toString();

        // Only an exactly seven-character value that is not all zeros is sent. For example,
        // "123456" and "0000000" both show alert 2404, while "0012345" passes. The numeric input
        // type and length filter set below already cap entries at seven digits, so this test
        // mainly catches short or empty input.
        if (LptUtil.isNullOrEmpty(orderId) || orderId.length() != 7 || orderId.equals("0000000"))
        {
          showAlertDialog(2404);
          isValid = false;
        }

        if (isValid)
        {
          showProgressDialog(R.string.dialog_stopping_checks);
          // The reply arrives later as event 103 or 104 in onServiceEvent, which also clears the
          // progress dialog shown just before.
          accountDataManager.cancelPaperCheckOrder(CancelOrderActivity.this, orderId);
        }
      }
    });
    inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
    inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
    // Assigned after the click listener is set, which works because the field is only read on
    // click; it must be set before addListener here and before onDestroy removes the listener.
    accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
    // Without this registration, success and failure events would never reach this screen; it is
    // paired with the removal in onDestroy.
    accountDataManager.addListener(this);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    accountDataManager.listeners.remove(this);
  }

  @Override
  public Dialog buildDialog(int dialogId)
  {
    switch (dialogId)
    {
      // Success dialog, whose message includes the formatted check order fee. "Yes" opens the
      // order screen with a clear-top intent and "No thanks" only closes this screen; both dismiss
      // the dialog first.
      case 2403:
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setMessage(getString(R.string.paper_checks_stop_order_success, LptUtil.formatMoney(CoreServices.getUserDataManager().getCheckOrderFee())));
        dialog.setIconResource(R.drawable.ic_pop_success);
        dialog.setNegativeButton(R.string.no_thanks, new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            dialog.dismiss();
            CancelOrderActivity.this.finish();
          }
        });
        dialog.setPositiveButton(R.string.yes, new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            dialog.dismiss();
            startActivity(createClearTopIntent(OrderActivity.class));
            CancelOrderActivity.this.finish();
          }
        });
        return dialog;
      // The local validation alert and two server codes share the "enter order id" message.
      case 2404:
      case 30616093:
      case 30616095:
        return HoloDialog.createWithButtonRes(this, getString(R.string.paper_checks_enter_order_id), R.string.ok);
      case 30616116:
        return HoloDialog.createWithButtonRes(this, getString(R.string.paper_checks_stop_order_already_canceled), R.string.ok);
      case 30616096:
        return HoloDialog.createWithButtonRes(this, getString(R.string.paper_checks_stop_order_too_early), R.string.ok);
      case 30616097:
      case 30616098:
        return HoloDialog.createWithButtonRes(this, getString(R.string.paper_checks_stop_order_already_used), R.string.ok);
      // Any other id, including 1904, gets the generic stop-order message.
      default:
        return HoloDialog.createWithButtonRes(this, getString(R.string.paper_checks_stop_order_generic), R.string.ok);
    }
  }
}
