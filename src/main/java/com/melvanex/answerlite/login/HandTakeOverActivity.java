/*
 * Collects a hand-over record on one screen: two people picked from a list parsed out of
 * dataManager's audit users JSON, and two times picked in a time dialog, each written to
 * dataManager as soon as it is chosen. onClick sets the shared currentField before a dialog opens,
 * and the picker callback or TimePickerFragment reads it back to decide which setter gets the
 * result. Proceed calls submitAndProceed only when all four text views hold text. That stores the
 * submission, starts UploadingService and, after a delay, opens the home screen.
 */
package com.melvanex.answerlite.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.feedback.UserFeedback;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.homescreen_activities.models.Tag;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.question_answer.Question;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandTakeOverActivity extends BaseMediaActivity implements View.OnClickListener {

    /**
     * Names the four inputs; the value held in currentField tells the shared dialog callbacks
     * which input a result belongs to.
     */
    private enum TakeOverField{TAKEN_FROM, TAKEN_TIME, HAND_OVER_FROM, HAND_OVER_TIME}

    private TextView takenFromView;
    private TextView takenTimeView;
    private TextView handOverView;
    private TextView handOverTimeView;

    private ProgressBar progressBar;

    /**
     * Writes the finished submission to the local database in submitAndProceed.
     */
    private AnswerDatabaseHelper questionUploader;

    /**
     * The same key reads the incoming question list in onCreate and passes that list on to
     * HomeScreenActivity.
     */
    private String questionExtraKey = "questionparsekey";
    private ArrayList<Question> questions = new ArrayList<>();


    /**
     * Filled by loadOptions. Each entry's index equals the index of its label in the picker, which
     * lets a picked position be mapped back to a tagId.
     */
    private ArrayList<Tag> options = new ArrayList<>();

    /**
     * Package-private so the nested TimePickerFragment can read it through the activity. It must
     * be set before each dialog opens.
     */
    TakeOverField currentField = TakeOverField.TAKEN_FROM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_take_over);
        questions = getIntent().getParcelableArrayListExtra(questionExtraKey);
        questionUploader = new AnswerDatabaseHelper(this);
        loadOptions();
        bindViews();
    }

    private void showOptionPicker(final TextView targetView){
        // Builds a label array parallel to options, where labels[i] is options.get(i).tagName.
        int count = options.size();
        String[]labels= new String[count];
        for (int i = 0; i < count; i++) {
            Tag tag = options.get(i);
            labels[i] = tag.tagName;
        }

        final Dialog pickerDialog = new ItemPickerDialog(appContext, labels, new ItemPickerDialog.PickerCallback() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSelect(Dialog dialog, String label, int position) {
                dialog.dismiss();

                // Only the two person fields use this picker. The selection is shown in the target
                // view and its tagId goes to dataManager. For example, with options whose ids are
                // 7 and 9, picking position 1 displays the second name and stores 9.
                if(currentField == TakeOverField.TAKEN_FROM){
                    targetView.setText(label);
                    dataManager.setTakenId(options.get(position).tagId);
                }else if(currentField == TakeOverField.HAND_OVER_FROM){
                    targetView.setText(label);
                    dataManager.setTakHandOverFrom(options.get(position).tagId);
                }
            }
        });

        // Copies the dialog window's current attributes and widens them to the full screen width,
        // with the height fitted to the content. They are applied only after show().
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(pickerDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        pickerDialog.show();
        pickerDialog.getWindow().setAttributes(layoutParams);

    }


    private void loadOptions(){
        try {
            // Each array element must be a JSON object; optInt gives 0 and optString gives an
            // empty name when a key is missing. A JSONException, from malformed text or a
            // non-object element, ends the loop but keeps the options already added.
            JSONArray array = new JSONArray(dataManager.getAuditUsers());
            for(int i=0; i<array.length(); i++){
                JSONObject object = array.getJSONObject(i);
                Tag tag = new Tag();
                tag.tagId = object.optInt("id");
                tag.tagName = object.optString("name");
                options.add(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitAndProceed() {
        // Disabled first so a second tap cannot insert the same submission again during the 1.5
        // second wait. Nothing re-enables it, because the activity finishes afterwards.
        findViewById(R.id.proceed_button).setEnabled(false);
        ArrayList<RespondentField>pairs = new ArrayList<>();
        // Chooses where the respondent fields come from. The "hospitalData" extra is used when
        // "userInfoTag" is present; otherwise the hospital unit key is used when the page count is
        // 1; otherwise the UserFeedback key. For example, a page count of 2 with no "userInfoTag"
        // takes the else branch.
        if(dataManager.getPageCount()==1 || getIntent().hasExtra("userInfoTag")) {
            if (getIntent().hasExtra("userInfoTag")) {
                pairs = getIntent().getParcelableArrayListExtra("hospitalData");
            } else {
                pairs = getIntent().getParcelableArrayListExtra(HospitalUnitSelectionFragment.hospitalDataKey);
            }
            String imagePath = getIntent().getStringExtra("file");
            questionUploader.insertFeedbackSubmission(dataManager.getCampId(), "", "", imagePath, 1, questions, pairs, dataManager);
        }else {
            pairs = getIntent().getParcelableArrayListExtra(UserFeedback.RESPONDENT_PARSE_KEY);
            String imagePath = getIntent().getStringExtra("file");
            questionUploader.insertFeedbackSubmission(dataManager.getCampId(), "", "", imagePath, 1, questions, pairs, dataManager);
        }
        // The upload service is started only after the insert call has returned.
        startService(new Intent(this, UploadingService.class));

        progressBar.setVisibility(View.VISIBLE);
        AppLogger.log("questionsList "+questions.size());
        // Posted to the main thread's looper. After 1500 ms the home screen opens with the same
        // questions list, and this activity finishes so it leaves the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i_home = new Intent(appContext, HomeScreenActivity.class);
                i_home.putParcelableArrayListExtra(questionExtraKey, questions);
                startActivity(i_home);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                finish();
            }
        },1500);
    }

    private void bindViews(){
        takenFromView = (TextView) findViewById(R.id.taken_from);
        takenTimeView = (TextView) findViewById(R.id.taken_time);
        handOverView = (TextView) findViewById(R.id.hand_over);
        handOverTimeView = (TextView) findViewById(R.id.hand_over_time);

        TextView submitButton = (TextView) findViewById(R.id.proceed_button);

        progressBar = (ProgressBar)findViewById(R.id.progress_proceed);

        takenFromView.setOnClickListener(this);
        takenTimeView.setOnClickListener(this);
        handOverView.setOnClickListener(this);
        handOverTimeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void validateInputs(){
        // Checks the fields in screen order and shows the message for the first empty one.
        // Submission happens only when all four have text.
        if(takenFromView.getText().length()>0){
            if(takenTimeView.getText().length()>0){
                if(handOverView.getText().length()>0){
                    if(handOverTimeView.getText().length()>0){
                        submitAndProceed();
                    }else {
                        new MessageHelper(appContext).showMessage("Select hand over  time");
                    }
                }else {
                    new MessageHelper(appContext).showMessage("Select hand over");
                }
            }else {
                new MessageHelper(appContext).showMessage("Select taking time");
            }

        }else {
            new MessageHelper(appContext).showMessage("Select taking from");
        }
    }

    /**
     * Empty override: the back key neither finishes nor leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // Each case sets currentField before opening its dialog, because the result callbacks read
        // it to decide which dataManager setter to call.
        switch (v.getId()){

            case R.id.taken_from:
                currentField = TakeOverField.TAKEN_FROM;
                showOptionPicker(takenFromView);
                break;
            case R.id.hand_over:
                currentField = TakeOverField.HAND_OVER_FROM;
                showOptionPicker(handOverView);
                break;
            case R.id.taken_time:
                currentField = TakeOverField.TAKEN_TIME;
                DialogFragment timePicker = new TimePickerFragment(takenTimeView);
                timePicker.show(getFragmentManager(), "timePicker");
                break;
            case R.id.hand_over_time:
                currentField = TakeOverField.HAND_OVER_TIME;
                DialogFragment dialogfragment = new TimePickerFragment(handOverTimeView);
                dialogfragment.show(getFragmentManager(), "timePicker");
                break;
            case R.id.proceed_button:
                validateInputs();
                break;
        }
    }

    /**
     * Reads currentField and dataManager of the activity it is shown from.
     */
    @SuppressLint("ValidFragment")
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        /**
         * Set by the one-argument constructor; the no-argument constructor leaves it null.
         */
        private TextView timeTarget  = null;

        public TimePickerFragment(){
        }

        public TimePickerFragment(TextView targetView){
            timeTarget = targetView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The dialog starts at the current hour and minute, and uses 24-hour mode when the
            // device's time format setting does.
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            Dialog dialog = new TimePickerDialog(getActivity(), R.style.DialogTheme, this, hour, minute, DateFormat.is24HourFormat(getActivity()));
            return dialog;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // Converts 0 to 23 into a 12-hour clock where 0 and 12 become 12. So 0:05 shows "12:05
            // am", 12:30 shows "12:30 pm" and 13:05 shows "01:05 pm".
            int hour12Fmt = hourOfDay%12;
            if (hour12Fmt == 0) {
                hour12Fmt = 12;
            }

            // Casts the host to HandTakeOverActivity, so this fragment works only when shown from
            // that activity.
            HandTakeOverActivity activity = (HandTakeOverActivity) getActivity();
            if(activity.currentField == TakeOverField.TAKEN_TIME){
                timeTarget.setText("" + String.format("%02d:%02d %s",
                        hour12Fmt,
                        minute,
                        hourOfDay<12?"am":"pm"));
                // The stored string matches the displayed text: hourOfDay >= 12 gives pm here,
                // exactly as hourOfDay < 12 gives am above.
                activity.dataManager.setTakenTime(String.format("%02d:%02d %s",
                        hour12Fmt,
                        minute,
                        hourOfDay>=12?"pm":"am"));
            }
            else if(activity.currentField == TakeOverField.HAND_OVER_TIME){
                timeTarget.setText("" + String.format("%02d:%02d %s",
                        hour12Fmt,
                        minute,
                        hourOfDay<12?"am":"pm"));
                activity.dataManager.setHandOverTime(String.format("%02d:%02d %s",
                        hour12Fmt,
                        minute,
                        hourOfDay>=12?"pm":"am"));
            }
        }
    }
}
