/*
 * Drives the quality manager's screens under Robolectric against the test survey server. Each test
 * first posts day care feedback for today. A PIN sign-in on Login then syncs the campaign, and a
 * fresh QualityManagerLogin is built on which a location is picked. Proceed opens
 * CustomerSatisfactionActivity, where the summary rows, the date arrows, the negative-response
 * list and the per-respondent screen are checked. The banners for a missing location, a stopped
 * server and a lost network are checked too.
 */
package com.melvanex.answerlite.quality;

import static com.melvanex.answerlite.doctor.Screens.field;
import static com.melvanex.answerlite.doctor.Screens.next;
import static com.melvanex.answerlite.doctor.Screens.pick;
import static com.melvanex.answerlite.doctor.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.login.Login;
import com.melvanex.answerlite.qualityManager.CustomerSatisfactionActivity;
import com.melvanex.answerlite.qualityManager.QualityManagerLogin;
import com.melvanex.answerlite.question_answer.StartScreen;
import com.melvanex.answerlite.show_previous_data.ShowPreviousDayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import surveyserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class QualityManagerJobsTest extends AppTest {

    @Test
    public void qualityManagerSeesScoresDaysAndNegativeResponses() throws Exception {
        // Two respondents, scored -10 and 10; the summary shows them as one 0% row and one 100%
        // row, and only the -10 one counts as negative below.
        saveFeedback("DC100", "ANIL", 51013, -10);
        saveFeedback("DC101", "SITA", 51011, 10);
        // With this PIN the location is left empty and must be picked, unlike "DCAREDCW" in the
        // last test.
        QualityManagerLogin login = qualityLogin("DCARE");
        field(login, "Select Location").performClick();
        pick("Lake Clinic");
        withText(login, "Proceed").performClick();
        CustomerSatisfactionActivity scores = next(login, CustomerSatisfactionActivity.class);
        // Proceed finishes the login screen, so it is not left under the score screen.
        assertTrue(login.isFinishing());
        assertEquals("Lake Clinic", text(scores, R.id.location_unit));
        assertEquals("Total Responses- 2", text(scores, R.id.Total_Response));
        // Rows read top down, so the 100% row comes before the 0% row.
        assertEquals("100% 1, 0% 1", scoreRows(scores));

        // All feedback was saved today, so the previous day has no rows and a count label with no
        // number; the rows change only after a reload, hence await rather than an immediate
        // assert.
        scores.findViewById(R.id.back_date).performClick();
        await(() -> scoreRows(scores).isEmpty());
        assertEquals("Total Responses- ", text(scores, R.id.Total_Response));
        // Moving forward again returns to today, whose two rows must come back in the same order.
        scores.findViewById(R.id.forward_date).performClick();
        await(() -> scoreRows(scores).equals("100% 1, 0% 1"));

        scores.findViewById(R.id.detail).performClick();
        ListView negatives = scores.findViewById(R.id.list_view);
        await(() -> negatives.getAdapter() != null);
        // Of the two saved responses only DC100, scored -10, is listed as negative.
        assertEquals(1, negatives.getAdapter().getCount());
        View row = negatives.getAdapter().getView(0, null, negatives);
        assertEquals("DC100", text(row, R.id.max_id));
        assertEquals("ANIL", text(row, R.id.patient_name));
        assertEquals("Day care", text(row, R.id.depart_name));
        // Tapping the row opens that respondent's answers, showing the 0% score and the question
        // text.
        row.performClick();
        ShowPreviousDayResponse response = next(scores, ShowPreviousDayResponse.class);
        assertEquals("0%", text(response, R.id.score));
        assertNotNull(withText(response, "Q: How was your day care stay?"));

        // The back button on the score screen leads to QualityManagerLogin.
        scores.findViewById(R.id.back).performClick();
        next(scores, QualityManagerLogin.class);
    }

    @Test
    public void qualityManagerChecksAndFailures() throws Exception {
        saveFeedback("DC100", "ANIL", 51013, -10);
        QualityManagerLogin login = qualityLogin("DCARE");
        withText(login, "Proceed").performClick();
        // Without a location, Proceed stays on the login screen and shows this banner.
        assertEquals("Please Select Location", banner());
        field(login, "Select Location").performClick();
        pick("Day Care Ward");

        // The detail list is loaded; then the server can't be reached.
        withText(login, "Proceed").performClick();
        CustomerSatisfactionActivity scores = next(login, CustomerSatisfactionActivity.class);
        scores.findViewById(R.id.detail).performClick();
        ListView negatives = scores.findViewById(R.id.list_view);
        await(() -> negatives.getAdapter() != null);
        // The server goes down only after the detail list is loaded, so the row can still be
        // tapped but its details and the summary reload both fail.
        SurveyServer.stop();
        negatives.getAdapter().getView(0, null, negatives).performClick();
        await(() -> "No details available for this respondent. ".equals(banner()));
        scores.findViewById(R.id.summary).performClick();
        await(() -> scores.findViewById(R.id.alert_msg_lay).getVisibility() == View.VISIBLE);
        // While the alert layout is shown, the total count is hidden.
        assertEquals(View.GONE, scores.findViewById(R.id.Total_Response).getVisibility());

        // The server is not restarted, so a new visit to the same location shows the location name
        // with the alert layout instead of scores.
        login = Robolectric.buildActivity(QualityManagerLogin.class).setup().get();
        field(login, "Select Location").performClick();
        pick("Day Care Ward");
        withText(login, "Proceed").performClick();
        CustomerSatisfactionActivity none = next(login, CustomerSatisfactionActivity.class);
        assertEquals("Day Care Ward", text(none, R.id.location_unit));
        assertEquals(View.VISIBLE, none.findViewById(R.id.alert_msg_lay).getVisibility());

        login = Robolectric.buildActivity(QualityManagerLogin.class).setup().get();
        field(login, "Select Location").performClick();
        pick("Day Care Ward");
        // With the network reported off, Proceed does not leave the login screen and shows the
        // app's internet_connection text.
        network(false);
        withText(login, "Proceed").performClick();
        assertEquals(login.getString(R.string.internet_connection), banner());
    }

    @Test
    public void aSyncedSingleLocationIsChosenForTheManager() throws Exception {
        saveFeedback("DC100", "ANIL", 51013, -10);
        QualityManagerLogin login = qualityLogin("DCAREDCW");
        // This PIN syncs a single location, so the field is filled before any pick.
        assertEquals("Day Care Ward", field(login, "Select Location").getText().toString());
        withText(login, "Proceed").performClick();
        CustomerSatisfactionActivity scores = next(login, CustomerSatisfactionActivity.class);
        assertEquals("Day Care Ward", text(scores, R.id.location_unit));
        // Only the -10 feedback was saved in this test, hence a single 0% row.
        assertEquals("0% 1", scoreRows(scores));
    }

    // ---- helpers

    /** The quality manager's screen after the day care campaign was synced by a pin on this device. */
    private QualityManagerLogin qualityLogin(String pin) {
        // The PIN is signed in on a fresh Login, and the quality manager's screen is built only
        // once StartScreen has started.
        Login pinLogin = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) pinLogin.findViewById(R.id.pin_edittext)).setText(pin);
        pinLogin.findViewById(R.id.pin_signin_button).performClick();
        started(pinLogin, StartScreen.class);
        return Robolectric.buildActivity(QualityManagerLogin.class).setup().get();
    }

    /** Today's day care feedback from the ward: one answer to the stay question. */
    private void saveFeedback(String maxId, String name, int answer, int score) throws Exception {
        // Campaign 5, location 8 and user 11 are fixed; field 52 carries the id and field 53 the
        // name that the negatives list shows, and question 5101 gets the answer key and its score.
        post(server, "/webservices/campaigns_V15/savefeedback", "data[respondent][camp_id]=5&data[respondent][location_id]=8&data[respondent][user_id]=11"
                + "&data[field][0][field_id]=52&data[field][0][field_value]=" + maxId + "&data[field][1][field_id]=53&data[field][1][field_value]=" + name
                + "&data[feedback][0][question_id]=5101&data[feedback][0][answer_key_id]=" + answer + "&data[feedback][0][score]=" + score);
    }

    /** The summary rows as "percent count", top down. */
    private static String scoreRows(CustomerSatisfactionActivity scores) {
        // Each child of score_container gives "score count", joined by ", ", so an empty container
        // yields "", which the back-date check waits for.
        ViewGroup container = scores.findViewById(R.id.score_container);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            rows.append(i > 0 ? ", " : "").append(text(container.getChildAt(i), R.id.score)).append(' ')
                    .append(text(container.getChildAt(i), R.id.score_gained));
        }
        return rows.toString();
    }
}
