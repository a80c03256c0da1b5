/*
 * Shows a dialog that can't be cancelled, with up to two messages whose string resources and bold
 * flags come from intent extras. Its single button returns to the root activity. onCreate only
 * reads the extras, and each onResume builds and shows a new dialog from them.
 */
package com.aldania.core.activity.ga.registration;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.extension.HoloDialog;

public class GARegistrationTerminalDialogActivity extends RegistrationBaseActivity
{
	/**
	 * Zero means no message, which is also what getIntExtra returns when the extra is absent.
	 */
	public int errorTitleRes = 0;
	public int errorTextRes = 0;
	public boolean titleBold = false;
	public boolean textBold = false;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        errorTitleRes = getIntent().getIntExtra("registration_error_1", 0);
        errorTextRes = getIntent().getIntExtra("registration_error_2", 0);
        titleBold = getIntent().getBooleanExtra("registration_title_bold", false);
        textBold = getIntent().getBooleanExtra("registration_text_bold", false);
    }  
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	final HoloDialog dialog = new HoloDialog(this);
        dialog.setIconResource(R.drawable.ic_pop_call);
        // The title line is centred and made bold only when a resource id was supplied.
        if (errorTitleRes != 0)
        {
        	dialog.setMessageRes(errorTitleRes);
        	TextView text1 = dialog.messageText;
            text1.setGravity(Gravity.CENTER_HORIZONTAL);
            if (titleBold)
            	UpgradeFont.setBoldFont(this, text1);
        }
        // The second message follows the same rule, using its own id and bold flag.
        if (errorTextRes != 0)
        {
        	dialog.setMessage2Res(errorTextRes);
        	TextView text2 = dialog.messageText2;
            text2.setGravity(Gravity.CENTER_HORIZONTAL);
            if (textBold)
            	UpgradeFont.setBoldFont(this, text2);
        }
        // Back and outside touches can't close the dialog, so the button is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(R.string.registration_how_to_use_funds, new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The dialog is dismissed before relaunching the root activity.
                    dialog.dismiss();
                    RootActivity.relaunchRoot(GARegistrationTerminalDialogActivity.this, null);
                    Toast.makeText(GARegistrationTerminalDialogActivity.this, "clicked!", Toast.LENGTH_SHORT).show();
                }
            });
        dialog.show();
    }
}
