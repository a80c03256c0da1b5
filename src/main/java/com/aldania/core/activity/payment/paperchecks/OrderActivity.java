/*
 * First screen of ordering checks. It shows the fee on the order button. On tap, it refuses the
 * order when the card is reported lost or stolen, or when the available balance is below the fee,
 * each with its own alert. Otherwise it moves on to address confirmation and closes itself. The
 * insufficient-funds alert offers a path to add funds, choosing the deposit screen by whether
 * funding is blocked.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositFirstActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.math.BigDecimal;

/**
 * This activity represents the first step in the ordering paper checks flow.
 * It indicates the cost per checkbook (varies depending on the fee). Order the checks, or cancel.
 * This includes order flow pre-check validations like lost and stolen and insufficient funds.
 */
public class OrderActivity extends BaseActivity
{
  public UserDataManager userDataManager;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_paper_checks_order);
    userDataManager = CoreServices.getUserDataManager();
    titleBar.setTitle(R.string.paper_checks);

    //draw dot line
    View view = getWindow().getDecorView().findViewById(android.R.id.content);
    // The dotted-line bitmap is wrapped in a drawable that repeats horizontally, so it fills the
    // view's width instead of stretching.
    BitmapDrawable dotLine = new BitmapDrawable(BitmapFactory.decodeResource(view.getResources(), R.drawable.ic_dotted_line));
    dotLine.setTileModeX(Shader.TileMode.REPEAT);
    view.findViewById(R.id.img_dotted_line1).setBackground(dotLine);

    LptButton button = (LptButton)findViewById(R.id.yes_please_btn);
    // Null-checked, so a layout without this button still loads; the label carries the formatted
    // fee.
    if (button != null)
    {
      button.setText(getString(R.string.paper_checks_order_amount, LptUtil.formatMoney(userDataManager.getCheckOrderFee())));
    }
  }

  public void onOrderChecksClick(View view)
  {
    //pre validations
    AccountFields fields = userDataManager.getPrepaidAccount2();
    CardAccountStatusReasonEnum status = fields.AccountStatus().CardAccountStatusReason();
    BigDecimal availBal = fields.getAvailableBalance();
    // Lost or stolen is checked first, so such an account gets 1908 even if its balance is also
    // short.
    if (status == CardAccountStatusReasonEnum.LostStolen)
    {
      //WC - Lost & Stolen
      showAlertDialog(1908);
      return;
    }
    else if (availBal == null || availBal.compareTo(userDataManager.getCheckOrderFee()) == -1)
    {
      //WC - Insufficient Funds (so you will be directed to add funds screen)
      showAlertDialog(1909);
      return;
    }

    // Both checks passed, so the flow continues exactly as a confirm click would.
    onConfirmClick(view);
  }

  public void onConfirmClick(View view)
  {
    startActivity(createClearTopIntent(AddressConfirmActivity.class));
    // finish removes this screen, so going back from address confirmation does not return here.
    finish();
  }

  @Override
  public Dialog buildDialog(int dialogId)
  {
    switch (dialogId)
    {
      case 1908:
      {
        return HoloDialog.createWithButtonRes(this,
          getString(R.string.paper_checks_lost_stolen), R.string.ok);
      }
      case 1909:
      {
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setMessage(getString(R.string.paper_checks_insufficient_funds_order,
          LptUtil.formatMoney(userDataManager.getCheckOrderFee())));
        // "Cancel" only dismisses the dialog.
        dialog.setNegativeButton(R.string.cancel, new LptUtil.OnClickListenerDismissDialog(dialog));
        dialog.setPositiveButton(R.string.dashboard_money_vault_add_funds, new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dialog.cancel();
            // Which deposit screen opens depends on whether funding is blocked for the user.
            if (!userDataManager.isFundingBlocked())
              startActivity(createClearTopIntent(DepositFirstActivity.class));
            else
              startActivity(createClearTopIntent(DepositMainActivity.class));
          }
        });
        return dialog;
      }
    }
    // Ids other than 1908 and 1909 produce no dialog.
    return null;
  }
}
