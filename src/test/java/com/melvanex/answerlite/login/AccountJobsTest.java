/*
 * Checks password changes from the manager dashboard and from the home drawer, the module chooser
 * reached from the doctor screen, and logout. Each test reaches its screen through the real login
 * flow. unitHeadHome passes the mobile login and the splash and waits for the unit head's first
 * fragment; managerDashboard signs in on the manager login with a given password. A successful
 * change is proven by a later login with the new password. Failure paths are checked by stopping
 * the server and then turning the network off, and each case expects its own message.
 */
package com.melvanex.answerlite.login;

import static com.melvanex.answerlite.login.LoginJobsTest.checkNewPassword;
import static com.melvanex.answerlite.login.LoginJobsTest.follow;
import static com.melvanex.answerlite.login.LoginJobsTest.home;
import static com.melvanex.answerlite.login.LoginJobsTest.logIn;
import static com.melvanex.answerlite.login.LoginJobsTest.prefs;
import static com.melvanex.answerlite.login.LoginJobsTest.submitNewPassword;
import static com.melvanex.answerlite.login.LoginJobsTest.tap;
import static com.melvanex.answerlite.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.DoctorsParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing passwords, the module chooser and logout, each from the screen where it starts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

    /** Logs a unit head in and waits for the home screen to show their units. */
    static HomeScreenActivity unitHeadHome() {
        HomeScreenActivity home = home(follow(logIn("9000000001", "secret1"), OrgSplashActivity.class));
        // The home activity shows its first fragment only after it is created, so tests wait for
        // it before using the drawer.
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

    @Test
    public void managerChangesThePasswordThatTheNextLoginUses() {
        ChangePassword screen = changePasswordScreen();
        type(screen, R.id.current_pass_edittext, "secret1");
        submitNewPassword(screen, "newer7");
        await(() -> "User Password updated successfully".equals(banner()));
        // A successful change empties the new-password field.
        assertEquals("", ((TextView) screen.findViewById(R.id.new_pass_edittext)).getText().toString());

        // Signing in again with the new password must reach the dashboard, which shows the server
        // kept the change.
        managerDashboard("newer7");
    }

    @Test
    public void managerPasswordChangeChecksEachField() {
        ChangePassword screen = changePasswordScreen();
        // The checks run in a fixed order: current password present, current password matching,
        // new password present, at least four characters, confirmation matching. Each step fixes
        // the earlier fields before the next message is checked.
        assertEquals("Please enter your current password", press(screen, R.id.pin_signin_button));
        type(screen, R.id.current_pass_edittext, "secret2");
        assertEquals("Your current password does not match", press(screen, R.id.pin_signin_button));
        type(screen, R.id.current_pass_edittext, "secret1");
        assertEquals("Please enter new password", press(screen, R.id.pin_signin_button));
        type(screen, R.id.new_pass_edittext, "abc");
        // Three characters fail the minimum of four; the next line's four characters pass.
        assertEquals("Password length is minimum 4 digit", press(screen, R.id.pin_signin_button));
        type(screen, R.id.new_pass_edittext, "abcd");
        type(screen, R.id.confirm_pass_edittext, "abce");
        assertEquals("Your confirm password do not match", press(screen, R.id.pin_signin_button));
        type(screen, R.id.confirm_pass_edittext, "abcd");
        // With the server down the request fails, and the stored password stays the old one.
        stopServer();
        tap(screen, R.id.pin_signin_button);
        await(() -> "Password not changes".equals(banner()));
        assertEquals("secret1", prefs().getPassword());
        network(false);
        // Offline, the tap is refused with the shared no-connection text.
        assertEquals(LoginJobsTest.text(R.string.internet_connection), press(screen, R.id.pin_signin_button));
    }

    @Test
    public void homeDrawerChangesThePasswordThatTheNextLoginUses() {
        HomeScreenActivity home = unitHeadHome();
        tap(home, R.id.change_password);
        // Idling the main looper lets the change-password fragment attach, so its fields can be
        // found through the activity.
        shadowOf(Looper.getMainLooper()).idle();
        type(home, R.id.current_pass_edittext, "secret1");
        submitNewPassword(home, "newer77");
        await(() -> LoginJobsTest.text(R.string.pass_succefully).equals(banner()));
        // The drawer screen also stores the new password locally.
        assertEquals("newer77", prefs().getPassword());

        // Clearing the stored user id keeps the next login screen from taking the user in by that
        // id, so the login below actually checks the new password.
        prefs().setUserId("");
        follow(logIn("9000000001", "newer77"), OrgSplashActivity.class);
    }

    @Test
    public void homeDrawerPasswordChangeChecksEachField() {
        HomeScreenActivity home = unitHeadHome();
        tap(home, R.id.change_password);
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer screen runs the same new-password checks as the set-password screen, which
        // leave a valid pair typed.
        checkNewPassword(home);
        // While the current password is still empty, the message is the same as for a wrong one.
        assertEquals("Your current password does not match", press(home, R.id.pin_signin_button));
        type(home, R.id.current_pass_edittext, "secret2");
        assertEquals("Your current password does not match", press(home, R.id.pin_signin_button));
        type(home, R.id.current_pass_edittext, "secret1");
        stopServer();
        tap(home, R.id.pin_signin_button);
        await(() -> "Password not changes".equals(banner()));
        network(false);
        assertEquals(LoginJobsTest.text(R.string.internet_connection), press(home, R.id.pin_signin_button));
    }

    @Test
    public void moduleChooserOffersTheModulesTheRolesAllow() {
        // This user has both modules, so going back from the doctor screen opens the chooser with
        // the prescription entry visible.
        DoctorsParentActivity doctor = follow(logIn("9000000013", "secret1"), DoctorsParentActivity.class);
        tap(doctor, R.id.back);
        ModuleActivity modules = follow(doctor, ModuleActivity.class);
        assertEquals(View.VISIBLE, modules.findViewById(R.id.pres_module).getVisibility());
        tap(modules, R.id.feedback_module);
        // Each module button starts its own activity from the chooser.
        started(modules, HomeScreenActivity.class);
        tap(modules, R.id.pres_module);
        started(modules, DoctorsParentActivity.class);

        prefs().setUserId("");
        // A doctor-only user sees the chooser with the feedback module hidden.
        DoctorsParentActivity doctorOnly = follow(logIn("9000000004", "secret1"), DoctorsParentActivity.class);
        tap(doctorOnly, R.id.back);
        ModuleActivity only = follow(doctorOnly, ModuleActivity.class);
        assertEquals(View.VISIBLE, only.findViewById(R.id.pres_module).getVisibility());
        assertEquals(View.GONE, only.findViewById(R.id.feedback_module).getVisibility());
    }

    @Test
    public void logoutFromTheHomeScreenReturnsToTheMobileLogin() {
        HomeScreenActivity home = unitHeadHome();
        tap(home, R.id.logout);
        Intent login = started(home, LoginMobileActivity.class);
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK set, checked by masking the
        // flags, so the home screen is removed from the task.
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
        // Neither failed logout clears the stored user id or starts another screen.
        assertEquals("1", prefs().getUserId());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
