/*
 * Builds a patient-information form at runtime from RespondentField records, checks it on Submit,
 * and stores it as a feedback submission. onCreate reads two extra field lists from the intent,
 * then fills formFields from the intent or by parsing stored JSON in loadFields, and only then
 * calls buildForm. Each generated view writes user input straight back into its field's value, so
 * the Submit handler validates and saves formFields directly. A valid submit may append the extra
 * lists, inserts the record, starts UploadingService, opens MaxIdEnterActivity and finishes this
 * screen.
 */
package com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.feedback.HospitalSelection;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.respondent.RespondentFieldOption;
import com.melvanex.answerlite.logging.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientMedicalinfoActivity extends BaseMediaActivity {
    LinearLayout fieldContainer;
    AnswerDatabaseHelper submissionManager;
    /**
     * Fields shown on this screen and later saved by submitRecords. After a valid submit it may
     * also hold leadingFields and trailingFields.
     */
    ArrayList<RespondentField> formFields = new ArrayList<>();
    /**
     * Read from the intent in onCreate and never rendered or validated. They are only appended to
     * formFields at submit time.
     */
    ArrayList<RespondentField> leadingFields = new ArrayList<>();
    ArrayList<RespondentField> trailingFields = new ArrayList<>();
    ScreenScaler screenSpacing;
    MessageHelper messageDisplay;
    /**
     * Holds the EditText made by the latest addTextField call, and each call overwrites it.
     */
    EditText currentEditText;
    Context context;
    UserPrefs localDataStore;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_patient_medicalinfo);
        this.context = this;
        this.submissionManager = new AnswerDatabaseHelper(this.context);
        this.localDataStore= new UserPrefs(PatientMedicalinfoActivity.this);
        this.messageDisplay = new MessageHelper(this.context);
        // getParcelableArrayListExtra yields null when the extra is absent, and that replaces the
        // empty list this field started with.
        this.leadingFields = getIntent().getParcelableArrayListExtra(HospitalSelection.hospitaldataKey);
        this.trailingFields = getIntent().getParcelableArrayListExtra(HospitalSelection.duplicateMaxIdKey);
            // With noclickKey the caller supplies the fields, values included, so the stored JSON
            // is not parsed. formFields must be filled before buildForm runs.
            if (getIntent().hasExtra(HospitalSelection.noclickKey)) {
                this.formFields = getIntent().getParcelableArrayListExtra(HospitalSelection.respodentdataKey);
            } else {
                loadFields();
            }

        buildForm();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach here, so tapping the empty background
        // hides the soft keyboard.
        KeyboardUtils.hideKeyboard(this.context);
        return super.onTouchEvent(event);
    }


    /**
     * Parses the stored JSON, which holds a "RespondentField" array whose entries each carry a
     * "RespondentFieldOption" array. It appends fields to formFields in array order; field_order
     * is stored but not used for sorting. Intent extras choose the pages: with "PIN", page-1
     * fields; without "PIN", page-2 fields, plus page-1 fields when "Resp_id" is present. Any
     * JSONException ends the whole parse and is only printed. Fields added before the bad entry
     * stay in the list.
     */
    public void loadFields() {
        JSONArray mainJson;
        JSONObject subJson;
        try {
            JSONObject jsonObject = new JSONObject(localDataStore.getJsonObject());

            mainJson = jsonObject.getJSONArray("RespondentField");
            for (int i = 0; i < mainJson.length(); i++) {
                JSONObject json = mainJson.getJSONObject(i);
                RespondentField field = new RespondentField();
                ArrayList<RespondentFieldOption> options = field.options;
                // getJSONArray throws when the key is missing, so every field entry must carry an
                // options array, even an empty one. The opt getters below fall back to "" or 0 for
                // missing keys.
                JSONArray jsonArray = json.getJSONArray("RespondentFieldOption");
                for (int j = 0; j < jsonArray.length(); j++) {
                    subJson = jsonArray.getJSONObject(j);
                    RespondentFieldOption option = new RespondentFieldOption();
                    option.name = subJson.optString("name");
                    option.id = subJson.optInt("id");
                    option.respondentFieldId = subJson.optInt("respondent_field_id");
                    options.add(option);
                }
                field.displayPage = json.getInt("field_display_page");
                // Example: an intent with "PIN" keeps a page-1 field here and skips a page-2
                // field. Without "PIN" the reverse happens, and page-1 fields can still be added
                // by the "Resp_id" block below.
                if (getIntent().hasExtra("PIN")) {
                    if (field.displayPage == 1) {
                        field.id = json.getInt("id");
                        field.name = json.getString("field_name");
                        field.key = json.getString("field_key");
                        field.validation = json.getString("field_validation");
                        field.dataType = json.getString("field_datatype");
                        field.order = json.getInt("field_order");
                        formFields.add(field);
                    }
                } else {
                    if (field.displayPage == 2) {
                        field.id = json.getInt("id");
                        field.name = json.getString("field_name");
                        field.key = json.getString("field_key");
                        field.validation = json.getString("field_validation");
                        field.dataType = json.getString("field_datatype");
                        field.order = json.getInt("field_order");
                        formFields.add(field);
                    }
                }
                // This block fills the same field object again, so with both "PIN" and "Resp_id"
                // it changes the page-1 field already added above.
                if (getIntent().hasExtra("Resp_id") && field.displayPage == 1) {
                    field.id = json.getInt("id");
                    field.name = json.getString("field_name");
                    field.key = json.getString("field_key");
                    field.validation = json.getString("field_validation");
                    field.dataType = json.getString("field_datatype");
                    field.order = json.getInt("field_order");
                    // A "Unit" field without options is filled from the stored locations
                    if (field.key.equalsIgnoreCase("Unit") && jsonArray.length() == 0) {
                        // getLocationObject must hold a JSON array string. Each entry's "location"
                        // becomes an option name and its "location_id" the option id.
                        JSONArray unitArray = new JSONArray(localDataStore.getLocationObject());
                        for (int i1 = 0; i1 < unitArray.length(); i1++) {
                            JSONObject unitObj = unitArray.getJSONObject(i1);
                            RespondentFieldOption ro = new RespondentFieldOption();
                            ro.name = unitObj.optString("location");
                            AppLogger.log("@@@@@@@@@@" +ro.name);
                            ro.respondentFieldId = -1;
                            ro.id = unitObj.optInt("location_id");
                            field.options.add(ro);
                        }
                    }
                    // With "PIN" this field was already added by the page-1 branch above, so it is
                    // not added twice. The Unit options still reach it because it is the same
                    // object.
                    if (!getIntent().hasExtra("PIN")) {
                        formFields.add(field);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds an EditText for one field. tag is the field's index in formFields and becomes the
     * view's tag, and tag + 1 its id. Every keystroke writes the trimmed text into
     * formField.value, so the Submit handler sees the latest input without reading the view.
     */
    public void addTextField(int tag, LinearLayout fieldContainer, RespondentField formField) {

        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fieldParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        fieldParams.gravity = 1;
        // 17 is the value of Gravity.CENTER, and it overrides the assignment just above.
        fieldParams.gravity = 17;

        currentEditText = new EditText(this.context);
        currentEditText.setSelection(currentEditText.getText().length());
        currentEditText.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_5dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_5dp));
        // formField.value must be non-null here, because length() is called on it. A non-empty
        // value prefills the box.
        if (formField.value.length() > 0) {
            currentEditText.setText(formField.value);

        }

        currentEditText.setHint(formField.name);
        currentEditText.setBackgroundResource(R.drawable.pin_text_bg);
        currentEditText.setId(tag + 1);
        currentEditText.setTag(tag);
        // By default text is upper-cased both by the keyboard mode and by the AllCaps filter.
        currentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.AllCaps();
        currentEditText.setFilters(FilterArray);
        // setFilters replaces the whole filter array, so mobile fields lose AllCaps and keep only
        // a 10-character limit. The match uses the key "MobNo" or the names "mobile" and "Mobile
        // number". Submit validation checks the phone pattern by key only.
        if (formField.key.equalsIgnoreCase("MobNo")) {
            currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray1 = {new InputFilter.LengthFilter(10)};
            currentEditText.setFilters(FilterArray1);
        } else if (formField.name.equalsIgnoreCase("mobile")) {
            currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray1 = {new InputFilter.LengthFilter(10)};
            currentEditText.setFilters(FilterArray1);
        }else if (formField.name.equalsIgnoreCase("Mobile number")) {
            currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray1 = {new InputFilter.LengthFilter(10)};
            currentEditText.setFilters(FilterArray1);
        } else if (formField.name.equalsIgnoreCase("Email")) {
            // Email fields keep the AllCaps filter set above, so typed addresses are upper-cased.
            currentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        fieldContainer.addView(currentEditText, fieldParams);
        // The watcher is attached after setText, so prefilling does not fire it. Clearing the box
        // sets value to "", which Submit treats as missing.
        currentEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence c, int i, int i2, int i3) {
                formField.value = c.toString().trim();
            }

            public void beforeTextChanged(CharSequence c, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable c) {
            }
        });
    }

    /**
     * Adds a row made of a label and a ToggleButton, with the button representing male or female.
     * Both views share txtParam with weight 1.0, so they split the row. The id parameter is not
     * read.
     */
    public void addRadioField(int id, LinearLayout form, RespondentField field) {
        LinearLayout linearRadio = new LinearLayout(this);
        linearRadio.setOrientation(LinearLayout.HORIZONTAL);
        linearRadio.setGravity(Gravity.CENTER);

        TextView textView = new TextView(this);
        if (field.value.length() > 0)
        {
            textView.setText(field.value);
        }

        LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f);
        txtParam.gravity = Gravity.CENTER;
        txtParam.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_1dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp));

        textView.setLayoutParams(txtParam);
        textView.setHint(field.name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        linearRadio.addView(textView, txtParam);

        final ToggleButton toggle = new ToggleButton(this);
        // The toggle starts checked, so the first click unchecks it. The handler then sees the new
        // state: the first click stores "female", the second "male".
        toggle.setChecked(true);
        toggle.setText("");
        toggle.setTextOn("");
        toggle.setTextOff("");
        toggle.setBackgroundResource(R.drawable.toggle_selector);
        toggle.setLayoutParams(txtParam);
        linearRadio.addView(toggle);


        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        l.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        form.addView(linearRadio, l);

        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggle.isChecked()) {
                    toggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.male));
                    field.value = "male";

                } else {
                    toggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.female));
                    field.value = "female";
                }

            }
        });
        // The value is cleared after the views are built, so a required radio field fails
        // validation until the toggle has been clicked at least once.
        field.value = "";
    }


    /**
     * Adds a tappable TextView whose OptionPickerListener opens the field's options and writes the
     * choice back into formField.value and this view. A field with a prefilled value shows it in
     * place of the hint.
     */
    private void addSelectField(LinearLayout fieldContainer, final RespondentField formField) {
        final TextView fieldView = new TextView(this);
        if (formField.value.length() > 0)
        {
            fieldView.setText(formField.value);
        }

        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fieldParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        fieldParams.gravity = Gravity.CENTER;
        fieldView.setLayoutParams(fieldParams);

        fieldView.setHint(formField.name);
        fieldView.setBackgroundResource(R.drawable.pin_text_bg);
        fieldView.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_5dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_5dp));
        fieldView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        fieldContainer.addView(fieldView, fieldParams);

        fieldView.setOnClickListener(new OptionPickerListener(this, formField, fieldView));
    }

    /**
     * Renders formFields in list order below the layout's existing children, then adds the Submit
     * button. A field whose dataType is none of the handled ones gets no view but stays in
     * formFields, so validation still covers it.
     */
    private void buildForm() {
        fieldContainer = (LinearLayout) findViewById(R.id.PatientMedicalinfo_layout);
        screenSpacing = new ScreenScaler(getResources().getDisplayMetrics());
        for (int i = 0; i < formFields.size(); i++) {
            RespondentField field = formFields.get(i);
            if (field.dataType.equalsIgnoreCase("text") || field.dataType.equalsIgnoreCase("textarea")) {
                addTextField(i, fieldContainer, field);
            } else if (field.dataType.equalsIgnoreCase("radio")) {
                addRadioField(i, fieldContainer, field);
            } else if (field.dataType.equalsIgnoreCase("select") || field.dataType.equalsIgnoreCase("date")) {
                // "date" fields use the same option picker as "select", so their choices come from
                // field.options.
                addSelectField(fieldContainer, field);
            }
        }
        FrameLayout container = new FrameLayout(this.context);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the button container has a fixed width and
        // wraps its height.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.marging_260dp), -2);
        btnParams.gravity = Gravity.CENTER;
        btnParams.topMargin = screenSpacing.getSpacingTiny();

        final TextView btnSubmit = new TextView(this);
        btnSubmit.setText("Submit");
        btnSubmit.setPadding(screenSpacing.getSpacingSmall(), screenSpacing.getSpacingLarge(), screenSpacing.getSpacingSmall(), screenSpacing.getSpacingLarge());
        btnSubmit.setTextColor(Color.WHITE);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        btnSubmit.setBackgroundResource(R.drawable.sign_in_bg_selector);
        btnSubmit.setGravity(Gravity.CENTER);

        container.addView(btnSubmit);
        // The ProgressBar shares the FrameLayout with the button and sits over its right edge. It
        // starts hidden.
        final ProgressBar progressBar = new ProgressBar(this.context);

        FrameLayout.LayoutParams loaderParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_25dp), getResources().getDimensionPixelSize(R.dimen.margin_25dp));
        loaderParams.gravity = Gravity.RIGHT | Gravity.CENTER;
        loaderParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
        container.addView(progressBar, loaderParams);
        progressBar.setVisibility(View.GONE);
        fieldContainer.addView(container, btnParams);
        btnSubmit.setTypeface(AppFonts.buttonFont);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Index of the first invalid required field, or -1 if all are valid
                int i = 0;
                while (true) {
                    if (i >= formFields.size()) {
                        i = -1;
                        break;
                    }
                    RespondentField field = formFields.get(i);
                    // Fields whose validation is "optional" are skipped even when empty or badly
                    // formatted.
                    if (!field.validation.equalsIgnoreCase("optional")) {
                        // && binds tighter than ||, so the pattern checks apply only to keys
                        // "Email" and "MobNo". Example: a value of three spaces trims to length 0
                        // and stops the scan at that field.
                        if (field.value == null || field.value.length() <= 0 || field.value.trim().length() <= 0
                                || field.key.equalsIgnoreCase("Email") && !Patterns.EMAIL_ADDRESS.matcher(field.value).matches()
                                || field.key.equalsIgnoreCase("MobNo") && !Patterns.PHONE.matcher(field.value).matches()) {
                            break;
                        }
                    }
                    i++;
                }
                if (i == -1) {
                    // The extra lists are appended only after validation passes, so their values
                    // are saved without being checked. The append happens only when neither "PIN"
                    // nor "Resp_id" is present.
                    if (!getIntent().hasExtra("PIN") && !getIntent().hasExtra("Resp_id")){
                        formFields.addAll(leadingFields);
                        formFields.addAll(trailingFields);
                    }

                    // Blocks a second tap from inserting the record again before finish() takes
                    // effect.
                    btnSubmit.setClickable(false);
                    // The record is written before UploadingService is started and before this
                    // screen closes.
                    submitRecords();
                    Intent i1 = new Intent(PatientMedicalinfoActivity.this.context, UploadingService.class);
                    startService(i1);
                    startActivity(new Intent(context, MaxIdEnterActivity.class));
                    finish();
                } else {
                    RespondentField f = formFields.get(i);
                    if (f.key.equalsIgnoreCase("Email") || f.key.equalsIgnoreCase("MobNo")) {
                        messageDisplay.show("Please enter valid " + f.name + ".");
                    } else if (f.dataType.equalsIgnoreCase("text") || f.dataType.equalsIgnoreCase("textarea")) {
                        messageDisplay.show("Please enter " + f.name + ".");
                    } else if (f.dataType.equalsIgnoreCase("radio")) {
                        messageDisplay.show("Please select " + f.name + ".");
                    } else if (f.dataType.equalsIgnoreCase("select") || f.dataType.equalsIgnoreCase("date")) {
                        messageDisplay.show("Please select " + f.name + ".");
                    }
                }
            }
        });
    }

    /**
     * Saves formFields as one submission under the camp id from UserPrefs, with an empty question
     * list and the start time taken from the "file" extra. That time is null when the extra is
     * absent.
     */
    private void submitRecords() {
        ArrayList<Question> questions = new ArrayList<>();
        String startTimeStamp = getIntent().getStringExtra("file");
        UserPrefs user = new UserPrefs(this.context);
        int eventId = user.getCampId();
        this.submissionManager.insertFeedbackSubmission(eventId, "", "", startTimeStamp, 1, questions, formFields, user);
    }
}
