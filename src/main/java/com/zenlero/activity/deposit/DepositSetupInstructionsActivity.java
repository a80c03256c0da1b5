/*
 * Shows the routing number, account number and account type a user needs to fund the account, in
 * either a direct-deposit or a bank-transfer layout. onCreate picks the layout from the
 * "DepositInstructions" intent extra, hooks up copy-to-clipboard on the two number views and
 * registers the activity as a listener on the prepaid account data manager. It then requests the
 * ACH info. onServiceResult receives the reply, moves to the UI thread, and fills the views from
 * the packet cache or shows a network error. The listener registered in onCreate is removed in
 * onDestroy.
 */
package com.zenlero.activity.deposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.AchInformationFields;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.account.packets.GetAchInfoByAccountPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

// **************************************
// Display account funding information to the user
// **************************************
public class DepositSetupInstructionsActivity extends BaseActivity implements ILptServiceListener
{
    // **************************************
    // Variables
    // **************************************
    private int instructionsType;
	
	/**
	 * Session manager singleton, held as a field and not read elsewhere in this class.
	 */
	SessionManager sessionManager = SessionManager.getInstance();
	
	TextView routingNumberView;
	TextView accountNumberView;
    TextView accountTypeView;

    /**
     * Filled from the ACH info packet cache when a successful result arrives.
     */
    AchInformationFields achInfo;
    UserDataManager userDataManager = CoreServices.instance.userDataManager;
    /**
     * Both manager fields are set when the activity is constructed, so
     * CoreServices.instance.userDataManager must already be set by then.
     */
    AccountDataManager accountDataManager = CoreServices.instance.userDataManager.getPrepaidAccountDataManager();
    
    // **************************************
    // Methods
    // **************************************
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature is requested before any setContentView call, because Android rejects
        // requestWindowFeature once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // **************************************
        // Determine which set of instructions to show and set the title
        // 1: direct deposit, 2: bank transfer
        // **************************************
        instructionsType = getIntent().getIntExtra("DepositInstructions", 1);

        // The extra defaults to 1, so only the value 2 selects the bank transfer layout; a missing
        // extra or any other value shows direct deposit.
        if (instructionsType == 2)
        {
            setContentView(LayoutIds.activity_bank_transfer);
            titleBar.configure(StringRes.bank_transfer_title, false, true);

            // Only the bank transfer variant wires the right title bar button, and it just closes
            // the screen.
            titleBar.setRightButtonClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    finish();
                }
            });
        }
        else
        {
            setContentView(LayoutIds.activity_deposit_instructions);
            titleBar.configure(StringRes.direct_deposit, false, true);

            findViewById(IdRes.btn_learn_more).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    Intent intent = new Intent(DepositSetupInstructionsActivity.this, DirectDepositInfoActivity.class);
                    startActivity(intent);
                }
            });
        }

        // These lookups run after either layout has been set, so both layouts must provide the
        // number and type view ids.
        routingNumberView = (TextView) findViewById(IdRes.deposit_number_routing);
        routingNumberView.setOnLongClickListener(new View.OnLongClickListener()
        {
            public final boolean onLongClick(View v)
            {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The text copied is whatever the view shows at that moment, so before the load
                // finishes it is the layout's placeholder text.
                clipboard.setText(routingNumberView.getText());
                Toast.makeText(DepositSetupInstructionsActivity.this, "Routing Number Copied to Clipboard",
                        Toast.LENGTH_SHORT).show();

                // Returning true consumes the long press, so no regular click or context menu
                // follows.
                return true;
            }
        });

        accountNumberView = (TextView) findViewById(IdRes.deposit_number_account);
        accountNumberView.setOnLongClickListener(new View.OnLongClickListener()
        {
            public final boolean onLongClick(View v)
            {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(accountNumberView.getText());
                Toast.makeText(DepositSetupInstructionsActivity.this, "Account Number Copied to Clipboard",
                        Toast.LENGTH_SHORT).show();

                return true;
            }
        });

        accountTypeView = (TextView) findViewById(IdRes.txt_deposit_type_account);

        // Registration is undone in onDestroy, so the manager does not keep calling a destroyed
        // activity.
        accountDataManager.addListener(this);

        // Only types 1 and 2 start a load; any other type shows the direct deposit layout without
        // a progress dialog or a request.
        switch (instructionsType)
        {
        case 2:
        case 1:
            showProgressDialog(StringRes.dialog_loading_msg);
            // The activity is also passed as the callback for this request, besides being a
            // registered listener.
            accountDataManager.loadAchInfo(this);
            break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        accountDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int requestType, final int resultType, final Object obj)
    {
        // The result can arrive off the main thread, and views may only be changed on the UI
        // thread, so all handling is posted there.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 40: ACH info request; result 2: success, 3: failure
                if (requestType == 40)
                {
                    if (resultType == 2)
                    {
                        // The data comes from the packet's static cache, not from the obj
                        // argument.
                        achInfo = GetAchInfoByAccountPacket.cache.get();

                        hideProgressDialog();

                        // Both numbers go through LptUtil.formatNumber before display.
                        routingNumberView.setText(LptUtil.formatNumber(achInfo.AbaRoutingNumber));
                        accountNumberView.setText(LptUtil.formatNumber(achInfo.AccountNumber));
                        accountTypeView.setText(achInfo.AccountType);
                    }
                    else if (resultType == 3)
                    {
                        // On failure the dialog is closed and the fields keep their previous text.
                        hideProgressDialog();
                        LptUtil.showMessage(DepositSetupInstructionsActivity.this, getResources()
                                .getString(StringRes.network_error_message));
                    }
                }
            }
        });
    }

}
