/*
 * Waits for remote configuration to be fetched and, when feature 10 is enabled, asks Firebase
 * Dynamic Links to resolve the link in the starting intent. A resolved link is only logged, and
 * nothing is forwarded to another screen. A loading dialog shows over a transparent layout in the
 * meantime. Every path (feature off, link resolved, no link, failure) dismisses the dialog and
 * finishes the activity.
 */
package com.aldania.core.activity.deeplink;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.config.LogMessageBuilder;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.RemoteConfig;
import com.aldania.core.managers.RemoteConfigFeature;
import com.aldania.core.managers.RemoteConfigFirebase;
import com.aldania.core.service.CoreServices;

public class FirebaseDynamicLinksActivity extends BaseActivity
{
    public final static int DEFAULT_CODE = 0;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayoutWithType(R.layout.activity_transparent, 4);
        showProgressDialog(R.string.loading);
        RemoteConfig config = CoreServices.getRemoteConfig();
        // The cast requires the configured RemoteConfig to be a RemoteConfigFirebase; any other
        // implementation throws ClassCastException here, before fetchConfig runs.
        RemoteConfigFirebase remoteConfigFirebase = (RemoteConfigFirebase)config;
        remoteConfigFirebase.fetchConfig(new RemoteConfig.FetchComplete()
        {
            @Override
            public void onComplete()
            {
                // Checked only after the fetch completes; with the feature off, the link is never
                // resolved and the activity just closes.
                if(RemoteConfigFeature.isFeatureEnabled(10))
                {
                    FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(getIntent())
                        .addOnSuccessListener(FirebaseDynamicLinksActivity.this,
                            new OnSuccessListener<PendingDynamicLinkData>()
                        {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData)
                            {
                                // Get deep link from result (may be null if no link is found)
                                String info = "";
                                // With no link found, nothing is logged and the code goes straight
                                // to dismissing and finishing.
                                if (pendingDynamicLinkData != null)
                                {
                                    Uri deepLink = pendingDynamicLinkData.getLink();
                                    // getLink can also return null inside non-null data; that case
                                    // is logged as the text "null".
                                    String uriStr = (deepLink == null) ? "null" : deepLink.toString();
                                    info = LogMessageBuilder.begin("DynamicLink: ").append(uriStr).toString();
                                    Logging.info( info);
                                }

                                dismissProgressDialog();
                                finish();
                            }
                        })
                            .addOnFailureListener(FirebaseDynamicLinksActivity.this, new OnFailureListener()
                            {
                                @Override
                                public void onFailure(@NonNull Exception e)
                                {
                                    // Only the exception message is appended, directly after the
                                    // tag with no separator.
                                    Logging.error(LogMessageBuilder.begin("getDynamicLink:onFailure").append(e.getMessage()).toString());
                                    dismissProgressDialog();
                                    finish();
                                }
                            });
                }
                else
                {
                    dismissProgressDialog();
                    finish();
                }
            }
        });
    }
}
