/*
 * Runs after a survey is answered. It reads the answered Question list from the intent, shows the
 * score as a percentage, and shows or hides the score, feedback, dashboard, share and analytics
 * controls from UserPrefs flags. Depending on preferences and the stored campaign JSON, it either
 * redirects after a timed delay or attaches click handlers. Those handlers lead to different
 * screens depending on whether a user id is stored. loadAnalytics fetches per-question answer
 * counts, keeps the chartable questions and opens Analytics with them.
 */
package com.melvanex.answerlite.analytics_pie_chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.feedback.HospitalSelection;
import com.melvanex.answerlite.feedback.UserFeedback;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.login.Login;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.qualityManager.QualityManagerLogin;
import com.melvanex.answerlite.question_answer.AnswerOption;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.question_answer.StartScreen;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.v.ServerConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThanksScreen extends BaseMediaActivity {

	UserPrefs prefs;
	Context context;
	/**
	 * Intent key that Analytics also uses to read the chart data passed from loadAnalytics.
	 */
	public static String QUESTION_DATA = "QuestionData";
	MessageHelper messenger;
	ArrayList<Question> questions;
	/**
	 * loadAnalytics appends to this list, and the list is then handed to Analytics as a parcelable
	 * list extra.
	 */
	ArrayList<ChartQuestion> analyticsData = new ArrayList<>();
	int score = 0;
	int totalPoints = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thanks_screen);

		// Null when the intent has no such extra, for example when Analytics' skip button reopens
		// this screen; the scoring block below checks for that.
		questions = getIntent().getParcelableArrayListExtra(
				QuestionScreen.QUESTION_PARSE_KEY);

		prefs = new UserPrefs(this);
		context = this;
		messenger = new MessageHelper(this);
		TextView thanks_text = (TextView) findViewById(R.id.Thanks_text);
		TextView newFeedback = (TextView) findViewById(R.id.new_feedback_survey);
		TextView exitSurvey = (TextView) findViewById(R.id.exit_survey);
		TextView share = (TextView) findViewById(R.id.share);
		TextView analytics = (TextView) findViewById(R.id.analytics);
		final TextView dasboradLayBtn = (TextView) findViewById(R.id.dasborad);
		ImageView thankBg = (ImageView) findViewById(R.id.thank_bg);

		// The remote background loads only when a theme name is stored and the network is up;
		// otherwise the layout's own image stays. The same drawable serves as both placeholder and
		// error image.
		if (prefs.getThanksTheme().length() > 0) {
			if (NetworkUtils.isNetworkAvailable(context)) {

				RequestCreator requestCreator = Picasso
						.with(context)
						.load(ServerConfig.url("https://files.survey-app.example/"
								+ prefs.getThanksTheme()));
				requestCreator.error(R.drawable.us_bg);
				requestCreator.placeholder(R.drawable.us_bg);
				requestCreator.into(thankBg);
			}

		}
		thanks_text.setTypeface(AppFonts.headerFont);
		newFeedback.setTypeface(AppFonts.buttonFont);
		exitSurvey.setTypeface(AppFonts.buttonFont);
		share.setTypeface(AppFonts.buttonFont);
		analytics.setTypeface(AppFonts.buttonFont);
		dasboradLayBtn.setTypeface(AppFonts.buttonFont);

		FrameLayout scoreLay=(FrameLayout) findViewById(R.id.scoreLay);
		LinearLayout exitLay=(LinearLayout) findViewById(R.id.exit_Lay);
		LinearLayout dasboradLay=(LinearLayout) findViewById(R.id.dasboradLAy);
		LinearLayout feedback_newLAy=(LinearLayout) findViewById(R.id.feedback_newLAy);

		ImageView scoreImage=(ImageView) findViewById(R.id.scoreImage);
		ImageView new_feedbackImage=(ImageView) findViewById(R.id.new_feedbackImage);
		ImageView dasboradImage=(ImageView)findViewById(R.id.dasboradImage);
		ImageView exit_surveyImage=(ImageView)findViewById(R.id.exit_surveyImage);

		LinearLayout parent_container=(LinearLayout)findViewById(R.id.parent_container);

		TextView satisfaction_score=(TextView)findViewById(R.id.satisfaction_score);
		TextView show_score=(TextView)findViewById(R.id.show_score);


		satisfaction_score.setTypeface(AppFonts.headerFont);
		show_score.setTypeface(AppFonts.buttonFont);


			// The stored theme colour must be a string Color.parseColor accepts; the same colour
			// tints all four icon backgrounds.
			if (prefs.getThemeColor().length() > 0) {
				scoreImage.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
				new_feedbackImage.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
				dasboradImage.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
				exit_surveyImage.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));

		}


		// Selected answers add their value to the score and the total; negative-score answers lower the total
		if (questions != null && questions.size() > 0) {
			for (Question question : questions) {
				if (question.answered) {
					for (AnswerOption option : question.answers) {
						if(prefs.getNoWeightageScore()==option.score)
						{
							if(option.selected)
							{
								// no-weightage answers do not change the score
							}

						}else
						{
							// Only selected options whose score equals the campaign score count
							// toward score; options with any other value add nothing to it.
							if(prefs.getCampScore()==option.score)
							{
								if(option.selected)
								{
									score = score + option.score;
								}
							}
						}


						if(prefs.getCampScore()==option.score)
						{
							if(option.selected)
							{
								totalPoints = totalPoints + option.score;
							}
						}

						// Adding the negated score turns a negative option value into a positive
						// amount in the total.
						if(prefs.getNegativeScore()==option.score)
						{
							if(option.selected)
							{
								totalPoints = totalPoints + -option.score;
							}
						}
					}
				}
			}

			AppLogger.log("@@@@@score "+score);
			AppLogger.log("@@@@@userInfo.getScore() "+totalPoints);
			// Example, assuming the preferences return 0 for no-weightage, 5 for the campaign
			// score and -5 for the negative score. One selected option scores 5 and another
			// selected option scores -5. Then score = 5 and totalPoints = 5 + 5 = 10, so percent =
			// 50 and "50%" is shown.
			float percent=((float)score/totalPoints)*100;
			show_score.setText(Math.round(percent)+"%");

		}

		// Values other than 1 or 0 leave the score views as the layout defines them.
		if(prefs.getScoreEnable()==1)
		{
			satisfaction_score.setVisibility(View.VISIBLE);
			scoreLay.setVisibility(View.VISIBLE);
		}
		else
		if(prefs.getScoreEnable()==0) {
			satisfaction_score.setVisibility(View.INVISIBLE);
			scoreLay.setVisibility(View.INVISIBLE);
		}

		if(prefs.getNewFeedbackEnable()==1 )
		{

			feedback_newLAy.setVisibility(View.VISIBLE);

		}else {

			feedback_newLAy.setVisibility(View.GONE);
		}

		if(prefs.getDashboardEnable()==1)
		{
			dasboradLay.setVisibility(View.VISIBLE);
		}
		else {
			dasboradLay.setVisibility(View.GONE);
		}

		// Share and analytics become visible only for privacy status 0; otherwise they keep their
		// layout visibility.
		if (prefs.getPrivacyStatus() == 0) {
			share.setVisibility(View.VISIBLE);
			analytics.setVisibility(View.VISIBLE);
		}

		thanks_text.setText(prefs.getThankMessage());

		// Auto redirection enable
		if (prefs.getPageCount() == 1 && StartScreen.launched) {
			// In this branch no click handlers are attached; the page content is hidden and a
			// strip view is shown until the redirect fires.
			satisfaction_score.setVisibility(View.INVISIBLE);
			scoreLay.setVisibility(View.INVISIBLE);
			parent_container.setVisibility(View.INVISIBLE);

			View v = findViewById(R.id.strip);
			v.setVisibility(View.VISIBLE);

			// After 2.5 seconds StartScreen becomes the root of a new task, which clears this
			// screen and everything beneath it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent mainIntent = new Intent(ThanksScreen.this, StartScreen.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(mainIntent);
					finish();
					overridePendingTransition(R.anim.top_in, R.anim.top_out);
				}
			}, 2500);

		} else {

			// Any JSONException from parsing the stored campaign JSON ends this block, so the
			// handlers below are not attached.
			try {





				// The JSON is parsed only when auto redirection is 1, because && short-circuits.
				// Category 6 relabels the score, hides exit and opens the home screen after 5
				// seconds with the campaign id.
				if (prefs.getAutoRedirectionEnable() == 1
						&& new JSONObject(prefs.getJsonObject()).optInt("campaign_category_id") == 6) {
					satisfaction_score.setText("Audit Score");
					exitLay.setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent mainIntent = new Intent(
									ThanksScreen.this,
									com.melvanex.answerlite.homescreen_activities.HomeScreenActivity.class);

							mainIntent.putExtra("isUSA", true);
							mainIntent.putExtra("campaignId", prefs.getCampId());
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);

							startActivity(mainIntent);
							finish();
							overridePendingTransition(R.anim.top_in, R.anim.top_out);

						}
					}, 5000);
				} else
					if (prefs.getUserIdText() == null || prefs.getUserIdText().length() <= 0) {
							// This branch runs when no user id is stored: the buttons lead to the
							// feedback flow, the dashboard login, Login or sharing.
							feedback_newLAy.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// HospitalSelection is chosen only for category 5 with the
										// user-info flag set and position 1; every other case
										// opens UserFeedback. Both start a fresh task.
										if (
												prefs.isUserInfoFlag()
														&& prefs.getUserInfoPosition() == 1
														&& new JSONObject(prefs.getJsonObject())
														.optInt("campaign_category_id") == 5) {
											Intent i = new Intent(ThanksScreen.this,
													HospitalSelection.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(i);
											finish();
											ThanksScreen.this.overridePendingTransition(
													R.anim.top_in, R.anim.top_out);
										} else {
											Intent i = new Intent(ThanksScreen.this,
													UserFeedback.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(i);
											finish();
											ThanksScreen.this.overridePendingTransition(
													R.anim.top_in, R.anim.top_out);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});
							dasboradLay.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// This screen is not finished here, so going back from the
									// dashboard login returns to it.
									startActivity(new Intent(context,
											QualityManagerLogin.class));

								}

							});

							exitSurvey.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(ThanksScreen.this,
											Login.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									overridePendingTransition(R.anim.top_in,
											R.anim.top_out);
									finish();

								}
							});

							// Builds an HTML message containing the campaign name and PIN,
							// converts it with Html.fromHtml and targets a single fixed package
							// through a chooser. Any exception is ignored, leaving the screen
							// unchanged.
							share.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									try {

										String downloadLink = "<a href=http://share.survey-app.example/campaign/PIN/"
												+ prefs.getPin()
												+ ">http://share.survey-app.example/campaign/PIN/"
												+ prefs.getPin() + "</a>";

										String contentToshare = "<p>Hi, I have created campaign "
												+ prefs.getCampName()
												+ " using "
												+ "QuickSurvey!"
												+ " Give your com.example.quicksurvey.feedback by downloading the QuickSurvey from appstore and playstore. "
												+ "Use PIN: " + prefs.getPin()
												+ " to com.example.quicksurvey.login and give com.example.quicksurvey.feedback.\n\n "
												+ "And also add share/download link."
												+ downloadLink + "</p>";

										Intent shareIntent = new Intent();
										shareIntent.setAction(Intent.ACTION_SEND);
										shareIntent.putExtra(Intent.EXTRA_SUBJECT,
												"QuickSurvey App");
										shareIntent.putExtra(Intent.EXTRA_TEXT,
												Html.fromHtml(contentToshare));
										shareIntent.setType("text/plain");
										shareIntent.setPackage("com.whatsapp");
										startActivity(Intent.createChooser(
												shareIntent, "Share survey...."));

									} catch (Exception e) {

									}
								}
							});
							analytics.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Analytics are fetched only when a network is available;
									// otherwise a connection message is shown instead.
									if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
										loadAnalytics();
									} else {
										messenger
												.showMessageRes(R.string.internet_connection);
									}

								}
							});
					}

					else {
						exitLay.setVisibility(View.GONE);
						// With a stored user id, category 5 plus auto redirection opens the home
						// screen after 5 seconds with ThanksScreenTag. No task flags are set,
						// unlike the other redirects.
						if (prefs.getAutoRedirectionEnable() == 1
								&& new JSONObject(prefs.getJsonObject()).optInt("campaign_category_id") == 5) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent mainIntent = new Intent(
											ThanksScreen.this,
											com.melvanex.answerlite.homescreen_activities.HomeScreenActivity.class);

									mainIntent.putExtra("ThanksScreenTag", true);

									startActivity(mainIntent);
									finish();
									overridePendingTransition(R.anim.top_in, R.anim.top_out);

								}
							}, 5000);
						} else {

							feedback_newLAy.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {

										// Both outcomes open the home screen; the only difference
										// is the ThanksScreenTag extra sent when the category-5
										// user-info condition holds.
										if (prefs.isUserInfoFlag()
												&& prefs.getUserInfoPosition() == 1
												&& new JSONObject(prefs.getJsonObject())
												.optInt("campaign_category_id") == 5) {
											Intent i = new Intent(ThanksScreen.this,
													com.melvanex.answerlite.homescreen_activities.HomeScreenActivity.class);
											i.putExtra("ThanksScreenTag", true);
											startActivity(i);
											finish();
											ThanksScreen.this.overridePendingTransition(
													R.anim.top_in, R.anim.top_out);
										} else {

											Intent i = new Intent(ThanksScreen.this,
													com.melvanex.answerlite.homescreen_activities.HomeScreenActivity.class);
											startActivity(i);
											finish();
											ThanksScreen.this.overridePendingTransition(
													R.anim.top_in, R.anim.top_out);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});

							dasboradLay.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The quality dashboard is reached through the home screen
									// with the campaign id, and this screen finishes.
									startActivity(new Intent(
											context,
											com.melvanex.answerlite.homescreen_activities.HomeScreenActivity.class)
											.putExtra("qualityDashboard", true).putExtra(
													"campaignId", prefs.getCampId()));
									finish();

								}

							});

							exitLay.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(ThanksScreen.this,
											Login.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									overridePendingTransition(R.anim.top_in,
											R.anim.top_out);
									finish();

								}
							});

						}
					}

				}catch(JSONException e){
					e.printStackTrace();
				}


		}

	}








	/**
	 * Sends the campaign id as the form field data[campaign_id]. Each element of the reply's
	 * "result" array is expected to hold a "Question" object and an "Answer" array. A failed
	 * request does nothing. A missing key throws JSONException, which stops parsing, and Analytics
	 * is not opened.
	 */
	public void loadAnalytics() {
		String apiUrl = "/webservices/campaigns_V2/questionanalyticsresponse";
		String data = "data[campaign_id]=" + prefs.getCampId();

		JsonTask task = new JsonTask(this, false, true, apiUrl, data,
				new JsonTask.JsonCallback() {
					@Override
					public void onResult(boolean success, JSONObject result) {
						if (success) {
							try {
								JSONArray campaigns = result
										.getJSONArray("result");
								for (int i = 0; i < campaigns.length(); i++) {
									JSONObject campaign = campaigns
											.getJSONObject(i);
									JSONObject questionData = campaign
											.getJSONObject("Question");

									ChartQuestion chartQuestion = new ChartQuestion();
									chartQuestion.answerType = questionData.getInt("answer_type");


									// Only answer types 5 and 6 are charted; for types 5, 3 and 6
									// in that order, two ChartQuestions are added.
									if (chartQuestion.answerType == 6 || chartQuestion.answerType == 5)
									{
										chartQuestion.totalCount = questionData
												.getInt("total_count");
										chartQuestion.questionId = questionData
												.getInt("question_id");
										chartQuestion.questionOrder = questionData
												.getInt("question_order");
										chartQuestion.questionTitle = questionData
												.getString("question_title");

										JSONArray answerData = campaign
												.getJSONArray("Answer");
										for (int j = 0; j < answerData.length(); j++) {
											JSONObject answer = answerData
													.getJSONObject(j);

											ChartAnswer chartAnswer = new ChartAnswer();
											chartAnswer.count = answer
													.getInt("count");
											chartAnswer.ansKeyId = answer
													.getInt("ans_key_id");
											chartAnswer.status = answer
													.getInt("status");
											chartAnswer.ansKeyValue = answer
													.getString("ans_key_value");
											chartAnswer.answer = answer
													.getString("answer");
											chartAnswer.color = answer
													.getString("color");



											chartQuestion.answers.add(chartAnswer);
											if (chartQuestion.answerType == 7) {
												JSONArray answerText = answer
														.getJSONArray("answer");

												for (int k = 0; k < answerText
														.length(); k++) {
													chartAnswer.answerTexts.add(answerText
															.optString(k));
												}
											}

										}

										analyticsData.add(chartQuestion);
									}


								}
								// Analytics opens only when at least one question could be
								// charted. This screen then finishes, so Analytics' skip button
								// creates a new ThanksScreen.
								if (analyticsData.size() > 0) {
									Intent analysisIntent = new Intent(
											ThanksScreen.this, Analytics.class);

									analysisIntent.putParcelableArrayListExtra(
											QUESTION_DATA, analyticsData);
									startActivity(analysisIntent);
									overridePendingTransition(
											R.anim.bottom_in,
											R.anim.bottom_out);
									finish();

								} else {

									messenger.showMessage("No Content Available\n please try again");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		task.execute();
	}

	/**
	 * Leaving this screen is possible only through its buttons or the timed redirects.
	 */
	@Override
	public void onBackPressed() {
		// disabled back press for this screen

	}
}
