/*
 * Covers the respondent forms that come before the questions, reached from the PIN start screen or
 * from a staff home screen. Each test fills page 1 by tapping labels, picking from dialogs and
 * typing into boxes found by their text or hint, then follows each screen as it is started. The
 * stored respondent is read through fields(), which keeps only non-empty values by field id.
 * Turning the network off before Next brings up a dialog that skips the previous-day lookup, and
 * the network is turned back on before the questions are submitted.
 */
package com.melvanex.answerlite.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.question_answer.StartScreen;
import com.melvanex.answerlite.show_previous_data.ShowPreviousDayResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The respondent forms: page 1 with the previous-day duplicate check, and page 2. */
@RunWith(RobolectricTestRunner.class)
public class RespondentFormTest extends FeedbackTest {

    /** Opens the respondent form from the start screen of the in-patient campaign (PIN MAXM). */
    static HospitalSelection pageOne() {
        StartScreen start = pinLogin("MAXM");
        start.findViewById(R.id.start_feedback).performClick();
        // follow fails unless the next screen the start screen started is HospitalSelection.
        return follow(start, HospitalSelection.class);
    }

    /** Fills page 1 of the in-patient campaign: unit Ward 4A (location 4) and the MAX ID. */
    static HospitalSelection fillPageOne(String maxId) {
        HospitalSelection form = pageOne();
        tap(form, "Unit");
        // Ward 4A is location 4 and is stored as field 11 "4"; MAX ID and Patient Name become
        // fields 12 and 13.
        pick("Ward 4A");
        text(form, "MAX ID").setText(maxId);
        text(form, "Patient Name").setText("Asha");
        return form;
    }

    /** Answers the one required question and submits, then lets the upload run. */
    static void answerAndSubmit(QuestionScreen questions, String answer) {
        tap(questions, answer);
        tap(questions, "Submit");
        follow(questions, ThanksScreen.class);
        runUploads();
    }

    @Test
    public void pageOneOpensTheQuestionsAndTheServerGetsTheRespondent() throws Exception {
        HospitalSelection form = fillPageOne("mx100");
        tap(form, "Next");
        answerAndSubmit(follow(form, QuestionScreen.class), "Excellent");

        JSONObject respondent = respondents(1).getJSONObject(0);
        assertEquals(4, respondent.getInt("location_id"));
        // Typed values come back upper-cased: mx100 is stored as MX100 and the typed name in
        // capitals.
        assertEquals(Map.of(11, "4", 12, "MX100", 13, "ASHA"), fields(respondent));
    }

    /** Offline, page 1 offers to go on without the previous-day lookup; page 2 follows. */
    static void offlineFeedback(String maxId, String answer) {
        HospitalSelection form = fillPageOne(maxId);
        // The network is off before Next, so instead of the previous-day lookup a dialog asks
        // whether to go on; Yes opens page 2.
        network(false);
        tap(form, "Next");
        answer("Yes");
        UserFeedback pageTwo = follow(form, UserFeedback.class);
        tap(pageTwo, "Country");
        pick("India");
        tap(pageTwo, "Admission Date");
        // chooseDate takes a zero-based month, so (2024, 0, 31) is stored as field 18 "2024-1-31",
        // with the month one-based and unpadded.
        chooseDate(2024, 0, 31);
        text(pageTwo, "Age").setText("42");
        tap(pageTwo, "Submit");
        QuestionScreen questions = follow(pageTwo, QuestionScreen.class);
        // The network comes back before submitting, so the uploads that answerAndSubmit runs can
        // go out.
        network(true);
        answerAndSubmit(questions, answer);
    }

    @Test
    public void offlinePageOneGoesOnToPageTwo() throws Exception {
        offlineFeedback("MX200", "Excellent");

        JSONObject respondent = respondents(1).getJSONObject(0);
        // Field 25 keeps the country as picked, not upper-cased, and a first entry is flagged "a".
        assertEquals(Map.of(11, "4", 12, "MX200", 13, "ASHA", 18, "2024-1-31", 24, "42", 25, "India"), fields(respondent));
        assertEquals("a", respondent.getString("existingflag"));
    }

    @Test
    public void todaysFeedbackForTheSameMaxIdIsShownAndCanBeOverridden() throws Exception {
        // The first pass, made offline, leaves a record for MX300 that the second pass, online,
        // finds.
        offlineFeedback("MX300", "Excellent");
        String first = String.valueOf(respondents(1).getJSONObject(0).getInt("id"));

        HospitalSelection form = fillPageOne("MX300");
        tap(form, "Next");
        // Online, Next checks for earlier feedback with the same MAX ID, so the test waits for the
        // duplicate dialog before answering Override.
        await(() -> dialogShows("Duplicate Feedback Entry"));
        answer("Override");
        ShowPreviousDayResponse previous = follow(form, ShowPreviousDayResponse.class);
        // text() asserts that the earlier question and its 100% score are visible on the
        // previous-response screen.
        text(previous, "Q: How was the care given by our nurses?");
        text(previous, "100%");
        tap(previous, "Next");
        UserFeedback pageTwo = follow(previous, UserFeedback.class);
        // Page 2 comes back already filled with the earlier country.
        assertEquals("India", text(pageTwo, "Country").getText().toString());
        tap(pageTwo, "Submit");
        answerAndSubmit(follow(pageTwo, QuestionScreen.class), "Good");

        // Once no rows wait on the device, the first respondent keeps the first id and is flagged
        // "o". Its first answer is now 1012, from Good, instead of 1011.
        await(() -> pending() == 0);
        JSONArray all = respondents(1);
        assertEquals(first, String.valueOf(all.getJSONObject(0).getInt("id")));
        assertEquals("o", all.getJSONObject(0).getString("existingflag"));
        assertEquals(1012, all.getJSONObject(0).getJSONArray("logs").getJSONObject(0).getJSONArray("answers").getJSONObject(0).getInt("key"));
    }

    @Test
    public void pageOneChecksItsFieldsAndStaysUsableOffline() {
        HospitalSelection form = pageOne();
        tap(form, "Next");
        assertEquals("Please select Unit.", banner());
        tap(form, "Unit");
        pick("Ward 4A");
        tap(form, "Next");
        assertEquals("Please enter MAX ID.", banner());

        text(form, "MAX ID").setText("MX400");
        network(false);
        tap(form, "Next");
        // Answering No keeps page 1 open with Next still clickable, and the next tap on Next
        // brings the dialog back.
        answer("No");
        assertTrue(text(form, "Next").isClickable());
        tap(form, "Next");
        answer("Yes");
        assertEquals(UserFeedback.class.getName(), startedLater(form).getComponent().getClassName());
    }

    /** With the Mobile Number (field 14) made required, page 1 asks for it and goes on with a valid one. */
    @Test
    public void aRequiredMobileNumberIsCheckedAndAValidOneGoesOn() throws Exception {
        StartScreen start = pinLogin("MAXM");
        UserPrefs prefs = new UserPrefs(start);
        // The stored campaign JSON is changed to mark field 14 required and written back before
        // start_feedback is tapped, so the form opened afterwards asks for it.
        JSONObject campaign = new JSONObject(prefs.getJsonObject());
        JSONArray fields = campaign.getJSONArray("RespondentField");
        for (int i = 0; i < fields.length(); i++) {
            if (fields.getJSONObject(i).getInt("id") == 14) {
                fields.getJSONObject(i).put("field_validation", "required");
            }
        }
        prefs.setJsonObject(campaign.toString());
        start.findViewById(R.id.start_feedback).performClick();
        HospitalSelection form = follow(start, HospitalSelection.class);
        tap(form, "Unit");
        pick("Ward 4A");
        text(form, "MAX ID").setText("MX700");
        tap(form, "Next");
        // With the field required but left empty, Next stops with the valid-number message; the
        // ten-digit number below lets it go on.
        assertEquals("Please enter valid Mobile Number.", banner());

        text(form, "Mobile Number").setText("9811100001");
        tap(form, "Next");
        follow(form, QuestionScreen.class);
    }

    /** Goes on from the home screen's page 1, fills page 2 (admitted 5 March 2024, from the USA) and opens the questions. */
    static QuestionScreen homePageTwo(HomeScreenActivity home) {
        tap(home, "Next");
        await(() -> shows(home, "Admission Date"));
        tap(home, "Admission Date");
        // Month 2 is March, stored below as "2024-3-5".
        chooseDate(2024, 2, 5);
        tap(home, "Country");
        pick("Usa");
        tap(home, "Submit");
        return follow(home, QuestionScreen.class);
    }

    @Test
    public void homeScreenFormsLeadToTheQuestions() throws Exception {
        staffLogin("9000000001");
        pinLogin("MAXM");
        // Both logins come first; with the ThanksScreenTag extra the home screen itself shows the
        // page-1 fields used next.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, new Intent().putExtra("ThanksScreenTag", true)).setup().get();
        tap(home, "Unit");
        pick("Ward 4B");
        text(home, "MAX ID").setText("MX500");
        answerAndSubmit(homePageTwo(home), "Excellent");

        JSONObject respondent = respondents(1).getJSONObject(0);
        assertEquals(5, respondent.getInt("location_id"));
        // No name was entered, so fields() leaves out 13; Ward 4B gives location 5.
        assertEquals(Map.of(11, "5", 12, "MX500", 18, "2024-3-5", 25, "Usa"), fields(respondent));
    }

    @Test
    public void homeScreenFormChecksItsFieldsAndStaysUsableOffline() {
        staffLogin("9000000001");
        pinLogin("MAXM");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, new Intent().putExtra("ThanksScreenTag", true)).setup().get();
        tap(home, "Next");
        assertEquals("Please select Unit.", banner());
        tap(home, "Unit");
        pick("Ward 4B");
        tap(home, "Next");
        assertEquals("Please enter MAX ID.", banner());

        text(home, "MAX ID").setText("MX600");
        network(false);
        tap(home, "Next");
        answer("No");
        assertTrue(text(home, "Next").isClickable());
    }

    /** Outside the hospital category the start screen opens the general form, which asks the page-1 fields. */
    @Test
    public void otherCampaignsAskPageOneOnTheGeneralForm() throws Exception {
        // The OMAXLNR PIN opens campaign 2, whose start screen goes straight to UserFeedback.
        StartScreen start = pinLogin("OMAXLNR");
        tap(start, "Start");
        UserFeedback form = follow(start, UserFeedback.class);
        tap(form, "Unit");
        pick("OPD Room 1");
        text(form, "MAX ID").setText("op1");
        text(form, "Patient Name").setText("Ishaan Kapur");
        tap(form, "Submit");
        answerAndSubmit(follow(form, QuestionScreen.class), "Short");

        JSONObject respondent = respondents(1).getJSONObject(0);
        assertEquals(2, respondent.getInt("camp_id"));
        // Here field 31 stores the unit's name rather than a location id, and only the typed
        // values are upper-cased.
        assertEquals(Map.of(31, "OPD Room 1", 32, "OP1", 33, "ISHAAN KAPUR"), fields(respondent));
    }
}
