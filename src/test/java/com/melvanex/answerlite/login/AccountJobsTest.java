package com.melvanex.answerlite.login;

import static com.melvanex.answerlite.login.LoginJobsTest.checkNewPassword;
import static com.melvanex.answerlite.login.LoginJobsTest.follow;
import static com.melvanex.answerlite.login.LoginJobsTest.home;
import static com.melvanex.answerlite.login.LoginJobsTest.logIn;
import static com.melvanex.answerlite.login.LoginJobsTest.prefs;
import static com.melvanex.answerlite.login.LoginJobsTest.press;
import static com.melvanex.answerlite.login.LoginJobsTest.submitNewPassword;
import static com.melvanex.answerlite.login.LoginJobsTest.tap;
import static com.melvanex.answerlite.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.ChangePassword;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.campaign_manager.DashBoard;
import com.melvanex.answerlite.campaign_manager.LoginManagerData;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.ModuleActivity;
import com.melvanex.answerlite.homescreen_activities.OrgSplashActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationHeadFragment;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.DoctorsParentActivity;
import com.melvanex.answerlite.question_answer.AnswerOption;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.respondent.RespondentField;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Changing passwords, the module chooser, the hand-over form and logout, each from the screen where it starts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

    /** Logs a unit head in and waits for the home screen to show their units. */
    static HomeScreenActivity unitHeadHome() {
        HomeScreenActivity home = home(follow(logIn("9000000001", "secret1"), OrgSplashActivity.class));
        await(() -> home.getFragmentManager().findFragmentById(R.id.fragment_containers) instanceof LocationHeadFragment);
        return home;
    }

    static DashBoard managerDashboard(String password) {
        LoginManagerData login = Robolectric.buildActivity(LoginManagerData.class).setup().get();
        type(login, R.id.email, "maya@melvanex.example");
        type(login, R.id.password, password);
        tap(login, R.id.pin_signin_button);
        return follow(login, DashBoard.class);
    }

    static ChangePassword changePasswordScreen() {
        DashBoard dashboard = managerDashboard("secret1");
        tap(dashboard, R.id.change_password);
        return follow(dashboard, ChangePassword.class);
    }

    /** Sets the time on the picker the tap opened and confirms it. */
    static void pickTime(Activity screen, int id, int hour, int minute) {
        tap(screen, id);
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void pickItem(Activity screen, int id, int position) {
        tap(screen, id);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void managerChangesThePasswordThatTheNextLoginUses() {
        ChangePassword screen = changePasswordScreen();
        type(screen, R.id.current_pass_edittext, "secret1");
        submitNewPassword(screen, "newer7");
        await(() -> "User Password updated successfully".equals(banner()));
        assertEquals("", ((TextView) screen.findViewById(R.id.new_pass_edittext)).getText().toString());

        managerDashboard("newer7");
    }

    @Test
    public void managerPasswordChangeChecksEachField() {
        ChangePassword screen = changePasswordScreen();
        assertEquals("Please enter your current password", press(screen, R.id.pin_signin_button));
        type(screen, R.id.current_pass_edittext, "secret2");
        assertEquals("Your current password does not match", press(screen, R.id.pin_signin_button));
        type(screen, R.id.current_pass_edittext, "secret1");
        assertEquals("Please enter new password", press(screen, R.id.pin_signin_button));
        type(screen, R.id.new_pass_edittext, "abc");
        assertEquals("Password length is minimum 4 digit", press(screen, R.id.pin_signin_button));
        type(screen, R.id.new_pass_edittext, "abcd");
        type(screen, R.id.confirm_pass_edittext, "abce");
        assertEquals("Your confirm password do not match", press(screen, R.id.pin_signin_button));
        type(screen, R.id.confirm_pass_edittext, "abcd");
        stopServer();
        tap(screen, R.id.pin_signin_button);
        await(() -> "Password not changes".equals(banner()));
        assertEquals("secret1", prefs().getPassword());
        network(false);
        assertEquals(LoginJobsTest.text(R.string.internet_connection), press(screen, R.id.pin_signin_button));
    }

    @Test
    public void homeDrawerChangesThePasswordThatTheNextLoginUses() {
        HomeScreenActivity home = unitHeadHome();
        tap(home, R.id.change_password);
        shadowOf(Looper.getMainLooper()).idle();
        submitNewPassword(home, "newer77");
        await(() -> LoginJobsTest.text(R.string.pass_succefully).equals(banner()));
        assertEquals("newer77", prefs().getPassword());

        prefs().setUserId("");
        follow(logIn("9000000001", "newer77"), OrgSplashActivity.class);
    }

    @Test
    public void homeDrawerPasswordChangeChecksEachField() {
        HomeScreenActivity home = unitHeadHome();
        tap(home, R.id.change_password);
        shadowOf(Looper.getMainLooper()).idle();
        checkNewPassword(home);
        stopServer();
        tap(home, R.id.pin_signin_button);
        await(() -> "Password not changes".equals(banner()));
        network(false);
        assertEquals(LoginJobsTest.text(R.string.internet_connection), press(home, R.id.pin_signin_button));
    }

    @Test
    public void moduleChooserOffersTheModulesTheRolesAllow() {
        DoctorsParentActivity doctor = follow(logIn("9000000013", "secret1"), DoctorsParentActivity.class);
        tap(doctor, R.id.back);
        ModuleActivity modules = follow(doctor, ModuleActivity.class);
        assertEquals(View.VISIBLE, modules.findViewById(R.id.pres_module).getVisibility());
        tap(modules, R.id.feedback_module);
        started(modules, HomeScreenActivity.class);
        tap(modules, R.id.pres_module);
        started(modules, DoctorsParentActivity.class);

        prefs().setUserId("");
        DoctorsParentActivity doctorOnly = follow(logIn("9000000004", "secret1"), DoctorsParentActivity.class);
        tap(doctorOnly, R.id.back);
        ModuleActivity only = follow(doctorOnly, ModuleActivity.class);
        assertEquals(View.VISIBLE, only.findViewById(R.id.pres_module).getVisibility());
        assertEquals(View.GONE, only.findViewById(R.id.feedback_module).getVisibility());
    }

    @Test
    public void handOverFormChecksInOrderSavesAndStartsTheUpload() throws Exception {
        prefs().setUserId("8");
        prefs().setCampId(50);
        prefs().setPageCount(1);
        prefs().setAuditUsers("[{\"id\":8,\"name\":\"Vikram Shah\"},{\"id\":9,\"name\":\"Neha Joshi\"}]");
        AnswerOption dust = new AnswerOption();
        dust.answerId = 50021;
        dust.answerTypeId = 22;
        dust.score = -10;
        dust.selected = true;
        dust.remarkText = "DUST ON SILLS";
        Question question = new Question();
        question.id = 5002;
        question.answerType = 22;
        question.answered = true;
        question.answers.add(dust);
        RespondentField unit = new RespondentField();
        unit.id = 501;
        unit.value = "Ward 4A----4";
        ArrayList<Question> questions = new ArrayList<>();
        questions.add(question);
        ArrayList<RespondentField> fields = new ArrayList<>();
        fields.add(unit);
        fields.add(new RespondentField());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandTakeOverActivity.class)
                .putParcelableArrayListExtra("questionparsekey", questions)
                .putParcelableArrayListExtra(HospitalUnitSelectionFragment.hospitalDataKey, fields);
        HandTakeOverActivity screen = Robolectric.buildActivity(HandTakeOverActivity.class, intent).setup().get();

        assertEquals("Select taking from", press(screen, R.id.proceed_button));
        pickItem(screen, R.id.taken_from, 0);
        assertEquals("Vikram Shah", ((TextView) screen.findViewById(R.id.taken_from)).getText().toString());
        assertEquals("Select taking time", press(screen, R.id.proceed_button));
        pickTime(screen, R.id.taken_time, 9, 5);
        assertEquals("09:05 am", ((TextView) screen.findViewById(R.id.taken_time)).getText().toString());
        assertEquals("Select hand over", press(screen, R.id.proceed_button));
        pickItem(screen, R.id.hand_over, 1);
        assertEquals("Select hand over  time", press(screen, R.id.proceed_button));
        pickTime(screen, R.id.hand_over_time, 13, 30);
        assertEquals("01:30 pm", ((TextView) screen.findViewById(R.id.hand_over_time)).getText().toString());
        tap(screen, R.id.proceed_button);

        startRequestedUpload();
        JSONObject saved = respondents(1).getJSONObject(0);
        assertEquals(50, saved.getInt("camp_id"));
        assertEquals("8", saved.getString("audit_user_taken_user_id"));
        assertEquals("09:05 am", saved.getString("audit_user_taken_time"));
        assertEquals("9", saved.getString("audit_user_handover_user_id"));
        assertEquals("01:30 pm", saved.getString("audit_user_handover_time"));
        assertEquals("DUST ON SILLS", saved.getJSONArray("logs").getJSONObject(0).getJSONArray("answers").getJSONObject(0).getString("text"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, started(screen, HomeScreenActivity.class).getParcelableArrayListExtra("questionparsekey").size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutFromTheHomeScreenReturnsToTheMobileLogin() {
        HomeScreenActivity home = unitHeadHome();
        tap(home, R.id.logout);
        Intent login = started(home, LoginMobileActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", prefs().getUserId());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutStaysHomeWhenTheServerCannotBeReached() {
        HomeScreenActivity home = unitHeadHome();
        stopServer();
        tap(home, R.id.logout);
        await(() -> LoginJobsTest.text(R.string.error).equals(banner()));
        network(false);
        assertEquals(LoginJobsTest.text(R.string.internet_connection), press(home, R.id.logout));
        assertEquals("1", prefs().getUserId());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
