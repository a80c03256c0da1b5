/*
 * Runnable posted with a dispute-link result. It reads the util's activity and listener. It then
 * either opens the link in WebViewActivity with a fixed set of extras or shows the failure dialog.
 */
package callbacks;

import android.app.Activity;
import android.content.Intent;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.GetDisputeLinkResponse;
import com.aldania.core.extension.DisputeTransactionsUtil;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;

/**
 * The dispute link result of DisputeTransactionsUtil, handled on the UI thread: the listener is
 * unregistered (one result per request) and the progress dialog closed; 196 with a link opens it
 * in the web view, while 197 or an empty link shows the failure dialog. Other codes are ignored.
 */
public class ServiceEventRunnable implements Runnable
{
	public final DisputeTransactionsUtil util;
	public final int code;
	public final Object result;

	public ServiceEventRunnable(DisputeTransactionsUtil util, int code, Object result)
	{
		this.util = util;
		this.code = code;
		this.result = result;
	}

	@Override
	public void run()
	{
		Activity activity = util.activity;
		// Other codes return before anything changes, so the listener stays registered and the
		// progress dialog stays up.
		if (code != 196 && code != 197)
			return;
		GatewayAPIManager.getInstance().listeners.remove(util.serviceListener);
		// Only a BaseActivity host gets its progress dialog closed.
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissProgressDialog();
		}
		if (code == 196) {
			// A null result or a blank url falls back to the same failure dialog as code 197.
			GetDisputeLinkResponse response = (GetDisputeLinkResponse) result;
			if (response == null || response.url == null || response.url.isEmpty()) {
				HoloDialog.createWithMessageRes(activity, R.string.transaction_dispute_failed);
				return;
			}
			Intent intent = new Intent(activity, WebViewActivity.class);
			// The extras set the URL and title. They pass false for the external-browser redirect,
			// the session requirement and back-exit.
			intent.putExtra("webview_url", response.url);
			intent.putExtra("webview_redirect_external_browser", false);
			intent.putExtra("intent_extra_is_session_required", false);
			intent.putExtra("webview_title", activity.getString(R.string.transaction_dispute));
			intent.putExtra("webview_exit_enable_back", false);
			activity.startActivity(intent);
		} else {
			HoloDialog.createWithMessageRes(activity, R.string.transaction_dispute_failed);
		}
	}
}
