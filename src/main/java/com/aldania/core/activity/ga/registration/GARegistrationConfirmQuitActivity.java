/*
 * Shows an explanation screen with a horizontally tiled jagged border and two choices: continue
 * sign-up, which finishes this screen and returns to the one below it, or request a refund, which
 * opens the refund screen on top.
 */
package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;

public class GARegistrationConfirmQuitActivity extends RegistrationBaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setLayoutWithType(R.layout.activity_explain_verify_information, 4);

        final View content = getWindow().getDecorView().findViewById(android.R.id.content);
        // The bitmap repeats along the X axis only, so the jagged edge tiles across the width of
        // the border view.
        BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(content.getResources(), R.drawable.ui_jagged_triangle));
        bd.setTileModeX(Shader.TileMode.REPEAT);
        content.findViewById(R.id.jagged_border).setBackground(bd);
    }

    @Override
    public boolean requiresSession()
    {
        return false;
    }

    public void onContinueSignUp(View v)
    {
        finish();
    }

    public void onRequestRefund(View v)
    {
        // This screen stays on the back stack, so leaving the refund screen returns here.
        startActivity(new Intent(this, GARegistrationRequestRefundActivity.class));
    }
}
