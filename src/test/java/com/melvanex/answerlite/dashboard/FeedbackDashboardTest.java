/*
 * Robolectric tests of the feedback dashboard and of the location pickers that lead to new
 * feedback or an audit. Feedback is first saved and uploaded with DashboardTest.post, then the
 * user logs in through the login screen, opens a drawer entry and picks a ward with fromDrawer.
 * The tests then read the score table, the totals, the clap count, the detail list and the
 * appreciations dialog. Several tests stop SurveyServer partway through to check what the screens
 * do when a request fails.
 */
package com.melvanex.answerlite.dashboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.CustomerSatisfactionFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationHeadFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.UhidFragment;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import surveyserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDashboardTest extends DashboardTest {

    /** Opens the feedback dashboard from the drawer and picks the ward on the campaign's location list. */
    private View dashboard(HomeScreenActivity home, String ward) {
        // fromDrawer waits for the shown fragment to change, so the first fragment has to be
        // showing before the drawer is used.
        await(() -> screen(home) instanceof LocationHeadFragment);
        fromDrawer(home, R.id.feedback_dashboard, ward);
        await(() -> screen(home) instanceof CustomerSatisfactionFragment);
        return screen(home).getView();
    }

    /** The score table: "percent xcount" per row, top down. */
    private static String scores(View root) {
        // Each child row gives its score text and its score_gained count as "percent xcount", with
        // rows joined by ", "; an empty table gives "".
        ViewGroup rows = root.findViewById(R.id.score_container);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(i == 0 ? "" : ", ").append(text(rows.getChildAt(i), R.id.score)).append(" x").append(text(rows.getChildAt(i), R.id.score_gained));
        }
        return text.toString();
    }

    @Test
    public void feedbackDashboardShowsTheWardsScoresNegativesAndAppreciations() throws Exception {
        // Two feedbacks go to location 4 and one to location 5; only the first two belong to Ward
        // 4A.
        post(4, "100101", "Rahul Verma", answer(101, 1, 1011, 10, "Kind nurses"));
        post(4, "100102", "Sita Devi", answer(101, 1, 1014, -10, "Slow"), answer(102, 2, 1021, 10, ""));
        post(5, "100103", "Anil Rao", answer(101, 1, 1015, -10, "Rude"));
        HomeScreenActivity home = home("9000000001");
        View root = dashboard(home, "Ward 4A");

        assertEquals("Feedback Dashboard", home.centerText.getText().toString());
        assertEquals("Ward 4A", text(root, R.id.location_unit));
        assertEquals("100% x1, 50% x1", scores(root)); // Rahul 10 of 10, Sita 10 of 20
        // The location 5 feedback is left out, so the count is 2.
        assertEquals("Total Responses- 2", text(root, R.id.Total_Response));
        // Of the two Ward 4A feedbacks, only the first has no negative answer, and it is the only
        // row in the appreciations dialog below.
        assertEquals("1", home.clapCountText.getText().toString());

        root.findViewById(R.id.detail).performClick();
        await(() -> root.findViewById(R.id.detail_keyproblem_lay).getVisibility() == View.VISIBLE);
        ListView negatives = root.findViewById(R.id.list_view);
        assertEquals(1, negatives.getCount());
        // The row is built straight from the adapter, so its text views can be read without being
        // laid out.
        View row = negatives.getAdapter().getView(0, null, null);
        assertEquals("100102 Sita Devi Nursing", text(row, R.id.max_id) + " " + text(row, R.id.patient_name) + " " + text(row, R.id.depart_name));

        home.clapCountText.performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.container_Layout) != null);
        ViewGroup appreciations = ShadowDialog.getLatestDialog().findViewById(R.id.container_Layout);
        assertEquals(1, appreciations.getChildCount());
        assertEquals("100101 Rahul Verma", text(appreciations, R.id.closue_max_id) + " " + text(appreciations, R.id.closue_patient_name));
        leaveBeforeTheAnswer(home, () -> fromDrawer(home, R.id.feedback_dashboard, "Ward 4A"));
    }

    @Test
    public void scoresRoundTheGainedShareAndMergeEqualPercentages() throws Exception {
        // The -10 answer adds nothing gained but still counts toward the total, which gives this
        // feedback 20 of 30; 20/30 is 66.7%, shown as 67%.
        post(4, "100101", "Rahul Verma", answer(101, 1, 1011, 10, ""), answer(102, 2, 1023, -10, ""), answer(103, 3, 1031, 10, ""));
        post(4, "100102", "Sita Devi", answer(101, 1, 1011, 10, ""));
        post(4, "100103", "Anil Rao", answer(101, 1, 1012, 10, ""), answer(103, 3, 1031, 10, ""));
        post(4, "100104", "Meena Das", answer(101, 1, 1014, -10, ""));
        View root = dashboard(home("9000000001"), "Ward 4A");

        // 10 of 10 and 20 of 20 are both 100%, counted together even though the server lists
        // 0 of 10 first; 20 of 30 rounds to 67%.
        assertEquals("100% x2, 67% x1, 0% x1", scores(root));
        assertEquals("Total Responses- 4", text(root, R.id.Total_Response));
    }

    @Test
    public void steppingToADayWithoutFeedbackShowsDataNotFoundAndBackShowsTheScores() throws Exception {
        post(4, "100102", "Sita Devi", answer(101, 1, 1014, -10, "Slow"));
        post(4, "100101", "Rahul Verma", answer(101, 1, 1011, 10, ""));
        HomeScreenActivity home = home("9000000001");
        View root = dashboard(home, "Ward 4A");
        assertEquals("1", home.clapCountText.getText().toString());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        // Yesterday has no feedback, so the no-data layout shows, the table is empty and the clap
        // count drops to 0.
        pickDate(root.findViewById(R.id.datetext), yesterday);
        await(() -> root.findViewById(R.id.alert_msg_lay).getVisibility() == View.VISIBLE);
        assertEquals("", scores(root));
        assertEquals("0", home.clapCountText.getText().toString());
        // The date field shows day/month/year with the month counted from 1 and no zero padding.
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH) + "/" + (yesterday.get(Calendar.MONTH) + 1) + "/" + yesterday.get(Calendar.YEAR), text(root, R.id.datetext));
        root.findViewById(R.id.detail).performClick();
        await(() -> root.findViewById(R.id.msg_lay).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) root.findViewById(R.id.list_view)).getCount());

        // Going back to today refills the detail tab, still selected, with the one negative
        // feedback; the summary tab then shows its two score rows.
        pickDate(root.findViewById(R.id.datetext), Calendar.getInstance());
        await(() -> ((ListView) root.findViewById(R.id.list_view)).getCount() == 1);
        root.findViewById(R.id.summary).performClick();
        await(() -> scores(root).equals("100% x1, 0% x1"));
        assertEquals(View.GONE, root.findViewById(R.id.alert_msg_lay).getVisibility());

        // With the server gone the tab keeps working and says there is no data.
        SurveyServer.stop();
        // With the server stopped, the date change still ends on the no-data layout.
        pickDate(root.findViewById(R.id.datetext), yesterday);
        await(() -> root.findViewById(R.id.alert_msg_lay).getVisibility() == View.VISIBLE);
    }

    @Test
    public void newFeedbackFromAnInPatientCampaignOpensThePatientSearch() throws Exception {
        HomeScreenActivity home = home("9000000001");
        await(() -> screen(home) instanceof LocationHeadFragment);
        fromDrawer(home, R.id.new_feedback, "Ward 4A");
        await(() -> screen(home) instanceof UhidFragment);
        // After the in-patient campaign's ward is picked, the home screen's data manager holds
        // that ward's pin and location id "4".
        assertEquals("MAXMW4A", home.dataManager.getPin());
        assertEquals("4", home.dataManager.getLocationId());
    }

    @Test
    public void anAuditorPicksTheModuleThenTheLocationAndGetsTheRespondentForm() throws Exception {
        HomeScreenActivity home = home("9000000008");
        // This user's first screen is the audit picker, in which the module is picked before the
        // location.
        await(() -> screen(home) != null && screen(home).getView() != null);
        assertEquals(home.getString(R.string.audit_new), home.centerText.getText().toString());
        View picker = screen(home).getView();
        picker.findViewById(R.id.select_parent_location).performClick();
        pick("Housekeeping");
        picker.findViewById(R.id.select_location).performClick();
        pick("Ward 4B");
        await(() -> screen(home) instanceof HospitalUnitSelectionFragment);
        // Picking Housekeeping stores module id 1.
        assertEquals(1, home.dataManager.getModuleId());
        assertEquals("AUDTW4B", home.dataManager.getPin());
    }

    @Test
    public void aFailedPinSyncSaysSoAndStays() throws Exception {
        HomeScreenActivity home = home("9000000001");
        await(() -> screen(home) instanceof LocationHeadFragment);
        // The server is stopped after the home screen is ready, so only the pin sync that follows
        // the ward pick fails.
        SurveyServer.stop();
        View picker = fromDrawer(home, R.id.new_feedback, "Ward 4A");
        await(() -> "Something went wrong, please try again".equals(banner()));
        // The picker is still the shown screen after the error banner.
        assertEquals(picker, screen(home).getView());
    }
}
