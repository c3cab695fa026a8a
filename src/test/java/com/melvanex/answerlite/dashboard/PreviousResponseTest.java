/*
 * Robolectric tests of the two screens that show one respondent's earlier answers:
 * ShowPreviousDayResponse, started by tapping a row of the unit head's negative list, and
 * ShowPreviousResponseFragment, reached when new feedback is begun for a patient who already gave
 * feedback today. Feedback is posted with DashboardTest.post before any screen opens. The tests
 * check each answer type's row: the smiley drawable through face, the remark and note text, the
 * options of a multi-option answer, and the photo and recording buttons. recordingLasts reads the
 * posted logs, so it has to run after posting and before the player opens.
 */
package com.melvanex.answerlite.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationHeadFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.UhidFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.previousresponse.ShowPreviousResponseFragment;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.homescreen_activities.feedback.UserFeedbackFragment;
import com.melvanex.answerlite.show_previous_data.ShowPreviousDayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import surveyserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class PreviousResponseTest extends DashboardTest {

    /** Posts Sita's negative feedback with every kind of answer: 20 gained of 40. */
    private void postNegativeFeedback() throws Exception {
        // Questions 101 and 110 carry a photo and a recording; question 111 is answered with two
        // keys through and, one at -10 with a note and one at 10 without.
        post(5, "100102", "Sita Devi", withMedia(answer(101, 1, 1014, -10, "Slow")), answer(103, 3, 1031, 10, ""),
                withMedia(answer(110, 7, 1101, 0, "Fan broken")), and(answer(111, 22, 1111, -10, "Dusty floor"), 1114, 10, ""));
    }

    /** Taps the negative respondent on the unit head's detail tab. */
    private HomeScreenActivity tapNegativeRespondent(boolean serverGone) {
        HomeScreenActivity home = home("9000000001");
        await(() -> screen(home) instanceof LocationHeadFragment);
        View root = screen(home).getView();
        // The detail tab is opened, and the tap is made only once its list holds the one negative
        // respondent.
        root.findViewById(R.id.detail_text).performClick();
        ListView negatives = root.findViewById(R.id.list_view);
        await(() -> negatives.getCount() == 1);
        // The server is stopped after the list has loaded, so only the fetch of the tapped
        // respondent fails.
        if (serverGone) SurveyServer.stop();
        // The row view is made with the list as its parent and clicked, which runs the row's own
        // click handler.
        negatives.getAdapter().getView(0, null, negatives).performClick();
        return home;
    }

    /** Opens the screen a tap on the negative respondent starts. */
    private ShowPreviousDayResponse openNegativeRespondent() {
        HomeScreenActivity home = tapNegativeRespondent(false);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ShowPreviousDayResponse.class, intent).setup().get();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so that tests can compare
     * it with R.drawable constants.
     */
    private static int face(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void negativeRowOpensTheRespondentsAnswers() throws Exception {
        postNegativeFeedback();
        ShowPreviousDayResponse answers = openNegativeRespondent();

        // The score is searched for in the whole window; the expected 50% follows from 20 gained
        // of 40.
        assertEquals("50%", text(answers.getWindow().getDecorView(), R.id.score));
        // On this screen Next is hidden, while the fragment form in the later test shows it and
        // moves on.
        assertEquals(View.GONE, answers.findViewById(R.id.next).getVisibility());
        ViewGroup rows = answers.findViewById(R.id.quesContainer);
        // One row per answered question, four in all, in the order they were posted.
        assertEquals(4, rows.getChildCount());

        View nurses = rows.getChildAt(0);
        assertEquals("Q: How was the care given by our nurses?", text(nurses, R.id.question_title));
        assertEquals("Poor", text(nurses, R.id.answer_title));
        // The "Poor" answer shows ans_smily4, while key 1031 in the next row shows ans_smily6.
        assertEquals(R.drawable.ans_smily4, face(nurses, R.id.emoji_happy));
        assertEquals("Ans: Slow", text(nurses, R.id.answer_is_remark));
        assertEquals(View.VISIBLE, nurses.findViewById(R.id.image_is_remark).getVisibility());
        assertEquals(View.VISIBLE, nurses.findViewById(R.id.playaudio_is_remark).getVisibility());
        assertEquals(R.drawable.ans_smily6, face(rows.getChildAt(1), R.id.emoji_happy));

        View note = rows.getChildAt(2);
        // The leading spaces are part of the text the row sets.
        assertEquals("       Note:  Fan broken", text(note, R.id.answer_textSet_id));
        assertTrue(text(note, R.id.raised7_time).startsWith(" Time Raised: "));
        assertEquals(View.VISIBLE, note.findViewById(R.id.camera_view_image7).getVisibility());
        assertEquals(View.VISIBLE, note.findViewById(R.id.playaudio_answer7).getVisibility());

        // A multi-option answer lists one child per chosen key, with that key's note when there is
        // one.
        ViewGroup options = rows.getChildAt(3).findViewById(R.id.ansContainer);
        assertEquals(2, options.getChildCount());
        assertEquals("Room cleaning", text(options.getChildAt(0), R.id.answer_option));
        assertEquals("Note:  Dusty floor", text(options.getChildAt(0), R.id.enter_answertype22));
        assertEquals("Nothing, all good", text(options.getChildAt(1), R.id.answer_option));
        assertEquals(R.drawable.ans_smily6, face(options.getChildAt(1), R.id.image_png));
    }

    @Test
    public void aRespondentThatCannotBeFetchedSaysSo() throws Exception {
        postNegativeFeedback();
        HomeScreenActivity home = tapNegativeRespondent(true);
        // When the fetch fails the banner shows this text, trailing space included, and no
        // activity is started.
        await(() -> "No details available for this respondent. ".equals(banner()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void remarkPhotoSharesThroughTheFileProviderAndTheRecordingPlays() throws Exception {
        postNegativeFeedback();
        // 65000 ms is 65 seconds, shown by the player as "1:05".
        recordingLasts(65000);
        ShowPreviousDayResponse answers = openNegativeRespondent();
        View nurses = ((ViewGroup) answers.findViewById(R.id.quesContainer)).getChildAt(0);

        play(nurses.findViewById(R.id.playaudio_is_remark), "1:05");
        share(nurses.findViewById(R.id.image_is_remark), answers);
    }

    /**
     * New feedback for Rahul, who gave feedback today: the patient search fills the form, Next
     * finds the earlier feedback, and adding a new one shows the earlier answers.
     */
    private View openEarlierAnswers(HomeScreenActivity home) {
        // The steps run in order: the ward pick, the patient search by id "100101", Next on the
        // filled form, then "Add as new" in the dialog that reports the earlier feedback.
        await(() -> screen(home) instanceof LocationHeadFragment);
        fromDrawer(home, R.id.new_feedback, "Ward 4A");
        await(() -> screen(home) instanceof UhidFragment);
        View search = screen(home).getView();
        ((EditText) search.findViewById(R.id.uhid_etxt)).setText("100101");
        search.findViewById(R.id.proc_btn).performClick();
        await(() -> screen(home) instanceof HospitalUnitSelectionFragment);
        // Next is found by its label, since the search below goes by text and not by id.
        labelled(screen(home).getView(), "Next").performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.Add_as_new) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.Add_as_new).performClick();
        await(() -> screen(home) instanceof ShowPreviousResponseFragment);
        return screen(home).getView();
    }

    @Test
    public void aReturningPatientsFormShowsTheEarlierAnswersThenThePageTwoForm() throws Exception {
        post(4, "100101", "Rahul Verma", answer(101, 1, 1012, 10, "Kind nurses"), answer(102, 2, 1023, -10, ""),
                answer(110, 7, 1101, 0, "Fan broken"));
        HomeScreenActivity home = home("9000000001");
        View answers = openEarlierAnswers(home);

        // The three earlier answers are shown with a 50% score, in the order they were posted.
        assertEquals("50%", text(answers, R.id.score));
        ViewGroup rows = answers.findViewById(R.id.quesContainer);
        assertEquals(3, rows.getChildCount());
        assertEquals("Good", text(rows.getChildAt(0), R.id.answer_title));
        assertEquals(R.drawable.ans_smily2, face(rows.getChildAt(0), R.id.emoji_happy));
        assertEquals("Dirty", text(rows.getChildAt(1), R.id.answer_title));
        assertTrue(text(rows.getChildAt(2), R.id.answer_textSet_id).endsWith("Fan broken"));

        // Next on the earlier answers moves on to the page-two form, UserFeedbackFragment.
        answers.findViewById(R.id.next).performClick();
        await(() -> screen(home) instanceof UserFeedbackFragment);
    }

    @Test
    public void theEarlierNotesPhotoSharesAndItsRecordingPlays() throws Exception {
        post(4, "100101", "Rahul Verma", withMedia(answer(110, 7, 1101, 0, "Fan broken")));
        // 3000 ms is 3 seconds, shown as "0:03".
        recordingLasts(3000);
        HomeScreenActivity home = home("9000000001");
        View row = ((ViewGroup) openEarlierAnswers(home).findViewById(R.id.quesContainer)).getChildAt(0);

        play(row.findViewById(R.id.playaudio_answer7), "0:03");
        // The share intent is started from the home activity, since this view belongs to a
        // fragment and not to its own activity.
        share(row.findViewById(R.id.camera_view_image7), home);
    }

    /** The view under root showing exactly this text. */
    private static View labelled(View root, String label) {
        // The search goes depth first and returns the first match in pre-order, or null when none
        // matches; a TextView matches only on exactly equal text.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = labelled(((ViewGroup) root).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }
}
