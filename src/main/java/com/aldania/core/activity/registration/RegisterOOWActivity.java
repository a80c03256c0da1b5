/*
 * Runs a multiple-choice quiz during card registration: loadQuiz turns the quiz held by
 * RegistrationV2Manager into a flat list of question, choice and divider rows, and the list shows
 * and edits those rows through QuestionAnswerAdapter and MyOnItemClickListener. Taps allow one
 * choice per question and enable Continue once every question has one. onContinueClick sends the
 * chosen ids through GatewayAPIManager, and onServiceEvent handles the reply. The reply can show a
 * second quiz, move to the next registration step, or show an error dialog. The activity registers
 * as a gateway listener in onCreate and must unregister in onDestroy.
 */
package com.aldania.core.activity.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gateway.OowQuiz;
import com.aldania.core.data.gateway.OowQuizAnswer;
import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegisterOOWRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ProgressLine;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.RegisterOOWPacket;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RegisterOOWActivity extends RegistrationSubmitBaseActivity
{
    /* Constants */
    private final static int DIALOG_ERROR = 3801;
    /* Non - Serialized */
    public LayoutInflater inflater;
    /**
     * One flat row list backs the whole quiz screen; the adapter, the click listener and
     * onContinueClick all read it, and loadQuiz rebuilds it.
     */
    public final ArrayList<RowDetail> rows = new ArrayList<RowDetail>();
    public QuestionAnswerAdapter adapter;
    /**
     * Set once the server replies with a further quiz; it switches the subtitle text and the names
     * of the events logged.
     */
    public boolean isBonusQuiz = false;
    /**
     * Number of questions, and so the number of selected rows needed before Continue is enabled.
     */
    public int questionCount; //How many questions
    public String deviceFingerprint;

    /**
     * Set by loadQuiz; row indexes refer into its question and choice lists, so it must not change
     * while rows are shown.
     */
    public OowQuiz quiz;

    public class RowDetail
    {
        /**
         * Row type 0 is a question, 1 is a choice and 2 is a divider; choiceIndex is -1 for rows
         * that are not choices.
         */
        public RowDetail(String text, int type, boolean selected, int questionIndex, int choiceIndex)
        {
            this.text = text;
            this.type = type;
            this.selected = selected;
            this.questionIndex = questionIndex;
            this.choiceIndex = choiceIndex;
        }

        public String text;
        public int type;
        /**
         * Only meaningful for choice rows; click handling keeps at most one selected row per
         * questionIndex.
         */
        public boolean selected;
        public int questionIndex;
        public int choiceIndex;
    }
    /* Widgets */
    public TextView subtitleText;
    public ListView listView;
    public Button continueButton;

    /* Component Events */
    public void onContinueClick(View v)
    {
        // Only the logged event differs between the first quiz and the bonus quiz; the request is
        // built the same way.
        if (isBonusQuiz)
            ei.I("regV2.action.regOOWBonusQuizSubmitTried", null);
        else
            ei.I("regV2.action.regOOWFirstQuizSubmitTried", null);

        showProgressDialog(R.string.dialog_submitting);
        RegisterOOWRequest requestData = new RegisterOOWRequest();
        requestData.quizid = quiz.quizid;
        requestData.registrationtoken = RegistrationV2Manager.getInstance().signUpResponse.registrationtoken;
        requestData.devicefingerprint = deviceFingerprint;
        ArrayList<OowQuizAnswer> oowquizAnswers = new ArrayList<>();
        // Each selected row's indexes map back to the ids in the quiz. For example, a row with
        // questionIndex 1 and choiceIndex 2 sends the questionid of question 1 and the choiceid of
        // its third choice.
        for(RowDetail detail: rows)
        {
            if (detail.selected)
            {
                oowquizAnswers.add(new OowQuizAnswer(quiz.oowquestions.get(detail.questionIndex).questionid,
                        quiz.oowquestions.get(detail.questionIndex).oowchoices.get(detail.choiceIndex).choiceid));
            }
        }
        requestData.quizanswers = oowquizAnswers;

        String riskoverrideToken = RegistrationV2Manager.getInstance().signUpResponse.riskoverride;
        // The risk override token is attached only when the sign-up response has the
        // issuperfunnelperso flag set and the token is non-empty.
        if(RegistrationV2Manager.getInstance().signUpResponse.issuperfunnelperso
                && !LptUtil.isEmptyString(riskoverrideToken)) {
            requestData.riskoverride = riskoverrideToken;
        }

        GatewayAPIManager api = GatewayAPIManager.getInstance();
        // Locks on the shared manager singleton while the request is queued. Codes 130 and 131 are
        // the ones onServiceEvent later matches as the success and failure replies.
        synchronized (api) {
            api.requestWithCallback(this, new RegisterOOWPacket(requestData),
                    130, 131, api.registrationCallback);
        }
    }
    /* End Implementation - Component Events */

    /* Overrides */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Set up layout */
        setLayoutWithType(R.layout.activity_register_oow, 4);
        // Computed once per activity instance and reused for every quiz submission, including the
        // bonus quiz.
        deviceFingerprint = LptUtil.getDeviceFingerprint(this);
        
        /* Registered for Gateway API resp Callback */
        GatewayAPIManager api = GatewayAPIManager.getInstance();
        // Registers for gateway replies; onDestroy removes the listener so the singleton keeps no
        // reference to a destroyed activity.
        api.addListener(this);

        ProgressLine progress_indicator = findViewById(R.id.progress_indicator);

        //Winback user workflow
        if (RegistrationV2Manager.getInstance().signUpResponse.iswinback) {
            progress_indicator.setVisibility(View.GONE);

        } else {
            progress_indicator.setVisibility(View.VISIBLE);
            if(RegistrationV2Manager.getInstance().needsMobileVerification()){
                // currentIndex is one less than indicatorCount in both branches.
                progress_indicator.indicatorCount = 4;
                progress_indicator.currentIndex = 3;
                progress_indicator.buildIndicators(this);
            } else {
                progress_indicator.indicatorCount = 3;
                progress_indicator.currentIndex = 2;
                progress_indicator.buildIndicators(this);
            }
        }

        // Views must be looked up before loadQuiz, which uses continueButton, subtitleText and
        // listView.
        continueButton = (Button)findViewById(R.id.btn_oow_continue);
        inflater = LayoutInflater.from(this);
        subtitleText = (TextView) findViewById(R.id.oow_detail_txt);
        listView = (ListView) findViewById(R.id.list_view);

        /* Load Quiz */
        loadQuiz();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /* Remove Gateway API callback */
        GatewayAPIManager api = GatewayAPIManager.getInstance();
        api.listeners.remove(RegisterOOWActivity.this);
    }
    @Override
    public void onServiceEvent(int service, int code, Object obj) {
        /* Handle Event */
        super.onServiceEvent(service, code, obj);
        // Copied into final locals so the Runnable can use them; the work runs on the UI thread
        // because it changes dialogs and views.
        final int   tmpService = service;
        final int   tmpCode = code;
        final Object    tmpObj = obj;
        runOnUiThread(new
                              Runnable() {
                                  @Override
                                  public void run() {
                                      if(tmpService == 201) {
                                          switch (tmpCode) {
                                              case 130: {
                                                  dismissProgressDialog();
                                                  /* Gateway OK, now Show Bonus Quiz */
                                                  RegisterCardOOWResponse respData = (RegisterCardOOWResponse) tmpObj;
                                                  // A non-empty quiz in the success reply means
                                                  // another round is needed. loadQuiz reads the quiz
                                                  // from RegistrationV2Manager rather than from
                                                  // respData.
                                                  if (respData.oowquiz != null && !LptUtil.isEmptyList(respData.oowquiz.oowquestions)) {
                                                      //Show Bonus Quiz
                                                      isBonusQuiz = true;
                                                      loadQuiz();
                                                  } else {
                                                      // With no further quiz, the manager's status decides
                                                      // the next screen: registered goes forward, declined
                                                      // goes to the CIP negative screen, and anything else
                                                      // shows the error dialog.
                                                      if(RegistrationV2Manager.getInstance().isRegistered()){
                                                          //Winback user workflow
                                                          if (RegistrationV2Manager.getInstance().signUpResponse.iswinback) {
                                                              //winback user -> go directly to create user
                                                              RegistrationV2Manager.getInstance().startCreateUser(RegisterOOWActivity.this);
                                                          } else {
                                                              submitRegistration(false);
                                                          }
                                                          break;
                                                      }else if(RegistrationV2Manager.getInstance().isRegistrationDeclined()){
                                                          /* start CIP NEGATIVE Screen */
                                                          RegistrationV2Manager.getInstance().startCipNegative(RegisterOOWActivity.this);
                                                          break;
                                                      }
                                                      else {
                                                          showAlertDialog(DIALOG_ERROR);
                                                          // The logged error code comes from the manager's
                                                          // register-card status, not from the reply.
                                                          String errorCode = String.valueOf(RegistrationV2Manager.getInstance().getRegisterCardStatus().getValue());
                                                          HashMap<String, String> properties = new HashMap<>();
                                                          properties.put("context.prop.server_errorcode", errorCode);
                                                          ei.I("regV2.state.regOOWFailed", properties);
                                                      }
                                                  }
                                                  break;
                                              }
                                              case 131: {
                                                  dismissProgressDialog();
                                                  /* Show Error Message */
                                                  showAlertDialog(DIALOG_ERROR);
                                                  // Failure replies are cast to GdcResponse so their
                                                  // error codes can be logged.
                                                  String errorCode = GdcResponse.getErrorCodesString((GdcResponse) tmpObj);
                                                  HashMap<String, String> properties = new HashMap<>();
                                                  properties.put("context.prop.server_errorcode", errorCode);
                                                  ei.I("regV2.state.regOOWFailed", properties);
                                                  break;
                                              }
                                          }
                                      }
                                  }
                              });
    }
    @Override
    public Dialog buildDialog(int id) {
        switch(id) {
            case DIALOG_ERROR:
                // The error dialog cannot be cancelled, so its OK button is the only way out, and
                // it returns the user to card validation.
                View.OnClickListener okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        RegistrationV2Manager.getInstance().startValidateCard(RegisterOOWActivity.this);
                    }
                };
                // Create the alert dialog
                AlertDialog dialog = HoloDialog.createWithListener(this,
                        getString(R.string.generic_error_msg),okListener);
                dialog.setCancelable(false);
                return dialog;
            default:
                // Any other dialog id gets a plain error message with an OK button and no extra
                // action.
                return HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
        }
    }
    @Override
    public boolean allowsBackPress() {
        // Returns false for every back press on this screen.
        return false;
    }
    /* End  Overrides */

    /* Loading process */
    public final void loadQuiz() {
        // Continue stays disabled until the click listener sees one choice picked for each
        // question.
        continueButton.setEnabled(false);
        quiz = RegistrationV2Manager.getInstance().oowQuiz;
        questionCount = quiz.oowquestions.size();
        // With no questions, the method returns before building rows, so the list keeps its old
        // contents and Continue stays disabled.
        if (questionCount == 0)
            return;
        if (isBonusQuiz) {
            ei.I("regV2.state.regOOWBonusShown", null);
            subtitleText.setText(R.string.oow_bonus_subtitle);
        } else {
            ei.I("regV2.state.regOOWShown", null);
            subtitleText.setText(R.string.oow_subtitle);
        }

        // Rows from an earlier quiz are cleared so the bonus quiz starts with nothing selected.
        rows.clear();
        ArrayList<OowQuiz.OowQuestion> oowquestions = quiz.oowquestions;
        for (int i = 0; i < questionCount; i++) {
            rows.add(new RowDetail(oowquestions.get(i).text, 0, false, i, -1));//The question row
            int j = 0;
            for (OowQuiz.OowChoice data : oowquestions.get(i).oowchoices) {//Answers to the question
                rows.add(new RowDetail(data.text, 1, false, i, j++));
            }
            // Dividers go only between questions. Two questions with three choices each give nine
            // rows: Q0, three choices, divider, Q1, three choices.
            if (i < (questionCount - 1)) {
                rows.add(new RowDetail(null, 2, false, i, -1));
            }
        }
        adapter = new QuestionAnswerAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MyOnItemClickListener());
        // Adds up the height of every row, each measured with an unspecified size. The list is
        // then given that height, so it shows all rows at once inside the ScrollView instead of
        // scrolling by itself.
        if(listView != null && adapter != null)
        {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++)
            {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                listItem.getViewTreeObserver();

                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            listView.setLayoutParams(params);
            ScrollView scroll_view = (ScrollView)findViewById(R.id.scroll_view);
            // Scrolls back to the top so a newly loaded quiz starts at its first question.
            scroll_view.smoothScrollTo(0, 0);
        }
    }

    public class MyOnItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The adapter uses the position as the item id, so this check is also a bounds check
            // on the row list.
            if(id >= rows.size())
                return;

            RowDetail data = rows.get(position);
            // Question and divider rows have choiceIndex -1 and are ignored; isEnabled already
            // keeps them from being clickable.
            if(data.choiceIndex == -1)
                return;

            data.selected = true;
            // 1 Set the param.selected to true
            ImageView img = view.findViewById(R.id.img_selected);
            img.setImageResource(R.drawable.ic_item_checked);
            // 2 Set the other Answer param.selected to false
            for(int i = 0; i < rows.size(); i++)
            {
                RowDetail param = rows.get(i);
                // Clears any other selected choice of the same question. Only rows currently on
                // screen have their check image changed here; off-screen rows pick up the cleared
                // state when getView binds them again.
                if(param.questionIndex == data.questionIndex && param.selected)
                {
                    if(param.choiceIndex != data.choiceIndex)
                    {
                        param.selected = false;
                        if(i >= parent.getFirstVisiblePosition() && i <= parent.getLastVisiblePosition())
                        {
                            View tmpView = parent.getChildAt(i - parent.getFirstVisiblePosition());
                            ImageView tmpImg = tmpView.findViewById(R.id.img_selected);
                            tmpImg.setImageResource(R.drawable.ic_item_unchecked);
                        }
                    }
                }
            }
            // Each question has at most one selected choice, so the count equals the number of
            // answered questions. For example, three questions with two answered gives a count of
            // 2, and Continue stays disabled.
            int count = 0;
            for(RowDetail tmpData: rows) {
                if(tmpData.selected)
                    count++;
            }
            // 3 Check if all Answers are selected
            if(count != questionCount)
                continueButton.setEnabled(false);
            else
                continueButton.setEnabled(true);
        }
    }

    public class QuestionAnswerAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return rows.size();
        }

        @Override
        public Object getItem(int position)
        {
            return rows.get(position);
        }

        @Override
        public int getViewTypeCount()
        {
            // Three view types match row types 0 to 2, so the list reuses a recycled view only for
            // rows of the same type and layout.
            return 3;
        }

        @Override
        public int getItemViewType(int position)
        {
            RowDetail data = rows.get(position);
            return data.type;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Question and divider rows are not selectable, so not all items are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position)
        {
            RowDetail data = rows.get(position);
            if(data.type == 1)
                return true;
            else
                return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            int type = rows.get(position).type;
            View itemView = convertView;

            // A new view is inflated only when none is recycled; a recycled view always has this
            // row's type because getItemViewType returns it.
            if(itemView == null)
            {
                if(type == 0)
                {
                    itemView = inflater.inflate(R.layout.item_oow_question_cell, parent,false);
                }
                else if(type == 1)
                {
                    itemView = inflater.inflate(R.layout.item_oow_answer_cell, parent,false);
                }
                else if(type == 2)
                {
                    itemView = inflater.inflate(R.layout.item_oow_divider_cell, parent,false);
                }
            }

            RowDetail data = rows.get(position);
            if(type == 0)
            {
                TextView txtDetail = itemView.findViewById(R.id.txt_select_item);
                txtDetail.setText(data.text);
            }
            else if(type == 1)
            {
                TextView txtDetail = itemView.findViewById(R.id.txt_select_item);
                txtDetail.setText(data.text);

                // Both branches set the image, because a recycled view may still show another
                // row's check state.
                if(data.selected) {
                    ImageView imgCheck = itemView.findViewById(R.id.img_selected);
                    imgCheck.setImageResource(R.drawable.ic_item_checked);
                }
                else {
                    ImageView imgCheck = itemView.findViewById(R.id.img_selected);
                    imgCheck.setImageResource(R.drawable.ic_item_unchecked);
                }
            }

            return itemView;
        }
    }
}
