/*
 * Logs in parents and a teacher through AppTestCase and checks what the main screen and its drawer
 * show against seeded school data: profile text, today's first lesson, the tile counts and each
 * role's drawer length. Screens fill in asynchronously, so the checks poll with waitFor, or wait
 * in settle until AsyncTask's pool, OkHttp's dispatcher and the loading dialog are all idle
 * together. The helpers read views by id, returning empty text for a view that is missing. They
 * click drawer rows by building each row's view through the adapter.
 */
package com.garvotec.edumobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.DrawerItem;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.modules.message.MessagesSendActivity;
import com.garvotec.edumobil.modules.profile.ProfileChooserActivity;
import com.garvotec.edumobil.modules.profile.ProfileFragment;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.StandIns;

/** Launcher, login, profile choice, main screen and drawer. */
public class StartTest extends AppTestCase {

    @Test
    public void parentLogsInToTheMainScreen() {
        MainActivity main = logIn("zeynep.demir", "veli1");
        waitForHome(main);
        assertEquals("Ana Sayfa", text(main, R.id.textViewTitleActionbar));
        assertEquals("Elif Demir", text(main, R.id.ProfileUserFullName));
        assertEquals("Veli: Zeynep Demir - 5-A", text(main, R.id.ProfileDescription));
        assertEquals("Örnek Koleji", text(main, R.id.SchoolDescription));
        // The date header uses the default locale's short weekday name, so the expected text is
        // built the same way.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy, EEE").format(new Date()), text(main, R.id.current_date));
        // 5-A's first lesson today, Sunday to Saturday in the seed's timetable
        String first = new String[]{"Fen Bilimleri", "Matematik", "Türkçe", "Matematik", "Fen Bilimleri", "Türkçe",
                "Matematik"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        // The first lesson shows as its number, a blank line, then the course name.
        assertEquals("1.\n\n" + first, text(main, R.id.course_one));
        // Message, announcement, homework and evaluation counts are joined with spaces, so a
        // single assertion reports all four.
        assertEquals("1 2 2 3", text(main, R.id.textViewMessageCount) + " " + text(main, R.id.textViewAnnouncementCount)
                + " " + text(main, R.id.textViewHomeworkCount) + " " + text(main, R.id.textViewEvaluationCount));
        ImageView photo = main.findViewById(R.id.ProfileImage);
        // The profile photo loads asynchronously and counts as done once a bitmap drawable is set.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        // A parent's drawer has 13 rows with daily activities at row 11; the teacher's below has
        // 11 rows.
        assertEquals(13, drawer(main).getAdapter().getCount());
        assertEquals("Günlük Etkinlikler", title(main, 11));
        // one child: no change-user button, and its word takes no room either
        assertEquals(View.GONE, main.findViewById(R.id.imageViewChangeUser).getVisibility());
        assertEquals(0, changeUserWord(main).getWidth());

        // The stored profile type confirms the session was saved as a parent's.
        assertEquals(UserType.USER_PARENT, BusinessManager.GetUserProfile(prefs(main)).UserProfileType);
        waitFor(() -> !StandIns.school.appUsage().isEmpty());
        // Exactly one usage ping was recorded, and only for this user.
        assertEquals(Collections.singletonList("zeynep.demir"), StandIns.school.appUsage());

        // The profile's floating action button opens message sending.
        main.findViewById(R.id.profileFloatingActionButton).performClick();
        assertEquals(MessagesSendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teacherLogsInToTheMainScreen() {
        MainActivity main = logIn("ayse.yilmaz", "ogretmen1");
        waitForHome(main);
        assertEquals("Ayşe Yılmaz", text(main, R.id.ProfileUserFullName));
        assertEquals("Öğretmen - Matematik", text(main, R.id.ProfileDescription));
        // a teacher's lesson names its class
        assertTrue(text(main, R.id.course_one).matches("1\\.\n\n(5-A|6-B)\n.+"));
        // A teacher gets no homework tile.
        assertEquals(View.GONE, main.findViewById(R.id.HomeworksLayout).getVisibility());
        assertEquals("1", text(main, R.id.textViewMessageCount));
        assertEquals(11, drawer(main).getAdapter().getCount());
        assertEquals("Yoklama", title(main, 4));
        assertEquals(UserType.USER_TEACHER, BusinessManager.GetUserProfile(prefs(main)).UserProfileType);
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysOnTheLoginScreen() {
        // An empty password is rejected before any request: a toast appears, and the absence of a
        // loading dialog shows no call was made.
        LoginActivity login = typeLogin("zeynep.demir", "");
        assertEquals(login.getString(R.string.login_fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertNull("no call, so no loading dialog", ShadowDialog.getLatestDialog());

        ((EditText) login.findViewById(R.id.LoginPassword)).setText("yanlis");
        login.findViewById(R.id.LoginButton).performClick();
        // A wrong password does reach the server, so the test waits for the failure toast.
        waitFor(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A failed login stores no profile.
        assertNull(BusinessManager.GetUserProfile(prefs(login)));
    }

    @Test
    public void mainScreenOpensWithNoStoredProfile() {
        // no one is logged in, e.g. after a logout
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored profile, MainActivity must still start, but with no fragment shown.
        assertNull(main.getVisibleFragment());
    }

    @Test
    public void parentWithTwoChildrenPicksOne() {
        ProfileChooserActivity chooser = next(typeLogin("ali.celik", "veli2"), ProfileChooserActivity.class);
        ListView profiles = chooser.findViewById(R.id.listViewProfiles);
        assertEquals(2, profiles.getAdapter().getCount());
        // Builds row 1's view through the adapter, so performItemClick receives a real view, with
        // 1 as both position and id.
        View deniz = profiles.getAdapter().getView(1, null, profiles);
        assertEquals("Deniz Çelik", ((TextView) deniz.findViewById(R.id.ProfileUserFullName)).getText().toString());
        profiles.performItemClick(deniz, 1, 1);

        MainActivity main = next(chooser, MainActivity.class);
        waitForHome(main);
        assertEquals("Deniz Çelik", text(main, R.id.ProfileUserFullName));
        assertEquals("Veli: Ali Çelik - 6-B", text(main, R.id.ProfileDescription));
        // two children: the change-user button shows with its word over it
        assertEquals(main.findViewById(R.id.imageViewChangeUser).getWidth(), changeUserWord(main).getWidth());
        assertTrue(changeUserWord(main).getWidth() > 0);
        // her profile is stored whole, as GetUserProfile reads it
        SharedPreferences prefs = prefs(main);
        assertEquals("_O4003", BusinessManager.GetUserProfile(prefs).UserIdentifier);
        // her own push topic, subscribed on SNS
        String key = main.getString(R.string.updated_user_identifier);
        waitFor(() -> prefs.getString(key, null) != null);
        // Matching both the stored ARN and a topic ending in the child's identifier means a
        // subscription to the sibling's topic would not pass.
        assertTrue(StandIns.aws.subscriptions().stream().anyMatch(s -> s.arn.equals(prefs.getString(key, null))
                && s.topicArn.endsWith(":ornekokul_O4003")));
        // her daily activities (a Retrofit call with the access token): today's lunch, none for her brother
        clickDrawer(main, 11);
        // The fragment's list can exist before its adapter is set, so the test polls for both.
        waitFor(() -> main.findViewById(R.id.listViewActivities) != null
                && ((ListView) main.findViewById(R.id.listViewActivities)).getAdapter() != null);
        assertEquals(1, ((ListView) main.findViewById(R.id.listViewActivities)).getAdapter().getCount());
    }

    @Test
    public void everyDrawerItemOpensItsScreen() {
        openEveryDrawerItem(logIn("zeynep.demir", "veli1"));
        openEveryDrawerItem(logIn("ayse.yilmaz", "ogretmen1"));
    }

    /** Each row opens its screen and back returns home; the last row logs out, clearing the stored profile. */
    private static void openEveryDrawerItem(MainActivity main) {
        waitForHome(main);
        // Row 0 is home and the last row logs out, so the loop visits rows 1 to rows-2; for the
        // parent's 13 rows that is rows 1 to 11.
        int rows = drawer(main).getAdapter().getCount();
        for (int i = 1; i < rows - 1; i++) {
            clickDrawer(main, i);
            // Lets each screen finish its calls before it is checked, so unfinished work does not
            // spill into the next row.
            settle();
            if (shadowOf(main).peekNextStartedActivity() != null) {
                // the parent's lesson attendance of today is an activity of its own
                next(main, HourlyAttendanceActivity.class);
                continue;
            }
            // A fragment screen shows its drawer title in the action bar.
            assertEquals(title(main, i), text(main, R.id.textViewTitleActionbar));
            assertNotEquals(ProfileFragment.class, main.getVisibleFragment().getClass());
            // Back is expected to return to the ProfileFragment home and not close the activity.
            main.onBackPressed();
            waitFor(() -> main.getVisibleFragment() instanceof ProfileFragment);
        }
        clickDrawer(main, rows - 1);
        next(main, LoginActivity.class);
        assertNull(BusinessManager.GetUserProfile(prefs(main)));
    }

    private static void waitForHome(MainActivity main) {
        // Home is ready once both the first lesson and the message count have text; text returns
        // empty for a view that is missing, so a home that is not yet built also counts as not
        // ready.
        waitFor(() -> !text(main, R.id.course_one).isEmpty() && !text(main, R.id.textViewMessageCount).isEmpty());
    }

    /** Lets a screen's calls answer: for a moment no task or Retrofit call running and no loading dialog. */
    private static void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The cast assumes Retrofit's call factory is an OkHttpClient, whose dispatcher counts the
        // running calls.
        Dispatcher calls = ((OkHttpClient) RetroClient.getClient().callFactory()).dispatcher();
        // A one-element array, so the lambda can update it; MAX_VALUE means not yet quiet.
        long[] quietSince = {Long.MAX_VALUE};
        waitFor(() -> {
            long now = System.currentTimeMillis();
            boolean quiet = tasks.getActiveCount() == 0 && calls.runningCallsCount() == 0
                    && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            // Any busy check resets the start, and otherwise the earliest quiet time is kept;
            // quiet at 1000 and still quiet at 1301 gives 301 > 300, so the wait ends.
            quietSince[0] = !quiet ? Long.MAX_VALUE : Math.min(quietSince[0], now);
            return now - quietSince[0] > 300;
        });
    }

    private static ListView drawer(MainActivity main) {
        return main.findViewById(R.id.list_slidermenu);
    }

    private static String title(MainActivity main, int row) {
        return ((DrawerItem) drawer(main).getAdapter().getItem(row)).getTitle();
    }

    private static void clickDrawer(MainActivity main, int row) {
        ListView drawer = drawer(main);
        // The row's built view, with row as both position and id, is what a real tap would pass.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
    }

    /** The word laid over the change-user button, sized to the button. */
    private static TextView changeUserWord(MainActivity main) {
        // The word is taken as the second child of the button's parent, so this depends on that
        // layout order.
        return (TextView) ((ViewGroup) main.findViewById(R.id.imageViewChangeUser).getParent()).getChildAt(1);
    }

    private static String text(android.app.Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // A missing view reads as empty text, which waitForHome relies on.
        return view == null ? "" : view.getText().toString();
    }

    private static SharedPreferences prefs(android.app.Activity screen) {
        return screen.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
    }
}
