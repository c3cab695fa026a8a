/*
 * Checks the reminder chain end to end. A signed-in home screen schedules the alarms, and firing
 * one starts MyAlarmService. The service posts the "Unsync count" notification, and that
 * notification opens the mobile login in local-database mode, which goes on to the organisation
 * splash screen.
 */
package com.melvanex.answerlite.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melvanex.answerlite.datauploading.MyAlarmService;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.homescreen_activities.OrgSplashActivity;
import com.melvanex.answerlite.login.LoginMobileActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The reminders the home screen schedules: the alarms, the "Unsync count" notification, and tapping it back to the signed-in home. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends FeedbackTest {

    @Test
    public void theHomeScreenRemindsAt1230And1530WithANotificationThatOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // staffLogin returns the intent the login started, so the home screen is built the way the
        // login would open it.
        Robolectric.buildActivity(HomeScreenActivity.class, staffLogin("9000000001")).setup();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<String> times = new ArrayList<>();
        // Each trigger time is rendered as hour:minute in the default time zone; sorting these
        // strings puts "12:30" before "15:30".
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            times.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        }
        times.sort(null);
        assertEquals(List.of("12:30", "15:30"), times);

        // Firing the first alarm's pending intent only records the service start, so the test
        // builds MyAlarmService from that intent and delivers one start command itself.
        alarms.getScheduledAlarms().get(0).operation.send();
        await(() -> true);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyAlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyAlarmService.class, service).create().startCommand(0, 1);

        // The reminder is looked up by notification id 1000.
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        assertEquals("Unsync count", shadowOf(reminder).getContentText().toString());
        reminder.contentIntent.send();
        await(() -> true);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginMobileActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("local_db", false));
        // With local_db set, the login goes straight on to OrgSplashActivity without any new
        // input.
        follow(Robolectric.buildActivity(LoginMobileActivity.class, opened).setup().get(), OrgSplashActivity.class);
    }
}
