/*
 * A base screen that shows one text input with an explanation line and hands both views to
 * subclasses.
 */
package com.aldania.core.extension;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public abstract class SingleFieldInputActivity extends BaseActivity {

    public ZenleRoTextInput inputField;
    public TextView explainText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be dropped before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_single_input);

        // Subclasses can use these once super.onCreate has returned.
        inputField = (ZenleRoTextInput) findViewById(R.id.single_input);
        explainText = (TextView) findViewById(R.id.explain_txt);
    }
}
