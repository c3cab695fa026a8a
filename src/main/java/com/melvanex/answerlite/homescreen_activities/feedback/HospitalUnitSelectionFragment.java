/*
 * Builds the first-page respondent form at runtime from the company JSON in preferences, prefills
 * it from patient or vehicle data passed in the arguments, checks it, and posts it to the
 * previous-day respondent details service. onCreateView stores the activity as context and calls
 * setupView, whose load order matters: patientData must be filled before loadRespondentFields
 * reads it, and fieldList must exist before buildForm draws it. Views write straight into each
 * RespondentField value. fieldList, extraFields and previousLogs are shared by every handler and
 * are handed on in bundles or intents to the next fragment, QuestionScreen or UserFeedback.
 */
package com.melvanex.answerlite.homescreen_activities.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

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
import com.melvanex.answerlite.feedback.UserFeedback;
import com.melvanex.answerlite.homescreen_activities.BMW.SearchVehicalActivity;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.models.CampaignField;
import com.melvanex.answerlite.homescreen_activities.models.VehicleInfo;
import com.melvanex.answerlite.homescreen_activities.auditclosure.UhidFragment;
import com.melvanex.answerlite.homescreen_activities.auditclosure.previousresponse.ShowPreviousResponseFragment;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.model.AnswerDetail;
import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.MediaPath;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionScreen;
import com.melvanex.answerlite.show_previous_data.AnswerKey;
import com.melvanex.answerlite.show_previous_data.PreviousDayQuestion;
import com.melvanex.answerlite.v.JsonTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform android.app Fragment, so getFragmentManager returns the platform manager used for
 * every transaction here. Every view-building method casts context to HomeScreenActivity, so only
 * that activity can host this fragment.
 */
public class HospitalUnitSelectionFragment extends Fragment {
    /**
     * Bundle and intent keys shared with the screens this fragment opens: hospitalDataKey carries
     * fieldList, duplicateMaxIdKey carries extraFields and respondentDataKey carries the previous
     * page-two details.
     */
    public static String hospitalDataKey = "hospitaldata";
    public static String respondentDataKey = "respodent_data";
    public static String duplicateMaxIdKey = "duplicate_max_id_key";
    /**
     * Put as true only in the bundle sent to ShowPreviousResponseFragment.
     */
    public static String noClickKey = "no_click";
    /**
     * Page-one fields in the order of the stored JSON. buildForm draws them by index, the input
     * views write into their value fields, and validateFields and submitForm read those values
     * back.
     */
    ArrayList<RespondentField> fieldList = new ArrayList<>();
    /**
     * Parsed previous-day question logs. submitForm replaces the list on each submit, and
     * showPreviousFeedback fills it before passing it on.
     */
    ArrayList<PreviousDayQuestion> previousLogs = new ArrayList<>();
    /**
     * Holds marker RespondentField entries that carry only existingRespId and duplicateAction.
     * Each exit route of submitForm and of the offline dialog appends one, and the page-count-1
     * routes also merge it into fieldList.
     */
    ArrayList<RespondentField> extraFields = new ArrayList<>();
    Context context;
    MessageHelper messageDisplayer;
    ScreenScaler screenMetrics;
    LinearLayout container;
    /**
     * Stored PId suggestions from the database. They feed the PId dropdown and
     * containsSearchSuggestion, and are reloaded before each online submit.
     */
    ArrayList<ParcelItem> searchSuggestions;
    /**
     * Starts true and no method of this class changes it, so submitForm takes its first branch
     * here.
     */
    boolean shouldSearchByPid = true;
    private AnswerDatabaseHelper database;
    VehicleInfo vehicleInfo;
    /**
     * Static, so the last veg or nonveg choice outlives this fragment and can be read from other
     * classes. bindOptionValue, the option picker and loadRespondentFields all write it.
     */
    public static String foodType = "";
    /**
     * Filled by loadUhidFields from the resultArr argument when IsUHID is set.
     */
    ArrayList<CampaignField> uhidFields = new ArrayList<>();

    /**
     * Raw key/value pairs from the patientArr argument or the matching stored vehicle record.
     * loadRespondentFields looks values up here by organisation key, ignoring case.
     */
    private HashMap<String, Object> patientData = new HashMap<>();
    /**
     * Maps ans_field_key to org_field_key, built from HisFieldKeyMaps in loadRespondentFields.
     */
    private HashMap<String, String> keyMappings = new HashMap<>();
    UserPrefs dataStore;

    /**
     * Creates the helpers and wires the host header before loading data. dataStore is created
     * first because loadVehicleData and loadRespondentFields both read it.
     */
    private void setupView(final View rootView) {
        dataStore = new UserPrefs(context);
        messageDisplayer = new MessageHelper(context);
        database = new AnswerDatabaseHelper(context);
        // Loaded here because addAutoCompleteField builds the PId dropdown adapter from this list
        // during buildForm. Without it the adapter would get a null list.
        searchSuggestions = this.database.getMaxidSuggestions();
        ((HomeScreenActivity) context).updateSyncBadge(((HomeScreenActivity) context).notificationCount, ((HomeScreenActivity) context).bellLayout);
        ((HomeScreenActivity) context).headerLayout.setVisibility(View.VISIBLE);

        ((HomeScreenActivity) context).backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By default, back leads to UhidFragment with Islogin set to true. loadVehicleData
                // runs later and replaces this listener when the vehicle flag is on.
                Fragment mfragment = new UhidFragment();

                Bundle b = new Bundle();
                b.putBoolean("Islogin",true);
                mfragment.setArguments(b);


                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_containers, mfragment);

                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state. The cost is that the change is lost if that saved state is
                // later restored.
                ft.commitAllowingStateLoss();


            }
        });



        // Dragging anywhere on the root hides the keyboard. Returning true consumes every touch
        // event the root receives, not only moves.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    KeyboardUtils.hideKeyboard(context);
                }
                return true;
            }
        });

        // Order matters. loadVehicleData and loadPatientData fill patientData, which
        // loadRespondentFields then reads to prefill values. loadUhidFields is independent of the
        // other loads.
        loadVehicleData();
        loadPatientData();
        loadUhidFields();
        loadRespondentFields();

        // container must be set before buildForm, which adds every field view and the Next button
        // to it.
        container = rootView.findViewById(R.id.layout);
        buildForm(rootView);
    }

    /**
     * The drawable is mutated before wrapping, so the tint changes only this view's copy and not
     * the shared state of other views using the same resource. setBackground exists from API 16,
     * which is the first level above ICE_CREAM_SANDWICH_MR1; older devices fall back to
     * setBackgroundDrawable.
     */
    public static void setTintedBackground(View globalView, int layoutId, int color) {
        Drawable customDrawable = ContextCompat.getDrawable(globalView.getContext(), layoutId);
        Drawable wrappedDrawable = DrawableCompat.wrap(customDrawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, color);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            globalView.setBackground(wrappedDrawable);
        } else
            globalView.setBackgroundDrawable(wrappedDrawable);

    }

    /**
     * Adds a tappable TextView for select, date, time, starttime and endtime fields. The hint is
     * the field name and the text is the readable choice, while respondentField.value gets a
     * separate stored form of that choice.
     */
    private void addPickerField(final LinearLayout linearLayout, final RespondentField
            respondentField) {
        final TextView textView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_10dp), 0, 0);
        lp.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp);
        textView.setHint(respondentField.name);
        textView.setBackgroundResource(R.drawable.pin_text_bg);
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp)

                , getResources().getDimensionPixelSize(R.dimen.margin_5dp), getResources
                        ().getDimensionPixelSize(R.dimen.margin_10dp), this
                .getResources().getDimensionPixelSize(R.dimen.margin_5dp));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        linearLayout.addView(textView, lp);
        textView.setTextColor(getResources().getColor(R.color.grey_dark));

        // The input colour comes from the host preferences and is applied only when non-empty.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (((HomeScreenActivity) context).appPrefs.getInputColor() != null && ((HomeScreenActivity) context).appPrefs.getInputColor().length() > 0) {
            setTintedBackground(textView, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).appPrefs.getInputColor()));

        }


        // Time-like types open the time picker and date opens DatePickerFragment. buildForm calls
        // this method for no other types, so only select reaches the final branch.
        if (respondentField.dataType.equalsIgnoreCase("time") || respondentField.dataType.equalsIgnoreCase("starttime") ||
                respondentField.dataType.equalsIgnoreCase("endtime")) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(context);
                    showTimePicker(textView, respondentField);
                }
            });
        } else if (respondentField.dataType.equalsIgnoreCase("date")) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(context);
                    // The dialog goes through the host's support fragment manager because
                    // DatePickerFragment extends the androidx DialogFragment, while this class is
                    // a platform Fragment.
                    DialogFragment dFragment = new DatePickerFragment(respondentField, textView);
                    dFragment.show(((HomeScreenActivity) context).getSupportFragmentManager(), "Select Date");
                }
            });
        } else {
            bindOptionValue(respondentField, textView);
        }
    }

    /**
     * Opens a 12-hour TimePickerDialog starting at the current time. The stored value is 24-hour
     * hour:minute with no zero padding, while the text is padded 12-hour. For example, 9:05 pm
     * stores 21:5 and shows 09:05 pm.
     */
    private void showTimePicker(final TextView textView, final RespondentField respondentField) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // An end time is checked against every starttime field in fieldList and accepted
                // only if it is not earlier than that field's timeMillis. If fieldList has no
                // starttime field, the pick is dropped silently: no value and no text.
                if (respondentField.dataType.equalsIgnoreCase("endtime")) {
                    for (RespondentField respondentData : fieldList) {

                        if (respondentData.dataType.equalsIgnoreCase("starttime")) {
                            // Both calendars start from the current date with only hour and minute
                            // replaced, so the comparison is between two times on the same day.
                            Calendar mcCalendar = Calendar.getInstance();
                            mcCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                            mcCalendar.set(Calendar.MINUTE, selectedMinute);
                            if (mcCalendar.getTimeInMillis() >= respondentData.timeMillis) {
                                respondentField.value = selectedHour + ":" + selectedMinute;
                                // Taking the hour modulo 12 turns 0 and 12 into 0, which is then
                                // shown as 12. Hour 0 gives 12:mm am, 12 gives 12:mm pm, and 15
                                // gives 03:mm pm.
                                int hour = selectedHour % 12;
                                textView.setText(String.format("%02d:%02d %s", (hour == 0) ? 12 :
                                                hour, selectedMinute,
                                        selectedHour < 12 ? "am" : "pm"));
                            } else {
                                Toast.makeText(context, "Invalid Time", Toast.LENGTH_LONG).show();
                            }
                        }
                    }


                } else {
                    Calendar mcCalendar = Calendar.getInstance();
                    mcCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    mcCalendar.set(Calendar.MINUTE, selectedMinute);
                    // timeMillis is saved only in this branch. A starttime field needs it for the
                    // endtime check above, so the start time must be picked before the end time.
                    respondentField.timeMillis = mcCalendar.getTimeInMillis();
                    respondentField.value = selectedHour + ":" + selectedMinute;
                    int hour = selectedHour % 12;
                    textView.setText(String.format("%02d:%02d %s", (hour == 0) ? 12 :
                                    hour, selectedMinute,
                            selectedHour < 12 ? "am" : "pm"));
                }

            }
        }, hour, minute, false);// 12-hour format
        mTimePicker.show();
    }

    /**
     * A static nested class so the framework can recreate it. The no-argument constructor serves
     * that recreation, and an instance built through it has null fields.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        private TextView dateTextView;
        private RespondentField respondentField;

        public DatePickerFragment() {
        }

        /**
         * The lint suppression allows this constructor. The field and view passed here are not
         * stored in arguments, so they exist only on the instance that addPickerField creates.
         */
        @SuppressLint("ValidFragment")
        public DatePickerFragment(RespondentField respondentField, TextView dateTextView) {
            this.respondentField = respondentField;
            this.dateTextView = dateTextView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens at today's date in the holo light theme.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog
            .THEME_HOLO_LIGHT, this, year, month, day);

            // making sure the user cannot selects future dates.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dialog;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Both fields are null after the system recreates the dialog through the empty
            // constructor. The chosen date is then dropped.
            if (dateTextView == null || respondentField == null) {
                return;
            }
            // The picker's month is zero-based, hence the +1. The display is day/month/year and
            // the stored value is year-month-day, both unpadded: day 5 of month index 2 in year Y
            // shows 5/3/Y and stores Y-3-5.
            dateTextView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            respondentField.value = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        }
    }

    /**
     * A field that already has a value only shows it and gets no click listener, so it cannot be
     * changed. A field with one option takes that option without asking. Otherwise a tap opens
     * ItemPickerDialog over all the options.
     */
    private void bindOptionValue(final RespondentField respondentField, final TextView textView) {
        if (respondentField.value != null && respondentField.value.length() > 0) {
            textView.setText(respondentField.value);
        } else {
            // Only exactly one option triggers the automatic choice. With zero options the else
            // branch still runs, and a tap opens a picker with an empty list.
            if (respondentField.options.size() == 1) {
                textView.setText(respondentField.options.get(0).name);
                // Option names veg and nonveg, in any case, also set the static foodType.
                if (respondentField.options.get(0).name.equalsIgnoreCase("veg") ||
                        respondentField.options.get(0).name.equalsIgnoreCase("nonveg")) {
                    foodType = respondentField.options.get(0).name;
                }
                // An option with respondentFieldId -1 is one of the location options that
                // loadRespondentFields adds for Unit. Its id gets a ---- prefix, so location_id 12
                // is stored as ----12, and submitForm strips the prefix again.
                respondentField.value = respondentField.options.get(0).respondentFieldId == -1 ?
                        ("----" + respondentField.options.get(0).id) : String.valueOf(respondentField.options.get
                        (0).id);
            } else {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard(context);
                        int size = respondentField.options.size();

                        // The labels are the option names in list order, so the position returned
                        // by the picker indexes respondentField.options directly.
                        final String[] items = new String[size];
                        for (int i = 0; i < size; i++) {
                            items[i] = respondentField.options.get(i).name;
                        }
                        ItemPickerDialog pickerDialog = new ItemPickerDialog(context, items, new ItemPickerDialog.PickerCallback() {

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSelect(Dialog dialog, String selectedItem, int position) {
                                dialog.dismiss();
                                textView.setText(selectedItem);
                                if (selectedItem.equalsIgnoreCase("veg") || selectedItem.equalsIgnoreCase("nonveg")) {
                                    foodType = selectedItem;
                                }
                                respondentField.value = respondentField.options.get(position).respondentFieldId == -1 ?
                                        ("----" + respondentField.options.get(position).id) : String.valueOf(respondentField.options.get(position).id);
                            }
                        });
                        // lp starts as a copy of the dialog's window attributes with the width
                        // widened to MATCH_PARENT. It is applied to the window only after show.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(pickerDialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        pickerDialog.show();
                        pickerDialog.getWindow().setAttributes(lp);
                    }
                });
            }
        }
    }

    /**
     * Parses the server's previous response into PreviousDayQuestion items and page-two
     * RespondentField entries, saves the scores to dataStore, closes the database and replaces
     * this fragment with ShowPreviousResponseFragment. Any JSONException from a required key stops
     * everything; it is only printed, so no navigation happens.
     */
    private void showPreviousFeedback(final JSONObject result, final JSONObject userInfoLogs) {
        try {
            ArrayList<RespondentField> respodent_data = new ArrayList<>();

            // The Respondent header supplies the created time and the scores. QuestionLogs holds
            // one entry per answered question.
            final JSONObject infoLogs = userInfoLogs.getJSONObject("Respondent");
            final JSONArray RespondentFeedbackLogs = result.getJSONArray("QuestionLogs");

            for (int i = 0; i <
                    RespondentFeedbackLogs.length(); i++) {
                JSONObject feedbackLog = RespondentFeedbackLogs.getJSONObject(i);
                PreviousDayQuestion item = new PreviousDayQuestion();
                JSONObject objRespondentFeedbackLog = feedbackLog.getJSONObject("RespondentFeedbackLog");
                // optString gives an empty string when answer_key_id is missing.
                item.answerKeyId = objRespondentFeedbackLog.optString("answer_key_id");


                // remarkAudioPath and remarkImagePath keep only the path of each array's first
                // entry. Type 22 below also keeps the full lists.
                if (objRespondentFeedbackLog.has("media_path") &&
                        objRespondentFeedbackLog.optJSONArray("media_path") != null &&
                        objRespondentFeedbackLog.optJSONArray("media_path").length() > 0) {
                    item.remarkAudioPath = objRespondentFeedbackLog.optJSONArray("media_path")
                            .getJSONObject(0).optString("path");
                }


                // parsing image_path tag
                if (objRespondentFeedbackLog.has("image_path")) {

                    if (objRespondentFeedbackLog.optJSONArray("image_path") != null &&
                            objRespondentFeedbackLog.optJSONArray("image_path").length() > 0) {

                        item.remarkImagePath = objRespondentFeedbackLog.optJSONArray("image_path")
                                .getJSONObject(0).optString("path");
                    }
                }

                JSONObject objQuestion = feedbackLog.getJSONObject("Question");
                item.questionTitle = objQuestion.optString("question_title");
                item.answerType = objQuestion.optInt("answer_type");
                item.questionOrder = objQuestion.optInt("question_order");

                ArrayList<AnswerKey> answerKeys = new ArrayList<>();


                // Answer type 22 keeps its answer keys, every answer detail and the full media and
                // image lists. Type 7 keeps the answer and the raw image_path and media_path
                // strings. Every other type keeps only the answer keys.
                if (item.answerType == 22) {
                    JSONArray jsonAnswerKeys = feedbackLog.optJSONArray("AnswerKey");

                    for (int j = 0; jsonAnswerKeys != null && j < jsonAnswerKeys.length(); j++) {
                        JSONObject objAnswerKey = jsonAnswerKeys.optJSONObject(j);
                        AnswerKey answerKey = new AnswerKey();
                        answerKey.id = objAnswerKey.optInt("id");
                        answerKey.value = objAnswerKey.optString("ans_key_value");
                        answerKey.typeId = objAnswerKey.optInt("ans_type_id");
                        answerKey.imagePath = objAnswerKey.optString("path");
                        answerKeys.add(answerKey);
                        // Assigned inside the loop, so with no answer keys item.answerKeys keeps
                        // whatever PreviousDayQuestion starts with instead of getting an empty
                        // list.
                        item.answerKeys = answerKeys;
                    }
                    if (objRespondentFeedbackLog.has("answer")) {
                        JSONArray arrayListOfAnswer = objRespondentFeedbackLog.optJSONArray("answer");
                        if (arrayListOfAnswer.length() > 0) {
                            ArrayList<AnswerDetail> answerDetails = new ArrayList<>();
                            for (int k = 0; k < arrayListOfAnswer.length(); k++) {
                                JSONObject objAnswerDetail = arrayListOfAnswer.optJSONObject(k);
                                AnswerDetail answerDetail = new AnswerDetail();
                                answerDetail.id = objAnswerDetail.optInt("id");
                                answerDetail.answer = objAnswerDetail.optString("answer");
                                answerDetail.closure = objAnswerDetail.optString("closure");
                                answerDetail.capa = objAnswerDetail.optString("capa");
                                answerDetail.rca = objAnswerDetail.optString("rca");
                                answerDetail.isClosed = objAnswerDetail.optInt("isClosed");

                                answerDetail.isRepeat = objAnswerDetail.optInt("isRepeat");
                                // Each answer detail takes its created time from the Respondent
                                // header, not from the answer entry.
                                answerDetail.created = infoLogs.optString("created");
                                // A missing key yields an empty string from optString, so
                                // closeDate and imagePath end up as empty strings rather than
                                // absent.
                                if (TextUtils.isEmpty(objAnswerDetail.optString("closeDate"))) {
                                    answerDetail.closeDate = "";
                                } else {
                                    answerDetail.closeDate = objAnswerDetail.optString("closeDate");
                                }
                                if (TextUtils.isEmpty(objAnswerDetail.optString("image_path"))) {
                                    answerDetail.imagePath = "";
                                } else {
                                    answerDetail.imagePath = objAnswerDetail.optString("image_path");
                                }
                                answerDetail.audioPath = objAnswerDetail.optString("audio_path");
                                answerDetails.add(answerDetail);
                                item.answerDetails = answerDetails;
                            }
                        }
                    }
                    // parsing media_path tag
                    if (objRespondentFeedbackLog.has("media_path") &&
                            objRespondentFeedbackLog.optJSONArray("media_path") != null &&
                            objRespondentFeedbackLog.optJSONArray("media_path").length() > 0) {
                        JSONArray jsonArrayOfMediaPath = objRespondentFeedbackLog.optJSONArray("media_path");
                        ArrayList<MediaPath> mediaPaths = new ArrayList<>();
                        for (int l = 0; l < jsonArrayOfMediaPath.length(); l++) {
                            JSONObject objMedia_Path = jsonArrayOfMediaPath.optJSONObject(l);
                            MediaPath mediaPath = new MediaPath();
                            mediaPath.id = objMedia_Path.optInt("id");

                            mediaPath.path = objMedia_Path.optString("path");

                            mediaPaths.add(mediaPath);
                            item.mediaPaths = mediaPaths;
                        }
                    }
                    // parsing image_path tag

                    if (objRespondentFeedbackLog.has("image_path") &&
                            objRespondentFeedbackLog.optJSONArray("image_path") != null &&
                            objRespondentFeedbackLog.optJSONArray("image_path").length() > 0) {

                        JSONArray jsonArrayOfimagePath = objRespondentFeedbackLog.optJSONArray("image_path");
                        ArrayList<ImagePath> imagePaths = new ArrayList<>();
                        for (int l = 0; l < jsonArrayOfimagePath.length(); l++) {
                            JSONObject objImage_Path = jsonArrayOfimagePath.optJSONObject(l);
                            ImagePath image_path = new ImagePath();
                            image_path.id = objImage_Path.optInt("id");
                            image_path.path = objImage_Path.optString("path");

                            imagePaths.add(image_path);
                            item.imagePaths = imagePaths;
                        }
                    }

                } else if (item.answerType == 7) {
                    // Type 7 stores image_path and media_path as plain strings. If those keys hold
                    // arrays, their JSON text is stored.
                    item.answer = objRespondentFeedbackLog.optString("answer");
                    item.imagePath = objRespondentFeedbackLog.optString("image_path");
                    item.mediaPath = objRespondentFeedbackLog.optString("media_path");

                } else {
                    JSONArray jsonAnswerKeys = feedbackLog.optJSONArray("AnswerKey");

                    for (int j = 0; jsonAnswerKeys != null && j < jsonAnswerKeys.length(); j++) {
                        JSONObject objAnswerKey = jsonAnswerKeys.optJSONObject(j);
                        AnswerKey answerKey = new AnswerKey();
                        answerKey.id = objAnswerKey.optInt("id");
                        answerKey.value = objAnswerKey.optString("ans_key_value");
                        answerKey.typeId = objAnswerKey.optInt("ans_type_id");
                        answerKey.imagePath = objAnswerKey.optString("path");
                        answerKeys.add(answerKey);
                        item.answerKeys = answerKeys;


                    }


                }
                // Every log is added, whatever its answer type, in QuestionLogs order.
                previousLogs.add(item);
            }

            // Missing score keys store 0, the optInt default.
            int PreviousTotalScore = infoLogs.optInt("total_score");
            dataStore.setPreviousTotalScore(PreviousTotalScore);

            int Previousscore = infoLogs.optInt("gained_score");
            dataStore.setPreviousscore(Previousscore);


            // Only page-two RespondentDetail entries are kept, each with its saved field_value.
            // These describe the earlier response, while fieldList holds this page's input.
            JSONArray jsonArray = userInfoLogs.optJSONArray("RespondentDetail");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject objRespondentDetail = jsonArray.optJSONObject(j);
                JSONObject objRespondentField = objRespondentDetail.optJSONObject("RespondentField");

                RespondentField respondent = new RespondentField();

                // Read with getInt, so a missing or non-numeric field_display_page aborts the
                // whole method through the catch.
                respondent.displayPage = objRespondentField.getInt("field_display_page");
                if (respondent.displayPage == 2) {
                    respondent.value = objRespondentDetail.optString("field_value");
                    respondent.id = objRespondentField.getInt("id");
                    respondent.name = objRespondentField.getString("field_name");
                    respondent.key = objRespondentField.getString("field_key");
                    respondent.validation = objRespondentField.getString("field_validation");
                    respondent.dataType = objRespondentField.getString("field_datatype");
                    respondent.order = objRespondentField.getInt("field_order");
                    if (objRespondentField.optJSONArray("RespondentFieldOption") != null) {
                        JSONArray jsonOption = objRespondentField.optJSONArray("RespondentFieldOption");
                        for (int i = 0; i < jsonOption.length(); i++) {
                            JSONObject objOption = jsonOption.optJSONObject(i);
                            RespondentFieldOption option = new RespondentFieldOption();
                            option.id = objOption.optInt("id");
                            option.name = objOption.optString("name");
                            option.respondentFieldId = objOption.optInt("respondent_field_id");

                            respondent.options.add(option);
                        }
                    }

                    respodent_data.add(respondent);

                }
            }
            // Closed before leaving. onDestroyView calls close again when this view is torn down.
            database.close();
            Fragment mFragment = new ShowPreviousResponseFragment();
            Bundle b = new Bundle();
            // Sends the question logs, this page's fields, the duplicate marker list, the previous
            // page-two details and the previous created time.
            b.putParcelableArrayList("questionAnswerPopUpsArrList", previousLogs);
            b.putBoolean(noClickKey, true);
            b.putParcelableArrayList(hospitalDataKey, fieldList);
            b.putParcelableArrayList(duplicateMaxIdKey, extraFields);
            b.putParcelableArrayList(respondentDataKey, respodent_data);

            b.putString("date", infoLogs.optString("created"));
            mFragment.setArguments(getArguments());
            mFragment.setArguments(b);
            FragmentTransaction fragmentTransaction =
                    getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_containers, mFragment);
            // Replaces this fragment in the shared container; back-stack behaviour is not set
            // here.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only when the vehicle flag argument is set. It repurposes the back button to return to
     * SearchVehicalActivity, stores the dealership and location ids from the vehicalInfo
     * parcelable, and copies every key of the matching stored vehicle record into patientData.
     */
    private void loadVehicleData() {
        if (getArguments().getBoolean("IsBMW")) {

            ((HomeScreenActivity) context).backButton.setVisibility(View.VISIBLE);
            ((HomeScreenActivity) context).menuIcon.setVisibility(View.GONE);
            ((HomeScreenActivity) context).backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Fragment mFragment = new SearchVehicalActivity();

                    FragmentTransaction fragmentTransaction =
                            getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_containers, mFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
            vehicleInfo = getArguments().getParcelable("vehicalInfo");
            // dataStore already exists because setupView creates it before calling this method.
            dataStore.setDealerShipId(String.valueOf(vehicleInfo.id));
            dataStore.setLocationId(String.valueOf(vehicleInfo.locationId));
            try {
                // The stored vehicle JSON must be an array. If it is not, the catch prints the
                // error and patientData stays unfilled for this source.
                JSONArray vehicleData = new JSONArray(dataStore.getVehicalJSON());
                for (int i = 0; i < vehicleData.length(); i++) {
                    JSONObject jtab = vehicleData.optJSONObject(i);
                    int ID = jtab.optInt("id");
                    // Records are matched by id, and every match is copied. A later match
                    // overwrites keys already taken from an earlier one.
                    if (vehicleInfo.id == ID) {
                        Iterator<String> iterator = jtab.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            try {
                                // Values keep their JSON types; loadRespondentFields turns them
                                // into text later.
                                Object value = jtab.get(key);
                                this.patientData.put(key, value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets the header title, draws one view per shown field, then adds the Next button with its
     * progress spinner at the end of container.
     */
    private void buildForm(final View rootView) {
        // The title follows the host auditText's Boolean tag: the audit title when true, otherwise
        // the vehicle or feedback title. The cast unboxes the tag, so the tag must be set before
        // this runs.
        if ((Boolean) ((HomeScreenActivity) context).auditText.getTag()) {
            ((HomeScreenActivity) context).centerText.setText(R.string.audit_new);
        } else {

            if (getArguments().getBoolean("IsBMW")) {
                ((HomeScreenActivity) context).centerText.setText("Vehicle Details");

            } else {
                ((HomeScreenActivity) context).centerText.setText(R.string.feedback_new);
            }
        }
        // ScreenScaler supplies the spacing used for the Next button margins and padding.
        screenMetrics = new ScreenScaler(getResources().getDisplayMetrics());


        // Fields are drawn in fieldList order by type: text and textarea as auto-complete inputs,
        // radio as a yes/no pair, and the picker types through addPickerField. Any other type gets
        // no view but stays in fieldList.
        for (int i = 0; i < fieldList.size(); i++) {
            final RespondentField respondentField = fieldList.get(i);

            if (respondentField.dataType.equalsIgnoreCase("text") || respondentField.dataType.equalsIgnoreCase
                    ("textarea")) {
                // PAV/BID, Transit and Demo fields are drawn only when already prefilled. A hidden
                // field still stays in fieldList, so validateFields checks it unless it is
                // optional.
                if (respondentField.name.equalsIgnoreCase("PAV/BID")) {
                    if (respondentField.value == null || respondentField.value.length() <= 0) {
                        continue;
                    }
                }
                // The loop index is passed on, so view ids and tags follow fieldList positions
                // even when some fields are skipped.
                addAutoCompleteField(i, container, respondentField);
            } else if (respondentField.dataType.equalsIgnoreCase("radio")) {
                addYesNoField(i, container, respondentField);
            } else if (respondentField.dataType.equalsIgnoreCase("select") || respondentField
                    .dataType.equalsIgnoreCase("date")
                    || respondentField.dataType.equalsIgnoreCase("time") ||
                    respondentField.dataType.equalsIgnoreCase("starttime") ||
                    respondentField.dataType.equalsIgnoreCase("endtime")) {
                if (respondentField.name.equalsIgnoreCase("Transit") ||
                        respondentField.name.equalsIgnoreCase("Demo")) {
                    if (respondentField.value == null || respondentField.value.length() <= 0) {
                        continue;
                    }
                }
                addPickerField(container, respondentField);
            }


        }

        // The FrameLayout is 260dp wide and overlays a 25dp ProgressBar at the button's right
        // edge. The bar stays hidden until submitForm shows it.
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams frameParam = new LinearLayout.LayoutParams((getResources()
                .getDimensionPixelSize(R.dimen.marging_260dp)), LinearLayout
                .LayoutParams.WRAP_CONTENT);
        frameParam.gravity = Gravity.CENTER;
        frameParam.topMargin = screenMetrics.getSpacingTiny();
        frameParam.bottomMargin = screenMetrics.getSpacingTiny();
        final TextView nextButton = new TextView(context);
        nextButton.setText("Next");
        nextButton.setPadding(screenMetrics.getSpacingSmall(), screenMetrics.getSpacingLarge(),
                screenMetrics.getSpacingSmall(), screenMetrics.getSpacingLarge());
        nextButton.setTextColor(Color.WHITE);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        nextButton.setBackgroundResource(R.drawable.sign_in_bg_selector);
        nextButton.setGravity(Gravity.CENTER);
        frameLayout.addView(nextButton);
        final ProgressBar progressBar = new ProgressBar(context);

        FrameLayout.LayoutParams progressParam = new FrameLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.margin_25dp), getResources().getDimensionPixelSize(R.dimen.margin_25dp));
        progressParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        progressParam.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20dp);
        frameLayout.addView(progressBar, progressParam);

        progressBar.setVisibility(View.GONE);
        container.addView(frameLayout, frameParam);

        nextButton.setTypeface(AppFonts.buttonFont);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation comes first. After it passes, the keyboard is hidden and Next is
                // disabled until a reply, an error or a dialog choice enables it again.
                if (validateFields()) {
                    KeyboardUtils.hideKeyboard(context);
                    if (NetworkUtils.isConnected(context)) {
                        // Reloaded so containsSearchSuggestion in submitForm sees PIds recorded by
                        // earlier submits.
                        searchSuggestions = database.getMaxidSuggestions();
                        submitForm(progressBar, v);
                        // The success, parse-error and non-page-one failure routes of the callback
                        // make the button clickable again. The page-one failure route finishes the
                        // host instead.
                        nextButton.setClickable(false);
                    } else {
                        nextButton.setClickable(false);


                        // When offline, the user may continue without the previous-day check. Yes
                        // takes the same two routes as a failed request, with an empty
                        // existingRespId and duplicateAction. No or cancel re-enables Next.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("You seem to be offline would you like to" +
                                " continue without seeing previous day " +
                                "feedback.")
                                .setCancelable(true)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // With a page count of 1, the marker is merged into
                                        // fieldList and QuestionScreen starts directly. Otherwise
                                        // UserFeedbackFragment receives both lists together with
                                        // this fragment's own arguments.
                                        if (dataStore.getPageCount() == 1) {
                                            RespondentField field = new RespondentField();
                                            field.existingRespId = "";
                                            field.duplicateAction = "";

                                            extraFields.add(field);
                                            fieldList.addAll(extraFields);

                                            // The start is posted 500 ms later on this thread's
                                            // looper. Closing the database, starting
                                            // QuestionScreen and finishing the host all happen
                                            // inside that task.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    database.close();
                                                    startActivity(new Intent(context, QuestionScreen.class)
                                                            .putParcelableArrayListExtra(hospitalDataKey, fieldList));
                                                    ((HomeScreenActivity) context).finish();
                                                }
                                            }, 500);
                                        } else {
                                            database.close();
                                            RespondentField field = new RespondentField();
                                            field.existingRespId = "";
                                            field.duplicateAction = "";

                                            extraFields.add(field);

                                            Fragment mFragment = new UserFeedbackFragment();
                                            Bundle b = new Bundle();
                                            b.putParcelableArrayList(hospitalDataKey, fieldList);
                                            b.putParcelableArrayList(duplicateMaxIdKey, extraFields);
                                            // putAll runs after the two lists, so an argument of
                                            // this fragment under the same key would replace a
                                            // list.
                                            b.putAll(getArguments());
                                            mFragment.setArguments(b);
                                            FragmentTransaction fragmentTransaction =
                                                    getFragmentManager()
                                                            .beginTransaction();
                                            fragmentTransaction.replace(R.id.fragment_containers, mFragment);
                                            fragmentTransaction.commitAllowingStateLoss();
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        nextButton.setClickable(true);
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        nextButton.setClickable(true);
                                    }
                                });

                        AlertDialog alertss = builder.create();
                        alertss.show();


                    }
                }
            }
        });
        // Tints the Next button with the preference colour when one is set; otherwise the selector
        // keeps its own colours.
        if (((HomeScreenActivity) context).appPrefs.getButtonColor() != null && ((HomeScreenActivity) context).appPrefs.getButtonColor().length() > 0) {
            setTintedBackground(nextButton, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) context).appPrefs.getButtonColor()));

        }
    }

    /**
     * With IsUHID set, parses the resultArr argument into CampaignField items. Earlier items are
     * cleared only after the string parses as an array, so a malformed string leaves the list as
     * it was.
     */
    private void loadUhidFields() {


        if (getArguments().getBoolean("IsUHID")) {

            try {
                JSONArray resultArr = new JSONArray(getArguments().getString("resultArr"));
                uhidFields.clear();

                for (int i = 0; i < resultArr.length(); i++) {
                    JSONObject jtab = resultArr.optJSONObject(i);

                    // Each entry maps one to one onto a CampaignField, and missing keys take the
                    // optInt or optString defaults.
                    CampaignField item = new CampaignField();
                    item.campaignId = jtab.optInt("campaign_id");
                    item.pid = jtab.optString("pid");
                    item.fieldId = jtab.optInt("field_id");
                    item.fieldKey = jtab.optString("field_key");
                    item.fieldName = jtab.optString("field_name");
                    item.fieldDataType = jtab.optString("field_datatype");
                    item.fieldValidation = jtab.optString("field_validation");
                    item.fieldDisplayPage = jtab.optString("field_display_page");
                    item.fieldOrder = jtab.optInt("field_order");
                    item.fieldValue = jtab.optString("field_value");

                    uhidFields.add(item);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With IsMax set, copies every top-level key of the patientArr argument into patientData.
     * Nested objects and arrays are stored as they are.
     */
    private void loadPatientData() {

        if (getArguments().getBoolean("IsMax")) {
            try {
                JSONObject patientArr = new JSONObject(getArguments().getString("patientArr"));

                Iterator<String> iterator = patientArr.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        Object value = patientArr.get(key);
                        this.patientData.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Validating form
    private boolean validateFields() {

        // Stops at the first failing field in fieldList order and shows a single message for it.
        // Optional fields and radio fields are skipped entirely, so their values are never checked
        // here.
        boolean status;
        int emptyField = -1;
        for (int i = 0; i < fieldList.size(); i++) {
            RespondentField respondentField = fieldList.get(i);
            if (respondentField.validation.equalsIgnoreCase("optional") ||
                    respondentField.dataType.equalsIgnoreCase("radio")) {
                continue;
            }
            // Null, empty and whitespace-only values all count as missing.
            if (respondentField.value == null ||
                    respondentField.value.length() <= 0 || respondentField.value.trim().length() <= 0) {
                emptyField = i;
                break;
            }

            // A non-empty Email or MobNo value must also match the platform email or phone
            // pattern. A mismatch makes that field the failing one.
            if (respondentField.key.equalsIgnoreCase("Email")) {
                if (Patterns.EMAIL_ADDRESS.matcher(respondentField.value).matches()) {
                    continue;
                } else {
                    emptyField = i;
                    break;
                }
            }

            if (respondentField.key.equalsIgnoreCase("MobNo")) {
                if (Patterns.PHONE.matcher(respondentField.value).matches()) {
                    continue;
                } else {
                    emptyField = i;
                    break;
                }
            }
        }
        // The message wording depends first on the key, then on the data type. A failing time,
        // starttime or endtime field matches no branch, so validation fails without any message.
        if (emptyField != -1) {
            RespondentField respondentField = fieldList.get(emptyField);
            if (respondentField.key.equalsIgnoreCase("Email") || respondentField.key.equalsIgnoreCase("MobNo")) {
                messageDisplayer.showMessage("Please enter valid " + respondentField.name + ".");
            } else if (respondentField.dataType.equalsIgnoreCase("text") || respondentField.dataType.equalsIgnoreCase
                    ("textarea")) {
                messageDisplayer.showMessage("Please enter " + respondentField.name + ".");
            } else if (respondentField.dataType.equalsIgnoreCase("radio")) {
                messageDisplayer.showMessage("Please select " + respondentField.name + ".");
            } else if (respondentField.dataType.equalsIgnoreCase("select")) {
                messageDisplayer.showMessage("Please select " + respondentField.name + ".");
            } else if (respondentField.dataType.equalsIgnoreCase("date")) {
                messageDisplayer.showMessage("Please select " + respondentField.name + ".");
            }
        }
        // True only if no field failed, including when fieldList is empty.
        status = emptyField == -1;
        return status;
    }

    /**
     * Reads the company configuration from dataStore. HisFieldKeyMaps links answer keys to
     * organisation keys, and each page-one RespondentField is built with its options, prefilled
     * from patientData through those links, and appended to fieldList. A JSONException ends the
     * loop, keeping only the fields built so far.
     */
    public void loadRespondentFields() {
        try {
            JSONObject jsonObject = new JSONObject(dataStore.getJsonObject());
            JSONArray HisFieldKeyMaps = jsonObject.optJSONObject("Company").optJSONArray("HisFieldKeyMaps");

            for (int j = 0; j < HisFieldKeyMaps.length(); j++) {

                JSONObject jsonBranch = HisFieldKeyMaps.optJSONObject(j);
                String key = jsonBranch.optString("org_field_key");
                String value = jsonBranch.optString("ans_field_key");
                // Keyed by ans_field_key, so if that key repeats, the last org_field_key wins.
                keyMappings.put(value, key);
            }

            // Respondent
            JSONArray JRespondentField = jsonObject.getJSONArray("RespondentField");


            for (int i = 0; i < JRespondentField.length(); i++) {

                JSONObject objRespondentField = JRespondentField.getJSONObject(i);
                RespondentField respondent = new RespondentField();
                respondent.displayPage = objRespondentField.getInt("field_display_page");

                // Only page-one fields are built here; other pages are left to later screens.
                if (respondent.displayPage == 1) {
                    respondent.id = objRespondentField.getInt("id");
                    respondent.name = objRespondentField.getString("field_name");
                    respondent.key = objRespondentField.getString("field_key");
                    respondent.validation = objRespondentField.getString("field_validation");
                    respondent.dataType = objRespondentField.getString("field_datatype");
                    respondent.order = objRespondentField.getInt("field_order");

                    // Required through getJSONArray, so a field without RespondentFieldOption
                    // aborts this field and every later one.
                    JSONArray jsonOption = objRespondentField.getJSONArray("RespondentFieldOption");
                    for (int j = 0; j < jsonOption.length(); j++) {
                        JSONObject objOption = jsonOption.getJSONObject(j);
                        RespondentFieldOption option = new RespondentFieldOption();
                        option.name = objOption.optString("name");
                        option.id = objOption.optInt("id");
                        option.respondentFieldId = objOption.optInt("respondent_field_id");
                        option.optionKey = objOption.optString("option_key");
                        respondent.options.add(option);
                    }


                    // For each mapping whose answer key equals this field's key, ignoring case,
                    // the organisation key is looked up in patientData and its value copied. BedNo
                    // instead takes the orgBedNumber argument inside the loop, so it is filled
                    // only when at least one mapping exists.
                    for (Map.Entry<String, String> entry : keyMappings.entrySet()) {

                        String key = entry.getKey();


                        if (respondent.key.equalsIgnoreCase("BedNo")) {
                            respondent.value = getArguments().getString("orgBedNumber");

                        } else {
                            if (respondent.key.equalsIgnoreCase(key)) {
                                String value = entry.getValue();

                                for (Map.Entry<String, Object> entryee : this.patientData.entrySet()) {

                                    if (value.equalsIgnoreCase(entryee.getKey())) {
                                        Object orgInfo_value = entryee.getValue();
                                        // NonVeg and FoodChoice values are matched against each
                                        // option's option_key, ignoring case. A match sets both
                                        // the field value and foodType to that option's name, so a
                                        // patient value v with an option keyed V stores that
                                        // option's name. No match leaves the value unset.
                                        if (respondent.key.equalsIgnoreCase("NonVeg") || respondent
                                                .key.equalsIgnoreCase("FoodChoice")) {
                                            String FoodType = String.valueOf(orgInfo_value);
                                            for (int k = 0; k < respondent.options.size(); k++) {
                                                if (FoodType.equalsIgnoreCase(respondent.options.get(k).optionKey)) {

                                                    foodType = respondent.value = respondent.options.get(k).name;
                                                    AppLogger.log("respondent.field_value " + respondent.value);

                                                }
                                            }


                                        } else {
                                            AppLogger.log("orgInfo_value " + orgInfo_value);

                                            // String.valueOf turns any JSON value into text: the
                                            // number 42 becomes 42 as a string, and a nested
                                            // object becomes its JSON text.
                                            respondent.value = String.valueOf(orgInfo_value);
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // A Unit field with no configured options gets one option per stored location.
                    // Each is marked with respondentFieldId -1, so bindOptionValue prefixes its id
                    // with ----.
                    if (respondent.key.equalsIgnoreCase("Unit") && jsonOption.length() == 0) {
                        JSONArray jsArray = new JSONArray(dataStore.getLocationObject());

                        for (int i1 = 0; i1 < jsArray.length(); i1++) {
                            JSONObject objLocation = jsArray.getJSONObject(i1);
                            RespondentFieldOption respondentField = new RespondentFieldOption();
                            respondentField.name = objLocation.optString("location");
                            respondentField.respondentFieldId = -1;
                            respondentField.id = objLocation.optInt("location_id");
                            respondent.options.add(respondentField);
                        }
                    }

                    // Fields are appended in JSON order, and buildForm later relies on that order
                    // for view ids and for index 1 in submitForm.
                    fieldList.add(respondent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Autocomplete field
    public void addAutoCompleteField(int index, final LinearLayout layout, final
    RespondentField respondentField) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.gravity = Gravity.CENTER;
        // Each input sits 10dp below the previous view and spans the full width.
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_10dp), 0, 0);

        AutoCompleteTextView autoText = new AutoCompleteTextView(context);
        autoText.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10dp)

                , getResources().getDimensionPixelSize(R.dimen.margin_5dp), getResources
                        ().getDimensionPixelSize(R.dimen.margin_10dp), this
                .getResources().getDimensionPixelSize(R.dimen.margin_5dp));


        autoText.setHint(respondentField.name);
        autoText.setBackgroundResource(R.drawable.pin_text_bg);
        // The id is the fieldList index plus one and the tag is the index itself.
        autoText.setId(index + 1);
        autoText.setTag(index);
        autoText.setTextColor(getResources().getColor(R.color.grey_dark));
        // A prefilled value disables the input, so data copied in loadRespondentFields cannot be
        // edited. This setText runs before the watcher is added, so the value is kept exactly as
        // it was and not upper-cased.
        if(respondentField.value != null && respondentField.value.length() > 0){
            autoText.setEnabled(false);
            autoText.setText(respondentField.value);
        }

        // Capitalised input plus the AllCaps filter make typed text upper case. A later setFilters
        // call replaces this filter array.
        autoText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        autoText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        if (((HomeScreenActivity) context).appPrefs.getInputColor() != null && ((HomeScreenActivity) context).appPrefs.getInputColor().length() > 0) {
            setTintedBackground(autoText, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) context).appPrefs.getInputColor()));
        }


        // Only the PId field gets the suggestion dropdown, opening from the first typed character.
        // Choosing a suggestion writes its code into the input hinted Patient Name, found by
        // scanning the layout's auto-complete children, which must be added before the choice is
        // made.
        if (respondentField.key.equalsIgnoreCase("PId")) {

            ArrayAdapter<ParcelItem> adapter = new ArrayAdapter<>(context, android.R.layout
                    .simple_dropdown_item_1line, searchSuggestions);
            autoText.setThreshold(1);
            autoText.setAdapter(adapter);

            autoText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long
                        id) {
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View childView = layout.getChildAt(i);
                        if (childView instanceof AutoCompleteTextView) {
                            AutoCompleteTextView childAutoTextView = (AutoCompleteTextView)
                                    childView;
                            if (childAutoTextView.getHint().toString() != null &&
                                    childAutoTextView.getHint().toString()
                                            .equalsIgnoreCase("Patient Name")) {
                                ParcelItem pi = (ParcelItem) parent.getAdapter().getItem
                                        (position);
                                childAutoTextView.setText(pi.code);
                                break;
                            }
                        }
                    }
                }
            });

        } else if (respondentField.key.equalsIgnoreCase("MobNo")) {
            autoText.setInputType(InputType.TYPE_CLASS_NUMBER);
            autoText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (respondentField.name.equalsIgnoreCase("mobile")) {
            autoText.setInputType(InputType.TYPE_CLASS_NUMBER);
            autoText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (respondentField.name.equalsIgnoreCase("Mobile number")) {
            autoText.setInputType(InputType.TYPE_CLASS_NUMBER);
            autoText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (respondentField.name.equalsIgnoreCase("Email")) {
            // Email keeps the AllCaps filter set above, so typed addresses are upper-cased before
            // the email pattern check.
            autoText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        // Added after the dropdown and input setup, so the view joins the layout already
        // configured.
        layout.addView(autoText, lp);

        autoText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Every edit writes the upper-cased text into respondentField.value. This is the
                // only link between the input and the stored value.
                respondentField.value = charSequence.toString().toUpperCase();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Builds a form-encoded parameter string, records the PId locally, and calls
     * previousDayRespondentDetails. On success, todayMaxCount 1 opens the duplicate dialog;
     * otherwise page count 1 goes straight to QuestionScreen and any other page count to the
     * previous-response screen. On failure, page count 1 goes to QuestionScreen and any other page
     * count to UserFeedbackFragment.
     */
    public void submitForm(final ProgressBar progressBar, final View submitButton) {

        progressBar.setVisibility(View.VISIBLE);
        previousLogs = new ArrayList<>();
        // Values are appended as they are. Campaign 7, a select field with id 3 holding ----12,
        // and a text field at index 1 with id 4 holding AB12 give
        // data[campaign_id]=7&data[unit_id]=3&data[unit_value]=12&data[max_id]=4&data[max_id_value]=AB12.
        String params = "data[campaign_id]=" + dataStore.getCampId();
        if (shouldSearchByPid) {
            String pId = "";
            String pName = "";
            for (int i = 0; i < fieldList.size(); i++) {
                RespondentField respondentField = fieldList.get(i);
                if (respondentField.dataType.equalsIgnoreCase("select")) {
                    // The "----" prefix of location options is removed here, so unit_value always
                    // carries the bare id. A select field without a value sends an empty one.
                    params += "&data[unit_id]=" + respondentField.id + "&data[unit_value]=" +
                            (respondentField.value == null ? "" : respondentField.value.replace("----", ""));
                }

                // Only the field at index 1 is sent as max_id, and only when it is text. Each
                // select field appends its own unit pair, so two select fields repeat those keys.
                if (i == 1 && respondentField.dataType.equalsIgnoreCase("text")) {
                    params += "&data[max_id]=" + respondentField.id + "&data[max_id_value]=" +
                            respondentField.value;
                }
                // PId and PName come from the fields with those keys. If none exists they stay
                // empty, and the empty PId is still recorded below.
                if (respondentField.key.equalsIgnoreCase("PId")) {
                    pId = respondentField.value;
                }
                if (respondentField.key.equalsIgnoreCase("PName")) {
                    pName = respondentField.value;
                }
            }


            // save pids if not already in db
            if (!containsSearchSuggestion(pId)) {
                // containsSearchSuggestion checks labels, ignoring case, in the list reloaded just
                // before this call. A new PId is inserted; a known one has its name updated.
                database.insertMaxidSuggestion(pId, pName);
            } else {
                database.updateMaxidSuggestion(pId, pName);
            }
        } else {
            // In this branch every select and every text field is appended, not only index 1.
            for (RespondentField respondentField : fieldList) {
                if (respondentField.dataType.equalsIgnoreCase("select")) {
                    params += "&data[unit_id]=" + respondentField.id + "&data[unit_value]=" +
                            respondentField.value.replace("----", "");
                }

                if (respondentField.dataType.equalsIgnoreCase("text")) {
                    params += "&data[max_id]=" + respondentField.id + "&data[max_id_value]=" +
                            respondentField.value;
                }
            }
        }
        new JsonTask(context, false, false, "/webservices/campaigns_V2/previousDayRespondentDetails",
                params, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean status, final JSONObject json) {
                // A status of false leads to the same routes as choosing Yes in the offline
                // dialog.
                if (status) {
                    try {
                        submitButton.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                        // result must hold UserInfoLogs, todayMaxCount and existingRespId. A
                        // missing one throws, and the catch only re-enables the button, leaving
                        // the spinner visible if it was not hidden yet.
                        final JSONObject result = json.getJSONObject("result");
                        final JSONObject userInfoLogs = result.getJSONObject("UserInfoLogs");
                        int todayMaxCount = result.getInt("todayMaxCount");
                        final String existingRespId = result.getString("existingRespId");
                        // todayMaxCount 1 offers overwrite, add as new or cancel. Both non-cancel
                        // choices record existingRespId in extraFields before showing the previous
                        // response. Every other count, 0 or 2 alike, takes the else branch.
                        if (todayMaxCount == 1) {
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custom_dialog_for_duplicate_maxid);
                             dialog.setCanceledOnTouchOutside(false);
                            // Only width and height are adjusted; the dialog cannot be dismissed
                            // by touching outside it.
                            dialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            dialog.getWindow().getAttributes().height = LinearLayout.LayoutParams.WRAP_CONTENT;


                            TextView title = (TextView) dialog.findViewById(R.id.title);
                            TextView msg = (TextView) dialog.findViewById(R.id.msg);
                            TextView Override_feedback = (TextView)
                                    dialog.findViewById(R.id.Override_feedback);

                            TextView Add_as_new = (TextView) dialog.findViewById(R.id.Add_as_new);
                            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                            title.setTypeface(AppFonts.headerFont);
                            msg.setTypeface(AppFonts.headerFont);

                            Override_feedback.setTypeface(AppFonts.buttonFont);
                            Add_as_new.setTypeface(AppFonts.buttonFont);
                            cancel.setTypeface(AppFonts.buttonFont);
                            // accessMode 3 swaps the title, message and overwrite label for audit
                            // wording. Other modes keep the layout's texts.
                            if (HomeScreenActivity.accessMode == 3) {
                                title.setText("Duplicate Audit Entry");
                                msg.setText("You are about to make a duplicate audit entry. Choose" +
                                        " from the following options to proceed:");
                                Override_feedback.setText("Overwrite");
                            }


                            Override_feedback.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    dialog.dismiss();
                                    RespondentField field = new RespondentField();
                                    field.existingRespId = existingRespId;
                                    // duplicateAction is "o" from the overwrite button, "a" from
                                    // add-as-new, and empty when no duplicate was reported.
                                    // existingRespId is also empty in that last case.
                                    field.duplicateAction = "o";


                                    extraFields.add(field);


                                    // result and userInfoLogs are the final locals captured above,
                                    // so the dialog shows the same reply that triggered it.
                                    showPreviousFeedback(result, userInfoLogs);
                                }
                            });

                            Add_as_new.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    dialog.dismiss();
                                    RespondentField field = new RespondentField();
                                    field.existingRespId = existingRespId;
                                    field.duplicateAction = "a";

                                    extraFields.add(field);


                                    showPreviousFeedback(result, userInfoLogs);


                                }
                            });

                            // Cancel only dismisses. Next was already re-enabled above, so the
                            // user can submit again.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                }
                            });

                            // The dialog is shown only while the host activity is not finishing.
                            if (!((Activity) context).isFinishing())
                            {
                                //show dialog
                                dialog.show();
                            }
                        } else {

                            if (dataStore.getPageCount() == 1) {
                                RespondentField field = new RespondentField();
                                field.existingRespId = "";
                                field.duplicateAction = "";

                                extraFields.add(field);
                                // The marker is merged into fieldList because QuestionScreen
                                // receives only that single list.
                                fieldList.addAll(extraFields);
                                AppLogger.log("@@@@");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        database.close();
                                        startActivity(new Intent(context, QuestionScreen.class)
                                                .putParcelableArrayListExtra(hospitalDataKey,fieldList));
                                        ((HomeScreenActivity) context).finish();
                                    }
                                }, 500);
                            } else {
                                RespondentField field = new RespondentField();
                                field.existingRespId = "";
                                field.duplicateAction = "";

                                extraFields.add(field);
                                // extraFields now ends with an empty marker, which reaches
                                // ShowPreviousResponseFragment under duplicateMaxIdKey.
                                showPreviousFeedback(result, userInfoLogs);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        submitButton.setClickable(true);
                    }
                } else {
                    // Failure with page count 1 mirrors the success route and starts
                    // QuestionScreen after 500 ms, closing the database inside the delayed task.
                    if (dataStore.getPageCount() == 1) {
                        RespondentField field = new RespondentField();
                        field.existingRespId = "";
                        field.duplicateAction = "";
                        extraFields.add(field);
                        fieldList.addAll(extraFields);
                        AppLogger.log("@@@@");

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                database.close();


                                startActivity(new Intent(context, QuestionScreen.class)
                                        .putParcelableArrayListExtra(hospitalDataKey, fieldList));
                                ((HomeScreenActivity) context).finish();
                            }
                        }, 500);
                    } else {
                        // Here the database is closed and the button and spinner are reset right
                        // away, before UserFeedbackFragment replaces this fragment.
                        database.close();
                        submitButton.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                        RespondentField field = new RespondentField();
                        field.existingRespId = "";
                        field.duplicateAction = "";

                        extraFields.add(field);

                        Fragment mFragment = new UserFeedbackFragment();
                        Bundle b = new Bundle();
                        b.putParcelableArrayList(hospitalDataKey, fieldList);
                        b.putParcelableArrayList(duplicateMaxIdKey, extraFields);

                        // Like the offline route, this fragment's arguments are copied after the
                        // two lists and win on key clashes.
                        b.putAll(getArguments());
                        mFragment.setArguments(b);
                        FragmentTransaction fragmentTransaction =
                                getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_containers, mFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }

                }
            }
        }).execute();
    }

    /**
     * A linear scan of searchSuggestions by label, ignoring case. A null pId matches nothing, so
     * it returns false.
     */
    boolean containsSearchSuggestion(String pId) {
        boolean exists = false;

        for (ParcelItem pi : searchSuggestions) {
            if (pi.label.equalsIgnoreCase(pId)) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    // YesNo Field
    public void addYesNoField(int index, LinearLayout layout, final RespondentField
            respondentField) {


        // Builds a horizontal row: the field name as a hint on the left taking the spare width,
        // and a YES and NO pair divided by a 2dp line on the right.
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER);
        TextView question = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        titleParams.gravity = Gravity.CENTER;
        titleParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_1dp),
                getResources().getDimensionPixelSize(R.dimen.margin_10dp), getResources()
                        .getDimensionPixelSize(R.dimen.margin_10dp), getResources().getDimensionPixelSize(R.dimen.margin_10dp));

        question.setLayoutParams(titleParams);
        question.setHint(respondentField.name);

        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


        mainLayout.addView(question, titleParams);
        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setBackgroundResource(R.drawable.male_active);

        TextView yes = new TextView(context);
        yes.setBackgroundResource(R.drawable.gender_bg);

        yes.setText("YES");
        yes.setTextColor(ContextCompat.getColor(context, R.color.sign_white));

        yes.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_15dp)

                , getResources().getDimensionPixelSize(R.dimen.margin_7dp), getResources
                        ().getDimensionPixelSize(R.dimen.margin_15dp), this
                .getResources().getDimensionPixelSize(R.dimen.margin_7dp));
        yes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // YES and NO share the width of their box equally through weight 1, while the divider line
        // has weight 0 and a fixed width.
        linearLayout.addView(yes, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout line = new LinearLayout(context);
        line.setBackgroundResource(R.drawable.yes_color_bg);

        line.setOrientation(LinearLayout.VERTICAL);

        linearLayout.addView(line, new LinearLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.margin_2dp), LinearLayout
                .LayoutParams.MATCH_PARENT, 0f));


        TextView no = new TextView(context);
        no.setBackgroundResource(R.drawable.gender_bg);
        no.setTextColor(ContextCompat.getColor(context, R.color.sign_white));
        no.setText("NO");
        no.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        no.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_15dp)

                , getResources().getDimensionPixelSize(R.dimen.margin_7dp), getResources
                        ().getDimensionPixelSize(R.dimen.margin_15dp), this
                .getResources().getDimensionPixelSize(R.dimen.margin_7dp));
        linearLayout.addView(no, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mainLayout.addView(linearLayout);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0);
        // The row sits 15dp below the previous view in the form container.
        layout.addView(mainLayout, lp);

        // YES validates the form, stores yes and opens UserFeedback with fieldList. Radio fields
        // are skipped by validateFields, so the empty value does not block this.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {
                    respondentField.value = "yes";
                    startActivity(new Intent(context, UserFeedback.class)
                            .putParcelableArrayListExtra(hospitalDataKey, fieldList));
                }

            }
        });
        // NO validates and stores no. When offline it only shows the connection message; neither
        // case opens another screen.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {
                    respondentField.value = "no";
                    if (!NetworkUtils.isConnected(context)) {
                        messageDisplayer.showMessageRes(R.string.internet_connection);
                    }
                }
            }
        });
    }

    /**
     * context must be assigned before setupView, because every helper and view constructor there
     * uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hospitalunit_selection, container, false);
        context = getActivity();
        setupView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes the database helper created in setupView. This also runs after
        // showPreviousFeedback or a failure route has already closed it.
        database.close();
        super.onDestroyView();
    }


}
