/*
 * Fetches and shows the delivery status of the user's card. onCreate registers with the
 * GatewayAPIManager singleton, shows a loading dialog and requests a GetCardTrackingStatusPacket
 * with result codes 146 and 147. onServiceEvent closes the loading dialog for event 201, then
 * either renders the response or logs the error and shows dialog 1904. displayTrackingStatus
 * switches on the transition status to fill in the icon, title and detail text. Every error path
 * ends in the same dialog, and that dialog closes the screen.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.GetCardTrackingStatusResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptImageView;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.card.GetCardTrackingStatusPacket;
import com.aldania.core.util.LptUtil;

import analytics.ErrorEventLogger;

import java.util.HashMap;

public class TrackCardStatusActivity extends BaseActivity
{
	public static final int NO_ACTION_CODE = 0;

	@Override
	public void onServiceEvent(final int event, final int resultCode, final Object data) {
		// The base class sees the event first, and then the UI-thread work below runs.
		super.onServiceEvent(event, resultCode, data);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (event == 201) {
					dismissProgressDialog();
					// Codes 146 and 147 are the success and failure codes given to the request in
					// onCreate.
					if(resultCode == 146){
						displayTrackingStatus((GetCardTrackingStatusResponse)data);
					}else if (resultCode== 147){
						// The failure data is cast to GdcResponse for logging, and the same empty
						// map is passed for both parameter slots.
						HashMap eventParams = new HashMap<>();
						ErrorEventLogger.logErrorEvent((GdcResponse) data, eventParams, "context.prop.server_errorcode", "trackCard.state.getStatusFailed", eventParams);
						showAlertDialog(1904);
					}
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_card_status);
		// Registration happens before the request is sent, so the response event reaches this
		// activity. It is removed again in onDestroy.
		GatewayAPIManager.getInstance().addListener(this);

		this.titleBar.setTitle(R.string.track_card_tool_bar_title);
		// The loading dialog stays up until event 201 arrives, where dismissProgressDialog closes
		// it.
		showProgressDialog(R.string.loading);
		GatewayAPIManager.getInstance().request(this, new GetCardTrackingStatusPacket(), 146, 147);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		GatewayAPIManager.getInstance().listeners.remove(this);
	}
	@Override
	public Dialog buildDialog(final int id) {

		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismissAlertDialog();
				finish();
			}
		};
		return HoloDialog.createWithListener(this, getString(R.string.generic_error_msg), clickListener);
	}

	private void displayTrackingStatus(GetCardTrackingStatusResponse statusResponse) {
		// A null response is treated like a failed request and shows the error dialog.
		boolean isStatusNeedToDisplay = statusResponse != null;
		if (!isStatusNeedToDisplay) {
			showAlertDialog(1904);
			return;
		}
		ei.H("trackCard.state.shown", null);
		ImageView statusIcon = (LptImageView) findViewById(R.id.status_icon);
		TextView statusTitle = (LptTextView) findViewById(R.id.status_title_txt);
		TextView statusDetail = (TextView) findViewById(R.id.status_detail_txt);

		// Only three statuses render. Any other value falls to the error dialog and so leaves the
		// screen.
		switch (statusResponse.transitionstatus) {
			case CardInProduction:
				statusIcon.setImageResource(R.drawable.card_in_production);
				statusTitle.setText(R.string.card_printing);
				// The estimated delivery date is formatted with the "MMMM dd" pattern and inserted
				// into the message string.
				statusDetail.setText(getString(R.string.card_printing_message, LptUtil.formatDate(statusResponse.cardestimateddeliverydate, "MMMM dd")));
				break;
			case CardMailed:
				statusIcon.setImageResource(R.drawable.card_mailed);
				statusTitle.setText(R.string.card_shipping);
				statusDetail.setText(getString(R.string.card_shipping_message, LptUtil.formatDate(statusResponse.cardestimateddeliverydate, "MMMM dd")));
				break;
			case CardInHome:
				statusIcon.setImageResource(R.drawable.card_in_home);
				statusDetail.setMovementMethod(LinkMovementMethod.getInstance()); // for ClickableSpan working

				statusTitle.setText(R.string.card_mail);
				GDSpannableStringBuilder spannableStringBuilder = new GDSpannableStringBuilder();
				// The array must hold at least three entries. Entry 1 becomes the tappable link
				// between entries 0 and 2, and a shorter array throws
				// ArrayIndexOutOfBoundsException.
				final String[] statusStrings = getResources().getStringArray(R.array.card_mail_message);
				spannableStringBuilder.appendText(statusStrings[0]);
				spannableStringBuilder.appendStyled(statusStrings[1], new ClickableForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color),
						new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the link starts the card activation flow and then closes this
						// screen.
						finishAndActivateCard();
						finish();
					}
				}));
				spannableStringBuilder.appendText(statusStrings[2]);
				statusDetail.setText(spannableStringBuilder);
				break;
			default:
				showAlertDialog(1904);
				break;
		}
	}
}
