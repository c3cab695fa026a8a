/*
 * Shows a dashboard of satisfaction scores and negative responses for a location tree, and lets
 * the user change the location, the date and the tab to reload them. onCreateView reads the pin,
 * location id and parent pin from the arguments, then setupViews wires the tabs, date picker,
 * location sheet and clap counter; location and date changes call loadSatisfactionScores or
 * loadNegativeResponses depending on isDailyView. parseSatisfactionScores flattens score replies
 * into satisfactionScores for renderScoreRows, and negative responses go to negativeResponses and
 * a list adapter. Tapping the clap counter fetches appreciation details, which parseLocations and
 * parseRespondent turn into locationTree before showFeedbackDialog renders them with audio and
 * image viewers.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.v.ApiCallback;
import com.melvanex.answerlite.v.ApiClient;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.SavedSearch;
import com.melvanex.answerlite.homescreen_activities.models.QuestionGroup;
import com.melvanex.answerlite.homescreen_activities.models.Section;
import com.melvanex.answerlite.model.AnswerDetail;
import com.melvanex.answerlite.model.ClosureRespondent;
import com.melvanex.answerlite.model.FeedbackLog;
import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.LocationAdapter;
import com.melvanex.answerlite.model.LocationHeadNode;
import com.melvanex.answerlite.model.MediaPath;
import com.melvanex.answerlite.model.RespondentDetail;
import com.melvanex.answerlite.mvvm.AnswerImageAdapter;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.qualityManager.LocationScore;
import com.melvanex.answerlite.qualityManager.QualityScore;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.util.ColorUtils;
import com.melvanex.answerlite.util.TimeFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by HomeScreenActivity: its userPrefs, clapCountText and header views are reached
 * by casting activity, and the arguments bundle is read directly in onCreateView and setupViews,
 * so it has to be supplied when the fragment is created.
 */
public class LocationHeadFragment extends Fragment {

    /**
     * The hosting activity, set in onCreateView before anything else uses it; it is cast to
     * HomeScreenActivity for prefs and header views and to Activity for ApiClient.
     */
    Context activity;
    /**
     * Flat list of score entries for the summary tab, with top-level locations followed by their
     * sublocations and children; parseSatisfactionScores rebuilds it and renderScoreRows draws it.
     */
    private ArrayList<SavedSearch> satisfactionScores = new ArrayList<>();
    /**
     * One inner list per negative response: its detail fields, plus one last departments-only
     * field when the reply lists departments for that response.
     */
    private ArrayList<ArrayList<RespondentField>> negativeResponses = new ArrayList<>();
    /**
     * Date sent with score and appreciation requests; setupViews sets it to today as yyyy-MM-dd in
     * its two argument branches, and the date picker replaces it with unpadded year-month-day
     * numbers.
     */
    String selectedDate;
    /**
     * Start date for the date picker; these three fields are reset to today on every calendar tap,
     * so the picker never opens on the last picked date.
     */
    int year;
    int month;
    int dayOfMonth;
    /**
     * Date sent with negative-response requests; it starts as today in yyyy/MM/dd form from
     * onCreateView and takes selectedDate's form once a date is picked.
     */
    String requestDate = "";
    /**
     * True while the summary tab is active; location and date changes read it to choose which
     * request to repeat, and the tab handlers set it after starting their own load.
     */
    boolean isDailyView = true;
    private TextView totalResponsesText;
    /**
     * Pin sent with score and appreciation requests; it starts from the pin argument and becomes
     * parentPin plus the picked location code.
     */
    private String locationPin = "";
    /**
     * Location id sent with negative-response requests, from the location_id argument until a
     * location is picked in the sheet.
     */
    private String locationId = "";

    /**
     * Prefix from the ParentPIN argument that every picked location code is appended to when
     * building locationPin.
     */
    private String parentPin = "";
    private ScreenScaler dimens;
    /**
     * Kept as a field so the cancel footer and the row click handler can dismiss the sheet they
     * belong to.
     */
    private BottomSheetDialog locationSheet;
    /**
     * Rows of the location sheet; setupViews fills it from the unitHeadLocationsList argument, and
     * only in its two flagged branches.
     */
    private ArrayList<LocationHeadNode> locations = new ArrayList<>();
    /**
     * Sections built by parseLocations from the appreciation reply and walked by
     * showFeedbackDialog; each call to parseLocations clears it first.
     */
    private ArrayList<Section> locationTree = new ArrayList<>();
    private TextView summaryText;
    private TextView detailText;

    /**
     * The player owned by the open audio dialog, or null once that dialog is dismissed;
     * updateSeekProgress and the preparation error callback both depend on that null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Blocks the play button while true; raised before prepare() and during buffering updates,
     * cleared when buffering reports 100 percent or the dialog is dismissed.
     */
    private boolean isAudioBuffering = false;
    /**
     * The fragment's own UserPrefs, built in onCreateView; the feedback rows and the calendar icon
     * read colors from it, while most other lookups use the activity's userPrefs.
     */
    private UserPrefs themeColors;
    /**
     * Only one feedback dialog is kept, so a new call can dismiss the previous one before building
     * its replacement.
     */
    private Dialog feedbackDialog;

    /**
     * Builds a full-screen dialog from locationTree, walking each section's question groups and
     * each group's respondents. A respondent gets a header row with the group title and the
     * identifier, room and name fields taken from its details; its feedback logs are nested inside
     * that header as key-problem rows, each holding one row per answer detail. Respondents with
     * neither details nor feedback logs add nothing. A dialog still showing from an earlier call
     * is dismissed first.
     */
    private void showFeedbackDialog() {
        if (feedbackDialog != null) {
            if (feedbackDialog.isShowing()) {
                feedbackDialog.dismiss();
            }
        }
        // A new dialog is built on every call, so rows from an earlier call never carry over into
        // this one.
        feedbackDialog = new Dialog(activity);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setCanceledOnTouchOutside(false);
        feedbackDialog.setContentView(R.layout.positive_feedback_layout);
        feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView closeIcon = feedbackDialog.findViewById(R.id.closeIcon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackDialog.dismiss();
            }
        });

        LinearLayout containerLayout = feedbackDialog.findViewById(R.id.container_Layout);
        containerLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        TextView msgText = feedbackDialog.findViewById(R.id.msg);
        // The empty-state message shows only when the last appreciation parse produced no sections
        // at all.
        if (locationTree.size() == 0) {
            msgText.setVisibility(View.VISIBLE);
        } else {
            msgText.setVisibility(View.GONE);
        }
        for (Section section : locationTree) {
            ArrayList<QuestionGroup> questionGroups = section.questions;
            if (questionGroups.size() > 0) {
                for (int j = 0; j < questionGroups.size(); j++) {
                    QuestionGroup group = questionGroups.get(j);
                    ArrayList<ClosureRespondent> closureRespondents = group.items;
                    for (int i = 0; i < closureRespondents.size(); i++) {
                        ClosureRespondent closureRespondent = closureRespondents.get(i);
                        // The header is inflated for every respondent but attached below only if
                        // it has details or feedback, and the feedback block finds its container
                        // inside this same view either way.
                        View patientNameLay = inflater.inflate(R.layout.patientname, null);
                        // The header row is added to the dialog when the respondent has details,
                        // or when it has feedback. The feedback rows below are placed inside this
                        // header view.
                        if (closureRespondents.get(i).respondentDetails != null && closureRespondents.get(i).respondentDetails.size() > 0) {
                            ArrayList<RespondentDetail> respondentDetails = closureRespondents.get(i).respondentDetails;
                            // Patient Name Layout
                            TextView textView = patientNameLay.findViewById(R.id.floor_names);
                            textView.setText(group.groupTitle);
                            //Max_ID
                            TextView max_id = patientNameLay.findViewById(R.id.closue_max_id);
                            //Room Number
                            TextView room_number = patientNameLay.findViewById(R.id.closue_room_number);
                            // Patient Name
                            TextView patient_name = patientNameLay.findViewById(R.id.closue_patient_name);

                            LinearLayout patient_lay = patientNameLay.findViewById(R.id.patient_Lay);
                            // With a theme color set, the identifier and room fields take it as a
                            // solid background and the group title takes it through
                            // ColorUtils.adjustAlpha with 0.4f.
                            if (((HomeScreenActivity) activity).userPrefs.getThemeColor() != null
                                    && ((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0) {
                                max_id.setBackgroundColor(Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()));
                                room_number.setBackgroundColor(Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()));
                                textView.setBackgroundColor(ColorUtils.adjustAlpha(Color.parseColor(
                                        ((HomeScreenActivity) activity).userPrefs.getThemeColor()), 0.4f));
                            }

                            if (((HomeScreenActivity) activity).userPrefs.getAccentColor() != null
                                    && ((HomeScreenActivity) activity).userPrefs.getAccentColor().length() > 0) {
                                // The header's outline drawable is tinted with the accent color
                                // through tintBackground, so other views using pin_text_bg keep
                                // their own color.
                                tintBackground(patient_lay, R.drawable.pin_text_bg,
                                        Color.parseColor(((HomeScreenActivity) activity).userPrefs.getAccentColor()));
                            }
                            if (closureRespondents.get(i).allDepartments.toString() != null &&
                                    closureRespondents.get(i).allDepartments.toString().length() > 0
                                    && closureRespondents.get(i).allDepartments.size() > 0) {
                                String numberno = closureRespondents.get(i).allDepartments.toString();
                            }
                            if (respondentDetails != null && respondentDetails.size() > 0) {
                                // Both flags are raised only by a RoomNo field, so a room number
                                // wins over mobile or bed numbers that come after it and
                                // overwrites ones that came before it.
                                boolean isBedNoValueLoaded = false;
                                boolean isRoomNoValueLoaded = false;

                                for (int k = 0; k < respondentDetails.size(); k++) {
                                    RespondentDetail fieldDetail = respondentDetails.get(k);
                                    // A field fills the identifier slot when its key is PId or its
                                    // display name matches that exact text, both compared ignoring
                                    // case.
                                    if (closureRespondents.get(i).respondentDetails.get(k).fieldKey.equalsIgnoreCase("PId") ||
                                            closureRespondents.get(i).respondentDetails.get(k).fieldName.equalsIgnoreCase("MAX ID/Mobile Number")) {

                                        max_id.setText(closureRespondents.get(i).respondentDetails.get(k).fieldValue);
                                    } else if (closureRespondents.get(i).respondentDetails.get(k).fieldKey.equalsIgnoreCase("RoomNo")) {
                                        room_number.setText(closureRespondents.get(i).respondentDetails.get(k).fieldValue);
                                        isRoomNoValueLoaded = true;
                                        isBedNoValueLoaded = true;

                                    } else if (closureRespondents.get(i).respondentDetails.get(k).fieldKey.equalsIgnoreCase("PName")) {
                                        patient_name.setText(closureRespondents.get(i).respondentDetails.get(k).fieldValue);

                                    }
                                    // If Room Number is not there in filed Names then Check for Mobile number
                                    if (!isRoomNoValueLoaded) {
                                        // Example: fields in the order MobNo, BedNo leave the room
                                        // slot with the bed value, the later write; the order
                                        // MobNo, RoomNo, BedNo ends with the room value. A MobNo
                                        // or BedNo field whose field name is empty is passed over.
                                        if (closureRespondents.get(i).respondentDetails.get(k).fieldKey.equalsIgnoreCase("MobNo")) {
                                            if (closureRespondents.get(i).respondentDetails.get(k).fieldName.length() > 0) {
                                                room_number.setText(closureRespondents.get(i).respondentDetails.get(k).fieldValue);
                                            }
                                        }
                                    }

                                    // If Room Number is not there in filed Names then Check for Bed number
                                    if (!isBedNoValueLoaded) {
                                        if (closureRespondents.get(i).respondentDetails.get(k).fieldKey.equalsIgnoreCase("BedNo")) {
                                            if (closureRespondents.get(i).respondentDetails.get(k).fieldName.length() > 0) {
                                                room_number.setText(closureRespondents.get(i).respondentDetails.get(k).fieldValue);
                                            }
                                        }
                                    }
                                }
                            }
                            // Attached here for respondents with details; the feedback block
                            // checks getParent before adding, so the header never goes in twice.
                            containerLayout.addView(patientNameLay);

                        }

                        //Answer Key Layout
                        if (closureRespondent.feedbackLogs != null && closureRespondent.feedbackLogs.size() > 0) {
                            ArrayList<FeedbackLog> feedbackLogs = closureRespondent.feedbackLogs;

                            // Key Problem Area Layout
                            final LinearLayout key_problem_Layout = patientNameLay.findViewById(R.id.container_keyproblem_area);
                            key_problem_Layout.removeAllViews();
                            // A respondent with feedback but no details still gets its header
                            // attached here, with its text slots left as the layout inflated them.
                            if (patientNameLay.getParent() == null) {
                                containerLayout.addView(patientNameLay);
                            }

                            // One key-problem row per feedback log; logs without answer details
                            // still add an empty row, since the row is added after the inner block
                            // either way.
                            for (int fblog = 0; fblog < feedbackLogs.size(); fblog++) {
                                FeedbackLog feedbackLog = feedbackLogs.get(fblog);
                                //Key Problem Layout

                                //Inflating Key Problem Layout in ParentLayout
                                View key_problem_layout = inflater.inflate(R.layout.keyproblem_closers_row, null);
                                //keyproblem_area_text
                                TextView key_probelm_text = key_problem_layout.findViewById(R.id.key_problem_text);
                                key_probelm_text.setText(feedbackLog.questionTitle);
                                // The question title is set but hidden, so only the answer rows
                                // inside it show.
                                key_probelm_text.setVisibility(View.GONE);
                                LinearLayout multiple_key_problem_Layout = key_problem_layout.findViewById(R.id.multiple_key_area_container);
                                multiple_key_problem_Layout.removeAllViews();
                                if (feedbackLog.answerDetails != null && feedbackLog.answerDetails.size() > 0) {
                                    ArrayList<AnswerDetail> allanswerDetail = feedbackLog.answerDetails;
                                    // Message
                                    for (int message = 0; message < allanswerDetail.size(); message++) {
                                        AnswerDetail feedback_answerDetail = allanswerDetail.get(message);
                                        View clouse_layout = inflater.inflate(R.layout.multiple_key_problem_row, null);

                                        // Smily for the Message
                                        // Emoji Text Icon
                                        ImageView message_smily = clouse_layout.findViewById(R.id.emoji_icon);
                                        // Message User Response Text
                                        TextView user_response = clouse_layout.findViewById(R.id.user_response_text);
                                        // Messgae User Problem Text
                                        TextView user_problemText = clouse_layout.findViewById(R.id.user_problem_text);
                                        // Audio Icon (Not Used)
                                        ImageView audio_icon = clouse_layout.findViewById(R.id.closue_audio);
                                        // Image Icon (Not Used)
                                        ImageView image_icon = clouse_layout.findViewById(R.id.closue_imgupload);
                                        // Submit Button (Not Used)
                                        TextView submit_button = clouse_layout.findViewById(R.id.submit_button);
                                        // Edit Button
                                        TextView edit_button = clouse_layout.findViewById(R.id.Edit_button);

                                        // Key Problem Audio Response Playback
                                        ImageView audio_resposne_play = clouse_layout.findViewById(R.id.key_playaudio_feed);
                                        // Key Problem Image Response Preview
                                        ImageView image_response_preview = clouse_layout.findViewById(R.id.key_camera_feed);

                                        TextView raised_time = clouse_layout.findViewById(R.id.raise_time);

                                        TextView closed_time = clouse_layout.findViewById(R.id.close_close_time);

                                        // Closure Audio Response
                                        ImageView closure_audio = clouse_layout.findViewById(R.id.closure_audiodss);
                                        // Closure Image
                                        ImageView closure_camera_preivew = clouse_layout.findViewById(R.id.closure_cameraa);


                                        //Rca Speech Icon
                                        ImageView audio_speech_icon_rca = clouse_layout.findViewById(R.id.rca_speech_text);

                                        //Capa Speech Icon
                                        ImageView audio_speech_icon_capa = clouse_layout.findViewById(R.id.CAPA_speech_text);
                                        // The speech icons stay hidden; the closed and date checks
                                        // below only change whether they take clicks.
                                        audio_speech_icon_rca.setVisibility(View.GONE);
                                        audio_speech_icon_capa.setVisibility(View.GONE);
                                        // Rca Editext
                                        EditText closure_text_rca = clouse_layout.findViewById(R.id.closue_edittext_rca);
                                        // Capa Editext
                                        EditText closure_text_capa = clouse_layout.findViewById(R.id.closue_edittext_capa);

                                        LinearLayout hod_repeat_lay = clouse_layout.findViewById(R.id.hod_repeat_lay);

                                        // repeat complaint text
                                        TextView repeat_lay = clouse_layout.findViewById(R.id.repeat_compliant);

                                        LinearLayout linearLayout = clouse_layout.findViewById(R.id.closue_edit_layout);
                                        LinearLayout linearLayoutt = clouse_layout.findViewById(R.id.closue_capa_layout);
                                        LinearLayout lin_complaint_raise = clouse_layout.findViewById(R.id.complain_raise_lay);

                                        // Every editing control starts hidden; the checks further
                                        // down only disable or relabel them, apart from the edit
                                        // button, which a closed answer makes visible.
                                        linearLayout.setVisibility(View.GONE);
                                        linearLayoutt.setVisibility(View.GONE);
                                        lin_complaint_raise.setVisibility(View.GONE);
                                        audio_icon.setVisibility(View.GONE);
                                        image_icon.setVisibility(View.GONE);
                                        submit_button.setVisibility(View.GONE);
                                        edit_button.setVisibility(View.GONE);

                                        // Colors here come from the fragment's own themeColors
                                        // rather than the activity's prefs used for the header.
                                        if (themeColors.getButtonColor() != null && themeColors.getButtonColor().length() > 0) {
                                            submit_button.setBackgroundColor(Color.parseColor(themeColors.getButtonColor()));
                                            edit_button.setBackgroundColor(Color.parseColor(themeColors.getButtonColor()));
                                        }

                                        if (themeColors.getThemeColor() != null && themeColors.getThemeColor().length() > 0) {
                                            linearLayout.setBackgroundColor(Color.parseColor(themeColors.getThemeColor()));
                                            linearLayoutt.setBackgroundColor(Color.parseColor(themeColors.getThemeColor()));
                                            lin_complaint_raise.setBackgroundColor(Color.parseColor(themeColors.getThemeColor()));
                                            image_response_preview.setBackgroundColor(Color.parseColor(themeColors.getThemeColor()));
                                        }

                                        // The answer's path is compared, ignoring case, against a
                                        // fixed set of file names to pick the matching emoji
                                        // drawable; a path outside that set leaves the image the
                                        // layout defines.
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("1.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily1);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("2.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily2);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("3.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily3);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("4.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily4);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("5.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily5);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("7.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily7);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("8.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily8);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("9.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily9);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("10.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily10);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("11.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily11);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("12.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily12);
                                        }
                                        if (allanswerDetail.get(message).path.equalsIgnoreCase("13.png")) {
                                            message_smily.setImageResource(R.drawable.ans_smily13);
                                        }
                                        // Playing AUDIO IF a user uploaded it
                                        if (feedbackLog.mediaPaths != null && feedbackLog.mediaPaths.size() > 0) {
                                            // Media paths belong to the whole feedback log and are
                                            // matched to this answer by id. Each match with a
                                            // non-empty path shows the play icon, and its click
                                            // handler plays that entry's path; when several
                                            // entries share the id, the last listener set is the
                                            // one kept.
                                            ArrayList<MediaPath> mediaPaths = feedbackLog.mediaPaths;
                                            for (final MediaPath mediaPath : mediaPaths) {
                                                if (allanswerDetail.get(message).id == mediaPath.id) {
                                                    String audioPath = mediaPath.path;
                                                    if (audioPath != null && audioPath.length() > 0) {
                                                        audio_resposne_play.setVisibility(View.VISIBLE);
                                                        audio_resposne_play.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                String audio_path = mediaPath.path;
                                                                playAudio(audio_path);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }

                                        // Displaying / Previewing IMAGE if a user uploaded it
                                        if (feedbackLog.imagePaths != null && feedbackLog.imagePaths.size() > 0) {
                                            ArrayList<ImagePath> imagePaths = feedbackLog.imagePaths;
                                            for (final ImagePath imagePath : imagePaths) {
                                                if (allanswerDetail.get(message).id == imagePath.id) {
                                                    // An image entry carrying a list of paths becomes a
                                                    // five-column grid through AnswerImageAdapter; an
                                                    // entry with only a single path is loaded into the
                                                    // preview icon instead, with a camera placeholder
                                                    // until Picasso finishes.
                                                    if (imagePath.paths.size() > 0) {
                                                        RecyclerView r = clouse_layout.findViewById(R.id.mRecylerView);
                                                        /*
                                                         * Enables optimizations if all item views are of the same height and width for significantly
                                                         * smoother scrolling.
                                                         */
                                                        r.setVisibility(View.VISIBLE);
                                                        // Five columns per row; each grid gets its own
                                                        // layout manager and adapter because every answer
                                                        // row has its own RecyclerView.
                                                        r.setLayoutManager(new GridLayoutManager(activity, 5));
                                                        r.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                                                        r.setHasFixedSize(true);
                                                        RecyclerView.Adapter adapterRecyler = new AnswerImageAdapter(imagePath.paths, activity, themeColors);
                                                        r.setAdapter(adapterRecyler);
                                                        adapterRecyler.notifyDataSetChanged();
                                                    } else {
                                                        String imagePath1 = imagePath.path;
                                                        if (imagePath1 != null && imagePath1.length() > 0) {
                                                            image_response_preview.setVisibility(View.VISIBLE);
                                                            // The server-relative path goes through
                                                            // ServerConfig.url, and tapping the preview opens
                                                            // showImageDialog with the same relative path for a
                                                            // full-screen view.
                                                            RequestCreator requestCreator = Picasso.with(activity).load(ServerConfig.url("https://backend.example" + imagePath.path));
                                                            requestCreator.placeholder(R.drawable.ic_camera_element);
                                                            requestCreator.into(image_response_preview);
                                                            image_response_preview.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    String image_path = imagePath.path;
                                                                    showImageDialog(image_path);
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The raised time comes from the respondent's created
                                        // value, shown as a 12-hour time only; if it fails to
                                        // parse, the label keeps whatever the layout holds.
                                        try {
                                            String start_time = feedback_answerDetail.created;
                                            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
                                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                                            Date date = formatter2.parse(start_time);
                                            String time_raised_formatted = timeFormat.format(date);
                                            raised_time.setText(" Time Raised: " + time_raised_formatted);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        String end_time = "";
                                        // parseRespondent stores an empty closeDate when the
                                        // server sent none, which leads to the bare Time Closed
                                        // label in the else branch.
                                        if (feedback_answerDetail.closeDate.length() > 0) {
                                            end_time = feedback_answerDetail.closeDate;
                                        }
                                        String dateTime = "";
                                        if (end_time.length() > 0) {
                                            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy");
                                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                                            // Slashes become dashes so a close date written as
                                            // yyyy/MM/dd HH:mm:ss parses with the same dash
                                            // pattern as the created value.
                                            end_time = end_time.replace("/", "-");
                                            Date date = null;
                                            try {
                                                date = formatter2.parse(end_time);
                                                dateTime = timeFormat.format(date);
                                                closed_time.setText("  Time Closed: " + dateTime);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            closed_time.setText(" Time Closed: ");
                                        }

                                        // Playing Audio if closure audio is present.
                                        String closure_audios = feedback_answerDetail.audioPath;
                                        // The closure play icon shows only when the answer carries
                                        // a closure audio path, and tapping it opens playAudio
                                        // with that path.
                                        if (closure_audios != null && closure_audios.length() > 0) {
                                            closure_audio.setVisibility(View.VISIBLE);
                                            closure_audio.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String audio_path = feedback_answerDetail.audioPath;
                                                    playAudio(audio_path);
                                                }
                                            });
                                        }

                                        // Displaying closure image if closure image is present.
                                        String closure_image = feedback_answerDetail.imagePath;
                                        // The closure image icon shows only when the answer
                                        // carries a closure image path; tapping it opens
                                        // showImageDialog with that path.
                                        if (closure_image != null && closure_image.length() > 0) {
                                            closure_camera_preivew.setVisibility(View.VISIBLE);
                                            closure_camera_preivew.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String audio_path = feedback_answerDetail.imagePath;
                                                    showImageDialog(audio_path);
                                                }
                                            });
                                        }
                                        //Getting User's Response on a Key problem
                                        user_response.setText(feedback_answerDetail.ansKeyValue.replace("1", ""));
                                        // Every 1 character is stripped from the answer key value
                                        // before it is set, though the view is then hidden.
                                        user_response.setVisibility(View.GONE);
                                        // Notes
                                        user_problemText.setText("NOTE :" + feedback_answerDetail.feedback.replace("- - - - -", ""));
                                        // setting key problem is close.

                                        if (feedback_answerDetail.isClosed == 1) {
                                            // A closed answer shows its stored RCA and CAPA text
                                            // read-only, labels the submit button Closed and makes
                                            // the edit button visible.
                                            submit_button.setText("Closed");
                                            closure_text_rca.setText("" + feedback_answerDetail.rca);
                                            closure_text_capa.setText("" + feedback_answerDetail.capa);
                                            image_icon.setVisibility(View.INVISIBLE);
                                            audio_icon.setVisibility(View.INVISIBLE);
                                            closure_text_rca.setEnabled(false);
                                            closure_text_capa.setEnabled(false);
                                            submit_button.setClickable(false);
                                            audio_speech_icon_rca.setClickable(false);
                                            audio_speech_icon_capa.setClickable(false);
                                            edit_button.setVisibility(View.VISIBLE);
                                        }

                                        if (feedback_answerDetail.isClosed == 0) {
                                            audio_speech_icon_rca.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                        }

                                        // raised_date and present_date are both formatted as
                                        // dd-MM-yyyy so they compare as plain strings;
                                        // present_date is today, obtained by formatting the
                                        // current time and parsing it back.
                                        String raised_date = "";
                                        // Checking For Date Changes
                                        String present_date = "";
                                        try {
                                            String start_times = feedback_answerDetail.created;
                                            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
                                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                                            Date date = formatter2.parse(start_times);
                                            raised_date = displayFormat.format(date);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        String inputDate = "";
                                        try {
                                            inputDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                                            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
                                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                                            Date date2 = formatter2.parse(inputDate);
                                            present_date = displayFormat.format(date2);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        // Answers raised on an earlier day are locked whatever
                                        // their state: closed ones keep the Closed label, others
                                        // (any isClosed other than 1) are labelled Pending, and
                                        // the edit button stops taking clicks. If the raised date
                                        // failed to parse, raised_date stays empty, never equals
                                        // today, and the row is locked as well.
                                        if (feedback_answerDetail.isClosed == 1) {
                                            if (raised_date.equalsIgnoreCase(present_date)) {

                                            } else {
                                                submit_button.setText("Closed");
                                                submit_button.setClickable(false);
                                                edit_button.setClickable(false);
                                                image_icon.setVisibility(View.INVISIBLE);
                                                audio_icon.setVisibility(View.INVISIBLE);
                                                closure_text_rca.setEnabled(false);
                                                closure_text_capa.setEnabled(false);
                                                audio_speech_icon_rca.setClickable(false);
                                                audio_speech_icon_capa.setClickable(false);
                                            }

                                        } else {
                                            if (raised_date.equalsIgnoreCase(present_date)) {

                                            } else {
                                                submit_button.setText("Pending");
                                                submit_button.setClickable(false);
                                                edit_button.setClickable(false);
                                                image_icon.setVisibility(View.INVISIBLE);
                                                audio_icon.setVisibility(View.INVISIBLE);
                                                closure_text_rca.setEnabled(false);
                                                closure_text_capa.setEnabled(false);
                                                audio_speech_icon_rca.setClickable(false);
                                                audio_speech_icon_capa.setClickable(false);
                                            }
                                        }
                                        // Each answer row goes into its feedback log's container,
                                        // and the log's row is added to the header after all its
                                        // answers.
                                        multiple_key_problem_Layout.addView(clouse_layout);
                                    }
                                }
                                key_problem_Layout.addView(key_problem_layout);
                            }
                        }

                    }
                }
            }

        }
        // Shown only after every section has been walked, so the user sees the complete list at
        // once.
        feedbackDialog.show();
    }


    /**
     * Tints a copy of a drawable resource and sets it as the view's background. mutate() gives
     * this view its own drawable state, so the tint does not reach other views loading the same
     * resource, and DrawableCompat.wrap lets setTint work on older platform versions. Below API 16
     * the older setBackgroundDrawable call is used, since setBackground does not exist there.
     */
    public static void tintBackground(View view, int id, int color) {
        final Drawable wrappedDrawable;
        wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(
                androidx.core.content.ContextCompat.getDrawable(view.getContext(), id).mutate());
        androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, color);
        if (Build.VERSION.SDK_INT > 15)
            view.setBackground( wrappedDrawable);
        else
            view.setBackgroundDrawable( wrappedDrawable);
    }


    /**
     * Opens a bottom sheet listing the locations through LocationAdapter, with a centred cancel
     * row added as a list footer. Picking a row makes that location current for every request:
     * locationId feeds loadNegativeResponses, and locationPin feeds loadSatisfactionScores and
     * loadAppreciationDetails. The view passed in is the fragment root, forwarded so the reload
     * can reach its layouts.
     */
    private void showLocationDropdown(final View view, final TextView dropDown) {
        locationSheet = new BottomSheetDialog(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View locationDropDownList = inflater.inflate(R.layout.bottom_dialog_location_selection, null);
        ListView listView = locationDropDownList.findViewById(R.id.listView);
        View footerView = inflater.inflate(R.layout.bottom_sheet_drop_down_row, null);
        TextView cancel = footerView.findViewById(R.id.textview);
        // Text size and padding are scaled through ScreenScaler so the cancel row keeps its
        // proportions across screen densities.
        cancel.setTextSize(dimens.scaleText(40.0F));
        cancel.setPadding(dimens.scale(0), dimens.scale(45), dimens.scale(0), dimens.scale(45));
        cancel.setText(R.string.cancel_btn);
        cancel.setGravity(Gravity.CENTER_HORIZONTAL);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationSheet.dismiss();
            }
        });
        BaseAdapter locationAdapter = new LocationAdapter(activity, locations);
        listView.setAdapter(locationAdapter);
        locationAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
                String loc_Pin = locations.get(position).locationCode;
                // Getting Location Id to Get Negative Responses
                locationId = String.valueOf(locations.get(position).id);
                String location = locations.get(position).name;
                dropDown.setText(location);
                // The pin sent to the server is the parent pin followed by the row's location
                // code; for example a parent pin 10 and a code 05 give 1005.
                locationPin = parentPin + loc_Pin;
                AppLogger.log("getPin " + locationPin);
                AppLogger.log("position " + position);
                // Only the tab currently shown is reloaded; the other keeps its old data until its
                // own tab is tapped.
                if (isDailyView) {
                    loadSatisfactionScores(selectedDate, view);
                } else {
                    loadNegativeResponses(view);
                }
                locationSheet.dismiss();
            }
        });
        // The footer is added after the adapter; its cancel text handles its own clicks and
        // dismisses the sheet.
        listView.addFooterView(footerView);
        locationSheet.setContentView(locationDropDownList);
        locationSheet.show();
    }

    /**
     * The image is taken from the view's drawing cache at full JPEG quality and written to one
     * fixed file, which every share overwrites. The share does not start if writing fails.
     */
    private void shareImage(ImageView imageView) {
        // The drawing cache holds what the ImageView currently displays, which is why the share
        // icon is wired only after Picasso has finished loading.
        imageView.buildDrawingCache();
        Bitmap bm = imageView.getDrawingCache();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // Every share writes the same file in external storage, so the previous shared image is
        // overwritten.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
        try {
            f.createNewFile();

            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_TEXT, "ANSWER App");
        // FileProvider turns the file into a content URI under this authority, which must match a
        // provider declared for the app, so the chosen target can read the file; getUriForFile
        // throws if the file lies outside the provider's configured paths.
        Uri photoURI = FileProvider.getUriForFile(activity,
                "com.melvanex.answerlite.provider", f);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Moves the seek bar and current-time label once a second while playback runs. Each tick
     * re-posts itself, and the chain stops on the first tick where the player field is null or not
     * playing, which happens after a pause, completion or dismissal. A call made before start(),
     * as from onPrepared, ends on its first tick; the play button starts a fresh chain.
     */
    private void updateSeekProgress(final SeekBar seekBar, final MediaPlayer mediaPlayer, final TextView currentTime) {

        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check reads the field, not the parameter, so after the dismiss handler has
                // released the player and cleared the field, no later tick touches it.
                if (LocationHeadFragment.this.mediaPlayer != null && LocationHeadFragment.this.mediaPlayer.isPlaying()) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    int progress = mediaPlayer.getCurrentPosition();
                    currentTime.setText(TimeFormatter.format(progress));
                    updateSeekProgress(seekBar, mediaPlayer, currentTime);
                }
            }
        }, 1000);
    }
    /**
     * White fill with a 2-pixel border in the theme color, or the green resource when the theme
     * color is empty. Corner radii come as x and y pairs for top-left, top-right, bottom-right and
     * bottom-left, so only the right corners are rounded; setupViews uses this for the detail tab
     * while the summary tab is active.
     */
    @SuppressLint("NewApi")
    private void applySelectedTabBackground(TextView tabView) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColors(new int[]{Color.WHITE, Color.WHITE, Color.WHITE});
        gradient.setStroke(2, ((HomeScreenActivity) activity).userPrefs.getThemeColor().
                length() > 0 ? Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()) :
                getResources().getColor(R.color.green));
        gradient.setCornerRadii(new float[]{0, 0, 15, 15, 15, 15, 0, 0});
        tabView.setBackground(gradient);
    }
    /**
     * Shows a player dialog for a server-relative audio path and streams it through a new
     * MediaPlayer held in the mediaPlayer field. Preparation runs on a background thread because
     * prepare() blocks while the stream loads; the listeners and the play button then drive the
     * seek bar through updateSeekProgress. Dismissing the dialog releases the player and clears
     * the field, which ends the seek loop and tells a late preparation failure to stay quiet.
     */
    private void playAudio(String audio_path) {
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.audioplaydialog);
        d.setCanceledOnTouchOutside(false);
        d.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        d.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final ImageView playAudio = d.findViewById(R.id.play_button);
        ImageView close = d.findViewById(R.id.close);
        final TextView totalTime = d.findViewById(R.id.total_time);
        final TextView currentTime = d.findViewById(R.id.currentTime);
        final TextView bufferingText = d.findViewById(R.id.buffring_text);
        final SeekBar seekBar = d.findViewById(R.id.seekBar);
        LinearLayout audio_lay = d.findViewById(R.id.audio_play_lay);

        if (((HomeScreenActivity) activity).userPrefs.getThemeColor() != null
                && ((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0) {
            tintBackground(audio_lay,R.color.green,
                    Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()));
        }

        seekBar.setClickable(false);
        // A new player is made for every dialog; the local copy taken next lets the thread and its
        // error callback tell whether this dialog still owns it, since after dismissal the field
        // is null and no longer equals that copy.
        mediaPlayer = new MediaPlayer();
        // Prepares the stream off the main thread
        final MediaPlayer player = mediaPlayer;
        // Preparing a network stream blocks, so it runs off the main thread; the listeners set
        // below are attached to the same player object the thread prepares.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    player.setDataSource(ServerConfig.url("https://backend.example" + audio_path));
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The flag is raised before prepare(), so play taps are ignored until a
                    // buffering update reports 100 percent or the dialog is closed.
                    isAudioBuffering = true;
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A clip that cannot be loaded says so and closes its dialog, which also
                    // releases the player and clears the buffering flag.
                    playAudio.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread through post; the identity check skips the
                            // error message when this dialog has already been dismissed and its
                            // player released.
                            if (mediaPlayer == player) {
                                new MessageHelper(activity).showMessage(R.string.error);
                                d.dismiss();
                            }
                        }
                    });
                } catch (IllegalStateException e) {
                    // The dialog was closed and the player released while it was being prepared.
                    e.printStackTrace();
                }
            }
        });
        t.start();

        // At the end the bar jumps to the full duration and the icon returns to play; a later tap
        // calls start() again, which replays from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                seekBar.setProgress(mp.getDuration());
                playAudio.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);
            }
        });

        // The bar's maximum is the duration in milliseconds, matching the getCurrentPosition
        // values that updateSeekProgress writes; the loop started here ends on its first tick
        // because playback has not begun.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                seekBar.setMax(mp.getDuration());
                totalTime.setText(TimeFormatter.format(mp.getDuration()));
                updateSeekProgress(seekBar, mediaPlayer, currentTime);
            }
        });

        // Each buffering update shows the buffering text and raises the flag again; only a report
        // of exactly 100 hides the text and frees the play button.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                isAudioBuffering = true;
                bufferingText.setVisibility(View.VISIBLE);
                seekBar.setSecondaryProgress(percent);
                if (percent == 100) {
                    isAudioBuffering = false;
                    bufferingText.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Toggles between pause and start and swaps the icon; starting also begins a new progress
        // chain, since the previous one ended when playback paused.
        playAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAudioBuffering) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playAudio.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);
                } else {
                    playAudio.setImageResource(R.drawable.ic_pause_circle_outline_white_36dp);
                    mediaPlayer.start();
                    updateSeekProgress(seekBar, mediaPlayer, currentTime);
                }
            }
        });
        // Releasing here frees the player whether the dialog closed through the close icon or the
        // preparation error, and nulling the field stops any pending seek tick.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isAudioBuffering = false;
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Rebuilds locationTree from the appreciation result, one Section per top-level entry. An
     * entry with a non-empty respondentdetail array is read element by element: an element with
     * its own non-empty respondentdetail becomes a group titled with that element's location and
     * holding all its respondents, and any other element becomes a one-respondent group titled
     * with the top-level location. An entry without that array is itself parsed as one respondent
     * in an untitled group.
     */
    private void parseLocations(JSONArray obj) {
        try {
            // Clearing existing Values
            locationTree.clear();
            // One set gathers every department across the whole reply, and each respondent with
            // departments keeps a reference to this same set, so once parsing ends they all see
            // the full union rather than only their own.
            HashSet<String> uniqueDepartments = new HashSet<>();
            for (int i = 0; i < obj.length(); i++) {
                JSONObject root = obj.optJSONObject(i);
                Section section = new Section();
                // Storing All the Location Name in Section Object
                section.sectionId = root.optInt("location_id");
                section.title = root.optString("location_Name");
                if (root.has("respondentdetail") && root.optJSONArray("respondentdetail").length() > 0) {
                    JSONArray jsonRespondents = root.optJSONArray("respondentdetail");
                    ArrayList<QuestionGroup> groupss = new ArrayList<>();
                    // Storing All the Respondents under Single Location
                    for (int j = 0; j < jsonRespondents.length(); j++) {
                        JSONObject jsonObj = jsonRespondents.optJSONObject(j);
                        if (jsonObj.has("respondentdetail") && jsonObj.optJSONArray("respondentdetail").length() > 0) {
                            JSONArray jsonRespondent = jsonObj.optJSONArray("respondentdetail");
                            QuestionGroup group = new QuestionGroup();
                            group.groupId = jsonObj.optInt("location_id");
                            // itemCount is filled from parent_id, both here and in the
                            // one-respondent branch below.
                            group.itemCount = jsonObj.optInt("parent_id");
                            group.groupTitle = jsonObj.optString("location_Name");
                            // Array To Store Respondents Detail Object
                            ArrayList<ClosureRespondent> list = new ArrayList<>();
                            for (int k = 0; k < jsonRespondent.length(); k++) {
                                JSONObject object = jsonRespondent.getJSONObject(k);
                                // Respondent POJO, Storing Respondents In that Object
                                ClosureRespondent clsRespondent = new ClosureRespondent();
                                parseRespondent(object, clsRespondent, uniqueDepartments);
                                list.add(clsRespondent);
                            }
                            group.items = list;
                            groupss.add(group);
                        } else {

                            // Array To Store Respondents Detail Object
                            ArrayList<ClosureRespondent> list = new ArrayList<>();
                            ClosureRespondent clsRespondent = new ClosureRespondent();
                            QuestionGroup group = new QuestionGroup();
                            group.groupId = root.optInt("location_id");
                            group.itemCount = root.optInt("parent_id");
                            group.groupTitle = root.optString("location_Name");

                            parseRespondent(jsonObj, clsRespondent, uniqueDepartments);
                            list.add(clsRespondent);
                            group.items = list;
                            groupss.add(group);
                        }
                        // Assigned on every pass, but always to the same list, so the section ends
                        // up holding all its groups.
                        section.questions = groupss;
                    }
                } else {
                    ArrayList<QuestionGroup> groups = new ArrayList<>();

                    // Array To Store Respondents Detail Object
                    ArrayList<ClosureRespondent> list = new ArrayList<>();
                    // Respondent POJO, Storing Respondents In that Object
                    ClosureRespondent clsRespondent = new ClosureRespondent();
                    QuestionGroup group = new QuestionGroup();
                    parseRespondent(root, clsRespondent, uniqueDepartments);
                    list.add(clsRespondent);
                    group.items = list;
                    groups.add(group);
                    section.questions = groups;
                }
                // Storing All Locations Details Store in Tree
                locationTree.add(section);
            }
        } catch (JSONException e) {
            // A JSON error stops the walk; sections added before it stay in locationTree, and the
            // caller still opens the dialog with them.
            e.printStackTrace();
        }
    }

    /**
     * Posts the current location pin and selectedDate as form fields. When the reply has error
     * false and a result array, it rebuilds locationTree and opens the feedback dialog; any other
     * reply, or JSON that fails to parse, is not acted on here, and the onStart and onFinish hooks
     * do nothing.
     */
    private void loadAppreciationDetails() {
        okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
        // The field names use the bracketed data[...] form the server reads, the same names sent
        // in the query strings of the other requests.
        params.add("data[location_pin]", locationPin);
        params.add("data[date]", selectedDate);
        okhttp3.FormBody requestBody = params.build();

        ApiClient task = new ApiClient((Activity) activity, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    // optBoolean returns false when error is absent, so a reply without that key
                    // is treated as a success.
                    if (!root.optBoolean("error")) {
                        JSONArray obj = root.optJSONArray("result");
                        if (obj != null) {
                            parseLocations(obj);
                            showFeedbackDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        task.send("/webservices/campaigns_V14/appreciationDetails", requestBody, false, true, false);
    }

    // Loads the negative responses for the selected location and date
    private void loadNegativeResponses(final View view) {
        MessageHelper messageHelper = new MessageHelper(activity);
        // requestDate is the slash-formatted today from onCreateView until a date is picked, after
        // which it holds the picker's dash form.
        String url = "data[campaign_id]=" + ((HomeScreenActivity) activity).userPrefs.getCampaignId()
                + "&data[location_id]=" + locationId
                + "&data[date]=" + requestDate;
        JsonTask task = new JsonTask(activity, false, true, "/webservices/campaigns_V14/neagtiveRespDetail",
                url, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject obj) {
                if (success) {
                    try {
                        JSONObject root = obj.optJSONObject("result");
                        // The clap counter is updated from every successful reply, before the
                        // entries are parsed.
                        String appreciationCount = root.optString("appreciationCount");
                        ((HomeScreenActivity) activity).clapCountText.setText(appreciationCount);
                        JSONArray negResp = root.getJSONArray("negativeResp");
                        negativeResponses.clear();
                        // The no-data message is hidden on any successful reply, even one whose
                        // negativeResp array is empty.
                        view.findViewById(R.id.msg_lay).setVisibility(View.GONE);
                        for (int i = 0; i < negResp.length(); i++) {
                            JSONObject negObj = negResp.getJSONObject(i);
                            JSONObject respondent = negObj.optJSONObject("Respondent");
                            // Each entry's total_score is written to the activity's prefs, so
                            // after the loop they hold the last entry's value.
                            int totalScore = respondent.getInt("total_score");
                            respondent.getString("gained_score");
                            ((HomeScreenActivity) activity).userPrefs.setPreviousTotalScore(totalScore);
                            // Entries without RespondentDetail are left out of the list entirely.
                            if (negObj.has("RespondentDetail")) {
                                JSONArray RespondentDetail = negObj.getJSONArray("RespondentDetail");
                                ArrayList<RespondentField> fields = new ArrayList<>();
                                RespondentField field;
                                for (int j = 0; j < RespondentDetail.length(); j++) {
                                    JSONObject object = RespondentDetail.getJSONObject(j);
                                    field = new RespondentField();
                                    field.id = object.getInt("field_id");
                                    field.value = object.getString("field_value");
                                    field.name = object.getString("field_name");
                                    field.key = object.getString("field_key");
                                    field.respondentId = object.getString("respondent_id");
                                    fields.add(field);
                                }
                                // Departments, when present, are appended as one extra
                                // RespondentField that carries only the department names; an entry
                                // with departments but no details is still skipped, since this
                                // check sits inside the details branch.
                                if (negObj.has("Departments")) {
                                    field = new RespondentField();
                                    JSONArray departments = negObj.getJSONArray("Departments");
                                    for (int j = 0; j < departments.length(); j++) {
                                        field.departments.add(departments.getString(j));
                                    }
                                    fields.add(field);
                                }
                                negativeResponses.add(fields);
                            }
                        }
                        showNegativeResponseList(view);
                    } catch (JSONException e) {
                        // On a JSON error the entries added before it are still shown, because the
                        // list is handed to the adapter here as well.
                        e.printStackTrace();
                        showNegativeResponseList(view);
                    }
                } else {
                    ((HomeScreenActivity) activity).clapCountText.setText("0");
                    // On failure the list is cleared and shown empty before the message is
                    // revealed, so the detail layout is visible behind it.
                    negativeResponses.clear();
                    showNegativeResponseList(view);
                    view.findViewById(R.id.msg_lay).setVisibility(View.VISIBLE);
                }
            }
        });
        task.execute();
    }

    /**
     * Solid fill in the theme color, or green when it is empty, with a white border and only the
     * right corners rounded; the detail tab gets this while it is active.
     */
    @SuppressLint("NewApi")
    private void applyTabGradient(TextView tabHeadText) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        if (((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0) {
            gd.setColors(new int[]{Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()),
                    Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()), Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor())});
        } else {
            gd.setColors(new int[]{getResources().getColor(R.color.green),
                    getResources().getColor(R.color.green), getResources().getColor(R.color.green)});
        }
        gd.setStroke(2, Color.WHITE);
        gd.setCornerRadii(new float[]{0, 0, 15, 15, 15, 15, 0, 0});
        tabHeadText.setBackground(gd);
    }

    /**
     * The share icon is wired only inside onSuccess(), so tapping it before onSuccess() runs does nothing.
     */
    private void showImageDialog(String image_path) {
        // Shows a server-relative image full screen, with a progress bar that hides once Picasso
        // either succeeds or fails.
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.show_image_dialog);
        d.setCanceledOnTouchOutside(false);
        d.setTitle("Progress....");
        d.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        d.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        final ImageView imageView = d.findViewById(R.id.imageView);
        final ProgressBar progressBar = d.findViewById(R.id.progressBar2);
        RelativeLayout relativeLayout = d.findViewById(R.id.lay_imageShare);

        if (((HomeScreenActivity)activity).userPrefs.getThemeColor()!=null
                && ((HomeScreenActivity)activity).userPrefs.getThemeColor().length()>0){
            tintBackground(relativeLayout,R.color.green,
                    Color.parseColor(((HomeScreenActivity)activity).userPrefs.getThemeColor()));
        }
        // Uses the same placeholder as the inline previews, so the camera icon shows until the
        // full image arrives.
        RequestCreator requestCreator = Picasso.with(activity).load(ServerConfig.url("https://backend.example" + image_path));
        requestCreator.placeholder(R.drawable.ic_camera_element);
        requestCreator.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // The share icon is found and wired only here, once the image is in the view and
                // its drawing cache holds real pixels.
                progressBar.setVisibility(View.GONE);
                ImageView shareImage = d.findViewById(R.id.share_image);
                shareImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImage(imageView);
                    }
                });
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);

            }
        });
        ImageView close = d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Turns a score payload into the flat satisfactionScores list and redraws the rows. Labels and
     * counters are reset before parsing, so a failed parse leaves a zero total and a clap count of
     * 0 unless appreciationCount was already read. Each top-level location is added first, then
     * each sublocation followed directly by its children; a location L with sublocations S1,
     * holding children C1 and C2, and S2 gives L, S1, C1, C2, S2.
     */
    private void parseSatisfactionScores(String result, final View view) {
        satisfactionScores.clear();
        totalResponsesText.setVisibility(View.VISIBLE);
        view.findViewById(R.id.alert_msg_lay).setVisibility(View.GONE);
        int totalResponse = 0;
        // Resetting here means a reply with no response counts still shows a total of 0 instead of
        // the previous figure.
        totalResponsesText.setText("Total Responses- " + totalResponse);
        ((HomeScreenActivity) activity).clapCountText.setText("0");
        try {
            JSONObject root = new JSONObject(result);
            JSONArray locationsArray = root.optJSONArray("satisfactionScore");
            String appreciationCount = root.optString("appreciationCount");
            ((HomeScreenActivity) activity).clapCountText.setText(appreciationCount);
            for (int i = 0; i < locationsArray.length(); i++) {
                JSONObject object = locationsArray.optJSONObject(i);
                SavedSearch savedSearch = new SavedSearch();
                savedSearch.pageIndex = object.optInt("id");
                savedSearch.query = object.getString("location");
                JSONArray array = object.optJSONArray("Respondent");
                ArrayList<LocationScore> locationScores = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    JSONObject childObject = array.optJSONObject(j);
                    LocationScore score = new LocationScore();
                    // optInt returns 0 and optString an empty string for absent keys, so a score
                    // object with missing fields still becomes a row.
                    score.respCount = childObject.optInt("resp_count");
                    score.totalGainScore = childObject.optInt("totalGainScore");
                    score.totalSumScore = childObject.optInt("totalSumScore");
                    score.gainedScore = childObject.optString("gained_score");
                    score.totalScore = childObject.optInt("total_score");
                    score.location = childObject.optString("location");
                    locationScores.add(score);
                }
                savedSearch.results = locationScores;
                satisfactionScores.add(savedSearch);

                // Locations Details Store in Tree

                if (object.has("Sublocation") && object.optJSONArray("Sublocation")!= null && object.optJSONArray("Sublocation").length() > 0) {
                    JSONArray parentLocation = object.optJSONArray("Sublocation");
                    for (int k = 0; k < parentLocation.length(); k++) {
                        JSONObject jsonParentLocation = parentLocation.optJSONObject(k);
                        // Array To Store Location Score Details
                        ArrayList<LocationScore> parentLocationScore = new ArrayList<>();
                        // SavedSearch POJO, Storing Location Details In that Object
                        SavedSearch parentLocationDetail = new SavedSearch();
                        parentLocationDetail.pageIndex = jsonParentLocation.optInt("id");
                        parentLocationDetail.query = jsonParentLocation.getString("location");
                        JSONArray respondentArray = jsonParentLocation.optJSONArray("Respondent");

                        for (int l = 0; l < respondentArray.length(); l++) {
                            JSONObject respondentObject = respondentArray.optJSONObject(l);

                            LocationScore score = new LocationScore();
                            score.respCount = respondentObject.optInt("resp_count");
                            score.totalGainScore = respondentObject.optInt("totalGainScore");
                            score.totalSumScore = respondentObject.optInt("totalSumScore");
                            score.gainedScore = respondentObject.optString("gained_score");
                            score.totalScore = respondentObject.optInt("total_score");
                            score.location = respondentObject.optString("location");

                            parentLocationScore.add(score);
                        }

                        // Storing All Scores in Object
                        parentLocationDetail.results = parentLocationScore;
                        // Storing All Respondents Locations Details Store in Tree
                        satisfactionScores.add(parentLocationDetail);
                        if (jsonParentLocation.optJSONArray("childLocation") != null && jsonParentLocation.has("childLocation") && jsonParentLocation.optJSONArray("childLocation").length() > 0) {
                            JSONArray jsonChildLocation = jsonParentLocation.getJSONArray("childLocation");
                            for (int j = 0; j < jsonChildLocation.length(); j++) {
                                JSONObject jsonChildLocationObject = jsonChildLocation.optJSONObject(j);
                                // Array To Store Location Score Details
                                ArrayList<LocationScore> childLocationScore = new ArrayList<>();
                                // SavedSearch POJO, Storing Location Details In that Object
                                SavedSearch childLocationDetail = new SavedSearch();
                                childLocationDetail.pageIndex = jsonChildLocationObject.optInt("id");
                                childLocationDetail.query = jsonChildLocationObject.getString("location");

                                JSONArray array1 = jsonChildLocationObject.optJSONArray("Respondent");
                                for (int m = 0; m < array1.length(); m++) {
                                    JSONObject jsonChild = array1.optJSONObject(m);

                                    LocationScore score = new LocationScore();
                                    score.respCount = jsonChild.optInt("resp_count");
                                    score.totalGainScore = jsonChild.optInt("totalGainScore");
                                    score.totalSumScore = jsonChild.optInt("totalSumScore");
                                    score.gainedScore = jsonChild.optString("gained_score");
                                    score.totalScore = jsonChild.optInt("total_score");
                                    score.location = jsonChild.optString("location");

                                    childLocationScore.add(score);
                                }
                                // Storing All Scores in Object
                                childLocationDetail.results = childLocationScore;
                                // Storing All Respondents Locations Details Store in Tree
                                satisfactionScores.add(childLocationDetail);
                            }
                        }
                    }
                }
            }

            // Only the first location's response counts make up the total
            for (int i = 0; i < satisfactionScores.size(); i++) {
                SavedSearch locationModel = satisfactionScores.get(i);
                for (int j = 0; j < locationModel.results.size(); j++) {
                    LocationScore model = locationModel.results.get(j);
                    // Example: if the first entry's results have respCount 3 and 4, the label
                    // reads Total Responses- 7; counts from the other entries are not added.
                    if (i == 0) {
                        totalResponse = totalResponse + model.respCount;
                        totalResponsesText.setText("Total Responses- " + totalResponse);
                    }
                }
            }
            // Rows are redrawn only when the whole payload parsed; after a JSON error the list
            // holds the entries read so far, but the rows on screen are still the previous ones.
            renderScoreRows(view);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires every control on the fragment's root view and applies theme colors from the activity's
     * prefs. It updates the activity header and sets up the date picker, location sheet, summary
     * and detail tabs and clap counter, then reads the NoDataFound and QualityManger arguments to
     * choose the starting state. Only the QualityManger branch parses scores passed in resultArr;
     * the NoDataFound branch shows the empty-state message, and with neither flag selectedDate and
     * locations keep their initial values.
     */
    private void setupViews(final View view) {
        ((HomeScreenActivity) activity).updateSyncBadge(((HomeScreenActivity)
                activity).notificationCount, ((HomeScreenActivity) activity).bellLayout);
        ((HomeScreenActivity) activity).centerText.setText(R.string.unit_head_dashboard);
        totalResponsesText = view.findViewById(R.id.total_resp_text);
        if (((HomeScreenActivity) activity).userPrefs.getButtonColor() != null && ((HomeScreenActivity) activity).userPrefs.getButtonColor().length() > 0) {
            tintBackground(totalResponsesText, R.drawable.sign_in_bg_selector, Color.parseColor(((HomeScreenActivity) activity).userPrefs.getButtonColor()));
        }
        final TextView calendar = view.findViewById(R.id.calenderTxt);

        // The calendar label starts on today's date in dd/MM/yyyy form, the same form the picker
        // writes.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis());
        calendar.setText(date);
        if (((HomeScreenActivity) activity).userPrefs.getThemeColor() != null && ((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0) {
            tintBackground(calendar, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()));
            // Index 2 of getCompoundDrawables is the right-hand drawable; mutate keeps the color
            // filter from reaching other views that share it.
            calendar.getCompoundDrawables()[2].mutate().setColorFilter(new PorterDuffColorFilter
                    (Color.parseColor(themeColors.getThemeColor()), PorterDuff.Mode.SRC_IN));
        }
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today each time, and setMaxDate below keeps future dates
                // from being chosen.
                Calendar now = Calendar.getInstance();
                year = now.get(Calendar.YEAR);
                month = now.get(Calendar.MONTH);
                dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // Picker months are zero-based, so mYear holds the month number plus one.
                        // Example: day 5 of the third month displays as 05/03/ followed by the
                        // year, while selectedDate becomes the year followed by -3-5, without
                        // padding.
                        String date = String.valueOf(dayOfMonth);
                        if (date.length() == 1) {
                            date = "0" + dayOfMonth;
                        }
                        int mYear = month + 1;
                        String mMonth = String.valueOf(mYear);
                        if (mMonth.length() == 1) {
                            mMonth = "0" + mYear;
                        }
                        calendar.setText(date + "/" + mMonth + "/" + year);
                        selectedDate = year + "-" + mYear + "-" + dayOfMonth;
                        // requestDate takes the same dash form, replacing the slash form set in
                        // onCreateView, so negative-response requests send the picked date from
                        // now on.
                        requestDate = selectedDate;
                        // The picked date reloads whichever tab is showing; the other tab picks it
                        // up when it is next tapped.
                        if (isDailyView) {
                            loadSatisfactionScores(selectedDate, view);
                        } else {
                            loadNegativeResponses(view);
                        }
                    }
                }, year, month, dayOfMonth);
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        final TextView locationDropDown = view.findViewById(R.id.location_drop_down);
        summaryText = view.findViewById(R.id.summary_text);
        detailText = view.findViewById(R.id.detail_text);

        view.findViewById(R.id.location_drop_down_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationDropdown(view, locationDropDown);
            }
        });
        // Starts with the summary tab active: summary filled in the theme color with white text,
        // detail white with a theme-colored border and text.
        applySelectedTabBackground(detailText);
        applyUnselectedTabBackground(summaryText);
        summaryText.setTextColor(Color.WHITE);
        detailText.setTextColor(((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0 ?
                Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()) :
                getResources().getColor(R.color.green));
        // Restyles both tabs, falling back to drawable resources when no theme color is set, shows
        // the score layout, reloads scores for selectedDate and marks the daily view so later
        // location and date changes reload scores.
        summaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((HomeScreenActivity) activity).userPrefs.getThemeColor() != null
                        && ((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0) {
                    detailText.setTextColor(Color.parseColor
                            (((HomeScreenActivity) activity).userPrefs.getThemeColor()));
                    summaryText.setTextColor(Color.WHITE);
                    applySelectedTabBackground(detailText);
                    applyUnselectedTabBackground(summaryText);
                } else {
                    summaryText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.sign_white));
                    detailText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green));
                    detailText.setBackgroundResource(R.drawable.detail);
                    summaryText.setBackgroundResource(R.drawable.summary);
                }

                view.findViewById(R.id.summary_parent_score_lay).setVisibility(View.VISIBLE);
                view.findViewById(R.id.detail_keyproblem_lay).setVisibility(View.GONE);
                loadSatisfactionScores(selectedDate, view);
                isDailyView = true;
            }
        });
        // Restyles the tabs with detail filled and summary outlined, requests negative responses
        // and clears isDailyView so later location and date changes reload this list.
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((HomeScreenActivity) activity).userPrefs.getThemeColor() != null
                        && ((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0) {
                    applyTabGradient(detailText);
                    applyRightTabBackground(summaryText);
                    summaryText.setTextColor(((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0 &&
                            ((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0 ?
                            Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()) :
                            getResources().getColor(R.color.green));
                    detailText.setTextColor(Color.WHITE);
                } else {
                    summaryText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green));
                    detailText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.sign_white));
                    detailText.setBackgroundResource(R.drawable.male_active);
                    summaryText.setBackgroundResource(R.drawable.yes_color_bg);
                }
                // The score and detail layouts are switched by showNegativeResponseList once the
                // reply arrives, so they are not toggled here.
                loadNegativeResponses(view);
                isDailyView = false;
            }
        });
        // Empty-state start: today as the date, the passed location list and name, a hidden total
        // label and the alert message shown.
        if (getArguments().getBoolean("NoDataFound")) {
            // The clap counter shows 0 when pos_with_appreciation is above 0 and is hidden
            // otherwise; the same rule applies in the QualityManger branch.
            int with_appreciation = getArguments().getInt("pos_with_appreciation", 0);
            if (with_appreciation > 0) {
                ((HomeScreenActivity) activity).clapCountText.setText("0");
                ((HomeScreenActivity) activity).clapCountText.setVisibility(View.VISIBLE);
            } else {
                ((HomeScreenActivity) activity).clapCountText.setVisibility(View.GONE);
            }
            // Locale.US keeps the date digits and pattern independent of the device language,
            // since the value goes straight into requests.
            selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
            locations = getArguments().getParcelableArrayList("unitHeadLocationsList");

            locationDropDown.setText("" + getArguments().getString("location_name"));
            totalResponsesText.setVisibility(View.GONE);
            totalResponsesText.setText("Total Responses-  0");
            view.findViewById(R.id.alert_msg_lay).setVisibility(View.VISIBLE);
        } else {
            // Quality-manager start: the same date and location setup, with the scores passed in
            // resultArr parsed at once instead of fetched.
            if (getArguments().getBoolean("QualityManger")) {
                int with_appreciation = getArguments().getInt("pos_with_appreciation", 0);
                if (with_appreciation > 0) {
                    ((HomeScreenActivity) activity).clapCountText.setText("0");
                    ((HomeScreenActivity) activity).clapCountText.setVisibility(View.VISIBLE);
                } else {
                    ((HomeScreenActivity) activity).clapCountText.setVisibility(View.GONE);
                }
                selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
                locationDropDown.setText("" + getArguments().getString("location_name"));
                locations = getArguments().getParcelableArrayList("unitHeadLocationsList");
                // The passed scores are drawn from resultArr without a network request, using the
                // fragment's root view.
                parseSatisfactionScores(getArguments().getString("resultArr"), view);
            }
        }
        FrameLayout fl = view.findViewById(R.id.bg_dropDown);
                ImageView drop_down = view.findViewById(R.id.image_dropdown);
        // The location field and its dropdown frame both take the accent color only when one is
        // set; otherwise their drawables keep their own colors.
        if (((HomeScreenActivity) activity).userPrefs.getAccentColor() != null &&
                ((HomeScreenActivity) activity).userPrefs.getAccentColor().length() > 0) {
            tintBackground(locationDropDown, R.drawable.pin_text_bg,
                    Color.parseColor(((HomeScreenActivity) activity).userPrefs.getAccentColor()));
            tintBackground(fl,R.drawable.green_bg_unit_drop,
                    Color.parseColor(((HomeScreenActivity) activity).userPrefs.getAccentColor()));
        }

        if (((HomeScreenActivity) activity).userPrefs.getButtonColor() != null && ((HomeScreenActivity) activity).userPrefs.getButtonColor().length() > 0) {
            tintBackground(((HomeScreenActivity) activity).clapCountText,
                    R.drawable.check_now_btn,
                    Color.parseColor(((HomeScreenActivity) activity).userPrefs.getButtonColor()));
        }
        ((HomeScreenActivity) activity).clapCountText.setOnClickListener(v -> {
            // Appreciation details are fetched only with a network connection; otherwise a message
            // is shown and locationTree is left as it was.
            if (NetworkUtils.isConnected(activity)) {
                loadAppreciationDetails();
            } else {
                MessageHelper messageHelper = new MessageHelper(activity);
                messageHelper.showMessage(R.string.internet_connection);
            }
        });
    }


    /**
     * Solid theme-color fill, green when unset, with a white border and only the left corners
     * rounded; setupViews uses it for the summary tab while that tab is active.
     */
    @SuppressLint("NewApi")
    private void applyUnselectedTabBackground(TextView textView) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        if (((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0) {
            gd.setColors(new int[]{Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()),
                    Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()), Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor())});
        } else {
            gd.setColors(new int[]{getResources().getColor(R.color.green),
                    getResources().getColor(R.color.green), getResources().getColor(R.color.green)});
        }
        gd.setStroke(2, Color.WHITE);
        gd.setCornerRadii(new float[]{15, 15, 0, 0, 0, 0, 15, 15});
        textView.setBackground(gd);
    }

    /**
     * Redraws the score section from satisfactionScores: one heading row per entry in list order,
     * each followed by rows giving a percentage and a response count. For each LocationScore the
     * percentage is totalGainScore over totalSumScore, times 100 and rounded; for example 45 out
     * of 60 gives 75%. Scores are passed through QualityScore.merge into scoreholder before being
     * sorted and drawn.
     */
    private void renderScoreRows(View view) {
        LinearLayout parent = view.findViewById(R.id.head_score_container);
        parent.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // With no scores the container stays empty after removeAllViews.
        if (satisfactionScores.size() == 0) {
            View scoreView = inflater.inflate(R.layout.qulaitymanager_score_row, null);
            TextView score = scoreView.findViewById(R.id.score);
            TextView scoreGained = scoreView.findViewById(R.id.score_gained);
            LinearLayout row = scoreView.findViewById(R.id.row);
            row.setBackgroundColor(Color.TRANSPARENT);
            score.setText("");
            scoreGained.setText("");
        } else {
            for (int i = 0; i < satisfactionScores.size(); i++) {
                SavedSearch savedSearch = satisfactionScores.get(i);
                View unitRow = inflater.inflate(R.layout.head_unit_show_score_row, null);
                TextView heading = unitRow.findViewById(R.id.unitname_text);
                heading.setText(savedSearch.query);
                ArrayList<QualityScore> scoreholder = new ArrayList<>();
                for (int j = 0; j < savedSearch.results.size(); j++) {
                    LocationScore locationScore = savedSearch.results.get(j);
                    float locationTotalScore = locationScore.totalGainScore;
                    float locationScored = locationScore.totalSumScore;

                    // Both values are floats, so the division keeps fractions; done in ints, 45 /
                    // 60 would give 0.
                    int percentage = Math.round((locationTotalScore / locationScored) * 100f);
                    QualityScore qualityScore = new QualityScore();
                    qualityScore.total = percentage;
                    qualityScore.score = locationScore.respCount;
                    QualityScore.merge(scoreholder, qualityScore);
                }

                // Sorted in ascending order and then read from the end, so the highest percentage
                // is drawn first; totals 60, 90 and 75 come out as 90, 75, 60.
                Collections.sort(scoreholder, new Comparator<QualityScore>() {
                    public int compare(QualityScore o1, QualityScore o2) {
                        return o1.total - o2.total;
                    }
                });
                LinearLayout container = unitRow.findViewById(R.id.score_lay_container);
                container.removeAllViews();
                for (int z = scoreholder.size() - 1; z >= 0; z--) {
                    QualityScore qualityScore = scoreholder.get(z);
                    View scoreView = inflater.inflate(R.layout.qulaitymanager_score_row, null);
                    TextView score = scoreView.findViewById(R.id.score);
                    TextView scoreGained = scoreView.findViewById(R.id.score_gained);
                    LinearLayout row = scoreView.findViewById(R.id.row);

                    // Stripes follow the sorted index z, not the display position: three rows
                    // drawn as z=2, 1, 0 come out colored, white, colored, and with four rows the
                    // top one is white.
                    if (z % 2 == 0) {
                        if (((HomeScreenActivity) activity).userPrefs.getThemeColor() != null &&
                                ((HomeScreenActivity) activity).userPrefs.getThemeColor().length() > 0) {
                            tintBackground(row, R.drawable.sign_in_bg_selector,
                                    Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()));
                        } else {
                            row.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green));
                        }
                    } else row.setBackgroundColor(Color.WHITE);
                    score.setText(qualityScore.total + "%");
                    scoreGained.setText("" + qualityScore.score);
                    container.addView(scoreView);
                }
                parent.addView(unitRow);
            }
        }
    }

    /**
     * White fill with a theme-colored border, green when unset, and only the left corners rounded;
     * the summary tab gets this while the detail tab is active.
     */
    @SuppressLint("NewApi")
    private void applyRightTabBackground(TextView textView) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColors(new int[]{Color.WHITE, Color.WHITE, Color.WHITE});
        gd.setStroke(2, ((HomeScreenActivity) activity).userPrefs.getThemeColor().
                length() > 0 ? Color.parseColor(((HomeScreenActivity) activity).userPrefs.getThemeColor()) :
                getResources().getColor(R.color.green));
        gd.setCornerRadii(new float[]{15, 15, 0, 0, 0, 0, 15, 15});
        textView.setBackground(gd);
    }

    /**
     * Switches from the score layout to the negative-response list and binds a new
     * NegativeListAdapter to negativeResponses on every call, so the list shows the latest reply,
     * including an empty one.
     */
    private void showNegativeResponseList(View view) {
        view.findViewById(R.id.summary_parent_score_lay).setVisibility(View.GONE);
        view.findViewById(R.id.detail_keyproblem_lay).setVisibility(View.VISIBLE);

        ListView listView = view.findViewById(R.id.list_view);
        NegativeListAdapter adapter = new NegativeListAdapter(activity, negativeResponses);
        listView.setAdapter(adapter);
    }

    /**
     * Requests scores for locationPin and the given date and, on success, passes the result object
     * to parseSatisfactionScores as a string. On failure it clears the scores, redraws the empty
     * section, hides the total label, shows the alert message and sets the clap count to 0. The
     * tabs, date picker and location sheet all call it with selectedDate.
     */
    public void loadSatisfactionScores(String date, final View view) {
        MessageHelper messageHelper = new MessageHelper(activity);
        String url = "data[location_pin]=" + locationPin + "&data[date]=" + date;
        JsonTask task = new JsonTask(activity, false, true, "/webservices/campaigns_V14/locationSatisfactionScore",
                url, new JsonTask.JsonCallback() {
            @Override
            public void onResult(boolean success, JSONObject obj) {
                if (success) {
                    // The result object is turned back into text because parseSatisfactionScores
                    // also takes the raw resultArr string from the arguments.
                    JSONObject root = obj.optJSONObject("result");
                    parseSatisfactionScores(root.toString(), view);
                } else {
                    ((HomeScreenActivity) activity).clapCountText.setText("0");
                    satisfactionScores.clear();
                    renderScoreRows(view);
                    totalResponsesText.setVisibility(View.GONE);
                    totalResponsesText.setText("Total Responses- 0");
                    view.findViewById(R.id.alert_msg_lay).setVisibility(View.VISIBLE);
                }
            }
        });
        task.execute();
    }


    /**
     * Copies one respondent JSON object into cls: the Respondent header, the RespondentDetail
     * fields, the RespondentFeedbackLog entries with their question, media, images and answer
     * keys, and the Departments names. Each part is read only when its key is present, so an
     * absent part leaves that field of cls as constructed. A JSON error, such as a feedback log
     * lacking respondent_id, answer_key_id or Question, ends this respondent: fields already set
     * stay, but a partly read feedback list is never assigned.
     */
    protected void parseRespondent(JSONObject obj, ClosureRespondent cls, HashSet<String> uniqueDepartments) {
        try {
            if (obj.has("Respondent")) {
                JSONObject respondent = obj.optJSONObject("Respondent");
                cls.id = respondent.optInt("id");
                // Camp Id
                cls.campId = respondent.optInt("camp_id");
                // Location id
                cls.locationId = respondent.optInt("location_id");
                cls.totalScore = respondent.optString("total_score");
                cls.gainedScore = respondent.optString("gained_score");
                cls.created = respondent.optString("created");
            }

            // The detail list is built in full and then assigned, so showFeedbackDialog sees
            // either all fields or none from a respondent.
            if (obj.has("RespondentDetail")) {
                ArrayList<RespondentDetail> respondentDetailss = new ArrayList<>();
                JSONArray jsonArray = obj.getJSONArray("RespondentDetail");
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject objRespondentDetail = jsonArray.getJSONObject(k);
                    RespondentDetail detail = new RespondentDetail();
                    detail.fieldId = objRespondentDetail.optInt("field_id");
                    detail.respondentId = objRespondentDetail.optInt("respondent_id");
                    detail.fieldValue = objRespondentDetail.optString("field_value");
                    detail.fieldName = objRespondentDetail.optString("field_name");
                    detail.fieldKey = objRespondentDetail.optString("field_key");
                    respondentDetailss.add(detail);
                }
                // Storing Respondent Detail in array
                cls.respondentDetails = respondentDetailss;

            }

            if (obj.has("RespondentFeedbackLog")) {
                ArrayList<FeedbackLog> feedbackLogs = new ArrayList<>();
                JSONArray jsonArrayfeedbackLog = obj.getJSONArray("RespondentFeedbackLog");
                for (int feedback = 0; feedback < jsonArrayfeedbackLog.length(); feedback++) {
                    JSONObject objRespondentFeedbackLog = jsonArrayfeedbackLog.getJSONObject(feedback);
                    // Pojo object of FeedbackLog
                    FeedbackLog feedbackLog = new FeedbackLog();
                    feedbackLog.id = objRespondentFeedbackLog.optInt("id");
                    // These fields use getString and getJSONObject, which throw when the key is
                    // absent, unlike the optInt reads around them.
                    feedbackLog.respondentId = objRespondentFeedbackLog.getString("respondent_id");
                    feedbackLog.questionId = objRespondentFeedbackLog.optInt("question_id");
                    feedbackLog.answerKeyId = objRespondentFeedbackLog.getString("answer_key_id");
                    JSONObject question = objRespondentFeedbackLog.getJSONObject("Question");
                    feedbackLog.questionDetailId = question.optInt("id");
                    feedbackLog.questionTitle = question.getString("question_title");
                    feedbackLog.answerType = question.optInt("answer_type");
                    feedbackLog.questionOrder = question.optInt("question_order");
                    feedbackLog.questionCategoryId = question.optInt("quest_cat_id");
                    // media_path is read only when it is a non-empty array, and each entry must
                    // carry an integer id, the value showFeedbackDialog matches against answer
                    // ids.
                    if (objRespondentFeedbackLog.has("media_path") && objRespondentFeedbackLog.optJSONArray("media_path") != null && objRespondentFeedbackLog.optJSONArray("media_path").length() > 0) {
                        JSONArray jsonArray1 = objRespondentFeedbackLog.optJSONArray("media_path");
                        ArrayList<MediaPath> mediaPaths = new ArrayList<>();
                        for (int media = 0; media < jsonArray1.length(); media++) {
                            JSONObject mediaObj = jsonArray1.getJSONObject(media);
                            MediaPath mediaPath = new MediaPath();
                            mediaPath.id = mediaObj.getInt("id");
                            mediaPath.path = mediaObj.optString("path");
                            mediaPaths.add(mediaPath);
                        }
                        feedbackLog.mediaPaths = mediaPaths;
                    }
                    if (objRespondentFeedbackLog.has("image_path") && objRespondentFeedbackLog.optJSONArray("image_path") != null && objRespondentFeedbackLog.optJSONArray("image_path").length() > 0) {
                        JSONArray jsonArray2 = objRespondentFeedbackLog.optJSONArray("image_path");
                        ArrayList<ImagePath> imagePaths = new ArrayList<>();
                        for (int image = 0; image < jsonArray2.length(); image++) {
                            JSONObject imageObj = jsonArray2.getJSONObject(image);
                            ImagePath imagePath = new ImagePath();
                            imagePath.id = imageObj.getInt("id");
                            // "path" is either a list of paths or a single path
                            if (imageObj.optJSONArray("path") instanceof JSONArray) {
                                // Reached only for an array value: optJSONArray returns null for a
                                // plain string, and instanceof is false for null, so a string
                                // lands in path while an array fills paths, which
                                // showFeedbackDialog checks first.
                                JSONArray jsonArray3 = imageObj.optJSONArray("path");
                                for (int k = 0; k < jsonArray3.length(); k++) {
                                    imagePath.paths.add(jsonArray3.optString(k));
                                }
                            } else imagePath.path = imageObj.optString("path");
                            imagePaths.add(imagePath);
                        }
                        feedbackLog.imagePaths = imagePaths;
                    }
                    if (objRespondentFeedbackLog.has("AnswerKey") && objRespondentFeedbackLog.optJSONArray("AnswerKey") != null && objRespondentFeedbackLog.optJSONArray("AnswerKey").length() > 0) {
                        ArrayList<AnswerDetail> answerDetails = new ArrayList<>();
                        JSONArray jsonArray = objRespondentFeedbackLog.getJSONArray("AnswerKey");
                        for (int z = 0; z < jsonArray.length(); z++) {
                            JSONObject objAnswerDetail = jsonArray.getJSONObject(z);
                            AnswerDetail detail = new AnswerDetail();
                            detail.id = objAnswerDetail.optInt("id");
                            detail.ansKeyValue = objAnswerDetail.optString("ans_key_value");
                            detail.ansTypeId = objAnswerDetail.optInt("ans_type_id");
                            detail.path = objAnswerDetail.optString("path");
                            detail.closure = objAnswerDetail.optString("closure");
                            detail.isClosed = objAnswerDetail.optInt("isClosed");
                            detail.isRepeat = objAnswerDetail.optInt("isRepeat");
                            detail.feedback = objAnswerDetail.optString("feedback");
                            detail.audioPath = objAnswerDetail.optString("audio_path");
                            detail.imagePath = objAnswerDetail.optString("image_path");
                            detail.capa = objAnswerDetail.optString("capa");
                            detail.rca = objAnswerDetail.optString("rca");
                            // Each answer takes the created time of its parent Respondent object,
                            // which showFeedbackDialog shows as the raised time and compares with
                            // today.
                            if (obj.has("Respondent")) {
                                detail.created = obj.optJSONObject("Respondent").optString("created");
                            }
                            // An absent or empty closeDate is stored as an empty string, which
                            // showFeedbackDialog reads as not yet closed.
                            if (TextUtils.isEmpty(objAnswerDetail.optString("closeDate"))) {
                                detail.closeDate = "";
                            } else {
                                detail.closeDate = objAnswerDetail.optString("closeDate");
                            }

                            answerDetails.add(detail);
                        }
                        feedbackLog.answerDetails = answerDetails;
                    }
                    feedbackLogs.add(feedbackLog);
                }
                // Storing FeedbackLog in Respondent POJO Object
                cls.feedbackLogs = feedbackLogs;
            }

            // Each department goes into both this respondent's own list and the set shared across
            // the whole parse.
            if (obj.has("Departments")) {
                JSONArray jsonArrayDepartments = obj.getJSONArray("Departments");
                for (int i = 0; i < jsonArrayDepartments.length(); i++) {
                    cls.departments.add(jsonArrayDepartments.getString(i));
                    uniqueDepartments.add(jsonArrayDepartments.getString(i));
                }
                // The shared set itself is assigned, not a copy, so later respondents' departments
                // appear here too.
                cls.allDepartments = uniqueDepartments;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and loads the starting identifiers from the arguments before setupViews
     * runs, because setupViews and the requests it triggers read activity, themeColors, dimens and
     * the pin fields. activity must be assigned first, since ScreenScaler aside, every later step
     * reaches the host through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_head, container, false);
        activity = getActivity();
        dimens = new ScreenScaler(getResources().getDisplayMetrics());
        // requestDate starts as today in yyyy/MM/dd form, unlike the dash form selectedDate uses,
        // until the date picker sets both to the same value.
        requestDate = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(System.currentTimeMillis());
        locationPin = getArguments().getString("pin");
        locationId = getArguments().getString("location_id");
        parentPin = getArguments().getString("ParentPIN");
        themeColors = new UserPrefs(activity);
        setupViews(view);
        return view;
    }
}
