/*
 * Tests of the offline upload queue kept in AnswerDatabaseHelper. submitFeedback leaves one row
 * pending. uploadWithoutServer points the answerlite.server system property at a loopback port,
 * lets the requested uploads fail, and then puts the shared server address back. The tests drive
 * uploads from the home-screen badge and from connectivity broadcasts. They check three things: a
 * row stays pending until the server takes it, it is not sent a second time while a request hangs,
 * and the closure log goes up once no feedback waits. Any test that changes the property restores
 * server before its later steps.
 */
package com.melvanex.answerlite.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionScreen;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline queue: feedback kept on the device until the server accepts it, and the closure log upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends FeedbackTest {

    /**
     * Opens a new helper on each call over the application's database, so reads see the rows the
     * app wrote.
     */
    static AnswerDatabaseHelper db() {
        return new AnswerDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Answers the first question of the campaign synced last and submits; the screen asks for the upload. */
    static void submitFeedback(String answer) {
        QuestionScreen questions = Robolectric.buildActivity(QuestionScreen.class).setup().get();
        tap(questions, answer);
        tap(questions, "Submit");
        follow(questions, ThanksScreen.class);
    }

    /** Runs the requested uploads while the server can't be reached, and waits until they have failed. */
    void uploadWithoutServer() {
        // Uploads read the server address from this property, and the upload fails against this
        // loopback port.
        System.setProperty("answerlite.server", "http://127.0.0.1:9");
        runUploads();
        // Waits until the database's pending rows match pending(), so the failed upload is over
        // before the real address comes back.
        await(() -> db().getPendingFeedbackUserInfos().size() == pending());
        System.setProperty("answerlite.server", server);
    }

    @Test
    public void feedbackSavedOfflineIsSentFromTheHomeScreenBadge() throws Exception {
        staffLogin("9000000001");
        pinLogin("MAXM");
        network(false);
        submitFeedback("Excellent");
        uploadWithoutServer();

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // The badge counts the one row left pending by the failed upload.
        assertEquals("1", ((TextView) home.findViewById(R.id.count)).getText().toString());
        home.findViewById(R.id.bell_layout).performClick();
        answer("Ok");
        // Offline, confirming the badge's dialog ends in the no-connection banner and sends
        // nothing.
        assertEquals("No internet connection", banner());

        network(true);
        home.findViewById(R.id.bell_layout).performClick();
        answer("Ok");
        runUploads();
        // The one answer to question 101 is held on the server as "1011".
        assertEquals("1011", answers(respondents(1).getJSONObject(0)).get(101));
        await(() -> pending() == 0);
        // The badge is refreshed by hand, and with nothing pending the bell is hidden.
        home.updateSyncBadge(home.findViewById(R.id.count), home.findViewById(R.id.bell_layout));
        assertEquals(View.GONE, home.findViewById(R.id.bell_layout).getVisibility());
    }

    /** The broadcast the system sends when connectivity changes; NetworkChangeReceiver listens for it. */
    static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> true);
    }

    @Test
    public void aRowIsSentOnceAndKeptUntilTheServerAcceptsIt() throws Exception {
        pinLogin("MAXM");
        submitFeedback("Excellent");
        // Port 0 picks any free port. The socket accepts the connection but never answers, so the
        // upload hangs mid-request.
        try (ServerSocket stalled = new ServerSocket(0)) {
            System.setProperty("answerlite.server", "http://127.0.0.1:" + stalled.getLocalPort());
            runUploads();
            Socket request = stalled.accept();
            // While the request is in flight, the row no longer counts as pending, so a second
            // upload run cannot pick it up.
            assertTrue(db().getPendingFeedbackUserInfos().isEmpty());
            connectivityChanged();
            runUploads();
            // Half a second with no second connection is taken as proof that the row was sent
            // once.
            stalled.setSoTimeout(500);
            try {
                stalled.accept();
                throw new AssertionError("sent twice");
            } catch (SocketTimeoutException expected) {
            }
            // Dropping both sockets fails the hung request, and the row is expected back as
            // pending.
            stalled.close();
            request.close();
        }
        await(() -> db().getPendingFeedbackUserInfos().size() == 1);

        System.setProperty("answerlite.server", server);
        network(false);
        connectivityChanged();
        runUploads();
        // Offline, the connectivity change uploads nothing, and the server holds no respondent.
        assertEquals(0, held("/respondents").length());
        network(true);
        connectivityChanged();
        runUploads();
        respondents(1);
        await(() -> pending() == 0);

        // A second row, for id 999 with empty strings, is queued. It is asserted to stay pending
        // while the server still holds only one respondent.
        db().insertFeedbackSubmission(999, "", "", null, 1, null, null, new UserPrefs(RuntimeEnvironment.getApplication()));
        connectivityChanged();
        runUploads();
        await(() -> db().getPendingFeedbackUserInfos().size() == 1);
        assertEquals(1, held("/respondents").length());
    }

    @Test
    public void closureLogIsUploadedWhenNoFeedbackWaits() throws Exception {
        pinLogin("MAXM");
        submitFeedback("Poor");
        runUploads();
        int respondent = respondents(1).getJSONObject(0).getInt("id");
        await(() -> pending() == 0);
        // A closure log for the respondent just uploaded, carrying closure, RCA and CAPA texts. It
        // is added only after pending() has reached 0.
        db().insertRespondentFeedbackLog(1, 4, respondent, 1, 7, 101, "1014", 1014, 1, 0,
                "cold food", "kitchen delay", "new heater", null, null);
        connectivityChanged();
        runUploads();
        // The log table empties once the server has taken the log.
        await(() -> db().countRespondentFeedbackLogs() == 0);

        // The server files the log under the respondent's logs, on the first answer of the first
        // log entry.
        JSONObject poor = respondents(1).getJSONObject(0).getJSONArray("logs").getJSONObject(0).getJSONArray("answers").getJSONObject(0);
        assertEquals("cold food", poor.getString("closure"));
        assertEquals("kitchen delay", poor.getString("rca"));
        assertEquals("new heater", poor.getString("capa"));
        assertEquals(1, poor.getInt("isClosed"));
    }
}
