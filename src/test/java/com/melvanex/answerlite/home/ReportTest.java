/*
 * Opens the report screen from the home drawer for different users and checks three things: saving
 * report times, exporting a date range by mail, and the messages shown when a role, campaign or
 * location is missing. report waits for the user's first screen before it taps the drawer item, so
 * the report fragment replaces a home screen that has already loaded. setDate and setTime fill a
 * label through its picker dialog; a save or export button is then tapped and the shown message is
 * checked. Exports are checked against the outbox held by the server, which is read back as JSON.
 */
package com.melvanex.answerlite.home;

import static com.melvanex.answerlite.home.HomeScreenTest.home;
import static com.melvanex.answerlite.home.HomeScreenTest.pick;
import static com.melvanex.answerlite.home.HomeScreenTest.shows;
import static com.melvanex.answerlite.home.HomeScreenTest.tapShows;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationCampaignFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationHeadFragment;
import com.melvanex.answerlite.homescreen_activities.report.ReportFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTest {

    /** The report screen of the user, opened from the drawer once the first screen has settled. */
    static View report(String phone, Class<? extends Fragment> firstScreen) {
        HomeScreenActivity home = home(phone);
        // The drawer's report item is tapped only once the first screen has loaded.
        shows(home, firstScreen);
        home.findViewById(R.id.report).performClick();
        return shows(home, ReportFragment.class).getView();
    }

    static void setDate(View label, int year, int month, int day) {
        label.performClick();
        // Waits for a showing date picker to become the latest dialog, rather than assuming the
        // label tap opens it at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so a month of 3 passed here becomes index 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker to close so the next tap acts on the report screen and not on the
        // dialog.
        await(() -> !dialog.isShowing());
    }

    @Test
    public void setsTheFourReportTimingsWhichComeBackWithTheNextLogin() {
        View report = report("9000000015", LocationHeadFragment.class);
        assertEquals("Unit Head", text(report, R.id.role_campaign));
        assertEquals("Pharmacy Feedback", text(report, R.id.quality_select_campaign));
        assertEquals("OPD Room 1", text(report, R.id.quality_select_location));

        // Each row holds the label to set, the button that saves it, then the hour and minute; the
        // first row sets the daily round report to 9:05.
        int[][] timings = {{R.id.set_daily_date, R.id.set_daily, 9, 5}, {R.id.set_daily_date_closure, R.id.set_daily_closure, 18, 30},
                {R.id.set_weekly_date, R.id.weely_set, 7, 0}, {R.id.set_monthly_date, R.id.set_monthly_button, 23, 45}};
        for (int[] timing : timings) {
            setTime(report.findViewById(timing[0]), timing[2], timing[3]);
            tapShows(report.findViewById(timing[1]), "Report timings saved Successfully");
        }
        // Right after saving, the label shows the time zero-padded with a lower-case am. After
        // logging in again it comes back unpadded with AM, as the asserts below pin down.
        assertEquals("Daily Round Report: 09:05 am", text(report, R.id.set_daily_date));

        // Building a fresh home for the same user shows the timings saved above coming back from
        // the server.
        View again = report("9000000015", LocationHeadFragment.class);
        assertEquals("Daily Round Report: 9:05 AM", text(again, R.id.set_daily_date));
        assertEquals("Daily Report with closure: 6:30 PM", text(again, R.id.set_daily_date_closure));
        assertEquals("Weekly Report:  7:00 AM", text(again, R.id.set_weekly_date));
        assertEquals("Monthly Report: 11:45 PM", text(again, R.id.set_monthly_date));
    }

    @Test
    public void exportsTheDailyReportForTheChosenDates() throws Exception {
        View report = report("9000000015", LocationHeadFragment.class);
        setDate(report.findViewById(R.id.report_start_date_text), 2024, 3, 1);
        setDate(report.findViewById(R.id.report_end_date_text), 2024, 3, 3);
        // The start label shows day, month and year without zero padding.
        assertEquals("1/3/2024", text(report, R.id.report_start_date_text));
        tapShows(report.findViewById(R.id.export_button), "Email sent successfully");

        JSONArray outbox = held("/outbox");
        // The newest mail is the last entry, so earlier mails in the outbox do not affect the
        // check.
        JSONObject mail = outbox.getJSONObject(outbox.length() - 1);
        assertEquals("sanjay@melvanex.example", mail.getString("to"));
        assertEquals("Pharmacy Feedback daily report", mail.getString("subject"));
        // The mail body carries the path of the export file, whose name ends with the chosen start
        // and end dates.
        assertEquals("/exports/daily_6_6_2024-03-01_2024-03-03.csv", mail.getString("body"));
    }

    @Test
    public void pickingAnotherCampaignClearsTheLocationPickedForTheFirst() {
        View report = report("9000000014", LocationCampaignFragment.class);
        report.findViewById(R.id.quality_select_campaign).performClick();
        pick("Dealer Experience");
        report.findViewById(R.id.quality_select_location).performClick();
        pick("Metro Motors");
        report.findViewById(R.id.quality_select_campaign).performClick();
        pick("Ward Rounds Audit");
        // Choosing a different campaign empties the location label, so export asks for a location
        // again.
        assertEquals("", text(report, R.id.quality_select_location));
        tapShows(report.findViewById(R.id.export_button), "Select Location");
    }

    @Test
    public void asksForWhatIsMissingBeforeSavingOrExporting() {
        View report = report("9000000001", LocationHeadFragment.class);
        // Without a role, neither saving a timing nor exporting goes ahead.
        tapShows(report.findViewById(R.id.set_daily), "Select Role");
        tapShows(report.findViewById(R.id.export_button), "Select Role");

        report.findViewById(R.id.role_campaign).performClick();
        pick("QM/FM");
        // Picking the role fills in the campaign by itself.
        assertEquals("In-patient Feedback", text(report, R.id.quality_select_campaign));
        // The daily save words the missing-location message differently from the weekly save and
        // the export.
        tapShows(report.findViewById(R.id.set_daily), "select a location.");
        tapShows(report.findViewById(R.id.weely_set), "Select Location");
        tapShows(report.findViewById(R.id.export_button), "Select Location");

        report.findViewById(R.id.quality_select_location).performClick();
        pick("Ward 4A");
        // With a location set but no time chosen, each save button explains what its report is and
        // asks for a time.
        tapShows(report.findViewById(R.id.set_daily), "Daily reports -  Generated everyday after room rounds. \nSet a time for your report.");
        tapShows(report.findViewById(R.id.set_monthly_button), "Monthly reports - Generated every 1st date for previous month. \nSet a time for your report.");
    }

    @Test
    public void anExportEndingBeforeItStartsIsRefused() throws Exception {
        View report = report("9000000015", LocationHeadFragment.class);
        setDate(report.findViewById(R.id.report_start_date_text), 2024, 3, 5);
        setDate(report.findViewById(R.id.report_end_date_text), 2024, 3, 1);
        tapShows(report.findViewById(R.id.export_button), "Something went wrong, please try again");
        // A refused export puts nothing into the outbox.
        assertEquals(0, held("/outbox").length());
    }
}
