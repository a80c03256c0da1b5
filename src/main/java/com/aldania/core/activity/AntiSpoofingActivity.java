/*
 * Shows a static notice screen with a close button handled by a ClickRouter, and declares that it
 * needs no session.
 */
package com.aldania.core.activity;

import android.os.Bundle;
import android.view.Window;

import app.callbacks.ClickRouter;

import com.greendot.walmart.prepaid.R;

/**
 * Notice that the bank never asks for a verification code, password or PIN by phone, text or
 * e-mail. It needs no session; the close button (ClickRouter) dismisses it.
 */
public class AntiSpoofingActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content, or the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_anti_spoofing);
        findViewById(R.id.btn_close).setOnClickListener(new ClickRouter(this));
    }

    @Override
    public boolean requiresSession()
    {
        return false;
    }
}
