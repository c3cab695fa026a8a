/*
 * Records a voice message to a WAV file, lets the user replay it with a bar-graph visualizer and a
 * seek bar, and hands the file path back to the caller. A record tap starts an
 * AudioRecordingThread, and its callbacks are posted to the UI thread. Playback uses one
 * MediaPlayer and a Visualizer on that player's audio session; both are created on the first play,
 * and the player is reset for later plays. One Timer drives the header clock while recording and
 * the seek bar while playing, and isPlaying decides which. Done returns the path as the "path"
 * extra, while Cancel or back deletes the file.
 */
package com.melvanex.answerlite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.media.audio.recorder.AudioRecordingHandler;
import com.media.audio.recorder.AudioRecordingThread;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.skd.androidrecording.visualizer.VisualizerView;
import com.skd.androidrecording.visualizer.renderer.BarGraphRenderer;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AudioRecorder extends BaseMediaActivity implements View.OnClickListener {
    /**
     * Fixed when the activity is created, so every take made on one screen writes to and
     * overwrites the same file.
     */
    private final String fileName = "REC" + System.currentTimeMillis() + ".wav";
    ScreenScaler screenScaler;
    SeekBar progressSeek;
    /**
     * Chooses what each timer tick updates: the playback position when true, the recording clock
     * in headerText when false.
     */
    boolean isPlaying = false;
    /**
     * Written on the Timer's own thread and read inside the runnable it posts to the UI thread.
     */
    long elapsedMillis = 0;
    Timer timer;
    private ImageView playIcon, recordIcon, deleteIcon;
    private TextView skipText, doneText, headerText, currentTimeText, totalTimeText;
    private MediaPlayer mediaPlayer;
    private Visualizer visualizer;
    private VisualizerView visualizerView;
    private AudioRecordingThread recorder;
    private boolean isRecording = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_audio_recorder);
        visualizerView = (VisualizerView) findViewById(R.id.visualizeView);
        LinearLayout lineLay = (LinearLayout) findViewById(R.id.lineLay);
        screenScaler = new ScreenScaler(getResources().getDisplayMetrics());
        // A decorative sine line goes into lineLay, which recording and playback hide and which
        // resetControls and resetPlaybackUi show again.
        WaveformView waveformView = new WaveformView(appContext);
        lineLay.addView(waveformView, new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        playIcon = (ImageView) this.findViewById(R.id.playIcon);
        recordIcon = (ImageView) this.findViewById(R.id.recordIcon);
        deleteIcon = (ImageView) this.findViewById(R.id.deleteIcon);
        progressSeek = (SeekBar) findViewById(R.id.progress);
        RelativeLayout headerLay = (RelativeLayout) findViewById(R.id.headerLay);
        headerLay.setBackgroundColor(Color.parseColor("#808080"));
        findViewById(R.id.leftIcon).setVisibility(View.GONE);
        findViewById(R.id.rightIcon).setVisibility(View.GONE);
        headerText = (TextView) this.findViewById(R.id.header);
        skipText = (TextView) this.findViewById(R.id.skip);
        currentTimeText = (TextView) this.findViewById(R.id.currentTime);
        totalTimeText = (TextView) this.findViewById(R.id.totalTime);
        skipText.setBackgroundColor(Color.TRANSPARENT);

        skipText.setText(R.string.cancel_btn);
        skipText.setVisibility(View.VISIBLE);
        doneText = (TextView) this.findViewById(R.id.done);
        skipText.setTextColor(Color.WHITE);
        doneText.setTextColor(Color.WHITE);

        headerText.setText("Record Voice Message");
        headerText.setTypeface(AppFonts.buttonFont);
        headerText.setTypeface(AppFonts.buttonFont);
        doneText.setTypeface(AppFonts.buttonFont);
        headerText.setTextSize(screenScaler.getMessageTextSize());
        skipText.setTextSize(screenScaler.getMessageTextSize());
        doneText.setTextSize(screenScaler.getMessageTextSize());

        currentTimeText.setTypeface(AppFonts.buttonFont);
        totalTimeText.setTypeface(AppFonts.buttonFont);
        currentTimeText.setTextSize(screenScaler.getMessageTextSize());
        totalTimeText.setTextSize(screenScaler.getMessageTextSize());

        headerText.setPadding(0, screenScaler.getSpacingTiny(), 0, screenScaler.getSpacingTiny());
        skipText.setPadding(screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny());
        doneText.setPadding(screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny());
        playIcon.setPadding(screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny());
        recordIcon.setPadding(screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny());
        deleteIcon.setPadding(screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny());
        currentTimeText.setPadding(screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny());
        totalTimeText.setPadding(screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny(), screenScaler.getSpacingTiny());

        skipText.setOnClickListener(this);
        doneText.setOnClickListener(this);

        playIcon.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);

        // Only drags by the user seek; the timer's own setProgress calls arrive with fromUser
        // false, so they do not loop back into seeks. Progress is in milliseconds because the max
        // is set to the player's duration.
        progressSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                if (fromUser) {
                    mediaPlayer.seekTo((int) progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while recording. Otherwise the file is deleted, so leaving without Done
        // discards the take.
        if (isRecording)
            return;
        deleteRecordingFile();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        if (view == playIcon) {

            // While playing, the play icon shows the stop image, and a tap seeks to the end of the
            // clip instead of starting playback again.
            if (isPlaying)
                seekToEnd();
            else
                showPlaybackUi();

        } else if (view == recordIcon) {
            // resetControls stops the recorder and restores the controls. isRecording is cleared
            // only by onRecordingStopped, which the recorder's finish, error and failure callbacks
            // run.
            if (isRecording)
                resetControls();
            else
                prepareRecording();
        } else if (view == deleteIcon) {
            // The header goes back to 00:00 because showPlaybackUi copies the header text into
            // totalTimeText.
            isRecording = false;
            headerText.setText("00:00");
            playIcon.setEnabled(false);
            deleteIcon.setEnabled(false);
            playIcon.setImageResource(R.drawable.icon_play_gray);
            deleteIcon.setImageResource(R.drawable.icon_trash_gray);
            doneText.setVisibility(View.GONE);
            deleteRecordingFile();
        } else if (view == skipText)
            onBackPressed();
        else if (view == doneText) {
            // The player is stopped before the path is returned with RESULT_OK as the "path"
            // extra.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            Intent i = new Intent();
            i.putExtra("path", getFilePath());
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so startTimer always builds a new one; purge
     * drops the cancelled tasks from its queue.
     */
    void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Nothing happens when the file is absent, and the result of delete is not checked.
     */
    void deleteRecordingFile() {
        File path = new File(getFilePath());
        if (path.exists())
            path.delete();
    }

    /**
     * Restores the recording layout after playback completes or fails to prepare: the waveform and
     * header come back, the progress row is hidden, the visualizer stops, and record and delete
     * are enabled again.
     */
    void resetPlaybackUi() {
        findViewById(R.id.lineLay).setVisibility(View.VISIBLE);
        findViewById(R.id.headerLay).setVisibility(View.VISIBLE);
        findViewById(R.id.progrssLay).setVisibility(View.GONE);

        isPlaying = false;
        visualizer.setEnabled(false);
        recordIcon.setImageResource(R.drawable.icon_mic);
        playIcon.setImageResource(R.drawable.icon_play_white);
        deleteIcon.setImageResource(R.drawable.icon_trash);
        recordIcon.setImageResource(R.drawable.icon_mic);
        recordIcon.setEnabled(true);
        deleteIcon.setEnabled(true);
    }

    /**
     * mkdirs runs on every call and does nothing when the directory exists; the result is
     * AppPaths.audioDir joined to fileName with a slash.
     */
    public String getFilePath() {
        File path = new File(AppPaths.audioDir);
        path.mkdirs();
        return String.format("%s/%s", path, fileName);
    }

    /**
     * Swaps the header for the progress row and resets it to zero. The total time is copied from
     * the header, which after a recording holds the last elapsed time, for example "01:15".
     */
    public void showPlaybackUi() {

        findViewById(R.id.headerLay).setVisibility(View.GONE);
        findViewById(R.id.lineLay).setVisibility(View.GONE);
        findViewById(R.id.progrssLay).setVisibility(View.VISIBLE);

        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ff0000"));

        visualizerView.clearRenderers();
        // Playback and recording use the same bar renderer, red here and blue when recording.
        BarGraphRenderer renderer = new BarGraphRenderer(2, paint, false);
        visualizerView.addRenderer(renderer);


        recordIcon.setEnabled(false);
        deleteIcon.setEnabled(false);
        playIcon.setImageResource(R.drawable.icon_stop_white);
        recordIcon.setImageResource(R.drawable.icon_mic_gray);
        deleteIcon.setImageResource(R.drawable.icon_trash_gray);
        progressSeek.setProgress(0);
        currentTimeText.setText("00:00");
        totalTimeText.setText(headerText.getText().toString());
        startPlayback();
    }

    public void prepareRecording() {


        // Any earlier take at the same path is removed before a new recording begins.
        File file = new File(getFilePath());
        AppLogger.log(getFilePath());
        if (file.exists()) {
            file.delete();
        }

        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#0080ff"));

        visualizerView.clearRenderers();
        BarGraphRenderer renderer = new BarGraphRenderer(2, paint, false);
        visualizerView.addRenderer(renderer);

        playIcon.setEnabled(false);
        deleteIcon.setEnabled(false);
        playIcon.setImageResource(R.drawable.icon_play_gray);
        recordIcon.setImageResource(R.drawable.icon_mic_blue);
        deleteIcon.setImageResource(R.drawable.icon_trash_gray);
        skipText.setVisibility(View.GONE);
        doneText.setVisibility(View.GONE);

        findViewById(R.id.lineLay).setVisibility(View.GONE);

        if (!isRecording) {
            startRecording();
        } else {
            onRecordingStopped();
        }

        // The clock restarts at 00:00, and the timer's first tick comes one second later.
        headerText.setText("00:00");
        startTimer();

    }

    void startTimer() {
        // startTime is captured once, and each tick recomputes the elapsed time from it instead of
        // counting ticks, so a late tick does not make the clock drift.
        final long startTime = System.currentTimeMillis();

        timer = new Timer();
        // A TimerTask runs on the Timer's background thread, so view updates are posted with
        // runOnUiThread. The first run comes after 1000 ms and then one every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedMillis = System.currentTimeMillis() - startTime;
                AudioRecorder.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying) {
                            if (mediaPlayer == null)
                                return;

                            progressSeek.setProgress(mediaPlayer.getCurrentPosition());
                            // For example, a position of 75400 ms gives toMinutes 1 and toSeconds
                            // 75 % 60 = 15, so the text is "01:15". Locale.US keeps the digits
                            // ASCII.
                            String hms = String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()),
                                    TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) % 60);
                            currentTimeText.setText(hms);
                        } else {
                            String hms = String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(elapsedMillis),
                                    TimeUnit.MILLISECONDS.toSeconds(elapsedMillis) % 60);
                            headerText.setText(hms);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }


    /**
     * Moves the playback position to the clip's duration in milliseconds.
     */
    public void seekToEnd() {
        mediaPlayer.seekTo(mediaPlayer.getDuration());
    }

    /**
     * Stops and drops the recorder, re-enables play and delete, shows Cancel and Done, and cancels
     * the clock. isRecording is left as it is.
     */
    private void resetControls() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }

        findViewById(R.id.lineLay).setVisibility(View.VISIBLE);
        skipText.setVisibility(View.VISIBLE);
        doneText.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.icon_play_white);
        deleteIcon.setImageResource(R.drawable.icon_trash);
        recordIcon.setImageResource(R.drawable.icon_mic);
        playIcon.setEnabled(true);
        deleteIcon.setEnabled(true);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player and visualizer are released only when the activity is finishing, so a plain
        // pause keeps them. The visualizer is released first because it is attached to the
        // player's audio session.
        if (isFinishing() && mediaPlayer != null) {
            visualizer.release();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The recorder and the timer are stopped here so that neither outlives the activity.
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
        cancelTimer();
        super.onDestroy();
    }

    private void startPlayback() {
        isPlaying = true;
        // The first play creates the player and the visualizer bound to its session. Later plays
        // call reset, which returns the existing player to the idle state so setDataSource can be
        // called again.
        if (mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            setupVisualizer();
        } else {
            mediaPlayer.reset();
        }

        // prepare here is synchronous. If any of the four caught exceptions occurs, prepared stays
        // false and the recording UI is restored instead of starting playback.
        boolean prepared = false;
        try {
            mediaPlayer.setDataSource(getFilePath());
            mediaPlayer.prepare();
            prepared = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!prepared) {
            resetPlaybackUi();
            return;
        }
        // The visualizer is enabled only after a successful prepare.
        visualizer.setEnabled(true);
        // When playback ends, the clock is cancelled and the recording controls return.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                cancelTimer();
                resetPlaybackUi();
            }
        });

        // This listener sets the seek bar's max to the duration in milliseconds and starts the
        // position timer.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressSeek.setMax(mediaPlayer.getDuration());
                startTimer();
            }
        });

        mediaPlayer.start();
    }

    private void setupVisualizer() {
        // The capture size is the upper bound of getCaptureSizeRange, and the rate is half of
        // getMaxCaptureRate. Only waveform capture is requested, FFT is not, and each waveform
        // block goes straight to the VisualizerView.
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                      int samplingRate) {
                        visualizerView.updateVisualizer(bytes);
                    }

                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    private void startRecording() {
        startRecorder();
        isRecording = true;
    }

    private void startRecorder() {
        // Audio is written to getFilePath. Data callbacks feed the visualizer, and finish, error
        // and failure all lead to onRecordingStopped; every callback is posted with runOnUiThread
        // before it touches views.
        recorder = new AudioRecordingThread(getFilePath(),
                new AudioRecordingHandler() {
                    @Override
                    public void onDataReceived(byte[] data) {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (visualizerView != null)
                                            visualizerView.updateVisualizer(data);
                                    }
                                });
                    }

                    @Override
                    public void onRecordingFinished() {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onRecordingStopped();
                                    }
                                });
                    }

                    @Override
                    public void onRecordingError() {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onRecordingStopped();
                                    }
                                });
                    }

                    @Override
                    public void onRecordingFailed() {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onRecordingStopped();
                                    }
                                });
                    }
                });

        recorder.start();
    }

    /**
     * resetControls runs before isRecording is cleared, so the next record tap starts a fresh
     * take.
     */
    private void onRecordingStopped() {
        resetControls();
        isRecording = false;
    }

    /**
     * Draws a fixed white sine line across the screen width; it does not react to the audio.
     */
    private class WaveformView extends View {
        public WaveformView(Context context) {
            super(context);
        }

        Paint paint;

        // Sine offset spanning two and a half periods across max, shifted up by slope
        int sineOffset(int x, int slope, int max) {
            // The result ranges from 0 to 2 * slope. With max 1000 and slope 10: x=0 gives 10,
            // x=100 gives sin(π/2), so 20, and x=300 gives sin(3π/2), so 0.
            return (int) ((double) slope * Math.sin((double) x * (Math.PI * 5 / (double) max))
                    + slope);
        }

        void drawWaveform(Canvas canvas) {
            canvas.drawColor(Color.TRANSPARENT);
            int displayWidth = getResources().getDisplayMetrics().widthPixels;
            // The baseline is half the screen height minus 200 scaled by ScreenScaler.scaleWidth.
            int y0 = getResources().getDisplayMetrics().heightPixels / 2 - screenScaler.scaleWidth(200);
            int lastX = 0;
            int lastY = y0;
            // Each step draws a segment from the previous point. The first segment runs from (0,
            // y0) to (0, y0 + 10) because the offset at x=0 equals the slope.
            for (int x = 0; x <= displayWidth; x++) {
                paint.setColor(Color.WHITE);
                int y = y0 + sineOffset(x, 10, displayWidth);
                canvas.drawLine(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A new stroke Paint of width 7 is built on every draw, and drawWaveform sets its
            // colour to white.
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);

            paint.setStrokeWidth(7);
            paint.setAntiAlias(true);
            drawWaveform(canvas);
        }
    }
}
