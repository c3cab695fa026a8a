package com.melvanex.answerlite.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.datauploading.UploadingService;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.login.LoginMobileActivity;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.AnswerOption;
import com.melvanex.answerlite.question_answer.Question;
import com.melvanex.answerlite.question_answer.QuestionOption;
import com.melvanex.answerlite.respondent.RespondentField;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/** What the dashboard tests share: feedback posted through the app, the login, and the pickers. */
abstract class DashboardTest extends AppTest {

    /**
     * Picasso keeps one instance whose loader thread does not outlive a test, and FileProvider
     * keeps the storage roots of the first test; each test starts without them.
     */
    @Before
    public void freshStatics() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** One answered question of campaign 1 with one chosen key; text is the remark or note. */
    static Question answer(int question, int type, int key, int score, String text) {
        AnswerOption option = new AnswerOption();
        option.answerId = key;
        option.answerTypeId = type;
        option.score = score;
        option.selected = true;
        option.remarkText = text;
        Question q = new Question();
        q.id = question;
        q.answerType = type;
        q.answered = true;
        q.textAnswer = text;
        q.answers.add(option);
        return q;
    }

    /** Adds another chosen key to a multi-option question. */
    static Question and(Question q, int key, int score, String text) {
        AnswerOption option = answer(q.id, q.answerType, key, score, text).answers.get(0);
        q.answers.add(option);
        return q;
    }

    /** Attaches a photo and a recording to the question's answer, as the question screen does. */
    static Question withMedia(Question q) throws Exception {
        File photo = File.createTempFile("photo", ".png"), voice = File.createTempFile("voice", ".wav");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Files.write(voice.toPath(), new byte[]{'R', 'I', 'F', 'F'});
        QuestionOption image = new QuestionOption();
        image.text = photo.getPath();
        q.answers.get(0).images.add(image);
        q.answers.get(0).audioPath = voice.getPath();
        return q;
    }

    /**
     * Saves one feedback of campaign 1 at the location through AnswerDatabaseHelper, as the
     * question screen does, and uploads it with UploadingService.
     */
    void post(int location, String maxId, String name, Question... questions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int before = held("/respondents").length();
        ArrayList<RespondentField> fields = new ArrayList<>();
        fields.add(field(11, "Unit", "----" + location));
        fields.add(field(12, "MAX ID", maxId));
        fields.add(field(13, "Patient Name", name));
        RespondentField duplicate = new RespondentField();
        duplicate.existingRespId = "";
        duplicate.duplicateAction = "";
        fields.add(duplicate);
        new AnswerDatabaseHelper(app).insertFeedbackSubmission(1, "0", "0", "", 0, new ArrayList<>(Arrays.asList(questions)), fields, new UserPrefs(app));
        startUpload(new Intent(app, UploadingService.class));
        await(() -> held("/respondents").length() > before);
    }

    private static RespondentField field(int id, String name, String value) {
        RespondentField f = new RespondentField();
        f.id = id;
        f.name = name;
        f.value = value;
        return f;
    }

    /** Logs in on the launcher with the seed password and opens the home screen the splash leads to. */
    static HomeScreenActivity home(String phone) {
        LoginMobileActivity login = readyLoginScreen();
        ((EditText) login.findViewById(R.id.mobile_editText)).setText(phone);
        ((EditText) login.findViewById(R.id.password_editText)).setText("secret1");
        login.findViewById(R.id.login_with_mobile).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent splash = shadowOf(login).getNextStartedActivity();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class,
                new Intent(login, HomeScreenActivity.class).putExtras(splash)).setup().get();
        await(() -> true);
        return home;
    }

    /** Taps the named item in the open picker dialog. */
    static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                list.performItemClick(list, i, i);
                await(() -> true);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** Taps the date field and sets the day in the date picker it opens. */
    static void pickDate(View field, Calendar day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static Fragment screen(HomeScreenActivity home) {
        return home.getFragmentManager().findFragmentById(R.id.fragment_containers);
    }

    /** Opens a drawer entry that leads to the campaign and location picker and picks the location. */
    static View fromDrawer(HomeScreenActivity home, int entry, String location) {
        Fragment before = screen(home);
        home.findViewById(entry).performClick();
        await(() -> screen(home) != before && screen(home).getView() != null);
        View picker = screen(home).getView();
        picker.findViewById(R.id.select_location).performClick();
        pick(location);
        return picker;
    }

    /** Lets the player open the first posted feedback's recording, which lasts this long. */
    void recordingLasts(int millis) throws Exception {
        JSONArray logs = held("/respondents").getJSONObject(0).getJSONArray("logs");
        for (int i = 0; i < logs.length(); i++) {
            JSONObject answer = logs.getJSONObject(i).getJSONArray("answers").getJSONObject(0);
            if (answer.has("media")) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server + answer.getString("media")), new ShadowMediaPlayer.MediaInfo(millis, 0));
                return;
            }
        }
    }

    /** Taps the audio button and waits for the player dialog to show the recording's length. */
    static void play(View button, String length) {
        button.performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        await(() -> text(player.getWindow().getDecorView(), R.id.total_time).equals(length));
        player.findViewById(R.id.close).performClick();
        assertFalse(player.isShowing());
    }

    /**
     * Taps the photo, waits for the image dialog's picture and shares it through the FileProvider.
     * Picasso hands loaded images to the screen in batches after a delay, so the clock is moved on
     * while waiting.
     */
    static void share(View photo, Activity screen) {
        photo.performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return image.findViewById(R.id.progressBar2).getVisibility() == View.GONE;
        });
        image.findViewById(R.id.share_image).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString().startsWith("content://com.melvanex.answerlite.provider/"));
    }
}
