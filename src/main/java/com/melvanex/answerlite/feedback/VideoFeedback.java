/*
 * Shows a screen offering to record video feedback or skip it, and saves the survey answers when
 * the user skips. On Android 6.0 and later (API above 22), onCreate starts a permission request
 * before wiring the views. If none of storage, audio, camera or SMS is held, one combined request
 * is made; if only some are held, checkPermissions walks camera, storage and audio one at a time.
 * Every route ends in onPermissionsReady. The "no thanks" tap branches on UserPrefs to save and
 * upload, hand off to UserFeedback, or save with no respondent data. Every branch then finishes
 * this activity.
 */
package com.melvanex.answerlite.feedback;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.video.VideoCaptureActivity;

import runtime.permissions.base.activity.PermissionActivity;
import runtime.permissions.base.activity.PermissionCallback;

import java.util.ArrayList;

/**
 * Back is disabled below, so the user must either record or skip, and skipping always finishes the
 * activity.
 */
public class VideoFeedback extends PermissionActivity {
	/**
	 * Used when none of the four checked permissions is held. Both callbacks continue to
	 * onPermissionsReady, so a denial never blocks the screen and is not asked again here.
	 */
	private void requestAllPermissions() {
		// Ask for all required permissions at once
		askPermissions(new String[] {
		Manifest.permission.CAMERA, Manifest.permission.SEND_SMS,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO }, new PermissionCallback() {
			@Override
			public void onGranted() {
				onPermissionsReady();

			}

			@Override
			public void onDenied() {
				onPermissionsReady();
			}
		});
	}

	/**
	 * Called once the permission checks are done.
	 */
	void onPermissionsReady() {
	}

	/** Do we have permission to use audio? */
	public boolean hasAudioPermission() {
		// Used both by onCreate's upfront check and by the checkPermissions chain.
		return hasPermission(this, Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * Created in onCreate and used by both save paths, so it is set before any click can reach
	 * them.
	 */
	AnswerDatabaseHelper uploader;
	LinearLayout recordLayout;

	/**
	 * Do we have permission to send SMS?
	 */
	public boolean hasSmsPermission() {
		return hasPermission(this, Manifest.permission.SEND_SMS);
	}

	/**
	 * Each call requests at most one missing permission, and both callbacks re-enter this method.
	 * A grant makes the has-check pass, and a denial clears the matching enabled flag, so every
	 * call drops a branch. Example: camera granted, storage denied, audio missing gives three
	 * requests, then onPermissionsReady. SMS is not part of this chain.
	 */
	public void checkPermissions() {
		// Check each required permission until one is missing. The
		// functions will recursively call checkPermissions() again. When all
		// pass, it will call onPermissionsReady().
		if (!hasCameraPermission() && cameraEnabled) {
			requestCameraPermission();
		} else if (!hasStoragePermission() && storageEnabled) {
			requestStoragePermission();
		} else if (!hasAudioPermission() && audioEnabled) {
			requestAudioPermission();
		} else {
			onPermissionsReady();
		}
	}

	/**
	 * Start true and are only ever set false, by a denial in the matching request method. This is
	 * what stops checkPermissions from asking the same permission again.
	 */
	boolean cameraEnabled = true;
	boolean storageEnabled = true;
	boolean audioEnabled = true;

	private void requestAudioPermission() {
		askPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, new PermissionCallback() {
			@Override
			public void onGranted() {
				checkPermissions();
			}

			@Override
			public void onDenied() {

				// Without clearing this flag, the re-entry would see audio still missing and ask
				// again without end.
				audioEnabled = false;
				checkPermissions();
			}
		});
	}

	/** Do we have permission to store data? */
	public boolean hasStoragePermission() {
		return hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_feedback);
		// Runtime permissions exist only from API 23. Example: storage held but camera missing
		// goes to checkPermissions; none of the four held goes to requestAllPermissions.
		if (Build.VERSION.SDK_INT > 22) {
			if (!hasStoragePermission() || !hasAudioPermission() || !hasCameraPermission() || !hasSmsPermission()) {
				if (hasStoragePermission() || hasAudioPermission() || hasCameraPermission() || hasSmsPermission())
					checkPermissions();
				else
					requestAllPermissions();
			} else {
				onPermissionsReady();
			}
		} else {
			onPermissionsReady();
		}

		// The permission request runs asynchronously, so this and the listeners below are set up
		// while the dialog may still be showing.
		uploader = new AnswerDatabaseHelper(this);

		TextView text = (TextView) findViewById(R.id.feedback_heading);
		ImageView cameraIcon = (ImageView) findViewById(R.id.camera_icon);
		recordLayout = (LinearLayout) findViewById(R.id.recordLay);

		TextView recordButton = (TextView) findViewById(R.id.record_button);
		TextView noThanks = (TextView) findViewById(R.id.no_thanks);
		TextView claimWord = (TextView) findViewById(R.id.claim_word);

		text.setTypeface(AppFonts.buttonFont);
		recordButton.setTypeface(AppFonts.headerFont);
		noThanks.setTypeface(AppFonts.headerFont);
		claimWord.setTypeface(AppFonts.buttonFont);

		recordLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// All incoming extras, including the question list and file, are handed to the
				// capture screen unchanged.
				startActivity(new Intent(VideoFeedback.this, VideoCaptureActivity.class).putExtras(getIntent()));
			}
		});

		// Declared final so the click listener below can capture it.
		final UserPrefs prefs = new UserPrefs(VideoFeedback.this);

		noThanks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This path reads the respondent list from the incoming intent (see
				// submitFeedback), then starts the upload service and shows the thanks screen with
				// a slide animation.
				if (prefs.getUserInfoPosition() == 1) {
					submitFeedback();
					startService(new Intent(VideoFeedback.this, UploadingService.class));
					startActivity(new Intent(VideoFeedback.this, ThanksScreen.class));
					overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
				} else if (prefs.isUserInfoFlag()) {
					ArrayList questionArrayList = getIntent()
							.getParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY);
					String file = getIntent().getStringExtra("file");
					Intent intent = new Intent(VideoFeedback.this, UserFeedback.class);
					intent.putParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY, questionArrayList);
					intent.putExtra("file", file);
					startActivity(intent);
				} else {
					ArrayList questionArrayList = getIntent()
							.getParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY);
					String file = getIntent().getStringExtra("file");
					// No respondent details exist on this path, so an empty list is saved, and
					// that same list is passed to ThanksScreen under the question key.
					ArrayList<RespondentField> respondentArrayList = new ArrayList<RespondentField>();
					uploader.insertFeedbackSubmission(prefs.getCampId(), "", "",file, 1, questionArrayList,
							respondentArrayList, prefs);
					Intent intent = new Intent(VideoFeedback.this, ThanksScreen.class);
					intent.putParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY, respondentArrayList);
					startActivity(intent);
				}
				// Runs after every branch, so the user cannot return to this screen from the next
				// one.
				finish();
			}
		});
	}

	/**
	 * Left empty so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Collects the questions, the respondent list stored under UserFeedback.RESPONDENT_PARSE_KEY,
	 * the file name and the campaign id, and saves them in one call. It uses the same empty
	 * strings and 1 as the no-respondent branch.
	 */
	private void submitFeedback() {
		final ArrayList questionArrayList = getIntent()
				.getParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY);
		ArrayList<RespondentField> uploadRespondent = getIntent()
				.getParcelableArrayListExtra(UserFeedback.RESPONDENT_PARSE_KEY);
		String file = getIntent().getStringExtra("file");
		final UserPrefs prefs = new UserPrefs(VideoFeedback.this);
		int campId = prefs.getCampId();
		uploader.insertFeedbackSubmission(campId, "", "", file,1, questionArrayList,uploadRespondent, prefs);
	}

	/** Do we have permission to use camera? */
	public boolean hasCameraPermission() {
		return hasPermission(this, Manifest.permission.CAMERA);
	}

	/**
	 * Same pattern as requestAudioPermission: a grant or a denial both re-enter checkPermissions,
	 * and a denial first clears cameraEnabled.
	 */
	private void requestCameraPermission() {
		askPermissions(new String[] { Manifest.permission.CAMERA }, new PermissionCallback() {
			@Override
			public void onGranted() {
				checkPermissions();
			}

			@Override
			public void onDenied() {

				cameraEnabled = false;
				checkPermissions();
			}
		});
	}

	/**
	 * Same pattern again, for storage; a denial clears storageEnabled so the chain moves on to
	 * audio.
	 */
	private void requestStoragePermission() {
		askPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionCallback() {
			@Override
			public void onGranted() {
				checkPermissions();
			}

			@Override
			public void onDenied() {

				storageEnabled = false;
				checkPermissions();
			}
		});
	}
}
