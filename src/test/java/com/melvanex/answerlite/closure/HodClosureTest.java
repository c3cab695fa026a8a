/*
 * Robolectric tests of the closure screens: the HOD closure list opened from the home screen's
 * drawer, a closure logged in the app's database and uploaded, and the department picker that
 * starts the closure report. Each test first seeds the test server, either with
 * Closures.giveFeedback or with a login, and only then builds an activity, so the login reply that
 * loginAs stores in UserPrefs is already in place when the screen starts. Results are read back
 * from the rendered views through AppTest.text and the rows helper below.
 */
package com.melvanex.answerlite.closure;

import static com.melvanex.answerlite.closure.Closures.pick;
import static com.melvanex.answerlite.closure.Closures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.closureReport.ClosedReportHodActivity;
import com.melvanex.answerlite.closureReport.SelectDepartmentActivity;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.NetworkChangeReceiver;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.HodClosureFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationHeadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AppTest supplies the server address and the await, banner, network and text helpers used
 * throughout.
 */
@RunWith(RobolectricTestRunner.class)
public class HodClosureTest extends AppTest {

    @Test
    public void hodSeesTheDaysClosuresFromTheDrawer() throws Exception {
        // A -10 answer (campaign 1, location 4, module 0, question 101, key 1014) gives the
        // dashboard one item to list; with no closure logged, its row ends in "Open".
        Closures.giveFeedback(server, 1, 4, 0, 101, 1014, -10);
        HomeScreenActivity home = unitHeadHome();
        home.findViewById(R.id.closure_dashboard).performClick();
        await(() -> shown(home) instanceof HodClosureFragment);
        // Each row's text has the form "question: answer - status", so one row can be matched with
        // contains.
        assertEquals("City Hospital", text(shown(home).getView(), R.id.hod_closure_location));
        assertTrue(rows(shown(home).getView()).contains("How was the care given by our nurses?: Poor - Open"));
        leaveBeforeTheAnswer(home, () -> home.findViewById(R.id.closure_dashboard).performClick());
    }

    @Test
    public void closureUploadedByTheAppShowsInTheNextReport() throws Exception {
        // The respondent id from the server is kept so that the local log below refers to the same
        // feedback.
        int respondent = Closures.giveFeedback(server, 1, 4, 0, 101, 1014, -10);
        new AnswerDatabaseHelper(RuntimeEnvironment.getApplication()).insertRespondentFeedbackLog(1, 4, respondent, 1, 0, 101, "1014", 1014, 1, 0,
                "Poor", "NIGHT STAFF SHORT", "ROSTER CHANGED", "", "");
        // The connectivity broadcast is delivered straight to the receiver, then the upload it
        // asked for is started.
        new NetworkChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        startRequestedUpload();
        // The local log table going back to zero is taken as the sign that the closure left the
        // device.
        await(() -> new AnswerDatabaseHelper(RuntimeEnvironment.getApplication()).countRespondentFeedbackLogs() == 0);

        HomeScreenActivity home = unitHeadHome();
        home.findViewById(R.id.closure_dashboard).performClick();
        await(() -> shown(home) instanceof HodClosureFragment);
        // The same answer now reads "Closed", so the next report reflects the uploaded log.
        assertTrue(rows(shown(home).getView()).contains("Poor - Closed"));
    }

    @Test
    public void selectDepartmentOpensTheClosureReport() throws Exception {
        // This feedback belongs to campaign 5, location 8 and question 5101, which the report
        // below must list.
        Closures.giveFeedback(server, 5, 8, 0, 5101, 51013, -10);
        Closures.loginAs(server, "9000000011");
        SelectDepartmentActivity select = Robolectric.buildActivity(SelectDepartmentActivity.class).setup().get();
        // The intent the picker started is replayed into a new report activity, so the report gets
        // the picker's extras.
        Intent report = started(select, ClosedReportHodActivity.class);
        ClosedReportHodActivity reportScreen = Robolectric.buildActivity(ClosedReportHodActivity.class, report).setup().get();
        // The root view is searched so that both the location header and the list are found.
        View shownReport = reportScreen.findViewById(R.id.hod_closure_list).getRootView();
        assertEquals("Lake Clinic", text(shownReport, R.id.hod_closure_location));
        assertTrue(rows(shownReport).contains("How was your day care stay?: Poor - Open"));
    }

    @Test
    public void closureScreenChecksItsChoicesAndShowsAnEmptyLocation() throws Exception {
        HomeScreenActivity home = Closures.home(server, "9000000014", R.id.closure_dashboard);
        View screen = shown(home).getView();
        // The helper checks the offline banner, the missing-campaign banner and the
        // missing-location banner, in that order, before it picks OPD Block.
        Closures.checkChoicesThenPickOpdBlock(home, screen);
        await(() -> shown(home) instanceof HodClosureFragment);
        // No feedback is given for OPD Block in this test, and the empty view is expected to show.
        assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.hod_closure_empty).getVisibility());
    }

    @Test
    public void selectDepartmentChecksItsChoicesAndForgetsTheLocationOfAnotherCampaign() throws Exception {
        Closures.loginAs(server, "9000000014");
        SelectDepartmentActivity select = Robolectric.buildActivity(SelectDepartmentActivity.class).setup().get();
        // The checks come in a fixed order: the network first, then the campaign, then the
        // location.
        network(false);
        select.findViewById(R.id.Proceed_button).performClick();
        assertEquals(select.getString(R.string.internet_connection), banner());
        network(true);
        select.findViewById(R.id.Proceed_button).performClick();
        assertEquals("Please select campaign", banner());
        select.findViewById(R.id.select_campaign_text).performClick();
        pick("Dealer Experience");
        select.findViewById(R.id.Proceed_button).performClick();
        assertEquals("Please select location", banner());
        select.findViewById(R.id.location_text).performClick();
        pick("Metro Motors");
        // Picking a location starts the next activity without another Proceed; its intent carries
        // the boolean extra "location" set to true.
        await(() -> shadowOf(select).peekNextStartedActivity() != null);
        assertTrue(shadowOf(select).getNextStartedActivity().getBooleanExtra("location", false));

        // After the campaign is switched, Proceed asks for a location again, so the location
        // picked for the other campaign has been dropped.
        select.findViewById(R.id.select_campaign_text).performClick();
        pick("Ward Rounds Audit");
        select.findViewById(R.id.Proceed_button).performClick();
        assertEquals("Please select location", banner());
    }

    /** The home screen of Asha, HOD and unit head of campaign 1, once it has opened her unit head dashboard. */
    private HomeScreenActivity unitHeadHome() throws Exception {
        Closures.loginAs(server, "9000000001");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // For this user the home screen opens on LocationHeadFragment; callers open the drawer
        // only after that fragment shows.
        await(() -> shown(home) instanceof LocationHeadFragment);
        return home;
    }

    /**
     * Joins each item's string form with a newline after it; an empty list gives "", and callers
     * test single rows with contains.
     */
    private static String rows(View screen) {
        ListView list = screen.findViewById(R.id.hod_closure_list);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            all.append(list.getItemAtPosition(i)).append("\n");
        }
        return all.toString();
    }
}
