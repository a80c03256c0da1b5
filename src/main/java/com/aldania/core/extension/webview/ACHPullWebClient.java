/*
 * Routes navigation in an account-linking web view. URLs with the plaidlink scheme become calls on
 * the hosting ACHPullWebViewActivity, http and https links go to an outside app, and other schemes
 * load normally. Query parameters are copied into a map first, and every branch reads them from
 * that map. A connected event either finishes the link at once or sends a link-accounts request
 * through the gateway manager, with the activity registered as the listener for the answer.
 */
package com.aldania.core.extension.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.ach.pull.ACHPullWebViewActivity;
import com.aldania.core.data.gateway.ACHPullLinkAccountsRequest;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.ach.ACHPullLinkAccountsPacket;

import java.util.ArrayList;
import java.util.HashMap;

public class ACHPullWebClient extends GDWebClient
{
    /**
     * May be null, in which case connected events are swallowed. When set, it must be an
     * ACHPullWebViewActivity, because the connected branch casts it.
     */
    public IPlaidDataListener plaidListener;

    public ACHPullWebClient(AttachView a, boolean liaveExternalLinks, boolean openPdf, IPlaidDataListener listener)
    {
        super(a, liaveExternalLinks, openPdf);
        plaidListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Uri requestUri = Uri.parse(url);
        HashMap<String, String> requestParams = new HashMap<>();
        for (String key : requestUri.getQueryParameterNames())
        {
            // getQueryParameter returns the first value, so a repeated key keeps its first value.
            requestParams.put(key, requestUri.getQueryParameter(key));
        }
        if ("plaidlink".equals(requestUri.getScheme()))
        {
            String host = requestUri.getHost();
            if("connected".equals(host)){
                if (plaidListener != null) {
                    ACHPullWebViewActivity attrib = (ACHPullWebViewActivity)plaidListener;
                    // Mode 2 reports success at once without sending any link request.
                    if(attrib.mode == 2)
                    {
                        attrib.onLinkFinished(true, null);
                    }
                    else
                    {
                        ACHPullLinkAccountsRequest.ExternalAccount external = new ACHPullLinkAccountsRequest.ExternalAccount();
                        ACHPullLinkAccountsRequest request = new ACHPullLinkAccountsRequest();
                        // All four keys are required; if any one is missing, the link is reported
                        // as failed.
                        if(requestParams.size() > 0 && requestParams.containsKey("public_token")
                                && requestParams.containsKey("institution_id")
                                && requestParams.containsKey("institution_name")
                                && requestParams.containsKey("account_id")) {
                            request.publictoken = requestParams.get("public_token");
                            if(!attrib.isAlternateProvider)
                            {
                                request.externalaccountprovider = 1;
                            }
                            else
                            {
                                request.externalaccountprovider = 2;
                            }
                            external.accountid = requestParams.get("account_id");
                            external.institutionid = requestParams.get("institution_id");
                            external.institutionname = requestParams.get("institution_name");
                            request.ExternalAccounts = new ArrayList<ACHPullLinkAccountsRequest.ExternalAccount>();
                            request.ExternalAccounts.add(external);

                            // The dialog is shown and the activity is added as a listener before
                            // the request is sent, so the answer reaches the activity.
                            attrib.showProgressDialog(R.string.dialog_loading_msg);
                            DataManager dm = GatewayAPIManager.getInstance();
                            dm.addListener(attrib);
                            dm.request(attrib, new ACHPullLinkAccountsPacket(request),
                                    164, 165);
                        }
                        else{
                            attrib.onLinkFinished(false, null);
                        }
                    }
                }
            }
            else if("exit".equals(host)||
                    "exit".equalsIgnoreCase(requestParams.get("event_name")))
            {
                // An exit arrives either as the exit host or as an event_name of exit in any
                // letter case. With no attach view, the base method blocks the URL; otherwise the
                // host is told the flow ended without navigation.
                requestParams.toString();
                String errorCode = requestParams.get("error_code");
                String errorMessage = requestParams.get("error_message");
                if(attachView == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                else {
                    attachView.notifyResult(false,"");
                }
            }
            else if("event".equals(host))
            {
                String eventName = requestParams.get("event_name");
            }
            // Every plaidlink URL returns true, so the web view never tries to load one.
            return true;
        }
        else if("https".equals(requestUri.getScheme()) || "http".equals(requestUri.getScheme()))
        {
            requestUri.toString();
            // A link whose is_link_finished parameter equals true, in any case, is swallowed. Any
            // other http or https link opens in an outside app, and in both cases the web view
            // stays on its page.
            if(!Boolean.toString(true).equalsIgnoreCase(requestParams.get("is_link_finished")))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, requestUri);
                view.getContext().startActivity(intent);
            }
            return true;
        }
        // Other schemes are loaded by the web view; the base class handling of mailto, tel and
        // close is not reached from here.
        return false;
    }

    public interface IPlaidDataListener {

    }
}
