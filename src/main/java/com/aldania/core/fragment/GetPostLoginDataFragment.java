/*
 * A fragment with no view that, when created, starts four requests for post-login data and reports
 * once when all of them are done or when the first error arrives. onCreate registers the fragment
 * as a listener on the user data manager and the gateway manager, sets _pendingRequests to 4 and
 * issues a summary refresh, a profile fetch, a DAA-user check and an upgrade-capability check.
 * onServiceResult runs each result on the UI thread. It stores gateway data on userDataManager and
 * then counts down through finishOneRequest, or ends early through finishWithError. Either path
 * dismisses the activity's progress dialog and calls finishCallback. The callback is only read at
 * finish time, so it can be set any time before the last result arrives.
 */
package com.aldania.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import config.AppSettings;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.CheckIsDAAUserResponse;
import com.aldania.core.data.gdc.CheckIsTSYSAccountResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.UpgradeCapabilityResponse;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.MetricsFirebase;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.account.CheckIsDAAUserPacket;
import com.aldania.core.network.gateway.account.UpgradeCapabilityPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

/**
 * Owns the pending-request counter. Its static finish helpers take the fragment as an explicit
 * argument and are the only places that bring the counter to zero.
 */
public class GetPostLoginDataFragment extends BaseFragment implements ILptServiceListener
{
    /**
     * Message resources passed to the blocking error for user-data result 1 (login) and result 49
     * (post-login). They stay 0 unless a caller assigns them.
     */
    public int loginErrorStringRes;
    public int postLoginErrorStringRes;

    public UserDataManager userDataManager;
    public GatewayAPIManager gatewayApiManager;

    /**
     * Requests still outstanding. Zero means finished, so later results become no-ops. It reaches
     * zero either by counting down to it or by being cleared on error.
     */
    public int _pendingRequests;
    /**
     * Receives exactly one of onSuccess or onError per run, whichever finish path reaches zero
     * first. It may be null, in which case only the progress dialog is dismissed.
     */
    public onFinishCallback finishCallback;

    /**
     * For user-data errors, error_code is the GdcResponse code. For an unexpected user-data result
     * code it is 99999999.
     */
    public interface onFinishCallback
    {
        void onSuccess();
        void onError(int error_code);
    }

    public GetPostLoginDataFragment()
    {

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    /**
     * An error with one of the requests has occurred.
     * @param code the error code
     */
    public static void finishWithError(GetPostLoginDataFragment self, int code) {
        // Once the counter is zero, the run is already over, so a second error or an error after
        // success does nothing.
        if (self._pendingRequests <= 0) {
            return;
        }
        // Clearing the count first makes any results still in flight return early in
        // finishOneRequest, so onSuccess cannot follow this onError.
        self._pendingRequests = 0;
        // The activity is null once the fragment is detached, and then there is no dialog to
        // dismiss.
        BaseActivity activity = (BaseActivity) self.getActivity();
        if (activity != null) {
            activity.dismissProgressDialog();
        }
        if (self.finishCallback != null) {
            self.finishCallback.onError(code);
        }
    }

    /**
     * One of the requests was finished without errors.
     */
    public static void finishOneRequest(GetPostLoginDataFragment self) {
        // The check, the decrement and the finish run as one step under the fragment's lock.
        // Example: with 4 pending, results take the count 4→3→2→1→0, and only the fourth result
        // dismisses the dialog and calls onSuccess.
        synchronized (self) {
            if (self._pendingRequests <= 0) {
                return;
            }
            --self._pendingRequests;
            // Once the count is spent, extra results are ignored, so onSuccess fires only once.
            if (self._pendingRequests <= 0) {
                self._pendingRequests = 0;

                BaseActivity activity = (BaseActivity) self.getActivity();
                if (activity != null) {
                    activity.dismissProgressDialog();
                }
                if (self.finishCallback != null) {
                    self.finishCallback.onSuccess();
                }
            }
        }
    }

    @Override
    public void onServiceResult(final int serviceType, final int resultCode, final Object results)
    {
        // A result that arrives while the fragment has no activity or is not added is dropped and
        // never counted.
        BaseActivity theActivity = (BaseActivity) getActivity();

        if (theActivity != null && isAdded())
        {
            // Posting to the UI thread lets the dialog dismissal, callbacks and userDataManager
            // writes run there, in the order results arrive.
            theActivity.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            switch (serviceType)
                            {
                                // user data results
                                case 10:
                                    // Codes 0 and 48 both count as a finished request. Codes 1 and
                                    // 49 end the run with the login or post-login message
                                    // respectively. Any other code ends the run with 99999999.
                                    switch (resultCode) {
                                        case 0:
                                        case 48: {
                                            finishOneRequest(GetPostLoginDataFragment.this);
                                            break;
                                        }
                                        case 1: {
                                            // The run ends before the blocking error is shown, so
                                            // the progress dialog is gone by the time the error
                                            // appears. For codes 1 and 49 the result must be a
                                            // GdcResponse.
                                            GetPostLoginDataFragment.finishWithError(GetPostLoginDataFragment.this,
                                                GdcResponse.getCode((GdcResponse) results));
                                            LptNetworkErrorMessage.showBlockingIssueError(getActivity(),
                                                (GdcResponse) results,
                                                loginErrorStringRes);
                                            break;
                                        }
                                        case 49: {
                                            GetPostLoginDataFragment.finishWithError(GetPostLoginDataFragment.this,
                                                GdcResponse.getCode((GdcResponse) results));
                                            LptNetworkErrorMessage.showBlockingIssueError(getActivity(),
                                                (GdcResponse) results,
                                                postLoginErrorStringRes);
                                            break;
                                        }
                                        default:
                                            // unexpected result
                                            GetPostLoginDataFragment.finishWithError(GetPostLoginDataFragment.this,
                                                99999999);
                                    }
                                    break;
                                // gateway results
                                case 201: {
                                    switch (resultCode)
                                    {
                                        // CheckIsDAAUser succeeded
                                        case 216: {

                                            // Code 216 is the success code given with
                                            // CheckIsDAAUserPacket in onCreate, so its result is
                                            // cast to CheckIsDAAUserResponse.
                                            CheckIsDAAUserResponse response = (CheckIsDAAUserResponse) results;

                                            // These fields are written before the count-down
                                            // below, so they are already set when onSuccess fires.
                                            userDataManager.loginPending = response.isdaauser;
                                            userDataManager.previousAccountId = response.productkey;
                                            userDataManager.previousProfileKey = response.membershipgroup;

                                            // The product key is also passed to MetricsFirebase as
                                            // an analytics user property.
                                            MetricsFirebase.getInstance().setAnalyticUserProperties(response.productkey);
                                            break;
                                        }
                                        // UpgradeCapability succeeded
                                        case 220: {
                                            // Code 220 matches the success code given with
                                            // UpgradeCapabilityPacket. The whole response is kept
                                            // on userDataManager.
                                            UpgradeCapabilityResponse response = (UpgradeCapabilityResponse)results;
                                            userDataManager.upgradeCapability = response;
                                            break;
                                        }
                                        // TSYS account check succeeded
                                        case 228: {

                                            // onCreate sends no TSYS check, but if a 228 result
                                            // reaches this listener it still sets
                                            // eligibilityChecked and consumes one count like any
                                            // other gateway result.
                                            CheckIsTSYSAccountResponse response = (CheckIsTSYSAccountResponse) results;

                                            userDataManager.eligibilityChecked = response.IsTsys;
                                            break;
                                        }
                                    }
                                    // every gateway result, failed or not, completes one request
                                    finishOneRequest(GetPostLoginDataFragment.this);
                                    break;
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Returning null leaves the fragment without UI. It exists only for its lifecycle and result
     * handling.
     */
    public View onCreateView(LayoutInflater li, ViewGroup parent, Bundle b) {
        return null;
    }

    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);

        // Both listeners are registered before any request is sent, so no result can arrive
        // unheard.
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
        gatewayApiManager = GatewayAPIManager.getInstance();
        gatewayApiManager.addListener(this);

        // prepare callbacks for the requests
        _pendingRequests = 5;

        String[] allowedUrls = AppSettings.allowedUrls;
        // Must equal the number of requests sent below, assuming each produces one counted result.
        // One extra means onSuccess never fires, and one fewer means it fires before the last
        // result.
        _pendingRequests = 4;

        userDataManager.refreshSummary(this, null, SummaryType.Full);
        userDataManager.fetchUserProfile(this);
        // 216 and 217 are the codes this request reports with. Only 216 stores data; 217 just
        // counts down.
        gatewayApiManager.request(this, new CheckIsDAAUserPacket(), 216, 217);
        // Likewise, 220 stores the upgrade capability, and any other code only counts down.
        gatewayApiManager.request(this, new UpgradeCapabilityPacket(), 220, 221);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Leaving both listener lists stops results from reaching a destroyed fragment.
        userDataManager.listeners.remove(this);
        gatewayApiManager.listeners.remove(this);
    }
}
