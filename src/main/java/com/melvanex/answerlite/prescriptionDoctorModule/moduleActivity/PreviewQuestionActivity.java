/*
 * Renders a read-only preview of a question set passed in the launching intent. onCreate reads the
 * question and category lists, then renderQuestions rebuilds the question container: one question
 * row per question, titled with the matching category, holding one answer row per option. What
 * each answer row looks like depends on answerType: a plain option with a smiley or selector icon,
 * a free-text field (7), an option with a remark field (22), or an option expanded into detail
 * rows (23). All text fields are disabled, but watchers for types 7, 22 and 23 still write edits
 * back into the shared Question and AnswerOption objects. When any question is flagged isSkip,
 * only flagged questions stay visible.
 */
package com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.question_answer.AnswerOption;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.question_answer.QuestionAnswer;
import com.melvanex.answerlite.question_answer.QuestionDetail;
import com.melvanex.answerlite.utils.KeyboardUtils;

import java.util.ArrayList;

public class PreviewQuestionActivity extends BaseMediaActivity {


    private Context context;

    /**
     * onCreate replaces both lists with intent extras, and renderQuestions iterates both, so the
     * launching intent must carry "questionsList" and "questionCategoryArrayList".
     */
    private ArrayList<Question> questions = new ArrayList<>();
    private LayoutInflater inflater;
    private ArrayList<QuestionAnswer> categories = new ArrayList<QuestionAnswer>();
    /**
     * Built from the display metrics; its scaleWidth(120) sets both height and width of the media
     * icons, giving them a square size.
     */
    private ScreenScaler dimensionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_question);

        context = this;
        inflater = getLayoutInflater();

        dimensionHelper = new ScreenScaler(getResources().getDisplayMetrics());

        questions = getIntent().getParcelableArrayListExtra("questionsList");
        categories = getIntent().getParcelableArrayListExtra("questionCategoryArrayList");
        renderQuestions();
    }


    /**
     * Starts by clearing the container, so a second call rebuilds the rows rather than appending
     * duplicates.
     */
    private void renderQuestions() {


        final LinearLayout questionsContainer = (LinearLayout) findViewById(R.id.quesContainer);
        // Tapping empty space in the list calls KeyboardUtils.hideKeyboard, since the rows set up
        // typed input.
        questionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context);
            }
        });

        // Stays true only when no question has isSkip. Example: flags [false, true, false] break
        // out at the second question with allInvisible false.
        boolean allInvisible = true;

        for (Question q : questions) {
            if (q.isSkip) {
                allInvisible = false;
                break;
            }
        }

        // Clearing here also keeps child index i equal to loop index i, which the getChildAt(i)
        // visibility step at the end relies on.
        questionsContainer.removeAllViews();
        for (int i = 0; i < questions.size(); i++) {
            final Question question = questions.get(i);

            View questionView = inflater.inflate(R.layout.question_row, null);
            TextView categoryTitleTv = (TextView) questionView.findViewById(R.id.category_title);
            TextView questionTitleTv = (TextView) questionView.findViewById(R.id.question_title);

             /*SET CATEGORY NAME-------------------------------*/
            for (QuestionAnswer eachQuestion : categories) {
                // Linear match of categoryId against each category's answerId; if several match,
                // the last one's text wins, and if none match, the layout's default title remains.
                if (question.categoryId == (eachQuestion.answerId)) {
                    categoryTitleTv.setText(eachQuestion.answerText);
                }
            }

             /*SET QUESTION TITLE-------------------------------*/
            questionTitleTv.setTypeface(AppFonts.buttonFont);
            questionTitleTv.setText(question.title);

            LinearLayout answerContainer = (LinearLayout) questionView.findViewById(R.id.ansContainer);

            // Each question row is freshly inflated, so this clear only guards against answer rows
            // predefined in the layout.
            answerContainer.removeAllViews();

            // Must be non-null; an empty list yields a question row with no answer rows.
            final ArrayList<AnswerOption> answerOptions = question.answers;

            for (int j = 0; j < answerOptions.size(); j++) {
                final AnswerOption answerOption = answerOptions.get(j);

                View answerView = inflater.inflate(R.layout.answer_row, null);
                TextView answerTitleTv = (TextView) answerView.findViewById(R.id.answer_title);
                ImageView emoji_Icon = (ImageView) answerView.findViewById(R.id.emoji_Icons);
                LinearLayout line = (LinearLayout) answerView.findViewById(R.id.line);

                // Types 1–6 and 8–10 share the simple option display; 7, 22 and 23 are handled
                // below; any other type still adds an answer row with the layout's untouched
                // defaults.
                if (question.answerType == 6 ||
                        question.answerType == 1 ||
                        question.answerType == 2 ||
                        question.answerType == 3 ||
                        question.answerType == 4 ||
                        question.answerType == 5 ||
                        question.answerType == 8 ||
                        question.answerType == 9 ||
                        question.answerType == 10) {

                    /*SET ANSWER TITLE-------------------------------*/
                    answerTitleTv.setTypeface(AppFonts.buttonFont);
                    answerTitleTv.setText(answerOption.answerKeyValue);

                    // Reapplied on every option; the container ends with the same background
                    // either way.
                    answerContainer.setBackgroundResource(R.drawable.answer_bg);

                    // Hides the divider under the last option only. Example: with 3 options, the
                    // line is hidden when j is 2.
                    if (j == answerOptions.size() - 1) {
                        line.setVisibility(View.GONE);
                    }
                    // campaignId 37 or 10 shows a fixed 30dp selector icon. Other forms pick a
                    // smiley from path ("1.png".."5.png", case-insensitive) and keep
                    // ans_smily1 when nothing matches. path must be non-null here.
                    if (question.campaignId == 37 ||
                            question.campaignId == 10) {
                        // getDimensionPixelSize converts the 30dp resource to whole pixels for
                        // this density; width and height match, so the icon is square.
                        emoji_Icon.getLayoutParams().height = (int) getResources().getDimensionPixelSize(R.dimen.margin_30dp);
                        emoji_Icon.getLayoutParams().width = (int) getResources().getDimensionPixelSize(R.dimen.margin_30dp);
                        emoji_Icon.setImageResource(R.drawable.ans_type23_selector);
                    } else {
                        emoji_Icon.setImageResource(R.drawable.ans_smily1);
                        if (answerOption.path.equalsIgnoreCase("1.png")) {
                            emoji_Icon.setImageResource(R.drawable.ans_smily1);
                        }
                        if (answerOption.path.equalsIgnoreCase("2.png")) {
                            emoji_Icon.setImageResource(R.drawable.ans_smily2);
                        }
                        if (answerOption.path.equalsIgnoreCase("3.png")) {
                            emoji_Icon.setImageResource(R.drawable.ans_smily3);
                        }
                        if (answerOption.path.equalsIgnoreCase("4.png")) {
                            emoji_Icon.setImageResource(R.drawable.ans_smily4);
                        }
                        if (answerOption.path.equalsIgnoreCase("5.png")) {
                            emoji_Icon.setImageResource(R.drawable.ans_smily5);
                        }
                    }
                } else if (question.answerType == 7) {

                    // Every option of a type-7 question gets its own field, but each shows and
                    // writes the question-level textAnswer. With n options the same text appears n
                    // times.
                    answerView.findViewById(R.id.emojiLay).setVisibility(View.GONE);
                    final LinearLayout edt_txt_lay = (LinearLayout) answerView.findViewById(R.id.edttxt_lay_ans7);
                    final ImageView upload_image7 = (ImageView) answerView.findViewById(R.id.imgupload7);
                    final ImageView audio_image7 = (ImageView) answerView.findViewById(R.id.audio7);

                    final EditText enter_answerType7 = (EditText) answerView.findViewById(R.id.enter_answerType7);

                    // The upload and audio icons are hidden but still sized below, so they keep
                    // that size if later shown.
                    upload_image7.setVisibility(View.GONE);
                    audio_image7.setVisibility(View.GONE);
                    upload_image7.getLayoutParams().height = dimensionHelper.scaleWidth(120);
                    upload_image7.getLayoutParams().width = dimensionHelper.scaleWidth(120);
                    edt_txt_lay.setVisibility(View.VISIBLE);

                    // Uppercase is enforced three ways: setAllCaps changes the display, the input
                    // type asks the keyboard for capitals, and the AllCaps filter converts typed
                    // characters; setFilters replaces any filters set in the layout.
                    enter_answerType7.setAllCaps(true);
                    enter_answerType7.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT);
                    enter_answerType7.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                    enter_answerType7.setSingleLine(false);

                    enter_answerType7.setHint(R.string.enter_text_here);
                    enter_answerType7.setHintTextColor(Color.BLACK);

                    // The field is disabled so the preview cannot be typed into; the text is set
                    // before the watcher is attached, so this initial value does not trigger
                    // onTextChanged.
                    enter_answerType7.setEnabled(false);
                    enter_answerType7.setText(question.textAnswer);
                    enter_answerType7.setTextColor(Color.BLACK);

                    enter_answerType7.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // Whitespace-only or empty input clears both answered and textAnswer.
                            // Example: "  ab " sets answered to true and textAnswer to "AB".
                            if (s.length() > 0) {

                                if (s.toString().trim().length() > 0) {
                                    question.answered = true;
                                    question.textAnswer = s.toString().toUpperCase().trim();
                                    AppLogger.log(question.textAnswer);
                                } else {
                                    question.answered = false;
                                    question.textAnswer = "";
                                }
                            } else {
                                question.answered = false;
                                question.textAnswer = "";
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    enter_answerType7.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                            boolean handled = false;
                            // Only the Done action is consumed; returning false for other actions
                            // leaves them to the default editor handling.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                KeyboardUtils.hideKeyboard(context);
                                handled = true;
                            }
                            return handled;
                        }
                    });

                    // Sizes the hidden audio icon to the same square as the upload icon.
                    audio_image7.getLayoutParams().height = dimensionHelper.scaleWidth(120);
                    audio_image7.getLayoutParams().width = dimensionHelper.scaleWidth(120);

                } else if (question.answerType == 22) {
                    // Type 22 hides the emoji block and uses its own row layout, answertype22_row,
                    // with camera and audio icons hidden.
                    answerContainer.setBackgroundResource(R.drawable.answer_bg);
                    answerView.findViewById(R.id.emojiLay).setVisibility(View.GONE);
                    final LinearLayout answer22_layout = (LinearLayout) answerView.findViewById(R.id.answertype22_row);
                    final ImageView smile_image = (ImageView) answerView.findViewById(R.id.image_png);
                    final TextView anstype2_txt = (TextView) answerView.findViewById(R.id.answer_option);
                    final LinearLayout line_below = (LinearLayout) answerView.findViewById(R.id.line_below);
                    final LinearLayout row_lay_edtTxt_22 = (LinearLayout) answerView.findViewById(R.id.row_lay_edtTxt_22);
                    final EditText enter_answertype22 = (EditText) answerView.findViewById(R.id.enter_answertype22);
                    final ImageView cameraImg = (ImageView) answerView.findViewById(R.id.camera);
                    final ImageView audioRecord = (ImageView) answerView.findViewById(R.id.audio_record);

                    cameraImg.setVisibility(View.GONE);
                    audioRecord.setVisibility(View.GONE);

                    // Same three-way uppercase enforcement as the type-7 field.
                    enter_answertype22.setAllCaps(true);
                    enter_answertype22.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT);
                    enter_answertype22.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                    enter_answertype22.setSingleLine(false);


                    answer22_layout.setVisibility(View.VISIBLE);
                    // Type 22 shows the option's own title and, below, the option-level
                    // remarkText, unlike type 7.
                    anstype2_txt.setText(answerOption.answerKeyValue);

                    enter_answertype22.setHint(R.string.enter_feedback_hint);
                    enter_answertype22.setHintTextColor(Color.BLACK);

                    // Same last-option rule as the plain option rows, applied to this layout's own
                    // divider.
                    if (j == answerOptions.size() - 1) {
                        line_below.setVisibility(View.GONE);
                    }

                    // Unlike the other branch there is no default smiley. An unmatched path
                    // leaves the layout's image, and a null path throws here.
                    if (answerOption.path.equalsIgnoreCase("1.png")) {
                        smile_image.setImageResource(R.drawable.ans_smily1);
                    }
                    if (answerOption.path.equalsIgnoreCase("2.png")) {
                        smile_image.setImageResource(R.drawable.ans_smily2);
                    }
                    if (answerOption.path.equalsIgnoreCase("3.png")) {
                        smile_image.setImageResource(R.drawable.ans_smily3);
                    }
                    if (answerOption.path.equalsIgnoreCase("4.png")) {
                        smile_image.setImageResource(R.drawable.ans_smily4);
                    }
                    if (answerOption.path.equalsIgnoreCase("5.png")) {
                        smile_image.setImageResource(R.drawable.ans_smily5);
                    }

                    // Disabled, and the text is set before any watcher is attached, so loading
                    // remarkText does not write back into it.
                    enter_answertype22.setEnabled(false);
                    enter_answertype22.setText(answerOption.remarkText);
                    enter_answertype22.setTextColor(Color.BLACK);

                    // Watchers and editor actions are attached only for type 1 or 2. Other
                    // modes just display the text.
                    if (question.type == 2 || question.type == 1) {

                        enter_answertype22.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Writes only remarkText, uppercased and trimmed; answered is not
                                // touched here, unlike the type-7 watcher.
                                answerOption.remarkText = s.toString().toUpperCase().trim();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        enter_answertype22.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
                        // The icons hidden above are sized only in this type 1 or 2 case;
                        // otherwise they keep their layout size.
                        audioRecord.getLayoutParams().height = dimensionHelper.scaleWidth(120);
                        audioRecord.getLayoutParams().width = dimensionHelper.scaleWidth(120);

                        cameraImg.getLayoutParams().height = dimensionHelper.scaleWidth(120);
                        cameraImg.getLayoutParams().width = dimensionHelper.scaleWidth(120);
                    }
                } else if (question.answerType == 23) {
                    answerContainer.setBackgroundResource(R.drawable.answer_bg);
                    answerView.findViewById(R.id.emojiLay).setVisibility(View.GONE);

                    // Must be non-null; an option with no details shows an empty ans_lay_23.
                    final ArrayList<QuestionDetail> questionDetailArrayList = answerOption.details;

                    final LinearLayout ans_lay_23 = (LinearLayout) answerView.findViewById(R.id.ans_lay_23);
                    ans_lay_23.setVisibility(View.VISIBLE);
                    // Clears any rows in the layout before one row per detail is added.
                    ans_lay_23.removeAllViews();

                    // One row per detail of the option; each row shows the detail title next to
                    // the option's remarkText, not a per-detail value.
                    for (int k = 0; k < questionDetailArrayList.size(); k++) {
                        final QuestionDetail questionDetail = questionDetailArrayList.get(k);


                        View ansRow23 = inflater.inflate(R.layout.answer_type23_layout, null);
                        ImageView checkImage = (ImageView) ansRow23.findViewById(R.id.check_image_23);
                        final TextView anstype22_description23 = (TextView) ansRow23.findViewById(R.id.option_tittle_23);
                        final LinearLayout line_type23 = (LinearLayout) ansRow23.findViewById(R.id.lines_type23);
                        final LinearLayout row_lay_edtTxt_23 = (LinearLayout) ansRow23.findViewById(R.id.row_lay_edtTxt_23);
                        final EditText enter_answertype23 = (EditText) ansRow23.findViewById(R.id.enter_answertype23);
                        final ImageView audioImage23 = (ImageView) ansRow23.findViewById(R.id.audio_record_23);
                        final ImageView cameraImage23 = (ImageView) ansRow23.findViewById(R.id.camera_23);
                        audioImage23.setVisibility(View.GONE);
                        cameraImage23.setVisibility(View.GONE);
                        // Each detail row's field gets the same uppercase handling as the other
                        // text answers, with its media icons hidden.
                        enter_answertype23.setHintTextColor(Color.BLACK);
                        enter_answertype23.setAllCaps(true);
                        enter_answertype23.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT);
                        enter_answertype23.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                        checkImage.setTag(false);

                        // Same campaignId split as the option-list branch: 37 and 10 use the feed
                        // hint, every other form the feedback hint.
                        if (question.campaignId == 37 || question.campaignId == 10) {
                            enter_answertype23.setHint(R.string.feed_input_hint);
                        } else {
                            enter_answertype23.setHint(R.string.enter_feedback_hint);
                        }
                        // Dividers: every detail row under the last option hides its divider,
                        // while under other options only the last detail row is forced visible and
                        // the rest keep the layout's default. Example: with 2 options of 3 details
                        // each, option 0 shows the line at k = 2, and option 1 hides all three.
                        if (j == answerOptions.size() - 1) {
                            line_type23.setVisibility(View.GONE);
                        } else {
                            if (k == questionDetailArrayList.size() - 1) {
                                line_type23.setVisibility(View.VISIBLE);
                            }
                        }

                        // Each row is titled with the detail's own questionText.
                        anstype22_description23.setText(questionDetail.questionText);

                        // Disabled, with the text set before the watcher, as in type 22.
                        enter_answertype23.setEnabled(false);
                        enter_answertype23.setText(answerOption.remarkText);
                        enter_answertype23.setTextColor(Color.BLACK);

                        if (question.type == 2 || question.type == 1) {

                            enter_answertype23.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    // All detail rows of one option write to the same
                                    // answerOption.remarkText, so the last edited row wins.
                                    answerOption.remarkText = s.toString().toUpperCase().trim();


                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            enter_answertype23.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                                    boolean handled = false;
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        handled = true;
                                        KeyboardUtils.hideKeyboard(context);
                                    }
                                    return handled;
                                }
                            });
                            // Repeats the earlier hiding so the icons stay hidden after the sizing
                            // below.
                            cameraImage23.setVisibility(View.GONE);
                            audioImage23.setVisibility(View.GONE);
                            audioImage23.getLayoutParams().height = dimensionHelper.scaleWidth(120);
                            audioImage23.getLayoutParams().width = dimensionHelper.scaleWidth(120);

                            cameraImage23.getLayoutParams().height = dimensionHelper.scaleWidth(120);
                            cameraImage23.getLayoutParams().width = dimensionHelper.scaleWidth(120);

                        }
                        // The row is added only after its watcher setup, so every detail row
                        // appears whatever question.type is.
                        ans_lay_23.addView(ansRow23);

                    }
                }

                // Every answer row is added, whichever branch ran, including unrecognized types.
                answerContainer.addView(answerView);

            }

            // Only one child is added per iteration after the earlier clear, so getChildAt(i)
            // below is exactly this question's view.
            questionsContainer.addView(questionView);
            // If any question is flagged, unflagged ones are hidden; if none are flagged, all
            // show. Example: flags [true, false] show the first and hide the second, while [false,
            // false] show both.
            if (!question.isSkip && !allInvisible) {
                questionsContainer.getChildAt(i).setVisibility(View.GONE);
            } else {
                questionsContainer.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }
}
