/*
 * Builds a patient-details form at runtime from field definitions kept in the user preferences,
 * pre-fills it from an earlier result passed in the launching intent, and then either stores the
 * answers locally and starts uploading, or hands them to another screen. onCreate must run
 * loadResultObject, then loadFields, then buildForm, because the widget builders read both
 * respondentDetails and fieldList while they create views. Each RespondentField in fieldList is
 * shared state: its widget writes field.value, validateFields reads it, and saveDetails,
 * openMedicalInfo and the YES button pass the list on. medicalFieldList is reset to a single blank
 * entry just before that list is handed on or saved.
 */
package com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity;

import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.database.ParcelItem;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.feedback.UserFeedback;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.prescription.model.FieldValue;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.respondent.RespondentFieldOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FillPatientDetailsActivity extends BaseMediaActivity{
    /**
     * Holds this activity and is used as the Context for views, dialogs, helpers and intents.
     */
    Context context;
    MessageHelper messageHelper;
    UserPrefs sessionManager;
    /**
     * Only fields whose display page is 1, in the order they appear in the JSON array; every
     * widget writes its answer into the matching element's value.
     */
    ArrayList<RespondentField> fieldList=new ArrayList<RespondentField>();
    /**
     * Reset by addBlankMedicalField to exactly one blank entry before it is passed on or appended
     * to fieldList.
     */
    ArrayList<RespondentField> medicalFieldList = new ArrayList<>();

    /**
     * Intent extra keys: HOSPITAL_DATA_EXTRA carries fieldList and DUPLICATE_MAX_ID_EXTRA carries
     * medicalFieldList to the next screen.
     */
    public static String HOSPITAL_DATA_EXTRA = "hospitaldata";
    public static String DUPLICATE_MAX_ID_EXTRA="duplicate_max_id";

    LinearLayout formLayout;
    /**
     * Loaded from the local database in onCreate and used only as the dropdown source of the "PId"
     * text field.
     */
    ArrayList<ParcelItem> patientSuggestions =new ArrayList<>();

    AnswerDatabaseHelper patientDatabase;

    ScreenScaler screenDimensions;

    /**
     * Earlier answers read from the intent's result object; fields are pre-filled by matching
     * FieldValue.fieldId to RespondentField.id.
     */
    ArrayList<FieldValue> respondentDetails = new ArrayList<>();


    /**
     * Only delegates, so Back behaves as for any activity and nothing typed is saved.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.activity_fill_patient_details);
        context= FillPatientDetailsActivity.this;
        sessionManager =new UserPrefs(this);
        messageHelper=new MessageHelper(context);
        patientDatabase = new AnswerDatabaseHelper(context);
        // Must be loaded before buildForm, because addTextField gives this list to the PId field's
        // adapter.
        patientSuggestions = patientDatabase.getMaxidSuggestions();
        // The order of these three calls matters: buildForm reads respondentDetails and fieldList,
        // so calling it first would show an empty form with nothing pre-filled.
        loadResultObject();
        loadFields();
        buildForm();

    }

    /**
     * A touch that reaches the activity, meaning no child view consumed it, closes the soft
     * keyboard; the event is still passed to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyboardUtils.hideKeyboard(context);
        return super.onTouchEvent(event);
    }

    /**
     * Parses the stored JSON into fieldList. The getX calls throw when a key is missing, and one
     * JSONException ends the whole loop: fields parsed before it stay in the list, and later ones
     * are dropped.
     */
    public void loadFields() {
        try {
            JSONObject jsonObject = new JSONObject(sessionManager.getJsonObject());
            JSONArray jsonArray = jsonObject.getJSONArray("RespondentField");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject respondentFieldObject = jsonArray.getJSONObject(i);
                RespondentField field = new RespondentField();

                // The display page is the only key read for every entry, so entries not shown on
                // page 1 may lack the other keys without causing an error.
                field.displayPage =respondentFieldObject.getInt("field_display_page");

                if(field.displayPage==1) {
                    field.id=respondentFieldObject.getInt("id");
                    field.name = respondentFieldObject.getString("field_name");
                    field.key = respondentFieldObject.getString("field_key");
                    field.validation = respondentFieldObject.getString("field_validation");
                    field.dataType = respondentFieldObject.getString("field_datatype");
                    field.order = respondentFieldObject.getInt("field_order");
                    // Each option's keys are read with opt methods, so a missing name becomes ""
                    // and a missing id becomes 0. A missing option array, though, throws.
                    JSONArray respondentFieldOptionArray=respondentFieldObject.getJSONArray("RespondentFieldOption");

                    for (int j=0;j<respondentFieldOptionArray.length();j++) {
                        JSONObject  respondentFieldOption= respondentFieldOptionArray.getJSONObject(j);
                        RespondentFieldOption option=new RespondentFieldOption();
                        option.name=respondentFieldOption.optString("name");
                        option.id=respondentFieldOption.optInt("id");
                        option.respondentFieldId=respondentFieldOption.optInt("respondent_field_id");
                        field.options.add(option);
                    }


                    // A "Unit" field without options is filled from the stored locations
                    if(field.key.equalsIgnoreCase("Unit")&&respondentFieldOptionArray.length()==0){
                        // Locations come from a separate stored JSON string; if it cannot be
                        // parsed, the exception also ends loading of all remaining fields.
                        JSONArray locationArray= new JSONArray(sessionManager.getLocationObject());

                        for (int j=0;j<locationArray.length();j++) {
                            JSONObject locationObject=locationArray.getJSONObject(j);
                            RespondentFieldOption unitFieldOption= new RespondentFieldOption();
                            unitFieldOption.name=locationObject.optString("location");

                            AppLogger.logMessage("@@@@@@@@@@"+unitFieldOption.name);
                            // -1 marks an option as a stored location rather than a server option;
                            // addSelectField turns this into a "----" prefix on the saved value.
                            unitFieldOption.respondentFieldId=-1;
                            unitFieldOption.id=locationObject.optInt("location_id");

                            field.options.add(unitFieldOption);


                        }

                    }

                    // Fields are appended in array order; field_order is read above but not used
                    // to sort them here.
                    fieldList.add(field);

                }

            }
        } catch (JSONException e) {
            // On a parse error only the stack trace is printed, and the form is still built from
            // whatever was parsed so far.
            e.printStackTrace();
        }
    }


    /**
     * Adds one widget per field in fieldList order, and the loop index becomes the text field's
     * view id and tag. A field with any other data type gets no widget. Then it adds the Submit
     * and medical-info buttons at the bottom of the form.
     */
    private void buildForm() {
        formLayout =(LinearLayout) findViewById(R.id.fill_activity_layout);

        // Must be created here, before any getSpacing call below reads it.
        screenDimensions=new ScreenScaler(getResources().getDisplayMetrics());

        for (int i=0; i<fieldList.size();i++){
            final RespondentField field=fieldList.get(i);
            if (field.dataType.equalsIgnoreCase("text")|| field.dataType.equalsIgnoreCase("textarea" )){
                addTextField(i,formLayout,field);
            }else if (field.dataType.equalsIgnoreCase("radio")){
                addGenderField(i,formLayout,field);
            } else if (field.dataType.equalsIgnoreCase("select")|| field.dataType.equalsIgnoreCase("date")){
                addSelectField(formLayout,field);
            }
        }

        // The Submit button sits in a FrameLayout together with a small progress bar pinned to its
        // right; the bar starts hidden.
        FrameLayout mainFrame = new FrameLayout(context);
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.marging_260dp), ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.gravity = Gravity.CENTER;
        mainLayoutParams.topMargin = screenDimensions.getSpacingTiny();
        mainLayoutParams.bottomMargin = screenDimensions.getSpacingTiny();
         final TextView submitCampButton = new TextView(this);
        submitCampButton.setText("Submit");
        submitCampButton.setPadding(screenDimensions.getSpacingSmall(), screenDimensions.getSpacingLarge(), screenDimensions.getSpacingSmall(), screenDimensions.getSpacingLarge());
        submitCampButton.setTextColor(Color.WHITE);
        submitCampButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        submitCampButton.setBackgroundResource(R.drawable.sign_in_bg_selector);
        submitCampButton.setGravity(Gravity.CENTER);
        mainFrame.addView(submitCampButton);

        final ProgressBar submitProgress = new ProgressBar(this);
        FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_25dp), getResources().getDimensionPixelSize(R.dimen.margin_25dp));
        progressLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER;
        progressLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);

        mainFrame.addView(submitProgress, progressLayoutParams);
        submitProgress.setVisibility(View.GONE);
        formLayout.addView(mainFrame, mainLayoutParams);

        submitCampButton.setTypeface(AppFonts.buttonFont);
        submitCampButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context);

                // Validation runs first, and the data is submitted only when the device is online;
                // when offline, this click does nothing more.
                if(validateFields()){
                    if(NetworkUtils.isOnline(getBaseContext())){
                        submitAndFinish();
                    }
                }
            }
        });

        // A second button of the same width opens the medical-info screen instead of saving; it
        // has the same hidden progress-bar layout.
        FrameLayout mainFrame2 = new FrameLayout(context);
        LinearLayout.LayoutParams mainLayoutParams2 = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.marging_260dp), ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayoutParams2.gravity = Gravity.CENTER;
        mainLayoutParams2.topMargin = screenDimensions.getSpacingTiny();
        TextView  medicalBtn = new TextView(context);
        medicalBtn.setText(R.string.fill_medicalInfo);
        medicalBtn.setPadding(screenDimensions.getSpacingSmall(), screenDimensions.getSpacingLarge(), screenDimensions.getSpacingSmall(), screenDimensions.getSpacingLarge());
        medicalBtn.setTextColor(Color.BLACK);
        medicalBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        medicalBtn.setGravity(Gravity.CENTER);
        mainFrame2.addView(medicalBtn);

        final ProgressBar submitProgress2 = new ProgressBar(context);
        FrameLayout.LayoutParams progressLayoutParams2 = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_25dp), getResources().getDimensionPixelSize(R.dimen.margin_25dp));
        progressLayoutParams2.gravity = Gravity.RIGHT | Gravity.CENTER;
        progressLayoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
        mainFrame2.addView(submitProgress2, progressLayoutParams2);
        submitProgress2.setVisibility(View.GONE);
        formLayout.addView(mainFrame2, mainLayoutParams2);

        medicalBtn.setTypeface(AppFonts.buttonFont);
        medicalBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context);

                // It uses the same gate as Submit: all required fields must be valid and the
                // device must be online.
                if(validateFields()){
                    if(NetworkUtils.isOnline(getBaseContext())){
                        {
                            openMedicalInfo();
                        }
                    }

                }
            }
        });

        // Users whose role is "jr_assistant" do not get the medical-info button. The static
        // userRole must be non-null here, or this call throws.
        if(DoctorsParentActivity.userRole.equalsIgnoreCase("jr_assistant")){
            medicalBtn.setVisibility(View.GONE);
        }

    }


    /**
     * The record is written before UploadingService is started. This screen is then replaced by
     * MaxIdEnterActivity and finished, so Back does not return to the filled form.
     */
    private void submitAndFinish() {
        saveDetails();
        startService(new Intent(context,UploadingService.class));
        startActivity(new Intent(context,MaxIdEnterActivity.class));
        finish();
    }

    /**
     * Stores the form as one local submission together with a blank medical entry.
     */
    private void saveDetails() {

           // This replaces any earlier blank entry, so medicalFieldList holds exactly one.
           addBlankMedicalField();

        // The question list stays empty: this submission carries only respondent fields.
        ArrayList<Question> questionList=new ArrayList<>();
        // The file name comes from the launching intent's "file" extra and is null when that extra
        // is absent.
        String fileName=  getIntent().getStringExtra("file");
        UserPrefs userPrefs= new UserPrefs(context);
        int campId=userPrefs.getCampId();
        // This changes fieldList itself: the blank medical entry is appended, so after this call
        // the list holds one more element than the form has fields.
        fieldList.addAll(medicalFieldList);
        patientDatabase.insertFeedbackSubmission(campId,"","",fileName,1,questionList,fieldList,userPrefs);

    }
    /**
     * Builds a tappable text box for a select or date field. With exactly one option that option
     * is chosen at once; otherwise a tap opens an ItemPickerDialog listing the option names.
     */
    private void addSelectField(LinearLayout mainView, final RespondentField field) {
        final TextView selectTextView = new TextView(this);
        LinearLayout.LayoutParams selectLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        selectLayoutParams.gravity = Gravity.CENTER;
        selectTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_5dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_5dp));
        selectTextView.setLayoutParams(selectLayoutParams);
        selectTextView.setHint(field.name);
        selectTextView.setBackgroundResource(R.drawable.pin_text_bg);
        selectTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mainView.addView(selectTextView, selectLayoutParams);
        selectTextView.setTextColor(getResources().getColor(R.color.text_color_black));

        // A single option is preselected and the box gets no click listener. Zero options fall to
        // the else branch, which opens an empty picker.
        if (field.options.size() == 1) {

            selectTextView.setText(field.options.get(0).name);
            // When the chosen option's name is "veg" or "nonveg", it is shared through the static
            // HospitalUnitSelectionFragment.foodType; any other name clears that to "".
            if (field.options.get(0).name.equalsIgnoreCase("veg") || field.options.get(0).name.equalsIgnoreCase("nonveg") ) {
                HospitalUnitSelectionFragment.foodType=field.options.get(0).name;
            } else
                HospitalUnitSelectionFragment.foodType="";

            // The stored value is the option id, not its name. For example, a location option with
            // id 7 (respondentFieldId -1) gives "----7", and a server option with id 12 gives
            // "12".
            field.value = field.options.get(0).respondentFieldId == -1 ? "----" + String.valueOf(field.options.get(0).id) : String.valueOf(field.options.get(0).id);
        } else {
            selectTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The names are built in option order, so the picker's index equals the
                    // position in field.options used in onSelect.
                    String[] colorsStr = new String[field.options.size()];
                    for (int i = 0; i < colorsStr.length; i++) {
                        colorsStr[i] = field.options.get(i).name;
                    }

                    Dialog dialog = new ItemPickerDialog(context, colorsStr, new ItemPickerDialog.PickerCallback() {

                        @Override
                        public void onSelect(Dialog dialog, String value, int index) {
                            dialog.dismiss();
                            selectTextView.setText(value);
                            if (value.equalsIgnoreCase("veg") || value.equalsIgnoreCase("nonveg") ) {
                                HospitalUnitSelectionFragment.foodType=value;
                            } else
                                HospitalUnitSelectionFragment.foodType="";
                            // It uses the same id encoding as the single-option case, looked up by
                            // the index the picker reports.
                            field.value = field.options.get(index).respondentFieldId == -1 ? "----" + String.valueOf(field.options.get(index).id) : String.valueOf(field.options.get(index).id);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

                    // The dialog's current window attributes are copied and the width is forced to
                    // full screen; they are applied after show() below.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(dialog.getWindow().getAttributes());
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(params);
                }
            });
        }

        // Pre-fill for select fields. For a matching field id, the saved value is used only when
        // the saved name is "Doctor" or the field is a gender field. It is stored as raw text, not
        // as an encoded option id, so a saved "MALE" gives field.value "MALE".
        for(int index=0;index<respondentDetails.size();index++) {
            FieldValue fieldValue = respondentDetails.get(index);
            if(field.id==fieldValue.fieldId) {
                if (fieldValue.fieldName.equalsIgnoreCase("Doctor")) {
                    selectTextView.setText(fieldValue.value);
                    field.value = fieldValue.value;
                }
                if(field.key.equalsIgnoreCase("Gender")||fieldValue.fieldName.equalsIgnoreCase("Gender") ){
                    selectTextView.setText(fieldValue.value);
                    field.value=fieldValue.value;
                }

            }
        }


    }

    /**
     * Adds an upper-case AutoCompleteTextView whose typed text is mirrored into field.value. The
     * view id is index+1 and the tag is the zero-based index. Its key or name can add a suggestion
     * dropdown, a numeric limit or an email keyboard.
     */
    public void addTextField(int index,LinearLayout mainView,RespondentField field){
        LinearLayout.LayoutParams textfieldParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textfieldParams.setMargins(0,getResources().getDimensionPixelSize(R.dimen.margin_15dp),0,0);
        textfieldParams.gravity=Gravity.CENTER_HORIZONTAL;

        textfieldParams.gravity= Gravity.CENTER;
        final AutoCompleteTextView mainTextField=new AutoCompleteTextView(context);

        mainTextField.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp),getResources().getDimensionPixelSize(R.dimen.margin_5dp),getResources().getDimensionPixelSize(R.dimen.margin_10dp),getResources().getDimensionPixelSize(R.dimen.margin_5dp));
        mainTextField.setHint(field.name);
        mainTextField.setBackgroundResource(R.drawable.pin_text_bg);
        mainTextField.setId(index+1);
        mainTextField.setTag(index);
        // Upper-case input type plus an AllCaps filter. The mobile branches below replace this
        // filter array, so those fields lose AllCaps; the Email branch changes only the input
        // type, so AllCaps stays.
        mainTextField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        mainTextField.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        // The patient-id field suggests stored entries from the first typed character, showing
        // each ParcelItem through the adapter's default text.
        if (field.key.equalsIgnoreCase("PId")) {
             ArrayAdapter<ParcelItem> adapter = new ArrayAdapter<ParcelItem>(this,android.R.layout.simple_dropdown_item_1line, patientSuggestions);
            mainTextField.setThreshold(1);
            mainTextField.setAdapter(adapter);

            mainTextField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Choosing a suggestion puts its code into the first text box whose hint is
                    // "Patient Name" and stops the scan. If no such box exists, nothing else
                    // changes.
                    for (int i = 0; i<mainView.getChildCount(); i++){
                        if (mainView.getChildAt(i) instanceof AutoCompleteTextView){
                            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) mainView.getChildAt(i);
                            if (autoCompleteTextView.getHint().toString()!=null){
                                if (autoCompleteTextView.getHint().toString().equalsIgnoreCase("Patient Name")){
                                    autoCompleteTextView.setText(
                                            ((ParcelItem) parent.getAdapter().getItem(position)).code);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        } else if(field.key.equalsIgnoreCase("MobNo")){
            // A mobile field, whether matched by key "MobNo" or by the names below, accepts digits
            // only and at most 10 characters.
            mainTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
            mainTextField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        } else if(field.name.equalsIgnoreCase("mobile")){
            mainTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
            mainTextField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        }
        else if(field.name.equalsIgnoreCase("Mobile number")){
            mainTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
            mainTextField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
            }

         else if(field.name.equalsIgnoreCase("Email")){
            // An email field gets an email keyboard; any text still passes through the AllCaps
            // filter.
            mainTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        mainView.addView(mainTextField,textfieldParams);

        // Pre-fills from earlier answers matched by field id; when several match, the last one
        // wins.
        for(FieldValue fieldValue:respondentDetails) {

             if(field.id==fieldValue.fieldId) {
                 mainTextField.setText(fieldValue.value);
                 // Set directly because the TextWatcher is only attached below, so this setText
                 // does not update field.value by itself.
                 field.value = fieldValue.value;
             }
        }

        mainTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Updated on every change, so field.value always mirrors the box and is stored in
                // upper case.
                field.value = s.toString().toUpperCase();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Puts the cursor after any pre-filled text.
        mainTextField.setSelection(mainTextField.getText().length());
    }

    /**
     * Builds a row with the field name as a hint on the left and a YES/NO pair on the right, split
     * by a 2dp divider. Tapping either button validates the other fields and sets field.value to
     * "yes" or "no".
     */
    public void addGenderField(int index,LinearLayout mainView,final RespondentField field ){
        final LinearLayout parentLayout=new LinearLayout(this);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        parentLayout.setGravity(Gravity.CENTER);

        final TextView fieldName=new TextView(this);
        LinearLayout.LayoutParams fieldNameParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
        fieldNameParams.gravity= Gravity.CENTER;
        fieldNameParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_1dp),getResources().getDimensionPixelSize(R.dimen.margin_10dp),
                getResources().getDimensionPixelSize(R.dimen.margin_10dp),getResources().getDimensionPixelSize(R.dimen.margin_10dp));
        fieldName.setLayoutParams(fieldNameParams);
        fieldName.setHint(field.name);
        fieldName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        parentLayout.addView(fieldName,fieldNameParams);

        final LinearLayout genderLayout=new LinearLayout (this);
        genderLayout.setBackgroundResource(R.drawable.male_active);

        final TextView mTextView_male=new TextView(this);
        mTextView_male.setBackgroundResource(R.drawable.gender_bg);
        mTextView_male.setText("YES");
        mTextView_male.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
        mTextView_male.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_15dp),getResources().getDimensionPixelSize
                (R.dimen.margin_7dp),getResources().getDimensionPixelSize(R.dimen.margin_15dp),getResources().getDimensionPixelSize(R.dimen.margin_7dp));
        mTextView_male.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        LinearLayout.LayoutParams maleParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
        genderLayout.addView(mTextView_male,maleParams);

        final LinearLayout colorLayout=new LinearLayout (this);
        colorLayout.setBackgroundResource(R.drawable.yes_color_bg);
        colorLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams colorParams=new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_2dp), ViewGroup.LayoutParams.MATCH_PARENT,0f);

        genderLayout.addView(colorLayout,colorParams);


        final TextView mTextView_female=new TextView(this);
        mTextView_female.setBackgroundResource(R.drawable.gender_bg);
        mTextView_female.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
        mTextView_female.setText("NO");
        mTextView_female.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTextView_female.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_15dp),getResources().getDimensionPixelSize(R.dimen.margin_7dp),
                getResources().getDimensionPixelSize(R.dimen.margin_15dp),getResources().getDimensionPixelSize(R.dimen.margin_7dp));

        LinearLayout.LayoutParams femalePrams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f);

        genderLayout.addView(mTextView_female,femalePrams);

        parentLayout.addView(genderLayout);

        LinearLayout.LayoutParams parentParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.setMargins(0,getResources().getDimensionPixelSize(R.dimen.margin_15dp),0,0);

        mainView.addView(parentLayout,parentParams);

        mTextView_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validateFields skips radio fields, so this check covers only the other required
                // fields and never this field's own value.
                if(validateFields()){
                    field.value = "yes";
                    // The value is set before the lists are passed, so UserFeedback receives
                    // fieldList with this field already set to "yes".
                    startActivity(new Intent(context,UserFeedback.class).putParcelableArrayListExtra
                            (DUPLICATE_MAX_ID_EXTRA,medicalFieldList).putParcelableArrayListExtra(HOSPITAL_DATA_EXTRA,fieldList));

                }


            }
        });

        mTextView_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateFields()){
                    // "No" only records the answer and warns when offline; it does not leave this
                    // screen.
                    field.value = "no";
                    if(!NetworkUtils.isOnline(getBaseContext())){
                     messageHelper.showMessage(R.string.internet_connection);
                    }

                }

            }
        });
    }


    /**
     * Finds the first required field, in list order, that fails a check, shows one message for it
     * and returns false; it returns true when none fail. Optional fields and radio fields are
     * skipped. For example, an Email value "abc" fails the email pattern and shows "Please enter
     * valid " plus the field name.
     */
    public boolean validateFields(){
        int invalidField=-1;
        for(int i=0;i<fieldList.size();i++){
            RespondentField field=fieldList.get(i);
            if(field.validation.equalsIgnoreCase("optional")||field.dataType.equalsIgnoreCase("radio")){
                continue;
            }
            // A null value, "" and whitespace-only text such as "   " all count as missing.
            if(!(field.value!=null&& field.value.length()>0&&field.value.trim().length()>0)){
                invalidField=i;
                break;
            }else if(field.key.equalsIgnoreCase("Email")&&!Patterns.EMAIL_ADDRESS.matcher(field.value).matches()){
                invalidField=i;
                break;
            }else if(field.key.equalsIgnoreCase("MobNo")&&!Patterns.PHONE.matcher(field.value).matches()){
                invalidField=i;
                break;
            }

        }

        // A failing field whose data type matches none of the branches shows no message but still
        // makes the method return false.
        if(invalidField!=-1){
            RespondentField field=fieldList.get(invalidField);
            if(field.key.equalsIgnoreCase("Email")||field.key.equalsIgnoreCase("MobNo")){
                messageHelper.showMessage("Please enter valid "+field.name+".");
            } else if (field.dataType.equalsIgnoreCase("text")|| field.dataType.equalsIgnoreCase("textarea")){
                messageHelper.showMessage("Please enter "+field.name+".");
            } else if(field.dataType.equalsIgnoreCase("radio")){
                messageHelper.showMessage("Please select "+field.name+".");
            }else if(field.dataType.equalsIgnoreCase("select")||field.dataType.equalsIgnoreCase("date")){
                messageHelper.showMessage("Please select "+field.name+".");
            }
        } else {
            return true;
        }

        return false;

    }
    /**
     * Unlike saveDetails, this does not add the blank entry to fieldList; it passes the two lists
     * separately.
     */
    private void openMedicalInfo() {
        addBlankMedicalField();

        startActivity(new Intent(context,PatientMedicalinfoActivity.class).putParcelableArrayListExtra
                (DUPLICATE_MAX_ID_EXTRA,medicalFieldList).putParcelableArrayListExtra(HOSPITAL_DATA_EXTRA,fieldList));

    }

    /**
     * The blank entry has only empty existingRespId and duplicateAction set.
     */
    private void addBlankMedicalField(){
        // Clearing first keeps medicalFieldList at exactly one element, however often this runs.
        RespondentField field = new RespondentField();
        field.existingRespId="";
        field.duplicateAction="";
        medicalFieldList.clear();
        medicalFieldList.add(field);

    }

    /**
     * Runs only when the intent has the "hasResultObject" extra, and reads the JSON string from
     * "resultObj". Missing keys give 0 for numbers and "" for text, and an empty or absent
     * "respondentdetail" array leaves respondentDetails unchanged.
     */
    private void loadResultObject() {
        if(getIntent().hasExtra("hasResultObject")) {
            try {
                JSONObject patientData = new JSONObject(getIntent().getStringExtra("resultObj"));
                if (patientData.optJSONArray("respondentdetail") != null && patientData.optJSONArray("respondentdetail").length() > 0) {
                    // Cleared only once a non-empty array is found, so earlier entries are never
                    // mixed with new ones.
                    respondentDetails.clear();
                    JSONArray jsonArray = patientData.optJSONArray("respondentdetail");
                    for(int index=0;index<jsonArray.length();index++){
                        JSONObject jsonObject = jsonArray.optJSONObject(index);
                        FieldValue fieldValue = new FieldValue();
                        fieldValue.id = jsonObject.optInt("id");
                        fieldValue.fieldId =jsonObject.optInt("field_id");
                        fieldValue.respondentId = jsonObject.optInt("respondent_id");
                        fieldValue.fieldName=jsonObject.optString("field_name");
                        fieldValue.value=jsonObject.optString("field_value");

                        respondentDetails.add(fieldValue);
                    }
                }
            } catch (JSONException e) {
                // With malformed JSON only the stack trace is printed, and the form is built
                // without pre-filled values.
                e.printStackTrace();
            }
        }
    }
}
