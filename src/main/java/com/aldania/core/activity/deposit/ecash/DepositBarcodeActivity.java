/*
 * Requests a cash deposit barcode for the retailer key given in the intent, and ResponseRunnable
 * draws the answer into the barcode, number and expiry views. Every gateway event passes through
 * onServiceEvent, which drops it once the activity is closing and otherwise posts it to the UI
 * thread. The new-barcode button goes through ClickRouter and the map button through
 * ActionClickListener. buildDialog supplies the expiry, retailer and generic error alerts.
 */
package com.aldania.core.activity.deposit.ecash;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ECashBarcodeRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.deposit.DepositBarcodePacket;

import app.callbacks.ActionClickListener;
import app.callbacks.ClickRouter;
import app.ui.handlers.ResponseRunnable;

/**
 * Cash deposit barcode for one retailer: the cashier scans it to load cash onto the card. The
 * barcode is requested on open and again with "new barcode" (events 178/179, drawn by
 * ResponseRunnable); "map" opens the retailer's store in the maps app.
 */
public class DepositBarcodeActivity extends BaseActivity
{
    /**
     * These are the dialog ids for buildDialog. The expiry alert shows expireMessage, and the
     * retailer alert shows a fixed retailer error.
     */
    public static final int DIALOG_EXPIRE = 4301;
    public static final int DIALOG_RETAILER_ERROR = 4302;

    public ImageView barcodeImage;
    public TextView barcodeText;
    public TextView expireText;
    public boolean locationRequested = false;
    public String expireMessage;
    public String storeAddress;
    public int retailerKey;
    public String retailerName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Gateway results reach only registered listeners.
        GatewayAPIManager.getInstance().addListener(this);
        setContentView(R.layout.activity_deposit_barcode);
        titleBar.setTitle(R.string.ecash_barcode_title);

        // A missing key reads as 0, which is still sent as the retailer id "0".
        retailerKey = getIntent().getIntExtra("intent_extra_ecash_retailer_key", 0);
        retailerName = getIntent().getStringExtra("intent_extra_ecash_retailer_name");
        storeAddress = getIntent().getStringExtra("intent_extra_ecash_retailer_brand");

        barcodeImage = (ImageView) findViewById(R.id.img_ecash_barcode);
        barcodeText = (TextView) findViewById(R.id.txt_ecash_barcode_number);
        expireText = (TextView) findViewById(R.id.txt_ecash_barcode_expire);
        TextView retailerText = (TextView) findViewById(R.id.txt_ecash_retailer_name);
        // Without a retailer name, the retailer label keeps the text from the layout.
        if (retailerName != null) {
            retailerText.setText(retailerName);
        }
        findViewById(R.id.btn_ecash_new_barcode).setOnClickListener(new ClickRouter(this));
        findViewById(R.id.btn_ecash_open_map).setOnClickListener(new ActionClickListener(this));

        requestBarcode();
    }

    public void requestBarcode()
    {
        // Each call shows the progress dialog and sends a new request. The request carries the
        // retailer key as text, the amount match type and two null fields, and its answer returns
        // as event 178 or 179.
        showProgressDialog(R.string.dialog_loading_msg);
        ECashBarcodeRequest request = new ECashBarcodeRequest(String.valueOf(retailerKey), ECashBarcodeRequest.AMOUNT_MATCH_TYPE, null, null);
        GatewayAPIManager.getInstance().request(this, new DepositBarcodePacket(request), 178, 179);
    }

    @Override
    public void onServiceEvent(int serviceType, int eventType, Object data)
    {
        // Answers that arrive after finish or destroy are dropped, so nothing is drawn or shown on
        // a screen that is closing.
        if (isFinishing() || isDestroyed())
            return;
        runOnUiThread(new ResponseRunnable(this, serviceType, eventType, data));
    }

    @Override
    public Dialog buildDialog(int id)
    {
        final HoloDialog dialog = new HoloDialog(this);
        switch (id) {
            case DIALOG_EXPIRE:
                dialog.setMessage(expireMessage);
                break;
            case DIALOG_RETAILER_ERROR:
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setMessageRes(R.string.ecash_barcode_retailer_error);
                break;
            case 1904:
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setMessageRes(R.string.generic_error_msg);
                break;
            default:
                // Ids not handled here go to BaseActivity's buildDialog and do not get the OK
                // button added below.
                return super.buildDialog(id);
        }
        // All three dialogs built here share one OK button, which only dismisses.
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }
}
