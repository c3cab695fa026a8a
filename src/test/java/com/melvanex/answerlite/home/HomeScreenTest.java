/*
 * Robolectric tests of the home screen, reached through mobile login and the splash screen. The
 * static helpers do the following: home signs in, shows waits for a fragment in
 * fragment_containers, pick chooses a list item in the latest dialog, field and value find a form
 * field by its hint, rows reads a laid-out RecyclerView, tap clicks a view by its text, and
 * tapShows waits for a new banner. The seeded phone number picks the roles and so the landing
 * fragment. The tests cover the landing fragment, the drawer entries, logout, refusals, audit
 * roles, leaving with back, and the reminder alarms.
 */
package com.melvanex.answerlite.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.OrgSplashActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.AuditClosureFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.ChangePasswordFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.HodClosureFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationCampaignFragment3;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationHeadFragment;
import com.melvanex.answerlite.homescreen_activities.report.ReportFragment;
import com.melvanex.answerlite.login.LoginMobileActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test signs in with one of the seeded phone numbers. Each number's roles decide what the
 * home screen opens first and which entries it allows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTest {

    /** Logs in on the launcher with the seed password and follows the splash screen to the home screen. */
    static HomeScreenActivity home(String phone) {
        LoginMobileActivity login = readyLoginScreen();
        ((EditText) login.findViewById(R.id.mobile_editText)).setText(phone);
        ((EditText) login.findViewById(R.id.password_editText)).setText("secret1");
        login.findViewById(R.id.login_with_mobile).performClick();
        // The splash and home activities are built from the intents their predecessors started, so
        // they receive those intents' extras.
        Activity splash = Robolectric.buildActivity(OrgSplashActivity.class, startedLater(login)).setup().get();
        return Robolectric.buildActivity(HomeScreenActivity.class, startedLater(splash)).setup().get();
    }

    /** Waits until the home screen shows a fragment of the given class, and returns it. */
    static <T extends Fragment> T shows(HomeScreenActivity home, Class<T> type) {
        // The fragment may be swapped in later, so the test waits on the platform fragment manager
        // before casting.
        await(() -> type.isInstance(home.getFragmentManager().findFragmentById(R.id.fragment_containers)));
        return type.cast(home.getFragmentManager().findFragmentById(R.id.fragment_containers));
    }

    /** Taps the item with this text in the picker dialog on top. */
    static void pick(String item) {
        // The dialog's content is expected to hold the ListView as its first child.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView list = (ListView) content.getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared with equals, so only an item equal to the string matches. A near
            // match ends in the AssertionError below.
            if (list.getItemAtPosition(i).equals(item)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no " + item + " to pick");
    }

    /** The respondent form's field whose hint is this field name. */
    static TextView field(View form, String name) {
        ViewGroup fields = form.findViewById(R.id.layout);
        for (int i = 0; i < fields.getChildCount(); i++) {
            // Non-TextView children are skipped, and the first match wins. String.valueOf turns a
            // missing hint into "null".
            if (fields.getChildAt(i) instanceof TextView && name.equals(String.valueOf(((TextView) fields.getChildAt(i)).getHint()))) {
                return (TextView) fields.getChildAt(i);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static String value(View form, String name) {
        return field(form, name).getText().toString();
    }

    /** The text of this view in each row the list shows, once it has been laid out. */
    static List<String> rows(RecyclerView list, int id) {
        // Idling 100 ms lets the list lay out its children. Only rows currently attached are read,
        // and a list that is not VISIBLE yields an empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return rows;
    }

    /** Taps the view showing this text. */
    static void tap(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Text is matched case-insensitively as a substring, so the first view in traversal order
        // that contains it is clicked. Nothing found throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /** Taps the view and waits for a new banner with this message. */
    static void tapShows(View view, String message) {
        // Counting the shown dialogs first means a banner that was already up with the same
        // message can't satisfy the wait.
        int shown = ShadowDialog.getShownDialogs().size();
        view.performClick();
        await(() -> ShadowDialog.getShownDialogs().size() > shown && message.equals(banner()));
    }

    @Test
    public void opensTheFirstScreenTheRolesAllowAndEachDrawerEntry() {
        HomeScreenActivity home = home("9000000001");
        shows(home, LocationHeadFragment.class);
        assertEquals("Unit Head Dashboard", text(home, R.id.text_center));
        assertEquals("Asha Nair", text(home, R.id.name));
        assertEquals("9000000001", text(home, R.id.mobile_number));
        assertEquals(View.VISIBLE, home.findViewById(R.id.location_head_text).getVisibility());

        home.menuIcon.performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_lay_homescreen);
        await(() -> {
            // The drawer slides open over time, so each check advances the looper and lets the
            // drawer compute its scroll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
            return drawer.isDrawerOpen(home.findViewById(R.id.sideBarLay));
        });

        // Each row holds the drawer entry's id, the fragment it should open, and the title it
        // should set.
        Object[][] entries = {
                {R.id.feedback_dashboard, LocationCampaignFragment3.class, "Feedback Dashboard"},
                {R.id.closure_dashboard, HodClosureFragment.class, "Closure Dashboard"},
                {R.id.report, ReportFragment.class, "Report"},
                {R.id.change_password, ChangePasswordFragment.class, "Change Password"},
                {R.id.new_feedback, LocationCampaignFragment3.class, "New Feedback"},
                {R.id.location_head_text, LocationHeadFragment.class, "Unit Head Dashboard"},
        };
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            shows(home, (Class<? extends Fragment>) entry[1]);
            // The title can change after the fragment appears, so it is awaited as well.
            await(() -> text(home, R.id.text_center).equals(entry[2]));
        }

        home.findViewById(R.id.logout).performClick();
        Intent login = startedLater(home);
        assertEquals(LoginMobileActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Logout clears the stored user id to an empty string and finishes the home screen.
        assertEquals("", home.dataManager.getUserId());
    }

    @Test
    public void withoutRolesEveryEntryTellsThereIsNoAccess() {
        // This number has no roles, so the screen lands on LocationCampaignFragment3 and hides the
        // unit head entry.
        HomeScreenActivity home = home("9000000020");
        shows(home, LocationCampaignFragment3.class);
        assertEquals(View.GONE, home.findViewById(R.id.location_head_text).getVisibility());
        for (int entry : new int[]{R.id.feedback_dashboard, R.id.new_feedback, R.id.closure_dashboard, R.id.audit, R.id.audit_closure_txt}) {
            tapShows(home.findViewById(entry), "You don't have access to this app");
        }
    }

    @Test
    public void auditRolesOpenTheAuditListsAndAreRefusedTheReport() {
        HomeScreenActivity home = home("9000000008");
        shows(home, LocationCampaignFragment3.class);
        // Audit roles set the audit entry's tag to TRUE.
        assertEquals(Boolean.TRUE, home.auditText.getTag());
        home.findViewById(R.id.audit_closure_txt).performClick();
        shows(home, AuditClosureFragment.class);
        tapShows(home.findViewById(R.id.report), "You don't have access to this app");
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        HomeScreenActivity home = home("9000000015");
        shows(home, LocationHeadFragment.class);
        home.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // Three seconds later the first press no longer counts. The second press only starts a new
        // window, and the third press, inside that window, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void remindsAtHalfPastTwelveAndHalfPastThree() {
        HomeScreenActivity home = home("9000000015");
        // These alarms are the ones scheduled just by opening the home screen.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        List<String> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // A time already past today is set for tomorrow, so neither fires on opening.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            // Minutes are zero-padded. Both hours have two digits, so string order matches clock
            // order.
            times.add(String.format("%d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        }
        // Sorting makes the order in which the alarms were scheduled irrelevant.
        Collections.sort(times);
        assertEquals("[12:30, 15:30]", times.toString());
    }
}
