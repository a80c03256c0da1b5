/*
 * Runs the identity quiz step of registration. onCreate reads the quiz from the shared
 * registration data manager and flattens each question into a title row, one row per choice and a
 * spacer row, which AnswerAdapter draws. MyOnItemClickListener toggles choice rows and keeps at
 * most one selected per question. onSubmit turns the selected rows into answer entries and sends
 * them through the data manager with result codes 13 and 14. The reply arrives in onServiceEvent,
 * which opens the welcome screen once a client token comes back; the activity joins the manager's
 * listeners in onCreate and leaves them in onDestroy.
 */
package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.OOWAnswerVerifyRequest;
import com.aldania.core.data.gdc.OOWAnswerVerifyResponse;
import com.aldania.core.data.gdc.OOWChoicesFields;
import com.aldania.core.data.gdc.OOWQuestionsFields;
import com.aldania.core.data.gdc.QuizAnswerFields;
import com.aldania.core.data.gdc.QuizFields;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.registration.packets.OOWAnswerVerifyPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil$3;
import com.aldania.core.util.RegistrationCommonUtil;

import java.util.ArrayList;

/**
 * Shows the identity quiz held in the data manager as one flat list of rows and posts the picked
 * choices for verification. The list is only built when the quiz has at least one question.
 */
public class GARegistrationIdentityQuestionActivity extends RegistrationBaseActivity
{
	/**
	 * Only assigned when the quiz has at least one question.
	 */
	public ListView listView;
	public LayoutInflater inflater;
	public final RegistrationDataManager dataManager = CoreServices.instance.registrationDataManager;
	/**
	 * Flat row list; a row's index is both its list position and its item id, which the click
	 * listener relies on.
	 */
	public final ArrayList<RowDetail> rows = new ArrayList<>();
	public QuizFields quiz;
	public int questionCount;
	/**
	 * Largest choice count over all questions, set in onCreate; choice counts 4, 5 and 3 give 5.
	 */
	public int maxChoiceCount;

	/**
	 * Both timeout listeners restart registration when the countdown ends and ignore ticks;
	 * onCreate picks one by question count.
	 */
	public final OnCountDownListener timeoutListener = new OnCountDownListener()
	{
		@Override
		public void onFinish()
		{
			restartRegistration();
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
		}
	};

	public final OnCountDownListener bonusTimeoutListener = new OnCountDownListener()
	{
		@Override
		public void onFinish()
		{
			restartRegistration();
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
		}
	};

	/**
	 * Only event 11 is handled, with code 13 (success) or 14 (failure), the two codes onSubmit
	 * passes to sendPacket; any other event or code is ignored.
	 */
	@Override
	public void onServiceEvent(int eventId, final int eventCode, final Object obj)
	{
		// event callback will not be executed on UI Thread
		// need to execute the code on UI thread explicitly
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch (eventId)
				{
				case 11:
					switch (eventCode)
					{
					case 13:
						// For code 13 the payload is an OOWAnswerVerifyResponse; a null
						// ClientToken means the answers did not yet complete registration.
						String token = ((OOWAnswerVerifyResponse)obj).ClientToken;
						dismissProgressDialog();
						if (token == null)
						{
							// no token yet: show the questions again
							ei.H("registration.action.triggeredOOW", ei.p());
							// CLEAR_TOP on this same class finishes the current instance and
							// starts a new one, whose onCreate rebuilds the rows from whatever
							// quiz the data manager holds then.
							Intent intent = new Intent(GARegistrationIdentityQuestionActivity.this, GARegistrationIdentityQuestionActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							exitRegistration(null, false);
						}
						else
						{
							// Registration OK
							ei.H("registration.state.createAccountSucceeded", null);
							// set User client token

							UserState userState = CoreServices.getUserState();
							// The token is stored both in the user state and as the session id, so
							// later requests use it.
							userState.setClientToken(token);
							userState.setUserID(CoreServices.getUserDataManager().userId);
							userState.setRememberDevice(true);
							SessionManager.instance.sessionId = token;
							CoreServices.instance.stopForegroundService();
							ei.H("registration.state.oowSucceeded", ei.p());
							onRegistrationWelcome();
						}
						break;
					case 14:
						ei.H("registration.state.oowFailed", null);
						ei.H("registration.state.failed", ei.t("Reason", "Incorrect OOW Answers"));
						dismissProgressDialog();
						// The failure response and the data manager are handed to ei.v.
						ei.v(GARegistrationIdentityQuestionActivity.this, dataManager, null, (GdcResponse)obj);
						break;
					}
					break;
				}
			}
		});
	}

	/**
	 * Marks the user as having logged in, opens the welcome screen over a cleared stack, then
	 * calls exitRegistration with true, unlike the retry path, which passes false.
	 */
	private void onRegistrationWelcome()
	{
		CoreServices.getUserState().setHasEverLoggedIn(true);
		Intent intent = new Intent(this, GARegistrationWelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		exitRegistration(null, true);
	}

	@Override
	public void onBackPressed()
	{
		// The countdown is cancelled only when the exit dialog calls back onTimerStop.
		RegistrationCommonUtil.showExitDialog(GARegistrationIdentityQuestionActivity.this, new RegistrationCommonUtil.StopTimerListener()
		{
			@Override
			public void onTimerStop()
			{
				cancelCountDown();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ga_registration_identity_questions);

		// Registering here is what lets onServiceEvent receive the answer result; onDestroy
		// removes this listener.
		dataManager.addListener(this);
		titleBar.setTitleAndRightText(R.string.registration_identity_question_title, R.string.continue_str);
		titleBar.setRightButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSubmit();
			}
		});

		inflater = LayoutInflater.from(this);
		QuizFields qb = dataManager.quizFields;
		this.quiz = qb;
		// Assumes quizFields and its OOWQuiz are already set by an earlier registration step.
		ArrayList<OOWQuestionsFields> questions = qb.OOWQuiz.OOWQuestions;
		questionCount = questions.size();
		// find the largest number of choices
		for (int i = 0; i < questionCount; i++)
		{
			if (questions.get(i).OOWChoices.size() > maxChoiceCount)
			{
				maxChoiceCount = questions.get(i).OOWChoices.size();
			}
		}

		// Zero questions leaves the list unset, so the screen shows no rows.
		// The countdown stays off and onSubmit sends an empty answer list.
		if (questionCount != 0)
		{
			// 3 minutes for the bonus question alone
			// 7 minutes otherwise
			if (questionCount == 1)
			{
				// only show bonus question
				startCountDown(3 * 60 * 1000);
				// The listener is assigned after startCountDown is called.
				countDownListener = bonusTimeoutListener;
				((TextView)findViewById(R.id.txt_identity_question_subtitle)).setText(R.string.registration_identity_bonus_question_subtitle);
			}
			else
			{
				startCountDown(7 * 60 * 1000);
				countDownListener = timeoutListener;
			}

			// Two questions with 3 and 2 choices give nine rows: title, three choices, spacer,
			// title, two choices, spacer. Title and spacer rows carry choiceIndex -1.
			rows.clear();
			// first row is the question title
			// the rest rows are question options
			// add extra row for layout alignment
			ArrayList<OOWQuestionsFields> questionsList = qb.OOWQuiz.OOWQuestions;
			for (int j = 0; j < questionCount; j++)
			{
				// add question row
				rows.add(new RowDetail(questionsList.get(j).Text, 0, false, j, -1));
				// add choice
				int k = 0;
				for (OOWChoicesFields choice : questionsList.get(j).OOWChoices)
				{
					rows.add(new RowDetail(choice.Text, 1, false, j, k));
					k++;
				}
				// add empty row
				rows.add(new RowDetail(null, 2, false, j, -1));
			}

			listView = (ListView)findViewById(R.id.list_view);
			listView.setAdapter(new AnswerAdapter());
			listView.setOnItemClickListener(new MyOnItemClickListener());
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		dataManager.listeners.remove(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		ei.H("registration.state.oowPresented", null);
	}

	private void onSubmit()
	{
		// One list per question, filled with every row's flag; title and spacer rows are never
		// selected, so only choice rows can satisfy the check below.
		ArrayList<ArrayList<Boolean>> answers = new ArrayList<>();
		for (int i = 0; i < questionCount; i++)
		{
			answers.add(new ArrayList<Boolean>());
		}
		for (RowDetail row : rows)
		{
			answers.get(row.questionIndex).add(row.selected);
		}

		// Index of the first question with nothing selected; the dialog shows it 1-based, so index
		// 1 appears as question 2.
		int unselected = -1;
		checkAllChecked:
		for (int i = 0; i < questionCount; i++)
		{
			boolean set = false;
			for (final boolean selected : answers.get(i))
			{
				if (selected)
				{
					set = true;
				}
			}
			if (!set)
			{
				unselected = i;
				break checkAllChecked;
			}
		}

		if (unselected >= 0)
		{
			HoloDialog dlg = new HoloDialog(GARegistrationIdentityQuestionActivity.this);
			dlg.setMessage(this.getString(R.string.registration_identity_question_dialog, unselected + 1));
			dlg.setCancelable(false);
			// The positive button's listener is built from the dialog itself.
			dlg.setPositiveButton(R.string.ok, new LptUtil$3(dlg));
			dlg.show();
		}
		else
		{
			ArrayList<OOWQuestionsFields> questionsList = quiz.OOWQuiz.OOWQuestions;
			// build request using server packet format
			ArrayList<QuizAnswerFields> request = new ArrayList<>();
			// Only choice rows can be selected, so choiceIndex is never -1 here; each pick becomes
			// a pair of choice Id and question Id.
			for (RowDetail row : rows)
			{
				if (row.selected)
				{
					request.add(new QuizAnswerFields(questionsList.get(row.questionIndex).OOWChoices.get(row.choiceIndex).Id,
							questionsList.get(row.questionIndex).Id));
				}
			}

			OOWAnswerVerifyRequest oowRequest = new OOWAnswerVerifyRequest(request, quiz.OOWQuiz.Id,
					quiz.Session);
			showProgressDialog(R.string.dialog_validating_msg);
			// 13 and 14 are the success and failure codes that come back in onServiceEvent.
			dataManager.sendPacket(this, new OOWAnswerVerifyPacket(dataManager.requestContext, oowRequest), 13, 14,
					new RegistrationDataManager.QuizAnswerListener(dataManager));
		}
	}

	/**
	 * Shows the check image and switches the text to the bold dark grey style and colour.
	 */
	public static void selectRow(GARegistrationIdentityQuestionActivity that, View view)
	{
		view.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);
		TextView textView = (TextView)view.findViewById(R.id.txt_select_item);
		textView.setTextAppearance(that, R.style.TextSmallMedium_DarkGrey_Bold);
		textView.setTextColor(that.getResources().getColor(R.color.zenlero_dark_grey));
	}

	/**
	 * INVISIBLE keeps the image's space, so the row does not change height between states.
	 */
	public static void unselectRow(GARegistrationIdentityQuestionActivity that, View row)
	{
		row.findViewById(R.id.img_selected).setVisibility(View.INVISIBLE);
		((TextView)row.findViewById(R.id.txt_select_item)).setTextAppearance(that, R.style.TextSmallMedium_Grey);
	}

	// row ui utils
	public class RowDetail
	{
		public String text;
		/**
		 * 0 question title, 1 choice, 2 spacer; the adapter uses this as its view type.
		 */
		public int type;
		public boolean selected;
		// 0 question title
		// 1 answer
		// 2 line
		/**
		 * 0 based question index, tell which row is belongs to which question
		 */
		public int questionIndex;
		/**
		 * Position of the choice within its question, or -1 for title and spacer rows.
		 */
		public int choiceIndex;

		public RowDetail(String text_, int type_, boolean selected_, int questionIndex_, int choiceIndex_)
		{
			this.text = text_;
			this.type = type_;
			this.selected = selected_;
			this.questionIndex = questionIndex_;
			this.choiceIndex = choiceIndex_;
		}
	}

	public class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// id equals the position because getItemId returns the position.
			if (id >= rows.size())
			{
				return;
			}

			RowDetail detail = rows.get(position);
			// Title and spacer rows are not choices and never change.
			if (detail.choiceIndex == -1)
			{
				return;
			}

			if (detail.selected)
			{
				// cancel
				detail.selected = false;
				unselectRow(GARegistrationIdentityQuestionActivity.this, view);
			}
			else
			{
				// select
				detail.selected = true;
				selectRow(GARegistrationIdentityQuestionActivity.this, view);

				// iterate over other rows to find in the same question group
				for (int i = 0; i < rows.size(); i++)
				{
					RowDetail detail1 = rows.get(i);
					if (detail1.questionIndex == detail.questionIndex && detail1.selected)
					{
						if (detail1.choiceIndex != detail.choiceIndex)
						{
							detail1.selected = false;
							if (i >= parent.getFirstVisiblePosition() && i <= parent.getLastVisiblePosition())
							{
								// ListView children are indexed from the first visible row, so
								// absolute position 12 with first visible 10 is child 2.
								int p = i - parent.getFirstVisiblePosition();
								View v = parent.getChildAt(p);
								unselectRow(GARegistrationIdentityQuestionActivity.this, v);
							}
						}
					}
				}
			}
		}
	}

	public class AnswerAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return rows.size();
		}

		@Override
		public Object getItem(int pos)
		{
			return rows.get(pos);
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int pos)
		{
			// Only choice rows react to taps.
			return rows.get(pos).type == 1;
		}

		@Override
		public int getItemViewType(int position)
		{
			return rows.get(position).type;
		}

		@Override
		public int getViewTypeCount()
		{
			// Must match the three type values 0 to 2, so a recycled view always comes from a row
			// of the same type.
			return 3;
		}

		@Override
		public long getItemId(int pos)
		{
			return pos;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			// Titles and choices share one cell layout; spacer rows only inflate the empty cell
			// and bind nothing.
			int type = rows.get(position).type;
			if (view == null)
			{
				if (type == 0)
				{
					view = inflater.inflate(R.layout.item_identity_question_cell, parent, false);
				}
				else if (type == 1)
				{
					view = inflater.inflate(R.layout.item_identity_question_cell, parent, false);
				}
				else if (type == 2)
				{
					// empty cell
					view = inflater.inflate(R.layout.item_identity_empty_cell, parent, false);
				}
			}

			RowDetail rowDetail = rows.get(position);
			if (type == 0)
			{
				// title
				((TextView)view.findViewById(R.id.txt_select_item)).setText(rowDetail.text);
			}
			else if (type == 1)
			{
				// option
				((TextView)view.findViewById(R.id.txt_select_item)).setText(rowDetail.text);
				// A recycled view may still show another row's state, so both branches restyle it.
				if (rowDetail.selected)
				{
					selectRow(GARegistrationIdentityQuestionActivity.this, view);
				}
				else
				{
					unselectRow(GARegistrationIdentityQuestionActivity.this, view);
				}
			}
			return view;
		}
	}
}
