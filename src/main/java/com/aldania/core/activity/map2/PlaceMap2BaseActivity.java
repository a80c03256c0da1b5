/*
 * Base for map screens that read the device location through a GoogleApiClient with the fused
 * location API. The client is built in onCreate, connected in onStart and disconnected in onStop,
 * after any active updates are removed. Each location call first passes checkPlayServices, which
 * needs the fine-location permission and available Play services, and then needs a connected
 * client. The resolvingError flag, saved across recreation, lets only one error dialog or
 * resolution run at a time; it is cleared when that dialog is dismissed or its result returns.
 * updatesRequested keeps updates from being requested twice and tells stopLocationUpdates whether
 * there is anything to remove.
 */
package com.aldania.core.activity.map2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.log.Logging;

public abstract class PlaceMap2BaseActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{
    /**
     * Shared request code for the Play services error dialog and for startResolutionForResult;
     * onActivityResult matches on it.
     */
    private static final int REQUEST_RESOLVE_ERROR = 9000;
    private static final String STATE_RESOLVING_ERROR = "resolving_error";

    public boolean resolvingError = false;

    public GoogleApiClient apiClient;
    public LocationRequest locationRequest;
    public boolean updatesRequested = false;

    public void startLocationUpdates()
    {
        // All conditions must hold; if updates are already requested the call only logs, so
        // repeated calls register once.
        if (checkPlayServices() && apiClient != null && apiClient.isConnected() && !updatesRequested
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            updatesRequested = true;
            // This request is configured but the updates use the field's request
            LocationRequest request = LocationRequest.create();
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setInterval(10 * 30);
            request.setFastestInterval(10 * 30);
            // Registers this activity as the listener, so updates arrive in onLocationChanged
            // until stopLocationUpdates removes them.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
        else
            Logging.e("Condition not ready to update location");
    }

    public Location getCurrentLocation()
    {
        Location location = null;
        // Returns null when any precondition fails; getLastLocation can also return null when the
        // provider has no fix yet.
        if (checkPlayServices() && apiClient != null && apiClient.isConnected() && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        else
            Logging.e("Condition not ready to get location");
        return location;
    }

    public final boolean checkPlayServices()
    {
        // A denied permission returns false with no dialog; only an unavailable Play services
        // result shows one, so callers such as getCurrentLocation can open a dialog as a side
        // effect.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
            return false;

        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS)
        {
            showErrorDialog(result);
            return false;
        }
        return true;
    }


    public final void showErrorDialog(int errorCode) {
        // Skipped while finishing, or while another dialog or resolution is in progress, so at
        // most one appears at a time.
        if (isFinishing() || resolvingError)
            return;
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_error", errorCode);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragment,"Map");
        // commitAllowingStateLoss lets the fragment be added even after onSaveInstanceState, where
        // a plain commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
        resolvingError = true;
    }

    /**
     * Static so the framework can recreate it without an outer instance; the error code travels in
     * its arguments, which showErrorDialog always sets.
     */
    public static class ErrorDialogFragment extends DialogFragment
    {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            Bundle args = this.getArguments();
            int errorCode = args.getInt("dialog_error");
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            Dialog dialog = googleAPI.getErrorDialog(this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
            // getErrorDialog returns null when the code has no Play services dialog, so a plain
            // message box showing the error string is built instead.
            if (dialog == null)
                dialog = new AlertDialog.Builder(this.getActivity()).setMessage(googleAPI.getErrorString(errorCode)).setPositiveButton(android.R.string.ok, null).create();
            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog)
        {
            PlaceMap2BaseActivity activity = (PlaceMap2BaseActivity)getActivity();
            // Clearing the flag lets later failures show a dialog again; this step is skipped when
            // the activity is gone or finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.resolvingError = false;
            }
        }
    }

    public void stopLocationUpdates() {
        // Removal happens only when updates were requested; resetting the flag lets
        // startLocationUpdates register again.
        if (checkPlayServices() && apiClient.isConnected() && updatesRequested){
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            updatesRequested = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The resolution or error dialog has returned, so the flag is cleared; on RESULT_OK the
        // client reconnects unless a connection is already under way or done.
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            resolvingError = false;
            if (resultCode == RESULT_OK) {
                if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                    apiClient.connect();
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        if (!resolvingError) {
            if (result.hasResolution()) {
                try {
                    // The flag is set before launching, so a repeated failure while the resolution
                    // screen is open starts nothing new; if the intent cannot be sent, the client
                    // simply retries connect.
                    resolvingError = true;
                    result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    apiClient.connect();
                }
            } else {
                showErrorDialog(result.getErrorCode());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        // Restores the flag after recreation, so a dialog already on screen is not shown a second
        // time.
        resolvingError = savedInstanceState != null && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
        // Create a new global location parameters object
        locationRequest = new LocationRequest();
        // Set the update interval
        locationRequest.setInterval(10 * 1000);
        // Use high accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the fastest interval to five seconds
        locationRequest.setFastestInterval(5 * 1000);

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_RESOLVING_ERROR, resolvingError);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onStop()
    {
        // Updates are removed before disconnect because removal needs a connected client.
        if (apiClient.isConnected() && updatesRequested)
        {
            stopLocationUpdates();
        }
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle)
    {

    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Called for each fused update while this activity is registered by startLocationUpdates.
        double lat = location.getLatitude();
        double lng = location.getLongitude();
    }
}
