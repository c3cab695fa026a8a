/*
 * Records up to one minute of video with audio, preferring the front camera, into a timestamped
 * MP4 in a MOVIES folder on external storage, then passes the file path to VideoPlaybackActivity.
 * Each onResume opens a camera on a background AsyncTask while a three-two-one-start fade-in
 * countdown plays. When the start image ends, recording begins if the camera has arrived;
 * otherwise it waits for setCamera to replay that image. The stop button and RecordTimer's end
 * both go through finishRecording. onPause cancels the timer and the open task and releases
 * recorder and camera. The cancel link returns to VideoFeedback with the question and respondent
 * extras.
 */
package com.melvanex.answerlite.video;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.feedback.UserFeedback;
import com.melvanex.answerlite.feedback.VideoFeedback;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.question_answer.QuestionScreen;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class VideoCaptureActivity extends BaseMediaActivity {

    ImageButton recordButton, stopButton;

    RelativeLayout cameraPreview;

    TextView timerText;
    TextView cancelView;

    /**
     * Created in onCreate, set to null by releaseRecorder, and recreated when recording starts
     * after a pause.
     */
    MediaRecorder recorder;

    /**
     * Set by createOutputFile at recording start and read by finishRecording to decide whether to
     * go to playback.
     */
    File outputFile;

    /**
     * Null until the open task delivers a camera, and again after releaseCamera.
     */
    Camera camera;

    CameraPreview preview;

    private RecordTimer timer;

    /**
     * The latest camera-open task. onPause cancels it so a camera that opens after pausing is
     * released in onCancelled, not attached.
     */
    AsyncTask<Void, Void, Camera> openTask;

    /**
     * True when the countdown ended before a camera was available. setCamera and onPause clear it.
     */
    boolean waitingForCamera = false;

    Context context;
    /**
     * Written by the open loop for each index it examines, on the background thread. It ends as
     * the front camera's index or the last index.
     */
    int cameraId = 0;
    ImageView oneCount;
    ImageView twoCount;
    ImageView threeCount;
    ImageView startCount;

    Animation threeCountAnim;
    Animation twoCountAnim;
    Animation oneCountAnim;
    Animation startCountAnim;

    private void initViews(){

        context = this;
        timerText = (TextView) findViewById(R.id.tviTimer);
        timerText.setVisibility(View.GONE);
        // 60000 ms in 1000 ms ticks, matching the recorder's 60000 ms maximum duration.
        timer = new RecordTimer(60000L, 1000L);
        timerText.setTypeface(AppFonts.buttonFont);
    }

    /**
     * The file name is the current time in milliseconds plus ".mp4". Two calls within the same
     * millisecond would produce the same name.
     */
    private File createOutputFile() {

        File sampleDir = new File(Environment.getExternalStorageDirectory(), "MOVIES");
        if (!sampleDir.exists()){
            sampleDir.mkdirs();
        }

        String fileName = "";
        Long tsLong = System.currentTimeMillis();

        fileName = tsLong.toString();

        outputFile = new File(sampleDir, fileName + ".mp4");
        return outputFile;
    }

    /**
     * Runs on the UI thread from the open task's onPostExecute. An earlier preview view is removed
     * before the new one is added.
     */
    void setCamera(Camera mCamera) {

        camera = mCamera;

        if (preview != null) {
            cameraPreview.removeView(preview);
        }

        preview = new CameraPreview(VideoCaptureActivity.this, camera);

        // Index 0 places the preview first, so the buttons and countdown images draw over it.
        cameraPreview.addView(preview, 0);

        recordButton.setEnabled(true);

        // Replaying the start image reruns its onAnimationEnd, which now finds the camera set and
        // starts recording.
        if (waitingForCamera) {
            waitingForCamera = false;
            startCount.startAnimation(startCountAnim);
        }
    }

    /**
     * Shows exactly one of the two buttons: record when idle, stop while recording.
     */
    void updateButtons(boolean isRecording) {

        recordButton.setEnabled(!isRecording);
        recordButton.setVisibility(isRecording ? View.GONE : View.VISIBLE);
        stopButton.setEnabled(isRecording);
        stopButton.setVisibility(isRecording ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty, so the back key does nothing; the screen is left through cancel or a finished
     * recording.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.video_capture);
        // initViews must run first, because later steps pad timerText and the countdown uses the
        // timer it creates.
        initViews();
        recorder = new MediaRecorder();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cameraPreview = (RelativeLayout) super.findViewById(R.id.camera_preview);
        recordButton = (ImageButton) super.findViewById(R.id.recordButton);
        stopButton = (ImageButton) super.findViewById(R.id.stopButton);
        oneCount = (ImageView) super.findViewById(R.id.one_count);
        twoCount = (ImageView) super.findViewById(R.id.two_count);
        threeCount = (ImageView) super.findViewById(R.id.three_count);
        startCount = (ImageView) super.findViewById(R.id.start_count);

        // Both buttons use the same screen-height-based size from getButtonSize.
        recordButton.getLayoutParams().height = getButtonSize();
        recordButton.getLayoutParams().width = getButtonSize();

        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the extras this activity was started with, so VideoFeedback gets the
                // same questions and respondents.
                ArrayList<Parcelable> questions = getIntent().getParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY);
                ArrayList<Parcelable> respondents = getIntent().getParcelableArrayListExtra(UserFeedback.RESPONDENT_PARSE_KEY);
                Intent intent = new Intent(context, VideoFeedback.class).putParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY, questions).putParcelableArrayListExtra(UserFeedback.RESPONDENT_PARSE_KEY, respondents);
                startActivity(intent);
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                finish();
            }
        });

        cancelView.setTypeface(AppFonts.buttonFont);

        cancelView.setPadding(getPaddingSize(), getPaddingSize(), getPaddingSize(), getPaddingSize());

        stopButton.getLayoutParams().height = getButtonSize();
        stopButton.getLayoutParams().width = getButtonSize();

        stopButton.setPadding(getPaddingSize(), getPaddingSize(), getPaddingSize(), getPaddingSize());
        recordButton.setPadding(getPaddingSize(), getPaddingSize(), getPaddingSize(), getPaddingSize());
        timerText.setPadding(getPaddingSize(), getPaddingSize(), getPaddingSize(), getPaddingSize());

        updateButtons(false);

        // updateButtons(false) enabled the record button; it is disabled again until setCamera
        // supplies a camera.
        recordButton.setEnabled(false);

        oneCountAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        twoCountAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        threeCountAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        startCountAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        // The four fade-ins form a chain: three ends and starts two, two starts one, one starts
        // the start image, and the start image's end begins recording.
        threeCountAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                threeCount.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                threeCount.setVisibility(View.GONE);
                twoCount.startAnimation(twoCountAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        twoCountAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                twoCount.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                twoCount.setVisibility(View.GONE);
                oneCount.startAnimation(oneCountAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        oneCountAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                oneCount.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                oneCount.setVisibility(View.GONE);
                startCount.startAnimation(startCountAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startCountAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                startCount.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                startCount.setVisibility(View.GONE);

                // The background open may not have finished when the countdown ends, so recording
                // waits until setCamera supplies the camera and replays the start image.
                if (camera == null) {
                    waitingForCamera = true;
                    return;
                }

                // The camera must be unlocked before MediaRecorder.setCamera can use it;
                // releaseRecorder locks it again.
                camera.unlock();

                // The recorder is released in onPause, so it may need to be recreated
                if (recorder == null)
                    recorder = new MediaRecorder();

                // MediaRecorder requires this order: camera and sources, then profile (format and
                // encoders), output file and limits, then prepare before start.
                recorder.setCamera(camera);
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
                File outFile = createOutputFile();
                recorder.setOutputFile(outFile.getAbsolutePath());
                Log.e("Video File", outFile.getAbsolutePath());
                recorder.setMaxDuration(60000);
                // Stored in the file as a rotation for players to apply; it does not rotate the
                // recorded frames.
                recorder.setOrientationHint(270);

                try {
                    timerText.setVisibility(View.VISIBLE);
                    // Appends "60" to the view's current text; the timer's first onTick replaces
                    // it with "REC 00:00:ss".
                    timerText.setText(timerText.getText() + String.valueOf(60L));
                    recorder.setPreviewDisplay(preview.getHolder().getSurface());
                    recorder.prepare();
                    recorder.start();
                    timer.start();
                    updateButtons(true);
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    timerText.setVisibility(View.GONE);
                    releaseRecorder();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
        waitingForCamera = false;
        if (openTask != null) {
            // cancel(false) does not interrupt Camera.open; a camera that still opens reaches
            // onCancelled and is released there.
            openTask.cancel(false);
        }
        releaseAll();
    }

    @Override
    protected void onResume() {
        super.onResume();

        openTask = new AsyncTask<Void, Void, Camera>() {
            @Override
            protected Camera doInBackground(Void... voids) {
                Camera cam = null;
                int n = 0;
                boolean frontFacingCameraFound = false;

                try {
                    // Takes the first front-facing camera and sets its preview rotation to 90
                    // degrees.
                    for (n = 0; n < Camera.getNumberOfCameras(); n++) {

                        Camera.CameraInfo info = new Camera.CameraInfo();

                        Camera.getCameraInfo(n, info);

                        cameraId = n;

                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

                            cam = Camera.open(n);
                            cam.setDisplayOrientation(90);
                            frontFacingCameraFound = true;
                            break;
                        }
                    }

                    // Camera.open() opens the first back-facing camera and returns null when there
                    // is none, which the next check falls back from.
                    if (!frontFacingCameraFound) {

                        cam = Camera.open();
                    }

                    if (cam == null) {

                        cam = Camera.open(0);
                    }

                } catch (RuntimeException e) {

                    Log.wtf("VideoCaptureActivity", "Failed to get camera", e);
                    return null;
                }

                return cam;
            }

            @Override
            protected void onPostExecute(Camera camera) {
                if (camera != null) {
                    setCamera(camera);
                }
            }

            @Override
            protected void onCancelled(Camera camera) {
                if (camera != null) {
                    camera.release();
                }
            }
        }.execute();

        threeCount.setVisibility(View.VISIBLE);
        threeCount.startAnimation(threeCountAnim);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * ydpi cancels out, leaving 62 * heightPixels / 320. For example, heightPixels 1920 gives 372.
     */
    public int getButtonSize() {

        return (int) ((((double) getResources().getDisplayMetrics().ydpi * 62.0)
                * getResources().getDisplayMetrics().heightPixels)
                / (getResources().getDisplayMetrics().ydpi * 320));
    }


    /**
     * Same formula with 10: heightPixels 1920 gives 60.
     */
    public int getPaddingSize() {

        return (int) ((((double) getResources().getDisplayMetrics().ydpi * 10.0)
                * getResources().getDisplayMetrics().heightPixels)
                / (getResources().getDisplayMetrics().ydpi * 320));
    }

    /**
     * Setting the field to null makes a second call do nothing.
     */
    void releaseCamera() {

        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

    }

    public void startRecording(View v) {


    }

    /**
     * Cancelling the timer first keeps its onFinish from calling finishRecording a second time.
     */
    public void stopRecording(View v) {

        timer.cancel();
        finishRecording();
    }


    /**
     * The camera is relocked only when a recorder existed, matching the unlock done before
     * recording.
     */
    void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
    }


    /**
     * The recorder goes first because releaseRecorder locks the camera, which must still be open.
     */
    void releaseAll() {
        releaseRecorder();
        releaseCamera();
    }

    /**
     * Reached from the stop button and from the timer's end. A failing stop, such as one with too
     * little recorded data, releases the recorder and camera and deletes the unfinished file, and
     * the file check below decides what happens next.
     */
    public void finishRecording() {

        try {
            recorder.stop();
            // releaseAll's own releaseRecorder then finds recorder null and only releases the
            // camera.
            releaseRecorder();
            releaseAll();
            updateButtons(false);
        } catch (RuntimeException e) {
            Log.e("VideoCaptureActivity", "Failed to stop recording", e);
            releaseAll();
            updateButtons(false);
            if (outputFile != null) {
                outputFile.delete();
            }
        }

        // Check if the output file was created successfully.
        if (outputFile != null && outputFile.exists()) {

            ArrayList<Parcelable> questions = getIntent().getParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY);
            ArrayList<Parcelable> respondents = getIntent().getParcelableArrayListExtra(UserFeedback.RESPONDENT_PARSE_KEY);
            // Playback receives the questions, the respondent fields and the file path under
            // "file".
            Intent intent = new Intent(this, VideoPlaybackActivity.class);
            intent.putParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY, questions);
            intent.putParcelableArrayListExtra(UserFeedback.RESPONDENT_PARSE_KEY, respondents);
            intent.putExtra("file", outputFile.getAbsolutePath());
            startActivity(intent);
            finish();
        } else {
            // Reached when stop failed and the file was deleted. The activity stays open with the
            // idle buttons and no camera until the next resume.
            Log.w("VideoCaptureActivity", "File does not exist after stop: " + outputFile.getAbsolutePath());
        }
    }

    /**
     * An inner class, so its ticks can update timerText and its end can call finishRecording on
     * the activity.
     */
    public class RecordTimer extends CountDownTimer {

        public RecordTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs when the full 60 seconds pass without the stop button, ending the recording like a
         * stop press.
         */
        public void onFinish() {
            timerText.setText("REC 00:00:00");
            finishRecording();
        }

        public void onTick(long millisUntilFinished) {
            NumberFormat f = new DecimalFormat("00");
            // Integer division truncates, and "00" pads. For example, 59500 ms left shows "REC
            // 00:00:59", and 5200 ms shows "REC 00:00:05".
            long sec = millisUntilFinished / 1000;
            timerText.setText("REC 00:00:" + f.format(sec));
        }
    }

}
