/*
 * Builds a respondent-details form inside HomeScreenActivity with one input per field, then
 * validates it and passes the answers on. initView copies patient values from the arguments into
 * orgInfo and keeps the pin and extra field lists. It then either takes the field list ready-made
 * from the arguments or parses it in loadFields from the cached company JSON, prefilling values
 * through a key map. buildForm adds one view per field plus Submit and Skip buttons, and those
 * views write straight back into the shared RespondentField objects. A valid tap either opens
 * QuestionScreen with the fields or saves the submission, starts UploadingService and shows
 * ThanksScreen.
 */
package com.melvanex.answerlite.homescreen_activities.feedback;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.analytics_pie_chart.ThanksScreen;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.respondent.RespondentFieldOption;
import com.melvanex.answerlite.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by HomeScreenActivity, because context is cast to it throughout for the header
 * views, userPrefs, the sync badge and the support fragment manager.
 */
public class UserFeedbackFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView before initView runs; every later method relies on
     * it.
     */
    Context context;
    LinearLayout formLayout;
    /**
     * The fields that are drawn and validated. Each input view's listener writes into one of these
     * objects, and on a valid tap pinFields and extraFields may be appended before the list is
     * saved or passed on.
     */
    ArrayList<RespondentField> fields = new ArrayList<>();
    /**
     * Taken from the arguments and never drawn on this form; they only join fields on a valid tap,
     * unless PIN or Resp_id is set.
     */
    ArrayList<RespondentField> pinFields = new ArrayList<>();
    ArrayList<RespondentField> extraFields = new ArrayList<>();
    /**
     * Patient values keyed by their JSON names. loadOrgInfo fills it only when IsMax is set, and
     * loadFields reads it to prefill page-2 fields.
     */
    private HashMap<String, Object> orgInfo = new HashMap<>();
    /**
     * Intent extra key under which the field list is handed to QuestionScreen.
     */
    public static String respondentParseKey = "respondentparsekey";
    MessageHelper messenger;
    /**
     * Refers only to the most recently created edit field, since each addEditField call replaces
     * it.
     */
    EditText activeEditText;
    /**
     * Supplies the cached company JSON, the location list and userInfoPosition, which picks the
     * route after a valid tap.
     */
    UserPrefs session;
    ScreenScaler metrics;
    AnswerDatabaseHelper responseSaver;
    /**
     * Maps each ans_field_key to its org_field_key from the company's HisFieldKeyMaps; when an ans
     * key repeats, the last entry wins.
     */
    HashMap<String, String> fieldKeyMap = new HashMap<>();

    /**
     * Runs once from onCreateView. loadOrgInfo must come before loadFields because the prefill
     * reads orgInfo, and both must come before buildForm, which draws only what fields holds at
     * that moment.
     */
    private void initView(View view) {

        ((HomeScreenActivity) context).centerText.setText("New Feedback");
        responseSaver = new AnswerDatabaseHelper(context);
        session = new UserPrefs(context);
        messenger = new MessageHelper(context);
        ((HomeScreenActivity) context).updateSyncBadge(((HomeScreenActivity) context).notificationCount, ((HomeScreenActivity) context).bellLayout);
        ((HomeScreenActivity) context).headerLayout.setVisibility(View.VISIBLE);

        // Dragging on the form's root view hides the keyboard, and returning true consumes every
        // touch delivered to that view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    KeyboardUtils.hideKeyboard(context);
                }
                return true;
            }
        });

        loadOrgInfo();

        // Both lists are kept aside untouched until a valid tap on Submit or Skip.
        pinFields = getArguments().getParcelableArrayList(HospitalUnitSelectionFragment.hospitalDataKey);
        extraFields = getArguments().getParcelableArrayList(HospitalUnitSelectionFragment.duplicateMaxIdKey);

        // With noClickKey set, the fields arrive already built, and loadFields with its key-map
        // prefill is skipped entirely.
        if (getArguments().getBoolean(HospitalUnitSelectionFragment.noClickKey)) {
            fields = getArguments().getParcelableArrayList(HospitalUnitSelectionFragment.respondentDataKey);
        } else {
            loadFields();
        }

        formLayout = view.findViewById(R.id.layout);
        buildForm(view);
    }

    public static void tintBackground(View v, int drawableResource, int color) {
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views using the same resource; setBackground is used above API 15 and
        // setBackgroundDrawable on older levels.
        Drawable bg = DrawableCompat.wrap(ContextCompat.getDrawable(v.getContext(), drawableResource).mutate());
        DrawableCompat.setTint(bg, color);
        if (Build.VERSION.SDK_INT > 15)
            v.setBackground(bg);
        else
            v.setBackgroundDrawable(bg);
    }

    /**
     * Adds a tappable text view for a select or date field. The hint shows the field name until a
     * value is picked; the date dialog, or the option picker, writes the choice into field.value.
     */
    private void addSelectField(LinearLayout formLayout, final RespondentField field){
        TextView textView = new TextView(context);
        // field.value may already hold a prefilled or previously picked value, which then shows
        // instead of the hint.
        textView.setText(field.value);
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        textViewParam.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        textViewParam.gravity = (int) Gravity.CENTER;
        textView.setLayoutParams(textViewParam);
        textView.setHint(field.name);
        textView.setBackgroundResource(R.drawable.pin_text_bg);
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp),
                getResources().getDimensionPixelSize(R.dimen.margin_10dp),
                getResources().getDimensionPixelSize(R.dimen.margin_10dp),
                getResources().getDimensionPixelSize(R.dimen.margin_10dp));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        formLayout.addView(textView, textViewParam);
        // The organisation's text-box colour tints the background only when it is non-null and
        // non-empty; Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse.
        if (((HomeScreenActivity) context).userPrefs.getOrgTextBoxColor()!=null && ((HomeScreenActivity) context).userPrefs.getOrgTextBoxColor().length()>0){
            tintBackground(textView,R.drawable.pin_text_bg,Color.parseColor(((HomeScreenActivity) context).userPrefs.getOrgTextBoxColor()));
        }
        // A dataType of date (any case) opens the date picker bound to this field and view. Every
        // other type reaching here, in practice select, opens the option picker over
        // field.options.
        textView.setOnClickListener(field.dataType.equalsIgnoreCase("date") ? v -> new HospitalUnitSelectionFragment.DatePickerFragment(field, textView).show(((HomeScreenActivity) context).getSupportFragmentManager(), "Select Date") : new SelectOptionClickListener(this, field, textView));
    }

    //collect the patient values passed as json in the arguments into orgInfo
    private void loadOrgInfo() {
        // Runs only when IsMax is true. Each key of the patientArr JSON becomes an orgInfo entry
        // holding its raw JSON value, so numbers and nested objects keep their types. A failure to
        // parse the whole string leaves orgInfo empty, while a failing single key is just skipped.
        if (getArguments().getBoolean("IsMax")) {

            try {
                JSONObject jsonObject = new JSONObject(getArguments().getString("patientArr"));
                Iterator iterator = jsonObject.keys();

                String key = "";

                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    try {

                        Object value = jsonObject.get(key);
                        orgInfo.put(key, value);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Input views are added in fields order, so the on-screen order follows the list order, and
     * the Submit and Skip buttons always come last.
     */
    private void buildForm(final View view) {
        // Spacing helpers derived from the display metrics size the padding and margins of both
        // buttons.
        metrics = new ScreenScaler(getResources().getDisplayMetrics());

        for (int i = 0; i < fields.size(); i++) {

            RespondentField field = fields.get(i);
            // Types are compared case-insensitively. Any dataType other than text, textarea,
            // select or date gets no view here, though the button handlers still validate it.
            if (field.dataType.equalsIgnoreCase("text") || field.dataType.equalsIgnoreCase("textarea")) {
                addEditField(i, formLayout, field);
            }
            else if(field.dataType.equalsIgnoreCase("select") || field.dataType.equalsIgnoreCase("date")){
                addSelectField(formLayout,field);
            }
        }

        // The button and its spinner share a FrameLayout, so the spinner overlays the button's
        // right end, 20dp in; it stays hidden until a valid tap takes the QuestionScreen route.
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.marging_260dp),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        contentParam.gravity = Gravity.CENTER;
        contentParam.topMargin = metrics.getSpacingTiny();

        final TextView continueBtn = new TextView(context);
        continueBtn.setText("Submit");
        continueBtn.setPadding(metrics.getSpacingSmall(), metrics.getSpacingLarge(),
                metrics.getSpacingSmall(), metrics.getSpacingLarge());

        continueBtn.setTextColor(Color.WHITE);
        continueBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        continueBtn.setBackgroundResource(R.drawable.sign_in_bg_selector);
        continueBtn.setGravity(Gravity.CENTER);
        frameLayout.addView(continueBtn);

        final ProgressBar progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.margin_25dp),
                getResources().getDimensionPixelSize(R.dimen.margin_25dp));
        progressBarParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        progressBarParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
        frameLayout.addView(progressBar, progressBarParams);
        progressBar.setVisibility(View.GONE);

        // The button is fixed at 260dp wide and centred below the last field.
        formLayout.addView(frameLayout, contentParam);

        continueBtn.setTypeface(AppFonts.buttonFont);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                KeyboardUtils.hideKeyboard(context);

                // Finds the first required field whose value fails; spotId stays -1 only when all
                // of them pass, and fields whose validation is optional are never checked. For
                // example, a required Email of a@b fails EMAIL_ADDRESS, which needs a dot in the
                // domain, so spotId becomes its index and the loop stops.
                int spotId = -1;
                for (int i = 0; i < fields.size(); i++) {
                    RespondentField field = fields.get(i);
                    if (!field.validation.equalsIgnoreCase("optional")) {
                        // The trim check makes a value of only spaces count as empty, although
                        // text fields already store trimmed values.
                        if (field.value == null || field.value.length() <= 0 || field.value.trim().length() <= 0) {
                            spotId = i;
                            break;
                        } else if (field.key.equalsIgnoreCase("Email") && !Patterns.EMAIL_ADDRESS.matcher(field.value).matches()) {
                            spotId = i;
                            break;
                        } else if (field.key.equalsIgnoreCase("MobNo") && !Patterns.PHONE.matcher(field.value).matches()) {
                            spotId = i;
                            break;
                        }
                    }
                }

                if (spotId == -1) {
                    // Unless PIN or Resp_id is set, the pin and extra fields are appended, so the
                    // next screen or the saved record receives them together with the form fields.
                    // This changes the fields list itself.
                    if (!getArguments().getBoolean("PIN") && !getArguments().getBoolean("Resp_id")) {
                        fields.addAll(pinFields);
                        fields.addAll(extraFields);
                    }
                    // A userInfoPosition of 1 passes the fields on to QuestionScreen; any other
                    // value saves and uploads from here instead.
                    if (session.getUserInfoPosition() == 1) {
                        // The spinner shows and the button stops taking clicks during the 500 ms
                        // before QuestionScreen opens and the host activity finishes.
                        progressBar.setVisibility(View.VISIBLE);
                        continueBtn.setClickable(false);

                        //proceed to Question screen
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(context, QuestionScreen.class).putParcelableArrayListExtra(UserFeedbackFragment.respondentParseKey, fields));
                                ((HomeScreenActivity) context).finish();
                            }
                        }, 500);
                    } else {
                        // The submission is stored by submitResponses before UploadingService is
                        // started, and the host activity finishes after ThanksScreen is launched.
                        continueBtn.setClickable(false);

                        //save the responses from here before uploading
                        submitResponses();

                        //upload the data to server
                        Intent uploadDataIntent = new Intent(context, UploadingService.class);
                        context.startService(uploadDataIntent);

                        //show the thanks screen
                        Intent intent = new Intent(context, ThanksScreen.class);
                        startActivity(intent);
                        ((HomeScreenActivity) context).finish();
                    }
                } else {
                    // Only the first failing field is reported. Email and MobNo keys get the
                    // "valid" wording whether the value is empty or malformed. A failing field of
                    // any type other than those listed gets no message.
                    RespondentField field = fields.get(spotId);
                    if (field.key.equalsIgnoreCase("Email") || field.key.equalsIgnoreCase("MobNo")) {
                        messenger.showMessage("Please enter valid " + field.name + ".");
                    } else if (field.dataType.equalsIgnoreCase("text") || field.dataType.equalsIgnoreCase("textarea")) {
                        messenger.showMessage("Please enter " + field.name + ".");
                    } else if (field.dataType.equalsIgnoreCase("radio")) {
                        messenger.showMessage("Please select " + field.name + ".");
                    } else if (field.dataType.equalsIgnoreCase("select") || field.dataType.equalsIgnoreCase("date")) {
                        messenger.showMessage("Please select " + field.name + ".");
                    }
                }
            }
        });

        // Only the Submit button gets the organisation's button colour, applied through the same
        // mutate-and-tint path.
        if (((HomeScreenActivity) context).userPrefs.getOrgButtonColor()!=null && ((HomeScreenActivity) context).userPrefs.getOrgButtonColor().length()>0) {
            tintBackground(continueBtn,R.drawable.sign_in_bg_selector,Color.parseColor(((HomeScreenActivity) context).userPrefs.getOrgButtonColor()));
        }


        // The Skip button repeats Submit's layout and logic. It differs only in its text resource,
        // black text, its own spinner and having no background drawable or tint.
        FrameLayout frameLayout1 = new FrameLayout(context);
        LinearLayout.LayoutParams contentParam1 = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.marging_260dp),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        contentParam1.gravity = Gravity.CENTER;
        contentParam1.topMargin = metrics.getSpacingTiny();

        final TextView skipBtn = new TextView(context);
        skipBtn.setText(R.string.skip_screen);
        skipBtn.setPadding(metrics.getSpacingSmall(), metrics.getSpacingLarge(),
                metrics.getSpacingSmall(), metrics.getSpacingLarge());

        skipBtn.setTextColor(Color.BLACK);
        skipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        skipBtn.setGravity(Gravity.CENTER);
        frameLayout1.addView(skipBtn);

        final ProgressBar progressBar1 = new ProgressBar(context);
        FrameLayout.LayoutParams progressBarParams1 = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.margin_25dp),
                getResources().getDimensionPixelSize(R.dimen.margin_25dp));
        progressBarParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        progressBarParams1.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
        frameLayout1.addView(progressBar1, progressBarParams1);
        progressBar1.setVisibility(View.GONE);

        formLayout.addView(frameLayout1, contentParam1);

        skipBtn.setTypeface(AppFonts.buttonFont);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                KeyboardUtils.hideKeyboard(context);

                // Skip applies the same required-field validation as Submit, so it does not bypass
                // required fields.
                int spotId = -1;
                for (int i = 0; i < fields.size(); i++) {
                    RespondentField field = fields.get(i);
                    if (!field.validation.equalsIgnoreCase("optional")) {
                        if (field.value == null || field.value.length() <= 0 || field.value.trim().length() <= 0) {
                            spotId = i;
                            break;
                        } else if (field.key.equalsIgnoreCase("Email") && !Patterns.EMAIL_ADDRESS.matcher(field.value).matches()) {
                            spotId = i;
                            break;
                        } else if (field.key.equalsIgnoreCase("MobNo") && !Patterns.PHONE.matcher(field.value).matches()) {
                            spotId = i;
                            break;
                        }
                    }
                }

                // Same routing as Submit, but it disables skipBtn and shows progressBar1; the
                // Submit button stays clickable.
                if (spotId == -1) {
                    if (!getArguments().getBoolean("PIN") && !getArguments().getBoolean("Resp_id")) {
                        fields.addAll(pinFields);
                        fields.addAll(extraFields);
                    }
                    if (session.getUserInfoPosition() == 1) {
                        progressBar1.setVisibility(View.VISIBLE);
                        skipBtn.setClickable(false);

                        //proceed to Question screen
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(context, QuestionScreen.class).putParcelableArrayListExtra(UserFeedbackFragment.respondentParseKey, fields));
                                ((HomeScreenActivity) context).finish();
                            }
                        }, 500);
                    } else {
                        skipBtn.setClickable(false);

                        //save the responses from here before uploading
                        submitResponses();

                        //upload the data to server
                        Intent uploadDataIntent = new Intent(context, UploadingService.class);
                        context.startService(uploadDataIntent);

                        //show the thanks screen
                        Intent intent = new Intent(context, ThanksScreen.class);
                        startActivity(intent);
                        ((HomeScreenActivity) context).finish();
                    }
                } else {
                    RespondentField field = fields.get(spotId);
                    if (field.key.equalsIgnoreCase("Email") || field.key.equalsIgnoreCase("MobNo")) {
                        messenger.showMessage("Please enter valid " + field.name + ".");
                    } else if (field.dataType.equalsIgnoreCase("text") || field.dataType.equalsIgnoreCase("textarea")) {
                        messenger.showMessage("Please enter " + field.name + ".");
                    } else if (field.dataType.equalsIgnoreCase("radio")) {
                        messenger.showMessage("Please select " + field.name + ".");
                    } else if (field.dataType.equalsIgnoreCase("select") || field.dataType.equalsIgnoreCase("date")) {
                        messenger.showMessage("Please select " + field.name + ".");
                    }
                }
            }
        });
    }

    private void submitResponses(){
        // Saves one record built from the question list and the file argument in the arguments,
        // campId from prefs, and fields, which by now may include the appended pin and extra
        // fields.
        ArrayList storedQuestions = this.getArguments().getParcelableArrayList(QuestionScreen.QUESTION_PARSE_KEY);
        String campaignId = this.getArguments().getString("file");
        UserPrefs userPrefs = new UserPrefs(context);
        int campId = userPrefs.getCampId();

        responseSaver.insertFeedbackSubmission(campId,"","", campaignId,1,storedQuestions,fields,userPrefs);
    }

    /**
     * Parses the cached company JSON. The key map is read first because the page-2 prefill below
     * looks values up through it. A JSONException anywhere stops the parse and keeps the fields
     * added so far.
     */
    public void loadFields() {

        try {
            JSONObject jsonObject = new JSONObject(session.getJsonObject());
            JSONObject comObj = jsonObject.optJSONObject("Company");
            JSONArray fieldKeyMapsArray = comObj.optJSONArray("HisFieldKeyMaps");

            for (int i = 0; i < fieldKeyMapsArray.length(); i++) {
                JSONObject obj = fieldKeyMapsArray.optJSONObject(i);
                String org_field_key = obj.optString("org_field_key");
                String ans_field_key = obj.optString("ans_field_key");
                fieldKeyMap.put(ans_field_key, org_field_key);
            }

            JSONArray array = jsonObject.getJSONArray("RespondentField");
            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);

                RespondentField respondentField = new RespondentField();

                // Options are parsed for every entry, including fields on a display page this form
                // does not use.
                JSONArray npsFieldOptionArray = object.getJSONArray("RespondentFieldOption");

                for (int k = 0; k < npsFieldOptionArray.length(); k++) {
                    JSONObject npsOptionObject = npsFieldOptionArray.getJSONObject(k);
                    RespondentFieldOption option = new RespondentFieldOption();
                    option.name = npsOptionObject.optString("name");
                    option.id = npsOptionObject.optInt("id");
                    option.respondentFieldId = npsOptionObject.optInt("respondent_field_id");
                    respondentField.options.add(option);
                }
                respondentField.displayPage = object.getInt("field_display_page");

                // PIN chooses the page: with PIN only page-1 fields are added here, and without it
                // only page-2 fields are added, with prefill.
                if (getArguments().getBoolean("PIN")) {
                    if (respondentField.displayPage == 1) {
                        respondentField.id = object.getInt("id");
                        respondentField.name = object.getString("field_name");
                        respondentField.key = object.getString("field_key");
                        respondentField.validation = object.getString("field_validation");
                        respondentField.dataType = object.getString("field_datatype");
                        respondentField.order = object.getInt("field_order");
                        fields.add(respondentField);
                    }
                } else {
                    if (respondentField.displayPage == 2 ) {
                        respondentField.id = object.getInt("id");
                        respondentField.name = object.getString("field_name");
                        respondentField.key = object.getString("field_key");
                        respondentField.validation = object.getString("field_validation");
                        respondentField.dataType = object.getString("field_datatype");
                        respondentField.order = object.getInt("field_order");

                        // prefill the field from the patient values through the field key map
                        for (Map.Entry<String, String> entry : fieldKeyMap.entrySet()) {
                            String ans_value = entry.getKey();

                            // A BedNo field takes the orgBedNumber argument instead of any patient
                            // value.
                            if(respondentField.key.equalsIgnoreCase("BedNo")){
                                String orgBedNumber = this.getArguments().getString("orgBedNumber");
                                respondentField.value = orgBedNumber;
                            }else {
                                if (respondentField.key.equalsIgnoreCase(ans_value)) {
                                    String org_value = entry.getValue();

                                    for (Map.Entry<String, Object> orgEntry : orgInfo.entrySet()) {
                                        String getKey = orgEntry.getKey();

                                        if (org_value.equalsIgnoreCase(getKey)) {
                                            Object getValue = orgEntry.getValue();
                                            AppLogger.log("orgInfo_value " + getValue);
                                            respondentField.value = String.valueOf(getValue);
                                        }
                                    }
                                }
                            }
                        }

                        // Repeated outside the loop so that BedNo still receives orgBedNumber when
                        // fieldKeyMap is empty and the loop body never runs.
                        if(respondentField.key.equalsIgnoreCase("BedNo")){
                            respondentField.value = this.getArguments().getString("orgBedNumber");
                        }

                        fields.add(respondentField);
                    }
                }

                // This check is separate from the PIN branch above, so when PIN and Resp_id are
                // both true a page-1 field can be added there as well as here.
                if (getArguments().getBoolean("Resp_id") && respondentField.displayPage == 1) {
                    respondentField.id = object.getInt("id");
                    respondentField.name = object.getString("field_name");
                    respondentField.key = object.getString("field_key");
                    respondentField.validation = object.getString("field_validation");
                    respondentField.dataType = object.getString("field_datatype");
                    respondentField.order = object.getInt("field_order");

                    // A Unit field with no server options gets its options from the stored
                    // location list instead; each takes its name from location and its id from
                    // location_id, with respondentFieldId set to -1.
                    if(respondentField.key.equalsIgnoreCase("Unit") && npsFieldOptionArray.length() == 0) {
                        JSONArray unitArray = new JSONArray(session.getLocationObject());
                        for (int l = 0; l < unitArray.length(); l++) {
                            JSONObject unitObject = unitArray.getJSONObject(l);
                            RespondentFieldOption option = new RespondentFieldOption();
                            option.name = unitObject.optString("location");
                            AppLogger.log("@@@@@@@@@@" + option.name);
                            option.respondentFieldId = -1;
                            option.id = unitObject.optInt("location_id");
                            respondentField.options.add(option);
                        }
                    }
                    fields.add(respondentField);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Creates one EditText per text or textarea field, using id i + 1 and tag i, where i is the
     * field's index in fields.
     */
    public void addEditField(int i, LinearLayout parent, final RespondentField field) {
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParam.gravity = Gravity.CENTER_HORIZONTAL;
        contentParam.gravity = Gravity.CENTER;

        activeEditText = new EditText(context);
        // Shows any prefilled value and puts the cursor at its end.
        activeEditText.setText(field.value);
        activeEditText.setSelection(activeEditText.getText().length());
        activeEditText.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp),
                getResources().getDimensionPixelSize(R.dimen.margin_10dp),
                getResources().getDimensionPixelSize(R.dimen.margin_10dp),
                getResources().getDimensionPixelSize(R.dimen.margin_10dp));

        activeEditText.setHint(field.name);
        activeEditText.setBackgroundResource(R.drawable.pin_text_bg);
        activeEditText.setId(i + 1);
        activeEditText.setTag(i);
        // By default input is upper-cased through both the input type and an AllCaps filter; the
        // mobile and email branches below replace parts of this.
        activeEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        activeEditText.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        if (((HomeScreenActivity) context).userPrefs.getOrgTextBoxColor()!=null && ((HomeScreenActivity) context).userPrefs.getOrgTextBoxColor().length()>0){
            tintBackground(activeEditText,R.drawable.pin_text_bg,Color.parseColor(((HomeScreenActivity) context).userPrefs.getOrgTextBoxColor()));
        }

        // A MobNo key, or a name of mobile or Mobile number, switches to number input limited to
        // 10 characters, and setFilters drops the AllCaps filter. An Email name changes only the
        // input type, so AllCaps still applies.
        if (field.key.equalsIgnoreCase("MobNo")) {
            activeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(10);
            activeEditText.setFilters(FilterArray);
        } else if (field.name.equalsIgnoreCase("mobile")) {
            activeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(10);
            activeEditText.setFilters(FilterArray);
        } else if (field.name.equalsIgnoreCase("Mobile number")) {
            activeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(10);
            activeEditText.setFilters(FilterArray);
        } else if (field.name.equalsIgnoreCase("Email")) {
            activeEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        contentParam.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        parent.addView(activeEditText, contentParam);

        activeEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Every edit writes the upper-cased, trimmed text straight into field.value, which
                // validation and submission read; typing " ab " stores "AB".
                field.value = s.toString().toUpperCase().trim();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // context must be set before initView, whose first statement casts it to
        // HomeScreenActivity.
        View view = inflater.inflate(R.layout.fragment_userfeedback, container, false);
        context = getActivity();
        initView(view);

        return view;
    }

}
