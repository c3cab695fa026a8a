/*
 * Drives the manager side of the app end to end under Robolectric. Each test logs in through
 * LoginManagerData, follows the started intents into DashBoard, CampaignSummary or
 * SelectionFilters, and clicks real views while the inherited AppTest helpers and the test server
 * answer. The feedback helper stores answers in the local database and runs UploadingService, so
 * the summary has posted data to count. summary() chains login, dashboard and a tile click.
 * filters() and apply() model startActivityForResult: the request is peeked first and consumed
 * only when the result is returned. Views that fill later are checked through await, while idle()
 * and settle() run the main looper for popups, dialogs and animations.
 */
package com.melvanex.answerlite.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.ChangePassword;
import com.melvanex.answerlite.EditProfile;
import com.melvanex.answerlite.ForgotPassword;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.campaign_manager.CampaignSummary;
import com.melvanex.answerlite.campaign_manager.DashBoard;
import com.melvanex.answerlite.campaign_manager.LoginManagerData;
import com.melvanex.answerlite.campaign_manager.SelectionFilters;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.AnswerOption;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.respondent.RespondentField;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import surveyserver.SurveyServer;

/** The manager's jobs: login, the campaign dashboard, the campaign summary and its filters. */
@RunWith(RobolectricTestRunner.class)
public class ManagerJobsTest extends AppTest {

    /**
     * Robolectric's application context, shared by the preference and database helpers below so
     * that they work on the same app the activities run in.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Stores one feedback on campaign 1 as the feedback screens do and uploads it with UploadingService. */
    private void feedback(String gender, String age, String email, String comment, int... keys) throws Exception {
        // Counting before storing lets respondents be given before + 1, so the check is relative
        // to whatever earlier calls in the same test already posted.
        int before = held("/respondents").length();
        UserPrefs prefs = new UserPrefs(app);
        // Location 1 is saved into the prefs handed to insertFeedbackSubmission; the respondents
        // tab later shows this feedback under City Hospital.
        prefs.setLocationId("1");
        ArrayList<Question> questions = new ArrayList<>();
        // Each key holds both question and option: dividing by ten gives the question id, and the
        // key itself becomes the option's answerId. For 1061, question 106 gets option 1061; for
        // 1101, question 110 gets option 1101.
        for (int key : keys) {
            Question question = new Question();
            question.id = key / 10;
            // The answer type is the question id minus 100, except for question 110, which is type
            // 7. So 1011 gives type 1, 1061 gives type 6 and 1101 gives type 7. The option repeats
            // the same type.
            question.answerType = question.id == 110 ? 7 : question.id - 100;
            question.answered = true;
            // Every question in the submission gets the same textAnswer, whatever its type.
            question.textAnswer = comment;
            AnswerOption option = new AnswerOption();
            option.answerId = key;
            option.answerTypeId = question.answerType;
            option.selected = true;
            option.remarkText = "";  // as typed into an empty remark box; the upload needs a value
            question.answers.add(option);
            questions.add(question);
        }
        ArrayList<RespondentField> fields = new ArrayList<>();
        // Pairs field ids with values: the caller's gender, age and email, a fixed country and
        // mobile number, and id 0 with an empty value. The tests read these back as Gender and Age
        // in the respondent log, India in the location filter, and the mobile number in the
        // respondents list.
        String[][] values = {{"16", gender}, {"24", age}, {"25", "India"}, {"22", email}, {"14", "9876500001"}, {"0", ""}};
        for (String[] value : values) {
            RespondentField field = new RespondentField();
            // parseInt would throw NumberFormatException on a non-numeric id in the table.
            field.id = Integer.parseInt(value[0]);
            field.value = value[1];
            fields.add(field);
        }
        // Saves the submission for campaign 1, the id carried by the In-patient Feedback tile's
        // intent in the dashboard test.
        new AnswerDatabaseHelper(app).insertFeedbackSubmission(1, "", "", "", 1, questions, fields, prefs);
        // The row must already be in the database when the service starts; respondents then waits
        // for the count to reach one more than before.
        startUpload(new Intent(app, UploadingService.class));
        respondents(before + 1);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Follows the activity the given one started, as the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a second follow from the same
        // activity sees the next start. A click that started nothing fails the assertion instead
        // of building an unrelated screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the captured intent gives the new activity the same extras the real start
        // would deliver.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static LoginManagerData loginScreen(String email, String password) {
        LoginManagerData login = Robolectric.buildActivity(LoginManagerData.class).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        return login;
    }

    private DashBoard dashboard() {
        // Signs in with the account the tests expect. Waiting until the login screen is finishing
        // ensures the DashBoard intent has been started before follow looks for it.
        LoginManagerData login = loginScreen("maya@melvanex.example", "secret1");
        login.findViewById(R.id.pin_signin_button).performClick();
        await(login::isFinishing);
        return follow(login, DashBoard.class);
    }

    private static List<String> tiles(DashBoard dashboard) {
        RecyclerView grid = dashboard.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the names are those the grid has bound; all six
        // campaigns appear in these tests.
        for (int i = 0; i < grid.getChildCount(); i++) names.add(text(grid.getChildAt(i), R.id.campaign_name));
        return names;
    }

    /** Plays a second of frames on the view, calling computeScroll as drawing each frame would. */
    private static void settle(View view) {
        // Sixty steps of 16 ms play about 960 ms. DrawerLayout advances its slide in
        // computeScroll, which is called here by hand because nothing draws under Robolectric.
        for (int i = 0; i < 60; i++) {
            view.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing time. Popups, dialogs
        // and list layouts posted by a click need this before they can be found.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view, depth first. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // A TextView's trimmed text is added before its children are visited. EditText and Button
        // are TextViews too, so their text is included. A view that is not a ViewGroup skips the
        // loop, which ends the recursion.
        if (view instanceof TextView) found.add(((TextView) view).getText().toString().trim());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    private static int drawn(ImageView image) {
        // Returns the resource id the shown drawable was created from, so tests can compare it
        // with R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private CampaignSummary summary() {
        DashBoard dashboard = dashboard();
        // All six tiles are awaited before In-patient Feedback is looked up. While the grid is
        // filling, indexOf gives -1 and getChildAt(-1) would give null.
        await(() -> tiles(dashboard).size() == 6);
        RecyclerView grid = dashboard.findViewById(R.id.recycler_view);
        // The tile is found by name, so this works in any sort order.
        grid.getChildAt(tiles(dashboard).indexOf("In-patient Feedback")).findViewById(R.id.active_image1).performClick();
        return follow(dashboard, CampaignSummary.class);
    }

    /** The option rows of an analytics row, as "label (count)". */
    private static List<String> options(View question) {
        List<String> found = new ArrayList<>();
        // Each child of question_rowss is one option. Its title and count are joined with a space,
        // so a title Excellent and a count (1) read as Excellent (1).
        ViewGroup rows = question.findViewById(R.id.question_rowss);
        for (int i = 0; i < rows.getChildCount(); i++) {
            found.add(text(rows.getChildAt(i), R.id.answer_text_title).trim() + " " + text(rows.getChildAt(i), R.id.count).trim());
        }
        return found;
    }

    /** Picks an item of the summary's overflow menu in the popup it shows. */
    private static void menu(CampaignSummary summary, int item) {
        // The overflow icon opens a popup menu; idle lets it show before the latest popup window
        // is read.
        summary.findViewById(R.id.dot_icon).performClick();
        idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row whose MenuItem id matches is clicked by position, passing no view and using
            // the position as the id. If no id matches, nothing is clicked and no error is raised.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) list.performItemClick(null, i, i);
        }
        idle();
    }

    /** Sets the date picker the tapped label opened. */
    private static void pick(View label, int year, int month, int day) {
        // The label's click opens a DatePickerDialog. Months are zero-based, so month 0 shows as 1
        // on the label: 2020, 0, 31 reads 31/1/2020 in the tests.
        label.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Pressing the positive button hands the date to the dialog's listener; updateDate alone
        // only moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String today() {
        Calendar now = Calendar.getInstance();
        // Builds d/M/yyyy by hand, with no leading zeros. One is added to the month because
        // Calendar.MONTH counts from zero. The result matches the end-date labels the summary and
        // the filters' date tab show.
        return now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
    }

    /** Opens the filter screen from the summary, as startActivityForResult would. */
    private static SelectionFilters filters(CampaignSummary summary) {
        summary.findViewById(R.id.filter).performClick();
        // peek leaves the request queued, so apply can later take it with
        // getNextStartedActivityForResult and answer that same request. apply must therefore
        // follow this call on the same summary.
        Intent request = shadowOf(summary).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SelectionFilters.class, request).setup().get();
    }

    /** Applies the filters and hands their result to the summary. */
    private static void apply(SelectionFilters filters, CampaignSummary summary) {
        filters.findViewById(R.id.Apply_all_filter).performClick();
        // The filters screen must have set RESULT_OK on Apply. Its own result intent, not a fresh
        // one, is what reaches the summary.
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        ShadowActivity.IntentForResult request = shadowOf(summary).getNextStartedActivityForResult();
        // receiveResult passes the filters' result intent back to the summary under the original
        // request, as the system would after the filters screen finishes.
        shadowOf(summary).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
    }

    /** Opens a filter tab and returns the labels of its list. */
    private static List<String> tab(SelectionFilters filters, int tab) {
        filters.findViewById(tab).performClick();
        idle();
        return labels(filters);
    }

    private static List<String> labels(SelectionFilters filters) {
        ListView list = filters.findViewById(R.id.listview);
        List<String> labels = new ArrayList<>();
        // Only rows currently laid out are read, so labels further down appear only after scroll.
        for (int i = 0; i < list.getChildCount(); i++) labels.add(text(list.getChildAt(i), R.id.q1_filter_question_title));
        return labels;
    }

    /** Scrolls the open tab's list to the position and returns the labels then shown. */
    private static List<String> scroll(SelectionFilters filters, int position) {
        ((ListView) filters.findViewById(R.id.listview)).setSelection(position);
        // idle lets the ListView lay out the rows at the new position before they are read.
        idle();
        return labels(filters);
    }

    /** What the open tab's list shows for its second label in the scrolled-off row of its first. */
    private static String recycledSecondRow(SelectionFilters filters) {
        ListView list = filters.findViewById(R.id.listview);
        // Asks the adapter for position 1 while handing it row 0's view to reuse. If the adapter
        // kept row 0's text instead of rebinding it, this would return the first label. The tests
        // expect Usa after India, and Female from the Male, Female list.
        return text(list.getAdapter().getView(1, list.getChildAt(0), list), R.id.q1_filter_question_title);
    }

    private static String last(List<String> labels) {
        // Throws IndexOutOfBoundsException on an empty list.
        return labels.get(labels.size() - 1);
    }

    /** Opens a filter tab and returns its page. */
    private static View tabView(SelectionFilters filters, int tab) {
        filters.findViewById(tab).performClick();
        idle();
        // Returns the container that shows the tab's page, so its date labels can be read and
        // clicked.
        return filters.findViewById(R.id.fragment_containers_filters);
    }

    private static View row(SelectionFilters filters, String label) {
        ListView list = filters.findViewById(R.id.listview);
        // Matches the exact label text among laid-out rows only. A row scrolled off screen is not
        // found, and the method fails with AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.q1_filter_question_title).equals(label)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + label);
    }

    private static void choose(SelectionFilters filters, String label) {
        // Taps the row as a user choosing it would; idle lets the list redraw before its state is
        // read.
        row(filters, label).performClick();
        idle();
    }

    private static boolean checked(SelectionFilters filters, String label) {
        ImageView check = row(filters, label).findViewById(R.id.check_questions_rows);
        // Selection is read from the check image's background: a row counts as selected only when
        // that background was created from checkbox_active.
        return shadowOf(check.getBackground()).getCreatedFromResId() == R.drawable.checkbox_active;
    }

    @Test
    public void managerLogsInAndSeesHerCampaigns() {
        // The dashboard's default order puts In-patient Feedback first among the six tiles.
        DashBoard dashboard = dashboard();
        await(() -> tiles(dashboard).size() == 6);
        assertEquals("In-patient Feedback", tiles(dashboard).get(0));
        assertEquals("Maya Kapoor", text(dashboard.getWindow().getDecorView(), R.id.name));
        // A fresh UserPrefs on the same context must read back the email and user id text that
        // login saved.
        assertEquals("maya@melvanex.example", new UserPrefs(app).getEmail());
        assertEquals("20", new UserPrefs(app).getUserIdText());
    }

    @Test
    public void loginChecksItsFieldsAndTheNetworkAndRejectsAWrongPassword() {
        // Each case is an email, a password and the expected banner. The cases run from an empty
        // email to a well-formed login with a wrong password.
        String[][] cases = {{"", "secret1", "Please enter email"}, {"maya@", "secret1", "Email is incorrect"},
                {"maya@melvanex.example", "", "Please enter password"}, {"maya@melvanex.example", "wrong", "Email and password is incorrect"}};
        for (String[] c : cases) {
            LoginManagerData login = loginScreen(c[0], c[1]);
            login.findViewById(R.id.pin_signin_button).performClick();
            await(() -> c[2].equals(banner()));
            // A rejected login leaves the screen open; the successful path in dashboard() waits
            // for isFinishing instead.
            assertFalse(login.isFinishing());
        }
        network(false);
        LoginManagerData login = loginScreen("maya@melvanex.example", "secret1");
        login.findViewById(R.id.pin_signin_button).performClick();
        // This banner is checked without await, so the no-connection message must appear during
        // the click itself.
        assertEquals(app.getString(R.string.internet_connection), banner());
    }

    @Test
    public void forgotPasswordMailsANewPasswordToARegisteredEmail() throws Exception {
        LoginManagerData login = loginScreen("", "");
        login.findViewById(R.id.forgot_password).performClick();
        ForgotPassword forgot = follow(login, ForgotPassword.class);
        type(forgot, R.id.forgot_email, "nobody@melvanex.example");
        forgot.findViewById(R.id.forgot_submit).performClick();
        // The unregistered address must be rejected before the registered one is tried on the same
        // screen.
        await(() -> "This email is not registered".equals(banner()));
        type(forgot, R.id.forgot_email, "maya@melvanex.example");
        forgot.findViewById(R.id.forgot_submit).performClick();
        await(() -> "A new password has been mailed to maya@melvanex.example".equals(banner()));
        // The first entry returned by held for /outbox must be addressed to the registered email.
        JSONArray mails = held("/outbox");
        assertEquals("maya@melvanex.example", mails.getJSONObject(0).getString("to"));
    }

    @Test
    public void dashboardSearchesSortsAndOpensACampaign() {
        DashBoard dashboard = dashboard();
        dashboard.findViewById(R.id.search_icon).performClick();
        // Typing d leaves only the two names beginning with D, in the order the grid already had:
        // Dealer Experience before Day Care Feedback.
        type(dashboard, R.id.campagin_search, "d");
        await(() -> tiles(dashboard).size() == 2);
        assertEquals(List.of("Dealer Experience", "Day Care Feedback"), tiles(dashboard));
        dashboard.findViewById(R.id.close_edittext).performClick();
        await(() -> tiles(dashboard).size() == 6);

        dashboard.findViewById(R.id.sort_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alphabetically_filter_row).performClick();
        // Alphabetical sort is awaited through its first tile. A search made after sorting keeps
        // that order, and closing the search brings back all six still sorted.
        await(() -> tiles(dashboard).get(0).equals("Day Care Feedback"));
        List<String> alphabetical = List.of("Day Care Feedback", "Dealer Experience", "In-patient Feedback", "OPD Feedback", "Prescription", "Ward Audit");
        assertEquals(alphabetical, tiles(dashboard));
        dashboard.findViewById(R.id.search_icon).performClick();
        type(dashboard, R.id.campagin_search, "d");
        await(() -> tiles(dashboard).size() == 2);
        assertEquals(List.of("Day Care Feedback", "Dealer Experience"), tiles(dashboard));
        dashboard.findViewById(R.id.close_edittext).performClick();
        await(() -> tiles(dashboard).size() == 6);
        assertEquals(alphabetical, tiles(dashboard));
        dashboard.findViewById(R.id.sort_icon).performClick();
        // date_row sorts by date, and Prescription is expected first.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_row).performClick();
        await(() -> tiles(dashboard).get(0).equals("Prescription"));
        assertEquals(List.of("Prescription", "In-patient Feedback", "OPD Feedback", "Dealer Experience", "Day Care Feedback", "Ward Audit"), tiles(dashboard));

        RecyclerView grid = dashboard.findViewById(R.id.recycler_view);
        // Index 1 is In-patient Feedback in the date order, so its intent should carry id 1 and
        // pin MAXM.
        grid.getChildAt(1).findViewById(R.id.active_image1).performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CampaignSummary.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("id"));
        assertEquals("MAXM", open.getStringExtra("pin"));
        assertTrue(open.getBooleanExtra("first_question_filter", false));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void drawerShowsTheUserAndOpensProfilePasswordAndLogout() {
        DashBoard dashboard = dashboard();
        dashboard.findViewById(R.id.menu_icon).performClick();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_lay);
        // isDrawerOpen holds only after settle has stepped the slide to its end.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("maya@melvanex.example", text(drawer, R.id.user_email));
        // Each drawer item starts its screen from the dashboard. follow pops the intents in turn,
        // so clicks and follows must alternate in this order.
        dashboard.findViewById(R.id.editprofile).performClick();
        EditProfile profile = follow(dashboard, EditProfile.class);
        assertEquals("Maya Kapoor", ((EditText) profile.findViewById(R.id.profile_name)).getText().toString());
        dashboard.findViewById(R.id.change_password).performClick();
        follow(dashboard, ChangePassword.class);
        dashboard.findViewById(R.id.logout).performClick();
        LoginManagerData login = follow(dashboard, LoginManagerData.class);
        assertTrue(dashboard.isFinishing());
        // Logout returns to the login screen with the email already filled in.
        assertEquals("maya@melvanex.example", ((EditText) login.findViewById(R.id.email)).getText().toString());
    }
    @Test
    public void summaryShowsAnalyticsComputedFromThePostedFeedback() throws Exception {
        // Two submissions: Q1 gets keys 1011 and 1014, question 106 gets 1061 twice, and question
        // 110 gets 1101 twice with different comments. Q1 should show one Excellent and one Poor,
        // the food row Satisfied (2), and the comments dialog both comments.
        feedback("Female", "25", "asha.p@example.com", "Lovely staff", 1011, 1061, 1101);
        feedback("Male", "45", "ravi.p@example.com", "Slow lift", 1014, 1061, 1101);
        CampaignSummary summary = summary();
        assertEquals("In-patient Feedback", text(summary.getWindow().getDecorView(), R.id.campaign_name));
        LinearLayout rows = summary.findViewById(R.id.analyticsContainer);
        // Twelve analytics rows are awaited; the first also carries the total response count.
        await(() -> rows.getChildCount() == 12);
        assertEquals("Total Responses: 2", text(rows.getChildAt(0), R.id.total_camp_count));
        assertEquals("Q1. ", text(rows.getChildAt(0), R.id.question_no));
        assertEquals(List.of("Excellent (1)", "Good (0)", "Average (0)", "Poor (1)", "Very poor (0)"), options(rows.getChildAt(0)));
        assertEquals(List.of("Clean (0)", "Okay (0)", "Dirty (0)"), options(rows.getChildAt(1)));
        View food = rows.getChildAt(5);
        assertEquals(List.of("Satisfied (2)", "Neutral (0)", "Dissatisfied (0)"), options(food));
        ViewGroup bars = food.findViewById(R.id.question_rowss);
        // Bar width follows the count: Satisfied, with 2, gets a positive width, and Neutral, with
        // 0, gets a width of 0.
        assertTrue(bars.getChildAt(0).findViewById(R.id.colors).getLayoutParams().width > 0);
        assertEquals(0, bars.getChildAt(1).findViewById(R.id.colors).getLayoutParams().width);

        food.findViewById(R.id.row6).performClick();
        Dialog pie = ShadowDialog.getLatestDialog();
        // The pie dialog for the food row shows the same total with a dash. The option labels are
        // its x values and their counts, 2, 0 and 0, its slices.
        assertEquals("Total Responses -2", text(pie.getWindow().getDecorView(), R.id.total_response1));
        PieChart chart = pie.findViewById(R.id.piechart);
        assertEquals(List.of("Satisfied", "Neutral", "Dissatisfied"), chart.getData().getXVals());
        List<Float> slices = new ArrayList<>();
        for (Entry e : chart.getData().getDataSet().getYVals()) slices.add(e.getVal());
        assertEquals(List.of(2f, 0f, 0f), slices);
        pie.findViewById(R.id.imageView2).performClick();

        View comments = rows.getChildAt(9);
        assertEquals("Any other comments?", text(comments, R.id.answer_type7));
        comments.findViewById(R.id.row7).performClick();
        // The comments list shows both text answers in submission order.
        assertEquals(List.of("Lovely staff", "Slow lift"), texts(ShadowDialog.getLatestDialog().findViewById(R.id.ques_indvidual)));

        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // The export range defaults to one month back through today, formatted d/M/yyyy without
        // leading zeros, as today() builds it.
        assertEquals(new SimpleDateFormat("d/M/yyyy").format(lastMonth.getTime()), text(summary.getWindow().getDecorView(), R.id.start_export_date));
        assertEquals(today(), text(summary.getWindow().getDecorView(), R.id.end_export_date));
    }

    @Test
    public void respondentsTabListsTheFeedbackAndOpensARespondentsLog() throws Exception {
        // One submission with three answered questions gives one list row and a log with three
        // answer entries.
        feedback("Female", "25", "asha.p@example.com", "Lovely staff", 1011, 1061, 1101);
        CampaignSummary summary = summary();
        summary.findViewById(R.id.response_txt).performClick();
        RecyclerView list = summary.findViewById(R.id.response_recylerView);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // The list date uses dd/MM/yyyy with leading zeros, unlike the d/M/yyyy export labels.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()), text(row, R.id.create_date));
        assertEquals("City Hospital", text(row, R.id.location));
        assertEquals("asha.p@example.com", text(row, R.id.email));
        assertEquals("9876500001", text(row, R.id.mobilenumber));

        row.performClick();
        // The dialog and its answers may appear after the click returns, so each step of the
        // lookup is null-checked while polling.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ques_indvidual) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ques_indvidual)).getChildCount() == 3);
        ViewGroup answers = ShadowDialog.getLatestDialog().findViewById(R.id.ques_indvidual);
        View first = answers.getChildAt(0);
        List<String> info = texts(first.findViewById(R.id.feedback_lay));
        assertEquals("User Info", info.get(0));
        assertTrue(info.toString(), info.containsAll(List.of("Gender:", "Female", "Age:", "25")));
        assertEquals("Q1:  How was the care given by our nurses?", text(first, R.id.question_title));
        assertEquals("Excellent", text(first, R.id.answer_title));
        // Excellent is shown with the ans_smily1 image, checked through its source resource id.
        assertEquals(R.drawable.ans_smily1, drawn(first.findViewById(R.id.emoji_happy)));
        // The third entry is question 110, whose text answer is shown after Ans:.
        assertTrue(texts(answers.getChildAt(2)).contains("Ans: Lovely staff"));
    }

    @Test
    public void summarySharesThePinExportsAndGoesBack() throws Exception {
        // A single submission with only key 1011 is enough for the export to find data.
        feedback("Female", "25", "asha.p@example.com", "", 1011);
        CampaignSummary summary = summary();
        View screen = summary.getWindow().getDecorView();
        menu(summary, R.id.share_pin);
        assertEquals("MAXM", text(screen, R.id.camp_pin_text));
        summary.findViewById(R.id.send).performClick();
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(summary).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.startsWith("Maya Kapoor has created campaign In-patient Feedback"));
        assertTrue(message, message.endsWith("USE PIN:MAXM to login and give feedback\nhttp://get.survey-host.example/survey/PIN/MAXM"));

        menu(summary, R.id.export);
        summary.findViewById(R.id.Export_file_xls_csv_pdf).performClick();
        // Exporting before choosing a format only shows this banner.
        assertEquals("Please Choose what to export. ", banner());
        // The fixed past range holds none of the feedback just posted, so the CSV export reports
        // no data. Moving the end date to today then brings it in.
        pick(summary.findViewById(R.id.start_export_date), 2020, 0, 1);
        pick(summary.findViewById(R.id.end_export_date), 2020, 0, 31);
        assertEquals("1/1/2020", text(screen, R.id.start_export_date));
        assertEquals("31/1/2020", text(screen, R.id.end_export_date));
        summary.findViewById(R.id.data_export_xls_csv).performClick();
        summary.findViewById(R.id.radioButton_csv).performClick();
        summary.findViewById(R.id.Export_file_xls_csv_pdf).performClick();
        await(() -> "No Data found on this period".equals(banner()));
        Calendar now = Calendar.getInstance();
        pick(summary.findViewById(R.id.end_export_date), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        summary.findViewById(R.id.Export_file_xls_csv_pdf).performClick();
        await(() -> held("/outbox").length() == 1);
        JSONArray mails = held("/outbox");
        assertEquals("maya@melvanex.example", mails.getJSONObject(0).getString("to"));
        // The greedy .*: removes everything up to the last colon and space, leaving the file path
        // that is fetched relative to the server base.
        String file = mails.getJSONObject(0).getString("body").replaceAll(".*: ", "");
        assertTrue(file, file.endsWith(".csv"));
        try (InputStream in = new URL(server + file).openStream()) {
            // The \A delimiter makes next() return the whole stream, which must contain the
            // respondent's email.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("asha.p@example.com"));
        }

        summary.findViewById(R.id.questionnaire_portable_format).performClick();
        summary.findViewById(R.id.Export_file_xls_csv_pdf).performClick();
        // The PDF choice must add a second mail and show a scheduled banner. banner() is
        // null-checked because it can be empty while polling.
        await(() -> held("/outbox").length() == 2 && banner() != null && banner().startsWith("Export of your data has been scheduled"));

        summary.findViewById(R.id.backtodashboard).performClick();
        DashBoard dashboard = follow(summary, DashBoard.class);
        // Going back starts a new DashBoard and closes the summary; the new dashboard fills its
        // six tiles again.
        assertTrue(summary.isFinishing());
        await(() -> tiles(dashboard).size() == 6);
    }

    @Test
    public void filtersKeepTheirChoicesAndNarrowTheNextAnalytics() throws Exception {
        // Three respondents. The first is Female, 25, Excellent, food 1061; the second is Male,
        // 45, key 1014, food 1063; the third is Female, 19, Excellent, food 1062. Only the first
        // passes every filter chosen below (Excellent, food question, India, 21-29, Female), so
        // the result is one response with Satisfied (1).
        feedback("Female", "25", "a.one@example.com", "", 1011, 1061);
        feedback("Male", "45", "a.two@example.com", "", 1014, 1063);
        feedback("Female", "19", "a.three@example.com", "", 1011, 1062);
        CampaignSummary summary = summary();
        LinearLayout rows = summary.findViewById(R.id.analyticsContainer);
        await(() -> rows.getChildCount() == 12);
        assertEquals("Total Responses: 3", text(rows.getChildAt(0), R.id.total_camp_count));

        SelectionFilters filters = filters(summary);
        // The first tab fills after the filter data loads, so its five labels are awaited before
        // anything is chosen.
        await(() -> tab(filters, R.id.q1_filter).size() == 5);
        assertEquals(List.of("Excellent", "Good", "Average", "Poor", "Very poor"), tab(filters, R.id.q1_filter));
        choose(filters, "Excellent");
        assertEquals(List.of("Nursing", "Housekeeping", "Food & Beverage", "Doctors", "Billing"), tab(filters, R.id.category_filter));
        choose(filters, "Food & Beverage");
        assertEquals("How was the care given by our nurses?", tab(filters, R.id.question_filters).get(0));
        // The food question lies below the visible rows. Scrolling to position 5 makes it the last
        // laid-out label, so row() can find it.
        assertEquals("How satisfied are you with the food?", last(scroll(filters, 5)));
        choose(filters, "How satisfied are you with the food?");
        assertEquals(List.of("India", "Usa"), tab(filters, R.id.location_filter));
        choose(filters, "India");
        assertEquals("Usa", recycledSecondRow(filters));
        assertEquals("17 or younger", tab(filters, R.id.age_filter).get(0));
        // Scrolling to 6 lays out the last age band, 60 or older; 21-29 must still be on screen
        // afterwards for choose to find it.
        assertEquals("60 or older", last(scroll(filters, 6)));
        choose(filters, "21-29");
        assertEquals(List.of("Male", "Female"), tab(filters, R.id.gender_filter));
        choose(filters, "Female");
        assertEquals("Female", recycledSecondRow(filters));
        // Returning to earlier tabs checks that choices survive tab switches and that unchosen
        // rows stay unchecked.
        tab(filters, R.id.q1_filter);
        assertTrue(checked(filters, "Excellent"));
        assertFalse(checked(filters, "Good"));
        tab(filters, R.id.age_filter);
        assertTrue(checked(filters, "21-29"));
        // The date tab's start label defaults to today here, while the summary's export range
        // starts a month back.
        assertEquals(today(), text(tabView(filters, R.id.date), R.id.start_Date_text));

        apply(filters, summary);
        // After apply, only one analytics row remains, for the chosen food question.
        await(() -> rows.getChildCount() == 1);
        assertEquals("Total Responses: 1", text(rows.getChildAt(0), R.id.total_camp_count));
        assertEquals(List.of("Satisfied (1)", "Neutral (0)", "Dissatisfied (0)"), options(rows.getChildAt(0)));
    }

    @Test
    public void filterDatesAndSelectAllReachTheNextRequest() throws Exception {
        feedback("Female", "25", "a.one@example.com", "", 1011);
        feedback("Male", "45", "a.two@example.com", "", 1014);
        CampaignSummary summary = summary();
        LinearLayout rows = summary.findViewById(R.id.analyticsContainer);
        await(() -> rows.getChildCount() == 12);

        SelectionFilters filters = filters(summary);
        await(() -> tab(filters, R.id.gender_filter).size() == 2);
        View dates = tabView(filters, R.id.date);
        // Both pickers set a past range; switching to the gender tab and back must keep both
        // labels.
        pick(dates.findViewById(R.id.start_Date_text), 2020, 0, 1);
        pick(dates.findViewById(R.id.end_Date_Text), 2020, 0, 31);
        assertEquals("1/1/2020", text(dates, R.id.start_Date_text));
        tab(filters, R.id.gender_filter);
        View back = tabView(filters, R.id.date);
        assertEquals("1/1/2020", text(back, R.id.start_Date_text));
        assertEquals("31/1/2020", text(back, R.id.end_Date_Text));
        apply(filters, summary);
        TextView alert = summary.findViewById(R.id.alert_msg);
        // The past range matches no feedback, so the summary shows its alert instead of analytics.
        await(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals("No data for selected period", alert.getText().toString());

        // A new filters screen is opened. Select All is pressed on the gender tab and then on the
        // first tab, and each press checks every row of the open tab.
        SelectionFilters again = filters(summary);
        await(() -> tab(again, R.id.gender_filter).size() == 2);
        again.findViewById(R.id.slect_All).performClick();
        idle();
        assertTrue(checked(again, "Male") && checked(again, "Female"));
        await(() -> tab(again, R.id.q1_filter).size() == 5);
        again.findViewById(R.id.slect_All).performClick();
        idle();
        assertTrue(checked(again, "Excellent") && checked(again, "Very poor"));
        apply(again, summary);
        // With every option selected, the alert hides and both responses count again.
        await(() -> alert.getVisibility() == View.GONE);
        assertEquals("Total Responses: 2", text(rows.getChildAt(0), R.id.total_camp_count));
    }

    @Test
    public void summaryAndFiltersWithoutFeedbackOrNetwork() {
        // No feedback is posted, so both the analytics and the respondents tab show their empty
        // messages in the same alert view.
        CampaignSummary summary = summary();
        TextView alert = summary.findViewById(R.id.alert_msg);
        await(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals("No data for selected period", alert.getText().toString());
        summary.findViewById(R.id.response_txt).performClick();
        await(() -> "Respondent details has not found".equals(alert.getText().toString()));

        // With the server stopped and the network off, the filter data cannot load. The screen
        // reports no questions, and each tab opened afterwards stays empty and reports the lost
        // connection.
        SurveyServer.stop();
        network(false);
        SelectionFilters filters = filters(summary);
        await(() -> "Question not found for filters".equals(banner()));
        assertEquals(List.of(), tab(filters, R.id.category_filter));
        assertEquals(app.getString(R.string.internet_connection), banner());
        // ShadowDialog.reset clears the dialogs Robolectric has recorded, so a dialog from the
        // previous tab is no longer the latest one.
        ShadowDialog.reset();
        assertEquals(List.of(), tab(filters, R.id.question_filters));
        assertEquals(app.getString(R.string.internet_connection), banner());
        assertEquals(List.of(), tab(filters, R.id.q1_filter));
    }
}
