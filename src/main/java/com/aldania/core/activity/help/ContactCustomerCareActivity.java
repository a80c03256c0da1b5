/*
 * Collects a topic and a message body and submits them as a customer care case through the gateway
 * API manager, along with the user's name, email and phone. Views and listeners are set up once,
 * on the first onResume. The subject field takes no typed input and opens a topic pick list when
 * touched. The title bar's right button checks both fields and either shows a tip dialog or sends
 * the request behind a progress dialog. The gateway's answer comes back to onServiceEvent, which
 * shows one of the two dialogs built in buildDialog. The activity listens to the gateway from
 * onCreate until onDestroy.
 */
package com.aldania.core.activity.help;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.SubmitCustomerCareRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.support.SubmitAccountCasesPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ContactCustomerCareActivity extends BaseActivity
{
    public TextView topTextView;
    public View subjectLayout;
    public EditText subjectInput;
    @VisibleForTesting
    public EditText bodyInput;

    public UserDataManager userDataManager;
    public String[] topicOptions;
    /**
     * Set while the topic pick list is open. One touch brings several MotionEvents, such as down
     * and up, and each one calls onTouch, so this flag keeps it to one dialog.
     */
    public boolean topicDialogShowing = false;
    /**
     * Set at the end of every onResume, so the setup block runs only once per activity instance.
     */
    public boolean initialized = false;


    @Override
    public void onServiceEvent(final int type, final int code, final Object data)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The progress dialog is dismissed for every event, including types that are not
                // handled.
                dismissProgressDialog();
                switch (type)
                {
                    // Codes 106 and 107 are the success and failure codes passed with the submit
                    // request, and they map to dialog ids 1901 and 1904 in buildDialog.
                    case 201:
                        switch (code)
                        {
                            case 106:
                                showAlertDialog(1901);
                                break;
                            case 107:
                                showAlertDialog(1904);
                                break;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_us_feedback);
        userDataManager = CoreServices.getUserDataManager();
        // The index returned by the pick list points into this array.
        topicOptions = getResources().getStringArray(R.array.contact_us_topics);
        ei.H("customerCare.state.presentSucceeded", null);
        GatewayAPIManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // views are set up only on the first resume
        if(!initialized)
        {
            subjectInput = null;
            topTextView = findViewById(R.id.top_txt);
            subjectLayout = findViewById(R.id.contact_us_subject_layout);
            subjectInput = findViewById(R.id.subject_edt);
            bodyInput = findViewById(R.id.body_edt);
            // TYPE_NULL keeps the keyboard from editing the field, so the pick list is the only
            // way to fill the subject.
            subjectInput.setInputType(InputType.TYPE_NULL);
            subjectInput.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (!topicDialogShowing)
                    {
                        HoloDialog dialog = new HoloDialog(ContactCustomerCareActivity.this);
                        dialog.setTitle(R.string.title_choose_topic);
                        dialog.setPickList(topicOptions, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // which is the position of the chosen entry in topicOptions. Focus
                                // then moves to the body.
                                subjectInput.setText(topicOptions[which]);
                                bodyInput.requestFocus();
                                topicDialogShowing = false;
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                topicDialogShowing = false;
                            }
                        });
                        dialog.show();
                        // The flag is set after show, but all of this runs on the UI thread, so no
                        // other touch event is handled in between.
                        topicDialogShowing = true;
                    }
                    // Returning true consumes every touch, so the EditText's own focus and cursor
                    // handling never runs.
                    return true;
                }
            });

            titleBar.setTitleAndRightText(R.string.settings_contact_us_title, R.string.submit);
            topTextView.setText(R.string.settings_contact_us_top);
            subjectLayout.setVisibility(View.VISIBLE);
            bodyInput.setHint(R.string.message);
            titleBar.setRightButtonClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String tip = "";

                    if (bodyInput.length() == 0)
                    {
                        tip = getString(R.string.contact_us_body_tip);
                    }

                    // The topic check comes after the body check and overwrites its tip. With both
                    // fields empty, the user sees only the topic tip.
                    if (subjectInput.length() == 0)
                    {
                        tip = getString(R.string.contact_us_topic_tip);
                    }

                    // The request is sent only when neither check set a tip.
                    boolean submit = tip.length() == 0;
                    if (!submit)
                    {
                        //show tip
                        final HoloDialog dialog = new HoloDialog(ContactCustomerCareActivity.this);
                        dialog.setIconResource(R.drawable.ic_alert);
                        dialog.setMessage(tip);
                        dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    if (submit)
                    {
                        SubmitCustomerCareRequest request = new SubmitCustomerCareRequest();
                        request.FirstName = userDataManager.firstName;
                        request.LastName = userDataManager.lastName;
                        request.Email = userDataManager.primaryEmail;

                        // The phone falls back from cell to home, and then to an empty string,
                        // before it is formatted.
                        String phone = userDataManager.cellPhone;
                        if (LptUtil.isEmpty(phone))
                        {
                            phone = userDataManager.homePhone;
                        }

                        request.Phone = LptUtil.formatPhoneNumber(LptUtil.isEmpty(phone) ? "" : phone);

                        request.Body = bodyInput.getText().toString();

                        request.ProductType = getString(R.string.contact_us_product_type);
                        request.Subject = subjectInput.getText().toString();

                        // This dialog stays up until onServiceEvent dismisses it when the gateway
                        // answers.
                        showProgressDialog(R.string.dialog_submitting);
                        GatewayAPIManager.getInstance().request(ContactCustomerCareActivity.this,
                                new SubmitAccountCasesPacket(SessionManager.instance, request),
                                106, 107);

                        ei.H("customerCare.action.submitClicked", null);
                    }
                }
            });
        }

        initialized = true;
    }

    @Override
    public Dialog buildDialog(int id)
    {
        switch (id)
        {
            // The success dialog cannot be cancelled. Its OK button closes the dialog and finishes
            // the activity.
            case 1901:
            {
                HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.contact_us_success);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setIconResource(R.drawable.ic_pop_success);
                dialog.setCancelable(false);
                return dialog;
            }
            case 1904:
            {
                // The failure dialog offers only OK, so the activity stays open with the entered
                // text for another try.
                return HoloDialog.createWithButtonRes(this, getString(R.string.contact_us_failed_message), R.string.ok);
            }
        }
        // Any other id gives null.
        return null;
    }
}
