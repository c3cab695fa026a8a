/*
 * Robolectric tests of the unit-head dashboard, reached by logging in with 9000000001. Each test
 * posts feedback, builds the home screen and waits for a LocationHeadFragment. It then reads the
 * totals, the per-unit score rows, the negative-feedback detail list, the clap count and the
 * dialogs. dashboard() supplies the root view that every check reads, and unit() turns one unit's
 * rows into a single string the tests compare. Feedback posted after the screen has loaded shows
 * up only once the dashboard reloads, which the date and location pickers bring about.
 */
package com.melvanex.answerlite.dashboard;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationCampaignFragment2;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationHeadFragment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnitHeadDashboardTest extends DashboardTest {

    private View dashboard(HomeScreenActivity home) {
        // The view is read only after the current screen is a LocationHeadFragment, so the
        // returned root cannot belong to whichever screen was shown before it.
        await(() -> screen(home) instanceof LocationHeadFragment);
        return screen(home).getView();
    }

    /** The score rows under the unit at the given index: "percent x count" each. */
    private static String unit(View root, int index) {
        // The index counts the children of head_score_container in display order; in the first
        // test, 0 is City Hospital, 2 is Ward 4A and 3 is Ward 4B.
        View unit = ((ViewGroup) root.findViewById(R.id.head_score_container)).getChildAt(index);
        StringBuilder rows = new StringBuilder(text(unit, R.id.unitname_text) + ":");
        ViewGroup scores = unit.findViewById(R.id.score_lay_container);
        // Each score row adds " percent xcount", so a unit with one respondent at 100% and one at
        // 50% reads "City Hospital: 100% x1 50% x1".
        for (int i = 0; i < scores.getChildCount(); i++) {
            rows.append(" ").append(text(scores.getChildAt(i), R.id.score)).append(" x").append(text(scores.getChildAt(i), R.id.score_gained));
        }
        return rows.toString();
    }

    @Test
    public void unitHeadSeesTheDaysScoresNegativesAndUnits() throws Exception {
        // Rahul scores 10 on both answers, 20 of 20 or 100%, in Ward 4A. Sita's -10 counts as 0 of
        // 10 and her 10 as 10 of 10, so she has 10 of 20, or 50%, in Ward 4B. City Hospital holds
        // both, one row each.
        post(4, "100101", "Rahul Verma", answer(101, 1, 1011, 10, "Kind nurses"), answer(102, 2, 1021, 10, ""));
        post(5, "100102", "Sita Devi", answer(101, 1, 1014, -10, "Slow"), answer(102, 2, 1021, 10, ""));
        HomeScreenActivity home = home("9000000001");
        View root = dashboard(home);

        assertEquals("Unit Head Dashboard", home.centerText.getText().toString());
        assertEquals("Total Responses- 2", text(root, R.id.total_resp_text));
        assertEquals("City Hospital: 100% x1 50% x1", unit(root, 0));
        assertEquals("Ward 4A: 100% x1", unit(root, 2));
        assertEquals("Ward 4B: 50% x1", unit(root, 3));
        // Both Rahul and Sita left a comment, but only Rahul's answer scores positively, and the
        // clap count reads 1.
        assertEquals("1", home.clapCountText.getText().toString());

        // The detail list then holds only Sita, the respondent with the negative answer, under the
        // Nursing department.
        root.findViewById(R.id.detail_text).performClick();
        await(() -> ((ListView) root.findViewById(R.id.list_view)).getCount() == 1);
        View row = ((ListView) root.findViewById(R.id.list_view)).getAdapter().getView(0, null, null);
        assertEquals("100102", text(row, R.id.max_id));
        assertEquals("Sita Devi", text(row, R.id.patient_name));
        assertEquals("Nursing", text(row, R.id.depart_name));

        root.findViewById(R.id.summary_text).performClick();
        root.findViewById(R.id.location_drop_down_lay).performClick();
        // The location drop-down opens as a BottomSheetDialog, so the newest dialog is the sheet
        // that holds the unit list.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ListView units = sheet.findViewById(R.id.listView);
        units.performItemClick(units, 2, 2); // City Hospital, Ward Block, Ward 4A, ...
        // Picking position 2 reloads the dashboard for Ward 4A alone, which leaves Rahul's single
        // response.
        await(() -> text(root, R.id.total_resp_text).equals("Total Responses- 1"));
        assertEquals("Ward 4A", text(root, R.id.location_drop_down));
        assertEquals("Ward 4A: 100% x1", unit(root, 0));
    }

    @Test
    public void unitScoresMergeEqualPercentagesWhereverTheyAreListed() throws Exception {
        post(4, "100101", "Rahul Verma", answer(101, 1, 1014, -10, ""));
        post(4, "100102", "Sita Devi", answer(101, 1, 1011, 10, ""));
        post(4, "100103", "Anil Rao", answer(101, 1, 1011, 10, ""), answer(103, 3, 1031, 10, ""));
        // All three posts share the first argument 4, which put Rahul in Ward 4A in the first
        // test, so unit 2 holds every row.
        View root = dashboard(home("9000000001"));

        // The server lists 0 of 10 before 10 of 10 and 20 of 20, which are both 100%.
        assertEquals("Ward 4A: 100% x2 0% x1", unit(root, 2));
    }

    @Test
    public void appreciationDialogPlaysTheRecordingAndSharesThePhoto() throws Exception {
        post(4, "100101", "Rahul Verma", withMedia(answer(101, 1, 1011, 10, "Kind nurses")));
        // The 4000 ms recording is expected to show on the player as "0:04".
        recordingLasts(4000);
        HomeScreenActivity home = home("9000000001");
        dashboard(home);

        home.clapCountText.performClick();
        // The wait keys on container_Layout so that it stops at the feedback dialog and not at
        // some earlier dialog.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.container_Layout) != null);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertEquals("100101", text(feedback.findViewById(R.id.container_Layout), R.id.closue_max_id));
        assertEquals("Rahul Verma", text(feedback.findViewById(R.id.container_Layout), R.id.closue_patient_name));

        play(feedback.findViewById(R.id.key_playaudio_feed), "0:04");
        RecyclerView photos = feedback.findViewById(R.id.mRecylerView);
        // RecyclerView creates its item views only during layout, so measuring it and laying it
        // out at 500 by 100 is what lets getChildAt(0) return the first photo.
        photos.measure(0, 0);
        photos.layout(0, 0, 500, 100);
        share(photos.getChildAt(0).findViewById(R.id.imageView_answer), home);
    }

    @Test
    public void aDayWithoutFeedbackSaysDataNotFoundUntilADayWithFeedbackIsPicked() throws Exception {
        HomeScreenActivity home = home("9000000001");
        View root = dashboard(home);
        // With no feedback posted yet, the screen shows alert_msg_lay and hides the total.
        assertEquals(View.VISIBLE, root.findViewById(R.id.alert_msg_lay).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.total_resp_text).getVisibility());

        post(5, "100102", "Sita Devi", answer(101, 1, 1014, -10, "Slow"));
        // The post came after the first load, so picking today's date again is what fetches it;
        // Sita's lone -10 then gives Ward 4B "0% x1".
        pickDate(root.findViewById(R.id.calenderTxt), Calendar.getInstance());
        await(() -> text(root, R.id.total_resp_text).equals("Total Responses- 1"));
        assertEquals(View.GONE, root.findViewById(R.id.alert_msg_lay).getVisibility());
        assertEquals("Ward 4B: 0% x1", unit(root, 3));

        root.findViewById(R.id.detail_text).performClick();
        await(() -> ((ListView) root.findViewById(R.id.list_view)).getCount() == 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday has no feedback, so the open detail list empties, msg_lay appears and the clap
        // count drops to 0.
        pickDate(root.findViewById(R.id.calenderTxt), yesterday);
        await(() -> root.findViewById(R.id.msg_lay).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) root.findViewById(R.id.list_view)).getCount());
        assertEquals("0", home.clapCountText.getText().toString());

        network(false);
        home.clapCountText.performClick();
        assertEquals("No internet connection", banner());
    }

    @Test
    public void leavingBeforeTheScoresArriveKeepsTheScreenLeftTo() {
        HomeScreenActivity home = home("9000000001");
        dashboard(home);
        // The tap on location_head_text is the action handed in as the way to leave the dashboard
        // before its reply arrives.
        leaveBeforeTheAnswer(home, () -> home.findViewById(R.id.location_head_text).performClick());
    }

    @Test
    public void anOfflineStartAsksForTheNetworkAndProceedThenLoadsTheUnitsScores() {
        HomeScreenActivity home = home("9000000001");
        dashboard(home);
        // Offline, leaving through location_head_text lands on LocationCampaignFragment2 with the
        // internet banner. Proceeding once back online returns to a LocationHeadFragment whose
        // "pin" argument is MAXMCH.
        network(false);
        home.findViewById(R.id.location_head_text).performClick();
        await(() -> screen(home) instanceof LocationCampaignFragment2);
        assertEquals(home.getString(R.string.internet_connection), banner());
        network(true);
        screen(home).getView().findViewById(R.id.proceed_button).performClick();
        await(() -> screen(home) instanceof LocationHeadFragment);
        assertEquals("MAXMCH", screen(home).getArguments().getString("pin"));
    }
}
