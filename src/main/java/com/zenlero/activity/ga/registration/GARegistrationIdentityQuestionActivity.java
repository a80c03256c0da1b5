/*
 * Shows the OOW quiz held by the registration data manager as a flat list, collects one answer per
 * question and sends the answers for verification. onCreate flattens every question into a text
 * row, one row per choice and a spacer row, and sizes selectedAnswers to match. The adapter and
 * click listener map list positions back through questionIndexForRow. The title bar's right button
 * checks that every question is answered, builds the request, shows progress and calls
 * verifyOowAnswer. The result comes back through onServiceResult, which either relaunches this
 * screen for a bonus quiz, stores the new client token and opens the welcome screen, or shows the
 * failure screen.
 */
package com.zenlero.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlero.res.IdRes;
import com.zenlero.res.LayoutIds;
import com.zenlero.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.activity.RegistrationBaseActivity$OnCountDownListener;
import com.zenlero.data.UserState;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.OOWAnswerVerifyRequest;
import com.zenlero.data.gdc.OOWAnswerVerifyResponse;
import com.zenlero.data.gdc.OOWChoicesFields;
import com.zenlero.data.gdc.OOWQuestionsFields;
import com.zenlero.data.gdc.QuizAnswerFields;
import com.zenlero.data.gdc.QuizFields;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;
import com.zenlero.util.RegistrationCommonUtil;
import com.zenlero.util.RegistrationCommonUtil$StopTimerListener;

import java.util.ArrayList;
import java.util.HashMap;

public class GARegistrationIdentityQuestionActivity extends RegistrationBaseActivity implements ILptServiceListener {

    /**
     * Each question takes choicesPerQuestion + 2 consecutive rows. The row arithmetic holds only
     * when every question has as many choices as the first.
     */
    protected ArrayList<GARegistrationIdentityQuestionActivity$RowDetail> rows = new ArrayList<GARegistrationIdentityQuestionActivity$RowDetail>();
    private ListView listView;
    LayoutInflater inflater;
    RegistrationDataManager registrationManager = CoreServices.instance.registrationDataManager;
    QuizFields quiz;
    /**
     * The bonus relaunch passes this through an extra, so the reported completion time covers both
     * quizzes.
     */
    long timeStarted = 0L;
    /**
     * Indexed as [question][choice]. The click listener keeps at most one flag true per question.
     */
    boolean[][] selectedAnswers;
    int choicesPerQuestion;
    int questionCount;

    /**
     * Both listeners send the user back to start over when time runs out; onCreate installs one of
     * them depending on the number of questions.
     */
    private RegistrationBaseActivity$OnCountDownListener standardTimeoutListener = new RegistrationBaseActivity$OnCountDownListener(){
        @Override
        public void onCountDownFinished() {
            openCardInfoOnTimeout(StringRes.registration_timeout_start_over);
        }

        @Override
        public void onCountDownTick(long millisUntilFinished) {

        }
    };

    private RegistrationBaseActivity$OnCountDownListener bonusTimeoutListener = new RegistrationBaseActivity$OnCountDownListener(){
        @Override
        public void onCountDownFinished() {
            openCardInfoOnTimeout(StringRes.registration_timeout_start_over);
        }

        @Override
        public void onCountDownTick(long millisUntilFinished) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        this.setContentView(LayoutIds.activity_ga_registration_identity_questions);


        // Registering here is what routes the verification result to onServiceResult; onDestroy
        // removes the listener.
        registrationManager.addListener(this);

        this.titleBar.setTitle(StringRes.registration_identity_question_title);
        this.titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Make sure all questions are answered.  If not, display alert.
                int answerCount = 0;
                // The loop stops at the first unanswered question, so answerCount is that
                // question's index. If questions 1 and 2 are answered and question 3 is not,
                // answerCount is 2 and the alert names question 3.
                for (int i = 0; i < questionCount; i++) {
                    boolean[] answers = selectedAnswers[i];

                    // Check to see if we have an answer
                    boolean containsAnswer = false;
                    for (boolean buttonSelected : answers) {
                        if (buttonSelected) {
                            containsAnswer = true;
                        }
                    }

                    if (containsAnswer) {
                        answerCount++;
                    } else {
                        break;
                    }

                }

                if (answerCount == questionCount) {

                    // Build quiz verification request

                    ArrayList<OOWQuestionsFields> oowQuestions = quiz.OOWQuiz.OOWQuestions;
                    int questionsIndex = 0;

                    ArrayList<QuizAnswerFields> quizAnswerFields = new ArrayList<QuizAnswerFields>();

                    for (int i = 0; i < questionCount; i++) {
                        // Find selected answer
                        int selectedAnswer = 0;
                        // Takes the index of the true flag; the click listener allows only one per
                        // question, and the check above ensures there is one.
                        for (int j = 0; j < selectedAnswers[i].length; j++) {
                            if (selectedAnswers[i][j]) {
                                selectedAnswer = j;
                            }
                        }

                        // The choice index maps straight into OOWChoices because the rows were
                        // built in the same order; questionsIndex always equals i.
                        String choiceId = oowQuestions.get(questionsIndex).OOWChoices.get(selectedAnswer).Id;
                        String questionId = oowQuestions.get(questionsIndex).Id;
                        quizAnswerFields.add(new QuizAnswerFields(choiceId, questionId));
                        questionsIndex++;
                    }

                    // Make server request
                    OOWAnswerVerifyRequest request = new OOWAnswerVerifyRequest(quizAnswerFields, quiz.OOWQuiz.Id, quiz.Session);

                    int message = StringRes.dialog_validating_msg;

                    // onServiceResult hides this dialog only for status codes 13 and 14.
                    showProgressDialog(message);
                    registrationManager.verifyOowAnswer(GARegistrationIdentityQuestionActivity.this, request);
                } else {
                    // Show what question was missed
                    HoloDialog dialog = new HoloDialog(GARegistrationIdentityQuestionActivity.this);
                    dialog.setMessage(String.format("Please select an answer to question %d", answerCount + 1));
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(StringRes.okay, LptUtil.dismissOnClick(dialog));
                    dialog.show();
                }
            }
        });

        inflater = LayoutInflater.from(GARegistrationIdentityQuestionActivity.this);

        quiz = registrationManager.quiz;
        questionCount = quiz.OOWQuiz.OOWQuestions.size();
        // The first question's choice count is used for every question's row arithmetic and for
        // the width of selectedAnswers.
        choicesPerQuestion = quiz.OOWQuiz.OOWQuestions.get(0).OOWChoices.size();

        // Any count from 1 builds the list and selectedAnswers.
        if (questionCount != 0) {
            // A single question is treated as the bonus quiz, which gets the shorter timer and its
            // own subtitle.
            if (questionCount == 1) {
                // This is the bonus question, so set the timer
                setTimeout(180000); //3m
                countDownListener = this.bonusTimeoutListener;

                ((TextView) findViewById(IdRes.txt_identity_question_subtitle)).setText(StringRes.registration_identity_bonus_question_subtitle);
            } else {
                // This is the regular quiz, so start the timer
                setTimeout(420000); //7m
                countDownListener = this.standardTimeoutListener;
            }

            // The list is cleared before rebuilding so rows never repeat.
            rows.clear();

            ArrayList<OOWQuestionsFields> question = quiz.OOWQuiz.OOWQuestions;
            // Java starts boolean arrays as false, so the loop's assignments only restate that.
            // With 2 questions of 3 choices, the rows are 0 text, 1 to 3 choices, 4 spacer, 5
            // text, 6 to 8 choices and 9 spacer.
            selectedAnswers = new boolean[questionCount][choicesPerQuestion];

            for (int i = 0; i < questionCount; ++i) {

                rows.add(new GARegistrationIdentityQuestionActivity$RowDetail(this, question.get(i).Text, TEXT));

                int j = 0;
                for (OOWChoicesFields choice : question.get(i).OOWChoices) {

                    selectedAnswers[i][j] = false;
                    rows.add(new GARegistrationIdentityQuestionActivity$RowDetail(this, choice.Text, ITEM));
                    j++;
                }

                rows.add(new GARegistrationIdentityQuestionActivity$RowDetail(this, null, EMPTY));
            }

            listView = (ListView) findViewById(IdRes.list_view);
            listView.setAdapter(new GARegistrationIdentityQuestionActivity$AnswerAdapter(this));
            listView.setOnItemClickListener(new GARegistrationIdentityQuestionActivity$MyOnItemClickListener(this));

        }

        // A first launch has no extra and starts the clock now; the bonus relaunch keeps the
        // original start time.
        this.timeStarted = getIntent().getLongExtra("time_started", System.currentTimeMillis());

    }

    @Override
    public final boolean requiresSession() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The analytics session opened here is closed in onStop, keeping the two paired.
        FlurryManager.startSession(this);
        FlurryManager.logEvent("Registration (OOW): Started");
    }


    @Override
    public void onStop() {
        super.onStop();

        FlurryManager.endSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registrationManager.removeListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // The exit dialog gets a callback so that leaving also cancels the countdown.
        RegistrationCommonUtil.showExitDialog(this, new RegistrationCommonUtil$StopTimerListener() {
            @Override
            public void stopTimer(){
                cancelTimer();
            }
        });

    }




    /**
     * These match the adapter's type cases and its view type count of 3.
     */
    private static final int TEXT = 0;
    private static final int ITEM = 1;
    private static final int EMPTY = 2;

    final int questionIndexForRow(int row){
        // With 3 choices a block is 5 rows, so row 7 gives 7 / 5 = question 1.
        return row / (choicesPerQuestion + 2); // Each question has its text row, its choice rows and an empty row
    }

    @Override
    public final void onServiceResult(final int ID, final int statusCode, final Object serviceObject) {
        // Posting to the UI thread lets the result handling touch dialogs and views whatever
        // thread delivers it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only service ID 11 with status 13 or 14 is handled; any other combination is
                // ignored here.
                if (ID == 11) {

                    if (statusCode == 13) {

                        OOWAnswerVerifyResponse oowAnswerVerifyResponse = (OOWAnswerVerifyResponse) serviceObject;

                        String clientToken = oowAnswerVerifyResponse.ClientToken;

                        hideProgressDialog();

                        // A success status without a client token means another quiz is needed.
                        // This screen is relaunched with CLEAR_TOP and the original start time,
                        // and registration is finished with false.
                        if (clientToken == null) {

                            FlurryManager.logEventWithParams("Registration (OOW): Triggered Bonus Quiz", FlurryManager.deviceTypeParams());

                            // We need a bonus question -- (re)start timer
                            Intent intent = new Intent(GARegistrationIdentityQuestionActivity.this, GARegistrationIdentityQuestionActivity.class);
                            intent.putExtra("time_started", timeStarted);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);

                            finishRegistration(null, false);

                        } else {

                            FlurryManager.logEvent("Registration: Account Created");

                            String time = FlurryManager.formatElapsedTime(timeStarted);

                            // Success, update user state

                            UserState userState = CoreServices.instance.userState;

                            // The same token is stored as the client token and becomes the session
                            // id, and user state is saved before the welcome screen opens.
                            userState.setClientToken(clientToken);
                            userState.setUserID(CoreServices.instance.accountInfo.userId);
                            userState.setRememberDevice(true);

                            SessionManager.getInstance().sessionId = clientToken;

                            CoreServices.instance.saveUserState();

                            FlurryManager.logEventWithParams("Registration (OOW): Success", FlurryManager.deviceTypeParams());
                            FlurryManager.logEventWithParams("Registration (OOW): Time to Completion", FlurryManager.singletonMap("Time To Completion", time));

                            HashMap<String, String> params = LptUtil.getCampaignParams();
                            if (params != null){
                                FlurryManager.logEventWithParams("Campaign: account created", params);
                            }

                            Intent intent = new Intent(GARegistrationIdentityQuestionActivity.this, GARegistrationWelcomeActivity.class);
                            CoreServices.instance.userState.setHasEverLoggedIn(true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            finishRegistration(null, true);
                        }

                    } else if (statusCode == 14) {

                        FlurryManager.logEvent("Registration (OOW): Failed");
                        FlurryManager.logEventWithParams("Registration: Finished", FlurryManager.singletonMap("Reason", "Incorrect OOW Answers"));

                        hideProgressDialog();
                        // Show failure dialog
                        GdcResponse gdcResponse = (GdcResponse) serviceObject;
                        // The failure screen is built from the server response and the
                        // registration manager.
                        RegistrationUtils.showRegistrationFailure(GARegistrationIdentityQuestionActivity.this, registrationManager, null, gdcResponse);
                    }
                }
            }
        });
    }
}
