package com.melvanex.answerlite.feedback;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.question_answer.QuestionScreen;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The question screen of the in-patient campaign: its answer types, checks and attachments. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreenTest extends FeedbackTest {

    /** The questions as StartScreen opens them, after the PIN login has stored the campaign. */
    static QuestionScreen openQuestions() {
        pinLogin("MAXM");
        return Robolectric.buildActivity(QuestionScreen.class).setup().get();
    }

    static void submit(QuestionScreen questions) {
        tap(questions, "Submit");
        follow(questions, ThanksScreen.class);
        runUploads();
    }

    @Test
    public void drawsEachAnswerTypeAndSubmitsTheAnswers() throws Exception {
        QuestionScreen questions = openQuestions();
        tap(questions, "Excellent");
        tap(questions, "Okay");
        tap(questions, "Neutral");
        tap(questions, "Smooth");
        ((EditText) near(text(questions, "Any other comments?"), R.id.enter_answerType7)).setText("great stay");
        tap(questions, "Room cleaning");
        ((EditText) near(text(questions, "Room cleaning"), R.id.enter_answertype22)).setText("dusty floor");
        tap(questions, "Noise");
        tap(questions, "Idli");
        tap(questions, "Submit");
        ThanksScreen thanks = follow(questions, ThanksScreen.class);
        text(thanks, "60%");
        runUploads();

        JSONObject respondent = respondents(1).getJSONObject(0);
        assertEquals(Map.of(101, "1011", 102, "1022", 106, "1062", 108, "1081", 110, "1101=GREAT STAY",
                111, "1111=DUSTY FLOOR 1113", 112, "1121"), answers(respondent));
        assertEquals("", respondent.getJSONArray("logs").getJSONObject(6).getJSONArray("answers").getJSONObject(0).getJSONObject("sub").getString("1"));
    }

    @Test
    public void requiredAnswersAndChoiceRules() throws Exception {
        QuestionScreen questions = openQuestions();
        tap(questions, "Submit");
        assertEquals("Give your input for - \"How was the care given by our nurses?\"", banner());

        tap(questions, "Idli");
        tap(questions, "Dal rice");
        assertEquals("You can choose only 1 items.", banner());

        tap(questions, "Room cleaning");
        tap(questions, "Linen");
        tap(questions, "Linen");
        tap(questions, "Excellent");
        submit(questions);
        assertEquals(Map.of(101, "1011", 111, "1111", 112, "1121"), answers(respondents(1).getJSONObject(0)));
    }
}
