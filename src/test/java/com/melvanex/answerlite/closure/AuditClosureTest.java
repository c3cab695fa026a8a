/*
 * Tests the audit closure screens of HomeScreenActivity against SurveyServer, which AppTest starts
 * afresh for each test. Each test logs in with Closures.home, chooses module, location or campaign
 * through Closures.pick, fills and submits the root cause, CAPA and comment fields, then checks
 * the dashboard's counters, the banner, or the closure record the server kept, which post fetches
 * straight from auditClosureDetails. attachPhoto walks the photo path by hand: permission grant,
 * camera or gallery choice, the picker's result, then MultipleImageSelectionActivity's result fed
 * back to the home screen.
 */
package com.melvanex.answerlite.closure;

import static com.melvanex.answerlite.closure.Closures.pick;
import static com.melvanex.answerlite.closure.Closures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.AuditClosureFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.AuditClosureSelectionFragment;
import com.melvanex.answerlite.mvvm.MultipleImageSelectionActivity;
import com.melvanex.answerlite.question_answer.QuestionOption;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import surveyserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class AuditClosureTest extends AppTest {

    @Test
    public void auditHodClosesAWardWithAPhoto() throws Exception {
        // A feedback is left before logging in, so the dashboard later counts exactly one audit,
        // still pending.
        Closures.giveFeedback(server, 50, 4, 1, 5001, 50012, -10);
        HomeScreenActivity home = Closures.home(server, "9000000009", R.id.audit_closure_txt);
        // The closure fragment appears only after the login and the menu tap have been answered,
        // hence the wait.
        await(() -> shown(home) instanceof AuditClosureFragment);
        View dashboard = shown(home).getView();

        dashboard.findViewById(R.id.select_module_layout).performClick();
        pick("Housekeeping");
        dashboard.findViewById(R.id.select_location_layout).performClick();
        pick("Ward 4A");
        // Counters read label, newline, count; waiting on the total means the location's data has
        // arrived.
        await(() -> text(dashboard, R.id.total_audit).equals("Total Audit\n1"));
        assertEquals("Pending\n1", text(dashboard, R.id.pending_audit));
        assertEquals("Is the ward clean?", text(dashboard, R.id.question_title_text));

        dashboard.findViewById(R.id.rca_speechIcon).performClick();
        Intent speech = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The recognizer's result is fed back by hand as "mop missing", and the field shows it
        // upper-cased.
        shadowOf(home).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("mop missing"))));
        assertEquals("MOP MISSING", text(dashboard, R.id.rca_edit_txt));
        ((EditText) dashboard.findViewById(R.id.capa_edit_txt)).setText("new mop issued");
        ((EditText) dashboard.findViewById(R.id.comment_edit_txt)).setText("checked");
        attachPhoto(home, dashboard, false);
        dashboard.findViewById(R.id.submit_button).performClick();
        // The submit button reading Closed is the sign that the server accepted the closure.
        await(() -> text(dashboard, R.id.submit_button).equals("Closed"));

        dashboard.findViewById(R.id.edit_button).performClick();
        // Edit turns the button back to Submit, reopening the closed entry.
        assertEquals(home.getString(R.string.submit), text(dashboard, R.id.submit_button));

        dashboard.findViewById(R.id.select_location_layout).performClick();
        // Picking the same location again reloads it from the server: Closed now counts 1, and the
        // CAPA typed in lower case comes back upper-cased.
        pick("Ward 4A");
        await(() -> text(dashboard, R.id.close_audit).equals("Closed\n1"));
        assertEquals("NEW MOP ISSUED", text(dashboard, R.id.capa_edit_txt));
        // Asks the server directly for campaign 50, location 4, module 1; the closure sits under
        // result[0].moduleLocation.AuditClosure.
        JSONObject saved = post(server, "/webservices/campaigns_V15/auditClosureDetails", "data[campaign_id]=50&data[location_id]=4&data[campaign_module_id]=1")
                .getJSONArray("result").getJSONObject(0).getJSONObject("moduleLocation").getJSONObject("AuditClosure");
        assertEquals("MOP MISSING", saved.getString("rca"));
        // A path under /uploads/ shows that the photo reached the server rather than staying a
        // local file.
        assertTrue(saved.getString("image_path").startsWith("/uploads/"));
    }

    /** The dashboard of Ward Audit's only campaign and location, once Nursing care, a module of one ward, is picked. */
    @Test
    public void selectionChecksItsChoicesAndForgetsTheLocationOfAnotherCampaign() throws Exception {
        HomeScreenActivity home = Closures.home(server, "9000000014", R.id.audit_closure_txt);
        View screen = shown(home).getView();
        Closures.checkChoicesThenPickOpdBlock(home, screen);
        // The location picked by the helper brings up the No modules found banner.
        await(() -> "No modules found".equals(banner()));

        // Choosing another campaign drops the location chosen before, so Proceed asks for a
        // location again.
        screen.findViewById(R.id.select_campaign).performClick();
        pick("Dealer Experience");
        screen.findViewById(R.id.proceed_button).performClick();
        assertEquals(home.getString(R.string.select_loaction), banner());
    }

    @Test
    public void closingNeedsCapaAndNetworkAndAFailedLoadSaysSo() throws Exception {
        HomeScreenActivity home = Closures.home(server, "9000000009", R.id.audit_closure_txt);
        View dashboard = nursingCare(home);
        dashboard.findViewById(R.id.submit_button).performClick();
        // Without CAPA the submit stops at this banner.
        assertEquals("Filling CAPA is mandatory to close a complaint.", banner());
        ((EditText) dashboard.findViewById(R.id.capa_edit_txt)).setText("retrain staff");
        // Once CAPA is filled, the next check is the network: with it off, submit shows the
        // connection message.
        network(false);
        dashboard.findViewById(R.id.submit_button).performClick();
        assertEquals(home.getString(R.string.internet_connection), banner());

        // With the server stopped, reloading audit closure reports the generic error and leaves
        // the selection fragment in place.
        SurveyServer.stop();
        home.findViewById(R.id.audit_closure_txt).performClick();
        await(() -> home.getString(R.string.error).equals(banner()));
        assertTrue(shown(home) instanceof AuditClosureSelectionFragment);
    }

    @Test
    public void auditorClosesWithoutCommentsAndCannotEdit() throws Exception {
        HomeScreenActivity home = Closures.home(server, "9000000008", R.id.audit_closure_txt);
        View dashboard = nursingCare(home);
        // This login's dashboard has no comment section and, after closing, no edit button; the
        // server marks module 2 closed with is_closed 1.
        assertEquals(View.GONE, dashboard.findViewById(R.id.comment_Layout).getVisibility());
        ((EditText) dashboard.findViewById(R.id.capa_edit_txt)).setText("retrain staff");
        dashboard.findViewById(R.id.submit_button).performClick();
        await(() -> text(dashboard, R.id.submit_button).equals("Closed"));
        assertTrue(dashboard.findViewById(R.id.edit_button).getVisibility() != View.VISIBLE);
        assertEquals(1, post(server, "/webservices/campaigns_V15/auditClosureDetails", "data[campaign_id]=50&data[location_id]=4&data[campaign_module_id]=2")
                .getJSONArray("result").getJSONObject(0).getJSONObject("moduleLocation").getJSONObject("ModuleLocationMap").getInt("is_closed"));
    }

    @Test
    public void savedPhotosOpenFromTheirOwnRow() throws Exception {
        HomeScreenActivity home = Closures.home(server, "9000000014", R.id.audit_closure_txt);
        shown(home).getView().findViewById(R.id.select_campaign).performClick();
        pick("Ward Rounds Audit");
        shown(home).getView().findViewById(R.id.select_location).performClick();
        pick("Ward Block");
        // Ward Block under Ward Rounds Audit has two audits, each with its own row in the
        // container.
        await(() -> shown(home) instanceof AuditClosureFragment && text(shown(home).getView(), R.id.total_audit).equals("Total Audit\n2"));
        ViewGroup rows = shown(home).getView().findViewById(R.id.audit_container_Layout);
        String first = attachPhoto(home, rows.getChildAt(0), false);
        // The first row gets a gallery photo and the second a camera photo, so the two rows hold
        // different paths.
        attachPhoto(home, rows.getChildAt(1), true);
        rows.getChildAt(0).findViewById(R.id.closue_imgupload).performClick();
        // Tapping the first row's image icon opens the viewer with that row's photo first in
        // backArrayList, not the second row's.
        ArrayList<QuestionOption> shownPhotos = shadowOf(home).getNextStartedActivity().getParcelableArrayListExtra("backArrayList");
        assertEquals(first, shownPhotos.get(0).text);
    }

    /**
     * Waits for the dashboard, picks Nursing care and waits until its single audit is loaded, for
     * tests that need just one open audit.
     */
    private static View nursingCare(HomeScreenActivity home) {
        await(() -> shown(home) instanceof AuditClosureFragment);
        View dashboard = shown(home).getView();
        dashboard.findViewById(R.id.select_module_layout).performClick();
        pick("Nursing care");
        await(() -> text(dashboard, R.id.total_audit).equals("Total Audit\n1"));
        return dashboard;
    }

    /**
     * Attaches a picture to the row through the camera or the gallery, then the selection screen
     * returns it; returns the path of the app's copy.
     */
    private static String attachPhoto(HomeScreenActivity home, View row, boolean camera) throws Exception {
        // Both permissions are granted first so the tap is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.closue_imgupload).performClick();
        Closures.choose(camera ? "Capture Image" : "Choose from Gallery");
        ShadowActivity shadow = shadowOf(home);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("ward", ".jpg");
        // An 8 by 8 JPEG is written so that the picture can really be decoded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        if (camera) {
            // For the camera the test does the camera's part: it copies the picture into the app's
            // Pictures folder under the file name of the EXTRA_OUTPUT uri and returns no data.
            Uri output = picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(picture.toPath(), new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath());
        }
        // The gallery instead returns the picture's file uri as the result data.
        shadow.receiveResult(picker, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picture)));
        Intent selection = shadow.getNextStartedActivityForResult().intent;
        MultipleImageSelectionActivity images = Robolectric.buildActivity(MultipleImageSelectionActivity.class, selection).setup().get();
        // Tapping cancel_Icon ends the selection screen, whose result intent is then handed to the
        // home screen as its activity result.
        images.findViewById(R.id.cancel_Icon).performClick();
        shadow.receiveResult(selection, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        return selection.getStringExtra("intentData");
    }
}
