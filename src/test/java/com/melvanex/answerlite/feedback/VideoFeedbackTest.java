/*
 * Tests of video feedback on a Robolectric device that device() prepares before each test. record
 * taps Record, follows to the capture screen, and moves main-looper time forward until the stop
 * button shows. cameraRecords reads the private recorder field by reflection and writes bytes to
 * its output path, standing in for the camera's own writing. One test goes through answers,
 * recording, playback and upload, and checks the uploaded video path, fields and answers. The
 * other tries Cancel, Record again, which deletes the movie, and No thanks, which uploads without
 * a video.
 */
package com.melvanex.answerlite.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.video.VideoCaptureActivity;
import com.melvanex.answerlite.video.VideoPlaybackActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/** Video feedback: the offer, the recorder with its countdown, the playback and the upload of the movie. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedbackTest extends FeedbackTest {

    /** A device with a back and a front camera that records 480p, and the permissions granted. */
    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        // Camera id 0 faces back and id 1 faces front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Camera 0 gets a 480p profile: 640 by 480 at 30 frames a second with mono 44.1 kHz audio.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                60, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
    }

    /** Taps record and waits through the 3-2-1 countdown until the recorder runs. */
    static VideoCaptureActivity record(VideoFeedback feedback) {
        tap(feedback, "Record");
        VideoCaptureActivity capture = follow(feedback, VideoCaptureActivity.class);
        await(() -> {
            // Each check moves the main looper 200 ms, so the countdown's delayed steps run.
            // Without it the clock never moves and the stop button never shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return capture.findViewById(R.id.stopButton).isShown();
        });
        return capture;
    }

    /** The camera's part: it writes the movie into the file the recorder was given. */
    static String cameraRecords(VideoCaptureActivity capture) throws Exception {
        // The test has no other handle on the recorder, so it reads the private field.
        Field recorder = VideoCaptureActivity.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        String path = shadowOf((MediaRecorder) recorder.get(capture)).getOutputPath();
        // The shadow recorder writes nothing, so bytes are written to its output path for playback
        // and upload to find.
        Files.write(Paths.get(path), "movie".getBytes());
        return path;
    }

    /** The day-care campaign asks for a video: the home screen's New Feedback offers it after the answers. */
    @Test
    public void recordsAVideoFeedbackAndUploadsItWithTheAnswersAndFields() throws Exception {
        HomeScreenActivity home = newFeedback("9000000011", "Lake Clinic");
        await(() -> shows(home, "Unit"));
        tap(home, "Unit");
        pick("Day Care Ward");
        // MAX ID is typed as "dc1" and is asserted below to come back as "DC1".
        text(home, "MAX ID").setText("dc1");
        tap(home, "Next");
        QuestionScreen questions = follow(home, QuestionScreen.class);
        tap(questions, "Good");
        tap(questions, "Submit");
        VideoCaptureActivity capture = record(follow(questions, VideoFeedback.class));
        // One second after recording starts, the timer reads 00:00:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        text(capture, "REC 00:00:59");
        cameraRecords(capture);
        capture.findViewById(R.id.stopButton).performClick();
        VideoPlaybackActivity playback = follow(capture, VideoPlaybackActivity.class);
        tap(playback, "Submit");
        follow(playback, ThanksScreen.class);
        runUploads();

        JSONObject respondent = respondents(1).getJSONObject(0);
        // The video comes back as an .mp4 under /uploads whose name ends in an underscore and
        // digits.
        assertTrue(respondent.getString("video").matches("/uploads/.*_\\d+\\.mp4"));
        assertEquals(Map.of(51, "8", 52, "DC1"), fields(respondent));
        assertEquals(Map.of(5101, "51011"), answers(respondent));
    }

    @Test
    public void aRecordingCanBeCancelledOrRedoneAndNoThanksSavesWithoutVideo() throws Exception {
        pinLogin("MAXM");
        // The offer screen is opened directly after a PIN sign-in, with no questions answered.
        VideoCaptureActivity capture = record(Robolectric.buildActivity(VideoFeedback.class).setup().get());
        tap(capture, "Cancel");
        VideoFeedback offer = follow(capture, VideoFeedback.class);

        capture = record(offer);
        String movie = cameraRecords(capture);
        capture.findViewById(R.id.stopButton).performClick();
        VideoPlaybackActivity playback = follow(capture, VideoPlaybackActivity.class);
        tap(playback, "Record again");
        // Record again deletes the movie just recorded before it returns to the capture screen.
        assertFalse(new File(movie).exists());
        follow(playback, VideoCaptureActivity.class);

        // No thanks is tapped on the first offer screen, which is still held from the Cancel step.
        tap(offer, "No thanks");
        follow(offer, ThanksScreen.class);
        runUploads();
        assertFalse(respondents(1).getJSONObject(0).has("video"));
        // Nothing stays queued once the video-free respondent is uploaded.
        assertEquals(0, pending());
    }
}
