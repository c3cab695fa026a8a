/*
 * Builds the first-page respondent form of a questionnaire at runtime from field definitions
 * stored as JSON in UserPrefs, and pre-fills it from an earlier result object passed in the
 * arguments. onCreateView runs the steps in order: it reads the earlier answers into fieldValues,
 * reads the page-1 definitions into fields, then buildForm adds one widget per field plus two
 * buttons. Each widget writes the user's choice back into its RespondentField.value. The buttons
 * and the YES option check those values with validateFields and then either save the submission
 * and start the uploading service, or pass the field lists to another screen as parcelable extras.
 */
package com.melvanex.answerlite.questionanswer;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.respondent.RespondentFieldOption;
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
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.DoctorsParentActivity;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.MaxIdEnterActivity;
import com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity.PatientMedicalinfoActivity;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.prescription.model.FieldValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * startScreen, used by all three exits below, is inherited from PresBaseFragment and is not
 * defined in this class.
 */
public class UserInfoFragment extends PresBaseFragment {
    /**
     * Container that buildForm fills with the field widgets and buttons; the PId suggestion
     * listener later scans its children to find the patient name box.
     */
    LinearLayout formLayout;
    /**
     * Source of the PId suggestions and the store that saveFormData writes the submission into.
     */
    AnswerDatabaseHelper responseManager;
    /**
     * Preferences that hold the form definition JSON and the location list read by loadFormFields.
     */
    UserPrefs database;
    /**
     * Host activity captured in onCreateView; every widget and helper in this class is built from
     * it, so nothing here may run before that.
     */
    Context context;
   /**
    * Intent extra key under which the one-element duplicate decision list is passed to the next
    * screen.
    */
   public static String DUPLICATE_MAX_ID_KEY = "duplicate_max_id";
    /**
     * Intent extra key under which the full field list, with the values the user entered, is
     * passed to the next screen.
     */
    public static String HOSPITAL_DATA_KEY = "hospitaldata";


    /**
     * Loaded once in onCreateView and used as the drop-down data for the PId field.
     */
    ArrayList<ParcelItem> searchItems;
    /**
     * Page-1 field definitions in JSON array order; widgets write into each field's value, and
     * validation, saving and the intent extras all read the same objects. Fields are only ever
     * appended here, never cleared.
     */
    ArrayList<RespondentField> fields = new ArrayList<>();
    /**
     * Empty until addDuplicateEntry runs; after any call it holds exactly one entry.
     */
    ArrayList<RespondentField> duplicateFields = new ArrayList<>();
    /**
     * Earlier answers from the result object, matched to form fields by comparing
     * FieldValue.fieldId with RespondentField.id.
     */
    ArrayList<FieldValue> fieldValues = new ArrayList<>();
    /**
     * Created in buildForm, so spacing values are only available from that point on.
     */
    ScreenScaler scaler;

    MessageHelper messageHelper;
    public UserInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings under the keys "param1" and "param2"; it sets no "hasResultObject" flag,
     * so a fragment made here starts with an empty form.
     */
    public static UserInfoFragment newInstance(String param1, String param2) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: context must be set before the helpers are built, and both fieldValues and
     * fields must be filled before buildForm, since buildForm iterates fields and each widget
     * builder pre-fills from fieldValues.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);

        this.context = getActivity();
        this.database = new UserPrefs(context);
        messageHelper = new MessageHelper(context);


        responseManager = new AnswerDatabaseHelper(context);
        // Suggestions are read once per view creation; text typed later does not reload them.
        searchItems = responseManager.getMaxidSuggestions();

        loadFieldValues();
        loadFormFields();
        buildForm(view);

        return view;
    }



    /**
     * Fills fieldValues only when the arguments set "hasResultObject" to true. The "resultObj"
     * string is parsed and each element of its "respondentdetail" array becomes one FieldValue.
     */
    private void loadFieldValues() {
        boolean hasObject = false;
        // Arguments must be set; when the key is absent, getBoolean returns false and nothing is
        // loaded.
        hasObject = getArguments().getBoolean("hasResultObject");

        if (hasObject) {
            try {
                JSONObject object = new JSONObject(getArguments().getString("resultObj"));
                // The list is cleared and replaced only when the array exists and has at least one
                // element; a missing or empty array leaves fieldValues as it was.
                if (object.optJSONArray("respondentdetail") != null && object.optJSONArray("respondentdetail").length() > 0) {
                    fieldValues.clear();
                    JSONArray arr = object.optJSONArray("respondentdetail");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject child = arr.optJSONObject(i);
                        FieldValue f = new FieldValue();
                        // opt getters fall back to 0 or "" for missing keys, so an entry without
                        // "field_id" matches only a form field whose id is 0.
                        f.id = child.optInt("id");
                        f.fieldId = child.optInt("field_id");
                        f.respondentId = child.optInt("respondent_id");
                        f.fieldName = child.optString("field_name");
                        f.value = child.optString("field_value");

                        fieldValues.add(f);
                    }
                }

            } catch (JSONException e1) {
                // A result string that cannot be parsed is only logged, and the form then shows no
                // pre-filled values.
                e1.printStackTrace();
            }

        }
    }


    /**
     * Create Dynamic UI for given questions and add in fragment layout
     */

    private void buildForm(View view) {
        formLayout = (LinearLayout) view.findViewById(R.id.fragment_layout);

        scaler = new ScreenScaler(getResources().getDisplayMetrics());
        // The index i becomes the view id of text fields; fields whose data type is none of text,
        // textarea, radio, select or date get no widget but still take part in validation.
        for (int i = 0; i < fields.size(); i++) {
            RespondentField field = fields.get(i);
            if (field.dataType.equalsIgnoreCase("text") || field.dataType.equalsIgnoreCase("textarea")) {
                addEditField(i, formLayout, field);
            } else if (field.dataType.equalsIgnoreCase("radio")) {
                addYesNoField(i, formLayout, field);
            } else if (field.dataType.equalsIgnoreCase("select") || field.dataType.equalsIgnoreCase("date")) {
                addSelectField(formLayout, field);
            }
        }

        // The submit button sits in a FrameLayout so that a small progress bar can overlap its
        // right edge.
        FrameLayout submitLayout = new FrameLayout(context);
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.marging_260dp), LinearLayout.LayoutParams.WRAP_CONTENT);
        ps.gravity = Gravity.CENTER;
        ps.topMargin = scaler.getSpacingTiny();
        ps.bottomMargin = scaler.getSpacingTiny();

        final TextView submitBtn = new TextView(context);
        submitBtn.setText("Submit");
        submitBtn.setPadding(scaler.getSpacingSmall(), scaler.getSpacingLarge(), scaler.getSpacingSmall(), scaler.getSpacingLarge());
        submitBtn.setTextColor(Color.WHITE);
        submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        submitBtn.setBackgroundResource(R.drawable.sign_in_bg_selector);
        submitBtn.setGravity(Gravity.CENTER);

        submitLayout.addView(submitBtn);

        // The progress bar is created hidden and is 25dp square, centred vertically with a 20dp
        // right margin.
        final ProgressBar submitProgress = new ProgressBar(context);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(getResources().
                getDimensionPixelSize(R.dimen.margin_25dp), getResources().
                getDimensionPixelSize(R.dimen.margin_25dp));
        lp2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lp2.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
        submitLayout.addView(submitProgress, lp2);
        submitProgress.setVisibility(View.GONE);

        formLayout.addView(submitLayout, ps);
        submitBtn.setTypeface(AppFonts.buttonFont);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context);
                // Both checks must pass: invalid input shows a message from validateFields, but
                // when the device is offline the click does nothing visible.
                if (validateFields()) {

                    if (NetworkUtils.isNetworkAvailable(context)) {
                        submitAndUpload();
                    }
                }
            }
        });

        // Second button, same layout as submit, which opens the medical info screen instead of
        // saving.
        FrameLayout frag_neurofeedbutton_layout = new FrameLayout(context);
        LinearLayout.LayoutParams lp_frag_neurofeedbutton = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.marging_260dp), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_frag_neurofeedbutton.gravity = Gravity.CENTER;
        lp_frag_neurofeedbutton.topMargin = scaler.getSpacingTiny();
        TextView frag_neurofeedbutton = new TextView(context);
        frag_neurofeedbutton.setText(R.string.fill_medicalInfo);
        frag_neurofeedbutton.setPadding(scaler.getSpacingSmall(), scaler.getSpacingLarge(), scaler.getSpacingSmall(), scaler.getSpacingLarge());
        frag_neurofeedbutton.setTextColor(Color.BLACK);
        frag_neurofeedbutton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        frag_neurofeedbutton.setGravity(Gravity.CENTER);

        frag_neurofeedbutton_layout.addView(frag_neurofeedbutton);

        final ProgressBar frag_neurofeedbutton_Progress = new ProgressBar(context);
        FrameLayout.LayoutParams lp_frag_neurofeedbutton_Progress = new FrameLayout.LayoutParams(getResources().
                getDimensionPixelSize(R.dimen.margin_25dp), getResources().
                getDimensionPixelSize(R.dimen.margin_25dp));
        lp_frag_neurofeedbutton_Progress.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lp_frag_neurofeedbutton_Progress.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
        frag_neurofeedbutton_layout.addView(frag_neurofeedbutton_Progress, lp_frag_neurofeedbutton_Progress);
        frag_neurofeedbutton_Progress.setVisibility(View.GONE);

        formLayout.addView(frag_neurofeedbutton_layout, lp_frag_neurofeedbutton);
        frag_neurofeedbutton.setTypeface(AppFonts.buttonFont);
        frag_neurofeedbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context);
                // Same gating as submit: valid fields first, then network; an offline click is
                // silently ignored.
                if (validateFields()) {

                    if (NetworkUtils.isNetworkAvailable(context)) {
                        openMedicalInfo();
                    }
                }
            }
        });
        // userRole is a static on DoctorsParentActivity and is read once, when the form is built;
        // the "jr_assistant" role never sees the medical info button.
        if(DoctorsParentActivity.userRole.equalsIgnoreCase("jr_assistant")){
            frag_neurofeedbutton.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces duplicateFields with one RespondentField with an empty duplicate decision.
     */
    private void addDuplicateEntry() {
        // Each call discards any earlier entry, so the list always ends up holding one
        // RespondentField whose existingRespId and duplicateAction are empty strings.
        RespondentField f = new RespondentField();
        f.existingRespId = "";
        f.duplicateAction = "";
        duplicateFields.clear();
        duplicateFields.add(f);
    }

    /**
     * Saves the entered fields as a feedback submission
     */
    private void saveFormData() {
        // The duplicate entry is reset first so that the addAll below appends exactly one extra
        // field.
        addDuplicateEntry();

        ArrayList<Question> questions = new ArrayList<>();
        // The "file" argument is passed as the submission type; the questions list stays empty
        // because this page holds only respondent fields.
        String qpType = getArguments().getString("file");
        // A new local UserPrefs shadows the field of the same name; it supplies the camp id and is
        // handed to the insert call.
        UserPrefs database = new UserPrefs(context);
        int campId = database.getCampId();


        // This appends the duplicateFields entry to fields, so fields stays grown by it after the
        // call.
        fields.addAll(duplicateFields);
        responseManager.insertFeedbackSubmission(campId, "", "", qpType, 1, questions, fields, database);

    }


    /**
     * Finds the first failing field in list order, shows one message for it and returns false;
     * returns true when no field fails. Only the first failure is reported even when several
     * fields are wrong.
     */
    private boolean validateFields() {
        boolean valid = true;
        int index = -1;
        for (int i = 0; i < fields.size(); i++) {
            RespondentField field = fields.get(i);
            // Optional fields and radio fields are never checked, so an unanswered YES/NO field
            // cannot block any button.
            if (!field.validation.equalsIgnoreCase("optional") && !field.dataType.equalsIgnoreCase("radio")) {
                // A value that is null, empty, or only spaces (for example "   ", which trims to
                // length 0) counts as missing.
                if (field.value == null || !(field.value.length() > 0) || !(field.value.trim().length() > 0)) {
                    index = i;
                    break;
                }

                // Format checks run only on non-empty values and are chosen by field key, not
                // display name: "Email" must match Patterns.EMAIL_ADDRESS and "MobNo" must match
                // Patterns.PHONE.
                if (field.key.equalsIgnoreCase("Email")) {
                    if (!Patterns.EMAIL_ADDRESS.matcher(field.value).matches()) {
                        index = i;
                        break;
                    }
                } else if (field.key.equalsIgnoreCase("MobNo")) {
                    if (!Patterns.PHONE.matcher(field.value).matches()) {
                        index = i;
                        break;
                    }
                }

            }
        }

        // The message depends on the failing field: Email and MobNo always get "Please enter
        // valid", so an empty email also gets that wording; text fields get "Please enter", select
        // and date fields get "Please select".
        if (index != -1) {
            valid = false;
            RespondentField f = fields.get(index);
            if (f.key.equalsIgnoreCase("Email") || f.key.equalsIgnoreCase("MobNo")) {
                messageHelper.showMessage("Please enter valid " + f.name + ".");
            } else {
                if (f.dataType.equalsIgnoreCase("text") || f.dataType.equalsIgnoreCase("textarea")) {
                    messageHelper.showMessage("Please enter " + f.name + ".");
                } else if (f.dataType.equalsIgnoreCase("radio")) {
                    messageHelper.showMessage("Please select " + f.name + ".");
                } else if (f.dataType.equalsIgnoreCase("select") || f.dataType.equalsIgnoreCase("date")) {
                    messageHelper.showMessage("Please select " + f.name + ".");
                }
            }
        }

        return valid;
    }


    /**
     * Opens the patient medical info screen with the entered fields
     */
    private void openMedicalInfo() {
        // Unlike saveFormData, this does not append the duplicate entry to fields; both lists are
        // sent as separate extras.
        addDuplicateEntry();
        startScreen(new Intent(context, PatientMedicalinfoActivity.class)
                .putParcelableArrayListExtra(UserInfoFragment.DUPLICATE_MAX_ID_KEY, duplicateFields)
                .putParcelableArrayListExtra(UserInfoFragment.HOSPITAL_DATA_KEY, fields));
    }

    /**
     * Stores the submission in the local database before starting UploadingService, then moves to
     * MaxIdEnterActivity.
     */
    private void submitAndUpload() {
        saveFormData();
        Intent intent = new Intent(context, UploadingService.class);
        context.startService(intent);

        startScreen(new Intent(context, MaxIdEnterActivity.class));
        // Finishing the host activity removes this form from the back stack, so Back does not
        // return to it after a submit.
        getActivity().finish();

    }

    /**
     * Build Single select field UI
     *
     * @param layout
     * @param field
     */
    @SuppressWarnings("deprecation")
    private void addSelectField(LinearLayout layout, final RespondentField field) {
        // Shows the field as a tappable TextView whose hint is the field name. Select and date
        // fields are both built here from the field's option list.
        final TextView tv = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        lp.gravity = Gravity.CENTER;

        tv.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_5dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_5dp));
        tv.setLayoutParams(lp);
        tv.setHint(field.name);
        tv.setBackgroundResource(R.drawable.pin_text_bg);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        layout.addView(tv, lp);
        tv.setTextColor(getResources().getColor(R.color.text_color_black));
        // With exactly one option the field is filled at once and gets no click listener, so the
        // user cannot change it.
        if (field.options.size() == 1) {
            tv.setText(field.options.get(0).name);

            // Sets the shared static HospitalUnitSelectionFragment.foodType to the option name
            // when it is "veg" or "nonveg" (ignoring case), otherwise to "".
            HospitalUnitSelectionFragment.foodType = field.options.get(0).name.equalsIgnoreCase("veg") || field.
                    options.get(0).name.equalsIgnoreCase("nonveg") ? field.options.get(0).name : "";

            // The stored value is the option id, prefixed with "----" when the option came from
            // the location list (respondentFieldId -1). For example, location id 12 gives
            // "----12", and a normal option with id 7 gives "7".
            field.value = field.options.get(0).respondentFieldId == -1 ? "----" +
                    String.valueOf(field.options.get(0).id) : String.
                    valueOf(field.options.get(0).id);
        } else {
            // With zero or several options, a tap opens an ItemPickerDialog listing the option
            // names in list order; with zero options the list is empty.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] items = new String[field.options.size()];

                    for (int i = 0; i < items.length; i++) {
                        items[i] = field.options.get(i).name;
                    }

                    Dialog d = new ItemPickerDialog(context, items, new ItemPickerDialog.PickerCallback() {
                        @Override
                        public void onSelect(Dialog d, String value, int index) {
                            d.dismiss();
                            tv.setText(value);

                            HospitalUnitSelectionFragment.foodType = value.equalsIgnoreCase("veg") || value.equalsIgnoreCase("nonveg") ? value : "";

                            // The picker index maps straight back into field.options, because the
                            // names array was built from that list in the same order.
                            field.value = field.options.get(index).respondentFieldId == -1 ? "----" + String.valueOf(field.options.get(index).id) : String.valueOf(field.options.get(index).id);
                        }

                        @Override
                        public void onCancel(Dialog d) {
                            d.dismiss();
                        }
                    });
                    // The dialog's window attributes are copied and widened to full screen width.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(d.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The dialog is shown before the widened attributes are applied, and the same
                    // object is used for both steps.
                    d.show();
                    d.getWindow().setAttributes(lp);
                }
            });
        }


        // Earlier answers override the value set above, but only for entries whose field name is
        // "Doctor", or where the field key or entry name is "Gender". Their raw stored text is
        // used, not the option id encoding, and a later matching entry overwrites an earlier one.
        for (int h = 0; h < fieldValues.size(); h++) {
            FieldValue field1 = fieldValues.get(h);
            if (field.id == field1.fieldId) {

                if (field1.fieldName.equalsIgnoreCase("Doctor")) {
                    tv.setText(field1.value);
                    field.value = field1.value;
                }


                if (field.key.equalsIgnoreCase("Gender") || field1.fieldName.equalsIgnoreCase("Gender")) {
                    tv.setText(field1.value);
                    field.value = field1.value;
                }
            }
        }

    }

    /**
     * Build Single line EditText UI
     *
     * @param position
     * @param layout
     * @param field
     */

    public void addEditField(final int position, final LinearLayout layout, final RespondentField field) {
        // Builds an upper-case text box for one text or textarea field. Its view id is position +
        // 1, its tag is position, and it writes each edit into field.value.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.gravity = Gravity.CENTER;
        final AutoCompleteTextView txtSearch = new AutoCompleteTextView(context);
        txtSearch.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_5dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_5dp));
        txtSearch.setHint(field.name);
        txtSearch.setBackgroundResource(R.drawable.pin_text_bg);

        txtSearch.setId(position + 1);
        txtSearch.setTag(position);
        txtSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // setFilters replaces the whole filter array, so the length filters set below for mobile
        // fields take the place of this AllCaps filter.
        txtSearch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Only the "PId" field gets drop-down suggestions, and they start after one typed
        // character.
        if (field.key.equalsIgnoreCase("PId")) {
            // ArrayAdapter shows each ParcelItem using its toString().
            ArrayAdapter<ParcelItem> adapter = new ArrayAdapter<ParcelItem>(context, android.R.layout.simple_dropdown_item_1line, searchItems);
            txtSearch.setThreshold(1);//will start working from first character
            txtSearch.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
            txtSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    AutoCompleteTextView child;
                    // Picking a suggestion writes its code into the first AutoCompleteTextView in
                    // the form whose hint is "Patient Name" (ignoring case); the PId box itself
                    // keeps the chosen suggestion text.
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        if (layout.getChildAt(i) instanceof AutoCompleteTextView) {
                            child = (AutoCompleteTextView) (layout.getChildAt(i));
                            if (child.getHint().toString() != null && child.getHint().toString().equalsIgnoreCase("Patient Name")) {
                                ParcelItem field = (ParcelItem) (parent.getAdapter().getItem(position));
                                child.setText(field.code);
                                break;
                            }
                        }
                    }
                }
            });
        } else if (field.key.equalsIgnoreCase("MobNo")) {
            txtSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (field.name.equalsIgnoreCase("mobile")) {
            txtSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (field.name.equalsIgnoreCase("Mobile number")) {
            txtSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (field.name.equalsIgnoreCase("Email")) {
            // A field named "Email" gets an email keyboard but keeps the AllCaps filter and the
            // upper-casing watcher.
            txtSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        layout.addView(txtSearch, lp);


        // Each matching earlier answer sets both the text and field.value, so with several matches
        // the last one wins.
        for (int h = 0; h < fieldValues.size(); h++) {
            FieldValue f = fieldValues.get(h);
            if (field.id == f.fieldId) {
                txtSearch.setText(f.value);
                field.value = f.value;
            }
        }


        // The watcher is attached after the pre-fill, so a pre-filled value is stored as it
        // appeared in the result object; from then on every edit replaces field.value.
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The value is upper-cased here as well, so a stored value is upper case even when
                // a mobile or email field accepts other characters.
                field.value = s.toString().toUpperCase();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Places the cursor after any pre-filled text.
        txtSearch.setSelection(txtSearch.getText().length());
    }

    /**
     * Build Yes/No field UI
     *
     * @param position
     * @param layout
     * @param field
     */
    public void addYesNoField(int position, final LinearLayout layout, final RespondentField field) {
        // Builds a row with the field name as a weighted hint on the left and a YES/NO pair on the
        // right. Tapping an option stores "yes" or "no" and acts at once, with no separate submit.
        LinearLayout yesnoLayout = new LinearLayout(context);
        yesnoLayout.setOrientation(LinearLayout.HORIZONTAL);
        yesnoLayout.setGravity(Gravity.CENTER);

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams lparam1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        lparam1.gravity = Gravity.CENTER;

        lparam1.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_1dp), getResources().
                getDimensionPixelSize(R.dimen.margin_10dp), getResources().
                getDimensionPixelSize(R.dimen.margin_10dp), getResources().
                getDimensionPixelSize(R.dimen.margin_10dp));

        tv.setLayoutParams(lparam1);
        tv.setHint(field.name);

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        yesnoLayout.addView(tv, lparam1);

        // YES and NO each take equal weight in this container, split by a 2dp-wide divider with
        // weight 0.
        LinearLayout maleFemaleLayout = new LinearLayout(context);
        maleFemaleLayout.setBackgroundResource(R.drawable.male_active);

        final TextView tvMale = new TextView(context);
        tvMale.setBackgroundResource(R.drawable.gender_bg);
        tvMale.setText("YES");
        tvMale.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
        tvMale.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_15dp), getResources().getDimensionPixelSize(R.dimen.margin_7dp), getResources().getDimensionPixelSize(R.dimen.margin_15dp), getResources().getDimensionPixelSize(R.dimen.margin_7dp));
        tvMale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        maleFemaleLayout.addView(tvMale, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

        LinearLayout genderLayout = new LinearLayout(context);
        genderLayout.setBackgroundResource(R.drawable.yes_color_bg);
        genderLayout.setOrientation(LinearLayout.VERTICAL);

        maleFemaleLayout.addView(genderLayout, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_2dp), LayoutParams.MATCH_PARENT, 0.0f));

        final TextView tvFemale = new TextView(context);
        tvFemale.setBackgroundResource(R.drawable.gender_bg);
        tvFemale.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
        tvFemale.setText("NO");

        tvFemale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvFemale.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_15dp), getResources().getDimensionPixelSize(R.dimen.margin_7dp), getResources().getDimensionPixelSize(R.dimen.margin_15dp), getResources().getDimensionPixelSize(R.dimen.margin_7dp));
        maleFemaleLayout.addView(tvFemale, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

        yesnoLayout.addView(maleFemaleLayout);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        layout.addView(yesnoLayout, layoutParam);


        // YES continues only when the other fields pass validation, then opens UserFeedback with
        // both lists. The answer is stored after validation, which is safe because validation
        // skips radio fields.
        tvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {
                    field.value = "yes";
                    // duplicateFields holds whatever the last addDuplicateEntry call left, and is
                    // empty if no call has run yet in this fragment.
                    startScreen(new Intent(context, UserFeedback.class)
                            .putParcelableArrayListExtra(UserInfoFragment.DUPLICATE_MAX_ID_KEY, duplicateFields)
                            .putParcelableArrayListExtra(UserInfoFragment.HOSPITAL_DATA_KEY, fields));
                }
            }
        });


        // NO stores "no" after validation and, when offline, shows the internet connection
        // message; it opens no other screen.
        tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {

                    field.value = "no";

                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        messageHelper.showMessage(R.string.internet_connection);
                    }
                }
            }
        });


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // param1 and param2 are the keys written by newInstance.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Reads the respondent fields shown on the first page from the stored form JSON
     */
    public void loadFormFields() {
        // Parses the stored form JSON and appends one RespondentField for each entry of
        // "RespondentField" whose "field_display_page" is 1, in array order.
        try {
            JSONArray array = new JSONObject(database.getJsonObject())
                    .getJSONArray("RespondentField");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                RespondentField respondent = new RespondentField();
                respondent.displayPage = object.getInt("field_display_page");
                // Entries for other pages are skipped before any other key is read, so their
                // missing keys cannot cause a parse failure.
                if (respondent.displayPage == 1) {

                    // These strict getters throw JSONException when a key is missing or has the
                    // wrong type, which stops the whole loop. Fields added before that point stay
                    // in the list.
                    respondent.id = object.getInt("id");

                    respondent.name = object.getString("field_name");

                    respondent.key = object.getString("field_key");

                    respondent.validation = object
                            .getString("field_validation");
                    respondent.dataType = object
                            .getString("field_datatype");
                    // field_order is stored but not used for sorting; the form follows the array
                    // order.
                    respondent.order = object.getInt("field_order");
                    JSONArray optionArray = object
                            .getJSONArray("RespondentFieldOption");
                    for (int j = 0; j < optionArray.length(); j++) {
                        JSONObject optionObject = optionArray.getJSONObject(j);

                        RespondentFieldOption option = new RespondentFieldOption();
                        // Option keys are read with opt getters, so a missing key gives "" or 0
                        // instead of ending the parse.
                        option.name = optionObject.optString("name");
                        option.id = optionObject.optInt("id");
                        option.respondentFieldId = optionObject
                                .optInt("respondent_field_id");
                        respondent.options.add(option);
                    }

                    // Without own options the unit field lists the stored locations
                    if (respondent.key.equalsIgnoreCase("Unit") && optionArray.length() == 0) {
                        JSONArray array1 = new JSONArray(database.getLocationObject());
                        for (int k = 0; k < array1.length(); k++) {
                            JSONObject optionObject = array1.getJSONObject(k);

                            RespondentFieldOption option = new RespondentFieldOption();
                            option.name = optionObject.optString("location");
                            AppLogger.log("@@@@@@@@@@" + option.name);
                            // -1 marks options that come from the location list; addSelectField
                            // relies on it to add the "----" prefix to their stored value.
                            option.respondentFieldId = -1;
                            option.id = optionObject.optInt("location_id");

                            respondent.options.add(option);
                        }
                    }

                    fields.add(respondent);
                }


            }
        } catch (JSONException e) {
            // Any parse error is only logged, and the form shows whatever fields were added before
            // it.
            e.printStackTrace();
        }
    }
}
