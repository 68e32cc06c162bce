/*
 * Follows the app's push handling under Robolectric. Each push arrives as a Firebase data message,
 * a Parse open intent, or an ApplicationActivity intent carrying PUSH_TYPE and PUSH_ID extras, and
 * is traced through the launcher into MainActivity and on to the screen that push type leads to.
 * The helpers chain together: push builds the launcher intent, open runs the launcher and returns
 * the MainActivity it hands over to, and opens checks the next activity MainActivity starts and
 * one of its extras. The announcement tests also poll the school API until the announcement reads
 * as read. Each test logs in first, because the screens load from the stored session.
 */
package com.garvotec.edumobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.garvotec.edumobil.AmazonSns.NotificationsListenerService;
import com.garvotec.edumobil.modules.announcement.AnnouncementDetailActivity;
import com.garvotec.edumobil.modules.assesmentevaluation.AssesmentEvaluationDetailActivity;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;
import com.garvotec.edumobil.modules.dailyactivities.DailyActivitiesFragment;
import com.garvotec.edumobil.modules.evaluation.EvaluationDetailActivity;
import com.garvotec.edumobil.modules.homework.HomeworksDetailActivity;
import com.garvotec.edumobil.modules.message.MessageIncomingDetailActivity;
import com.garvotec.edumobil.modules.task.AssignedTaskDetailActivity;
import com.garvotec.edumobil.types.Constants;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import stubs.StandIns;

public class PushTest extends AppTestCase {

    @Test
    public void firebasePushPostsANotificationThatOpensItsScreen() {
        logIn("zeynep.demir", "veli1");
        RemoteMessage message = new RemoteMessage.Builder("edumobil@fcm.googleapis.com")
                .addData("message", "Yeni duyuru").addData("type", "3").addData("id", "803").build();
        // Building the service through Robolectric attaches it to the test application, so it
        // posts through the shadowed NotificationManager.
        Robolectric.buildService(NotificationsListenerService.class).create().get().onMessageReceived(message);

        // Takes the first posted notification; if none was posted, the get fails with an index
        // error.
        Notification notification = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Yeni duyuru", shadowOf(notification).getContentText());
        // The saved intent is what tapping the notification would fire, and open asserts that it
        // targets ApplicationActivity.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        AnnouncementDetailActivity detail = next(open(tapped), AnnouncementDetailActivity.class);
        assertEquals("Kitap Okuma Etkinliği", ((TextView) detail.findViewById(R.id.announcement)).getText().toString());
        // Opening the detail is expected to mark the announcement read on the server, and that
        // happens in the background, so the test polls.
        waitFor(() -> isRead("announcement", "803"));
    }

    @Test
    public void parsePushOpensItsScreen() {
        logIn("ayse.yilmaz", "ogretmen1");
        // Parse delivers its payload as a JSON string in the com.parse.Data extra; for the
        // teacher, type 11 leads to an announcement detail.
        Intent parse = new Intent().putExtra("com.parse.Data", "{\"type\":\"11\",\"id\":\"805\"}");
        // onPushOpen starts an activity instead of posting a notification, so the started intent
        // is taken from the application's shadow.
        new PushReceiver().onPushOpen(app(), parse);

        AnnouncementDetailActivity detail = next(open(shadowOf(app()).getNextStartedActivity()), AnnouncementDetailActivity.class);
        assertEquals("Öğretmenler Kurulu", ((TextView) detail.findViewById(R.id.announcement)).getText().toString());
        // Teacher announcements are read back through a different call name than parent ones.
        waitFor(() -> isRead("teacherannouncement", "805"));
    }

    @Test
    public void parentPushTypesOpenTheirScreens() {
        logIn("zeynep.demir", "veli1");
        // Attendance pushes are expected to carry today's date, formatted as dd.MM.yyyy, and not
        // the push id.
        String today = DateFormat.format("dd.MM.yyyy", new Date()).toString();
        // Each row gives the push type, the push id, the screen expected, and the extra key with
        // its value; for example, type 8 with id 1701 must open the evaluation detail with
        // EvaluationDate 02.12.2026 instead of the id.
        opens("1", "701", HomeworksDetailActivity.class, "HomeworkID", "701");
        opens("13", "703", HomeworksDetailActivity.class, "HomeworkID", "703");
        opens("3", "803", AnnouncementDetailActivity.class, "AnnouncementId", "803");
        opens("4", "801", AnnouncementDetailActivity.class, "AnnouncementId", "801");
        opens("5", "801", AnnouncementDetailActivity.class, "AnnouncementId", "801");
        opens("12", "802", AnnouncementDetailActivity.class, "AnnouncementId", "802");
        opens("7", "0", HourlyAttendanceActivity.class, "AttendanceDate", today);
        opens("18", "0", HourlyAttendanceActivity.class, "AttendanceDate", today);
        opens("8", "1701", EvaluationDetailActivity.class, "EvaluationDate", "02.12.2026");
        opens("9", "1701", EvaluationDetailActivity.class, "EvaluationDate", "02.12.2026");
        opens("10", "1702", EvaluationDetailActivity.class, "EvaluationDate", "25.11.2026");
        opens("14", "1101", AssesmentEvaluationDetailActivity.class, "SinavAdi", "1. Deneme Sınavı");
        // the stand-in numbers the seeded inboxes in order: 20001 holds message 901 to Elif's parent
        opens("15", "20001", MessageIncomingDetailActivity.class, "MessageID", "901");
        // Type 17 starts no activity; MainActivity switches to its daily activities fragment
        // instead.
        MainActivity main = push("17", "0");
        waitFor(() -> main.getVisibleFragment() instanceof DailyActivitiesFragment);
    }

    @Test
    public void teacherPushTypesOpenTheirScreens() {
        logIn("ayse.yilmaz", "ogretmen1");
        opens("5", "805", AnnouncementDetailActivity.class, "AnnouncementId", "805");
        opens("11", "806", AnnouncementDetailActivity.class, "AnnouncementId", "806");
        opens("15", "20002", MessageIncomingDetailActivity.class, "MessageID", "902");
        // attendance pushes are for parents only
        MainActivity main = push("7", "0");
        // Waiting for any fragment lets the push handling finish before the test checks that
        // nothing was started.
        waitFor(() -> main.getVisibleFragment() != null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void assignedTaskPushShowsTheTaskWithItsStatusText() {
        logIn("ayse.yilmaz", "ogretmen1");
        // Each row holds a task id, its expected title and the status text the detail shows; the
        // six rows cover six different status labels.
        String[][] tasks = {{"1801", "Yıllık plan", "Yeni"}, {"1802", "Nöbet", "Aktif"}, {"1803", "Gezi planı", "Pasif"},
                {"1804", "Zümre tutanağı", "Tamamlandı"}, {"1805", "Olimpiyat hazırlığı", "Başarıyla bitti"},
                {"1806", "Pano hazırlığı", "Başarısız bitti"}};
        for (String[] task : tasks) {
            // Type 6 is the assigned-task push, and each iteration goes through the launcher
            // again.
            AssignedTaskDetailActivity detail = next(push("6", task[0]), AssignedTaskDetailActivity.class);
            assertEquals(task[1], ((TextView) detail.findViewById(R.id.DetailTaskTitle)).getText().toString());
            assertEquals(task[2], ((TextView) detail.findViewById(R.id.DetailTaskStatus)).getText().toString());
        }
    }

    /**
     * Runs the launcher with the given intent and returns the MainActivity that next expects it to
     * start; the assertion makes every push in these tests enter through ApplicationActivity.
     */
    private static MainActivity open(Intent tapped) {
        assertEquals(ApplicationActivity.class.getName(), tapped.getComponent().getClassName());
        return next(Robolectric.buildActivity(ApplicationActivity.class, tapped).setup().get(), MainActivity.class);
    }

    private static MainActivity push(String type, String id) {
        // Builds the intent the launcher routes on, with type and id as string extras.
        return open(new Intent(app(), ApplicationActivity.class).putExtra(Constants.PUSH_TYPE, type).putExtra(Constants.PUSH_ID, id));
    }

    private static void opens(String type, String id, Class<?> screen, String key, String value) {
        MainActivity main = push(type, id);
        // The detail is started asynchronously, so the test polls with peek and only then consumes
        // it with getNextStartedActivity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The push type in the message names the failing row.
        assertEquals("push " + type, screen.getName(), started.getComponent().getClassName());
        // The extra is compared as an Object, so it must be a String equal to value; an int extra
        // with the same digits fails.
        assertEquals("push " + type, value, started.getExtras().get(key));
    }

    private static boolean isRead(String call, String id) {
        // Reads the session token that login stored under TokenID, which the API takes as tokenid.
        String token = app().getSharedPreferences(Constants.PREFERENCE_FILENAME, 0).getString("TokenID", "");
        try (InputStream in = new URL(StandIns.school.apiUrl() + "/" + call + "?tokenid=" + token + "&duyuruid=" + id).openStream()) {
            // A plain substring match: true once the JSON body contains AnnouncementStatus set to
            // the string 1.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"AnnouncementStatus\":\"1\"");
        } catch (Exception e) {
            // Network errors fail the test at once instead of leaving waitFor to keep polling.
            throw new AssertionError(e);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
