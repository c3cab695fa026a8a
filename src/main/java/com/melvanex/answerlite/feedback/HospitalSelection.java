/*
 * Builds and runs a respondent-details screen for a hospital feedback flow. loadRespondentFields
 * reads field definitions for display page 1 from stored JSON into fieldList, and buildForm must
 * run after it because it turns each entry into a text, select/date or yes/no widget that writes
 * the user's choice back into that field's value. Pressing Next validates the values, then either
 * posts them to the previous-day service or, when offline, asks whether to continue. The service
 * result is routed to QuestionScreen, UserFeedback or ShowPreviousDayResponse. fieldList and
 * answerLogs are shared by every path and travel as parcelable extras, and ParcelItms holds the
 * saved patient-id suggestions.
 */
package com.melvanex.answerlite.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.respondent.RespondentFieldOption;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.database.ParcelItem;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.homescreen_activities.feedback.HospitalUnitSelectionFragment;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.model.AnswerDetail;
import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.MediaPath;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.show_previous_data.AnswerKey;
import com.melvanex.answerlite.show_previous_data.PreviousDayQuestion;
import com.melvanex.answerlite.show_previous_data.ShowPreviousDayResponse;
import com.melvanex.answerlite.v.JsonTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the form state; every widget listener and network callback below reads or
 * mutates the same field lists, so they stay alive for the activity's lifetime.
 */
public class HospitalSelection extends AppCompatActivity {
    /**
     * Created in buildForm and used only for the Next button's padding and margins, so it is null
     * before buildForm runs.
     */
    ScreenScaler dim;

    /**
     * Root view set as content in buildForm; widgets are appended in fieldList order, and the PId
     * suggestion listener later scans its children to find the name box.
     */
    LinearLayout formLayout;
    Context context;
    MessageHelper alerts;

    /**
     * Page-1 field definitions in the order they appear in the stored JSON; each widget writes its
     * field.value here. Before QuestionScreen is launched, answerLogs entries are appended to it.
     */
    ArrayList<RespondentField> fieldList = new ArrayList<>();
    /**
     * Holder fields that carry only existingRespId and duplicateAction; each navigation path adds
     * one before handing the list to the next screen.
     */
    ArrayList<RespondentField> answerLogs = new ArrayList<>();
    /**
     * Replaced with a fresh list at the start of every fetch and filled by showPreviousDayData
     * with one entry per logged question.
     */
    ArrayList<PreviousDayQuestion> questionAnswerPopUpsArrList = new ArrayList<>();
    /**
     * Intent extra keys shared with the screens launched from here, which read the lists back
     * under the same names.
     */
    public static String hospitaldataKey="hospitaldata";
    public static String duplicateMaxIdKey="duplicate_max_id";
    public static String respodentdataKey="respodent_data";

    /**
     * Put as true on the intent that opens ShowPreviousDayResponse.
     */
    public static String noclickKey="no_click";
    UserPrefs session;
    AnswerDatabaseHelper answerDatabaseHelper;
    /**
     * Saved patient-id suggestions from the local database; loaded in onCreate before the form is
     * built, reloaded before each fetch, used as the PId field's adapter data and searched by
     * containsPatientId.
     */
    ArrayList<ParcelItem> ParcelItms;
    /**
     * Selects which query-building loop fetchPreviousDayDetails runs and whether the patient id
     * and name are saved as a suggestion.
     */
    boolean isDuplicate  = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set first because UserPrefs, MessageHelper, the database helper and
        // every later dialog and intent use it.
        context = HospitalSelection.this;
        session = new UserPrefs(context);
        alerts = new MessageHelper(context);
        answerDatabaseHelper = new AnswerDatabaseHelper(context);
        // Loaded before buildForm because addTextField hands this list to the PId field's adapter
        // when the widget is created.
        ParcelItms = answerDatabaseHelper.getMaxidSuggestions();
        // Must come before buildForm, which only renders what is already in fieldList; if parsing
        // fails the form shows just the fields added before the error.
        loadRespondentFields();
        buildForm();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Renders a select or date field as a tappable TextView. With exactly one option, that option
     * is shown and stored at once; otherwise a tap opens ItemPickerDialog. The stored value is the
     * option id as text, prefixed with "----" when the option's respondentFieldId is -1: location
     * id 12 becomes "----12", while an option with id 5 and respondentFieldId 3 becomes "5".
     * fetchPreviousDayDetails strips the prefix again before sending.
     */
    private void addSelectField(LinearLayout layout, RespondentField field) {
        final TextView textView = new TextView(HospitalSelection.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_15dp);
        params.setMargins(0, margin, 0, 0);
        params.gravity = Gravity.CENTER;
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_10dp);
        textView.setLayoutParams(params);
        // The field name is a hint, so it disappears once a choice is shown and the box looks
        // empty until then.
        textView.setHint(field.name);
        textView.setBackgroundResource(R.drawable.pin_text_bg);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        layout.addView(textView, params);
        // A single option needs no picker, so field.value is filled here, and validateFields will
        // not flag the field as empty.
        if (field.options.size() == 1) {
            textView.setText(field.options.get(0).name);
            // The shared static foodType takes the option name only when it equals "veg" or
            // "nonveg" ignoring case; any other name clears it to "".
            HospitalUnitSelectionFragment.foodType =field.options.get(0).name.equalsIgnoreCase("veg") || field.options.get(0).name.equalsIgnoreCase("nonveg")? field.options.get(0).name:"";
            field.value = field.options.get(0).respondentFieldId == -1 ? "----" + String.valueOf(field.options.get(0).id) : String.valueOf(field.options.get(0).id);
        } else {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Names are copied in option order so that the picker's itmPstn indexes the
                    // same element of field.options in onSelect.
                    int optionCount = field.options.size();
                    String[] itms = new String[optionCount];
                    for (int i =0; i<optionCount; i++){
                        itms[i] = field.options.get(i).name;
                    }

                    Dialog itemPickDialog = new ItemPickerDialog(context,itms,new ItemPickerDialog.PickerCallback() {
                        @Override
                        public void onCancel(Dialog itemPicker) {
                            itemPicker.dismiss();
                        }

                        @Override
                        public void onSelect(Dialog itemPicker, String itmVal, int itmPstn) {
                            itemPicker.dismiss();
                            textView.setText(itmVal);
                            // Each pick overwrites foodType, so selecting a non-food option clears
                            // a previous "veg" or "nonveg".
                            if(itmVal.equalsIgnoreCase("veg")||itmVal.equalsIgnoreCase("nonveg"))
                            {
                                HospitalUnitSelectionFragment.foodType = itmVal;
                            }else{
                                HospitalUnitSelectionFragment.foodType = "";
                            }
                            // Same id encoding as the single-option case, looked up through the
                            // position returned by the picker.
                            field.value = field.options.get(itmPstn).respondentFieldId == -1? "----"+String.valueOf(field.options.get(itmPstn).id): String.valueOf(field.options.get(itmPstn).id);
                        }
                    });

                    // Copies the dialog's window attributes and widens them to full screen width;
                    // they are applied only after show(), so they replace what the window has once
                    // displayed.
                    WindowManager.LayoutParams windowParams= new WindowManager.LayoutParams();
                    windowParams.copyFrom(itemPickDialog.getWindow().getAttributes());
                    windowParams.width= WindowManager.LayoutParams.MATCH_PARENT;
                    windowParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
                    itemPickDialog.show();
                    itemPickDialog.getWindow().setAttributes(windowParams);
                }
            });
        }
    }


    /**
     * Walks fieldList in order and stops at the first failing field; optional and radio fields are
     * never checked. A field fails when its value is null, empty or only spaces, when key Email
     * does not match the e-mail pattern, or when key MobNo or name "mobile" does not match the
     * phone pattern. At most one message is shown, and the result is true only when no field
     * failed. Example: a required Unit select with value null fails at index 0 and shows "Please
     * select Unit.".
     */
    private boolean validateFields() {
        boolean isValid = false;
        int idx = -1;
        for (int i = 0; i < fieldList.size(); i++) {
            RespondentField field = fieldList.get(i);
            if (!field.validation.equalsIgnoreCase("optional")
                    && !field.dataType.equalsIgnoreCase("radio")) {
                // The null test comes first so length() and trim() are never called on null; "   "
                // passes the length test but fails after trim.
                if (field.value == null || field.value.length() <= 0 || field.value.trim().length() <= 0) {
                    idx = i;
                    break;
                } else if (field.key.equalsIgnoreCase("Email")
                        && !Patterns.EMAIL_ADDRESS.matcher(field.value).matches()) {
                    idx = i;
                    break;
                } else if (field.key.equalsIgnoreCase("MobNo") && !Patterns.PHONE.matcher(field.value).matches()) {
                    idx = i;
                    break;
                } else if (field.name.equalsIgnoreCase("mobile") && !Patterns.PHONE.matcher(field.value).matches()) {
                    idx = i;
                    break;
                }
            }
        }

        // Key checks run before data-type checks, so an Email or MobNo field gets "enter valid"
        // wording even though its data type is text.
        if (idx != -1) {
            RespondentField field = fieldList.get(idx);
            if (field.key.equalsIgnoreCase("Email")) {
                alerts.showMessage("Please enter valid " + field.name + ".");
            } else if (field.key.equalsIgnoreCase("MobNo")) {
                alerts.showMessage("Please enter valid " + field.name + ".");
            } else if (field.dataType.equalsIgnoreCase("text") || field.dataType.equalsIgnoreCase("textarea")) {
                alerts.showMessage("Please enter " + field.name + ".");
            } else if (field.dataType.equalsIgnoreCase("radio")) {
                alerts.showMessage("Please select " + field.name + ".");
            } else if (field.dataType.equalsIgnoreCase("select") || field.dataType.equalsIgnoreCase("date")) {
                alerts.showMessage("Please select " + field.name + ".");
            }
        }

        // idx stays -1 only when the loop found no failing field.
        isValid = idx == -1;
        return isValid;
    }

    /**
     * Builds the whole screen in code: a vertical, centred column with 42dp side padding, one
     * widget per field, then a Next button with an overlaid progress spinner. Fields whose data
     * type is not text, textarea, radio, select or date get no widget and keep whatever value they
     * had.
     */
    private void buildForm() {
        dim = new ScreenScaler(getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        formLayout = new LinearLayout(HospitalSelection.this);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setGravity(Gravity.CENTER);
        formLayout.setLayoutParams(params);
        formLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_42dp), 0, getResources().getDimensionPixelSize(R.dimen.margin_42dp), 0);
        for (int i = 0; i < fieldList.size(); i++) {
            RespondentField field = fieldList.get(i);
            if (field.dataType.equalsIgnoreCase("text") || field.dataType.equalsIgnoreCase("textarea")) {
                // The list index is passed so the text widget can take it as view id and tag.
                addTextField(i, formLayout, field);
            } else if (field.dataType.equalsIgnoreCase("radio")) {
                addYesNoField(i, formLayout, field);
            } else if (field.dataType.equalsIgnoreCase("select") || field.dataType.equalsIgnoreCase("date")) {
                addSelectField(formLayout, field);
            }
        }
        // Content is set before Next is added; later addView calls on formLayout still show up
        // because it is already the content view.
        setContentView(formLayout);
        // A FrameLayout lets the spinner sit on top of the button at its right edge instead of
        // beside it.
        FrameLayout frame=new FrameLayout(context);
        LinearLayout.LayoutParams signInLL = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.marging_260dp), ViewGroup.LayoutParams.WRAP_CONTENT);
               signInLL.gravity=Gravity.CENTER;
        signInLL.topMargin = dim.getSpacingTiny();
        signInLL.bottomMargin = dim.getSpacingTiny();
        TextView next=new TextView(HospitalSelection.this);
        next.setText("Next");
        next.setPadding(dim.getSpacingSmall(),dim.getSpacingLarge(),dim.getSpacingSmall(),dim.getSpacingLarge());
        next.setTextColor(Color.WHITE);
        next.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
        next.setBackgroundResource(R.drawable.sign_in_bg_selector);
        next.setGravity(Gravity.CENTER);
        frame.addView(next);

        final ProgressBar circularProgress = new ProgressBar(HospitalSelection.this);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.margin_25dp),
                getResources().getDimensionPixelSize(R.dimen.margin_25dp));
        progressParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        progressParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
        frame.addView(circularProgress, progressParams);

        // Hidden until fetchPreviousDayDetails starts a request.
        circularProgress.setVisibility(View.GONE);
        formLayout.addView(frame,signInLL);
        next.setTypeface(AppFonts.buttonFont);
        // Next flow: hide the keyboard and stop on invalid input. When online, reload suggestions,
        // fetch previous-day details and disable the button until the response handler re-enables
        // it. When offline, disable the button and ask whether to go on without previous-day
        // feedback.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                KeyboardUtils.hideKeyboard(context);
                if (validateFields()) {
                   if (NetworkUtils.isConnected(getBaseContext())) {
                       KeyboardUtils.hideKeyboard(context);
                       // Reloaded here so containsPatientId, called inside the fetch, compares
                       // against the current database rows.
                       ParcelItms = answerDatabaseHelper.getMaxidSuggestions();
                       fetchPreviousDayDetails(circularProgress,view);
                       // Disabling after the call is enough because the network result arrives
                       // later on the callback; several result paths call view.setClickable(true)
                       // on this same button.
                       next.setClickable(false);
                   } else {
                       next.setClickable(false);
                       KeyboardUtils.hideKeyboard(context);
                       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                       alertDialogBuilder.setMessage(
                               "You seem to be offline would you like to continue without seeing previous day feedback.");
                       alertDialogBuilder.setCancelable(false);
                       alertDialogBuilder.setPositiveButton("Yes",
                               new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog,int id) {
                                       // Page count 1 skips the feedback screen: a blank holder is
                                       // added, merged into fieldList, and QuestionScreen opens
                                       // after 500 ms with this activity finished.
                                       if (session.getPageCount() == 1) {
                                           RespondentField respondentField = new RespondentField();
                                           respondentField.existingRespId = "";
                                           respondentField.duplicateAction= "";
                                           answerLogs.add(respondentField);
                                           fieldList.addAll(answerLogs);
                                           new Handler().postDelayed(new Runnable() {
                                               public void run() {
                                                   startActivity(new Intent(context, QuestionScreen.class).putParcelableArrayListExtra(hospitaldataKey, fieldList));
                                                   finish();
                                                }
                                           }, 500);

                                       } else {
                                           // Other page counts open UserFeedback with a holder
                                           // marked "a" and re-enable Next, since this activity
                                           // stays on the back stack.
                                           RespondentField respondentField = new RespondentField();
                                           respondentField.existingRespId = "";
                                           respondentField.duplicateAction= "a"; /*a means Add as new*/
                                           answerLogs.add(respondentField);
                                           startActivity(new Intent(context, UserFeedback.class).putParcelableArrayListExtra(duplicateMaxIdKey, answerLogs)
                                                   .putParcelableArrayListExtra(hospitaldataKey, fieldList));
                                           next.setClickable(true);
                                       }
                                   }
                               });
                       alertDialogBuilder.setNegativeButton("No",
                               new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog,int id) {
                                       dialog.dismiss();
                                       // Declining only re-enables Next; nothing is sent or
                                       // stored.
                                       next.setClickable(true);
                                   }
                               });

                       // create alert dialog
                       AlertDialog alertDialog = alertDialogBuilder.create();
                       // show it
                       alertDialog.show();
                   }
                }
            }
        });
    }

     /**
      * Adds an upper-case AutoCompleteTextView whose every edit is copied upper-cased into
      * field.value. The view id is index + 1, so the first field gets id 1 rather than 0, and the
      * tag holds the raw index. Key PId gets a suggestion dropdown over ParcelItms. Mobile fields
      * (key MobNo, or name "mobile" or "Mobile number") get numeric input with a 10-character
      * limit, and setFilters replaces the AllCaps filter for them. Name Email gets the e-mail
      * keyboard variation.
      */
     public void addTextField(final int index, final LinearLayout layout, final RespondentField field) {

        final LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity =Gravity.CENTER_HORIZONTAL;
        params.gravity  = Gravity.CENTER;
        final AutoCompleteTextView editText = new AutoCompleteTextView(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_10dp);
        editText.setPadding(padding, padding, padding, padding);
        editText.setHint(field.name);
        editText.setBackgroundResource(R.drawable.pin_text_bg);
        editText.setId(index + 1);
        editText.setTag(index);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        editText.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        // Suggestions appear after one typed character; picking one copies the item's code into
        // the first child box whose hint is "Patient Name" ignoring case, and stops there.
        if (field.key.equalsIgnoreCase("PId")) {
            ArrayAdapter adapter = new ArrayAdapter<ParcelItem>(this, android.R.layout.simple_dropdown_item_1line, ParcelItms);
            editText.setThreshold(1);
            editText.setAdapter(adapter);
            editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for(int i=0; i<layout.getChildCount(); i++)
                    {
                        if(layout.getChildAt(i) instanceof  AutoCompleteTextView)
                        {
                            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)layout.getChildAt(i);
                            if(autoCompleteTextView.getHint().toString()!=null && autoCompleteTextView.getHint().toString().equalsIgnoreCase("Patient Name"))
                            {
                               // setText fires that box's TextWatcher, so the name field's value
                               // is updated as if typed.
                               autoCompleteTextView.setText(((ParcelItem)parent.getAdapter().getItem(position)).code);
                               return;
                           }
                        }
                    }

                }
            });
        }else if (field.key.equalsIgnoreCase("MobNo")) {
            // TYPE_CLASS_NUMBER replaces the earlier text and caps input type, and the length
            // filter caps input at 10 characters.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
        } else if (field.name.equalsIgnoreCase("mobile")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
        } else if (field.name.equalsIgnoreCase("Mobile number")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
        } else if(field.name.equalsIgnoreCase("Email")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        params.setMargins(0,getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0,0);
        layout.addView(editText, params);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

             @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // The value is refreshed on every keystroke and upper-cased again, because text
                 // set programmatically or pasted may bypass the AllCaps filter.
                 field.value = s.toString().toUpperCase();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the spinner, builds a form-encoded body starting with the campaign id, optionally
     * saves the patient id and name as a suggestion, then runs JsonTask. Its callback routes to
     * QuestionScreen, UserFeedback, a duplicate-choice dialog or showPreviousDayData, depending on
     * success, the stored page count and todayMaxCount.
     */
    public void fetchPreviousDayDetails(final ProgressBar circularProgress, final View view){
        circularProgress.setVisibility(View.VISIBLE);
        questionAnswerPopUpsArrList = new ArrayList<>();
        String url = "/webservices/campaigns_V2/previousDayRespondentDetails";
        String data = "data[campaign_id]=" + session.getCampId();
        String patient_Id ="";
        String patient_name = "";

        if(isDuplicate){
            for (int i = 0; i < fieldList.size(); i++) {
                RespondentField field = fieldList.get(i);
                if (field.dataType.equalsIgnoreCase("select")) {
                    // Each select field adds its id and value without the "----" prefix: field id
                    // 4 with value "----12" appends "&data[unit_id]=4&data[unit_value]=12", and a
                    // null value sends an empty unit_value.
                    data += "&data[unit_id]=" + field.id + "&data[unit_value]=" + (field.value == null ? "" : field.value.replace("----", ""));
                }
                // Only the field at list position 1, and only when it is text, is sent as max_id;
                // other text fields are not sent in this branch.
                if (i == 1 && field.dataType.equalsIgnoreCase("text")) {
                    data += "&data[max_id]=" + field.id + "&data[max_id_value]=" + field.value;
                }

                // PId and PName are read by key, independent of list position, to build the
                // suggestion row.
                if(field.key.equalsIgnoreCase("PId"))
                {
                    patient_Id = field.value;
                }

                if(field.key.equalsIgnoreCase("PName"))
                {
                    patient_name = field.value;
                }
             }
            // Save the patient ID and name as autocomplete suggestions
            if(!containsPatientId(patient_Id)) {
                answerDatabaseHelper.insertMaxidSuggestion(patient_Id, patient_name);
            }else{
                answerDatabaseHelper.updateMaxidSuggestion(patient_Id, patient_name);
            }
        }else{
            // In this branch every select and every text field is appended, so several text fields
            // repeat the max_id keys in the body.
            for (RespondentField field : fieldList) {
                if (field.dataType.equalsIgnoreCase("select")) {
                    data += "&data[unit_id]=" + field.id + "&data[unit_value]=" + field.value.replace("----", "");
                }
                if (field.dataType.equalsIgnoreCase("text")) {
                    data += "&data[max_id]=" + field.id + "&data[max_id_value]=" + field.value;
                }
            }
        }
        new JsonTask(this, false, false,
                url, data, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                if (success) {
                    // With page count 1 the response body is not read: a blank holder is appended
                    // to fieldList and QuestionScreen opens after 500 ms.
                    if(session.getPageCount() == 1){
                        circularProgress.setVisibility(View.GONE);
                        RespondentField respondentField = new RespondentField();
                        respondentField.existingRespId = "";
                        respondentField.duplicateAction= "";
                        answerLogs.add(respondentField);

                        fieldList.addAll(answerLogs);
                        AppLogger.log("@@@@");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                startActivity(new Intent(context, QuestionScreen.class).putParcelableArrayListExtra(hospitaldataKey, fieldList));
                                finish();
                            }
                        }, 500);
                    }else {
                        // The response must contain result, result.UserInfoLogs,
                        // result.todayMaxCount and result.existingRespId; any missing key throws
                        // JSONException, which the catch handles by re-enabling Next without
                        // navigating.
                        try {
                            circularProgress.setVisibility(View.GONE);
                            view.setClickable(true);
                            JSONObject logsData = result.getJSONObject("result");
                            JSONObject respondentData = logsData.getJSONObject("UserInfoLogs"); //For obtaining respondent details
                            int todayMaxCount = logsData.getInt("todayMaxCount");
                            String existingRespId = logsData.getString("existingRespId");
                            AppLogger.log("todayMaxCount "+todayMaxCount);
                            // todayMaxCount equal to 1 means the service reported an existing
                            // entry, so the user chooses Override ("o"), Add as new ("a") or
                            // Cancel. Both non-cancel choices record existingRespId and continue
                            // to showPreviousDayData.
                            if(todayMaxCount==1)
                            {
                                KeyboardUtils.hideKeyboard(context);
                                final Dialog alert = new Dialog(context);
                                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                alert.setContentView(R.layout.custom_dialog_for_duplicate_maxid);
                                alert.setCanceledOnTouchOutside(false);
                                // Width and height are set on the live attributes object before
                                // show(), so the dialog wraps its custom layout.
                                alert.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                alert.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                TextView title = (TextView) alert.findViewById(R.id.title);
                                TextView msg = (TextView) alert.findViewById(R.id.msg);
                                TextView Override_feedback = (TextView) alert.findViewById(R.id.Override_feedback);
                                TextView Add_as_new = (TextView) alert.findViewById(R.id.Add_as_new);
                                TextView cancel_feedback = (TextView) alert.findViewById(R.id.cancel);

                                title.setTypeface(AppFonts.headerFont);
                                msg.setTypeface(AppFonts.headerFont);
                                Override_feedback.setTypeface(AppFonts.buttonFont);
                                Add_as_new.setTypeface(AppFonts.buttonFont);
                                cancel_feedback.setTypeface(AppFonts.buttonFont);

                                Override_feedback.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert.dismiss();
                                        RespondentField respondentField = new RespondentField();
                                        respondentField.existingRespId = existingRespId;
                                        respondentField.duplicateAction= "o"; /*o means Override*/
                                        answerLogs.add(respondentField);
                                        showPreviousDayData(logsData,respondentData);

                                    }
                                });

                                Add_as_new.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert.dismiss();
                                        RespondentField respondentField = new RespondentField();
                                        respondentField.existingRespId = existingRespId;
                                        respondentField.duplicateAction= "a"; /*a means Add as new*/
                                        answerLogs.add(respondentField);
                                        showPreviousDayData(logsData,respondentData);
                                    }
                                });

                                // Cancel only dismisses; Next was already re-enabled before the
                                // dialog was built, so the user can press it again.
                                cancel_feedback.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });

                                // Showing a dialog on an activity that is finishing can throw,
                                // because its window is going away.
                                if(!((Activity) context).isFinishing())
                                {
                                    alert.show();
                                }
                            }else {
                                // Any other todayMaxCount proceeds directly with a blank holder,
                                // without offering the override choice.
                                RespondentField respondentField = new RespondentField();
                                respondentField.existingRespId = "";
                                respondentField.duplicateAction= "";
                                answerLogs.add(respondentField);
                                showPreviousDayData(logsData,respondentData);
                            }
                        }catch (JSONException e) {
                            view.setClickable(true);
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Failure routing uses getUserInfoPosition rather than getPageCount: position
                    // 1 goes to QuestionScreen after 500 ms, and anything else opens UserFeedback
                    // with a blank holder and the spinner hidden.
                    if(session.getUserInfoPosition() == 1){
                    RespondentField respondentField = new RespondentField();
                    respondentField.existingRespId = "";
                    respondentField.duplicateAction= "";
                    answerLogs.add(respondentField);

                    fieldList.addAll(answerLogs);
                    AppLogger.log("@@@@");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startActivity(new Intent(context, QuestionScreen.class).putParcelableArrayListExtra(hospitaldataKey, fieldList));
                            finish();
                        }
                    }, 500);
                 }else {
                        view.setClickable(true);
                        RespondentField respondentField = new RespondentField();
                        respondentField.existingRespId = "";
                        respondentField.duplicateAction= "";
                        answerLogs.add(respondentField);
                        circularProgress.setVisibility(View.GONE);
                        startActivity(new Intent(context, UserFeedback.class).putParcelableArrayListExtra(duplicateMaxIdKey, answerLogs).putParcelableArrayListExtra(hospitaldataKey, fieldList));
                    }
                }

            }
        }).execute();
    }

    /**
     * Linear, case-insensitive search of the loaded suggestions by label; an empty list gives
     * false, and a null id never matches because equalsIgnoreCase(null) returns false.
     */
    boolean containsPatientId(String patient_Id)
    {
        for(ParcelItem itm: ParcelItms)
        {
            if(itm.label.equalsIgnoreCase(patient_Id))
            {
                return  true;
            }
        }
        return false;
    }

    /**
     * Adds a row with the field name as a weighted hint label and a YES/NO pair split by a 2dp
     * divider. Both buttons first run validateFields, which skips radio fields, so this field's
     * own empty value never blocks the tap. YES stores "yes" and opens UserFeedback; NO stores
     * "no" and only shows a message when offline.
     */
    public void addYesNoField(final int index, LinearLayout layout, final RespondentField field) {
        LinearLayout yesnoLayout = new LinearLayout(HospitalSelection.this);
        yesnoLayout.setOrientation(LinearLayout.HORIZONTAL);
        yesnoLayout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(HospitalSelection.this);
        // Weight 1 lets the label take the width left over after the button pair.
        LinearLayout.LayoutParams txtParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        txtParams.gravity = Gravity.CENTER;
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_1dp);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_10dp);
        txtParams.setMargins(margin, padding, padding, padding);
        textView.setLayoutParams(txtParams);
        textView.setHint(field.name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        yesnoLayout.addView(textView,txtParams);

        LinearLayout questionYesNoLayout = new LinearLayout(this);
        questionYesNoLayout.setBackgroundResource(R.drawable.male_active);

        TextView yesBtn = new TextView(HospitalSelection.this);
        yesBtn.setBackgroundResource(R.drawable.gender_bg);
        yesBtn.setText("YES");
        yesBtn.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
        yesBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_15dp),
                getResources().getDimensionPixelSize(R.dimen.margin_7dp),
                getResources().getDimensionPixelSize(R.dimen.margin_15dp),
                getResources().getDimensionPixelSize(R.dimen.margin_7dp));
        yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LinearLayout.LayoutParams yesBtnParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT , 1f);
        questionYesNoLayout.addView(yesBtn,yesBtnParams);

        LinearLayout horizontalLine = new LinearLayout(context);
        horizontalLine.setBackgroundResource(R.drawable.yes_color_bg);
        horizontalLine.setOrientation(LinearLayout.VERTICAL);
        // Zero weight keeps the divider at its fixed 2dp width while the two buttons share the
        // rest.
        LinearLayout.LayoutParams dashParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_2dp), LinearLayout.LayoutParams.MATCH_PARENT, 0f);
        questionYesNoLayout.addView(horizontalLine,dashParams);

        TextView noBtn = new TextView(HospitalSelection.this);
        noBtn.setBackgroundResource(R.drawable.gender_bg);
        noBtn.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
        noBtn.setText("NO");
        noBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        noBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_15dp),
                getResources().getDimensionPixelSize(R.dimen.margin_7dp),
                getResources().getDimensionPixelSize(R.dimen.margin_15dp),
                getResources().getDimensionPixelSize(R.dimen.margin_7dp));
        LinearLayout.LayoutParams noBtnsParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT , 1f);
        questionYesNoLayout.addView(noBtn,noBtnsParams);
        yesnoLayout.addView(questionYesNoLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        layout.addView(yesnoLayout, params);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateFields()) {
                    // The value is set only after validation passes, and before the intent is
                    // built, so the parcelled fieldList carries the answer.
                    field.value = "yes";
                    startActivity(new Intent(context, UserFeedback.class).putParcelableArrayListExtra(duplicateMaxIdKey, answerLogs).putParcelableArrayListExtra(hospitaldataKey, fieldList));
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateFields()) {
                    field.value = "no";
                    // NO does not navigate; when online it just records the value.
                    if (!NetworkUtils.isConnected(getBaseContext())) {
                        alerts.showMessage(R.string.internet_connection);
                    }
                }
            }
        });
    }


    /**
     * Parses the stored JSON's RespondentField array and keeps only entries with
     * field_display_page 1, in array order; field_order is stored but not used to sort. Required
     * keys use getX, so a missing one throws, and the catch leaves the fields added so far. Option
     * attributes use optX, which gives "" or 0 when absent.
     */
    public void loadRespondentFields() {
        try {
            String json = session.getJsonObject();
            JSONObject mainObject = new JSONObject(json);
            JSONArray arr = mainObject.getJSONArray("RespondentField");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                RespondentField field = new RespondentField();
                field.displayPage = obj.getInt("field_display_page");
                if (field.displayPage == 1) {
                    field.id = obj.getInt("id");
                    field.name = obj.getString("field_name");
                    field.key = obj.getString("field_key");
                    field.validation = obj.getString("field_validation");
                    field.dataType = obj.getString("field_datatype");
                    field.order = obj.getInt("field_order");
                    JSONArray optionArray = obj.getJSONArray("RespondentFieldOption");
                    for (int j = 0; j < optionArray.length(); j++) {
                        JSONObject inner = optionArray.getJSONObject(j);
                        RespondentFieldOption o = new RespondentFieldOption();
                        o.name = inner.optString("name");
                        o.id = inner.optInt("id");
                        o.respondentFieldId = inner.optInt("respondent_field_id");
                        field.options.add(o);
                    }
                    // A Unit field without its own options is filled from the separately stored
                    // location list instead, with option ids taken from location_id.
                    if (field.key.equalsIgnoreCase("Unit") && optionArray.length() == 0) {
                        JSONArray locationArray = new JSONArray(session.getLocationObject());
                        for (int z = 0; z < locationArray.length(); z++) {
                            JSONObject locationObject = locationArray.getJSONObject(z);
                            RespondentFieldOption o = new RespondentFieldOption();
                            o.name = locationObject.optString("location");
                            o.respondentFieldId = -1; // marks an option built from the location list
                            o.id = locationObject.optInt("location_id");
                            field.options.add(o);
                        }
                    }
                    fieldList.add(field);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ///// Method for passing data from server to ShowPreviousDayResponse
    private void showPreviousDayData(JSONObject logsData,JSONObject respondentData)
    {
        // Turns the response into three things: one PreviousDayQuestion per QuestionLogs entry,
        // the previous scores saved in session, and the page-2 respondent fields. It then opens
        // ShowPreviousDayResponse with those lists plus fieldList and answerLogs. A JSONException
        // anywhere stops the whole conversion and nothing is launched.
        try {
            ArrayList<RespondentField> RespondentDetailData = new ArrayList<>();
            JSONObject respondentDetails = respondentData.getJSONObject("Respondent");
            JSONArray questionsArray = logsData.getJSONArray("QuestionLogs");
            for (int i = 0; i < questionsArray.length(); i++) {
                JSONObject questionsObject = questionsArray.getJSONObject(i);
                PreviousDayQuestion previousDayQuestion = new PreviousDayQuestion();
                JSONObject logsObject = questionsObject.getJSONObject("RespondentFeedbackLog");
                // Each log entry holds the logged answer under RespondentFeedbackLog and the
                // question text and type under Question.
                previousDayQuestion.answerKeyId = logsObject.optString("answer_key_id");

                JSONObject questionObject = questionsObject.getJSONObject("Question");
                previousDayQuestion.questionTitle = questionObject.optString("question_title");
                previousDayQuestion.answerType = questionObject.optInt("answer_type");
                previousDayQuestion.questionOrder = questionObject.optInt("question_order");

                ArrayList<AnswerKey> answerKeyArrList = new ArrayList<>();
                int answerType = previousDayQuestion.answerType;
                // Answer type 22 collects answer keys, per-answer details, media paths and image
                // paths. Type 7 copies the logged answer, image path and media path as plain
                // strings. Every other type collects only the answer keys.
                if (answerType == 22) {
                    JSONArray answerKeyValueArray = questionsObject.optJSONArray("AnswerKey");
                    for (int a = 0; answerKeyValueArray != null && a < answerKeyValueArray.length(); a++) {
                        JSONObject answerKeyObject = answerKeyValueArray.optJSONObject(a);
                        AnswerKey answerKey = new AnswerKey();
                        answerKey.id = answerKeyObject.optInt("id");
                        answerKey.value = answerKeyObject.optString("ans_key_value");
                        answerKey.typeId = answerKeyObject.optInt("ans_type_id");
                        answerKey.imagePath = answerKeyObject.optString("path");
                        answerKeyArrList.add(answerKey);
                        // The list is assigned inside the loop, so when AnswerKey is absent or
                        // empty, answerKeys keeps the value PreviousDayQuestion gives it.
                        previousDayQuestion.answerKeys = answerKeyArrList;
                    }

                    if (logsObject.has("answer")) {
                        JSONArray answerArray = logsObject.optJSONArray("answer");
                        if (answerArray.length() > 0) {
                            ArrayList<AnswerDetail> answerDetailArrList = new ArrayList<>();
                            for (int j = 0; j < answerArray.length(); j++) {
                                JSONObject answerDetailsObject = answerArray.optJSONObject(j);
                                AnswerDetail answerDetail = new AnswerDetail();
                                answerDetail.id = answerDetailsObject.optInt("id");
                                answerDetail.answer = answerDetailsObject.optString("answer");
                                answerDetail.closure = answerDetailsObject.optString("closure");
                                answerDetail.isClosed = answerDetailsObject.optInt("isClosed");
                                answerDetail.isRepeat = answerDetailsObject.optInt("isRepeat");
                                answerDetail.capa = answerDetailsObject.optString("capa");
                                answerDetail.rca =answerDetailsObject.optString("rca");
                                // The creation time comes from the respondent record, not the
                                // answer entry, so every detail of one response carries the same
                                // time.
                                answerDetail.created = respondentDetails.optString("created");
                                if(TextUtils.isEmpty(answerDetailsObject.optString("closeDate"))){
                                    answerDetail.closeDate = "";
                                }else{
                                    answerDetail.closeDate = answerDetailsObject.optString("closeDate");
                                }
                                if(TextUtils.isEmpty(answerDetailsObject.optString("image_path"))){
                                    answerDetail.imagePath ="";
                                }else{
                                answerDetail.imagePath = answerDetailsObject.optString("image_path");
                                }
                                answerDetail.audioPath = answerDetailsObject.optString("audio_path");

                                answerDetailArrList.add(answerDetail);
                                previousDayQuestion.answerDetails = answerDetailArrList;
                            }
                        }
                    }
                    // Each nested has, null and length check must pass, so a missing, non-array or
                    // empty media_path leaves mediaPaths unset.
                    if (logsObject.has("media_path")) {
                        if (logsObject.optJSONArray("media_path") != null) {
                            if (logsObject.optJSONArray("media_path").length() > 0) {
                                JSONArray mediaPathArray = logsObject.optJSONArray("media_path");
                                ArrayList<MediaPath> mediaPathArrList = new ArrayList<>();
                                for (int m = 0; m < mediaPathArray.length(); m++) {
                                    JSONObject mediaPathObject = mediaPathArray.optJSONObject(m);
                                    MediaPath mediaPath = new MediaPath();
                                    mediaPath.id = mediaPathObject.optInt("id");
                                    mediaPath.path = mediaPathObject.optString("path");
                                    mediaPathArrList.add(mediaPath);
                                    previousDayQuestion.mediaPaths = mediaPathArrList;
                                }
                            }
                        }
                    }

                    if (logsObject.has("image_path")) {
                        if (logsObject.optJSONArray("image_path") != null) {
                            if (logsObject.optJSONArray("image_path").length() > 0) {
                                JSONArray imagePathArray = logsObject.optJSONArray("image_path");
                                ArrayList<ImagePath> imagePathArrList = new ArrayList<>();
                                for (int n = 0; n < imagePathArray.length(); n++) {
                                    JSONObject imagePathObject = imagePathArray.optJSONObject(n);
                                    ImagePath imagePath = new ImagePath();
                                    imagePath.id = imagePathObject.optInt("id");
                                    imagePath.path = imagePathObject.optString("path");
                                    imagePathArrList.add(imagePath);
                                    previousDayQuestion.imagePaths = imagePathArrList;
                                }
                            }
                        }
                    }
                } else if (previousDayQuestion.answerType == 7) {
                    // Type 7 keeps media and image paths as single strings rather than the lists
                    // used for type 22.
                    previousDayQuestion.answer = logsObject.optString("answer");
                    previousDayQuestion.imagePath = logsObject.optString("image_path");
                    previousDayQuestion.mediaPath = logsObject.optString("media_path");
                } else {
                    JSONArray answerKeyValueArray = questionsObject.optJSONArray("AnswerKey");
                    for (int a = 0; answerKeyValueArray != null && a < answerKeyValueArray.length(); a++) {
                        JSONObject answerKeyObject = answerKeyValueArray.optJSONObject(a);
                        AnswerKey answerKey = new AnswerKey();
                        answerKey.id = answerKeyObject.optInt("id");
                        answerKey.value = answerKeyObject.optString("ans_key_value");
                        answerKey.typeId = answerKeyObject.optInt("ans_type_id");
                        answerKey.imagePath = answerKeyObject.optString("path");
                        answerKeyArrList.add(answerKey);
                        previousDayQuestion.answerKeys = answerKeyArrList;
                    }
                }
                // Appended to the list that fetchPreviousDayDetails reset, so it holds only this
                // response's questions.
                questionAnswerPopUpsArrList.add(previousDayQuestion);
            }

            // optInt yields 0 when a score is absent, so the session then stores 0 rather than
            // keeping an older score.
            int previousPoint = respondentDetails.optInt("total_score");
            session.setPreviousTotalScore(previousPoint);
            int score = respondentDetails.optInt("gained_score");
            session.setPreviousscore(score);
            JSONArray respondentDetailArray = respondentData.optJSONArray("RespondentDetail");
            for (int k = 0; k < respondentDetailArray.length(); k++) {
                JSONObject respondentDetailObject = respondentDetailArray.optJSONObject(k);
                JSONObject respondentFieldObject = respondentDetailObject.optJSONObject("RespondentField");
                RespondentField respondentField = new RespondentField();
                respondentField.displayPage = respondentFieldObject.getInt("field_display_page");
                // Only fields for display page 2 are rebuilt from the previous response, with
                // their stored field_value as the value; page-1 fields are already in fieldList.
                if (respondentField.displayPage == 2) {
                    respondentField.value = respondentDetailObject.optString("field_value");
                    respondentField.id = respondentFieldObject.getInt("id");
                    respondentField.name = respondentFieldObject.getString("field_name");
                    respondentField.key = respondentFieldObject.getString("field_key");
                    respondentField.validation = respondentFieldObject.getString("field_validation");
                    respondentField.dataType = respondentFieldObject.getString("field_datatype");
                    respondentField.order = respondentFieldObject.getInt("field_order");
                    if(respondentFieldObject.optJSONArray("RespondentFieldOption") != null){
                    JSONArray optionArray = respondentFieldObject.optJSONArray("RespondentFieldOption");
                    for (int j = 0; j < optionArray.length(); j++) {
                        JSONObject inner = optionArray.optJSONObject(j);
                        RespondentFieldOption o = new RespondentFieldOption();
                        o.id = inner.optInt("id");
                        o.name = inner.optString("name");
                        o.respondentFieldId = inner.optInt("respondent_field_id");
                        respondentField.options.add(o);
                    }
                }
                    RespondentDetailData.add(respondentField);
                }
            }

            // Every list travels as a parcelable extra, and the date extra is the respondent
            // record's created string.
            startActivity(new Intent(context,ShowPreviousDayResponse.class).putParcelableArrayListExtra("questionAnswerPopUpsArrList", questionAnswerPopUpsArrList)
                    .putExtra(noclickKey,true)
                    .putExtra("date",respondentDetails.optString("created"))
                    .putParcelableArrayListExtra(hospitaldataKey, fieldList)
                    .putParcelableArrayListExtra(duplicateMaxIdKey, answerLogs)
                    .putParcelableArrayListExtra(respodentdataKey, RespondentDetailData));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Hide the keyboard whenever the screen is touched
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed, such as taps on empty form space, and
        // then falls through to the default handling.
        KeyboardUtils.hideKeyboard(context);
        return super.onTouchEvent(event);
    }
}
