/*
 * Runs a screen that serves two purposes, chosen by the "contact_us" extra: a contact form with a
 * picked topic or a feedback form with an optional mood. Both forms have a message body. onCreate
 * loads the topic names and registers the activity with the notification manager, and onResume
 * wires the views once. onSubmit checks the input, builds a SendFeedbackRequest from the user's
 * stored profile and the form, and sends it. The result comes back through onServiceResult, which
 * either shows the success dialog from buildDialog or an error. The help panel at the bottom opens
 * and closes through toggleExpanded, and touching either text field collapses it.
 */
package com.aldania.core.activity.help;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.SendFeedbackRequest;
import com.aldania.core.data.gdc.UserAgent;
import com.aldania.core.data.gdc.enums.MoodTypeEnum;
import com.aldania.core.data.gdc.enums.TopicTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.span.NoUnderlineSpan;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.notification.packet.SendFeedbackPacket;
import com.aldania.core.platform.BuildConstants;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.ProtectionUtils;

public class ContactUsFeedbackActivity extends BaseActivity implements ILptServiceListener {

    /**
     * Order matters: a mood view's position in this array (0 to 4) is the value that onMoodClick
     * passes to MoodTypeEnum.findByAbbr.
     */
    private static final int[] moodIds = new int[]{
            R.id.mood_1, R.id.mood_2, R.id.mood_3, R.id.mood_4, R.id.mood_5
    };

    private NotificationDataManager notificationManager;

    EditText subjectEdit;

    EditText bodyEdit;

    private TextView topText;

    private View subjectLayout, moodLayout;

    View helpLayout;

    String[] topicNames;

    /**
     * Guards showTopicDialog against opening a second picker while one is showing. It is cleared
     * when a topic is picked or the dialog is cancelled.
     */
    boolean topicDialogShown = false;

    private boolean initialized = false;

    /**
     * True while the help panel is open at full height. Only toggleExpanded flips it.
     */
    boolean expanded = false;

    private MoodTypeEnum selectedMood = MoodTypeEnum.NotAMood;
    
    private boolean isContactUs = true;
    
    private TextView phoneNumberText;

    private UserDataManager userDataManager;
    
    
    /**
     * Stays NotATopic until the user picks a topic, and onSubmit refuses a contact-us message in
     * that state.
     */
    TopicTypeEnum selectedTopic = TopicTypeEnum.NotATopic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /** Remove title bar */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_contact_us_feedback);

        // A missing extra leaves the screen in contact-us mode.
        isContactUs = getIntent().getBooleanExtra("contact_us", true);
        
        notificationManager = CoreServices.instance.notificationDataManager;
        userDataManager = CoreServices.instance.userDataManager;
        // Paired with removeListener in onDestroy, so results arrive for as long as the activity
        // exists.
        notificationManager.addListener(this);

        topicNames = getResources().getStringArray(R.array.contact_us_topics);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the flag limits view lookup and
        // listener wiring to the first call.
        if (!initialized) {
            topText = (TextView) findViewById(R.id.top_txt);
            subjectLayout = findViewById(R.id.contact_us_subject_layout);
            moodLayout = findViewById(R.id.feedback_mood_layout);
            subjectEdit = (EditText) findViewById(R.id.subject_edt);
            bodyEdit = (EditText) findViewById(R.id.body_edt);
            helpLayout = findViewById(R.id.help_layout);
            phoneNumberText = (TextView) findViewById(R.id.contact_us_phone_number);

            phoneNumberText.setMovementMethod(LinkMovementMethod.getInstance());  
            final NoUnderlineSpan span  = new NoUnderlineSpan();
            // The underline-hiding span is applied only when the text is already Spannable, and it
            // covers the whole phone number.
            if (phoneNumberText.getText() instanceof Spannable){
                Spannable buffer = (Spannable) phoneNumberText.getText(); 
                buffer.setSpan(span, 0, buffer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            
            ((TextView)findViewById(R.id.care_address_1)).setText("Sample Finance Inc.");
            ((TextView)findViewById(R.id.care_address_2)).setText("P.O. Box 1000");
            ((TextView)findViewById(R.id.care_address_3)).setText("Springfield, ST 00000");
            // With no input type, no soft keyboard opens, so the subject can only be filled
            // through the topic picker.
            subjectEdit.setInputType(EditorInfo.TYPE_NULL);
            
            subjectEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Collapses the help panel first so that it does not cover the picker or the
                    // keyboard.
                    if (expanded) {
                        toggleExpanded();
                    }
                    
                    // The listener fires for every touch event, such as down, move and up, so
                    // showTopicDialog relies on topicDialogShown to open only one dialog.
                    // Returning true consumes the event, so the field never takes focus on its
                    // own.
                    showTopicDialog();
                    return true;
                }
            });

            bodyEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (expanded) {
                        toggleExpanded();
                    }

                    // Returning false lets the EditText still handle the touch, so it gains focus
                    // and places the cursor as usual.
                    return false;
                }
            });
            
            // Caps the message at 1000 characters. Text typed or pasted past that limit is
            // dropped.
            bodyEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });

            helpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpanded();
                }
            });

            // The title, the visible sections and the body hint all depend on the mode. Only
            // contact-us mode shows the subject row and the help panel, and only feedback mode
            // shows the moods.
            if (isContactUs) {
                titleBar.setTitleAndRightText(R.string.settings_contact_us_title, R.string.submit);
                topText.setText(R.string.settings_contact_us_top);
                subjectLayout.setVisibility(View.VISIBLE);
                moodLayout.setVisibility(View.GONE);
                helpLayout.setVisibility(View.VISIBLE);
                bodyEdit.setHint(R.string.message);
            } else {
                titleBar.setTitleAndRightText(R.string.settings_feedback_title, R.string.submit);
                topText.setText(R.string.settings_feedback_top);
                subjectLayout.setVisibility(View.GONE);
                moodLayout.setVisibility(View.VISIBLE);
                helpLayout.setVisibility(View.GONE);
                bodyEdit.setHint(R.string.comments);
            }

            titleBar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmit();
                }
            });
        }
        
        initialized = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationManager.removeListener(this);
    }

    /**
     * Show popup for contact us submission
     */
    
    @Override
    public final Dialog buildDialog(int dialogId) {
        // Id 1 is the success dialog that onServiceResult opens through showAlertDialog(1). Every
        // other id yields null.
        HoloDialog dialog;
        switch (dialogId) {
            case 1: {
                dialog = new HoloDialog(this);
                final HoloDialog successDialog = dialog;
                if (isContactUs) {
                    dialog.setMessageRes(R.string.support_sent_to_member_care_contact_us_1);
                    dialog.setMessage2Res(R.string.support_sent_to_member_care_contact_us_2);
                } else {
                    dialog.setMessageRes(R.string.support_sent_to_member_care_feedback);
                }
                dialog.setPositiveButton(R.string.done, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        successDialog.dismiss();
                        // Pressing Done closes the form as well as the dialog. Because the dialog
                        // cannot be cancelled, this button is the only way out of it.
                        finish();
                    }
                });
                dialog.setIconResource(R.drawable.ic_pop_success);
                dialog.setCancelable(false);
            } ;
            
            break;
            default: {
                dialog = null;
            }
        }
        
        return dialog;
    }

    /**
     * Show the topic selection dialog
     */
    private void showTopicDialog() {
        if (!topicDialogShown) {
            HoloDialog dialog = new HoloDialog(this);
            dialog.setTitle(R.string.title_choose_topic);
            dialog.setPickList(topicNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The cases follow the order of the contact_us_topics array, so index 3, for
                    // example, means AccountAccess. If a picked index is above 11, the previous
                    // topic is kept, but the subject text still changes.
                    switch (which) {
                        case 0:
                            selectedTopic = TopicTypeEnum.JoinZenleRo;
                            break;
                        case 1:
                            selectedTopic = TopicTypeEnum.DebitCards;
                            break;
                        case 2:
                            selectedTopic = TopicTypeEnum.Features;
                            break;
                        case 3:
                            selectedTopic = TopicTypeEnum.AccountAccess;
                            break;
                        case 4:
                            selectedTopic = TopicTypeEnum.Deposits;
                            break;
                        case 5:
                            selectedTopic = TopicTypeEnum.PrivacySecurity;
                            break;
                        case 6:
                            selectedTopic = TopicTypeEnum.WebMobile;
                            break;
                        case 7:
                            selectedTopic = TopicTypeEnum.Transactions;
                            break;
                        case 8:
                            selectedTopic = TopicTypeEnum.SendMoneyPayBill;
                            break;
                        case 9:
                            selectedTopic = TopicTypeEnum.Budget;
                            break;
                        case 10:
                            selectedTopic = TopicTypeEnum.ManagingYourAccount;
                            break;
                        case 11:
                            selectedTopic = TopicTypeEnum.CloseAccount;
                            break;
                    }
                    
                    subjectEdit.setText(topicNames[which]);
                    bodyEdit.requestFocus();
                    // Clearing the flag here and in the cancel listener lets the picker open again
                    // on the next touch.
                    resetTopicDialogFlag();
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resetTopicDialogFlag();
                }
            });
            dialog.show();
            
            topicDialogShown = true;
        }
    }

    private void resetTopicDialogFlag() {
        topicDialogShown = false;
    }

    final void onSubmit() {
        boolean canSend = true;
        String errmsg = "";

        // Contact mode checks the topic before the body, so only the first missing item is
        // reported. Feedback mode checks only the body, and the mood is optional there.
        if(isContactUs) {
            if(selectedTopic == TopicTypeEnum.NotATopic) {
                errmsg = "What is this about? Please select a subject.";
            } else if (bodyEdit.length() == 0) {
                errmsg = "Did you want to tell us something? It looks like you forgot to write anything.";
            }

            if(errmsg.length() != 0) {
                canSend = false;
            }

        } else {
            if (bodyEdit.length() == 0) {
                errmsg = "Did you want to tell us something? It looks like you forgot to write anything.";
            }   

            if(errmsg.length() != 0) {
                canSend = false;
            }
        }

        if(!canSend) {
            final HoloDialog dialog = new HoloDialog(this);
            
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setMessage(errmsg);
                dialog.setPositiveButton(R.string.okay, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                });
            
            dialog.show();
            return;

        }
        else {
            // Name, email and phone come from the stored user profile, not from the form.
            SendFeedbackRequest sendFeedbackRequest = new SendFeedbackRequest();
            sendFeedbackRequest.FirstName = userDataManager.firstName;
            sendFeedbackRequest.LastName = userDataManager.lastName;
            sendFeedbackRequest.Email = userDataManager.primaryEmail;
            String phone = LptUtil.valueOrDefault(userDataManager.primaryPhone, "");
            // Keeps digits only, so "(555) 123-4567" becomes "5551234567". A missing phone number
            // falls back to an empty string first.
            sendFeedbackRequest.Phone = phone.replaceAll("[^0-9]","");
            // Mood stays null unless this is feedback mode and a mood is selected.
            sendFeedbackRequest.Mood = null;
            if (isContactUs) {
                sendFeedbackRequest.Topic = selectedTopic;
            } else if (!isContactUs) {
                sendFeedbackRequest.Topic = TopicTypeEnum.Feedback;
                if (selectedMood != MoodTypeEnum.NotAMood) {
                    sendFeedbackRequest.Mood = this.selectedMood;
                }
            }

            final String osVersion = Build.VERSION.RELEASE;
            final String buildVersion = "Build Number: " + BuildConstants.buildNumber;
            final String deviceInfo = new ProtectionUtils().mProperties.get("deviceInfo");
            sendFeedbackRequest.UserAgent = new UserAgent(osVersion, buildVersion, deviceInfo);
            sendFeedbackRequest.Body = bodyEdit.getText().toString();
            // The progress dialog stays up until onServiceResult dismisses it on one of the two
            // result codes passed to request here.
            showProgressDialog(R.string.dialog_submitting);
            // The trailing 15 and 16 are the same codes that onServiceResult tests for.
            this.notificationManager.request(this, new SendFeedbackPacket(notificationManager.session, sendFeedbackRequest), 15, 16);
        }

    }

    /**
     * Makes the moods act as a single choice that can be unselected. Tapping an unselected mood
     * selects it and clears the others, and tapping the selected one clears it. For example,
     * tapping mood_3 sets the index to 2 and stores findByAbbr(2), and tapping it again resets the
     * mood to NotAMood.
     */
    public void onMoodClick(View selected) {
        int abbr = 0;
        for (final int moodId : ContactUsFeedbackActivity.moodIds) {
            final View otherView = findViewById(moodId);
            if (selected.getId() == moodId) {
                if (!otherView.isSelected()) {
                    this.selectedMood = MoodTypeEnum.findByAbbr(abbr);
                    otherView.setSelected(true);
                } else {
                    this.selectedMood = MoodTypeEnum.NotAMood;
                    otherView.setSelected(false);
                }
            } else {
                otherView.setSelected(false);
            }
            abbr++;
        }
    }

    @Override
    public final void onServiceResult(final int entityId, final int errorCode, final Object errorObject) {
        // The result is moved to the UI thread because the handler dismisses dialogs and shows new
        // ones. Result codes other than the two handled here do nothing, so the progress dialog
        // stays up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 13: notification data manager; 15: feedback sent; 16: feedback failed
                if (entityId == 13) {
                    if (errorCode == 15) {
                        dismissProgressDialog();
                        showAlertDialog(1);
                    } else if (errorCode == 16) {
                        dismissProgressDialog();
                        LptUtil.showErrorMessage(ContactUsFeedbackActivity.this, getString(R.string.generic_error_msg));
                    }
                }
            }
        });
    }
    
    private void toggleExpanded() {
        // Copies the current parameters so the panel keeps its other settings and only the height
        // changes. The panel stays anchored to the bottom in both states.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(helpLayout.getLayoutParams());
        Animation an;
        if(!expanded) {
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_bottom);
            helpLayout.setAnimation(an);
            findViewById(R.id.close_img_right).setVisibility(View.VISIBLE);
        } else {
            // The collapsed height is 50 dp converted to pixels and rounded to the nearest whole
            // pixel. For example, at density 2.0 it is 50 × 2.0 + 0.5 = 100.5, which becomes 100
            // px, and at density 1.5 it is 75.5, which becomes 75 px.
            layoutParams.height = (int)(50 * getResources().getDisplayMetrics().density + 0.5f);
            layoutParams.gravity = Gravity.BOTTOM;
            an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_bottom);
            helpLayout.setAnimation(an);
            findViewById(R.id.close_img_right).setVisibility(View.INVISIBLE);
        }
        helpLayout.setLayoutParams(layoutParams);
        // The flag is flipped last because the branch above reads its old value to decide which
        // way to animate.
        expanded = !expanded;
    }
}
