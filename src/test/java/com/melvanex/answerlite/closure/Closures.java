package com.melvanex.answerlite.closure;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.melvanex.answerlite.AppTest;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.utils.PasswordEncoder;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the closure tests share: the user's login, feedback given earlier, and the screen shown. */
final class Closures {

    /** Logs the user in on the server and keeps the reply as the mobile login screen does. */
    static void loginAs(String server, String phone) throws Exception {
        JSONObject result = AppTest.post(server, "/webservices/campaigns_V15/userLoginWithPhone", "data[phone]=" + phone + "&data[password]="
                + PasswordEncoder.encode("secret1")).getJSONObject("result");
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        JSONObject theme = result.getJSONObject("org_theme");
        prefs.setOrgBgColor(theme.getString("bg_color"));
        prefs.setOrgButtonColor(theme.getString("button_color"));
        prefs.setOrgTextBoxColor(theme.getString("text_box_color"));
        prefs.setJSONData(result.toString());
    }

    /** The user's home screen with the entry of the drawer opened. */
    static HomeScreenActivity home(String server, String phone, int entry) throws Exception {
        loginAs(server, phone);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(entry).performClick();
        AppTest.await(() -> true);
        return home;
    }

    /**
     * On a campaign and location screen of a user with two campaigns, Proceed checks the network,
     * then the campaign, then the location; then Ward Rounds Audit's OPD Block is picked, which
     * sends the request.
     */
    static void checkChoicesThenPickOpdBlock(Activity home, View screen) {
        AppTest.network(false);
        screen.findViewById(R.id.proceed_button).performClick();
        assertEquals(home.getString(R.string.internet_connection), AppTest.banner());
        AppTest.network(true);
        screen.findViewById(R.id.proceed_button).performClick();
        assertEquals(home.getString(R.string.select_campaign), AppTest.banner());
        screen.findViewById(R.id.select_campaign).performClick();
        pick("Ward Rounds Audit");
        screen.findViewById(R.id.proceed_button).performClick();
        assertEquals(home.getString(R.string.select_loaction), AppTest.banner());
        screen.findViewById(R.id.select_location).performClick();
        pick("OPD Block");
    }

    /** Stores a feedback of one answer, as if given earlier today; returns its respondent id. */
    static int giveFeedback(String server, int campaign, int location, int module, int question, int answerKey, int score) throws Exception {
        return AppTest.post(server, "/webservices/campaigns_V15/savefeedback", "data[respondent][camp_id]=" + campaign + "&data[respondent][location_id]=" + location
                + "&data[respondent][campaign_module_id]=" + module + "&data[respondent][user_id]=8&data[feedback][0][question_id]=" + question
                + "&data[feedback][0][answer_key_id]=" + answerKey + "&data[feedback][0][score]=" + score).getJSONObject("result").getInt("respondent_id");
    }

    /** Taps an entry of the item picker that is showing. */
    static void pick(String item) {
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        tap(list, item);
    }

    /** Taps an entry of the option dialog that is showing. */
    static void choose(String item) {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), item);
    }

    private static void tap(ListView list, String item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + item + " to pick");
    }

    /** The fragment the home screen shows. */
    static Fragment shown(Activity home) {
        return home.getFragmentManager().findFragmentById(R.id.fragment_containers);
    }
}
