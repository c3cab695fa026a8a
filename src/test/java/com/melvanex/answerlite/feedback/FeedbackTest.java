package com.melvanex.answerlite.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.auditclosure.LocationCampaignFragment2;
import com.melvanex.answerlite.login.Login;
import com.melvanex.answerlite.login.LoginMobileActivity;
import com.melvanex.answerlite.question_answer.StartScreen;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Steps the feedback tests share: the PIN login, following started screens, finding views by text. */
abstract class FeedbackTest extends AppTest {

    /** Signs in on the PIN screen and opens the StartScreen it starts. */
    static StartScreen pinLogin(String pin) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.pin_edittext)).setText(pin);
        login.findViewById(R.id.pin_signin_button).performClick();
        return follow(login, StartScreen.class);
    }

    /** Signs a staff member in by mobile number and password; returns the screen login starts. */
    static Intent staffLogin(String phone) {
        LoginMobileActivity login = readyLoginScreen();
        ((EditText) login.findViewById(R.id.mobile_editText)).setText(phone);
        ((EditText) login.findViewById(R.id.password_editText)).setText("secret1");
        login.findViewById(R.id.login_with_mobile).performClick();
        return startedLater(login);
    }

    /** Signs a staff member in, opens New Feedback on their home screen and picks the location. */
    static HomeScreenActivity newFeedback(String phone, String location) {
        staffLogin(phone);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // A unit head's first screen loads their units and then gives way; the drawer waits for that.
        await(() -> home.getFragmentManager().findFragmentById(R.id.fragment_containers) != null
                && !(home.getFragmentManager().findFragmentById(R.id.fragment_containers) instanceof LocationCampaignFragment2));
        home.findViewById(R.id.new_feedback).performClick();
        await(() -> home.findViewById(R.id.select_location) != null);
        home.findViewById(R.id.select_location).performClick();
        pick(location);
        return home;
    }

    /** Waits for the activity to start a screen for its result, and returns that request. */
    static ShadowActivity.IntentForResult request(Activity from) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null;
        });
        shadowOf(from).getNextStartedActivity();
        return started[0];
    }

    /** Hands the result the screen opened for a request has set back to the screen that asked. */
    static void returnResult(Activity to, ShadowActivity.IntentForResult request, Activity from) {
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        await(() -> true);
    }

    /** Chooses "Choose from Gallery" in the photo dialog and answers the gallery with this many pictures. */
    static void choosePhotos(Activity activity, int count) {
        pick("Choose from Gallery");
        ShadowActivity.IntentForResult gallery = request(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            Uri uri = Uri.parse("content://gallery/photo" + System.nanoTime());
            shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream("photo".getBytes()));
            if (clip == null) clip = ClipData.newRawUri("photos", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        await(() -> true);
    }

    /** Waits for the next started screen, checks it is the expected one and opens it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = startedLater(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The views under root, depth first. */
    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int c = 0; c < group.getChildCount(); c++) all.add(group.getChildAt(c));
            }
        }
        return all;
    }

    /** The first text view showing, or hinting, this text. */
    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(Activity activity, String text) {
        try {
            text(activity, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    static TextView text(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && (text.equals(((TextView) v).getText().toString())
                    || text.equals(String.valueOf(((TextView) v).getHint())))) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Taps the view showing this text, or the nearest ancestor that listens for taps. */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View v = text(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        await(() -> true);
    }

    /** Whether the dialog shown last shows this text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            for (View v : views(dialog.getWindow().getDecorView())) {
                if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
            }
        }
        return false;
    }

    /** Taps a button of the dialog shown last. */
    static void answer(String button) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** Feedback rows still waiting for upload on the device. */
    static int pending() {
        return new AnswerDatabaseHelper(RuntimeEnvironment.getApplication()).countFeedbackUserInfos();
    }

    /** A stored respondent's field values by field id. */
    static Map<Integer, String> fields(JSONObject respondent) throws JSONException {
        Map<Integer, String> values = new TreeMap<>();
        JSONArray fields = respondent.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            if (!fields.getJSONObject(i).getString("field_value").isEmpty()) {
                values.put(fields.getJSONObject(i).getInt("field_id"), fields.getJSONObject(i).getString("field_value"));
            }
        }
        return values;
    }

    /** The view with this id in the nearest ancestor of the given view that has one. */
    static <T extends View> T near(View from, int id) {
        View v = from;
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** A stored respondent's answers by question id, as "key" or "key=text" per answer key. */
    static Map<Integer, String> answers(JSONObject respondent) throws JSONException {
        Map<Integer, String> answers = new TreeMap<>();
        JSONArray logs = respondent.getJSONArray("logs");
        for (int i = 0; i < logs.length(); i++) {
            List<String> keys = new ArrayList<>();
            JSONArray given = logs.getJSONObject(i).getJSONArray("answers");
            for (int a = 0; a < given.length(); a++) {
                String text = given.getJSONObject(a).getString("text");
                keys.add(given.getJSONObject(a).getInt("key") + (text.isEmpty() ? "" : "=" + text));
            }
            answers.put(logs.getJSONObject(i).getInt("question_id"), String.join(" ", keys));
        }
        return answers;
    }

    /** Sets the date in the open date dialog and confirms it. */
    static void chooseDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }

    /** Picks the item in the open picker dialog. */
    static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View v : views(dialog.getWindow().getDecorView())) {
            if (v instanceof ListView) {
                ListView list = (ListView) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (item.equals(list.getAdapter().getItem(i).toString())) {
                        list.performItemClick(null, i, i);
                        await(() -> true);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no item " + item);
    }
}
