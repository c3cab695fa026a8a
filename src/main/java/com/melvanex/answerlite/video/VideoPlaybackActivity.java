/*
 * Takes the clip path from the "file" extra, plays it at once and offers two buttons: record again
 * deletes the clip and reopens VideoCaptureActivity with the same extras, while submit either
 * hands the questions and path to UserFeedback or stores the feedback, starts UploadingService and
 * shows ThanksScreen. Both buttons finish this screen.
 */
package com.melvanex.answerlite.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.feedback.UserFeedback;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.respondent.RespondentField;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the recorded video and submits it as the respondent's video feedback, or goes back to
 * record again. The saved row's path is the file UploadingService uploads.
 */
public class VideoPlaybackActivity extends BaseMediaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playback);
        final String file = getIntent().getStringExtra("file");
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoPath(file);
        videoView.start();

        findViewById(R.id.record_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new File(file).delete();
                // Passing this intent's extras on keeps the questions and respondent fields for
                // the next recording.
                startActivity(new Intent(VideoPlaybackActivity.this, VideoCaptureActivity.class).putExtras(getIntent()));
                finish();
            }
        });

        findViewById(R.id.submit_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVideo(file);
                // Finishing right after submitVideo keeps Back from returning to a clip that has
                // already been submitted or handed on.
                finish();
            }
        });
    }

    /**
     * As VideoFeedback does: with user info asked after the questions, the respondent form saves
     * it; otherwise the feedback is saved here with the video path and uploaded.
     */
    private void submitVideo(String file) {
        ArrayList<Question> questions = getIntent().getParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY);
        // The form takes over only when the user-info flag is set and its position is not 1; in
        // that case nothing is stored here and the path travels on as the "file" extra.
        if (dataManager.getUserInfoPosition() != 1 && dataManager.isUserInfoFlag()) {
            startActivity(new Intent(this, UserFeedback.class)
                    .putParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY, questions).putExtra("file", file));
            return;
        }
        ArrayList<RespondentField> respondents = getIntent().getParcelableArrayListExtra(UserFeedback.RESPONDENT_PARSE_KEY);
        // The row is inserted before UploadingService is started, so it already exists when the
        // service begins.
        new AnswerDatabaseHelper(this).insertFeedbackSubmission(dataManager.getCampId(), "", "", file, 1, questions, respondents, dataManager);
        startService(new Intent(this, UploadingService.class));
        startActivity(new Intent(this, ThanksScreen.class).putParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY, questions));
    }
}
