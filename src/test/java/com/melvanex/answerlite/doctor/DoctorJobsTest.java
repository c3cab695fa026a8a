/*
 * Robolectric tests of the prescription module. They cover a doctor's way to today's patient list
 * and the drawer of a tapped patient, an assistant's Max ID lookup, the patient form and
 * medical-info page with their upload, and the read-only question preview. Most tests log in
 * afresh through logIn, which first clears the USER_INFO preferences, and seed the server through
 * savePatient, so each starts from a known user and a known patient. Flows move from screen to
 * screen with next(screen, Class), and later checks read the uploaded respondents through
 * respondents() and fields(). The preview tests build their Question and QuestionAnswer data
 * locally with question(), option() and preview().
 */
package com.melvanex.answerlite.doctor;

import static com.melvanex.answerlite.doctor.Screens.field;
import static com.melvanex.answerlite.doctor.Screens.next;
import static com.melvanex.answerlite.doctor.Screens.pick;
import static com.melvanex.answerlite.doctor.Screens.row;
import static com.melvanex.answerlite.doctor.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.homescreen_activities.ModuleActivity;
import com.melvanex.answerlite.login.LoginMobileActivity;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.DoctorsParentActivity;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.FillPatientDetailsActivity;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.MaxIdEnterActivity;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.PatientListActivity;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.PatientMedicalinfoActivity;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.PresParentActivity;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.PreviewQuestionActivity;
import com.melvanex.answerlite.question_answer.AnswerOption;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.question_answer.QuestionAnswer;
import com.melvanex.answerlite.questionanswer.UserInfoFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest extends AppTest {

    @Test
    public void doctorPicksLocationAndSeesTodaysPatients() throws Exception {
        // patientList picks Lake Clinic, yet the row reads City Hospital and the doctor the
        // patient was saved with; the date is today's, in the same dd/MM/yyyy pattern the row
        // uses.
        PatientListActivity list = patientList();
        View row = row(list.findViewById(R.id.recycler_view), 0);
        assertEquals("ANIL KUMAR", text(row, R.id.name));
        assertEquals("9811100009", text(row, R.id.mobilenumber));
        assertEquals("Dr. Arun Mehta", text(row, R.id.visting_doctor));
        assertEquals("City Hospital", text(row, R.id.location_name));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(row, R.id.date));
        // Choosing the location stores the campaign's pin, PRESCLC, in UserPrefs.
        assertEquals("PRESCLC", new UserPrefs(list).getPin());
    }

    @Test
    public void doctorEntryRoutesAndChecks() {
        DoctorsParentActivity entry = logIn("9000000004", DoctorsParentActivity.class);
        // Back from the doctor's entry screen leads to ModuleActivity, whose pres_module tile
        // returns to a new DoctorsParentActivity.
        entry.findViewById(R.id.back).performClick();
        ModuleActivity modules = next(entry, ModuleActivity.class);
        modules.findViewById(R.id.pres_module).performClick();
        entry = next(modules, DoctorsParentActivity.class);
        // Proceeding before a location is chosen is refused with the select_loaction banner.
        entry.findViewById(R.id.proceed_button).performClick();
        assertEquals(entry.getString(R.string.select_loaction), banner());
        entry.findViewById(R.id.select_location).performClick();
        pick("City Hospital");
        // No patient is saved in this test, so the list opened for City Hospital is empty.
        RecyclerView none = next(entry, PatientListActivity.class).findViewById(R.id.recycler_view);
        assertEquals(0, none.getAdapter().getItemCount());

        // A doctor with no campaign yet has none to pick.
        UserPrefs prefs = new UserPrefs(entry);
        // The JSON is written straight into UserPrefs and a new activity is built, so the screen
        // reads a user whose doc has an empty Campaign array; proceeding then asks for a campaign.
        prefs.setJSONData("{\"User\":{\"id\":4},\"doc\":{\"Campaign\":[]}}");
        entry = Robolectric.buildActivity(DoctorsParentActivity.class).setup().get();
        entry.findViewById(R.id.proceed_button).performClick();
        assertEquals(entry.getString(R.string.select_campaign), banner());

        // A campaign's only location syncs at once; a pin the server doesn't know is refused.
        prefs.setJSONData("{\"User\":{\"id\":4},\"doc\":{\"Campaign\":[{\"id\":9,\"campaign_name\":\"Old\",\"pin\":\"GONE\","
                + "\"Location\":[{\"id\":1,\"name\":\"City Hospital\",\"location_code\":\"CH\"}]}]}}");
        entry = Robolectric.buildActivity(DoctorsParentActivity.class).setup().get();
        String refused = entry.getString(R.string.invalid_credential);
        // The refusal comes after the activity is set up, so the test waits on the banner instead
        // of checking it straight away.
        await(() -> refused.equals(banner()));
        assertEquals("City Hospital", text(entry, R.id.select_location));
        assertTrue(entry.findViewById(R.id.proceed_button).isClickable());
        assertNull(shadowOf(entry).getNextStartedActivity());

        // With the network off, proceed shows the internet banner.
        network(false);
        entry.findViewById(R.id.proceed_button).performClick();
        assertEquals(entry.getString(R.string.internet_connection), banner());
    }

    @Test
    public void tappedPatientOpensDrawerWithDetailsAndPrescription() throws Exception {
        PresParentActivity pres = tapFirstPatient();
        pres.findViewById(R.id.home_menu_icon).performClick();
        assertEquals("Patient's Detail", text(pres, R.id.feedback_dashboard));
        assertEquals("Prescription", text(pres, R.id.closure_dashboard));
        drawerItem(pres, R.id.feedback_dashboard);
        Fragment shown = pres.getSupportFragmentManager().findFragmentById(R.id.containerFragment);
        assertTrue(shown instanceof UserInfoFragment);
        // The first child of fragment_layout is the MAX ID field, identified by its hint.
        assertEquals("MAX ID", ((TextView) ((ViewGroup) shown.getView().findViewById(R.id.fragment_layout)).getChildAt(0)).getHint().toString());
        drawerItem(pres, R.id.closure_dashboard);
        ListView questions = pres.findViewById(R.id.question_list);
        // Each prescription item reads "number. title", then a line with its options joined by ",
        // ", as in "2. Follow-up needed?\nYes, No".
        assertEquals("1. Prescription notes\nNotes", questions.getAdapter().getItem(0));
        assertEquals("2. Follow-up needed?\nYes, No", questions.getAdapter().getItem(1));
    }

    @Test
    public void patientDetailsFromTheDrawerAreSavedAndUploaded() throws Exception {
        PresParentActivity pres = tapFirstPatient();
        drawerItem(pres, R.id.feedback_dashboard);
        // Submit checks MAX ID first, so an empty form gives "Please enter MAX ID.".
        withText(pres, "Submit").performClick();
        assertEquals("Please enter MAX ID.", banner());
        field(pres, "MAX ID").setText("MX4004");
        field(pres, "Patient Name").setText("Ram Lal");
        // A look at the medical info first adds no blank field to the saved ones.
        withText(pres, pres.getString(R.string.fill_medicalInfo)).performClick();
        next(pres, PatientMedicalinfoActivity.class);
        // Submit is tapped on pres itself, not on the medical-info activity; it opens
        // MaxIdEnterActivity and finishes PresParentActivity.
        withText(pres, "Submit").performClick();
        next(pres, MaxIdEnterActivity.class);
        assertTrue(pres.isFinishing());
        startRequestedUpload();
        // Two respondents are uploaded, savePatient's and this one at index 1. The name is
        // upper-cased to RAM LAL, 383 and 385 stay empty, 384 holds 3841, and no medical-page
        // field is added.
        assertEquals("381=MX4004 382=RAM LAL 383= 384=3841 385= ", fields(respondents(2).getJSONObject(1)));
    }

    @Test
    public void assistantLooksUpMaxIdAndGetsPrefilledForm() throws Exception {
        // savePatient puts MX1001 on the server first so that the lookup can find it.
        savePatient("MX1001", "ANIL KUMAR", "9811100009");
        MaxIdEnterActivity lookup = maxIdScreen("9000000006");
        ((EditText) lookup.findViewById(R.id.maxid_mob_etxt)).setText("MX1001");
        lookup.findViewById(R.id.proceed_btn).performClick();
        // The found record prefills the form, including Dr. Arun Mehta as Doctor and Male as
        // Gender.
        FillPatientDetailsActivity form = next(lookup, FillPatientDetailsActivity.class);
        assertEquals("MX1001", field(form, "MAX ID").getText().toString());
        assertEquals("ANIL KUMAR", field(form, "Patient Name").getText().toString());
        assertEquals("9811100009", field(form, "Mobile Number").getText().toString());
        assertEquals("Dr. Arun Mehta", field(form, "Doctor").getText().toString());
        assertEquals("Male", field(form, "Gender").getText().toString());
    }

    @Test
    public void maxIdChecksAndLookups() throws Exception {
        savePatient("MX1001", "ANIL KUMAR", "9811100009");
        MaxIdEnterActivity lookup = maxIdScreen("9000000006");
        EditText input = lookup.findViewById(R.id.maxid_mob_etxt);
        lookup.findViewById(R.id.proceed_btn).performClick();
        // An empty box is refused with the enter_maxid_mobile banner.
        assertEquals(lookup.getString(R.string.enter_maxid_mobile), banner());

        // Not found: Cancel stays, Continue opens an empty form.
        input.setText("MX9999");
        lookup.findViewById(R.id.proceed_btn).performClick();
        // Passing null lets the first not-found dialog match; its tviText holds data_not_found.
        Dialog dialog = notFoundDialog(null);
        assertEquals(lookup.getString(R.string.data_not_found), text(dialog.getWindow().getDecorView(), R.id.tviText));
        // Cancel closes the dialog and starts nothing. A second proceed brings a new dialog, which
        // notFoundDialog(dialog) waits for, and its Continue opens an empty form.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(lookup).getNextStartedActivity());
        lookup.findViewById(R.id.proceed_btn).performClick();
        notFoundDialog(dialog).findViewById(R.id.continue_btn).performClick();
        FillPatientDetailsActivity empty = next(lookup, FillPatientDetailsActivity.class);
        assertEquals("", field(empty, "MAX ID").getText().toString());

        // The mobile number finds the patient too.
        input.setText("9811100009");
        // The same box accepts the mobile number 9811100009 and returns the MX1001 record.
        lookup.findViewById(R.id.proceed_btn).performClick();
        assertEquals("MX1001", field(next(lookup, FillPatientDetailsActivity.class), "MAX ID").getText().toString());

        // Opened again from the drawer, the screen still looks up the Max ID field.
        MaxIdEnterActivity again = Robolectric.buildActivity(MaxIdEnterActivity.class, new Intent().putExtra("presActivity", true)).setup().get();
        ((EditText) again.findViewById(R.id.maxid_mob_etxt)).setText("MX1001");
        again.findViewById(R.id.proceed_btn).performClick();
        assertEquals("ANIL KUMAR", field(next(again, FillPatientDetailsActivity.class), "Patient Name").getText().toString());

        network(false);
        // Offline, proceed shows the internet banner.
        again.findViewById(R.id.proceed_btn).performClick();
        assertEquals(again.getString(R.string.internet_connection), banner());
    }

    @Test
    public void assistantFillsBothPagesAndTheDoctorsHistoryHoldsThePatient() throws Exception {
        MaxIdEnterActivity lookup = maxIdScreen("9000000006");
        ((EditText) lookup.findViewById(R.id.maxid_mob_etxt)).setText("MX2002");
        lookup.findViewById(R.id.proceed_btn).performClick();
        // MX2002 is not on the server, so the not-found dialog's Continue leads to a blank form.
        notFoundDialog(null).findViewById(R.id.continue_btn).performClick();
        FillPatientDetailsActivity form = next(lookup, FillPatientDetailsActivity.class);
        // Typed entries are upper-cased on upload: mx2002, sita rao and Fever arrive as MX2002,
        // SITA RAO and FEVER, while the picked One week keeps its case.
        field(form, "MAX ID").setText("mx2002");
        field(form, "Patient Name").setText("sita rao");
        field(form, "Mobile Number").setText("9811100010");
        field(form, "Gender").performClick();
        pick("Female");
        withText(form, form.getString(R.string.fill_medicalInfo)).performClick();
        PatientMedicalinfoActivity medical = next(form, PatientMedicalinfoActivity.class);
        field(medical, "Diagnosis").setText("Fever");
        field(medical, "Follow-up").performClick();
        pick("One week");
        withText(medical, "Submit").performClick();
        next(medical, MaxIdEnterActivity.class);
        // Submit on the medical-info page returns to MaxIdEnterActivity and finishes that page.
        assertTrue(medical.isFinishing());

        startRequestedUpload();
        // This test saved no patient, so the single respondent is the assistant's, with camp_id 38
        // and the mobile as mob. The medical fields 386 and 387 come first, then page one's 381 to
        // 385.
        JSONObject patient = respondents(1).getJSONObject(0);
        assertEquals("38", patient.getString("camp_id"));
        assertEquals("9811100010", patient.getString("mob"));
        assertEquals("386=FEVER 387=One week 381=MX2002 382=SITA RAO 383=9811100010 384=3841 385=3852 ", fields(patient));

        // Logging the doctor back in and picking City Hospital shows the new patient as the first
        // row.
        DoctorsParentActivity doctor = logIn("9000000004", DoctorsParentActivity.class);
        doctor.findViewById(R.id.select_location).performClick();
        pick("City Hospital");
        View row = row(next(doctor, PatientListActivity.class).findViewById(R.id.recycler_view), 0);
        assertEquals("SITA RAO", text(row, R.id.name));
    }

    @Test
    public void patientFormChecks() throws Exception {
        // maxIdScreen runs here only to leave an assistant logged in with a synced location; the
        // form is then built directly.
        maxIdScreen("9000000006");
        FillPatientDetailsActivity form = Robolectric.buildActivity(FillPatientDetailsActivity.class).setup().get();
        // The form checks MAX ID before Patient Name and shows one banner for each missing field.
        withText(form, "Submit").performClick();
        assertEquals("Please enter MAX ID.", banner());
        field(form, "MAX ID").setText("MX2002");
        withText(form, "Submit").performClick();
        assertEquals("Please enter Patient Name.", banner());

        // The Max ID box suggests earlier patients; a pick fills in the name.
        new AnswerDatabaseHelper(form).insertMaxidSuggestion("MX3003", "RAM LAL");
        form = Robolectric.buildActivity(FillPatientDetailsActivity.class).setup().get();
        AutoCompleteTextView maxId = (AutoCompleteTextView) field(form, "MAX ID");
        // Typing the prefix MX3 and showing the drop-down lists MX3003; picking row 0 fills both
        // MAX ID and the name RAM LAL.
        maxId.setText("MX3");
        maxId.showDropDown();
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals("MX3003", maxId.getText().toString());
        assertEquals("RAM LAL", field(form, "Patient Name").getText().toString());

        withText(form, form.getString(R.string.fill_medicalInfo)).performClick();
        PatientMedicalinfoActivity medical = next(form, PatientMedicalinfoActivity.class);
        // Submitting the medical info without a follow-up is refused and starts nothing.
        withText(medical, "Submit").performClick();
        assertEquals("Please select Follow-up.", banner());
        assertNull(shadowOf(medical).getNextStartedActivity());
        // Submitted after a look at the medical info, the form saves no blank field.
        withText(form, "Submit").performClick();
        next(form, MaxIdEnterActivity.class);
        startRequestedUpload();
        assertEquals("381=MX3003 382=RAM LAL 383= 384=3841 385= ", fields(respondents(1).getJSONObject(0)));

        // A junior assistant fills in page 1 only.
        logIn("9000000007", DoctorsParentActivity.class);
        form = Robolectric.buildActivity(FillPatientDetailsActivity.class).setup().get();
        assertEquals(View.GONE, withText(form, form.getString(R.string.fill_medicalInfo)).getVisibility());
    }

    @Test
    public void previewShowsTheQuestionsItIsGivenReadOnly() {
        // The first question has answer type 1 with icon paths 1.png and 5.png; the second has
        // type 7 and a text answer.
        Question feeling = question("How do you feel today?", 1, option("Better", "1.png"), option("Worse", "5.png"));
        Question notes = question("Doctor's notes", 7, option("Notes", ""));
        notes.textAnswer = "TAKE REST";
        PreviewQuestionActivity preview = preview(feeling, notes);
        ViewGroup questions = preview.findViewById(R.id.quesContainer);
        View first = questions.getChildAt(0);
        assertEquals("Symptoms", text(first, R.id.category_title));
        assertEquals("How do you feel today?", text(first, R.id.question_title));
        ViewGroup answers = first.findViewById(R.id.ansContainer);
        assertEquals("Worse", text(answers.getChildAt(1), R.id.answer_title));
        // The second option, Worse with 5.png, is drawn from ans_smily5.
        ImageView smiley = answers.getChildAt(1).findViewById(R.id.emoji_Icons);
        assertEquals(R.drawable.ans_smily5, shadowOf(smiley.getDrawable()).getCreatedFromResId());
        // A type 7 answer appears in enter_answerType7 with the given text and is disabled.
        EditText note = questions.getChildAt(1).findViewById(R.id.enter_answerType7);
        assertEquals("TAKE REST", note.getText().toString());
        assertFalse(note.isEnabled());
        assertEquals(View.VISIBLE, questions.getChildAt(1).getVisibility());
    }

    @Test
    public void previewHidesQuestionsNotMarkedVisibleOnceOneIs() {
        Question feeling = question("How do you feel today?", 1, option("Better", "1.png"));
        Question notes = question("Doctor's notes", 7, option("Notes", ""));
        // With isSkip set on the first question only, that question stays visible and the unmarked
        // second one is gone; in the test above, with none set, the second one shows.
        feeling.isSkip = true;
        ViewGroup questions = preview(feeling, notes).findViewById(R.id.quesContainer);
        assertEquals(View.VISIBLE, questions.getChildAt(0).getVisibility());
        assertEquals(View.GONE, questions.getChildAt(1).getVisibility());
    }

    // ---- helpers

    private PreviewQuestionActivity preview(Question... questions) {
        // The category's answerId 1 matches the categoryId 1 that question() gives every question,
        // and the preview shows Symptoms as the category title.
        QuestionAnswer category = new QuestionAnswer();
        category.answerId = 1;
        category.answerText = "Symptoms";
        // Both lists travel as parcelable array-list extras under the keys questionsList and
        // questionCategoryArrayList.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewQuestionActivity.class)
                .putParcelableArrayListExtra("questionsList", new ArrayList<>(Arrays.asList(questions)))
                .putParcelableArrayListExtra("questionCategoryArrayList", new ArrayList<>(Arrays.asList(category)));
        return Robolectric.buildActivity(PreviewQuestionActivity.class, intent).setup().get();
    }

    private static Question question(String title, int answerType, AnswerOption... options) {
        Question question = new Question();
        question.title = title;
        question.answerType = answerType;
        question.categoryId = 1;
        question.answers = new ArrayList<>(Arrays.asList(options));
        return question;
    }

    private static AnswerOption option(String title, String icon) {
        AnswerOption option = new AnswerOption();
        option.answerKeyValue = title;
        option.path = icon;
        return option;
    }

    /** Today's patients of the doctor, after one was saved by his assistant. */
    private PatientListActivity patientList() throws Exception {
        // savePatient runs before the login, so the doctor's list already holds the patient when
        // it opens.
        savePatient("MX1001", "ANIL KUMAR", "9811100009");
        DoctorsParentActivity entry = logIn("9000000004", DoctorsParentActivity.class);
        // The entry screen already shows Prescription as the campaign before any choice is made.
        assertEquals("Prescription", text(entry, R.id.select_campaign));
        entry.findViewById(R.id.select_location).performClick();
        pick("Lake Clinic");
        return next(entry, PatientListActivity.class);
    }

    private PresParentActivity tapFirstPatient() throws Exception {
        PatientListActivity list = patientList();
        row(list.findViewById(R.id.recycler_view), 0).performClick();
        return next(list, PresParentActivity.class);
    }

    private static void drawerItem(PresParentActivity pres, int item) {
        pres.findViewById(item).performClick();
        // Idling the main looper runs the work the drawer click posted, so a fragment swapped into
        // containerFragment is in place before the caller looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The assistant's way in: after the location is picked and synced, the Max ID screen. */
    private MaxIdEnterActivity maxIdScreen(String phone) {
        // This is the same login and City Hospital pick the doctor makes, but an assistant's
        // number leads to MaxIdEnterActivity and the entry screen finishes.
        DoctorsParentActivity entry = logIn(phone, DoctorsParentActivity.class);
        entry.findViewById(R.id.select_location).performClick();
        pick("City Hospital");
        MaxIdEnterActivity lookup = next(entry, MaxIdEnterActivity.class);
        assertTrue(entry.isFinishing());
        return lookup;
    }

    /** Waits for the Max ID screen's not-found dialog, a new one after the one given. */
    private static Dialog notFoundDialog(Dialog before) {
        // A dialog counts only if it differs from before and has continue_btn, so after a second
        // proceed the wait cannot stop on the dismissed dialog; null accepts the first one.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.continue_btn) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A saved respondent's fields as "id=value ". */
    private static String fields(JSONObject respondent) throws Exception {
        StringBuilder fields = new StringBuilder();
        for (int i = 0; i < respondent.getJSONArray("fields").length(); i++) {
            JSONObject field = respondent.getJSONArray("fields").getJSONObject(i);
            // Each field adds "id=value " with a trailing space, so fields 381 MX4004 and 382 RAM
            // LAL give "381=MX4004 382=RAM LAL ".
            fields.append(field.getInt("field_id")).append('=').append(field.getString("field_value")).append(' ');
        }
        return fields.toString();
    }

    /** Logs in afresh by mobile number and password and opens the screen the login starts. */
    private <T extends Activity> T logIn(String phone, Class<T> screen) {
        // Clearing USER_INFO with commit() before the login writes the change at once and keeps an
        // earlier user and campaign out of this test.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().clear().commit();
        LoginMobileActivity login = readyLoginScreen();
        ((EditText) login.findViewById(R.id.mobile_editText)).setText(phone);
        ((EditText) login.findViewById(R.id.password_editText)).setText("secret1");
        // Every login uses the password secret1, so the phone number alone decides who logs in.
        login.findViewById(R.id.login_with_mobile).performClick();
        return next(login, screen);
    }

    /** A patient saved today by the doctor's assistant, as the app uploads a prescription. */
    private void savePatient(String maxId, String name, String mobile) throws Exception {
        // Posts a form-encoded respondent with campaign 38, user 6 and location 1. Fields 381 to
        // 383 come from the arguments, and 384=3841 and 385=3851 are fixed.
        post(server, "/webservices/campaigns_V13/pressavefeedback", "data[respondent][camp_id]=38&data[respondent][user_id]=6&data[respondent][location_id]=1"
                + "&data[respondent][mob]=" + mobile + "&data[field][0][field_id]=381&data[field][0][field_value]=" + maxId
                + "&data[field][1][field_id]=382&data[field][1][field_value]=" + name + "&data[field][2][field_id]=383&data[field][2][field_value]=" + mobile
                + "&data[field][3][field_id]=384&data[field][3][field_value]=3841&data[field][4][field_id]=385&data[field][4][field_value]=3851");
    }
}
