/*
 * Lists the check-deposit funding options from the account data manager's deposit detail response.
 * Each row has a button labelled with the fee and a description that uses the option's delay days.
 * Tapping a row stores the option in selectedFundingOption, submits the decision through the
 * manager and shows a progress dialog. When the manager reports message 40 with result 117,
 * optionMessage is built for the stored option and dialog 1 or 2 is presented through
 * createDialog. Result 118 shows an error dialog instead. Only Normal and Express options are
 * listed; any other type is logged and dropped.
 */
package com.zenlero.activity.deposit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.app.R;
import com.zenlero.data.gdc.CustomerFundingOption;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptButton;
import com.zenlero.extension.LptTextView;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.log.Logging;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.DepositCheckCommonUtil;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.List;

public class DepositCheckChooseOptionActivity extends BaseActivity implements ILptServiceListener {
    /**
     * Stored as the row view's tag, so recycled rows skip findViewById.
     */
    private final static class ViewHolder {
        public LptButton button;
        public LptTextView description;
    }
    
    /**
     * Pairs a funding option with the resources picked for it in onCreate: a button string
     * formatted with the fee and a plurals resource for the description.
     */
    final static class FundingOptionViewWrapper {
        int descriptionResId;
        int buttonLabelResId;
        
        CustomerFundingOption option;
        
        public FundingOptionViewWrapper(CustomerFundingOption fundingOption) {
            this.option = fundingOption;
        }
    }
    
    /**
     * Keeps the list view so a tapped button can be mapped back to its row, and the activity so
     * the choice can be stored and submitted.
     */
    final static class FundingOptionListAdapter extends ArrayAdapter<FundingOptionViewWrapper> {
        final ListView listView;
        final DepositCheckChooseOptionActivity activity;
        
        public FundingOptionListAdapter(DepositCheckChooseOptionActivity activity,
                Context context, List<FundingOptionViewWrapper> options, ListView listView) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, options);
            this.activity = activity;
            this.listView = listView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            
            if (convertView == null) {
                // The context must be an Activity. onCreate passes the activity itself.
                Activity hostActivity = (Activity) getContext();
                convertView = hostActivity.getLayoutInflater().inflate(
                        R.layout.item_deposit_check_funding_option, parent, false);
                
                holder = new ViewHolder();
                holder.button = (LptButton) convertView
                        .findViewById(R.id.item_deposit_check_funding_option_button);
                holder.description = (LptTextView) convertView
                        .findViewById(R.id.item_deposit_check_funding_option_description);
                
                // The listener is attached once per inflated row. It looks up the position at
                // click time, so a recycled row acts on the item it currently shows.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FundingOptionViewWrapper wrapper = FundingOptionListAdapter.this
                                .getItem(FundingOptionListAdapter.this.listView
                                        .getPositionForView(v));
                        if (wrapper != null) {
                            // TODO: might need disable the list during processing request for each item view 
                            activity.selectedFundingOption = wrapper.option;
                            
                            if (activity.selectedFundingOption != null) {
                                activity.accountDataManager.submitCustomerDecision(
                                        activity, activity.selectedFundingOption.CustomerFundingOptionType);
                                // The progress dialog stays up until onServiceResult hides it for
                                // result 117 or 118.
                                activity.showProgressDialog(R.string.sending);
                            }
                        }
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FundingOptionViewWrapper wrapper = getItem(position);
            if (wrapper != null) {
                // The fee is formatted as currency and passed as the label's format argument.
                holder.button.setText(getContext().getString(wrapper.buttonLabelResId, 
                		LptUtil.formatCurrency(wrapper.option.Fee)));
                // DelayDays both selects the plural form and fills the placeholder. For example, 1
                // selects the "one" form and inserts 1.
                holder.description.setText(getContext().getResources().getQuantityString(
                        wrapper.descriptionResId, wrapper.option.DelayDays, wrapper.option.DelayDays));
            }
            
            return convertView;
        }
    }
    
    /**
     * Set when a row is tapped and read in onServiceResult to build the message and choose the
     * dialog.
     */
    CustomerFundingOption selectedFundingOption;
    
    /**
     * Built in onServiceResult just before presentDialog, then read by createDialog.
     */
    String optionMessage;
    
    /**
     * Passed to presentDialog and matched in createDialog.
     */
    final private int standardOptionDialogId = 1;
    final private int expressOptionDialogId = 2;
    
    AccountDataManager accountDataManager = null;
      
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_check_choose_option);
        
        // When checkSession returns true, setup stops before any listener is registered. onDestroy
        // allows for this with its null check.
        if (checkSession()) {
            return;
        }
        
        // If either manager is missing, the app is restarted from its root and the method returns
        // before registering.
        UserDataManager dataManager = CoreServices.instance.userDataManager;
        if (dataManager != null) {
            accountDataManager = dataManager.getPrepaidAccountDataManager();        	
        	if (accountDataManager == null) {
        		RootActivity.restart(this);
        		return;
        	}
            accountDataManager.addListener(this);
        } else {
            RootActivity.restart(this);
            return;
        }
        
        titleBar.setTitle(R.string.deposit_check_choose_option_title, false, true);
        
        ListView fundingOptionList = (ListView) findViewById(R.id.deposit_check_funding_options_list);
        // The adapter starts empty and is filled after the wrappers are built below.
        final FundingOptionListAdapter fundingOptionAdapter = new FundingOptionListAdapter(this, 
                this, new GDArray<FundingOptionViewWrapper>(), fundingOptionList);
        fundingOptionList.setAdapter(fundingOptionAdapter);
        
        // depositDetailResponse must already be loaded here, because it is dereferenced without a
        // check.
        GDArray<CustomerFundingOption> fundingOptions = this.accountDataManager.depositDetailResponse.CustomerFundingOptions;
        // Sized to the option count. Unsupported options are skipped, so it may end up holding
        // fewer.
        GDArray<FundingOptionViewWrapper> wrappedFundingOptions = 
                new GDArray<DepositCheckChooseOptionActivity.FundingOptionViewWrapper>(fundingOptions.size());
        
        for (CustomerFundingOption option : fundingOptions) {
            FundingOptionViewWrapper wrapper = new FundingOptionViewWrapper(option);
            
            switch (option.CustomerFundingOptionType)
            {
                case Normal:
                    wrapper.buttonLabelResId = R.string.deposit_check_funding_option_btn_normal;
                    wrapper.descriptionResId = R.plurals.deposit_check_funding_option_desc_normal;
                    wrappedFundingOptions.add(wrapper);
                    break;
                case Express:
                    wrapper.buttonLabelResId = R.string.deposit_check_funding_option_btn_express;
                    wrapper.descriptionResId = R.plurals.deposit_check_funding_option_desc_express;
                    wrappedFundingOptions.add(wrapper);
                    break;
                // An unsupported type is logged by name and left out of the list.
                default:
                    Logging.warn("Server return unsupported funding options : " + option.CustomerFundingOptionType.name());
                    break;
            }
        }
        
        // Adds every wrapper at once, then tells the list to redraw.
        fundingOptionAdapter.addAll(wrappedFundingOptions);
        fundingOptionAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
    }

    @Override
    final protected Dialog createDialog(int id) {
        Dialog dialog = null;
        
        switch(id)
        {
            case standardOptionDialogId:
            {
                dialog = DepositCheckCommonUtil.createSuccessDialog(this, 
                        getString(R.string.deposit_check_funding_standard_option_title), this.optionMessage);
                break;
            }
            case expressOptionDialogId:
            {
                dialog = DepositCheckCommonUtil.createSuccessDialog(this, 
                        getString(R.string.deposit_check_funding_express_option_title), this.optionMessage);
                break;
            }
        }
        
        return dialog;
    }

    @Override
    public final void onServiceResult(final int messageId, final int resultCode, final Object data) {
        DepositCheckChooseOptionActivity.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only message 40 is handled. Result 117 leads to the success dialogs and 118 to
                // the error dialog. Any other result code leaves the progress dialog showing.
                if (messageId == 40) {
                    if (resultCode == 117) {
                        hideProgressDialog();
                        switch (DepositCheckChooseOptionActivity.this.selectedFundingOption
                                        .CustomerFundingOptionType) {
                            case Normal:
                            {
                                // The Normal message takes the formatted fee and the delay days.
                                // The Express message below takes only the fee.
                                DepositCheckChooseOptionActivity.this.optionMessage = 
                                        DepositCheckChooseOptionActivity.this.getResources()
                                        .getString(R.string.deposit_check_funding_standard_option_message,
                                                   LptUtil.formatCurrency(DepositCheckChooseOptionActivity.this.selectedFundingOption.Fee),
                                                   DepositCheckChooseOptionActivity.this.selectedFundingOption.DelayDays);
                                DepositCheckChooseOptionActivity.this.presentDialog(standardOptionDialogId);
                                break;
                            }
                            case Express:
                            {
                                DepositCheckChooseOptionActivity.this.optionMessage = 
                                        DepositCheckChooseOptionActivity.this.getResources().getString(
                                                R.string.deposit_check_funding_express_option_message,
                                                LptUtil.formatCurrency(DepositCheckChooseOptionActivity.this.selectedFundingOption.Fee));
                                DepositCheckChooseOptionActivity.this.presentDialog(expressOptionDialogId);
                                break;
                            }
                            default:
                            {
                                LptUtil.logError("Illegal CustomerFundingOptionType selected");
                                break;
                            }
                        }
                    } else {
                        if (resultCode == 118) {
                            hideProgressDialog();
                            GdcResponse response = (GdcResponse)data;
                            // The string resource is picked by LptNetworkErrorMessage from the
                            // response.
                            String message = getString(LptNetworkErrorMessage.getDepositCheckErrorMessageId(response));
    	                	
                            final HoloDialog dialog = new HoloDialog(DepositCheckChooseOptionActivity.this);
                            dialog.setMessage(message);
                            // Not cancelable, so only the OK button closes it.
                            dialog.setCancelable(false);
                            dialog.setIconRes(R.drawable.ic_alert);
                            dialog.setPositiveButton(R.string.okay, new View.OnClickListener() {
    							
    							@Override
    							public void onClick(View v) {
    								dialog.dismiss();
    							}
    						});
                            dialog.show();
                        }
                    }
                }
            }
        });
    }
}
