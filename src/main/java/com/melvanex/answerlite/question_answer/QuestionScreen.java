/*
 * Runs one survey screen. It parses the survey JSON held by dataManager into questions, answer
 * options and categories, then builds one row per question inside a container, so question i is
 * always child i and the submit button comes last. Answer taps change the shared model flags
 * (selected, answered, remarkText) and show or hide later rows according to skip targets, which
 * are tracked in per-row maps. Audio and image capture store the pending question and answer
 * indices in fields, and onActivityResult writes the result back to that answer. Submitting checks
 * the visible required questions, then either forwards everything to a follow-up screen or saves
 * the answers, starts the upload service and opens the thanks screen.
 */
package com.melvanex.answerlite.question_answer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melvanex.answerlite.AudioRecorder;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.feedback.UserFeedback;
import com.melvanex.answerlite.feedback.VideoFeedback;
import com.melvanex.answerlite.login.HandTakeOverActivity;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.mvvm.MultipleImageSelectionActivity;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.util.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionScreen extends BaseMediaActivity implements Animation.AnimationListener {
    /**
     * Extra key under which the parsed question list is passed to the hand-over, video and thanks
     * screens.
     */
    public static String QUESTION_PARSE_KEY = "questionparsekey";
    /**
     * Questions in JSON order; renderQuestions adds exactly one row per entry in the same order,
     * so an index here is also a child index of the question container.
     */
    private ArrayList<Question> questions = new ArrayList<>();
    /**
     * One entry per QuestionCategory item, with the category id kept in answerId and its name in
     * answerText; used for category headers and validation messages.
     */
    private ArrayList<QuestionAnswer> categories = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;
    /**
     * Icon that setImageResult marks once images come back; set by the photo source dialog or
     * openSelectedImages just before the picker opens.
     */
    private ImageView pendingImageView;
    /**
     * Request code for the audio recorder screen; onActivityResult compares against it to tell
     * audio results from image results (109).
     */
    int audioRequestCode = 10;
    private MessageHelper messageDialog;
    private String templateNo= "";
    private AnswerDatabaseHelper uploader;
    /**
     * Question index that the next audio or image result is written to; stays -1 until a media
     * button has been tapped.
     */
    int pendingQuestionIndex = -1;
    /**
     * Slide-down animation for remark rows; bindHorizontalAnswer reloads it for each rating
     * option, and setupRemarkRow plays whichever instance was loaded last.
     */
    Animation slideDownAnimation;
    /**
     * Audio icon that gets the recorded-state image when a recording result arrives.
     */
    ImageView pendingAudioView;
    /**
     * Position of the most recently resolved skip target, shared by both tap handlers and
     * overwritten on each skip tap.
     */
    private int currentTargetIndex = 0;
    /**
     * Set once any row records a primary skip target and never cleared; guards the skipTargetByRow
     * lookups.
     */
    private boolean hasSkipTarget = false;
    /**
     * Set once a campaign 10 row records a target that is not the next row; guards the
     * secondarySkipTargetByRow lookups.
     */
    private boolean hasSecondarySkipTarget = false;
    /**
     * Question position to the position of the target that row last showed, seeded with -1 for
     * every row during rendering.
     */
    private HashMap<Integer, Integer> skipTargetByRow = new HashMap<>();
    /**
     * Campaign 10 only: question position to the last non-adjacent target that row showed, seeded
     * with -1.
     */
    private HashMap<Integer, Integer> secondarySkipTargetByRow = new HashMap<>();
    /**
     * Question position to the question ids that row's answer last revealed through
     * nextVisibleQuestions, seeded with a one-item list holding -1. The cleanup loops remove ids
     * from it as they hide the rows.
     */
    private  HashMap<Integer, ArrayList<Integer>> visibleTargetsByRow = new HashMap<>();
    /**
     * Option index within the pending question for the next audio or image result, set by the
     * tapped media button.
     */
    int pendingAnswerIndex = -1;
    /**
     * Converts design units into pixels for margins, padding and icon sizes on this screen.
     */
    private ScreenScaler screenMetrics;
    /**
     * Campaign id taken from the last parsed question; onBackPressed saves it as the quit
     * campaign.
     */
    private int campaignId = 0;

    // Hides the rows that an earlier answer of this row made visible and clears their answers
    private void resetSkippedRows( int startPos,LinearLayout quesContainer){
        // The entry is always present for rendered rows, since renderQuestions seeds every
        // position. A seeded -1 matches no question with a real id, so the first tap on a row
        // hides nothing.
        ArrayList<Integer> skippedRowsList = visibleTargetsByRow.get(startPos);
        // Only rows from startPos onward are scanned. Each matched id is removed from the list, so
        // a row is hidden once and a second call for the same startPos finds nothing left.
        for( int pos = startPos;pos <questions.size();pos++){
            Iterator<Integer> skipIterator = skippedRowsList.iterator();
            while (skipIterator.hasNext()) {
                Integer skipPos = skipIterator.next();
                if ( skipPos ==questions.get(  pos ).id) {
                    skipIterator.remove();
                    View quesRow = quesContainer.getChildAt( pos);
                    quesRow.setVisibility(View.GONE);
                    // Only an answered question has selections to undo; an unanswered revealed row
                    // is just hidden.
                    if (questions.get(pos).answered) {
                        LinearLayout answerContainer = (LinearLayout) quesRow.findViewById(R.id.ansContainer);
                        Question question = questions.get(pos);
                        question.answered = false;
                        // Relies on answer rows being added in option order, so child answerPos
                        // belongs to option answerPos.
                        for (int answerPos = 0; answerPos < answerContainer.getChildCount(); answerPos++) {
                            AnswerOption option = question.answers.get(answerPos);
                            if (option.selected) {
                                // A selected option's own skip target is cleared and hidden as
                                // well, one level deep only. Rows that this target itself revealed
                                // are not followed.
                                int filterQuestionId = option.skipToId;
                                for (int a = 0; a < questions.size(); a++) {
                                    if (filterQuestionId == questions.get(a).id) {
                                        View filteredQuesRow = quesContainer.getChildAt(a);
                                        LinearLayout container = (LinearLayout) filteredQuesRow.findViewById(R.id.ansContainer);
                                        Question filteredQuestion = questions.get(a);
                                        filteredQuestion.answered = false;
                                        for (int filteredAnswerPos = 0; filteredAnswerPos < container.getChildCount(); filteredAnswerPos++) {
                                            filteredQuestion.answers.get(filteredAnswerPos).selected = false;
                                            View filteredAnswerRow = container.getChildAt(filteredAnswerPos);
                                            ImageView icon = (ImageView) filteredAnswerRow.findViewById(R.id.smiles_icon);
                                            icon.setSelected(false);
                                            quesContainer.getChildAt(a).setVisibility(View.GONE);
                                            // Answer type 22 rows also carry a remark box and a
                                            // check icon, which are reset as well so the row looks
                                            // unanswered if shown again.
                                            if(filteredQuestion.answerType==22){
                                                LinearLayout edittext =(LinearLayout) filteredAnswerRow.findViewById(R.id.row_lay_edtTxt_22);
                                                edittext.setVisibility(View.GONE);
                                                ImageView checkImage =(ImageView)filteredAnswerRow.findViewById(R.id.image_png);
                                                checkImage.setSelected(false);
                                            }
                                        }
                                    }
                                }
                            }
                            // The option is deselected only after its target has been cleared,
                            // because the cascade reads option.skipToId from the selected option.
                            option.selected = false;
                            View answerRow = answerContainer.getChildAt(answerPos);
                            ImageView icon = (ImageView) answerRow.findViewById(R.id.smiles_icon);
                            icon.setSelected(false);
                        }
                    }
                }
             }
        }
    }



    /**
     * Tints a copy of the drawable with the given color and sets it as the view background. The
     * API check uses setBackground on Jelly Bean and later, and the older setter below that.
     */
    public static void setBackgroundTint(View v, @DrawableRes int drawableRes, int color) {
        // mutate() gives this drawable its own state, so tinting it does not recolor other views
        // that use the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(v.getContext(), drawableRes).mutate());
        DrawableCompat.setTint(wrappedDrawable, color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(wrappedDrawable);
        } else {
            v.setBackgroundDrawable(wrappedDrawable);
        }
  }

    /**
     * Fills questions and categories from dataManager's survey JSON. Required keys use getX, so a
     * missing one throws JSONException; it is caught below and the questions parsed so far remain
     * and are rendered. Optional keys use optX defaults.
     */
    private void parseQuestions() {
        try{
            JSONObject surveyData = new JSONObject(dataManager.getJsonObject());
            // Template number shown in the menu header for campaign 10.
            templateNo = surveyData.optString("current_template_no");
            JSONArray questionsData = surveyData.getJSONArray("Question");
            for (int a = 0; a < questionsData.length(); a++) {
                JSONObject questionObject = questionsData.getJSONObject(a);
                Question question = new Question();
                question.id = questionObject.getInt("id");
                question.title = questionObject.getString("question_title");
                question.categoryId = questionObject.getInt("quest_cat_id");
                question.order = questionObject.getInt("question_order");
                question.isRequired = questionObject.getInt("is_required");
                question.allTimeVisible = questionObject.getInt("is_all_time_visible");
                question.type = questionObject.getInt("question_type");
                question.answerType = questionObject.getInt("answer_type");
                question.campaignId = questionObject.getInt("campaign_id");
                question.appAnsLayout = questionObject.getInt("app_ans_layout");
                // Overwritten for each question, so the last question's campaign_id is the one
                // that is kept.
                campaignId = question.campaignId;
                // optBoolean gives false when is_skip is missing, so such questions take part in
                // normal visibility.
                question.isSkip = questionObject.optBoolean("is_skip");
                // optInt gives 0 when missing. For answer type 23 the taps compare the count of
                // selected options against this limit.
                question.multiSelectCount = questionObject.optInt("multi_selectcount");

                ArrayList<AnswerOption> answerOptions = new ArrayList<>();
                JSONArray optionsData = questionObject.getJSONArray("AnswerKey");

                for (int b = 0; b < optionsData.length(); b++) {
                    JSONObject optionObject = optionsData.getJSONObject(b);
                    AnswerOption option = new AnswerOption();

                    // Answer type 23 options hold a nested ans_key_value array of detail rows
                    // instead of a single answer string, and they take no next_visible_ques list.
                    if (question.answerType == 23) {
                        ArrayList<QuestionDetail> questionDetails =new ArrayList<>();

                        option.answerId = optionObject.getInt("id");
                        option.answerTypeId = optionObject.getInt("ans_type_id");
                        option.questionId = optionObject.getInt("question_id");
                        option.campId = optionObject.getInt("camp_id");
                        option.skipToId = optionObject.getInt("skipto_id");
                        option.path = optionObject.getString("path");
                        option.isRemark = optionObject.optInt("is_remark");
                        option.isRemarkMandatory = optionObject.optInt("isremark_mandatory");
                        // An empty or missing score gives 0; optString returns an empty string for
                        // a missing key, and optInt also falls back to 0 for a value that is not
                        // numeric.
                        if (TextUtils.isEmpty(optionObject.optString("score"))) {
                            option.score = 0;
                        } else {
                            option.score = optionObject.optInt("score");
                        }

                        // Each detail keeps its id, its key as the shown text and its type in
                        // hint.
                        JSONArray ansKeyValueJSONArray = optionObject.optJSONArray("ans_key_value");
                        for (int j = 0; j < ansKeyValueJSONArray.length(); j++) {
                            JSONObject detailsObject =ansKeyValueJSONArray.optJSONObject(j);
                            QuestionDetail questionDetail =new QuestionDetail();
                            // Filters the details by the shared foodType. "veg" keeps details
                            // whose type is veg plus the one whose key is "others"; "nonveg" or an
                            // empty foodType keeps every detail. Any other value keeps none, so
                            // the option ends up with an empty detail list.
                            if (HospitalUnitSelectionFragment.foodType.equalsIgnoreCase("veg")){
                                if (detailsObject.optString("type").equalsIgnoreCase("veg")) {
                                    questionDetail.questionId = detailsObject.optInt("id");
                                    questionDetail.questionText = detailsObject.optString("key");
                                    questionDetail.hint = detailsObject.optString("type");
                                    questionDetails.add(questionDetail);
                                } else if (detailsObject.optString("key").equalsIgnoreCase("others")) {
                                    questionDetail.questionId = detailsObject.optInt("id");
                                    questionDetail.questionText = detailsObject.optString("key");
                                    questionDetail.hint = detailsObject.optString("type");
                                    questionDetails.add(questionDetail);
                                }
                            }
                            // This check is separate from the veg branch above, so with foodType
                            // "veg" it does not add any detail a second time.
                            if (HospitalUnitSelectionFragment.foodType.equalsIgnoreCase("nonveg") ||HospitalUnitSelectionFragment.foodType.equalsIgnoreCase("")){
                                questionDetail.questionId = detailsObject.optInt("id");
                                questionDetail.questionText = detailsObject.optString("key");
                                questionDetail.hint = detailsObject.optString("type");
                                questionDetails.add(questionDetail);
                            }
                        }
                        option.details = questionDetails;
                    } else {
                        // Answer types other than 23 keep the option text in answerKeyValue, which
                        // the emoji and horizontal rows display.
                        option.answerId = optionObject.getInt("id");
                        option.answerTypeId = optionObject.getInt("ans_type_id");
                        option.answerKeyValue = optionObject.getString("ans_key_value");
                        option.questionId = optionObject.getInt("question_id");
                        option.campId = optionObject.getInt("camp_id");
                        option.skipToId = optionObject.getInt("skipto_id");
                        option.isRemark = optionObject.optInt("is_remark");
                        option.isRemarkMandatory = optionObject.optInt("isremark_mandatory");
                        // The list is read only when present and non-empty; otherwise
                        // nextVisibleQuestions keeps the AnswerOption default.
                        if (optionObject.has("next_visible_ques") && optionObject.optJSONArray("next_visible_ques").length() > 0) {
                            JSONArray nextVisibleQuestions = optionObject.optJSONArray("next_visible_ques");
                            ArrayList<Integer> visibleSkipQuestions = new ArrayList<>();
                            for (int i = 0; i < nextVisibleQuestions.length(); i++) {
                                visibleSkipQuestions.add(nextVisibleQuestions.getInt(i));
                            }

                            // Question ids that choosing this option reveals when its skip target
                            // is the row right after it.
                            option.nextVisibleQuestions =visibleSkipQuestions ;
                        }
                        if (TextUtils.isEmpty(optionObject.optString("score"))) {
                            option.score = 0;
                        } else {
                            option.score = optionObject.optInt("score");
                        }
                        option.path = optionObject.getString("path");
                    }
                    answerOptions.add(option);
                }
                question.answers = answerOptions;
                questions.add(question);
            }

            // Each CampaignScore entry passes its max_range to setMaxScore in turn, so the last
            // entry's value is the one left stored.
            if (surveyData.has("CampaignScore")){
                JSONArray campaignScoreObj =surveyData.optJSONArray("CampaignScore");
                for (int a = 0; a < campaignScoreObj.length(); a++) {
                    JSONObject jsonObject = campaignScoreObj.getJSONObject(a);
                    int maxScore= jsonObject.optInt("max_range");
                    AppLogger.log("score "+maxScore);
                    dataManager.setMaxScore(maxScore);
                }
            }

            // Category ids are matched against question.categoryId for headers and messages.
            JSONArray categoriesList = surveyData.optJSONArray("QuestionCategory");
            for (int a = 0; a < categoriesList.length(); a++) {
                JSONObject category = categoriesList.getJSONObject(a);
                QuestionAnswer questionAnswer = new QuestionAnswer();
                questionAnswer.answerId = category.getInt("id");
                questionAnswer.answerText = category.getString("name");
                categories.add(questionAnswer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {

            // Runs on success and on failure alike, so the helper is closed before any rendering
            // starts.
            uploader.close();
        }
    }




    /**
     * Appends a centered submit button, with a hidden progress spinner on its right, as the last
     * child of the question container. Question rows therefore keep indices 0 to size-1, and index
     * size points at this frame.
     */
    private void addSubmitButton(final LinearLayout container) {
        FrameLayout frameLayout = new FrameLayout(context);
        // Fixed 260dp width, centered, with top and bottom margins of two and three margin units.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.marging_260dp), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = screenMetrics.marginUnit() * 2;
        layoutParams.bottomMargin = screenMetrics.marginUnit() * 3;

        TextView submitInud = new TextView(context);
        submitInud.setText("Submit");
        submitInud.setPadding(screenMetrics.horizontalPadding(), screenMetrics.verticalPadding(), screenMetrics.horizontalPadding(), screenMetrics.verticalPadding());
        submitInud.setTextColor(Color.WHITE);
        submitInud.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        submitInud.setBackgroundResource(R.drawable.sign_in_bg_selector);
        submitInud.setGravity(Gravity.CENTER);

        frameLayout.addView(submitInud);
        // Stays hidden until a submission passes validation, then spins during the 1.5 second wait
        // before the thanks screen.
        final ProgressBar progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_25dp), getResources().getDimensionPixelSize(R.dimen.margin_25dp));
        params.gravity = Gravity.CENTER | Gravity.RIGHT;
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
        frameLayout.addView(progressBar, params);
        progressBar.setVisibility(View.GONE);
        // MULTIPLY with white keeps the spinner's own shading while it sits on the tinted button.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        // The button color from dataManager is used only when it is set and non-empty; otherwise
        // the selector's own colors remain.
        if(dataManager.getButtonColor()!=null && dataManager.getButtonColor().length()>0){
            setBackgroundTint(submitInud, R.drawable.sign_in_bg_selector, Color.parseColor(dataManager.getButtonColor()));
        }

        container.addView(frameLayout, layoutParams);

        submitInud.setTypeface(AppFonts.buttonFont);
        submitInud.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                boolean isAnsMendatory = false;
                // Checks questions in order. The first visible question that fails shows one
                // message and stops the loop, so only one problem is reported per tap. Hidden
                // questions are reset to unanswered instead.
                for (int a = 0; a < questions.size(); a++) {
                    View questionRow = container.getChildAt(a);
                    Question question = questions.get(a);
                    if (questionRow.getVisibility() == View.VISIBLE) {
                        // A required question of type 1 must be answered. The message names the
                        // question's category, or its title for campaigns other than 10.
                        if (question.isRequired == 1 && question.type == 1 && !question.answered) {
                            if (categories.size() > 0) {
                                for (QuestionAnswer answer : categories) {
                                    // Campaign 10 asks the user to choose items and names the
                                    // category rather than the question.
                                    if (question.campaignId == 10) {
                                        if (question.categoryId == answer.answerId) {
                                            messageDialog.show("Choose your items for - \"" + answer.answerText + " .\"");
                                        }
                                    }else {
                                        // With categoryId 0 no category matches, so the title is
                                        // shown at once and the category loop stops.
                                        if (question.categoryId == 0) {
                                            messageDialog.show("Give your input for - \"" + question.title  + "\"");
                                            break;
                                        }
                                        if (question.categoryId == answer.answerId) {
                                            messageDialog.show("Give your input for - \"" + question.title  + "\"");
                                        }

                                    }
                                }
                            } else {
                                // Without any categories, the message falls back to the bare
                                // question title.
                                messageDialog.show("Give your input for - "+question.title);
                            }

                            isAnsMendatory = true;
                            break;
                        }
                        // Required type 2 questions of answer type 22 need at least one ticked
                        // option; the message joins the category name and the title.
                        if(question.answerType== 22 && question.isRequired==1 && question.type==2 && !question.answered){
                            for(QuestionAnswer answer :categories){
                                    if(question.categoryId==answer.answerId){
                                        messageDialog.show("Give your input for - \"" +answer.answerText+" "+ question.title + "\"");
                                    }

                            }
                            isAnsMendatory = true;
                            break;
                        }if (question.answerType == 23  && question.isRequired == 1 && question.type==2) {
                            // Not answered: v.setClickable(true) keeps the button active so the
                            // user can submit again after fixing the answer.
                            if (!question.answered) {
                                v.setClickable(true);
                                for (QuestionAnswer answer : categories) {
                                    if (question.campaignId == 10) {
                                        if (question.categoryId == answer.answerId) {
                                            messageDialog.show("Choose your items for - \"" + answer.answerText + " .\"");
                                        }
                                    } else {
                                        if (question.categoryId == answer.answerId) {
                                            messageDialog.show("Give your input for - \"" + answer.answerText + " " + question.title + "\"");
                                        }
                                    }
                                }
                                isAnsMendatory = true;
                                break;
                            } else {

                                // Answered: a selected option that requires a remark must have
                                // remark text. Checking ends at the first such option that has
                                // text.
                                ArrayList<AnswerOption> options = question.answers;
                                for (int i = 0; i < options.size(); ++i) {
                                    AnswerOption option = options.get(i);
                                    if (option.selected && option.isRemarkMandatory==1) {
                                        if (option.remarkText!=null && option.remarkText.length() > 0) {
                                            break;
                                        }else {
                                            for (QuestionAnswer answer : categories) {
                                                if (question.categoryId == answer.answerId) {
                                                    messageDialog.show("Please input your preference for " + "\"" + answer.answerText + "\" (others)");
                                                }
                                            }
                                            isAnsMendatory = true;
                                            v.setClickable(true);
                                            // Returns from the click handler before anything is
                                            // saved, with the button left clickable for another
                                            // try.
                                            return;


                                        }
                                    }
                                }

                            }
                        }else if(question.answerType == 7 && question.answers.get(0).score != 30
                                && (question.campaignId == 25 || question.campaignId == 8 || question.campaignId == 36 || question.campaignId ==9) && question.textAnswer.length() == 0) {
                                    // For answer type 7 in campaigns 25, 8, 36 and 9, when the
                                    // first option's score is not 30 and nothing was typed, the
                                    // question is filled in as answered with "Issue with" plus the
                                    // category name.
                                    for (QuestionAnswer answer : categories) {
                                        if (question.categoryId == answer.answerId) {
                                            question.answered =true;
                                            question.textAnswer="Issue with "+answer.answerText;
                                        }
                                    }
                            } if (question.answerType == 23 && question.isRequired==0 && question.answered) {
                                // Optional answer type 23 questions that were answered still need
                                // remark text for each selected option that requires a remark; the
                                // same message and early return apply.
                                ArrayList<AnswerOption> options =question.answers;
                                for (int i = 0; i < options.size(); ++i) {
                                    AnswerOption option = options.get(i);
                                    if (option.selected && option.isRemarkMandatory==1) {
                                        if (option.remarkText!=null && option.remarkText.length() > 0) {
                                            break;
                                        }else {
                                            for (QuestionAnswer answer : categories) {
                                                if (question.categoryId == answer.answerId) {
                                                    messageDialog.show("Please input your preference for " + "\"" + answer.answerText + "\" (others)");
                                                }
                                            }
                                            isAnsMendatory = true;
                                            v.setClickable(true);
                                            return;


                                        }
                                    }
                                }
                            }

                    }else{
                        // A hidden question loses its answered flag, so the saved list does not
                        // count answers given before the row was hidden.
                        question.answered= false;
                    }
                }
                if (!isAnsMendatory) {
                    // Taps are blocked once validation passes, so a second tap cannot save or
                    // navigate twice.
                    v.setClickable(false);
                    // The hand-over campaign (50, whose upload carries the hand-over picks) and a
                    // campaign that asks for a video go on to those screens with the answers and
                    // the respondent fields; they save the feedback.
                    if (dataManager.getCampId() == 50 || dataManager.getVideoFeedbackEnable() == 1) {
                        // The respondent fields come from hospitalData when the intent has
                        // userInfoTag. Otherwise they come from the hospital data key if present,
                        // and failing that from the respondent key; they are re-sent under the
                        // respondent key.
                        ArrayList fields = getIntent().getParcelableArrayListExtra(getIntent().hasExtra("userInfoTag") ? "hospitalData"
                                : getIntent().hasExtra(HospitalUnitSelectionFragment.hospitalDataKey) ? HospitalUnitSelectionFragment.hospitalDataKey : UserFeedback.RESPONDENT_PARSE_KEY);
                        // All extras of the incoming intent are copied forward together with the
                        // questions, and finish() removes this screen from the back stack.
                        startActivity(new Intent(context, dataManager.getCampId() == 50 ? HandTakeOverActivity.class : VideoFeedback.class).putExtras(getIntent())
                                .putParcelableArrayListExtra(QUESTION_PARSE_KEY, questions).putParcelableArrayListExtra(UserFeedback.RESPONDENT_PARSE_KEY, fields));
                        finish();
                        return;
                    }
                    // The submission is written to the database first, and only then is the upload
                    // service started.
                    submitAnswers();
                    Intent intent = new Intent(QuestionScreen.this, UploadingService.class);
                    startService(intent);
                    progressBar.setVisibility(View.VISIBLE);
                    AppLogger.log("questionsList " + questions.size());
                    final Intent intent1 = new Intent(context, ThanksScreen.class);
                    intent1.putParcelableArrayListExtra(QUESTION_PARSE_KEY, questions);
                    // Waits 1.5 seconds with the spinner showing, then opens the thanks screen
                    // with the questions and closes this one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(intent1);
                            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                            finish();
                        }
                    }, 1500);

                }


            }
        });

    }

    /**
     * Adds the widgets of answer types 7, 22 and 23 on top of whichever row binding
     * renderQuestions already applied to this option; other answer types pass through unchanged.
     * It runs once per option, and its handlers write into question and option directly.
     */
    private void bindAnswerRow(final LinearLayout quesLay, final Question question, final AnswerOption option, View answerRow, final LinearLayout answerContainer, final  int questionPos, final int answerPos) {
        ArrayList<AnswerOption> answerOptions = question.answers;
        ImageView smileyView;
        // Answer type 7 is a free-text answer with optional photo and audio.
        if (question.answerType == 7) {
            answerRow.findViewById(R.id.emojiLay).setVisibility(View.GONE);
            LinearLayout answerType7RowBg = (LinearLayout) answerRow.findViewById(R.id.bg_row7);
            LinearLayout row7 = (LinearLayout) answerRow.findViewById(R.id.edttxt_lay_ans7);
            ImageView ansImage7 = (ImageView) answerRow.findViewById(R.id.imgupload7);
            ImageView audio7 = (ImageView) answerRow.findViewById(R.id.audio7);
            EditText editText = (EditText) answerRow.findViewById(R.id.enter_answerType7);
            // The camera and audio buttons take the configured button color only when one is set.
            if(dataManager.getButtonColor()!=null && dataManager.getButtonColor().length()>0){
                ansImage7.setBackgroundColor(Color.parseColor(dataManager.getButtonColor()));
                audio7.setBackgroundColor(Color.parseColor(dataManager.getButtonColor()));
            }
            // The remark background is the theme color at 40 percent alpha, or the same alpha
            // applied to a fixed fallback color when no theme color is set.
            if(dataManager.getThemeColor() !=null && dataManager.getThemeColor().length()>0){
                answerType7RowBg.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(dataManager.getThemeColor()),0.4f));
            }else {
                answerType7RowBg.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor("#6e508a"),0.4f));
            }
            // Campaign 42 offers text only, without photo or audio buttons.
            if(question.campaignId==42){
                ansImage7.setVisibility(View.GONE);
                audio7.setVisibility(View.GONE);
            }
            row7.setVisibility(View.VISIBLE);
            // Three settings together keep the text uppercase: setAllCaps for display, the
            // cap-characters input type for the keyboard, and the AllCaps filter for the stored
            // characters.
            editText.setAllCaps(true);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            editText.setSingleLine(false);
            editText.setHint(R.string.enter_feedback_hint);
            editText.setHintTextColor(Color.BLACK);
            editText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Empty or whitespace-only text counts as unanswered with empty text.
                    // Otherwise the text is uppercased and trimmed, so "  ok " is stored as "OK".
                    if (charSequence.length() <= 0 || charSequence.toString().trim().length() <= 0) {
                        question.answered = false;
                        question.textAnswer = "";
                        return;
                    }
                    question.answered = true;
                    question.textAnswer = charSequence.toString().toUpperCase().trim();
                    AppLogger.log(question.textAnswer);
                    // A required text answer reveals the next row. For the last question that next
                    // child is the submit button frame, which is already visible.
                    if (question.isRequired == 1) {
                        quesLay.getChildAt(questionPos +1).setVisibility(View.VISIBLE);
                    }
                }

                public void afterTextChanged(Editable editable) {
                }
            });
            // Only the Done action hides the keyboard and is reported as handled; other actions
            // return false and keep their default handling.
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        KeyboardUtils.hideKeyboard(context);
                        handled = true;
                    }
                    return handled;
                }
            });

            audio7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target indices and icon are recorded before the recorder opens, because
                    // onActivityResult writes to whatever they point at when the result returns.
                    pendingAnswerIndex = answerPos;
                    pendingQuestionIndex = questionPos;
                    pendingAudioView = audio7;
                    // The recorder is opened directly when the permission call returns true, or
                    // later from the callback once the user grants it.
                    if (requestAudioPermission(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean granted) {
                            if (granted) {
                                Intent i = new Intent(context, AudioRecorder.class);
                                startActivityForResult(i, audioRequestCode);
                            }}
                    })) {
                        Intent i = new Intent(context, AudioRecorder.class);
                        startActivityForResult(i, audioRequestCode);
                    }
                }
            });
            ansImage7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAnswerIndex = answerPos;
                    // With no images yet, the user picks a source; otherwise the current list
                    // opens for review. Both paths set pendingQuestionIndex themselves.
                    if (option.images.size() == 0) {
                        showPhotoSourceDialog(ansImage7,questionPos);
                    } else {
                        openSelectedImages(ansImage7, questionPos);
                    }
                }
            });
        }else if (question.answerType == 22) {
            // Answer type 22 is a multi-select list. Each option toggles its own check icon and
            // remark box, independent of the other options.
            answerContainer.setBackgroundResource(R.drawable.answer_bg);
            answerRow.findViewById(R.id.emojiLay).setVisibility(View.GONE);
            LinearLayout row22 = (LinearLayout) answerRow.findViewById(R.id.answertype22_row);
            smileyView = (ImageView) answerRow.findViewById(R.id.image_png);
            TextView ansKey = (TextView) answerRow.findViewById(R.id.answer_option);
            LinearLayout line = (LinearLayout) answerRow.findViewById(R.id.line_below);
            final LinearLayout e = (LinearLayout) answerRow.findViewById(R.id.row_lay_edtTxt_22);
            final EditText editText = (EditText) answerRow.findViewById(R.id.enter_answertype22);
            final ImageView camera = (ImageView) answerRow.findViewById(R.id.camera);
            final ImageView audio = (ImageView) answerRow.findViewById(R.id.audio_record);
            LinearLayout remarkBg =(LinearLayout) answerRow.findViewById(R.id.backGroundLay);
            if(dataManager.getThemeColor() !=null && dataManager.getThemeColor().length()>0){
                remarkBg.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(dataManager.getThemeColor()),0.4f));
            }else {
                remarkBg.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor("#6e508a"),0.4f));
            }
            if(dataManager.getButtonColor()!=null && dataManager.getButtonColor().length()>0){
                camera.setBackgroundColor(Color.parseColor(dataManager.getButtonColor()));
                audio.setBackgroundColor(Color.parseColor(dataManager.getButtonColor()));
            }



            editText.setAllCaps(true);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            editText.setSingleLine(false);
            row22.setVisibility(View.VISIBLE);
            // Shows the option text beside the check icon.
            ansKey.setText(option.answerKeyValue);
            editText.setHint(R.string.enter_feedback_hint);
            editText.setHintTextColor(Color.BLACK);
            line.setVisibility(View.GONE);
            // The last option hides its bottom divider.
            if (answerPos == answerOptions.size() - 1) {
                answerRow.findViewById(R.id.ans22_line).setVisibility(View.GONE);
            }


            setSmileyIcon(question,option,smileyView);

            // Only question types 1 and 2 get tap, text and media handlers; other types show the
            // options without reacting to taps.
            if(question.type == 2 || question.type == 1) {
                answerRow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard(context);


                        // Each tap toggles this option. Deselecting keeps the question answered
                        // while another option stays selected.
                        if (!option.selected) {

                            question.answered = true;
                            option.selected = true;
                            smileyView.setSelected(true);
                            e.setVisibility(View.VISIBLE);
                            // In campaign 18 a tap never reveals the next row. Elsewhere a
                            // required question shows the row right after it on its first
                            // selection.
                            if(question.campaignId != 18) {
                                if (question.isRequired == 1)
                                    quesLay.getChildAt(questionPos + 1).setVisibility(View.VISIBLE);

                            }
                        } else {
                            question.answered = false;
                            option.selected = false;
                            // answered is recomputed as the OR of all options. With A and B
                            // ticked, unticking B leaves A, so the question stays answered.
                            for (AnswerOption other : question.answers) question.answered |= other.selected;
                            smileyView.setSelected(false);
                            e.setVisibility(View.GONE);

                        }
                    }
                });
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        // Every change is stored uppercased and trimmed, so clearing the box
                        // stores an empty remark.
                        option.remarkText = charSequence.toString().toUpperCase().trim();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            KeyboardUtils.hideKeyboard(context);
                            handled = true;
                        }
                        return handled;
                    }
                });
                audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingAnswerIndex = answerPos;
                        pendingQuestionIndex = questionPos;
                        pendingAudioView = audio;
                        if (requestAudioPermission(new PermissionCallback() {
                            @Override
                            public void onPermissionResult(boolean granted) {
                                if (granted) {
                                    Intent i = new Intent(context, AudioRecorder.class);
                                    startActivityForResult(i, audioRequestCode);
                                }}
                        })) {
                            Intent i = new Intent(context, AudioRecorder.class);
                            startActivityForResult(i, audioRequestCode);
                        }
                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The option index is recorded here; the dialog or openSelectedImages
                        // records the question index and icon.
                        pendingAnswerIndex = answerPos;
                        if (option.images.size() == 0) {
                            showPhotoSourceDialog(camera,questionPos);
                        } else {
                            openSelectedImages(camera, questionPos);
                        }
                    }
                });
            }







        } else if (question.answerType == 23) {
            // Answer type 23 expands each option into its filtered detail rows. At most one detail
            // per option can be checked, and the number of selected options is capped by
            // multiSelectCount.
            answerContainer.setBackgroundResource(R.drawable.answer_bg);
            answerRow.findViewById(R.id.emojiLay).setVisibility(View.GONE);
            final ArrayList<QuestionDetail> questionDetails = option.details;
            LinearLayout ansRow23 = (LinearLayout) answerRow.findViewById(R.id.ans_lay_23);
            ansRow23.setVisibility(View.VISIBLE);
            // Cleared first so the detail rows are always built fresh from option.details in
            // order.
            ansRow23.removeAllViews();
            for (int a = 0; a < questionDetails.size(); a++) {
                final QuestionDetail detail = questionDetails.get(a);
                View answerType23 = inflater.inflate(R.layout.answer_type23_layout, null);
                final ImageView checkImage = (ImageView) answerType23.findViewById(R.id.check_image_23);
                TextView ansKeyValue = (TextView) answerType23.findViewById(R.id.option_tittle_23);
                final LinearLayout remarkLines = (LinearLayout) answerType23.findViewById(R.id.lines_type23);
                LinearLayout remarkRow23 = (LinearLayout) answerType23.findViewById(R.id.row_lay_edtTxt_23);
                final EditText editText = (EditText) answerType23.findViewById(R.id.enter_answertype23);
                final ImageView audio23 = (ImageView) answerType23.findViewById(R.id.audio_record_23);
                final ImageView camera23 = (ImageView) answerType23.findViewById(R.id.camera_23);
                editText.setHintTextColor(Color.BLACK);
                editText.setAllCaps(true);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                // The tag holds this detail row's own checked state, which the deselect branch
                // reads.
                checkImage.setTag(false);
                // Campaign 10 uses a different hint text for the remark box.
                if(question.campaignId == 10){
                    editText.setHint(R.string.feed_input_hint);
                }else {
                    editText.setHint(R.string.enter_feedback_hint);
                }
                // The last option hides the divider on all its details; for other options only the
                // last detail shows it, and the rest keep the layout default.
                if (answerPos == answerOptions.size() - 1) {
                    remarkLines.setVisibility(View.GONE);
                } else if (a == questionDetails.size() - 1) {
                    remarkLines.setVisibility(View.VISIBLE);
                }

                ansKeyValue.setText(detail.questionText);
                if(question.type == 2 || question.type == 1) {
                    // The detail's index is captured so the tap handler can skip it while clearing
                    // its siblings in ansRow23.
                    final int detailPos = a;
                    answerType23.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            KeyboardUtils.hideKeyboard(context);


                            // detail.mandatory serves as the detail's checked flag. Checking one
                            // detail unchecks every sibling in the same option, so one option
                            // holds at most one checked detail.
                            if (!detail.mandatory) {
                                question.answered = true;
                                option.selected = true;
                                detail.mandatory = true;
                                checkImage.setSelected(true);
                                checkImage.setTag(true);
                                if (option.isRemark==1) {
                                    remarkRow23.setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < ansRow23.getChildCount(); i++) {
                                    if (i != detailPos) {
                                        option.details.get(i).mandatory = false;
                                        View detailRow = ansRow23.getChildAt(i);
                                        ImageView rowCheckImage = (ImageView) detailRow.findViewById(R.id.check_image_23);
                                        rowCheckImage.setSelected(false);
                                    }
                                }
                                // Counts selected options across the whole question after this
                                // selection. If an option already had a checked detail, selecting
                                // another detail in it does not raise the count.
                                int selectedCount = 0;
                                for (int ans = 0; ans < answerOptions.size(); ans++) {
                                    if (answerOptions.get(ans).selected) {
                                        selectedCount++;
                                    }
                                }
                                // When the cap is exceeded, this selection is undone. With
                                // multiSelectCount 2, options A and B selected and a tap in option
                                // C, the count is 3, so C is reverted and answered stays true
                                // because 3 - 1 = 2 > 0.
                                if (selectedCount > question.multiSelectCount) {
                                    option.selected = false;
                                    question.answered = selectedCount - 1 > 0;
                                    checkImage.setSelected(false);
                                    checkImage.setTag(false);
                                    detail.mandatory = false;
                                    if (option.isRemark==1) {
                                        remarkRow23.setVisibility(View.GONE);
                                    }
                                    messageDialog.show("You can choose only " + question.multiSelectCount + " items.");

                                }


                            } else {
                                // Unchecking clears the option and every one of its details, then
                                // answered is recomputed from the options still selected.
                                if ((boolean) checkImage.getTag()) {
                                    checkImage.setSelected(false);
                                    checkImage.setTag(false);
                                    option.selected = false;
                                    detail.mandatory = false;
                                    int selectedCount = 0;
                                    for (int ans = 0; ans < answerOptions.size(); ans++) {
                                        if (answerOptions.get(ans).selected) {
                                            selectedCount++;
                                        }
                                    }
                                    question.answered = selectedCount > 0;
                                    if (option.isRemark==1) {
                                        remarkRow23.setVisibility(View.GONE);
                                    }

                                    for (int i1 = 0; i1 < ansRow23.getChildCount(); i1++) {
                                        option.details.get(i1).mandatory = false;
                                        View detailRow = ansRow23.getChildAt(i1);
                                        ImageView rowCheckImage = (ImageView) detailRow.findViewById(R.id.check_image_23);
                                        rowCheckImage.setSelected(false);
                                    }
                                }
                            }
                        }
                    });
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            option.remarkText = charSequence.toString().toUpperCase().trim();
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                KeyboardUtils.hideKeyboard(context);
                                handled = true;
                            }
                            return handled;
                        }
                    });

                    // Detail rows hide their camera and audio buttons; the buttons are still sized
                    // to 120 scaled units and given handlers.
                    camera23.setVisibility(View.GONE);
                    audio23.setVisibility(View.GONE);
                    audio23.getLayoutParams().height = screenMetrics.scale(120);
                    audio23.getLayoutParams().width = screenMetrics.scale(120);
                    audio23.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingAnswerIndex = answerPos;
                            pendingQuestionIndex = questionPos;
                            pendingAudioView = audio23;
                            if (requestAudioPermission(new PermissionCallback() {
                                @Override
                                public void onPermissionResult(boolean granted) {
                                    if (granted) {
                                        Intent i = new Intent(context, AudioRecorder.class);
                                        startActivityForResult(i, audioRequestCode);
                                    }}
                            })) {
                                Intent i = new Intent(context, AudioRecorder.class);
                                startActivityForResult(i, audioRequestCode);
                            }
                        }
                    });
                    camera23.getLayoutParams().height = screenMetrics.scale(120);
                    camera23.getLayoutParams().width = screenMetrics.scale(120);
                    camera23.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingAnswerIndex = answerPos;
                            if (option.images.size() == 0) {
                                showPhotoSourceDialog(camera23,questionPos);
                            } else {
                                openSelectedImages(camera23, questionPos);
                            }
                        }
                    });
                }




                // Details are appended in list order, so child i of ansRow23 matches
                // option.details index i, which the sibling loops rely on.
                ansRow23.addView(answerType23);
            }
        }
    }

    /**
     * Offers capture, gallery or cancel. The caller sets pendingAnswerIndex beforehand. The chosen
     * icon and question index are stored before any permission prompt, so they are already in
     * place when the image result returns.
     */
    private void showPhotoSourceDialog(final ImageView photoView, final int index) {
        final CharSequence[] options = {"Capture Image", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pendingImageView = photoView;
                pendingQuestionIndex = index;
                // Check camera or storage permissions
                if (options[which].equals("Capture Image")) {
                    // Capture runs directly when permission is already held, or from the callback
                    // once granted; denial does nothing.
                    if (requestCameraPermission(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean granted) {
                            if (granted) {
                                capturePhoto();
                            }
                        }
                    })) {
                        capturePhoto();
                    }
                } else if (options[which].equals("Choose from Gallery")) {
                    // The gallery picker follows the same pattern, gated on storage permission.
                    if (requestStoragePermission(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean granted) {
                            if (granted) {
                                pickImage();
                            }
                        }
                    })) {
                        pickImage();
                    }
                } else if (options[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }




    /**
     * Used by horizontal rating rows, where the remark box, audio and camera buttons belong to the
     * question row and are shared by all of its options. Options with isRemark 1 show the box with
     * a slide-down animation and attach handlers to this option; other options hide the box and
     * clear its text.
     */
    private void setupRemarkRow(final AnswerOption option, LinearLayout remarkRow, final EditText remarkEditText, final ImageView audio, final ImageView camera, final int answerPos, final int questionPos) {
        if (option.isRemark == 1) {
            remarkRow.setVisibility(View.VISIBLE);
            remarkRow.startAnimation(slideDownAnimation);
            remarkEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only non-blank text is stored, so emptying the box leaves the previous
                    // remarkText in place.
                    if (s.length() > 0 && s.toString().trim().length() > 0) {
                        option.remarkText = s.toString().toUpperCase().trim();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Points the pending indices and icon at this option before the recorder
                    // opens.
                    pendingAnswerIndex = answerPos;
                    pendingQuestionIndex = questionPos;
                    pendingAudioView = audio;
                    if (requestAudioPermission(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean granted) {
                            if (granted) {
                                Intent i = new Intent(context, AudioRecorder.class);
                                startActivityForResult(i, audioRequestCode);
                            }}
                    })) {
                        Intent i = new Intent(context, AudioRecorder.class);
                        startActivityForResult(i, audioRequestCode);
                    }
                }
            });
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The question index is set later by the dialog or openSelectedImages.
                    pendingAnswerIndex = answerPos;
                    if (option.images.size() == 0) {
                        showPhotoSourceDialog(camera,questionPos);
                    } else {
                        openSelectedImages(camera, questionPos);
                    }
                }
            });
        } else {
            // Clearing the text here stores nothing, since the watchers skip blank input.
            remarkRow.setVisibility(View.GONE);
            remarkEditText.setText("");
        }
    }




    /**
     * Binds an option in the emoji layout, used when appAnsLayout is not 2. For rating types a tap
     * selects this option alone and shows its remark box. It then hides rows the row's earlier
     * answer revealed and applies the skip rules. skipQues receives allQuesVisible from
     * renderQuestions.
     */
    private void bindEmojiAnswer(final Question question, final AnswerOption option, final View quesRow, final View answerRow, final LinearLayout quesLay, final LinearLayout answerContainer, final int questionPos, final int answerPos,final boolean skipQues) {
        ArrayList<AnswerOption> answerOptions = question.answers;
        answerRow.findViewById(R.id.horizontal_Layout).setVisibility(View.GONE);
        answerRow.findViewById(R.id.emojiLay).setVisibility(View.VISIBLE);
        TextView answerTitle = (TextView) answerRow.findViewById(R.id.answer_title);
        final ImageView emojIcon = (ImageView) answerRow.findViewById(R.id.emoji_Icons);
        LinearLayout line = (LinearLayout) answerRow.findViewById(R.id.line);
        LinearLayout iSRemarkLay = (LinearLayout) answerRow.findViewById(R.id.is_remarkLay);
        LinearLayout iSRemarkRow = (LinearLayout) answerRow.findViewById(R.id.is_remark_row);
        EditText remarkText = (EditText) answerRow.findViewById(R.id.is_remark_et);
        final ImageView audio_is_Remark = (ImageView) answerRow.findViewById(R.id.audio_is_remark);
        final ImageView camera_is_Remark = (ImageView) answerRow.findViewById(R.id.camera_is_remark);
        audio_is_Remark.setVisibility(View.VISIBLE);
        camera_is_Remark.setVisibility(View.VISIBLE);
        remarkText.setHint(R.string.enter_feedback_hint);
        // The remark row is the theme color at 40 percent alpha, or a fixed fallback color at the
        // same alpha.
        if(dataManager.getThemeColor() !=null && dataManager.getThemeColor().length()>0){
            iSRemarkRow.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(dataManager.getThemeColor()),0.4f));
        }else {
            iSRemarkRow.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor("#6e508a"),0.4f));
        }

        if(dataManager.getButtonColor()!=null && dataManager.getButtonColor().length()>0){
            audio_is_Remark.setBackgroundColor(Color.parseColor(dataManager.getButtonColor()));
            camera_is_Remark.setBackgroundColor(Color.parseColor(dataManager.getButtonColor()));
        }



        // Only rating answer types get this handler; answer types 7, 22 and 23 are handled in
        // bindAnswerRow.
        if (isRatingType(question)) {
            answerTitle.setTypeface(AppFonts.buttonFont);
            answerTitle.setText(option.answerKeyValue);
            answerContainer.setBackgroundResource(R.drawable.answer_bg);
            // The last option hides its divider line.
            if (answerPos == answerOptions.size() - 1) {
                line.setVisibility(View.GONE);
            }
            setSmileyIcon(question, option, emojIcon);
           // Only an unselected option reacts, so tapping the option already chosen changes
           // nothing.
           answerRow.setOnClickListener(clicked ->{

               KeyboardUtils.hideKeyboard(context);
               if (!option.selected) {
                       question.answered = true;
                       option.selected = true;
                       emojIcon.setSelected(true);
                   // Single choice: every other option in this question is deselected and its icon
                   // cleared.
                   for(int ress = 0; ress<answerContainer.getChildCount(); ress++) {
                       if(ress!=answerPos) {
                           question.answers.get(ress).selected =false;
                           View aRow = answerContainer.getChildAt(ress);
                           ImageView icon =(ImageView)aRow.findViewById(R.id.emoji_Icons);
                           icon.setSelected(false);
                       }
                       }

                       {
                           // Walks every option row of this question. Only the tapped option with
                           // isRemark 1 shows its remark box and gets handlers, while every other
                           // box is hidden and emptied.
                           LinearLayout answerContainer1 =(LinearLayout)quesRow.findViewById(R.id.ansContainer);
                           for(int ress = 0;ress<answerContainer1.getChildCount();ress++){
                               final AnswerOption answerOption =question.answers.get(ress);
                               View answerRow1 = answerContainer1.getChildAt(ress);
                               LinearLayout iSRemarkLay1 = (LinearLayout) answerRow1.findViewById(R.id.is_remarkLay);
                               EditText remarkText1 = (EditText) answerRow1.findViewById(R.id.is_remark_et);
                               final ImageView audioRemark1 = (ImageView) answerRow1.findViewById(R.id.audio_is_remark);
                               final ImageView cameraRemark1 = (ImageView) answerRow1.findViewById(R.id.camera_is_remark);
                               if(ress==answerPos && answerOption.isRemark==1){
                                   iSRemarkLay1.setVisibility(View.VISIBLE);
                                   final int remarkAnswerPos = ress;
                                   remarkText1.addTextChangedListener(new TextWatcher() {
                                       @Override
                                       public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                       }

                                       @Override
                                       public void onTextChanged(CharSequence s, int start, int before, int count) {
                                           // Blank input is ignored, so the last non-blank remark
                                           // stays stored.
                                           if (s.length() > 0 && s.toString().trim().length() > 0) {
                                               answerOption.remarkText = s.toString().toUpperCase().trim();
                                           }
                                       }

                                       @Override
                                       public void afterTextChanged(Editable s) {

                                       }
                                   });
                                   audioRemark1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           pendingAnswerIndex = remarkAnswerPos;
                                           pendingQuestionIndex = questionPos;
                                           pendingAudioView = audioRemark1;
                                           if (requestAudioPermission(new PermissionCallback() {
                                               @Override
                                               public void onPermissionResult(boolean granted) {
                                                   if (granted) {
                                                       Intent i = new Intent(context, AudioRecorder.class);
                                                       startActivityForResult(i, audioRequestCode);
                                                   }}
                                           })) {
                                               Intent i = new Intent(context, AudioRecorder.class);
                                               startActivityForResult(i, audioRequestCode);
                                           }
                                       }
                                   });
                                   cameraRemark1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           pendingAnswerIndex = remarkAnswerPos;
                                           if (answerOption.images.size() == 0) {
                                               showPhotoSourceDialog(cameraRemark1,questionPos);
                                           } else {
                                               openSelectedImages(cameraRemark1, questionPos);
                                           }
                                       }
                                   });
                               }else {
                                   iSRemarkLay1.setVisibility(View.GONE);
                                   remarkText1.setText("");
                               }
                           }

                       }
                       // The same cleanup as resetSkippedRows, using the emoji icon ids of this
                       // layout. It hides rows the previous answer revealed through
                       // nextVisibleQuestions and clears their answers along with one level of
                       // their targets.
                       ArrayList<Integer> skippedRowsList = visibleTargetsByRow.get(questionPos);
                       for( int pos = questionPos;pos <questions.size();pos++){
                           Iterator<Integer> skipIterator = skippedRowsList.iterator();
                           while (skipIterator.hasNext()) {
                               Integer skipPos = skipIterator.next();
                               if ( skipPos ==questions.get(  pos ).id) {
                                   skipIterator.remove();
                                   View skippedRow = quesLay.getChildAt( pos);
                                   skippedRow.setVisibility(View.GONE);
                                   if (questions.get(pos).answered) {
                                       LinearLayout skippedContainer = (LinearLayout) skippedRow.findViewById(R.id.ansContainer);
                                       Question skippedQuestion = questions.get(pos);
                                       skippedQuestion.answered = false;
                                       for (int skippedAnswerPos = 0; skippedAnswerPos < skippedContainer.getChildCount(); skippedAnswerPos++) {
                                           AnswerOption skippedOption = skippedQuestion.answers.get(skippedAnswerPos);
                                           if (skippedOption.selected) {
                                               int skippedTargetId = skippedOption.skipToId;
                                               for (int a = 0; a < questions.size(); a++) {
                                                   if (skippedTargetId == questions.get(a).id) {
                                                       LinearLayout container = (LinearLayout) quesLay.getChildAt(a).findViewById(R.id.ansContainer);
                                                       Question filteredQuestion = questions.get(a);
                                                       filteredQuestion.answered = false;
                                                       for (int filteredAnswerPos = 0; filteredAnswerPos < container.getChildCount(); filteredAnswerPos++) {
                                                           filteredQuestion.answers.get(filteredAnswerPos).selected = false;
                                                           View filteredAnswerRow = container.getChildAt(filteredAnswerPos);
                                                           ImageView icon = (ImageView) filteredAnswerRow.findViewById(R.id.emoji_Icons);
                                                           icon.setSelected(false);
                                                           quesLay.getChildAt(a).setVisibility(View.GONE);
                                                           if(filteredQuestion.answerType==22){
                                                               LinearLayout edittext =(LinearLayout) filteredAnswerRow.findViewById(R.id.row_lay_edtTxt_22);
                                                               edittext.setVisibility(View.GONE);
                                                               ImageView checkImage =(ImageView)filteredAnswerRow.findViewById(R.id.image_png);
                                                               checkImage.setSelected(false);
                                                           }
                                                       }
                                                   }
                                               }
                                           }
                                           skippedOption.selected = false;
                                           View skippedAnswerRow = skippedContainer.getChildAt(skippedAnswerPos);
                                           ImageView icon = (ImageView) skippedAnswerRow.findViewById(R.id.emoji_Icons);
                                           icon.setSelected(false);
                                       }
                                   }
                               }
                           }
                       }

                       // skipToId -1 hides every later question and clears its answers. A value of
                       // 0 takes no skip action here, and only the final re-show pass below runs.
                       int filterQuestionId = option.skipToId;
                       if (filterQuestionId == -1) {
                           for (int a = questionPos + 1; a < questions.size(); a++) {
                               View filteredQuesRow = quesLay.getChildAt(a);
                               filteredQuesRow.setVisibility(View.GONE);
                               LinearLayout container = (LinearLayout) filteredQuesRow.findViewById(R.id.ansContainer);
                               Question filteredQuestion = questions.get(a);
                               filteredQuestion.answered = false;
                               for (int filteredAnswerPos = 0; filteredAnswerPos < container.getChildCount(); filteredAnswerPos++) {
                                   filteredQuestion.answers.get(filteredAnswerPos).selected = false;
                                   View filteredAnswerRow = container.getChildAt(filteredAnswerPos);
                                   ImageView icon = (ImageView) filteredAnswerRow.findViewById(R.id.emoji_Icons);
                                   icon.setSelected(false);
                                   if(filteredQuestion.answerType==22){
                                       LinearLayout edittext =(LinearLayout) filteredAnswerRow.findViewById(R.id.row_lay_edtTxt_22);
                                       edittext.setVisibility(View.GONE);
                                       ImageView checkImage =(ImageView)filteredAnswerRow.findViewById(R.id.image_png);
                                       checkImage.setSelected(false);
                                   }
                               }
                           }
                       } else if (filterQuestionId != 0) {
                           // indexOfQuestion returns 0 for an unknown id, so an unknown skipToId
                           // resolves to the first question.
                           currentTargetIndex = indexOfQuestion(filterQuestionId);
                           // In all-time-visible mode each later row is checked. The target is
                           // shown, and other rows are hidden unless the row just before them is
                           // visible and of answer type 7.
                           if (skipQues) {

                            for (int a = questionPos + 1; a < questions.size(); a++) {
                                Question question1 = questions.get(a);
                                if (question1.id == questions.get(currentTargetIndex).id) {
                                    // An answer type 7 target is shown and its first option's
                                    // skipToId is followed one step. That row is shown if it lies
                                    // after the target and is required; if it is not found after
                                    // the target and its index is above 0, the row right after the
                                    // target is shown instead.
                                    if (question1.answerType == 7) {
                                        int skipIdPos = question1.answers.get(0).skipToId;
                                        if (skipIdPos >= 0) {
                                            int targetPos = indexOfQuestion(skipIdPos);
                                            quesLay.getChildAt(a).setVisibility(View.VISIBLE);
                                            boolean targetFound = false;
                                            for (int lastRowIndex = a + 1; lastRowIndex < questions.size(); lastRowIndex++) {
                                                if (questions.get(lastRowIndex).id == questions.get(targetPos).id) {
                                                    if (questions.get(lastRowIndex).isRequired != 0) {
                                                        quesLay.getChildAt(lastRowIndex).setVisibility(View.VISIBLE);
                                                    }
                                                    targetFound = true;
                                                    break;
                                                }
                                            }
                                            if (!targetFound && targetPos > 0) {
                                                quesLay.getChildAt(a + 1).setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        quesLay.getChildAt(a).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    int previousPos = a - 1;
                                    if (quesLay.getChildAt(previousPos).getVisibility() == View.VISIBLE && questions.get(previousPos).answerType == 7) {
                                        continue;
                                    }
                                    quesLay.getChildAt(a).setVisibility(View.GONE);
                                }
                            }

                        } else {
                            // Campaign 60: from this row onward, only the target is visible
                            // besides this row. isSkip rows after the target are then shown, and
                            // the target counts as answered if any of its options is already
                            // selected.
                            if(question.campaignId ==60){
                                for (int a = questionPos; a < questions.size(); a++) {
                                   if(option.skipToId ==questions.get(a).id ){
                                       View filteredQuesRow = quesLay.getChildAt(a);
                                       filteredQuesRow.setVisibility(View.VISIBLE);
                                   }else {
                                       quesLay.getChildAt(a).setVisibility(View.GONE);
                                       View filteredQuesRow = quesLay.getChildAt(questionPos);
                                       filteredQuesRow.setVisibility(View.VISIBLE);
                                   }
                                }
                                for(int pos =currentTargetIndex+1;pos < questions.size();pos++ ){
                                    Question ques = questions.get(pos);
                                    if(ques.isSkip){
                                        quesLay.getChildAt(pos).setVisibility(View.VISIBLE);
                                    }
                                }
                                for (AnswerOption ans: questions.get(currentTargetIndex).answers    ){
                                    if (ans.selected){
                                        questions.get(currentTargetIndex).answered = true;
                                        break;
                                     }
                                }

                            }
                          else if(question.campaignId ==10 ){
                                // Campaign 10: a target right after this row is recorded as
                                // primary and hides the row's last secondary target. Any other
                                // target hides the row's last primary target, then is shown and
                                // recorded as secondary.
                                currentTargetIndex = indexOfQuestion(option.skipToId);
                                if(currentTargetIndex == questionPos+1) {
                                    quesLay.getChildAt(currentTargetIndex).setVisibility(View.VISIBLE);
                                    for (int pos =currentTargetIndex+1;pos < questions.size();pos++ ){
                                        Question ques = questions.get(pos);
                                        if(ques.isSkip){
                                            quesLay.getChildAt(pos).setVisibility(View.VISIBLE);
                                        }
                                    }
                                    for (AnswerOption ans: questions.get(currentTargetIndex).answers    ){
                                        if (ans.selected){
                                            questions.get(currentTargetIndex).answered = true;
                                            break;
                                        }
                                    }
                                    skipTargetByRow.put(questionPos, currentTargetIndex);
                                    hasSkipTarget = true;
                                    if(hasSecondarySkipTarget){
                                        // The seeded -1 entries mean this lookup finds a value for
                                        // every rendered row.
                                        int secondarySkipPos = secondarySkipTargetByRow.get(questionPos);
                                        if (secondarySkipPos != -1) {
                                            quesLay.getChildAt(secondarySkipPos).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (hasSkipTarget) {
                                        int previousSkipPosition = skipTargetByRow.get(questionPos);
                                        if (previousSkipPosition != -1) {
                                            quesLay.getChildAt(previousSkipPosition).setVisibility(View.GONE);
                                        }

                                    }
                                    quesLay.getChildAt(currentTargetIndex).setVisibility(View.VISIBLE);
                                    for (int pos =currentTargetIndex+1;pos < questions.size();pos++ ){
                                        Question ques =questions.get(pos);
                                        if(ques.isSkip){
                                            quesLay.getChildAt(pos).setVisibility(View.VISIBLE);
                                        }
                                    }
                                    for (AnswerOption ans: questions.get(currentTargetIndex).answers    ){
                                        if (ans.selected){
                                            questions.get(currentTargetIndex).answered = true;
                                            break;
                                        }
                                    }
                                    secondarySkipTargetByRow.put(questionPos, currentTargetIndex);
                                    hasSecondarySkipTarget = true;
                                }

                            }else {
                                // Other campaigns: a target right after this row is shown along
                                // with the isSkip rows after it. The rows listed in
                                // nextVisibleQuestions of the selected options are shown too and
                                // recorded for the next tap's cleanup.
                                currentTargetIndex = indexOfQuestion(option.skipToId);

                                if (currentTargetIndex == questionPos + 1) {
                                    quesLay.getChildAt(currentTargetIndex).setVisibility(View.VISIBLE);
                                    for (int pos =currentTargetIndex+1;pos < questions.size();pos++ ){
                                        Question ques = questions.get(pos);
                                        if(ques.isSkip){
                                            quesLay.getChildAt(pos).setVisibility(View.VISIBLE);
                                        }
                                    }
                                    for (AnswerOption ans: questions.get(currentTargetIndex).answers    ){
                                        if (ans.selected){
                                            questions.get(currentTargetIndex).answered = true;
                                            break;
                                        }
                                    }

                                    ArrayList<Integer> visibleSkipQuestion = new ArrayList<>();
                                    for (int i = questionPos; i < questions.size(); i++) {
                                        // For each later row, every selected option of this row is
                                        // checked for that row's id. Its matches are shown and
                                        // their ids collected in row order.
                                        for( int ressq = 0;ressq<questions.get(questionPos).answers.size();ressq++){
                                            AnswerOption answerOption = questions.get(questionPos).answers.get(ressq);
                                            if(answerOption.selected) {
                                                for (int s = 0; s < answerOption.nextVisibleQuestions.size(); s++) {
                                                    if (answerOption.nextVisibleQuestions.get(s) == questions.get(i).id) {
                                                        int value = answerOption.nextVisibleQuestions.get(s);
                                                        AppLogger.log("@@@@value " + value);
                                                        visibleSkipQuestion.add(value);
                                                        quesLay.getChildAt(i).setVisibility(View.VISIBLE);

                                                    }
                                                }
                                            }

                                        }

                                    }
                                    // Replaces this row's list, so the next tap's cleanup hides
                                    // exactly the rows revealed now.
                                    visibleTargetsByRow.put(questionPos, visibleSkipQuestion);
                                    skipTargetByRow.put(questionPos, currentTargetIndex);
                                    hasSkipTarget = true;
                                } else {
                                    // A target that is not the next row is not shown. Instead the
                                    // target this row last recorded is hidden, unless none was
                                    // recorded (-1).
                                    if (hasSkipTarget) {
                                        currentTargetIndex = skipTargetByRow.get(questionPos);
                                        if (currentTargetIndex != -1) {
                                            quesLay.getChildAt(currentTargetIndex).setVisibility(View.GONE);
                                        }
                                    }


                                }
                            }
                        }
                        // Re-show the targets of the answers still selected in visible rows
                        for(int row =0;row <questions.size();row++){
                            // Selection is read from the icons' selected state, not from
                            // option.selected. Only visible, answered rows are considered.
                            if(quesLay.getChildAt(row).getVisibility() == View.VISIBLE && questions.get(row).answered) {
                                LinearLayout visibleContainer = (LinearLayout) quesLay.getChildAt(row).findViewById(R.id.ansContainer);
                                for(int checkAnswer = 0; checkAnswer< visibleContainer.getChildCount();checkAnswer++){
                                    ImageView view = (ImageView) visibleContainer.getChildAt(checkAnswer).findViewById(R.id.emoji_Icons);
                                    boolean isSelected =view.isSelected();
                                    if(isSelected){
                                        AnswerOption option1 = questions.get(row).answers.get(checkAnswer);
                                        // An unknown skipToId resolves to index 0, so the first
                                        // question is compared as the target.
                                        int disabledQues =indexOfQuestion(option1.skipToId);
                                        for (int a = row + 1; a < questions.size(); a++) {
                                            Question question1 = questions.get(a);
                                            // An answer type 7 target follows its first option's
                                            // skip one step, as above, but without the index
                                            // check. When the follow-up is not found after it, the
                                            // next child is shown, which for the last question is
                                            // the submit frame.
                                            if(question1.id ==questions.get(disabledQues).id && question1.answerType == 7 ) {
                                                quesLay.getChildAt(a).setVisibility(View.VISIBLE);
                                                int skipIdPos = question1.answers.get(0).skipToId;
                                                if (skipIdPos >= 0) {
                                                    int targetPos = indexOfQuestion(skipIdPos);
                                                    boolean targetFound = false;
                                                    for (int lastRowIndex = a + 1; lastRowIndex < questions.size(); lastRowIndex++) {
                                                        if (questions.get(lastRowIndex).id == questions.get(targetPos).id) {
                                                            if (questions.get(lastRowIndex).isRequired != 0) {
                                                                quesLay.getChildAt(lastRowIndex).setVisibility(View.VISIBLE);
                                                            }
                                                            targetFound = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!targetFound) {
                                                        quesLay.getChildAt(a + 1).setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            } else if(question1.id ==questions.get(disabledQues).id){
                                                quesLay.getChildAt(a).setVisibility(View.VISIBLE);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                   }
                   }

               );
        }


    }

    /**
     * Campaign 10 uses a fixed 30dp checkbox selector. Otherwise the icon defaults to the first
     * smiley and is replaced when option.path, compared case-insensitively, names one of "1.png"
     * to "13.png"; "7.PNG" therefore gives ans_smily7. Campaigns 40 and 18 use the red variant for
     * "4.png", and an unmatched path keeps the default.
     */
    private void setSmileyIcon(Question question, AnswerOption option, ImageView emoji) {
        if (question.campaignId ==10) {
            emoji.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.margin_30dp);
            emoji.getLayoutParams().width =getResources().getDimensionPixelSize(R.dimen.margin_30dp);
            emoji.setImageResource(R.drawable.ans_type23_selector);
        } else {
            emoji.setImageResource(R.drawable.ans_smily1);
            if (option.path.equalsIgnoreCase("1.png"))
                emoji.setImageResource(R.drawable.ans_smily1);
            if (option.path.equalsIgnoreCase("2.png"))
                emoji.setImageResource(R.drawable.ans_smily2);
            if (option.path.equalsIgnoreCase("3.png"))
                emoji.setImageResource(R.drawable.ans_smily3);
            if (question.campaignId == 40 || question.campaignId == 18) {
                if (option.path.equalsIgnoreCase("4.png"))
                    emoji.setImageResource(R.drawable.ans_smily4_red);
            } else {
                if (option.path.equalsIgnoreCase("4.png"))
                    emoji.setImageResource(R.drawable.ans_smily4);
            }
            if (option.path.equalsIgnoreCase("5.png"))
                emoji.setImageResource(R.drawable.ans_smily5);
            if (option.path.equalsIgnoreCase("6.png"))
                emoji.setImageResource(R.drawable.ans_smily6);
            if (option.path.equalsIgnoreCase("7.png"))
                emoji.setImageResource(R.drawable.ans_smily7);
            if (option.path.equalsIgnoreCase("8.png"))
                emoji.setImageResource(R.drawable.ans_smily8);
            if (option.path.equalsIgnoreCase("9.png"))
                emoji.setImageResource(R.drawable.ans_smily9);
            if (option.path.equalsIgnoreCase("10.png"))
                emoji.setImageResource(R.drawable.ans_smily10);
            if (option.path.equalsIgnoreCase("11.png"))
                emoji.setImageResource(R.drawable.ans_smily11);
            if (option.path.equalsIgnoreCase("12.png"))
                emoji.setImageResource(R.drawable.ans_smily12);
            if (option.path.equalsIgnoreCase("13.png"))
                emoji.setImageResource(R.drawable.ans_smily13);
        }
    }



    /**
     * Opens the image selection screen in single-image mode with the given path; its result
     * arrives under request code 109 like the other image flows.
     */
    private void showPermissionDeniedDialog(String imageData) {
        Intent groupEventActivityIntent = new Intent(context, MultipleImageSelectionActivity.class);
        groupEventActivityIntent.putExtra("intentData", imageData);
        groupEventActivityIntent.putExtra("isSingleImage", true);
        startActivityForResult(groupEventActivityIntent, 109);
    }

    /**
     * Each captured or picked image is passed to the selection screen rather than stored directly.
     */
    @Override
    public void onImageReady(String imagePath, String imageName) {
        showPermissionDeniedDialog(imagePath);
    }

    /**
     * Marks the pending icon as holding images, colored with the button color if one is set, and
     * replaces the pending option's image list. The pending question and answer indices must
     * already be set by the tap that started the flow.
     */
    private void setImageResult(ArrayList<QuestionOption> images) {
        pendingImageView.setImageResource(R.drawable.ic_camera_element_selected);
        if(dataManager.getButtonColor()!=null && dataManager.getButtonColor().length()>0){
            pendingImageView.setBackgroundColor(Color.parseColor(dataManager.getButtonColor()));
        }
        questions.get(pendingQuestionIndex).answers.get(pendingAnswerIndex).images = images;
    }

    /**
     * Answer types 1 to 6 and 8 to 10 use the single-choice emoji or horizontal handlers. Types 7,
     * 22 and 23 do not match here and are handled in bindAnswerRow.
     */
    private boolean isRatingType(Question question) {
        return question.answerType == 6
                || question.answerType == 1
                || question.answerType == 2
                || question.answerType == 3
                || question.answerType == 4
                || question.answerType == 5
                || question.answerType == 8
                || question.answerType == 9
                || question.answerType == 10;
    }

    /**
     * Up to five images go to the selection screen for review; six or more only show a message,
     * and nothing is stored.
     */
    private void openMultipleImages(ArrayList<QuestionOption> images,int index) {
        if (images.size() <= 5) {
            Intent intent = new Intent(context, MultipleImageSelectionActivity.class);
            intent.putExtra("MultipleImageList", images);
            intent.putExtra("isMultipleImage", true);
            startActivityForResult(intent, 109);
        } else {
            MessageHelper messageHelper = new MessageHelper(context);
            messageHelper.show("You select only 5 images");
        }

    }

    @Override
    public void onMultipleFilesSelected(ArrayList<QuestionOption> optionList, int index) {
        // The list is passed to the five-image check along with the index.
        openMultipleImages(optionList,index);

    }

    /**
     * Sends the tapped answer's image list back to the selection screen; the result lands on the
     * same answer and icon.
     */
    final void openSelectedImages(ImageView photoView, int index){
        pendingImageView = photoView;
        pendingQuestionIndex = index;
        Intent groupEventActivityIntent = new Intent(context, MultipleImageSelectionActivity.class);
        // pendingAnswerIndex must already be set by the tapped button, since the index is read
        // from it here.
        groupEventActivityIntent.putParcelableArrayListExtra("backArrayList", questions.get(pendingQuestionIndex).answers.get(pendingAnswerIndex).images);
        groupEventActivityIntent.putExtra("isListImage", true);
        startActivityForResult(groupEventActivityIntent, 109);
    }

    /**
     * Linear search by question id that returns the list position, or 0 when no question has that
     * id. The not-found case cannot be told apart from the first question: with ids [4, 9, 12], id
     * 12 gives 2 and id 99 gives 0.
     */
    private int indexOfQuestion(int id) {
        for (int i = 0; i < questions.size(); i++) {
            Question q = questions.get(i);
            if (id == q.id) {
                return (i);
            }
        }
        return (0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are stored; a cancelled recording or selection leaves the answer
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == audioRequestCode) {
                // The recorder returns its file path under "path"; it is stored on the pending
                // answer and the icon shows the recorded state.
                String filePath = data.getStringExtra("path");
                questions.get(pendingQuestionIndex).answers.get(pendingAnswerIndex).audioPath = filePath;
                pendingAudioView.setImageResource(R.drawable.ic_audio_check);
                if(dataManager.getButtonColor()!=null && dataManager.getButtonColor().length()>0){
                    pendingAudioView.setBackgroundColor(Color.parseColor(dataManager.getButtonColor()));
                }
            } else if (requestCode == 109) {
                // Both the single-image and multi-image flows return their final list under
                // "imageList" with request code 109.
                ArrayList<QuestionOption> images = data.getParcelableArrayListExtra("imageList");
                setImageResult(images);
            }
        }
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onBackPressed() {
        // Back does not call the superclass, so the screen stays open until the user confirms in
        // this dialog.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialogs);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog takes the full screen width and a third of its height.
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels / 3);
        TextView alertTxt = (TextView) dialog.findViewById(R.id.tviText);
        TextView okBtn = (TextView) dialog.findViewById(R.id.btnYes);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.btnNo);
        alertTxt.setText("Hey, you have stopped the survey?");
        okBtn.setText(" Yes, I want to quit ");
        if(dataManager.getButtonColor()!=null && dataManager.getButtonColor().length()>0){
             setBackgroundTint(okBtn, R.drawable.sign_in_bg_selector, Color.parseColor(dataManager.getButtonColor()));
            setBackgroundTint(cancelBtn, R.drawable.sign_in_bg_selector, Color.parseColor(dataManager.getButtonColor()));
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming saves the current campaign id as quit, opens the thanks screen with
                // that id and finishes this screen without saving answers.
                Intent intent = new Intent(context, ThanksScreen.class).putExtra("campId", campaignId);
                dataManager.saveQuitCampaignId(campaignId);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                finish();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: helpers and uploader exist before parseQuestions uses and closes
        // the uploader, and parsing fills the lists that renderQuestions builds rows from.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_screen);
        context = this;
        messageDialog = new MessageHelper(this);
        uploader = new AnswerDatabaseHelper(this);
        inflater = getLayoutInflater();
        screenMetrics = new ScreenScaler(getResources().getDisplayMetrics());
        parseQuestions();
        renderQuestions();
        final CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout)
                findViewById(R.id.toolbar_layout);
        ImageView imageView = (ImageView) findViewById(R.id.imagView);
        // The header image is requested only when a theme path is set and the network is
        // connected; the bundled background serves as placeholder and error image.
        if (dataManager.getQueTheme().length() > 0 && NetworkUtils.isConnected(context)) {
            AppLogger.log("@@@@@@@@@@@@@@https://media.survey.example/" +dataManager.getQueTheme());
            RequestCreator request = Picasso.with(context).load(ServerConfig.url("https://media.survey.example/" +
                    dataManager.getQueTheme()));
            request.error( R.drawable.us_bg);
            request.fit();
            request.placeholder(R.drawable.us_bg);
            request.into(imageView);
        }

         // Toolbar scrim colors come from a Palette of the bundled background, not the downloaded
         // image, falling back to the app's primary colors. The palette is generated off the main
         // thread and applied in the callback.
         Bitmap topImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.us_bg);
        if (topImageBitmap!= null) {
            androidx.palette.graphics.Palette.from(topImageBitmap).generate(new androidx.palette.graphics.Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(androidx.palette.graphics.Palette palette) {
                    toolbarLayout.setContentScrimColor(palette.getMutedColor(ContextCompat.getColor(context,R.color.colorPrimary)));
                    toolbarLayout.setStatusBarScrimColor(palette.getDarkMutedColor(ContextCompat.getColor(context,R.color.colorPrimaryDark)));
                }
            });
        }
    }

    private void renderQuestions() {
        TextView menuTxt = (TextView) findViewById(R.id.menu);
        // Campaign 10 shows a menu label with the template number from the JSON.
        if (dataManager.getCampId() == 10) {
            menuTxt.setVisibility(View.VISIBLE);
            menuTxt.setText("Menu - " + templateNo);
        }
        final LinearLayout quesLay = (LinearLayout) findViewById(R.id.quesContainer);
        // Tapping the container background hides the keyboard.
        quesLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context);
            }
        });
        // The scan stops at the first isSkip question, so allQuesVisible is set only by an
        // allTimeVisible question before it. For [isSkip, allTimeVisible 1], isSkip is true and
        // allQuesVisible stays false.
        boolean allQuesVisible = false;
        boolean isSkip = false;
        for (Question q : questions) {
            if (q.allTimeVisible == 1) {
                allQuesVisible = true;
            }
            if (q.isSkip) {
                isSkip = true;
                break;
            }
        }
        // Rows are rebuilt from scratch, keeping child index equal to question index.
        quesLay.removeAllViews();
        for (int quesPos = 0; quesPos < questions.size(); quesPos++) {
            final Question question = questions.get(quesPos);
            // Seeds every row's skip entries with -1 and a [-1] list, so the tap handlers' lookups
            // always find an entry.
            skipTargetByRow.put(quesPos, -1);
            secondarySkipTargetByRow.put(quesPos, -1);
            ArrayList<Integer> listDefault = new ArrayList<>();
            listDefault.add(-1);
            visibleTargetsByRow.put(quesPos,listDefault);

            View quesRow = inflater.inflate(R.layout.question_row, null);
            final TextView catTitle = (TextView) quesRow.findViewById(R.id.category_title);
            TextView quesTitle = (TextView) quesRow.findViewById(R.id.question_title);
            // The category header appears only when the question's categoryId matches a parsed
            // category.
            for (QuestionAnswer answer : categories) {
                if (question.categoryId == answer.answerId) {
                    catTitle.setVisibility(View.VISIBLE);
                    catTitle.setText(answer.answerText);
                }

            }
            quesTitle.setTypeface(AppFonts.buttonFont);
            quesTitle.setText(question.title);
            LinearLayout container = (LinearLayout) quesRow.findViewById(R.id.ansContainer);
            container.removeAllViews();
            // appAnsLayout 1 stacks options vertically; any other value lays them out in a row.
            if (question.appAnsLayout == 1) {
                container.setOrientation(LinearLayout.VERTICAL);
            } else {
                container.setOrientation(LinearLayout.HORIZONTAL);
            }
            final LinearLayout horizontalLayout = (LinearLayout)quesRow.findViewById(R.id.is_horizontal_Lay);
            LinearLayout remarkRow24 = (LinearLayout) quesRow.findViewById(R.id.is_remark_rows);
            if(dataManager.getThemeColor() !=null && dataManager.getThemeColor().length()>0){
                remarkRow24.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(dataManager.getThemeColor()),0.4f));
            }else {
                remarkRow24.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor("#6e508a"),0.4f));
            }
            final LinearLayout line =(LinearLayout)quesRow.findViewById(R.id.vertical_line);
            ArrayList<AnswerOption> answerOptions = question.answers;
            for (int okSubAns = 0; okSubAns < answerOptions.size(); okSubAns++) {
                AnswerOption option = answerOptions.get(okSubAns);
                View answerRow = inflater.inflate(R.layout.answer_row, null);
                // Layout 2 uses the horizontal binding and every other layout uses the emoji
                // binding. bindAnswerRow then runs for each option either way.
                if (question.appAnsLayout == 2) {
                    bindHorizontalAnswer(quesRow, quesLay, answerRow, container, line, question, option, quesPos, okSubAns,horizontalLayout,allQuesVisible);
                } else {
                    bindEmojiAnswer(question, option, quesRow, answerRow, quesLay, container, quesPos, okSubAns,allQuesVisible);
                }
                bindAnswerRow(quesLay, question, option, answerRow, container, quesPos, okSubAns);
                container.addView(answerRow);
            }
            quesLay.addView(quesRow);

            // In all-time-visible mode, allTimeVisible 0 hides a row, 1 shows it and other values
            // keep the layout default. Otherwise, if any question is isSkip, only isSkip questions
            // start visible, and with none every question is shown.
            if(allQuesVisible){
                if (question.allTimeVisible == 1 || question.allTimeVisible == 0) {
                    if (question.allTimeVisible == 0) {
                        quesLay.getChildAt(quesPos).setVisibility(View.GONE);
                    } else {
                        quesLay.getChildAt(quesPos).setVisibility(View.VISIBLE);

                    }
                }
            }else {
                if (!question.isSkip && isSkip) {
                    quesLay.getChildAt(quesPos).setVisibility(View.GONE);
                } else {
                    quesLay.getChildAt(quesPos).setVisibility(View.VISIBLE);

                }
            }

        }
        // Added last so the submit frame follows every question row.
        addSubmitButton(quesLay);
    }

    private void submitAnswers() {
        // The page-1 form's hospitaldata extra, or an intent carrying userInfoTag, gives the
        // respondent details. Otherwise they come from the user feedback extra.
        if (getIntent().hasExtra(HospitalUnitSelectionFragment.hospitalDataKey) || getIntent().hasExtra("userInfoTag")) {
            ArrayList respondentDetailsList = new ArrayList<>();
            if (getIntent().hasExtra("userInfoTag")) {
                respondentDetailsList = getIntent().getParcelableArrayListExtra("hospitalData");
            } else {
                respondentDetailsList = getIntent().getParcelableArrayListExtra(HospitalUnitSelectionFragment.hospitalDataKey);
            }
            // The file name comes from the "file" extra and is stored with the submission under
            // dataManager's campaign id.
            String fileName = getIntent().getStringExtra("file");
            int  qtqrId = dataManager.getCampId();
            uploader.insertFeedbackSubmission(qtqrId, "", "", fileName, 1, questions, respondentDetailsList,dataManager);
        } else {
            ArrayList detailList = getIntent().getParcelableArrayListExtra(UserFeedback.RESPONDENT_PARSE_KEY);
            String fileName = getIntent().getStringExtra("file");
            int  qtqrId =dataManager.getCampId();
            uploader.insertFeedbackSubmission(qtqrId, "", "", fileName, 1, questions, detailList,dataManager);
        }

    }

    /**
     * Binds an option in the horizontal layout (appAnsLayout 2). The remark box, audio and camera
     * are looked up in the question row, so all options of a question share them. Rating types get
     * a single-choice tap handler with the same skip rules as the emoji layout, apart from the
     * all-time-visible branch.
     */
    private void bindHorizontalAnswer(final View quesRow, final LinearLayout quesContainer, final View answerRow, final LinearLayout answerContainer, final LinearLayout line, final Question question, final AnswerOption option, final int questionPos, final int answerPos, final LinearLayout remarkRows,final boolean skipQues) {
        answerRow.findViewById(R.id.emojiLay).setVisibility(View.GONE);
        answerRow.findViewById(R.id.horizontal_Layout).setVisibility(View.VISIBLE);

        line.setVisibility(View.GONE);
        final ImageView smileyView = (ImageView) answerRow.findViewById(R.id.smiles_icon);
        TextView ansKey = (TextView) answerRow.findViewById(R.id.option_title);
        ansKey.setTypeface(AppFonts.buttonFont);
        // Option text is rendered from HTML, so markup in the answer key shows formatted.
        ansKey.setText(Html.fromHtml(option.answerKeyValue));
        LinearLayout lines = (LinearLayout) answerRow.findViewById(R.id.line_horizonatl);
        final EditText editText = (EditText) quesRow.findViewById(R.id.horizontal_editTxt);
        final ImageView audio = (ImageView) quesRow.findViewById(R.id.horizontal_audio);
        final ImageView camera = (ImageView) quesRow.findViewById(R.id.horizontal_camera);
        editText.setHint(R.string.enter_feedback_hint);
        LinearLayout remarkRow24 = (LinearLayout) quesRow.findViewById(R.id.is_remark_rows);
        if(dataManager.getThemeColor() !=null && dataManager.getThemeColor().length()>0){
            remarkRow24.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(dataManager.getThemeColor()),0.4f));
        }else {
            remarkRow24.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor("#6e508a"),0.4f));
        }

        if(dataManager.getButtonColor()!=null && dataManager.getButtonColor().length()>0){
            audio.setBackgroundColor(Color.parseColor(dataManager.getButtonColor()));
            camera.setBackgroundColor(Color.parseColor(dataManager.getButtonColor()));
        }

        LinearLayout line_h =(LinearLayout)quesRow.findViewById(R.id.line_h);
        line_h.setVisibility(View.VISIBLE);
        if (isRatingType(question)) {
            // The last option hides its separator.
            if (answerPos == question.answers.size() - 1) {
                lines.setVisibility(View.GONE);
            }
            setSmileyIcon(question, option, smileyView);
            // Reloaded for every rating option, replacing the shared field that setupRemarkRow
            // plays.
            slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            slideDownAnimation.setAnimationListener(this);

                answerRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        KeyboardUtils.hideKeyboard(context);
                        // Only an unselected option reacts. The order matters: the remark box is
                        // shown and the earlier revealed rows are cleared before the siblings are
                        // deselected and the new skip target is applied.
                        if (!option.selected) {
                            question.answered = true;
                            option.selected = true;
                            smileyView.setSelected(true);
                            setupRemarkRow(option, remarkRows, editText,audio,camera, answerPos,questionPos);
                            resetSkippedRows(questionPos,quesContainer);

                            for (int ress = 0; ress < answerContainer.getChildCount(); ress++) {
                                if (ress != answerPos) {
                                    question.answers.get(ress).selected = false;
                                    View aRow = answerContainer.getChildAt(ress);
                                    ImageView icon = (ImageView) aRow.findViewById(R.id.smiles_icon);
                                    icon.setSelected(false);
                                }
                            }

                            int filterQuestionId = option.skipToId;
                            // skipToId -1 hides every later question and clears its selections,
                            // including the remark and check icon of answer type 22 rows.
                            if(filterQuestionId == -1){
                                for (int a = questionPos+1; a < questions.size(); a++) {
                                    View filteredQuesRow = quesContainer.getChildAt(a);
                                    filteredQuesRow.setVisibility(View.GONE);
                                    LinearLayout container = (LinearLayout) filteredQuesRow.findViewById(R.id.ansContainer);
                                    Question filteredQuestion = questions.get(a);
                                    filteredQuestion.answered = false;
                                    for (int filteredAnswerPos = 0; filteredAnswerPos < container.getChildCount(); filteredAnswerPos++) {
                                        filteredQuestion.answers.get(filteredAnswerPos).selected = false;
                                        View filteredAnswerRow = container.getChildAt(filteredAnswerPos);
                                        ImageView icon = (ImageView) filteredAnswerRow.findViewById(R.id.smiles_icon);
                                        icon.setSelected(false);
                                        if(filteredQuestion.answerType==22){
                                            LinearLayout edittext =(LinearLayout) filteredAnswerRow.findViewById(R.id.row_lay_edtTxt_22);
                                            edittext.setVisibility(View.GONE);
                                            ImageView checkImage =(ImageView)filteredAnswerRow.findViewById(R.id.image_png);
                                            checkImage.setSelected(false);
                                        }
                                    }

                                }
                            }else if(filterQuestionId != 0) {

                                currentTargetIndex = indexOfQuestion(filterQuestionId);
                                // All-time-visible mode: non-targets after this row are hidden
                                // until the target is met. A type 2 target shows itself and the
                                // next row, then stops, so rows after it keep their state. Any
                                // other target is shown and the walk goes on hiding later rows.
                                if (skipQues) {
                                    for (int a = questionPos+1; a < questions.size(); a++) {
                                        Question question1 = questions.get(a);
                                        if (question1.id == questions.get(currentTargetIndex).id && question1.type == 2) {
                                            if(question1.id ==questions.get(currentTargetIndex).id ) {
                                                quesContainer.getChildAt(a).setVisibility(View.VISIBLE);
                                                quesContainer.getChildAt(a + 1).setVisibility(View.VISIBLE);
                                                break;
                                            }
                                        }
                                        else if (question1.id ==questions.get(currentTargetIndex).id){
                                            quesContainer.getChildAt(a).setVisibility(View.VISIBLE);
                                        } else {
                                            quesContainer.getChildAt(a).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // Campaign 60 follows the same rule as in the emoji layout:
                                    // only the target and this row stay visible from here on, plus
                                    // isSkip rows after the target.
                                    if(question.campaignId ==60){
                                        for (int a = questionPos; a < questions.size(); a++) {
                                            if(option.skipToId ==questions.get(a).id ){
                                                View filteredQuesRow = quesContainer.getChildAt(a);
                                                filteredQuesRow.setVisibility(View.VISIBLE);
                                            }else {
                                                quesContainer.getChildAt(a).setVisibility(View.GONE);
                                                View filteredQuesRow = quesContainer.getChildAt(questionPos);
                                                filteredQuesRow.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        for(int pos =currentTargetIndex+1;pos < questions.size();pos++ ){
                                            Question ques = questions.get(pos);
                                            if(ques.isSkip){

                                                quesContainer.getChildAt(pos).setVisibility(View.VISIBLE);
                                            }
                                        }
                                        for (AnswerOption ans: questions.get(currentTargetIndex).answers    ){
                                            if (ans.selected){
                                                questions.get(currentTargetIndex).answered = true;
                                                break;
                                            }
                                        }

                                    }
                                    else if(question.campaignId ==10 ){

                                        // Campaign 10 keeps a primary target (the next row) and a
                                        // secondary one (any other row), each hiding the other's
                                        // last recorded target for this row.
                                        currentTargetIndex = indexOfQuestion(option.skipToId);
                                        if(currentTargetIndex == questionPos+1) {
                                            quesContainer.getChildAt(currentTargetIndex).setVisibility(View.VISIBLE);
                                            for (int pos =currentTargetIndex+1;pos < questions.size();pos++ ){
                                                Question ques = questions.get(pos);
                                                if(ques.isSkip){
                                                    quesContainer.getChildAt(pos).setVisibility(View.VISIBLE);
                                                }
                                            }
                                            for (AnswerOption ans: questions.get(currentTargetIndex).answers    ){
                                                if (ans.selected){
                                                    questions.get(currentTargetIndex).answered = true;
                                                    break;
                                                }
                                            }
                                            skipTargetByRow.put(questionPos, currentTargetIndex);
                                            hasSkipTarget = true;
                                            if(hasSecondarySkipTarget){
                                                int secondarySkipPos = secondarySkipTargetByRow.get(questionPos);
                                                if (secondarySkipPos != -1) {
                                                    quesContainer.getChildAt(secondarySkipPos).setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            if (hasSkipTarget) {
                                                int previousSkipPosition = skipTargetByRow.get(questionPos);
                                                if (previousSkipPosition != -1) {
                                                    quesContainer.getChildAt(previousSkipPosition).setVisibility(View.GONE);
                                                }

                                            }
                                            quesContainer.getChildAt(currentTargetIndex).setVisibility(View.VISIBLE);
                                            for (int pos =currentTargetIndex+1;pos < questions.size();pos++ ){
                                                Question ques =questions.get(pos);
                                                if(ques.isSkip){

                                                    quesContainer.getChildAt(pos).setVisibility(View.VISIBLE);
                                                }
                                            }
                                            for (AnswerOption ans: questions.get(currentTargetIndex).answers    ){
                                                if (ans.selected){
                                                    questions.get(currentTargetIndex).answered = true;
                                                    break;
                                                }
                                            }
                                            secondarySkipTargetByRow.put(questionPos, currentTargetIndex);
                                            hasSecondarySkipTarget = true;
                                        }

                                    }else {
                                        // Other campaigns: a next-row target is shown together
                                        // with the later isSkip rows and the nextVisibleQuestions
                                        // of the selected options, all recorded for cleanup. Any
                                        // other target only hides the row's last recorded target.
                                        currentTargetIndex = indexOfQuestion(option.skipToId);


                                        if (currentTargetIndex == questionPos + 1) {
                                            quesContainer.getChildAt(currentTargetIndex).setVisibility(View.VISIBLE);
                                            for (int pos =currentTargetIndex+1;pos < questions.size();pos++ ){
                                                Question ques = questions.get(pos);
                                                if(ques.isSkip){
                                                    quesContainer.getChildAt(pos).setVisibility(View.VISIBLE);
                                                }
                                            }
                                            for (AnswerOption ans: questions.get(currentTargetIndex).answers    ){
                                                if (ans.selected){
                                                    questions.get(currentTargetIndex).answered = true;
                                                    break;
                                                }
                                            }

                                            ArrayList<Integer> visibleSkipQuestion = new ArrayList<>();
                                            for (int i = questionPos; i < questions.size(); i++) {
                                                for( int ressq = 0;ressq<questions.get(questionPos).answers.size();ressq++){
                                                    AnswerOption answerOption = questions.get(questionPos).answers.get(ressq);
                                                    if(answerOption.selected) {
                                                        for (int s = 0; s < answerOption.nextVisibleQuestions.size(); s++) {
                                                            if (answerOption.nextVisibleQuestions.get(s) == questions.get(i).id) {
                                                                int value = answerOption.nextVisibleQuestions.get(s);
                                                                AppLogger.log("@@@@value " + value);
                                                                visibleSkipQuestion.add(value);
                                                                quesContainer.getChildAt(i).setVisibility(View.VISIBLE);

                                                            }
                                                        }
                                                    }

                                                }

                                            }
                                            visibleTargetsByRow.put(questionPos, visibleSkipQuestion);



                                            skipTargetByRow.put(questionPos, currentTargetIndex);
                                            hasSkipTarget = true;
                                        } else {
                                            if (hasSkipTarget) {
                                                currentTargetIndex = skipTargetByRow.get(questionPos);
                                                if (currentTargetIndex != -1) {
                                                    quesContainer.getChildAt(currentTargetIndex).setVisibility(View.GONE);
                                                }
                                            }


                                        }
                                    }
                                }
                                // After the visibility changes, any hidden question loses its
                                // answered flag, keeping answered in step with what is shown. This
                                // sweep does not run for skipToId -1 or 0.
                                for(int ques =0;ques <questions.size();ques++){
                                    if(quesContainer.getChildAt(ques).getVisibility() == View.GONE && questions.get(ques).answered)
                                        questions.get(ques).answered= false;
                                }
                            }

                        }
                    }
                });

        }

    }

}
