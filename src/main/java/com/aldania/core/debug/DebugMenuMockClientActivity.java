/*
 * Mock client debug screen that opens without a title, turns the title bar's right button into a
 * Done action that finishes the activity, and looks up the strict-mode checkbox from its layout.
 */
package com.aldania.core.debug;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class DebugMenuMockClientActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // no more action bar
        setContentView(R.layout.activity_debug_menu_mock_client);

        titleBar.setTitleAndRightTextOptions(R.string.debug_dialog_mock_client, R.string.done, false, false);

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox_config_strict_mode);
        ei.s();
        throw null;
    }
}
