package com.melvanex.answerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.homescreen_activities.auditclosure.ChangePasswordFragment;
import com.melvanex.answerlite.login.LoginMobileActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import surveyserver.SurveyServer;

/** Starts the stand-in server with a fresh seed for each test and points the app at it; holds the steps every area's tests share. */
public abstract class AppTest {

    protected String server;

    @Before
    public void startServer() {
        server = SurveyServer.start(0);
        System.setProperty("answerlite.server", server);
    }

    @After
    public void stopServer() {
        SurveyServer.stop();
    }

    /** Runs the main looper until the condition holds, while requests and background work go on. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Holds the requests that send starts, takes the drawer's Change Password, then lets them be
     * answered: the screen left does not take over again, and nothing fails.
     */
    public static void leaveBeforeTheAnswer(Activity home, Runnable send) {
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        send.run();
        await(() -> !requests.isEmpty());
        ShadowPausedAsyncTask.overrideExecutor(null);
        home.findViewById(R.id.change_password).performClick();
        await(() -> home.getFragmentManager().findFragmentById(R.id.fragment_containers) instanceof ChangePasswordFragment);
        CountDownLatch answered = new CountDownLatch(requests.size());
        requests.forEach(request -> AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            request.run();
            answered.countDown();
        }));
        await(() -> answered.getCount() == 0);
        await(() -> true);
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_containers) instanceof ChangePasswordFragment);
    }

    /**
     * Opens the mobile login screen once its start-up version check has answered: its progress
     * dialog holds the screen until then, and a reply coming after a login would log in again.
     */
    public static LoginMobileActivity readyLoginScreen() {
        LoginMobileActivity screen = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        return screen;
    }

    /** Taps and returns the banner the tap shows. */
    public static String press(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return banner();
    }

    /** Taps a time field and sets the time in the picker it opens, once that shows. */
    public static void setTime(View field, int hour, int minute) {
        field.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The text of the top banner that MessageHelper shows, or null. */
    public static String banner() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.dialog_message);
        return text == null ? null : text.getText().toString();
    }

    /** What the stand-in server holds (GET of one of its inspection paths). */
    protected JSONArray held(String path) {
        try (InputStream in = new URL(server + path).openStream()) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the server holds this many respondents and returns them. */
    protected JSONArray respondents(int count) {
        await(() -> held("/respondents").length() == count);
        return held("/respondents");
    }

    /** Posts a form to the stand-in server as the app would, checks it was accepted and returns its reply. */
    public static JSONObject post(String server, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Puts the device on the network or takes it off. */
    public static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the upload service starts the app has asked for, as the system would, until each has sent its requests. */
    public static void runUploads() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(UploadingService.class.getName())) {
                UploadingService service = startUpload(intent);
                await(() -> shadowOf(service).isStoppedBySelf());
            }
        }
    }

    /** Starts the service the app asked for next, which must be UploadingService, without waiting for it. */
    public static void startRequestedUpload() {
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadingService.class.getName(), upload.getComponent().getClassName());
        startUpload(upload);
    }

    /** Starts UploadingService with this intent, as the system would, without waiting for it. */
    public static UploadingService startUpload(Intent intent) {
        return Robolectric.buildService(UploadingService.class, intent).create().startCommand(0, 1).get();
    }

    /** Waits, without moving the clock, for the activity to start a screen; checks it is this one and returns its intent. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the activity to start another screen, moving the clock on so that delayed starts happen, and returns that intent. */
    public static Intent startedLater(Activity from) {
        Intent[] started = new Intent[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /** The text of the TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
