/*
 * Drives each login path from its first screen. The paths are: the mobile login with its version
 * check, password login and its routing by role, entry by a stored user id, first login by OTP
 * with setting a password, PIN login, and the terms and privacy pages. type and tap act on views
 * by id, follow builds the activity an earlier screen started, and logIn fills and submits the
 * mobile login. submitNewPassword and checkNewPassword work on any screen that uses the shared
 * password ids. A success is shown by the next activity started and by values kept in UserPrefs;
 * failures are shown by each step's message, from the server's answer, then with the server
 * stopped, then offline.
 */
package com.melvanex.answerlite.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvanex.answerlite.Activity_Webview;
import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.OrgSplashActivity;
import com.melvanex.answerlite.homescreen_activities.OtpVarifyActivity;
import com.melvanex.answerlite.homescreen_activities.SetPasswordActivity;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.DoctorsParentActivity;
import com.melvanex.answerlite.question_answer.StartScreen;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start, the mobile, OTP and PIN logins, and the terms pages, each from the screen where it starts. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTest {

    static UserPrefs prefs() {
        // Built afresh on each call from the application, so tests share no UserPrefs instance.
        return new UserPrefs(RuntimeEnvironment.getApplication());
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The activity is built from the intent the earlier screen started, so it receives the
        // extras that screen passed, such as the OTP.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The splash waits 2.5 s before it opens the home screen. */
    static HomeScreenActivity home(OrgSplashActivity splash) {
        // Advancing the main looper's clock by 2500 ms runs the splash's delayed step; without it,
        // no home screen would have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return follow(splash, HomeScreenActivity.class);
    }

    static LoginMobileActivity loginScreen() {
        return Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
    }

    /** Types mobile and password on the mobile login screen and taps login. */
    static LoginMobileActivity logIn(String mobile, String password) {
        LoginMobileActivity screen = readyLoginScreen();
        type(screen, R.id.mobile_editText, mobile);
        type(screen, R.id.password_editText, password);
        // The screen is returned without waiting, so each caller chooses which started activity or
        // message to expect.
        tap(screen, R.id.login_with_mobile);
        return screen;
    }

    /** Types a new password twice and submits; the password screens share these ids. */
    static void submitNewPassword(Activity screen, String password) {
        type(screen, R.id.new_pass_edittext, password);
        type(screen, R.id.confirm_pass_edittext, password);
        tap(screen, R.id.pin_signin_button);
    }

    /** The checks SetPasswordActivity and ChangePasswordFragment share; leaves a valid password typed twice. */
    static void checkNewPassword(Activity screen) {
        // The checks run in this order. With nothing typed, the empty message shows. "short" has
        // five characters, below the minimum of six. "fresh99" has seven and passes, but the empty
        // confirmation is reported next, and then the mismatched confirmation.
        assertEquals("Fields cannot be empty.", press(screen, R.id.pin_signin_button));
        type(screen, R.id.new_pass_edittext, "short");
        assertEquals("Password should have a minimum of 6 character.", press(screen, R.id.pin_signin_button));
        type(screen, R.id.new_pass_edittext, "fresh99");
        assertEquals("Fields cannot be empty.", press(screen, R.id.pin_signin_button));
        type(screen, R.id.confirm_pass_edittext, "fresh98");
        assertEquals("Passwords do not match.", press(screen, R.id.pin_signin_button));
        // Both fields now match, so the caller's next tap is the one that gets past these checks.
        type(screen, R.id.confirm_pass_edittext, "fresh99");
    }

    static void awaitBanner(String text) {
        // banner() is polled until it shows exactly this text, because the server's answer arrives
        // after the tap returns.
        await(() -> text.equals(banner()));
    }

    @Test
    public void startOpensTheMobileLoginAndChecksTheVersion() {
        LoginMobileActivity screen = loginScreen();
        assertEquals(text(R.string.welcome), ((TextView) screen.findViewById(R.id.text_center)).getText().toString());
        // A progress dialog shows while the version check runs; the login button is checked once
        // it closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertTrue(screen.findViewById(R.id.login_with_mobile).isShown());
    }

    @Test
    public void anOldVersionIsOfferedOrForcedTheUpgrade() {
        Context app = RuntimeEnvironment.getApplication();
        // The installed version name is changed before each screen is built; this value brings the
        // optional update dialog, which has a Later button.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.6.0";
        LoginMobileActivity offered = loginScreen();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.later_button) != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update available", ((TextView) dialog.findViewById(R.id.upgrade_title)).getText().toString());
        dialog.findViewById(R.id.later_button).performClick();
        // Later closes the optional dialog.
        assertFalse(dialog.isShowing());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.4.0";
        LoginMobileActivity forced = loginScreen();
        // Comparing against the first dialog makes the wait find the forced dialog and not the one
        // already dismissed.
        await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.force_upgrade_button) != null);
        Dialog force = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, force.findViewById(R.id.later_button).getVisibility());
        force.findViewById(R.id.force_upgrade_button).performClick();
        // The upgrade button opens the server's download page, and the forced dialog is still
        // showing after the tap.
        assertEquals(server + "/download", shadowOf(forced).getNextStartedActivity().getDataString());
        assertTrue(force.isShowing());
    }

    @Test
    public void passwordLoginOpensTheHomeScreenThroughTheSplash() {
        LoginMobileActivity screen = logIn("9000000001", "secret1");
        HomeScreenActivity home = home(follow(screen, OrgSplashActivity.class));
        assertEquals("Asha Nair", ((TextView) home.findViewById(R.id.name)).getText().toString());
        // The logged-in user's id and mobile are stored.
        assertEquals("1", prefs().getUserId());
        assertEquals("9000000001", prefs().getMobile());
    }

    @Test
    public void passwordLoginRoutesDoctorsAndPinUsersByTheirRoles() {
        LoginMobileActivity inPatient = logIn("9000000002", "secret1");
        started(inPatient, StartScreen.class);
        // This user is routed to the start screen instead of the home screen, with the PIN and
        // campaign name stored.
        assertEquals("MAXM", prefs().getPin());
        assertEquals("In-patient Feedback", prefs().getCampName());

        LoginMobileActivity opUser = logIn("9000000003", "secret1");
        Intent start = started(opUser, StartScreen.class);
        // The start screen's intent carries a login flag set to true.
        assertTrue(start.getBooleanExtra("login", false));
        assertEquals("OMAXLNR", prefs().getPin());

        LoginMobileActivity doctor = logIn("9000000004", "secret1");
        follow(doctor, DoctorsParentActivity.class);
        // The doctor login finishes the login screen once the doctor screen is opened.
        assertTrue(doctor.isFinishing());
    }

    @Test
    public void passwordLoginChecksItsInputAndShowsWhyItFailed() {
        // An empty mobile is refused with this message straight after logIn taps login.
        LoginMobileActivity screen = logIn("", "secret1");
        assertEquals(text(R.string.Enter_Mobile), banner());
        // A mobile containing letters is refused the same way as an empty one.
        type(screen, R.id.mobile_editText, "call me");
        assertEquals(text(R.string.Enter_Mobile), press(screen, R.id.login_with_mobile));
        type(screen, R.id.mobile_editText, "9000000001");
        type(screen, R.id.password_editText, "");
        assertEquals(text(R.string.Enter_password), press(screen, R.id.login_with_mobile));
        type(screen, R.id.password_editText, "wrong12");
        tap(screen, R.id.login_with_mobile);
        // A wrong password is turned down with this message.
        awaitBanner("Invalid mobile number or password");

        stopServer();
        type(screen, R.id.password_editText, "secret1");
        tap(screen, R.id.login_with_mobile);
        awaitBanner(text(R.string.error));
        // After the server error, the login button can be pressed again.
        assertTrue(screen.findViewById(R.id.login_with_mobile).isClickable());
        network(false);
        assertEquals(text(R.string.internet_connection), press(screen, R.id.login_with_mobile));
        // None of these failures started another screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aReturningUserIsTakenInByTheirStoredId() {
        // With a stored user id, the login screen forwards to the splash by itself while still
        // showing the welcome text.
        prefs().setUserId("1");
        LoginMobileActivity screen = loginScreen();
        follow(screen, OrgSplashActivity.class);
        assertEquals(text(R.string.welcome), ((TextView) screen.findViewById(R.id.text_center)).getText().toString());

        prefs().setUserId("4");
        LoginMobileActivity doctor = loginScreen();
        // This stored id is routed to the doctor screen, and the login screen finishes.
        started(doctor, DoctorsParentActivity.class);
        assertTrue(doctor.isFinishing());

        prefs().setUserId("77");
        loginScreen();
        // An unknown stored id shows this message.
        awaitBanner("User not found");
    }

    @Test
    public void firstLoginByOtpSetsThePasswordThatTheNextLoginUses() {
        LoginMobileActivity screen = loginScreen();
        // With the mobile field empty, the first tap only switches to OTP mode and hides the
        // password field.
        tap(screen, R.id.genrate_otp_button);
        assertEquals(View.GONE, screen.findViewById(R.id.password_editText).getVisibility());
        type(screen, R.id.mobile_editText, "9000000012");
        tap(screen, R.id.genrate_otp_button);
        OtpVarifyActivity otp = follow(screen, OtpVarifyActivity.class);
        assertEquals(text(R.string.otp), banner());
        // The OTP is read from the extra the login screen passed to the verify screen.
        type(otp, R.id.otp_ediitext, otp.getIntent().getStringExtra("otp"));
        tap(otp, R.id.varifyOtp_button);
        SetPasswordActivity setPassword = follow(otp, SetPasswordActivity.class);
        submitNewPassword(setPassword, "fresh99");
        HomeScreenActivity home = home(follow(setPassword, OrgSplashActivity.class));
        // The success message is shown once the home screen has opened.
        assertEquals(text(R.string.pass_succefully), banner());
        assertEquals("Nikhil Rao", ((TextView) home.findViewById(R.id.name)).getText().toString());

        LoginMobileActivity next = loginScreen();
        // The next login screen comes prefilled with the mobile and the password just set.
        assertEquals("9000000012", ((EditText) next.findViewById(R.id.mobile_editText)).getText().toString());
        assertEquals("fresh99", ((EditText) next.findViewById(R.id.password_editText)).getText().toString());
        // Clearing the stored id stops the screen from forwarding by itself, so the tap tests the
        // prefilled password.
        prefs().setUserId("");
        tap(next, R.id.login_with_mobile);
        follow(next, OrgSplashActivity.class);
    }

    @Test
    public void otpLoginChecksTheMobileTheOtpAndTheNewPassword() {
        LoginMobileActivity screen = loginScreen();
        tap(screen, R.id.genrate_otp_button);
        // In OTP mode, an empty mobile is refused with the same message as on password login.
        assertEquals(text(R.string.Enter_Mobile), press(screen, R.id.genrate_otp_button));
        type(screen, R.id.mobile_editText, "9000000099");
        tap(screen, R.id.genrate_otp_button);
        // An unregistered number is turned down with this message.
        awaitBanner("This mobile number is not registered");

        type(screen, R.id.mobile_editText, "9000000012");
        tap(screen, R.id.genrate_otp_button);
        OtpVarifyActivity otp = follow(screen, OtpVarifyActivity.class);
        assertEquals("Please enter OTP", press(otp, R.id.varifyOtp_button));
        type(otp, R.id.otp_ediitext, "0");
        // A wrong code is rejected with this message.
        assertEquals("OTP not match", press(otp, R.id.varifyOtp_button));
        // Clears Robolectric's record of shown dialogs before the resend, so earlier dialogs are
        // no longer in that record while the resend's message is awaited.
        ShadowDialog.reset();
        tap(otp, R.id.resend_otp_button);
        awaitBanner(text(R.string.otp));
        // After a resend, the code is taken from the stored preferences and not from the intent
        // extra set when the screen opened.
        type(otp, R.id.otp_ediitext, prefs().getOtp());
        tap(otp, R.id.varifyOtp_button);

        SetPasswordActivity setPassword = follow(otp, SetPasswordActivity.class);
        checkNewPassword(setPassword);
        network(false);
        // Offline, the set-password screen refuses to submit and starts nothing.
        assertEquals(text(R.string.internet_connection), press(setPassword, R.id.pin_signin_button));
        assertEquals(null, shadowOf(setPassword).getNextStartedActivity());
    }

    @Test
    public void pinLoginStoresTheCampaignAndOpensTheStartScreen() {
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        type(screen, R.id.pin_edittext, " maxm ");
        // The field shows the typed PIN in capitals; the surrounding spaces remain, hence the
        // trim.
        assertEquals("MAXM", ((EditText) screen.findViewById(R.id.pin_edittext)).getText().toString().trim());
        tap(screen, R.id.pin_signin_button);
        assertTrue(started(screen, StartScreen.class).getBooleanExtra("login", false));
        assertEquals("MAXM", prefs().getPin());
        // A PIN login stores the campaign id and thank-you message along with the PIN.
        assertEquals(1, prefs().getCampId());
        assertEquals("Thank you for your feedback!", prefs().getThankMessage());
    }

    @Test
    public void pinLoginChecksThePinAndShowsTheServersFailure() {
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(text(R.string.Enter_pin), press(screen, R.id.pin_signin_button));
        type(screen, R.id.pin_edittext, "nopin");
        tap(screen, R.id.pin_signin_button);
        awaitBanner("Invalid PIN");
        // After a refused PIN, the button is enabled again and the progress bar is hidden.
        assertTrue(screen.findViewById(R.id.pin_signin_button).isClickable());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        stopServer();
        tap(screen, R.id.pin_signin_button);
        awaitBanner(text(R.string.error));
        network(false);
        assertEquals(text(R.string.internet_connection), press(screen, R.id.pin_signin_button));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void termsAndPrivacyPagesLoadFromTheServer() throws Exception {
        LoginMobileActivity screen = loginScreen();
        tap(screen, R.id.termsofservice);
        Activity_Webview terms = follow(screen, Activity_Webview.class);
        // Each page is loaded from the server's pages path.
        assertEquals(server + "/pages/terms_of_service", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        tap(screen, R.id.privacy_policy);
        Activity_Webview privacy = follow(screen, Activity_Webview.class);
        String url = shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server + "/pages/privacy_policy", url);
        assertEquals("Privacy Policy", ((TextView) privacy.findViewById(R.id.header)).getText().toString());
        // The privacy URL is also fetched directly; the \A delimiter makes next() return the whole
        // body as one string.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>Privacy Policy</h1>"));
        }
        tap(privacy, R.id.cancel_image);
        // The close button finishes the web page screen.
        assertTrue(privacy.isFinishing());
    }
}
