package com.melvanex.answerlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import surveyserver.SurveyServer;

/** Starts the stand-in server with a fresh seed for each test and points the app at it. */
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

    /** The text of the top banner that MessageHelper shows, or null. */
    public static String banner() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.dialog_message);
        return text == null ? null : text.getText().toString();
    }

    /** What the stand-in server holds (GET of one of its inspection paths). */
    protected JSONArray held(String path) throws Exception {
        try (InputStream in = new URL(server + path).openStream()) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
