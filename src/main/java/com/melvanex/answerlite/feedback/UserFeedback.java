/*
 * Shows a respondent-details form built at run time from a list of RespondentField objects, then
 * validates it and either passes the fields on to the question screen or stores the submission and
 * starts the upload service. onCreate takes the fields from the intent or, through loadFields,
 * from stored JSON filtered by display page. buildForm then adds one view per field through
 * addTextField, addRadioField or addSelectField. Each input writes its value straight into its
 * RespondentField, so the submit handler checks the same objects the views edit. The "PIN" and
 * "Resp_id" intent extras decide both which page of fields is loaded and what is appended on
 * submit.
 */
package com.melvanex.answerlite.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.respondent.RespondentFieldOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedback extends BaseMediaActivity {

    LinearLayout formLayout;
    /**
     * Holds the edit text that addTextField created most recently; each call replaces it.
     */
    EditText currentEditText;
     AnswerDatabaseHelper responseSubmitter;
    /**
     * Intent extra key under which the validated fields are passed to QuestionScreen.
     */
    public static String RESPONDENT_PARSE_KEY = "respondentparsekey";
    ScreenScaler layoutMetrics;
    /**
     * The fields shown and validated by this form, in display order; a valid submit may append
     * pinFields, respIdFields or a blank entry to it.
     */
    ArrayList<RespondentField> fields = new ArrayList<>();
    /**
     * Both are overwritten in onCreate from intent extras and become null when an extra is absent;
     * the submit handler tests pinFields for null.
     */
    ArrayList<RespondentField> pinFields = new ArrayList<>() ;
    ArrayList<RespondentField> respIdFields = new ArrayList<>() ;
    /**
     * Set to this activity in onCreate; OptionClickListener also reads it to create its picker
     * dialog.
     */
    Context context;
    UserPrefs storage;
    MessageHelper messageDisplayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        responseSubmitter = new AnswerDatabaseHelper(this);
        storage = new UserPrefs(this);
        messageDisplayer = new MessageHelper(this);

        // getParcelableArrayListExtra returns null for a missing key, which replaces the empty
        // lists set at declaration.
        pinFields = getIntent().getParcelableArrayListExtra(HospitalSelection.hospitaldataKey);
        respIdFields = getIntent().getParcelableArrayListExtra(HospitalSelection.duplicateMaxIdKey);

        // With the noclick extra the fields arrive ready-made in the intent and loadFields is
        // skipped.
        if (getIntent().hasExtra(HospitalSelection.noclickKey)) {
            fields = getIntent().getParcelableArrayListExtra(HospitalSelection.respodentdataKey);
        } else
            loadFields();

        // Must run after fields is filled, because buildForm creates the views once, from the list
        // as it is at that moment.
        buildForm();

    }


    /**************
     * Adds a text view for a given respondent field. Also, adds an on click listener
     * which opens up an option picker and populates the text view with the picked option
     *
     * @param formLayout     ,       The parent linear layout to which the field must be added
     * @param respondentField , The respondent field for which the text view should be added
     */
    private void addSelectField(LinearLayout formLayout, RespondentField respondentField) {
        final TextView hospitalSelection = new TextView(this);
        // value must be non-null here; a non-empty value shows as the current choice, otherwise
        // the hint with the field name shows.
        if (respondentField.value.length() > 0) {
            hospitalSelection.setText(respondentField.value);

        }
        // The same params object is set on the view and passed to addView, so the 15dp top margin
        // and centring apply once.
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        buttonParam.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);

        buttonParam.gravity = Gravity.CENTER;
        hospitalSelection.setLayoutParams(buttonParam);
        hospitalSelection.setHint(respondentField.name);

        hospitalSelection.setBackgroundResource(R.drawable.pin_text_bg);
        hospitalSelection.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp));
        hospitalSelection.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        formLayout.addView(hospitalSelection, buttonParam);
        // The date dialog, or the option picker, writes the choice into this view and respondentField.
        hospitalSelection.setOnClickListener(respondentField.dataType.equalsIgnoreCase("date") ? v -> new HospitalUnitSelectionFragment.DatePickerFragment(respondentField, hospitalSelection).show(getSupportFragmentManager(), "Select Date") : new OptionClickListener(this, respondentField, hospitalSelection));


    }

    /**
     * Saves the answers passed in the intent together with the respondent fields
     * as a feedback submission
     */

    private void submitResponses() {
        // Answers come from the intent under QuestionScreen's key; pathToFile is null when no
        // "file" extra was given.
        ArrayList questionsList = getIntent().getParcelableArrayListExtra(QuestionScreen.QUESTION_PARSE_KEY);

        String pathToFile = getIntent().getStringExtra("file");
        UserPrefs userPrefrences = new UserPrefs(this);
        int campaignId = userPrefrences.getCampId();
        // By now fields also holds any pinFields, respIdFields or blank entry the submit handler
        // appended, so those are saved too.
        responseSubmitter.insertFeedbackSubmission(campaignId, "", "", pathToFile, 1, questionsList, fields, userPrefrences);

    }

    /**
     * Builds the form with one input for each of the respondent fields
     * and a submit button below them
     */
    private void buildForm() {
        // Built here because the submit button and frame spacing below read its spacing values.
        layoutMetrics = new ScreenScaler(getResources().getDisplayMetrics());
        LinearLayout.LayoutParams fitParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        formLayout = new LinearLayout(this);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setGravity(Gravity.CENTER);
        formLayout.setLayoutParams(fitParentParams);
        formLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_42dp), 0, getResources().getDimensionPixelSize(R.dimen.margin_42dp), 0);

        // A field whose data type is none of text, textarea, radio, select or date gets no view
        // but still goes through validation on submit.
        for (int i = 0; i < fields.size(); i++) {
            RespondentField currentField = fields.get(i);

            if (currentField.dataType.equalsIgnoreCase("text") || currentField.dataType.equalsIgnoreCase("textarea")) {
                addTextField(i, formLayout, currentField);
            } else if (currentField.dataType.equalsIgnoreCase("radio")) {
                addRadioField(i, formLayout, currentField);
            } else if (currentField.dataType.equalsIgnoreCase("select") || currentField.dataType.equalsIgnoreCase("date")) {
                // Select and date share addSelectField, which attaches a date dialog or the option
                // picker according to the data type.
                addSelectField(formLayout, currentField);
            }

        }
        // formLayout becomes the content view before the submit frame is added; views added to it
        // afterwards still appear.
        setContentView(formLayout);
        // The frame lets the progress bar sit over the right end of the submit button instead of
        // taking its own row.
        FrameLayout regFrame = new FrameLayout(context);
        LinearLayout.LayoutParams regparams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.marging_260dp),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        regparams.gravity = Gravity.CENTER;
        regparams.topMargin = layoutMetrics.getSpacingTiny();

        final TextView submitButton = new TextView(this);
        submitButton.setText("Submit");
        submitButton.setPadding(layoutMetrics.getSpacingSmall(), layoutMetrics.getSpacingLarge(), layoutMetrics.getSpacingSmall(), layoutMetrics.getSpacingLarge());
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        submitButton.setBackgroundResource(R.drawable.sign_in_bg_selector);
        submitButton.setGravity(Gravity.CENTER);
        regFrame.addView(submitButton);

        final ProgressBar pb = new ProgressBar(context);
        FrameLayout.LayoutParams paramsLL1 = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_25dp), getResources().getDimensionPixelSize(R.dimen.margin_25dp));
        paramsLL1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        paramsLL1.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
        regFrame.addView(pb, paramsLL1);
        // Stays hidden until a valid submit that goes on to the question screen.
        pb.setVisibility(View.GONE);

        formLayout.addView(regFrame, regparams);
        submitButton.setTypeface(AppFonts.buttonFont);
        // Validates the fields, then either continues to the questions or submits the feedback
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = 0;
                // Stops at the first failing field. A field fails when it is not marked optional
                // and its value is null, empty or blank, or when its key is Email or MobNo and the
                // value does not match the platform email or phone pattern. The null test comes
                // first, so the later calls on value cannot throw. For example, a required Email
                // field holding "abc" stops the loop at that index.
                for (i = 0; i < fields.size(); i++) {
                    RespondentField field = fields.get(i);
                    if (!field.validation.equalsIgnoreCase("optional") && (field.value == null || field.value.length() < 1 || field.value.trim().length() < 1 || (field.key.equalsIgnoreCase("Email") && !(Patterns.EMAIL_ADDRESS.matcher(field.value).matches())) || (field.key.equalsIgnoreCase("MobNo") && !(Patterns.PHONE.matcher(field.value).matches())))) {
                        break;
                    }
                }
                // -1 means every required field is filled in and valid
                if (i >= fields.size()) {
                    i = -1;
                }

                if (i == -1) {
                    // With a "PIN" or "Resp_id" extra, or no page-1 lists passed, pinFields and
                    // respIdFields are not appended. The PIN form, which asks page 1 itself, ends
                    // its fields with the blank existing-respondent entry that the upload takes last.
                    if (getIntent().hasExtra("PIN")  ||  getIntent().hasExtra("Resp_id") || pinFields == null) {
                        if (getIntent().hasExtra("PIN")) {
                            RespondentField respondentField = new RespondentField();
                            respondentField.existingRespId = "";
                            respondentField.duplicateAction = "";
                            fields.add(respondentField);
                        }
                    } else {
                        // Page-1 fields and the respondent-id entries are appended after this
                        // page's fields, so they are saved or passed on together.
                        fields.addAll(pinFields);
                        fields.addAll(respIdFields);

                    }
                    // A stored position of 1 sends the fields on to the question screen; any other
                    // value saves the feedback right away.
                    if (storage.getUserInfoPosition() == 1) {
                        pb.setVisibility(View.VISIBLE);
                        // Disabling the button keeps a second tap during the 500 ms delay from
                        // appending the extra fields again or starting the screen twice.
                        submitButton.setClickable(false);
                        // A Handler created without a looper uses the current thread's looper, the
                        // main thread here, so the Runnable runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent2 = new Intent(context, QuestionScreen.class).putParcelableArrayListExtra(RESPONDENT_PARSE_KEY, fields);

                                startActivity(intent2);
                                // finish() removes this form from the back stack, so back from the
                                // question screen does not return here.
                                finish();

                            }
                        }, 500);


                    } else {
                        // Disabled before saving, so a repeated tap cannot insert the submission a
                        // second time.
                        submitButton.setClickable(false);
                        submitResponses();
                        Intent intent = new Intent(UserFeedback.this, UploadingService.class);
                        startService(intent);

                        // The thanks screen opens next, and finish() removes the form from the
                        // back stack.
                        startActivity(new Intent(context, ThanksScreen.class));

                        finish();
                    }

                } else {
                    // i is the failing index. The message is chosen by key first, then by data
                    // type, so a required MobNo text field gets "Please enter valid …" rather than
                    // "Please enter …".
                    RespondentField problemField = fields.get(i);
                    if (problemField.key.equalsIgnoreCase("Email") || problemField.key.equalsIgnoreCase("MobNo")) {
                        messageDisplayer.showMessage("Please enter valid " + problemField.name + ".");
                    } else if (problemField.dataType.equalsIgnoreCase("text") ||
                            problemField.dataType.equalsIgnoreCase("textarea")) {
                        messageDisplayer.showMessage("Please enter " + problemField.name + ".");

                    } else if (problemField.dataType.equalsIgnoreCase("radio")) {
                        messageDisplayer.showMessage("Please select " + problemField.name + ".");

                    } else if (problemField.dataType.equalsIgnoreCase("select") || problemField.dataType.equalsIgnoreCase("date")) {
                        messageDisplayer.showMessage("Please select " + problemField.name + ".");
                    }


                }
            }
        });

    }


    /**************
     * Adds an edit text for a given respondent field. Also, adds a text
     * watcher which saves the value whenever user inputs something to it.
     * @param order ,      Position of the field, used for the id and tag of the edit text
     * @param formLayout
     *
     */
    public void addTextField(int order, LinearLayout formLayout, final RespondentField respondentField) {
        LinearLayout.LayoutParams regparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        regparams.gravity = Gravity.CENTER_HORIZONTAL;
        regparams.gravity = Gravity.CENTER;
        // Each call replaces currentEditText, so after buildForm it refers to the last text field
        // only.
        currentEditText = new EditText(context);
        if (respondentField.value.length() > 0) {
            currentEditText.setText(respondentField.value);
        }
        // Puts the cursor after any prefilled text.
        currentEditText.setSelection(currentEditText.getText().length());
        currentEditText.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp));

        currentEditText.setHint(respondentField.name);
        currentEditText.setBackgroundResource(R.drawable.pin_text_bg);


        // The id is order + 1 and the tag is order, so the field at index 0 gets id 1 and tag 0.
        currentEditText.setId(order + 1);

        currentEditText.setTag(order);
        // By default text is upper case, forced both by the keyboard flag and by the AllCaps
        // filter.
        currentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        currentEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});


        // A key of MobNo, or a name of "mobile" or "Mobile number", switches to a number keyboard.
        // setFilters replaces the AllCaps filter with a 10-character limit, so an 11th digit is
        // rejected.
        if (respondentField.key.equalsIgnoreCase("MobNo")) {
            currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(10);
            currentEditText.setFilters(FilterArray);
        } else if (respondentField.name.equalsIgnoreCase("mobile")) {
            currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(10);
            currentEditText.setFilters(FilterArray);
        } else if (respondentField.name.equalsIgnoreCase("Mobile number")) {
            currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(10);
            currentEditText.setFilters(FilterArray);
        } else if (respondentField.name.equalsIgnoreCase("Email")) {
            // A name of Email only changes the keyboard type; the AllCaps filter set above stays
            // in place.
            currentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }


        regparams.setMargins(
                0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0
        );
        formLayout.addView(currentEditText, regparams);
        currentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is stored on every change, so "  AB " is saved as "AB" and the
                // field value always follows the box.
                respondentField.value = s.toString().trim();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**************
     * Adds a label and a male/female toggle for a given respondent field.
     * Switching the toggle stores "male" or "female" as the field value.
     *
     * @param order          , Position of the field
     * @param formLayout
     * @param respondentField ,      each of the fields from array list
     */
    public void addRadioField(int order, LinearLayout formLayout, final RespondentField respondentField) {


        LinearLayout radioInputLayout = new LinearLayout(this);
        radioInputLayout.setOrientation(LinearLayout.HORIZONTAL);

        radioInputLayout.setGravity(Gravity.CENTER);
        final TextView gender = new TextView(this);

        if (respondentField.value.length() > 0) {
            gender.setText(respondentField.value);
        }
        // The label and the toggle share these weighted params, so they split the row equally.
        LinearLayout.LayoutParams paramsLL2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        paramsLL2.gravity = Gravity.CENTER;
        paramsLL2.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_1dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp));
        gender.setLayoutParams(paramsLL2);
        gender.setHint(respondentField.name);

        gender.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        radioInputLayout.addView(gender, paramsLL2);


        final ToggleButton toggle = new ToggleButton(this);
        // The toggle starts checked. A tap flips its state before onClick runs, so the first tap
        // unchecks it and stores "female", and the next stores "male".
        toggle.setChecked(true);
        toggle.setText("");
        toggle.setTextOn("");
        toggle.setTextOff("");
        toggle.setBackgroundResource(R.drawable.toggle_selector);
        toggle.setLayoutParams(paramsLL2);
        radioInputLayout.addView(toggle);

        LinearLayout.LayoutParams regparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        regparams1.setMargins(
                0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0

        );
        formLayout.addView(radioInputLayout, regparams1);

        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggle.isChecked()) {

                    toggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.male));
                    respondentField.value = "male";
                } else {

                    toggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.female));
                    respondentField.value = "female";
                }
            }
        });
        // Clears the value after setup, so a required radio field fails validation until the
        // toggle is tapped; any earlier value shows only in the label.
        respondentField.value = "";
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The activity receives only touches that no child view consumed, so a tap on empty space
        // hides the keyboard.
        KeyboardUtils.hideKeyboard(context);
        return super.onTouchEvent(ev);

    }

    /**
     * Parses the stored JSON and adds to fields the entries whose display page fits the intent
     * extras.
     */
    public void loadFields() {
        JSONArray allFields;
        try {
            JSONObject obj2 = new JSONObject(storage.getJsonObject());
            // The stored string must be an object with a "RespondentField" array; otherwise the
            // JSONException ends the load with nothing added.
            allFields = obj2.getJSONArray("RespondentField");
            RespondentField respondentField;
            for (int i = 0; i < allFields.length(); i++) {
                JSONObject currentField = allFields.getJSONObject(i);
                respondentField = new RespondentField();
                RespondentFieldOption respondentFieldOption;
                // getJSONArray throws when an entry lacks the option array, which ends the whole
                // load in the catch block and keeps the fields added so far.
                JSONArray options = currentField.getJSONArray("RespondentFieldOption");
                for (int j = 0; j < options.length(); j++) {
                    JSONObject currentOption = options.getJSONObject(j);
                    respondentFieldOption = new RespondentFieldOption();
                    respondentFieldOption.name = currentOption.optString("name");
                    respondentFieldOption.id = currentOption.optInt("id");
                    respondentFieldOption.respondentFieldId = currentOption.optInt("respondent_field_id");
                    respondentField.options.add(respondentFieldOption);
                }
                // Options are parsed for every entry, but only entries on a chosen page get their
                // remaining properties and are added.
                respondentField.displayPage = currentField.getInt("field_display_page");
                // With a PIN extra only page-1 fields load; without it only page-2 fields load.
                if (getIntent().hasExtra("PIN")) {
                    if (respondentField.displayPage == 1) {
                        respondentField.id = currentField.getInt("id");
                        respondentField.name = currentField.getString("field_name");
                        respondentField.key = currentField.getString("field_key");
                        respondentField.validation = currentField.getString("field_validation");
                        respondentField.dataType = currentField.getString("field_datatype");
                        respondentField.order = currentField.getInt("field_order");
                        fields.add(respondentField);
                    }
                } else if (!getIntent().hasExtra("PIN")) {
                    if (respondentField.displayPage == 2) {
                        respondentField.id = currentField.getInt("id");
                        respondentField.name = currentField.getString("field_name");
                        respondentField.key = currentField.getString("field_key");
                        respondentField.validation = currentField.getString("field_validation");
                        respondentField.dataType = currentField.getString("field_datatype");
                        respondentField.order = currentField.getInt("field_order");
                        fields.add(respondentField);
                    }
                }
                // A Resp_id extra also adds page-1 fields, so without PIN the list mixes page-2
                // and page-1 entries in JSON order.
                if (getIntent().hasExtra("Resp_id")) {
                    if (respondentField.displayPage == 1) {

                        respondentField.id = currentField.getInt("id");
                        respondentField.name = currentField.getString("field_name");
                        respondentField.key = currentField.getString("field_key");
                        respondentField.validation = currentField.getString("field_validation");
                        respondentField.dataType = currentField.getString("field_datatype");
                        respondentField.order = currentField.getInt("field_order");
                        // A "Unit" field without options gets the stored locations as options
                        if (respondentField.key.equalsIgnoreCase("Unit")) {
                            // Only a Unit field that came with no options gets one option per
                            // stored location, taken from its name and id, with respondentFieldId
                            // set to -1.
                            if (options.length() == 0) {

                                JSONArray obj = new JSONArray(storage.getLocationObject());

                                for (int k = 0; k < obj.length(); k++) {

                                    JSONObject currentLocation = obj.getJSONObject(k);
                                    RespondentFieldOption locand = new RespondentFieldOption();
                                    locand.name = currentLocation.optString("location");
                                    AppLogger.log("@@@@@@@@@@" + locand.name);
                                    locand.respondentFieldId = -1;
                                    locand.id = currentLocation.optInt("location_id");
                                    respondentField.options.add(locand);

                                }

                            }
                        }


                        fields.add(respondentField);
                    }
                }
            }
        } catch (JSONException e) {
            // The error is only printed; fields keeps whatever was added before it.
            e.printStackTrace();
        }

    }
}
