/*
 * Lets the user pick one security question from a list fetched from the server and type an answer.
 * In settings-edit or recovery mode it then sends that pair to the user data manager. onCreate
 * registers the activity as a listener and requests the list, and onServiceEvent receives each
 * result on the UI thread, stores it in questions and calls initViews to bind views and listeners.
 * The screen switches between the question list and an answer panel for the chosen question, and
 * the click listeners and the adapter share selectedIndex and selectedView. Outcomes and
 * validation failures appear as numbered dialogs built in buildDialog.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.activity.login.UpdatePasswordActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.GetAllSecurityQuestionsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class RegistrationSecurityQuestionActivity extends BaseActivity
{
    /**
     * Filled from the question cache when the fetch succeeds and set to null when it fails; the
     * adapter, the question click listener and the submit path all index into it by position.
     */
    public ArrayList<SecurityQuestionFields> questions = new ArrayList<>();
    public LayoutInflater inflater;
    public ListView questionList;
    public View answerLayout;
    public View passwordLayout;
    public TextView questionText;
    public EditText answerEdit;
    public TextView hintText;
    /**
     * Both flags are read from the launching intent in onCreate; isSettingsEdit turns the right
     * button into Save and preselects the user's current question, and one of the two flags must
     * be set for an answer to be sent.
     */
    public boolean isSettingsEdit = false;
    public boolean isRecoverQuestion = false;
    public UserDataManager userDataManager;


    /**
     * Right title-bar button. While the list is showing, it only reports which step is missing;
     * while the answer panel is showing, it validates the answer and may send the update.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (questionList.getVisibility() == View.VISIBLE) {
                if (selectedIndex < 0) {
                    showAlertDialog(2521);
                    return;
                }

                // A question is already chosen but the list is showing again, so the answer is
                // what is missing.
                showAlertDialog(1915);
            } else {
                String answerStr = answerEdit.getText().toString();
                boolean isValiedAns = false;
                // an answer needs at least two characters that are not all the same
                if (answerStr != null && answerStr.trim().length() >= 2) {
                    answerStr = answerStr.trim();
                    // The loop clears the flag whenever a character differs from the first, so the
                    // flag stays true only for a string of one repeated character, and the
                    // inversion below turns that into validity. For example "aa" is rejected and
                    // "ab" is accepted; input shorter than two characters after trimming skips
                    // this block and stays invalid.
                    char tmpCh = answerStr.charAt(0);
                    isValiedAns = true;
                    for (int ii = 1; ii < answerStr.length(); ii++) {
                        if (tmpCh != answerStr.charAt(ii)) {
                            isValiedAns = false;
                        }
                    }

                    if (isValiedAns) {
                        isValiedAns = false;
                    } else {
                        isValiedAns = true;
                    }
                }

                if (!isValiedAns) {
                    showAlertDialog(2522);
                    return;
                }

                // The update is sent only in settings-edit or recovery mode; in plain registration
                // a valid answer leads to no further action here. The text is read from the field
                // again, untrimmed, and the result comes back as cmd 10 or 11 in onServiceEvent.
                if (isSettingsEdit||isRecoverQuestion) {
                    showProgressDialog(R.string.dialog_loading_msg);

                    userDataManager.updateSecurityQuestion(RegistrationSecurityQuestionActivity.this,
                            questions.get(selectedIndex).QuestionID(),
                            answerEdit.getText().toString());
                }
            }
        }
    };

    /**
     * Static binder, called from onServiceEvent after each fetch result. When questions is null it
     * stops after setting the title, so the list, the answer field and the button listener stay
     * unbound.
     */
    public static void initViews(RegistrationSecurityQuestionActivity activity) {
        activity.inflater = LayoutInflater.from(activity);

        activity.titleBar.setTitleAndRightText(R.string.registration_security_question_title, R.string.next);
        if(activity.isSettingsEdit) {
            activity.titleBar.setRightButtonText(R.string.save);
        }

        if (activity.questions == null)
            return;

        // The answer panel reuses a password-style layout: the view with id edt_password shows the
        // question text and edt_confirm holds the answer.
        activity.answerLayout = activity.findViewById(R.id.item_answer_layout);
        activity.passwordLayout = activity.answerLayout.findViewById(R.id.layout_password);
        activity.questionText = activity.answerLayout.findViewById(R.id.edt_password);
        activity.answerEdit = activity.answerLayout.findViewById(R.id.edt_confirm);
        activity.answerLayout.findViewById(R.id.layout_confirm).setVisibility(View.VISIBLE);

        activity.hintText = activity.findViewById(R.id.txt_hint);

        activity.questionList = activity.findViewById(R.id.list);
        activity.questionList.setOnItemClickListener(activity.questionClickListener);
        activity.questionList.setDivider(null);
        // The resource id given to the superclass is not used to build rows, because
        // MyArrayAdapter inflates item_selectlist in its own getView.
        MyArrayAdapter adapter = activity.new MyArrayAdapter(activity, R.string.registration_answer_here);

        // In settings-edit mode, finds the position of the user's first saved question in the
        // cached list by matching question text, and these positions line up with the adapter when
        // questions came from the same cache. If no text matches, selectedIndex keeps its previous
        // value.
        if(activity.isSettingsEdit && !LptUtil.isNullOrEmpty(activity.userDataManager.getSecurityQuestions())) {
            String question = activity.userDataManager.getSecurityQuestions().get(0).Question();

            ArrayList<SecurityQuestionFields> securityQuestions = GetAllSecurityQuestionsPacket.cache.get();
            int index = 0;
            if(!LptUtil.isNullOrEmpty(securityQuestions)) {
                for (SecurityQuestionFields item : securityQuestions) {
                    if (question != null && question.equals(item.Question())) {
                        activity.selectedIndex = index;
                        break;
                    }
                    index++;
                }
            }
        }

        activity.questionList.setAdapter(adapter);

        activity.answerEdit.setHint(R.string.registration_answer_here);
        activity.answerEdit.setVisibility(View.VISIBLE);
        // Answers are capped at 40 characters, and each edit passes through alphanumericFilter
        // before the length limit.
        InputFilter[] FilterArray = new InputFilter[2];
        FilterArray[0] = activity.alphanumericFilter;
        FilterArray[1] = new InputFilter.LengthFilter(40);
        activity.answerEdit.setFilters(FilterArray);
        activity.answerEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Tapping the question row inside the answer panel goes back to the list; the title button
        // drives submitClickListener in both states.
        activity.passwordLayout.setOnClickListener(activity.answerLayoutClickListener);
        activity.titleBar.setRightButtonClickListener(activity.submitClickListener);
    }

    /**
     * Marks a row as chosen by showing its check image, switching its underline to the focus
     * drawable and using the primary colour for its text; deselectItemView reverses all three.
     */
    public static void selectItemView(RegistrationSecurityQuestionActivity act, View clikedView) {
        clikedView.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
        clikedView.findViewById(R.id.image_line).setBackground(act.getResources().getDrawable(R.drawable.ic_field_line_focus));
        ((TextView)clikedView.findViewById(R.id.txt_select_item)).setTextColor(act.getResources().getColor(R.color.primary_color));
    }

    public static void deselectItemView(RegistrationSecurityQuestionActivity act, View clikedView) {
        clikedView.findViewById(R.id.img_selected).setVisibility(View.GONE);
        clikedView.findViewById(R.id.image_line).setBackground(act.getResources().getDrawable(R.drawable.ic_field_line));
        ((TextView)clikedView.findViewById(R.id.txt_select_item)).setTextColor(act.getResources().getColor(R.color.zenlero_grey1));
    }

    /**
     * Goes from the answer panel back to the question list and hides the keyboard, keeping
     * selectedIndex and the typed answer so the user can return to them.
     */
    public final View.OnClickListener answerLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            answerLayout.setVisibility(View.GONE);
            questionList.setVisibility(View.VISIBLE);
            hintText.setText(getResources().getString(R.string.registration_security_help));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(answerEdit.getWindowToken(),0);
        }
    };

    /**
     * Position in questions of the chosen question, -1 until one is tapped or preselected;
     * submitClickListener treats a negative value as no choice made.
     */
    public int selectedIndex = -1;
    /**
     * Row view last marked as selected, kept so the next tap can unmark it.
     */
    public View selectedView = null;
    /**
     * Handles a tap on a question: marks the tapped row, unmarks the previous one, records the
     * position, then swaps to the answer panel showing that question and raises the keyboard.
     */
    public final AdapterView.OnItemClickListener questionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItemView(RegistrationSecurityQuestionActivity.this, view);

            if (selectedView != null) {
                deselectItemView(RegistrationSecurityQuestionActivity.this, selectedView);
                // The typed answer is cleared only when a different row is chosen, so picking the
                // same question again keeps it.
                if (!selectedView.equals(view))
                    answerEdit.setText(R.string.blank);
            }
            selectedIndex = position;
            selectedView = view;

            answerLayout.setVisibility(View.VISIBLE);
            questionList.setVisibility(View.GONE);
            hintText.setText(getResources().getString(R.string.registration_security_answer_help));

            questionText.setText(questions.get(selectedIndex).Question());
            answerEdit.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(answerEdit,InputMethodManager.SHOW_IMPLICIT);
        }
    };

    // accepts the input as soon as one character is a letter, digit or space
    public final InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the inserted text unchanged and returning an empty string drops
            // it, so a pasted "a!" is kept whole while "!?" is dropped.
            for(int i = start; i < end; i++) {
                if(Character.isLetterOrDigit(source.charAt(i)) || source.charAt(i) == ' ') {
                    return null;
                }
            }
            return "";
        }
    };

    /**
     * Reads rows from the activity's questions list, not from the ArrayAdapter's own storage, so
     * getCount and getItem follow any reassignment of questions.
     */
    public class MyArrayAdapter extends ArrayAdapter
    {
        public MyArrayAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the look of the question it showed before, so every bind sets
            // the selected or unselected state again from selectedIndex.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_selectlist, parent, false);
            }

            String item = questions.get(position).Question();
            ((TextView)convertView.findViewById(R.id.txt_select_item)).setText(item);

            if(position == selectedIndex) {
                selectItemView(RegistrationSecurityQuestionActivity.this, convertView);
            } else {
                deselectItemView(RegistrationSecurityQuestionActivity.this, convertView);
            }

            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's own titleBar takes the place of the system title; requestWindowFeature
        // must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration_security_question);
        // Keeps the keyboard closed when the screen opens; it is raised only after a question is
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        isSettingsEdit = getIntent().getBooleanExtra("settings_edit",false);
        isRecoverQuestion = getIntent().getBooleanExtra("recover_security_quesion",false);
        userDataManager = CoreServices.getUserDataManager();
        // Registering here lets onServiceEvent receive the fetch and update results; onDestroy
        // removes the registration.
        userDataManager.addListener(this);

        showProgressDialog(R.string.dialog_loading_msg);
        // Requests the question list through the cache. onServiceEvent treats cmd 2, one of the
        // two codes passed here, as success and reads the list back from
        // GetAllSecurityQuestionsPacket.cache, and treats cmd 3 as failure.
        userDataManager.sendCachedRequest(this, new GetAllSecurityQuestionsPacket(userDataManager.session), 2, 3,
                GetAllSecurityQuestionsPacket.cache);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal the manager would keep calling into a destroyed activity.
        userDataManager.listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onServiceEvent(final int eventTypeId, final int cmd, final Object data) {
        // Results are handled on the UI thread because every branch touches views or dialogs; only
        // event type 10 is acted on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(eventTypeId == 10 && cmd == 2){
                    dismissProgressDialog();
                    questions = GetAllSecurityQuestionsPacket.cache.get();
                    initViews(RegistrationSecurityQuestionActivity.this);
                }

                if(eventTypeId == 10 && cmd == 3){
                    dismissProgressDialog();
                    // With questions null, initViews stops after the title, so after a failed
                    // fetch nothing on the screen can be submitted.
                    questions = null;
                    initViews(RegistrationSecurityQuestionActivity.this);
                    LptNetworkErrorMessage.showSignUpError(RegistrationSecurityQuestionActivity.this, (GdcResponse)data);

                }

                if(eventTypeId == 10 && cmd == 10) {
                    if(isSettingsEdit) {
                        ei.H("account.action.changeSecurityQuestionClicked", null);
                    }
                    dismissProgressDialog();

                    // Recovery mode wins over settings edit: it shows dialog 1916, settings edit
                    // shows 1919, and otherwise the screen just closes.
                    if (isRecoverQuestion){
                        showAlertDialog(1916);
                    }
                    else {
                        if (isSettingsEdit)
                            showAlertDialog(1919);
                        else
                            finish();
                    }
                }

                if(eventTypeId == 10 && cmd == 11){
                    // The update failed, so the user stays on the answer panel and can try again
                    // after the error.
                    dismissProgressDialog();
                    GdcResponse response = (GdcResponse)data;
                    LptNetworkErrorMessage.showSignUpError(RegistrationSecurityQuestionActivity.this, response);
                }
            }
        });
    }

    @Override
    public Dialog buildDialog(int id) {
        int resId = R.string.blank;
        switch(id) {
            case 2521:
                resId = R.string.dialog_security_no_question;
                break;
            case 1915:
                resId = R.string.dialog_security_no_answer;
                break;
            case 2522:
                resId = R.string.dialog_security_invalid_answer;
                break;
            case 1919:
                resId = R.string.dialog_security_question_update_success;
                break;
            case 1916:
                resId = R.string.dialog_reset_security_question_success;
                break;
        }
        HoloDialog dialog = new HoloDialog(RegistrationSecurityQuestionActivity.this);
        dialog.setMessageRes(resId);
        dialog.setCancelable(false);
        dialog.setIconResource(R.drawable.ic_alert);
        if(id == 1919) {
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }else if (id == 1916){
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Root is relaunched first, and the next screen is then started with
                    // FLAG_ACTIVITY_CLEAR_TOP: UpdatePasswordActivity with the recovery flag when
                    // a password reset is pending, otherwise LogoutUserActivity.
                    RootActivity.relaunchRoot(RegistrationSecurityQuestionActivity.this, null);
                    if (userDataManager.isPasswordReset){
                        Intent i = new Intent(RegistrationSecurityQuestionActivity.this, UpdatePasswordActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("recover_security_quesion",true);
                        startActivity(i);

                    }else{
                        Intent i = new Intent(RegistrationSecurityQuestionActivity.this, LogoutUserActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    finish();

                }
            });
        }else {
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }
}
