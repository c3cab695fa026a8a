/*
 * Robolectric tests that answer and submit the question screen, then check the thank-you screen it
 * leads to. campaign signs in with a PIN and stores three display switches in the application's
 * UserPrefs, so each later call overwrites what the earlier one stored. submitted taps the given
 * answers and then Submit, and follows to the ThanksScreen. started taps a button and returns only
 * the class name of the activity that was started. The tests check the shown score, where each
 * button leads under different campaigns, sign-in states and page counts, and the analytics pager.
 */
package com.melvanex.answerlite.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.analytics_pie_chart.Analytics;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.login.Login;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.qualityManager.QualityManagerLogin;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.question_answer.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The thank-you screen: its score, the branches its stored settings choose, and the analytics pager. */
@RunWith(RobolectricTestRunner.class)
public class ThanksScreenTest extends FeedbackTest {

    /** Signs in with the campaign PIN and stores the campaign's score, new feedback and dashboard settings. */
    static UserPrefs campaign(String pin) {
        pinLogin(pin);
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setScoreEnable(1);
        prefs.setNewFeedbackEnable(1);
        prefs.setDashboardEnable(1);
        return prefs;
    }

    static ThanksScreen submitted(String... answers) {
        return submitted(Robolectric.buildActivity(QuestionScreen.class).setup().get(), answers);
    }

    /**
     * Answers are matched by their shown text and tapped in the given order. With no answers, only
     * Submit is tapped.
     */
    static ThanksScreen submitted(QuestionScreen questions, String... answers) {
        for (String answer : answers) tap(questions, answer);
        tap(questions, "Submit");
        return follow(questions, ThanksScreen.class);
    }

    /**
     * Reads the intent the tap started without opening its activity. The caller gets a class name
     * to compare, not a new screen.
     */
    static String started(ThanksScreen thanks, String button) {
        tap(thanks, button);
        return startedLater(thanks).getComponent().getClassName();
    }

    @Test
    public void showsTheScoreAndStartsTheNextFeedback() {
        campaign("MAXM");
        ThanksScreen thanks = submitted("Excellent", "Room cleaning");
        text(thanks, "Thank you for your feedback!");
        // The two taps, Excellent and Room cleaning, are asserted to show 50%. A lone Excellent in
        // the next test shows 100%.
        text(thanks, "50%");
        tap(thanks, "New Feedback");
        follow(thanks, HospitalSelection.class);
    }

    /** New Feedback on the home screen syncs the campaign there; the thank-you screen scores with it. */
    @Test
    public void scoresAFeedbackBegunFromTheHomeScreen() {
        HomeScreenActivity home = newFeedback("9000000001", "Ward 4A");
        // The UHID field appears only after the campaign sync, so the test waits before typing
        // into it.
        await(() -> home.findViewById(R.id.uhid_etxt) != null);
        ((TextView) home.findViewById(R.id.uhid_etxt)).setText("100102");
        home.findViewById(R.id.proc_btn).performClick();
        await(() -> shows(home, "Next"));
        // homePageTwo carries the home screen past the form's second page, and the score is
        // checked on the resulting thank-you screen.
        text(submitted(RespondentFormTest.homePageTwo(home), "Excellent"), "100%");
    }

    @Test
    public void theStoredSettingsChooseWhereEachButtonLeads() {
        campaign("MAXM");
        // Each submitted call builds a fresh question screen, so each button is tried on its own
        // thank-you screen.
        assertEquals(QualityManagerLogin.class.getName(), started(submitted("Excellent"), "Dashboard"));
        assertEquals(Login.class.getName(), started(submitted("Excellent"), "Exit"));

        // Under DCARE, New Feedback opens UserFeedback rather than HospitalSelection, and its
        // Submit goes straight to the question screen.
        campaign("DCARE");
        ThanksScreen other = submitted("Good");
        tap(other, "New Feedback");
        UserFeedback noPageTwo = follow(other, UserFeedback.class);
        tap(noPageTwo, "Submit");
        follow(noPageTwo, QuestionScreen.class);

        // A staff sign-in on the home screen changes all three buttons: Exit is hidden, New
        // Feedback carries ThanksScreenTag, and Dashboard returns home with campaignId 1.
        Robolectric.buildActivity(HomeScreenActivity.class, staffLogin("9000000001")).setup();
        campaign("MAXM");
        ThanksScreen signedIn = submitted("Excellent");
        assertFalse(shows(signedIn, "Exit"));
        tap(signedIn, "New Feedback");
        assertTrue(startedLater(signedIn).hasExtra("ThanksScreenTag"));
        tap(signedIn, "Dashboard");
        Intent dashboard = startedLater(signedIn);
        assertEquals(HomeScreenActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(1, dashboard.getIntExtra("campaignId", 0));

        // With a page count of 1, the container is hidden and the screen moves on to StartScreen
        // without any tap.
        campaign("MAXM").setPageCount(1);
        ThanksScreen kiosk = submitted("Excellent");
        assertEquals(View.INVISIBLE, kiosk.findViewById(R.id.parent_container).getVisibility());
        follow(kiosk, StartScreen.class);
    }

    @Test
    public void analyticsShowsAPiePerRatingQuestion() throws Exception {
        campaign("MAXM");
        ThanksScreen thanks = submitted("Excellent", "Maybe", "Neutral");
        // The upload has to reach the server first; respondents(1) then waits for that one
        // respondent.
        runUploads();
        respondents(1);
        tap(thanks, "Analytics");
        Analytics analytics = follow(thanks, Analytics.class);
        ViewPager pager = analytics.findViewById(R.id.viewpager);
        // Three answers give two pages, one for question 5 and one for question 6. The analytics
        // name them as rating questions.
        assertEquals(2, pager.getAdapter().getCount());
        text(analytics, " 5. Would you recommend us to your friends?");
        text(analytics, "Total responses -1");
        pager.setCurrentItem(1);
        // Paging settles asynchronously, so the second title is awaited rather than read at once.
        await(() -> shows(analytics, " 6. How satisfied are you with the food?"));
        tap(analytics, "Skip");
        follow(analytics, ThanksScreen.class);
    }
}
