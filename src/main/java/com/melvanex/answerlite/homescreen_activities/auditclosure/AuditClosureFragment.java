/*
 * Shows the audit-closure screen for one campaign: it lists each audited location with its
 * respondents' answers, and lets the user record RCA, CAPA and comments plus photos, then submit
 * the closure to the server. onViewCreated reads the arguments and parses the module list, then
 * setupViews binds the module and location selectors. Once a single module and location are known,
 * or after the dropdown listeners pick them, loadClosureDetails fetches rows. loadLocations turns
 * the response into LocationGroup objects and renderClosureList rebuilds every card from that
 * list. Picker and speech results return through onActivityResult under request codes 109 and 1012
 * and land in the row or field recorded beforehand in photoImage, pendingImageIndex and
 * speechInput.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.v.ApiCallback;
import com.melvanex.answerlite.v.ApiClient;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.show_previous_data.AnswerKey;
import com.melvanex.answerlite.location.LocationGroup;
import com.melvanex.answerlite.location.LocationRecord;
import com.melvanex.answerlite.location.RespondentDetail;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.models.ImageGroup;
import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.LocationItem2;
import com.melvanex.answerlite.model.MediaPath;
import com.melvanex.answerlite.mvvm.AnswerImageAdapter;
import com.melvanex.answerlite.mvvm.MultipleImageSelectionActivity;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionOption;
import com.melvanex.answerlite.utils.KeyboardUtils;
import com.melvanex.answerlite.util.ColorUtils;
import com.melvanex.answerlite.util.TimeFormatter;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a HomeScreenActivity, because context is cast to it throughout, for
 * example to reach its userPrefs, messageHelper and header views. The four dropdown and selection
 * listener classes reach into the package-private fields context, modules, locationId and
 * campaignModuleId.
 */
public class AuditClosureFragment extends BaseHomeFragment {

    /**
     * Both views are looked up again on every renderClosureList call, and the loadClosureDetails
     * error path writes to them.
     */
    private LinearLayout noDataLayout;
    private TextView noDataText;

    /**
     * Created in onViewCreated. The submit handler uses it for the offline and missing-CAPA
     * messages.
     */
    private MessageHelper alertHelper;
    private UserPrefs userPrefs;
    /**
     * This is the RCA, CAPA or comment field whose speech icon was tapped last. onActivityResult
     * writes the recognised text into it, upper-cased.
     */
    private EditText speechInput;

    /**
     * Holds one player at a time. playAudio creates it, and the dialog's dismiss listener releases
     * it and sets it back to null, which also ends the startSeekProgress loop.
     */
    private MediaPlayer mediaPlayer;
    /**
     * While true, taps on the play button are ignored. It is set before prepare() and on each
     * buffering update, and cleared at 100 percent or when the dialog is dismissed.
     */
    private boolean buffering = false;
    /**
     * Taken from the "camp_id" argument and sent with both the details request and the closure
     * submit.
     */
    private String campaignId = "";
    /**
     * campaignModuleId and locationId are package-private so the selection listeners can set them
     * before calling loadClosureDetails, which sends both. locationId starts from the
     * "location_id" argument.
     */
    int campaignModuleId = 0;
    int locationId = 0;
    /**
     * Shown in the location field only when exactly one module exists, where it overwrites the
     * name bindLocationSelector wrote.
     */
    private String locationName;
    /**
     * Set to getActivity() in onViewCreated, so nothing that reads it may run before that.
     */
    Context context;
    /**
     * Kept so that loadLocations, which runs from the network callback, can re-render without
     * being given a view.
     */
    private View rootView;
    /**
     * loadLocations resets and recomputes these three counters. renderClosureList shows them in
     * the header.
     */
    private int totalAudits = 0;
    private int closedAudits = 0;
    private int pendingAudits = 0;
    /**
     * Filled only by parseModules from the "resultObject" argument. Each ImageGroup's images list
     * holds that module's LocationItem2 locations.
     */
    ArrayList<ImageGroup> modules = new ArrayList();
    /**
     * One entry per rendered card, in server order. The row index captured by each photo button
     * points into this list.
     */
    private ArrayList<LocationGroup> locations = new ArrayList();
    /**
     * The photo button of the row last tapped for photos. setPhotos marks it once images come
     * back.
     */
    private ImageView photoImage;
    /**
     * Index into locations of the row last tapped for photos. It stays -1 until a
     * picker has been opened.
     */
    private int pendingImageIndex = -1;

    /**
     * Slashes become dashes first, so input in the form yyyy/MM/dd HH:mm:ss parses as well as
     * yyyy-MM-dd HH:mm:ss, and the result is dd/MM/yyyy. A value without the time part, or an
     * empty value, fails to parse and gives an empty string.
     */
    @SuppressLint({"SimpleDateFormat"})
    private String formatDate(String unformattedDate) {
        String formatedDate = "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(unformattedDate.replace("/", "-"));

            formatedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatedDate;
    }

    /**
     * Sets the host's sync badge and title. It hides the keyboard on drags, fills today's date as
     * hints, and tints the inputs with the organisation text-box colour. Then it binds the module
     * selector and draws the list.
     */
    private void setupViews(View rootView) {
        ((HomeScreenActivity) this.context).updateSyncBadge(((HomeScreenActivity) this.context).notificationCount, ((HomeScreenActivity) this.context).bellLayout);
        ((HomeScreenActivity) this.context).centerText.setText(R.string.audit_closure);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 2 is MotionEvent.ACTION_MOVE, so the keyboard closes on a drag rather
                // than a tap. Returning true consumes the event.
                if (event.getAction() == 2) {
                    KeyboardUtils.hideKeyboard(AuditClosureFragment.this.context);
                }
                return true;
            }
        });
        TextView fromText = (TextView) rootView.findViewById(R.id.from_text);
        TextView startDate = (TextView) rootView.findViewById(R.id.start_date_text);
        TextView toText = (TextView) rootView.findViewById(R.id.to_text);
        TextView endDate = (TextView) rootView.findViewById(R.id.end_date_text);

        // The hints show today's date in dd/MM/yyyy until renderClosureList writes the first
        // location's real start and end dates as text.
        startDate.setHint(" " + new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis()) + " ");
        endDate.setHint(" " + new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis()) + " ");
        LinearLayout selectModuleLayout = (LinearLayout) rootView.findViewById(R.id.select_module_layout);
        TextView moduleNameView = (TextView) rootView.findViewById(R.id.select_module);
        LinearLayout moduleDropDown = (LinearLayout) rootView.findViewById(R.id.module_dropDown);
        ImageView selectModuleArrowView = (ImageView) rootView.findViewById(R.id.module_arrow);
        LinearLayout selectLocationLayout = (LinearLayout) rootView.findViewById(R.id.select_location_layout);
        TextView locationNameView = (TextView) rootView.findViewById(R.id.select_location);
        LinearLayout locationDropDown = (LinearLayout) rootView.findViewById(R.id.location_dropDown);
        ImageView selectLocationArrowView = (ImageView) rootView.findViewById(R.id.location_arrow);
        // Tinting happens only when a text-box colour is configured. The string goes through
        // Color.parseColor, which expects a form such as #RRGGBB.
        if (((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor() != null && ((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor().length() > 0) {
            tintBackground(startDate, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor()));
            tintBackground(endDate, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor()));
            tintBackground(selectModuleLayout, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor()));
            tintBackground(moduleDropDown, R.drawable.green_bg_unit_drop, Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor()));
            tintBackground(selectLocationLayout, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor()));
            tintBackground(locationDropDown, R.drawable.green_bg_unit_drop, Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor()));
        }
        // bindModuleSelector may already start an asynchronous loadClosureDetails. At this point
        // locations is still empty, so the render below shows zero counters and the no-data layout
        // until loadLocations renders again.
        this.bindModuleSelector(selectModuleLayout, moduleNameView, selectLocationLayout, locationNameView);
        this.renderClosureList(rootView);

    }

    /**
     * mutate() gives this view its own drawable state, so the tint does not spread to other views
     * that use the same resource. setBackground exists from API 16, which is why the check is
     * SDK_INT greater than 15.
     */
    public static void tintBackground(View view, int backgroundId, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(view.getContext(), backgroundId).mutate());
        DrawableCompat.setTint(wrappedDrawable, color);
        if (Build.VERSION.SDK_INT > 15) {
            view.setBackground(wrappedDrawable);
        } else {
            view.setBackgroundDrawable(wrappedDrawable);
        }
    }

    /**
     * Any failure is logged and otherwise ignored.
     */
    public static void showKeyboard(EditText input, Activity context) {
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog offers Capture Image, Choose from Gallery and Cancel. Any choice, including
     * Cancel, records which row's button and index the later result belongs to.
     */
    private void showPhotoPicker(final ImageView imageView, final int index) {
        final CharSequence[] options = new CharSequence[]{"Capture Image", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // These two fields are what setPhotos reads when the picker result arrives under
                // request code 109.
                AuditClosureFragment.this.photoImage = imageView;
                AuditClosureFragment.this.pendingImageIndex = index;
                // Options are matched by their label text, so a renamed label must be changed in
                // the array and in these comparisons together.
                if (options[which].equals("Capture Image")) {
                    // When the permission call returns true, the camera starts at once. Otherwise
                    // the callback starts it only if the user grants access.
                    if (AuditClosureFragment.this.getHomeScreenActivity().requestCameraPermission(new BaseMediaActivity.PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean isGranted) {
                            if (isGranted) {
                                AuditClosureFragment.this.getHomeScreenActivity().capturePhoto();
                            }
                        }
                    })) {
                        AuditClosureFragment.this.getHomeScreenActivity().capturePhoto();
                    }
                } else if (options[which].equals("Choose from Gallery")) {
                    if (AuditClosureFragment.this.getHomeScreenActivity().requestStoragePermission(new BaseMediaActivity.PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean isGranted) {
                            if (isGranted) {
                                AuditClosureFragment.this.getHomeScreenActivity().pickImage();
                            }
                        }
                    })) {
                        AuditClosureFragment.this.getHomeScreenActivity().pickImage();
                    }
                } else if (options[which].equals("Document")) {
                    if (AuditClosureFragment.this.getHomeScreenActivity().requestStoragePermission(new BaseMediaActivity.PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean isGranted) {
                            if (isGranted) {
                                AuditClosureFragment.this.getHomeScreenActivity().pickFile();
                            }
                        }
                    })) {
                        AuditClosureFragment.this.getHomeScreenActivity().pickFile();
                    }
                } else if (options[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * With exactly one module, it is selected outright and its locations are bound. With several
     * modules, the layout gets a ModuleDropdownListener, reset on every pass so that the last one
     * stays. With none, nothing is bound and no load starts.
     */
    private void bindModuleSelector(final LinearLayout selectModuleLayout, final TextView selectModuleTextView, final LinearLayout selectLocationLayout, final TextView selectLocationTextView) {
        for (int i = 0; i < this.modules.size(); i++) {
            ImageGroup module = (ImageGroup) this.modules.get(i);
            if (this.modules.size() == 1) {
                selectModuleTextView.setText(module.imageGroupName);
                this.campaignModuleId = module.imageGroupId;
                selectModuleTextView.setTextColor(getResources().getColor(R.color.text_color_black));
                bindLocationSelector(module, selectLocationLayout, selectLocationTextView);
                // This replaces whatever name bindLocationSelector wrote with the "location_name"
                // argument.
                selectLocationTextView.setText(this.locationName);
                // This case covers several locations, where the load uses the locationId taken
                // from the arguments. With exactly one location, bindLocationSelector has already
                // loaded, and this size check avoids a second request.
                if (this.modules.size() == 1 && module.images.size() > 1) {
                    if (NetworkUtils.isOnline(this.context)) {
                        loadClosureDetails();
                    } else {
                        ((HomeScreenActivity) this.context).messageHelper.showMessage(R.string.internet_connection);
                    }
                }
            } else {
                selectModuleLayout.setOnClickListener(new ModuleDropdownListener(this, selectModuleTextView, selectLocationLayout, selectLocationTextView));
            }
        }
    }

    /**
     * Every 1000 ms it copies the player position, in milliseconds, to the seek bar and time
     * label, then schedules itself again. The loop stops on pause, on completion, or once the
     * field is nulled by the dismiss listener.
     */
    private void startSeekProgress(final SeekBar smSeecBar, final MediaPlayer mPlayer, final TextView currentTime) {
        smSeecBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AuditClosureFragment.this.mediaPlayer != null && AuditClosureFragment.this.mediaPlayer.isPlaying()) {
                    smSeecBar.setProgress(mPlayer.getCurrentPosition());
                    currentTime.setText(TimeFormatter.formatDuration(mPlayer.getCurrentPosition()));
                    AuditClosureFragment.this.startSeekProgress(smSeecBar, mPlayer, currentTime);
                }
            }
        }, 1000);
    }

    /**
     * Mirrors bindModuleSelector. A single location is selected and loaded at once, several get a
     * LocationDropdownListener, and an empty list changes nothing, so the previous locationId
     * stays.
     */
    void bindLocationSelector(ImageGroup module, final LinearLayout selectLocationLayout, final TextView selectLocationNameView) {
        // This local list shadows the locations field. It holds the module's selectable locations,
        // not the loaded rows.
        ArrayList<LocationItem2> locations = module.images;
        for (int locationIndex = 0; locationIndex < locations.size(); locationIndex++) {
            LocationItem2 locationItem = (LocationItem2) locations.get(locationIndex);
            if (locations.size() == 1) {
                selectLocationNameView.setText(locationItem.locationName);
                this.locationId = locationItem.locationId;
                selectLocationNameView.setTextColor(getResources().getColor(R.color.text_color_black));
                if (module.images.size() == 1) {
                    if (NetworkUtils.isOnline(this.context)) {
                        loadClosureDetails();
                    } else {
                        ((HomeScreenActivity) this.context).messageHelper.showMessage(R.string.internet_connection);
                    }
                }
            } else {
                selectLocationLayout.setOnClickListener(new LocationDropdownListener(this, locations, selectLocationNameView));
            }
        }
    }

    /**
     * Builds a multipart form from the row's stored texts and photo files and posts it. On a
     * success response it locks the row in the Closed state. img1 to img3 receive the three speech
     * icons, and edtRca, ecpa and edtRca1 receive the RCA, CAPA and comment fields, in the order
     * the submit handler passes them.
     */
    private void submitClosure(final LocationGroup location, final TextView submitButton, final TextView editButton, final TextView closureDateTime, final ImageView img1, final ImageView img2, final ImageView img3, EditText edtRca, EditText ecpa, EditText edtRca1) {
        submitButton.setClickable(false);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        // auditMode 2 is the HOD role, 1 the auditor
        if (HomeScreenActivity.auditMode == 2) {
            bodyBuilder.addFormDataPart("data[role_key]", "audit_hod");
        } else if (HomeScreenActivity.auditMode == 1) {
            bodyBuilder.addFormDataPart("data[role_key]", "auditor");
        }
        String str = "data[campaign_id]";

        bodyBuilder.addFormDataPart(str, this.campaignId);
        bodyBuilder.addFormDataPart("data[campaign_module_id]", String.valueOf(location.details.campaignModuleId));
        bodyBuilder.addFormDataPart("data[location_id]", String.valueOf(location.groupId));
        bodyBuilder.addFormDataPart("data[user_id]", this.userPrefs.getUserIdText());
        // These texts were stored upper-cased by the submit handler just before this call.
        bodyBuilder.addFormDataPart("data[rca]", location.details.rca);
        bodyBuilder.addFormDataPart("data[capa]", location.details.capa);
        bodyBuilder.addFormDataPart("data[comments]", location.details.comments);
        // Each photo's text is a file path. The file is read when the request body is written, so
        // it must still exist on disk at send time.
        if (location.details.photos.size() > 0) {
            QuestionOption file;
            int i;
            for (i = 0; i < location.details.photos.size(); i++) {
                file = (QuestionOption) location.details.photos.get(i);
                // Parts are numbered data[image_path][0], [1] and so on, each sent as image/jpeg
                // under the file's own name.
                bodyBuilder.addFormDataPart("data[image_path][" + i + "]", new File(file.text).getName(), RequestBody.create(MediaType.parse("image/jpeg"), new File(file.text)));
            }

        }
        // An empty media_path[0] part is always sent, whatever the row holds.
        bodyBuilder.addFormDataPart("data[media_path][0]", "");
        bodyBuilder.setType(MultipartBody.FORM);
        MultipartBody requestBody = bodyBuilder.build();
        new ApiClient((Activity) this.context, new ApiCallback() {
            @SuppressLint({"SimpleDateFormat"})
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject resultJsonObj = new JSONObject(jsonString);
                    // getBoolean throws if "error" is missing. The catch below then re-enables the
                    // submit button, just as an error response does.
                    if (!resultJsonObj.getBoolean("error")) {
                        JSONObject result = resultJsonObj.optJSONObject("result");
                        JSONObject moduleLocationMap = result.optJSONObject("ModuleLocationMap");
                        // The server's saved is_closed and updated values replace the local ones,
                        // so a later render shows the row as closed.
                        location.details.isClosed = moduleLocationMap.optInt("is_closed");
                        JSONObject auditClosure = result.optJSONObject("AuditClosure");
                        location.details.updated = auditClosure.optString("updated");
                        submitButton.setText("Closed");
                        submitButton.setClickable(false);
                        submitButton.setEnabled(false);

                        // The edit button is offered only in auditMode 2, matching the rule in
                        // renderClosureList, which binds it the same way.
                        if (HomeScreenActivity.auditMode == 2) {
                            editButton.setVisibility(View.VISIBLE);
                            bindEditButton(location, submitButton, editButton, closureDateTime, img1, img2, img3, edtRca, ecpa, edtRca1);
                        }
                        // The speech icons and text fields are locked until Edit is tapped.
                        img1.setClickable(false);
                        img2.setClickable(false);
                        img3.setClickable(false);
                        edtRca.setClickable(false);
                        edtRca.clearFocus();
                        edtRca.setFocusableInTouchMode(false);
                        edtRca.setCursorVisible(false);
                        ecpa.setClickable(false);
                        ecpa.clearFocus();
                        ecpa.setFocusableInTouchMode(false);
                        ecpa.setCursorVisible(false);
                        edtRca1.setClickable(false);
                        edtRca1.clearFocus();
                        edtRca1.setFocusableInTouchMode(false);
                        edtRca1.setCursorVisible(false);
                        // The label uses the device's current time, not the server's updated
                        // value. The string is formatted, parsed back and printed as dd-MM-yyyy
                        // plus 12-hour time, so 14:05 shows as 02:05 PM.
                        String currentDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(System.currentTimeMillis());
                        if (currentDate != null) {
                            if (currentDate.length() > 0) {
                                try {
                                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentDate.replace("/", "-"));
                                    String formattedDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                                    String formattedTime = new SimpleDateFormat("hh:mm a").format(date);
                                    closureDateTime.setText("  Closed Date/Time: " + formattedDate + " " + formattedTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else {
                        submitButton.setClickable(true);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    submitButton.setClickable(true);
                }
            }

            @Override
            public void onStart() {
                submitButton.setClickable(true);
            }

            @Override
            public void onFinish() {
            }
        }).send("/webservices/campaigns_V15/saveAuditClosure", requestBody, false, true, false);
    }

    /**
     * Requires showPhotoPicker or the saved-photos tap to have set photoImage and pendingImageIndex. The row's
     * photo list is replaced as a whole, not appended to.
     */
    private void setPhotos(ArrayList<QuestionOption> photos) {
        // The camera button switches to its selected icon and, if an accent colour is set, to that
        // background, marking the row as having photos.
        this.photoImage.setImageResource(R.drawable.ic_camera_element_selected);
        if (this.userPrefs.getOrgAccentColor() != null && this.userPrefs.getOrgAccentColor().length() > 0) {
            this.photoImage.setBackgroundColor(Color.parseColor(this.userPrefs.getOrgAccentColor()));
        }
        ((LocationGroup) this.locations.get(this.pendingImageIndex)).details.photos = photos;
    }

    /**
     * Replaces the rows and counters with the server array and then re-renders. One departments
     * set is shared across every respondent of this load, so each respondent's departmentSet ends
     * up as the union of departments collected so far.
     */
    private void loadLocations(JSONArray locationsJsonArray) {
        this.locations.clear();
        resetCounts();
        HashSet<String> departments = new HashSet();
        for (int i = 0; i < locationsJsonArray.length(); i++) {
            JSONObject locationObj = locationsJsonArray.optJSONObject(i);
            LocationGroup locationGroup = new LocationGroup();
            locationGroup.groupId = locationObj.optInt("id");
            locationGroup.sortOrder = locationObj.optInt("parent_id");
            locationGroup.title = locationObj.optString("location");
            JSONObject moduleLocation = locationObj.optJSONObject("moduleLocation");
            JSONObject moduleLocationMap = moduleLocation.optJSONObject("ModuleLocationMap");
            locationGroup.details.isClosed = moduleLocationMap.optInt("is_closed");
            locationGroup.details.noOfSamples = moduleLocationMap.optInt("no_of_samples");
            locationGroup.details.campaignModuleId = moduleLocationMap.optInt("campaign_module_id");
            JSONObject campaignModule = moduleLocation.optJSONObject("CampaignModule");
            locationGroup.details.startDate = campaignModule.optString("start_date");
            locationGroup.details.endDate = campaignModule.optString("end_date");
            locationGroup.details.campaignId = campaignModule.optInt("campaign_id");
            JSONObject audit = moduleLocation.optJSONObject("AuditClosure");

            locationGroup.details.id = audit.optInt("id");
            locationGroup.details.moduleLocationMapId = audit.optInt("module_location_map_id");
            locationGroup.details.userId = audit.optInt("user_id");
            locationGroup.details.rca = audit.optString("rca");
            locationGroup.details.capa = audit.optString("capa");
            locationGroup.details.comments = audit.optString("comments");
            locationGroup.details.imagePath = audit.optString("image_path");
            locationGroup.details.mediaPath = audit.optString("media_path");
            locationGroup.details.updated = audit.optString("updated");

            // When respondentdetail is absent or empty, items keeps whatever LocationGroup sets it
            // to by default.
            if (locationObj.has("respondentdetail") && locationObj.optJSONArray("respondentdetail").length() > 0) {
                JSONArray respondentDetails = locationObj.optJSONArray("respondentdetail");
                ArrayList<RespondentDetail> respondentList = new ArrayList();
                for (int j = 0; j < respondentDetails.length(); j++) {
                    JSONObject respon = respondentDetails.optJSONObject(j);
                    RespondentDetail respondentDetail = new RespondentDetail();
                    // If parsing throws part-way, the respondent is still added, holding only the
                    // fields filled before the failure.
                    try {
                        parseRespondent(respon, respondentDetail, departments);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    respondentList.add(respondentDetail);
                }
                locationGroup.items = respondentList;
            }
            // is_closed values of 1 and 2 both count as closed. Anything else, including a missing
            // value (optInt gives 0), counts as pending. For rows with 0, 1 and 2, the counters
            // are total 3, closed 2, pending 1.
            if (locationGroup.details.isClosed == 1 || locationGroup.details.isClosed == 2) {
                this.closedAudits++;
            } else {
                this.pendingAudits++;
            }
            this.totalAudits++;
            this.locations.add(locationGroup);
        }
        // Re-renders through the saved rootView, because this runs from the details request
        // callback.
        renderClosureList(this.rootView);
    }

    /**
     * Posts the campaign, location, user and module ids. Package-private and final so the
     * selection listeners can call it. Success leads to loadLocations, a server-side error shows
     * the server message, and parse exceptions are only logged.
     */
    final void loadClosureDetails() {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("data[campaign_id]", this.campaignId);
        paramsBuilder.add("data[location_id]", this.locationId + "");
        paramsBuilder.add("data[user_id]", ((HomeScreenActivity) this.context).userPrefs.getUserIdText() + "");
        paramsBuilder.add("data[campaign_module_id]", this.campaignModuleId + "");
        FormBody params = paramsBuilder.build();
        ApiClient apiClient = new ApiClient((HomeScreenActivity) this.context, new ApiCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject resultJsonObj = new JSONObject(jsonString);
                    // optBoolean returns false when "error" is missing, so such a response is
                    // treated as success.
                    if (!resultJsonObj.optBoolean("error")) {
                        loadLocations(resultJsonObj.optJSONArray("result"));
                    } else {
                        // Rows already on screen are left in place; only the no-data layout and
                        // its message are shown over them.
                        AuditClosureFragment.this.noDataLayout.setVisibility(View.VISIBLE);
                        AuditClosureFragment.this.noDataText.setText(resultJsonObj.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
        apiClient.setErrorListener(new ApiClient.ErrorListener() {
            @Override
            public void onError(final Exception error) {
                // The error is handled through runOnUiThread before any view work. Only
                // UnknownHostException shows a message; other errors are only passed to this
                // listener.
                AuditClosureFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error instanceof UnknownHostException) {
                            new MessageHelper(AuditClosureFragment.this.context).showMessage(R.string.error);
                        }
                    }
                });
            }
        });
        apiClient.send("/webservices/campaigns_V15/auditClosureDetails", params, false, true, false);
    }

    /**
     * Edit unlocks a closed row's fields and Submit sends them again (CAPA is required).
     */
    private void bindEditButton(final LocationGroup location, final TextView submitButton, final TextView editButton, final TextView complain_close_time, final ImageView rca_speechIcon, final ImageView capaSpeechIcon, final ImageView commentSpeechIcon, final EditText rcaEditText, final EditText capaEditText, final EditText commentEditText) {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding Edit prevents a second unlock. Each field is enabled, given focus and its
                // cursor moved to the end of its text. The last requestFocus wins, so focus ends
                // in the comment field.
                editButton.setVisibility(View.INVISIBLE);
                rcaEditText.setEnabled(true);
                rcaEditText.requestFocus();
                rcaEditText.setFocusableInTouchMode(true);
                rcaEditText.setCursorVisible(true);
                rcaEditText.setSelection(rcaEditText.getText().length());
                showKeyboard(rcaEditText, (HomeScreenActivity) AuditClosureFragment.this.context);
                capaEditText.setEnabled(true);
                capaEditText.requestFocus();
                capaEditText.setFocusableInTouchMode(true);
                capaEditText.setCursorVisible(true);
                capaEditText.setSelection(capaEditText.getText().length());
                showKeyboard(capaEditText, (HomeScreenActivity) AuditClosureFragment.this.context);
                commentEditText.setEnabled(true);
                commentEditText.requestFocus();
                commentEditText.setFocusableInTouchMode(true);
                commentEditText.setCursorVisible(true);
                commentEditText.setSelection(commentEditText.getText().length());
                showKeyboard(commentEditText, (HomeScreenActivity) AuditClosureFragment.this.context);
                // Re-enables Submit with its normal label. The listener bound below then sends the
                // edited texts.
                submitButton.setClickable(true);
                submitButton.setEnabled(true);
                submitButton.setText(R.string.submit);
                rca_speechIcon.setClickable(true);
                capaSpeechIcon.setClickable(true);
                commentSpeechIcon.setClickable(true);

            }
        });
        // The submit listener is bound now rather than when Edit is tapped. It stays inert until
        // Edit makes the button clickable.
        bindSubmitButton(location, submitButton, editButton, complain_close_time, rca_speechIcon, capaSpeechIcon, commentSpeechIcon, rcaEditText, capaEditText, commentEditText);
    }

    /**
     * Submit stores the upper-cased texts and sends the closure; CAPA is required, RCA and comments
     * may be empty.
     */
    private void bindSubmitButton(final LocationGroup location, final TextView submitButton, final TextView editButton, final TextView complain_close_time, final ImageView rca_speechIcon, final ImageView capaSpeechIcon, final ImageView commentSpeechIcon, final EditText rcaEditText, final EditText capaEditText, final EditText commentEditText) {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are stored on the row before the CAPA check, so a rejected submit
                // still keeps the upper-cased text in memory.
                location.details.rca = rcaEditText.getText().toString().toUpperCase();
                location.details.capa = capaEditText.getText().toString().toUpperCase();
                location.details.comments = commentEditText.getText().toString().toUpperCase();
                // Only length is checked, so CAPA made of spaces, such as "  ", passes.
                if (location.details.capa.length() > 0) {
                    if (NetworkUtils.isOnline(AuditClosureFragment.this.context)) {
                        AuditClosureFragment.this.submitClosure(location, submitButton, editButton, complain_close_time, rca_speechIcon, capaSpeechIcon, commentSpeechIcon, rcaEditText, capaEditText, commentEditText);
                    } else {
                        AuditClosureFragment.this.alertHelper.showMessage(R.string.internet_connection);
                    }
                } else {
                    AuditClosureFragment.this.alertHelper.showMessage("Filling CAPA is mandatory to close a complaint.");
                }
            }
        });
    }

    /**
     * Rebuilds every card from locations on each call. The header counters and the first row's
     * dates are set at the top. Below, each card nests respondents, then feedback questions, then
     * answer keys. After that come the RCA, CAPA and comment section and its lock rules, decided
     * by auditMode and isClosed.
     */
    private void renderClosureList(View view) {
        this.noDataLayout = (LinearLayout) view.findViewById(R.id.audit_alert_show_lay);
        this.noDataText = (TextView) view.findViewById(R.id.audit_no_data_found);
        TextView totalAuditTextView = (TextView) view.findViewById(R.id.total_audit);
        totalAuditTextView.setText("Total Audit\n" + this.totalAudits);
        ((TextView) view.findViewById(R.id.close_audit)).setText("Closed\n" + this.closedAudits);
        ((TextView) view.findViewById(R.id.pending_audit)).setText("Pending\n" + this.pendingAudits);
        LinearLayout auditLocationLayout = (LinearLayout) view.findViewById(R.id.lay_pending_audit);
        TextView departmentsnamesTextView = (TextView) view.findViewById(R.id.audit_department_name);
        departmentsnamesTextView.setBackgroundColor(ColorUtils.withAlpha(getResources().getColor(R.color.green), 0.4f));
        if (((HomeScreenActivity) this.context).userPrefs.getOrgBgColor() != null && ((HomeScreenActivity) this.context).userPrefs.getOrgBgColor().length() > 0) {
            auditLocationLayout.setBackgroundColor(Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgBgColor()));
            departmentsnamesTextView.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgBgColor()), 0.4f));
        }
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout auditContainerLayout = (LinearLayout) view.findViewById(R.id.audit_container_Layout);
        // Clearing first keeps repeated renders from stacking duplicate cards.
        auditContainerLayout.removeAllViews();
        if (this.locations.size() > 0) {
            int k = 0;
            int i = 0;
            this.noDataLayout.setVisibility(View.GONE);
            while (i < this.locations.size()) {
                LocationGroup location = (LocationGroup) this.locations.get(i);
                View areaItemView = inflater.inflate(R.layout.audit_closure_locations, null);
                TextView areaNameView = (TextView) areaItemView.findViewById(R.id.audit_floor_names);
                areaNameView.setText(location.title);
                // k makes only the first location fill the header start and end dates.
                if (k == 0) {
                    k++;
                    TextView startDateTextView = (TextView) view.findViewById(R.id.start_date_text);
                    TextView endDateTextView = (TextView) view.findViewById(R.id.end_date_text);
                    startDateTextView.setText("  " + formatDate(location.details.startDate) + "  ");
                    endDateTextView.setText("  " + formatDate(location.details.endDate) + "  ");
                }
                // j, later i8, is a stable copy of the row index for the photo button's listener.
                int j = i;
                LinearLayout questionAnswerContainer = (LinearLayout) areaItemView.findViewById(R.id.audit_que_ans_Layout);
                questionAnswerContainer.removeAllViews();
                for (int i2 = 0; i2 < location.items.size(); i2++) {
                    RespondentDetail respondentDetail = (RespondentDetail) location.items.get(i2);
                    View for_loopView = inflater.inflate(R.layout.audit_closure_questions_answers, null);
                    TextView auditCloseMaxIdTextView = for_loopView.findViewById(R.id.audit_closue_max_id);
                    TextView auditClosureRoomNumberTextView = for_loopView.findViewById(R.id.audit_closure_room_number);
                    LinearLayout auditPatientDetailsLayout = for_loopView.findViewById(R.id.audit_patient_Lay);
                    TextView auditPatientNameTextView = for_loopView.findViewById(R.id.audit_patient_name);
                    if (((HomeScreenActivity) this.context).userPrefs.getOrgBgColor() != null && ((HomeScreenActivity) this.context).userPrefs.getOrgBgColor().length() > 0) {
                        auditCloseMaxIdTextView.setBackgroundColor(Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgBgColor()));
                        auditClosureRoomNumberTextView.setBackgroundColor(Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgBgColor()));
                        areaNameView.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgBgColor()), 0.4f));

                    }
                    if (((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor() != null && ((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor().length() > 0) {
                        tintBackground(auditPatientDetailsLayout, R.drawable.pin_text_bg, Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgTextBoxColor()));
                    }
                    // departmentSet is the shared union, and each respondent with departments
                    // overwrites this one header label. The label shows the set without brackets,
                    // for example "A, B", in HashSet iteration order.
                    if (respondentDetail.departmentSet.size() > 0) {
                        departmentsnamesTextView.setText(respondentDetail.departmentSet.toString().replace("[", "").replace("]", ""));
                    }
                    for (int i5 = 0; i5 < respondentDetail.respondentFields.size(); i5++) {
                        RespondentField respondentField = (RespondentField) respondentDetail.respondentFields.get(i5);
                        // Fields with dashboard orders 1, 2 and 3 fill the three header labels.
                        // Other orders are not shown, and a later field with the same order
                        // overwrites an earlier one.
                        if (respondentField.dashboardOrder == 1) {
                            auditCloseMaxIdTextView.setText(respondentField.name + ": " + respondentField.value);
                        } else if (respondentField.dashboardOrder == 2) {
                            auditClosureRoomNumberTextView.setText(respondentField.name + ": " + respondentField.value);

                        } else if (respondentField.dashboardOrder == 3) {
                            auditPatientNameTextView.setText(respondentField.name + ": " + respondentField.value);
                        }
                    }
                    LinearLayout questionLayout = (LinearLayout) for_loopView.findViewById(R.id.container_question_answer);
                    questionLayout.removeAllViews();
                    for (int i6 = 0; i6 < respondentDetail.feedbackLog.size(); i6++) {
                        LocationRecord locationRecord = (LocationRecord) respondentDetail.feedbackLog.get(i6);
                        View nested_questionview = inflater.inflate(R.layout.audit_closure_locations_question_title, null);
                        ((TextView) nested_questionview.findViewById(R.id.question_title_text)).setText(locationRecord.phone);
                        LinearLayout answerLayout = (LinearLayout) nested_questionview.findViewById(R.id.answers_container);
                        answerLayout.removeAllViews();
                        for (int k2 = 0; k2 < locationRecord.beds.size(); k2++) {
                            AnswerKey answerKey = (AnswerKey) locationRecord.beds.get(k2);
                            View for_loop_view = inflater.inflate(R.layout.audit_closure_locations_answer_title, null);
                            ImageView emojiImageView = (ImageView) for_loop_view.findViewById(R.id.emoji_icon);
                            TextView ansTitleTextView = (TextView) for_loop_view.findViewById(R.id.answer_title_text);
                            TextView notetextView = (TextView) for_loop_view.findViewById(R.id.note_text);
                            ImageView audioPlayImageView = (ImageView) for_loop_view.findViewById(R.id.audio_play_answer);
                            ImageView ansImageView = (ImageView) for_loop_view.findViewById(R.id.imageView_answer);
                            LinearLayout ansLayout = (LinearLayout) for_loop_view.findViewById(R.id.line);
                            if (this.userPrefs.getOrgBgColor() != null && this.userPrefs.getOrgBgColor().length() > 0) {
                                ansImageView.setBackgroundColor(Color.parseColor(this.userPrefs.getOrgBgColor()));
                                ansLayout.setBackgroundColor(Color.parseColor(this.userPrefs.getOrgBgColor()));
                            }
                            ansTitleTextView.setText(answerKey.value.replace("1", ""));
                            notetextView.setText("NOTE :" + answerKey.answer);
                            // The emoji is chosen by file name. Names 1 to 5 and 7 to 13 .png map
                            // to matching drawables; any other name, such as 6.png, leaves the
                            // layout's default image.
                            if (answerKey.imagePath.equalsIgnoreCase("1.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily1);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("2.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily2);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("3.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily3);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("4.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily4);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("5.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily5);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("7.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily7);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("8.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily8);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("9.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily9);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("10.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily10);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("11.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily11);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("12.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily12);
                            }
                            if (answerKey.imagePath.equalsIgnoreCase("13.png")) {
                                emojiImageView.setImageResource(R.drawable.ans_smily13);
                            }
                            // Audio entries match the answer by id. The play icon appears only for
                            // a non-empty path, and when several entries match, the last one's
                            // listener stays.
                            ArrayList<MediaPath> wards = locationRecord.wards;
                            if (wards != null && wards.size() > 0) {
                                for (MediaPath mediaPath : wards) {
                                    if (answerKey.id == mediaPath.id) {
                                        String audiopath = mediaPath.path;
                                        if (audiopath != null && audiopath.length() > 0) {
                                            audioPlayImageView.setVisibility(View.VISIBLE);
                                            audioPlayImageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String audiopath = mediaPath.path;
                                                    AuditClosureFragment.this.playAudio(audiopath);

                                                }
                                            });

                                        }
                                    }
                                }
                            }
                            // Image entries matching the answer id show their paths in a
                            // five-column grid.
                            ArrayList<ImagePath> images = locationRecord.locations;
                            if (images != null && images.size() > 0) {
                                for (ImagePath mImagePath : images) {
                                    if (answerKey.id == mImagePath.id) {
                                        if (mImagePath.paths != null && mImagePath.paths.size() > 0) {
                                            RecyclerView imageRecyclerView = (RecyclerView) for_loop_view.findViewById(R.id.mRecylerView);
                                            imageRecyclerView.setVisibility(View.VISIBLE);
                                            imageRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 5));
                                            imageRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                            imageRecyclerView.setHasFixedSize(true);
                                            final RecyclerView.Adapter mAdapter = new AnswerImageAdapter(mImagePath.paths, this.context, this.userPrefs);
                                            imageRecyclerView.setAdapter(mAdapter);
                                            mAdapter.notifyDataSetChanged();

                                        }
                                    }
                                }
                            }
                            answerLayout.addView(for_loop_view);
                        }
                        questionLayout.addView(nested_questionview);
                    }
                    questionAnswerContainer.addView(for_loopView);
                }


                LinearLayout rca_layout = (LinearLayout) areaItemView.findViewById(R.id.rca_layout);
                LinearLayout capaLayout = (LinearLayout) areaItemView.findViewById(R.id.capa_layout);
                LinearLayout comments_Layout = (LinearLayout) areaItemView.findViewById(R.id.comment_Layout);
                LinearLayout comment_bg = (LinearLayout) areaItemView.findViewById(R.id.comment_bg);
                LinearLayout complain_close_lay = (LinearLayout) areaItemView.findViewById(R.id.complain_close_lay);
                ImageView rcaAudioImageView = (ImageView) areaItemView.findViewById(R.id.rca_audio);
                ImageView rcaImageView = (ImageView) areaItemView.findViewById(R.id.rca_image);
                ImageView rca_speechIcon = (ImageView) areaItemView.findViewById(R.id.rca_speechIcon);
                ImageView capaSpeechIcon = (ImageView) areaItemView.findViewById(R.id.capa_speechIcon);
                ImageView commentSpeechIcon = (ImageView) areaItemView.findViewById(R.id.comment_speechIcon);
                final EditText rcaEditText = (EditText) areaItemView.findViewById(R.id.rca_edit_txt);
                final EditText capaEditText = (EditText) areaItemView.findViewById(R.id.capa_edit_txt);
                final EditText commentEditText = (EditText) areaItemView.findViewById(R.id.comment_edit_txt);
                TextView complain_close_time = (TextView) areaItemView.findViewById(R.id.complain_close_time);
                final TextView submitButton = (TextView) areaItemView.findViewById(R.id.submit_button);
                final TextView editButton = (TextView) areaItemView.findViewById(R.id.edit_button);
                final ImageView imgupload = (ImageView) areaItemView.findViewById(R.id.closue_imgupload);
                // Submit starts unclickable. Only open rows, those with isClosed 0, or a tap on
                // Edit make it usable.
                submitButton.setClickable(false);

                if (this.userPrefs.getOrgBgColor() != null && this.userPrefs.getOrgBgColor().length() > 0) {

                    rca_layout.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(this.userPrefs.getOrgBgColor()), 0.4f));
                    capaLayout.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(this.userPrefs.getOrgBgColor()), 0.4f));
                    comment_bg.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(this.userPrefs.getOrgBgColor()), 0.4f));
                    areaNameView.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgBgColor()), 0.4f));
                }
                if (this.userPrefs.getOrgAccentColor() != null && this.userPrefs.getOrgAccentColor().length() > 0) {
                    complain_close_lay.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(this.userPrefs.getOrgAccentColor()), 0.4f));
                    imgupload.setBackgroundColor(Color.parseColor(this.userPrefs.getOrgAccentColor()));
                    submitButton.setBackgroundColor(Color.parseColor(this.userPrefs.getOrgAccentColor()));
                    editButton.setBackgroundColor(Color.parseColor(this.userPrefs.getOrgAccentColor()));
                    rca_speechIcon.setBackgroundColor(Color.parseColor(this.userPrefs.getOrgAccentColor()));
                    capaSpeechIcon.setBackgroundColor(Color.parseColor(this.userPrefs.getOrgAccentColor()));
                    commentSpeechIcon.setBackgroundColor(Color.parseColor(this.userPrefs.getOrgAccentColor()));
                }
                // An empty updated value leaves the label without a date. Otherwise the value is
                // printed as dd-MM-yyyy hh:mm a, and a parse failure leaves the layout's own text.
                if (location.details.updated.length() > 0) {
                    if (location.details.updated != null) {
                        try {
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(location.details.updated.replace("/", "-"));
                            String formattedDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                            String formattedTime = new SimpleDateFormat("hh:mm a").format(date);
                            complain_close_time.setText("  Closed Date/Time: " + formattedDate + " " + formattedTime);
                        } catch (ParseException e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    complain_close_time.setText(" Closed Date/Time: ");
                }

                rcaEditText.setText(location.details.rca);
                capaEditText.setText(location.details.capa);
                commentEditText.setText(location.details.comments);
                // Each speech icon records its own field before launching the recognizer, so the
                // result lands in the matching field.
                rca_speechIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speechInput = rcaEditText;
                        AuditClosureFragment.this.startSpeechInput();
                    }
                });
                capaSpeechIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speechInput = capaEditText;
                        AuditClosureFragment.this.startSpeechInput();
                    }
                });
                commentSpeechIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speechInput = commentEditText;
                        AuditClosureFragment.this.startSpeechInput();
                    }
                });
                // Mode 1 hides comments here. However, the else branch below shows them again for
                // closed rows with non-empty comments. Every mode other than 2 follows that else
                // branch.
                if (HomeScreenActivity.auditMode == 1) {
                    comments_Layout.setVisibility(View.GONE);
                }
                if (HomeScreenActivity.auditMode == 2) {
                    comments_Layout.setVisibility(View.VISIBLE);
                    // In mode 2, a row with isClosed 1 is locked but offers Edit at any time.
                    if (location.details.isClosed == 1) {
                        rcaEditText.setEnabled(false);
                        capaEditText.setEnabled(false);
                        commentEditText.setEnabled(false);
                        rca_speechIcon.setClickable(false);
                        capaSpeechIcon.setClickable(false);
                        commentSpeechIcon.setClickable(false);
                        submitButton.setText("Closed");
                        submitButton.setClickable(false);
                        submitButton.setEnabled(false);
                        editButton.setVisibility(View.VISIBLE);

                        if (editButton.getVisibility() == View.VISIBLE) {
                            bindEditButton(location, submitButton, editButton, complain_close_time, rca_speechIcon, capaSpeechIcon, commentSpeechIcon, rcaEditText, capaEditText, commentEditText);
                        }
                    } else if (location.details.isClosed == 2) {
                        rcaEditText.setEnabled(false);
                        capaEditText.setEnabled(false);
                        commentEditText.setEnabled(false);
                        rca_speechIcon.setClickable(false);
                        capaSpeechIcon.setClickable(false);
                        commentSpeechIcon.setClickable(false);
                        submitButton.setText("Closed");
                        submitButton.setEnabled(false);
                        submitButton.setClickable(false);
                        editButton.setVisibility(View.VISIBLE);
                        if (editButton.getVisibility() == View.VISIBLE) {
                            bindEditButton(location, submitButton, editButton, complain_close_time, rca_speechIcon, capaSpeechIcon, commentSpeechIcon, rcaEditText, capaEditText, commentEditText);
                        }
                        // Editing stays possible only on the day the closure was made
                        String closedDate;
                        try {
                            // Unlike the label above, slashes are not replaced here. A value that
                            // fails to parse gives an empty closedDate, which never equals today,
                            // so the row stays locked.
                            closedDate = new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(location.details.updated));
                        } catch (ParseException e3) {
                            e3.printStackTrace();
                            closedDate = "";
                        }
                        String currentDate;
                        try {
                            // Now is formatted and parsed back only to reach dd-MM-yyyy, so the
                            // two strings compare by calendar day in the device's time zone.
                            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                            currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(now));
                        } catch (ParseException e4) {
                            e4.printStackTrace();
                            currentDate = "";
                        }
                        // A closure made yesterday gives different strings, so Edit is hidden and
                        // made unclickable and the row stays fully locked.
                        if (!closedDate.equalsIgnoreCase(currentDate)) {
                            submitButton.setText("Closed");
                            submitButton.setClickable(false);
                            submitButton.setEnabled(false);
                            editButton.setClickable(false);
                            rcaEditText.setEnabled(false);
                            capaEditText.setEnabled(false);
                            commentEditText.setEnabled(false);
                            rca_speechIcon.setClickable(false);
                            capaSpeechIcon.setClickable(false);
                            commentSpeechIcon.setClickable(false);
                            editButton.setVisibility(View.INVISIBLE);
                        }
                    }

                } else {
                    // Outside mode 2, closed rows never get an Edit button or a bound submit
                    // listener.
                    if (location.details.isClosed == 1 || location.details.isClosed == 2) {
                        rcaEditText.setEnabled(false);
                        capaEditText.setEnabled(false);
                        commentEditText.setEnabled(false);
                        rca_speechIcon.setClickable(false);
                        capaSpeechIcon.setClickable(false);
                        commentSpeechIcon.setClickable(false);
                        submitButton.setText("Closed");
                        submitButton.setClickable(false);
                        submitButton.setEnabled(false);
                        if (location.details.comments.length() > 0) {
                            comments_Layout.setVisibility(View.VISIBLE);
                        } else {
                            comments_Layout.setVisibility(View.GONE);
                        }
                    }
                }
                // Only rows with isClosed 0 get a submit listener here. A value that is not 0, 1
                // or 2 leaves Submit unbound and unclickable.
                if (location.details.isClosed == 0) {
                    submitButton.setClickable(true);
                    submitButton.setEnabled(true);
                    bindSubmitButton(location, submitButton, editButton, complain_close_time, rca_speechIcon, capaSpeechIcon, commentSpeechIcon, rcaEditText, capaEditText, commentEditText);
                }

                final int i8 = j;
                imgupload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no photos yet, the add-photo dialog opens. Otherwise the
                        // saved-images screen opens with the current list, and its result, under
                        // code 109, replaces that list.
                        if (location.details.photos.size() == 0) {
                            AuditClosureFragment.this.showPhotoPicker(imgupload, i8);
                        } else {
                            AuditClosureFragment.this.photoImage = imgupload;
                            AuditClosureFragment.this.pendingImageIndex = i8;
                            AuditClosureFragment.this.openSavedImages();
                        }
                    }
                });
                auditContainerLayout.addView(areaItemView);
                i = j + 1;
            }
        } else {
            // With no rows, only the no-data layout is shown; the counters above are still
            // written.
            this.noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a dialog that streams one audio path with play and pause, a seek bar and time labels.
     * A new MediaPlayer is stored in the field and prepared on a background thread, because
     * prepare() blocks. Dismissing the dialog releases the player.
     */
    private void playAudio(String path) {
        final Dialog audioPlayDialog = new Dialog(this.context);
        audioPlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        audioPlayDialog.setContentView(R.layout.audioplaydialog);
        audioPlayDialog.setCanceledOnTouchOutside(false);
        audioPlayDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        audioPlayDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        final ImageView playButton = (ImageView) audioPlayDialog.findViewById(R.id.play_button);
        ImageView closeImageView = (ImageView) audioPlayDialog.findViewById(R.id.close);
        final TextView totalTimeTextView = (TextView) audioPlayDialog.findViewById(R.id.total_time);
        final TextView currentTimeTextView = (TextView) audioPlayDialog.findViewById(R.id.currentTime);
        final TextView bufferingTextView = (TextView) audioPlayDialog.findViewById(R.id.buffring_text);
        final SeekBar mediaSeekBar = (SeekBar) audioPlayDialog.findViewById(R.id.seekBar);
        LinearLayout qrscanButtonLayout = (LinearLayout) audioPlayDialog.findViewById(R.id.audio_play_lay);
        if (this.userPrefs.getOrgBgColor() != null && this.userPrefs.getOrgBgColor().length() > 0) {
            tintBackground(qrscanButtonLayout, R.color.green, Color.parseColor(((HomeScreenActivity) this.context).userPrefs.getOrgBgColor()));
        }
        mediaSeekBar.setClickable(false);
        this.mediaPlayer = new MediaPlayer();
        final String str = path;
        // The local copy lets the error handler check whether this player is still the current
        // one. If the dialog was closed or replaced, no message is shown.
        final MediaPlayer player = this.mediaPlayer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    player.setDataSource(ServerConfig.url("https://media-server.example" + str));
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // buffering is set before preparing, so play taps are ignored until a
                    // buffering update reports 100.
                    AuditClosureFragment.this.buffering = true;
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    bufferingTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (AuditClosureFragment.this.mediaPlayer == player) {
                                new MessageHelper(AuditClosureFragment.this.context).showMessage(R.string.error);
                                audioPlayDialog.dismiss();
                            }
                        }
                    });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                mediaSeekBar.setProgress(arg0.getDuration());
                playButton.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);
            }
        });
        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                // The seek bar's max is the duration in milliseconds, matching getCurrentPosition
                // values used as progress.
                mediaSeekBar.setMax(arg0.getDuration());
                totalTimeTextView.setText(TimeFormatter.formatDuration(arg0.getDuration()));
                AuditClosureFragment.this.startSeekProgress(mediaSeekBar, AuditClosureFragment.this.mediaPlayer, currentTimeTextView);

            }
        });
        this.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
                AuditClosureFragment.this.buffering = true;
                bufferingTextView.setVisibility(View.VISIBLE);
                mediaSeekBar.setSecondaryProgress(arg1);
                // Only a report of 100 percent clears buffering and hides the buffering label.
                if (arg1 == 100) {
                    AuditClosureFragment.this.buffering = false;
                    bufferingTextView.setVisibility(View.INVISIBLE);
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While buffering, taps do nothing. Otherwise a tap toggles between pause and
                // start, and start restarts the progress loop.
                if (!AuditClosureFragment.this.buffering) {
                    if (AuditClosureFragment.this.mediaPlayer.isPlaying()) {
                        AuditClosureFragment.this.mediaPlayer.pause();
                        playButton.setImageResource(R.drawable.ic_play_circle_outline_white_36dp);
                        return;
                    }
                    playButton.setImageResource(R.drawable.ic_pause_circle_outline_white_36dp);
                    AuditClosureFragment.this.mediaPlayer.start();
                    AuditClosureFragment.this.startSeekProgress(mediaSeekBar, AuditClosureFragment.this.mediaPlayer, currentTimeTextView);
                }
            }
        });
        audioPlayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Releasing and nulling the field ends the progress loop and makes the background
                // error handler skip its message.
                if (AuditClosureFragment.this.mediaPlayer != null) {
                    AuditClosureFragment.this.mediaPlayer.release();
                    AuditClosureFragment.this.mediaPlayer = null;
                    AuditClosureFragment.this.buffering = false;
                }
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayDialog.dismiss();
            }
        });
        audioPlayDialog.show();
    }

    private void openMultiImagePicker(ArrayList<QuestionOption> imagesList, int index) {
        // Lists of up to five images open the selection screen under request code 109; longer
        // lists only show a message.
        if (imagesList.size() <= 5) {
            Intent intent = new Intent(this.activity, MultipleImageSelectionActivity.class);
            intent.putExtra("MultipleImageList", imagesList);
            intent.putExtra("isMultipleImage", true);
            startActivityForResult(intent, 109);
            return;
        }
        new MessageHelper(this.activity).showMessage("You select only 5 images");
    }

    private void resetCounts() {
        this.totalAudits = 0;
        this.closedAudits = 0;
        this.pendingAudits = 0;
    }

    /**
     * The chosen path goes to the selection screen, and its result returns under code 109 to
     * setPhotos.
     */
    private void openSingleImagePicker(String intentData) {
        Intent intent = new Intent(this.activity, MultipleImageSelectionActivity.class);
        intent.putExtra("intentData", intentData);
        intent.putExtra("isSingleImage", true);
        startActivityForResult(intent, 109);
    }

    /**
     * Reads module_list from the "resultObject" argument. The id, module_name, location_id and
     * location values are required through getInt and getString. A missing value throws, which
     * stops parsing, and the modules already added remain.
     */
    private void parseModules() {
        this.modules.clear();
        try {
            JSONObject resultJson = new JSONObject(getArguments().getString("resultObject"));
            JSONArray modulesArray = resultJson.optJSONArray("module_list");
            for (int i = 0; i < modulesArray.length(); i++) {
                JSONObject moduleObj = modulesArray.optJSONObject(i);
                ImageGroup module = new ImageGroup();
                module.imageGroupId = moduleObj.getInt("id");
                module.imageGroupName = moduleObj.getString("module_name");
                ArrayList<LocationItem2> locationList = new ArrayList();
                JSONArray locationArray = moduleObj.optJSONArray("locations");
                for (int j = 0; j < locationArray.length(); j++) {
                    JSONObject locationObj = locationArray.optJSONObject(j);
                    LocationItem2 locationItem = new LocationItem2();
                    locationItem.locationId = locationObj.getInt("location_id");
                    locationItem.locationName = locationObj.getString("location");
                    locationList.add(locationItem);
                }
                module.images = locationList;
                this.modules.add(module);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the platform speech recognizer, passing the default locale and a prompt, under request
     * code 1012. When no activity can handle the intent, only a toast is shown.
     */
    private void startSpeechInput() {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault());
        intent.putExtra("android.speech.extra.PROMPT", getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, 1012);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.context, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs pendingImageIndex to point at a row; the photo button sets it just before calling
     * this.
     */
    private void openSavedImages() {
        Intent intent = new Intent(this.activity, MultipleImageSelectionActivity.class);
        intent.putParcelableArrayListExtra("backArrayList", ((LocationGroup) this.locations.get(this.pendingImageIndex)).details.photos);
        intent.putExtra("isListImage", true);
        startActivityForResult(intent, 109);
    }

    /**
     * The picked path opens the single-image screen, whose result arrives under code 109.
     */
    public void onPhotoPathSelected(String path, String compressedFileLocation) {
        openSingleImagePicker(path);
    }

    public void onMultiImagesSelected(ArrayList<QuestionOption> imagesList, int index) {
        openMultiImagePicker(imagesList, index);
    }

    /**
     * Fills the respondent from up to four optional sections: Respondent, Departments,
     * RespondentDetail and RespondentFeedbackLog. Each department is added to the respondent's own
     * list and to the shared set, and departmentSet is then pointed at that shared set rather than
     * a copy.
     */
    protected void parseRespondent(JSONObject object, RespondentDetail respondent, HashSet<String> departments) throws JSONException {
        if (object.has("Respondent")) {
            JSONObject respondentObj = object.optJSONObject("Respondent");
            respondent.id = respondentObj.optInt("id");
            respondent.campId = respondentObj.optInt("camp_id");
            respondent.locationId = respondentObj.optInt("location_id");
            respondent.campaignModuleId = respondentObj.optString("campaign_module_id");
            respondent.totalScore = respondentObj.optString("total_score");
            respondent.gainedScore = respondentObj.optString("gained_score");
            respondent.created = respondentObj.optString("created");
        }
        if (object.has("Departments")) {
            JSONArray deps = object.optJSONArray("Departments");
            for (int i = 0; i < deps.length(); i++) {
                respondent.departments.add(deps.getString(i));
                departments.add(deps.getString(i));
            }
            respondent.departmentSet = departments;
        }
        if (object.has("RespondentDetail")) {
            ArrayList<RespondentField> respondentFields = new ArrayList();
            JSONArray fieldsArray = object.getJSONArray("RespondentDetail");
            for (int i = 0; i < fieldsArray.length(); i++) {
                JSONObject obj = fieldsArray.getJSONObject(i);
                RespondentField field = new RespondentField();
                field.dashboardOrder = obj.optInt("dashboard_order");
                field.id = obj.optInt("field_id");
                field.respondentId = obj.optString("respondent_id");
                field.value = obj.optString("field_value");
                field.name = obj.optString("field_name");
                field.key = obj.optString("field_key");
                respondentFields.add(field);
            }
            respondent.respondentFields = respondentFields;
        }
        if (object.has("RespondentFeedbackLog")) {
            ArrayList<LocationRecord> feedbackLog = new ArrayList();
            JSONArray logArray = object.getJSONArray("RespondentFeedbackLog");
            for (int i = 0; i < logArray.length(); i++) {
                JSONObject logObj = logArray.getJSONObject(i);
                LocationRecord locationRecord = new LocationRecord();
                locationRecord.recordId = logObj.optInt("id");
                // respondent_id, answer_key_id and question_title are read with getString, so any
                // of them missing throws. The caller then keeps the respondent in its partly
                // filled state.
                locationRecord.name = logObj.getString("respondent_id");
                locationRecord.capacity = logObj.optInt("question_id");
                locationRecord.address = logObj.getString("answer_key_id");
                // The log's isClosed flag is stored as a boolean in active.
                locationRecord.active = logObj.optBoolean("isClosed");
                if (logObj.has("media_path") && logObj.optJSONArray("media_path") != null && logObj.optJSONArray("media_path").length() > 0) {
                    JSONArray mediaArray = logObj.optJSONArray("media_path");
                    ArrayList<MediaPath> medialPaths = new ArrayList();
                    for (int p = 0; p < mediaArray.length(); p++) {
                        JSONObject mediaObj = mediaArray.getJSONObject(p);
                        MediaPath mMediaPaths = new MediaPath();
                        mMediaPaths.id = mediaObj.getInt("id");
                        mMediaPaths.path = mediaObj.optString("path");
                        medialPaths.add(mMediaPaths);
                    }
                    locationRecord.wards = medialPaths;
                }
                if (logObj.has("image_path") && logObj.optJSONArray("image_path") != null && logObj.optJSONArray("image_path").length() > 0) {
                    JSONArray imagesArray = logObj.optJSONArray("image_path");
                    ArrayList<ImagePath> imagePaths = new ArrayList();
                    for (int p = 0; p < imagesArray.length(); p++) {
                        JSONObject mediaObj = imagesArray.getJSONObject(p);
                        ImagePath mImagePath = new ImagePath();
                        mImagePath.id = mediaObj.getInt("id");
                        // Each image entry's path array is appended to mImagePath.paths under the
                        // entry's id.
                        JSONArray internalImageArray = mediaObj.optJSONArray("path");
                        for (int j = 0; j < internalImageArray.length(); j++) {
                            mImagePath.paths.add(internalImageArray.optString(j));
                        }
                        imagePaths.add(mImagePath);
                    }
                    locationRecord.locations = imagePaths;
                }
                JSONObject questionObj = logObj.optJSONObject("Question");
                locationRecord.phone = questionObj.getString("question_title");
                locationRecord.priority = questionObj.optInt("answer_type");
                if (logObj.has("AnswerKey") && logObj.optJSONArray("AnswerKey") != null && logObj.optJSONArray("AnswerKey").length() > 0) {
                    ArrayList<AnswerKey> answerKeys = new ArrayList();
                    JSONArray answerKeysArray = logObj.getJSONArray("AnswerKey");
                    for (int a = 0; a < answerKeysArray.length(); a++) {
                        JSONObject answerKeyObj = answerKeysArray.getJSONObject(a);
                        AnswerKey answerKey = new AnswerKey();
                        answerKey.id = answerKeyObj.optInt("id");
                        answerKey.value = answerKeyObj.optString("ans_key_value");
                        answerKey.typeId = answerKeyObj.optInt("ans_type_id");
                        answerKey.imagePath = answerKeyObj.optString("path");
                        answerKey.answer = answerKeyObj.optString("answer");
                        answerKeys.add(answerKey);
                    }
                    locationRecord.beds = answerKeys;
                }
                feedbackLog.add(locationRecord);
            }
            respondent.feedbackLog = feedbackLog;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers and cancelled recognition change nothing.
        // Code 109 replaces the pending row's photos. Code 1012 writes the first, best-ranked
        // recognition result, upper-cased, into speechInput.
        if (resultCode == -1) {
            if (requestCode == 109) {
                setPhotos(data.getParcelableArrayListExtra("imageList"));
            } else if (data != null && requestCode == 1012) {
                ArrayList<String> result = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                this.speechInput.setText(((String) result.get(0)).toUpperCase());
            }
        }
    }

    @Override
    public void onAttach(Context arg0) {
        super.onAttach(arg0);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. All wiring waits for onViewCreated, when arguments and the
        // activity are available.
        return inflater.inflate(R.layout.fragment_audit_closure_dashboard, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // context must be set first, because UserPrefs, parseModules and setupViews all use it.
        // The "location_id" argument must be a numeric string, because Integer.valueOf throws on
        // anything else.
        this.context = getActivity();
        this.campaignId = getArguments().getString("camp_id");
        this.locationName = getArguments().getString("location_name");
        this.locationId = Integer.valueOf(getArguments().getString("location_id")).intValue();
        this.userPrefs = new UserPrefs(this.context);
        this.alertHelper = new MessageHelper(this.context);
        parseModules();
        setupViews(view);


    }

}
