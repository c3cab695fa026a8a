/*
 * Drives the question screen through the shared steps of FeedbackTest and checks what reaches the
 * stored respondent. Answers are given by tapping visible texts, and free text is typed into the
 * box found near its question. Attachments go through screens opened for a result, and
 * returnResult hands that result back. Most tests end by submitting, following to ThanksScreen and
 * running the uploads, then read the respondent, whose logs answers() flattens to "key" or
 * "key=text" per question id. The audit test reaches its questions from the home screen and
 * submits into the hand-over form instead.
 */
package com.melvanex.answerlite.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.AudioRecorder;
import com.melvanex.answerlite.mvvm.MultipleImageSelectionActivity;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.login.HandTakeOverActivity;
import com.melvanex.answerlite.question_answer.QuestionScreen;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The question screen of the in-patient campaign: its answer types, checks and attachments; and the audit's, which goes on to the hand-over form. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreenTest extends FeedbackTest {

    /** The questions as StartScreen opens them, after the PIN login has stored the campaign. */
    static QuestionScreen openQuestions() {
        // The PIN login has to come first: the question screen is built with no intent, so what it
        // shows comes from the campaign that login stored.
        pinLogin("MAXM");
        return Robolectric.buildActivity(QuestionScreen.class).setup().get();
    }

    static void submit(QuestionScreen questions) {
        tap(questions, "Submit");
        // The uploads run only after the thanks screen is confirmed, and each caller reads the
        // stored respondent only after this returns.
        follow(questions, ThanksScreen.class);
        runUploads();
    }

    @Test
    public void drawsEachAnswerTypeAndSubmitsTheAnswers() throws Exception {
        QuestionScreen questions = openQuestions();
        tap(questions, "Excellent");
        tap(questions, "Okay");
        tap(questions, "Neutral");
        tap(questions, "Smooth");
        ((EditText) near(text(questions, "Any other comments?"), R.id.enter_answerType7)).setText("great stay");
        tap(questions, "Room cleaning");
        ((EditText) near(text(questions, "Room cleaning"), R.id.enter_answertype22)).setText("dusty floor");
        tap(questions, "Noise");
        tap(questions, "Idli");
        submit(questions);

        JSONObject respondent = respondents(1).getJSONObject(0);
        // Each entry is built by answers(): a bare key such as 1011 for a tapped choice, and
        // key=text when the answer has text. Several answers of one question are joined by a
        // space, as in 111, where Room cleaning with its text is followed by Noise, 1113. The
        // typed texts come back upper-cased.
        assertEquals(Map.of(101, "1011", 102, "1022", 106, "1062", 108, "1081", 110, "1101=GREAT STAY",
                111, "1111=DUSTY FLOOR 1113", 112, "1121"), answers(respondent));
        // The seventh log's first answer also carries a sub object whose entry "1" is expected to
        // be the empty string.
        assertEquals("", respondent.getJSONArray("logs").getJSONObject(6).getJSONArray("answers").getJSONObject(0).getJSONObject("sub").getString("1"));
    }

    @Test
    public void requiredAnswersAndChoiceRules() throws Exception {
        QuestionScreen questions = openQuestions();
        // Submitting with nothing answered is refused with a banner naming the first required
        // question.
        tap(questions, "Submit");
        assertEquals("Give your input for - \"How was the care given by our nurses?\"", banner());

        tap(questions, "Idli");
        // The second tap in a question limited to one choice is refused; Idli stays chosen, which
        // is why 112 still holds 1121 below.
        tap(questions, "Dal rice");
        assertEquals("You can choose only 1 items.", banner());

        tap(questions, "Room cleaning");
        // Tapping Linen twice leaves it unchosen, so question 111 ends with Room cleaning's 1111
        // alone.
        tap(questions, "Linen");
        tap(questions, "Linen");
        tap(questions, "Excellent");
        submit(questions);
        assertEquals(Map.of(101, "1011", 111, "1111", 112, "1121"), answers(respondents(1).getJSONObject(0)));
    }

    /** The audit campaign hands over: its submit opens the hand-over form, which checks its choices in order and saves them with the answers. */
    @Test
    public void anAuditGoesOnToTheHandOverFormWhichSavesItWithTheAnswers() throws Exception {
        // This staff number leads to audit campaign 50, whose home screen asks a parent location
        // before the location; Ward 4B gives the location id 5 checked below.
        staffLogin("9000000008");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // The parent-location view may not exist right after setup, so the test waits for it
        // before clicking.
        await(() -> home.findViewById(R.id.select_parent_location) != null);
        home.findViewById(R.id.select_parent_location).performClick();
        pick("Housekeeping");
        home.findViewById(R.id.select_location).performClick();
        pick("Ward 4B");
        await(() -> shows(home, "Next"));
        tap(home, "Next");
        QuestionScreen questions = follow(home, QuestionScreen.class);
        tap(questions, "Dust");
        ((EditText) near(text(questions, "Dust"), R.id.enter_answertype22)).setText("dust on sills");
        tap(questions, "Submit");
        HandTakeOverActivity handOver = follow(questions, HandTakeOverActivity.class);

        // Each proceed press with a choice still missing yields the message for the first one
        // missing, so the form checks in order: taken from, taking time, hand over, hand-over
        // time. The hand-over-time message holds a double space and is matched as is.
        assertEquals("Select taking from", press(handOver, R.id.proceed_button));
        handOver.findViewById(R.id.taken_from).performClick();
        pick("Vikram Shah");
        assertEquals("Select taking time", press(handOver, R.id.proceed_button));
        // The time is shown in 12-hour form with a two-digit hour: 9:05 gives "09:05 am" and 13:30
        // below gives "01:30 pm".
        setTime(handOver.findViewById(R.id.taken_time), 9, 5);
        assertEquals("09:05 am", ((TextView) handOver.findViewById(R.id.taken_time)).getText().toString());
        assertEquals("Select hand over", press(handOver, R.id.proceed_button));
        handOver.findViewById(R.id.hand_over).performClick();
        pick("Neha Joshi");
        assertEquals("Select hand over  time", press(handOver, R.id.proceed_button));
        setTime(handOver.findViewById(R.id.hand_over_time), 13, 30);
        assertEquals("01:30 pm", ((TextView) handOver.findViewById(R.id.hand_over_time)).getText().toString());
        handOver.findViewById(R.id.proceed_button).performClick();
        // Right after the last proceed the button is already disabled, before the home screen
        // start is awaited.
        assertFalse("no second submit while it waits", handOver.findViewById(R.id.proceed_button).isEnabled());
        assertEquals(HomeScreenActivity.class.getName(), startedLater(handOver).getComponent().getClassName());
        runUploads();

        JSONObject saved = respondents(1).getJSONObject(0);
        assertEquals(50, saved.getInt("camp_id"));
        assertEquals(5, saved.getInt("location_id"));
        // The hand-over choices are stored as strings: the ids "8" and "9" of the two staff
        // picked, and the times exactly as shown.
        assertEquals("8", saved.getString("audit_user_taken_user_id"));
        assertEquals("09:05 am", saved.getString("audit_user_taken_time"));
        assertEquals("9", saved.getString("audit_user_handover_user_id"));
        assertEquals("01:30 pm", saved.getString("audit_user_handover_time"));
        // The only answer is Dust, key 50021 under question 5002, with its typed note upper-cased.
        assertEquals(Map.of(5002, "50021=DUST ON SILLS"), answers(saved));
    }

    /** The image of the grid cell at this position (the last cell adds images). */
    static View cell(RecyclerView grid, int position) {
        // Grid rows are bound only as the main looper runs, so this idles it 100 ms at a time
        // until a holder exists for the position; before that the holder lookup returns null.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return grid.findViewHolderForAdapterPosition(position) != null;
        });
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView);
    }

    @Test
    public void attachesUpToFivePhotosToAnAnswer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuestionScreen questions = openQuestions();
        tap(questions, "Excellent");
        View comment = text(questions, "Any other comments?");
        ((EditText) near(comment, R.id.enter_answerType7)).setText("see photos");
        near(comment, R.id.imgupload7).performClick();
        // choosePhotos answers the gallery with two pictures; the question screen then opens the
        // image selection screen for a result, which is taken here as its own request.
        choosePhotos(questions, 2);

        ShadowActivity.IntentForResult selection = request(questions);
        MultipleImageSelectionActivity images = Robolectric.buildActivity(MultipleImageSelectionActivity.class, selection.intent).setup().get();
        RecyclerView grid = images.findViewById(R.id.mRecylerView);
        // With two images at positions 0 and 1, the adding cell is at 2. Three more fill the grid
        // to five and move the adding cell to 5, where a sixth is refused.
        cell(grid, 2).performClick();
        choosePhotos(images, 3);
        cell(grid, 5).performClick();
        assertEquals("You select only 5 images", banner());
        // Tapping an image opens the share dialog. A long press and the delete icon then remove
        // one, leaving four images plus the adding cell, hence the count of 5.
        cell(grid, 0).performClick();
        assertTrue(dialogShows("Share Image"));
        cell(grid, 1).performLongClick();
        images.findViewById(R.id.deleteImage).performClick();
        assertEquals(5, grid.getAdapter().getItemCount());
        // Cancel sets the selection screen's result, which returnResult hands back to the question
        // screen.
        images.findViewById(R.id.cancel_Icon).performClick();
        returnResult(questions, selection, images);

        tap(questions, "Room cleaning");
        // The Room cleaning answer has its own camera icon; its one picture goes through the same
        // selection screen.
        near(text(questions, "Room cleaning"), R.id.camera).performClick();
        choosePhotos(questions, 1);
        ShadowActivity.IntentForResult single = request(questions);
        MultipleImageSelectionActivity one = Robolectric.buildActivity(MultipleImageSelectionActivity.class, single.intent).setup().get();
        one.findViewById(R.id.cancel_Icon).performClick();
        returnResult(questions, single, one);
        near(comment, R.id.imgupload7).performClick();
        // Reopening the comment's upload passes the four kept images back to the selection screen
        // under backArrayList.
        assertEquals(4, request(questions).intent.getParcelableArrayListExtra("backArrayList").size());
        submit(questions);

        JSONObject respondent = respondents(1).getJSONObject(0);
        JSONObject comments = respondent.getJSONArray("logs").getJSONObject(1).getJSONArray("answers").getJSONObject(0);
        assertEquals("SEE PHOTOS", comments.getString("text"));
        // The comment keeps four images and the Room cleaning answer one.
        assertEquals(4, comments.getJSONArray("images").length());
        assertEquals(1, respondent.getJSONArray("logs").getJSONObject(2).getJSONArray("answers").getJSONObject(0).getJSONArray("images").length());
    }

    @Test
    public void attachesAVoiceMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        QuestionScreen questions = openQuestions();
        tap(questions, "Excellent");
        View comment = text(questions, "Any other comments?");
        ((EditText) near(comment, R.id.enter_answerType7)).setText("listen");
        near(comment, R.id.audio7).performClick();

        ShadowActivity.IntentForResult recording = request(questions);
        AudioRecorder recorder = Robolectric.buildActivity(AudioRecorder.class, recording.intent).setup().get();
        // Two taps on the record icon and then Done give the recorder a result to hand back to the
        // question screen.
        recorder.findViewById(R.id.recordIcon).performClick();
        recorder.findViewById(R.id.recordIcon).performClick();
        tap(recorder, "Done");
        returnResult(questions, recording, recorder);
        submit(questions);

        JSONObject comments = respondents(1).getJSONObject(0).getJSONArray("logs").getJSONObject(1).getJSONArray("answers").getJSONObject(0);
        // The stored media path is expected under /uploads/ and to end in REC, digits and .wav.
        assertTrue(comments.getString("media").matches("/uploads/.*REC\\d+\\.wav"));
    }
}
