/*
 * Shows the closing registration screen. On create it sets up the progress line, the
 * continue-button label and the user's name from the stored card request, then registers with the
 * gateway manager and asks it for the registration summary behind a progress dialog. Events from
 * service 201 come back through onServiceEvent, which dismisses that dialog. It then either fills
 * the balance, card image, arrival text and monthly-fee text from the registration manager's
 * summary, or shows the generic error dialog. onDestroy removes the listener added in onCreate,
 * and the continue button hands control back to the registration manager.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.data.gateway.RegistrationSummaryResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptImageView;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.ProgressLine;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;
import java.util.Map;

public class CongratulationActivity extends BaseActivity
{
	/**
	 * Taken from the shared instance when the activity is constructed; onCreate adds this activity
	 * as a listener on this object and onDestroy removes it from the same object.
	 */
	public GatewayAPIManager      gatewayManager     = GatewayAPIManager.getInstance();

    public RegistrationV2Manager registrationManager;
    /**
     * These four views are looked up in onCreate, before the summary request is sent, and are
     * written only once the summary event reaches onServiceEvent.
     */
    public LptImageView cardImage;
    public LptTextView balanceText;
    public TextView arriveStatusText;
    public TextView monthlyChargeText;


    @Override
    public void onServiceEvent(final int service, final int event, final Object data)
    {
        // The handling is posted onto the UI thread because every branch below changes views or
        // dialogs; service and event are final so the Runnable can read them.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (service)
                {
                    case 201:
                    {
                        // Any event from this service ends the loading dialog shown in onCreate,
                        // including events the inner switch does not handle.
                        dismissProgressDialog();
                        switch (event)
                        {
                            case 136:
                            {
                                // The summary is read from the registration manager rather than
                                // from the data argument, so this case relies on the manager
                                // having stored summaryResponse before the event fires.
                                final RegistrationSummaryResponse summary = registrationManager.summaryResponse;

                                // set values to components
                                balanceText.setText(LptUtil.formatCurrency(summary.availablebalance));

                                // When the sign-up response has issuperfunnelperso set, the
                                // arrival text and envelope image are hidden; the card-type switch
                                // below still sets that text, but it stays hidden.
                                if (RegistrationV2Manager.getInstance().signUpResponse.issuperfunnelperso) {
                                    arriveStatusText.setVisibility(View.GONE);
                                    findViewById(R.id.img_envelope).setVisibility(View.GONE);
                                }

                                // note: gold card image is the default
                                final Drawable goldcard_image = getResources().getDrawable(R.drawable.card_image_gold);
                                cardImage.setImageDrawable(goldcard_image);

                                // Only LanternReward swaps to the common card image; every other
                                // type keeps the gold image set just above. Example: a Signal card
                                // shows gold, the common arrival text and the fee-tomorrow message
                                // with the formatted monthlyfee.
                                switch (summary.cardtype) {
                                    case LanternReward:
                                        final Drawable zero_card_image = getResources().getDrawable(R.drawable.card_image_common);
                                        cardImage.setImageDrawable(zero_card_image);

                                        // For LanternReward the arrival text depends on
                                        // isLoginPending: a pending login gets the default arrival
                                        // string, otherwise it gets the same common string the
                                        // other types use.
                                        if (registrationManager.isLoginPending) {
                                            arriveStatusText.setText(getString(R.string.registration_congra_card_arrive_default));
                                        } else {
                                            arriveStatusText.setText(getString(R.string.registration_congra_card_arrive_common));
                                        }

                                        // LanternReward and the default branch use the same fee
                                        // message. Signal drops the after-transaction wording,
                                        // Other adds nextmonthlyfeedate as a second format
                                        // argument, and GdLite shows no amount at all.
                                        monthlyChargeText.setText(
                                                getString(
                                                        R.string.registration_cip_negative_monthly_fee_tomorrow_or_after_transaction,
                                                        LptUtil.formatCurrency(summary.monthlyfee)));
                                        break;
                                    case Signal:
                                        arriveStatusText.setText(getString(R.string.registration_congra_card_arrive_common));

                                        monthlyChargeText.setText(
                                                getString(
                                                        R.string.registration_cip_negative_monthly_fee_tomorrow,
                                                        LptUtil.formatCurrency(summary.monthlyfee)));
                                        break;
                                    case Other:
                                        arriveStatusText.setText(getString(R.string.registration_congra_card_arrive_common));

                                        monthlyChargeText.setText(
                                                getString(
                                                        R.string.registration_congra_monthly_fee_date,
                                                        LptUtil.formatCurrency(summary.monthlyfee), summary.nextmonthlyfeedate));
                                        break;
                                    case GdLite:
                                        arriveStatusText.setText(getString(R.string.registration_congra_card_arrive_common));

                                        monthlyChargeText.setText(
                                                getString(R.string.registration_congra_monthly_fee_see_cardholder));
                                        break;
                                    default:
                                        arriveStatusText.setText(getString(R.string.registration_congra_card_arrive_common));

                                        monthlyChargeText.setText(
                                                getString(
                                                        R.string.registration_cip_negative_monthly_fee_tomorrow_or_after_transaction,
                                                        LptUtil.formatCurrency(summary.monthlyfee)));
                                        break;
                                }

                                break;
                            }
                            case 137:
                            {
                                // This case expects data to be a GdcResponse; its error codes are
                                // joined into one string and sent under the server_errorcode key.
                                final GdcResponse gdcResponse = (GdcResponse) data;

                                // log analytics event
                                Map<String, String> flurryParams = new HashMap<String, String>();
                                flurryParams.put("context.prop.server_errorcode",
                                        GdcResponse.getErrorCodesString(gdcResponse));
                                ei.I("regV2.state.getRegSummaryFailed", flurryParams);

                                // Shows the dialog that buildDialog creates for this id.
                                showAlertDialog(1904);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

	/**
	 * The next screen is chosen by routeRegistration; the clicked view is not used.
	 */
	public void onContinueClick(final View view)
	{
        registrationManager.routeRegistration(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayoutWithType(R.layout.activity_congratulation, 4);

        registrationManager = RegistrationV2Manager.getInstance();
        final ProgressLine progressLineIndicator = (ProgressLine)findViewById(R.id.progress_indicator);

        // Winback sign-ups hide the progress line. In both other branches currentIndex is set one
        // past indicatorCount: index 5 of 4 with mobile verification, index 4 of 3 without.
        if (registrationManager.signUpResponse.iswinback) {
            progressLineIndicator.setVisibility(View.GONE);
        } else {
            progressLineIndicator.setVisibility(View.VISIBLE);
            if (registrationManager.needsMobileVerification()) {
                progressLineIndicator.indicatorCount = 4;
                progressLineIndicator.currentIndex = 5;
                progressLineIndicator.buildIndicators(this);
            } else {
                progressLineIndicator.indicatorCount = 3;
                progressLineIndicator.currentIndex = 4;
                progressLineIndicator.buildIndicators(this);
            }
        }

        balanceText = (LptTextView)findViewById(R.id.txt_balance_value);
        cardImage = (LptImageView) findViewById(R.id.img_card);
        arriveStatusText = (TextView)findViewById(R.id.txt_status_card_arrive);
        monthlyChargeText = (TextView)findViewById(R.id.txt_status_monthly_charge);

        LptButton continueBtn = (LptButton)findViewById(R.id.btn_continue);
        // The check-out-account label needs both a pending login on the manager and a logged-in
        // session; if either is missing, the login label is used.
        if (registrationManager.isLoginPending && SessionManager.instance.loggedIn) {
            continueBtn.setText(getString(R.string.registration_congra_check_out_account));
        } else {
            continueBtn.setText(getString(R.string.registration_congra_login_account));
        }

		final RegisterCardRequest registerCardRequest = registrationManager.getRegisterCardRequest();
		// With no stored card request the name view keeps its layout text. Otherwise the first and
		// last name fill the format string, and a scrolling movement method lets a long name
		// scroll inside the view.
		if (registerCardRequest != null) {
			final String firstName = registerCardRequest.firstname;
			final String lastName = registerCardRequest.lastname;
			TextView fullName = (TextView)findViewById(R.id.txt_full_name);
			fullName.setText(getString(R.string.registration_congra_user_full_name, firstName, lastName));
			fullName.setMovementMethod(ScrollingMovementMethod.getInstance());
		}

        // The listener is added before the summary request so the result event reaches
        // onServiceEvent, where the progress dialog shown here is dismissed.
        gatewayManager.addListener(this);
        showProgressDialog(R.string.loading);
        gatewayManager.fetchRegistrationSummary(this);

        ei.I("regV2.state.congratulationShown", null);
	}


	/**
	 * Reports back presses as not allowed on this screen.
	 */
	@Override
	public boolean allowsBackPress()
	{
		return false;
	}


    /**
     * With only a default case, every id, 1904 included, yields the generic error message with an
     * OK button.
     */
    @Override
    public Dialog buildDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
            default:
                dialog = HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
                break;
        }
        return dialog;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with addListener in onCreate, so gateway events stop being delivered to this
        // activity once it is destroyed.
        gatewayManager.listeners.remove(this);
    }
}
