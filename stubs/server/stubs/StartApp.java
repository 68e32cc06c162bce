/*
 * The start command (stands in for a phone with the app on it): starts the stand-ins, then starts the app under
 * Robolectric as its users do - the launcher activity the manifest names, the login typed in, the first profile
 * picked when the chooser shows - and prints what the main screen then shows. Only runs when asked:
 *   mvn -B -q -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Duser=zeynep.demir -Dpassword=veli1
 * (-Ddomain= defaults to the seed's school, ornekokul).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.edumobil.AppTestCase;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.DrawerItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs as an ordinary JUnit test on AppTestCase, which supplies DOMAIN and waitFor. Robolectric
 * only records the activities an activity starts, so each step opens the recorded Intent itself as
 * a fresh activity.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher activity comes first; the screen it starts is expected to hold
        // the login fields looked up below.
        Activity screen = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        screen = open(next(screen));
        ((EditText) screen.findViewById(R.id.LoginDomain)).setText(System.getProperty("domain", DOMAIN));
        ((EditText) screen.findViewById(R.id.LoginUsername)).setText(System.getProperty("user", ""));
        ((EditText) screen.findViewById(R.id.LoginPassword)).setText(System.getProperty("password", ""));
        // The outcome of the login may come later, so next() waits for either a started screen or
        // a toast.
        screen.findViewById(R.id.LoginButton).performClick();
        screen = open(next(screen));
        // findViewById gives null when the new screen has no profile list, so the chooser step
        // runs only when login led to the chooser.
        if (screen.findViewById(R.id.listViewProfiles) != null) {
            ListView profiles = screen.findViewById(R.id.listViewProfiles);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < profiles.getAdapter().getCount(); i++) {
                // getView with no recycled view builds each row afresh; text() gives an empty name
                // for a row whose root view is not a TextView.
                names.add(text(profiles.getAdapter().getView(i, null, profiles)));
            }
            System.out.println("\nProfileChooserActivity lists " + String.join(", ", names) + "; picking the first");
            // Clicks row 0 as a user would, which is expected to start the main screen that next()
            // then picks up.
            profiles.performItemClick(profiles.getAdapter().getView(0, null, profiles), 0, 0);
            screen = open(next(screen));
        }

        Activity main = screen;
        // The lesson buttons and unread counters are filled after setup returns, so a non-empty
        // first lesson and message count are taken as the data having arrived. main is a separate
        // final variable because the lambda cannot capture the reassigned screen.
        waitFor(() -> !text(main, R.id.course_one).isEmpty() && !text(main, R.id.textViewMessageCount).isEmpty());
        List<String> lessons = new ArrayList<>();
        int[] buttons = {R.id.course_one, R.id.course_two, R.id.course_three, R.id.course_four, R.id.course_five,
                R.id.course_six, R.id.course_seven, R.id.course_eight, R.id.course_nine, R.id.course_ten,
                R.id.course_eleven, R.id.course_twelve};
        for (int id : buttons) {
            // Whitespace runs, line breaks included, collapse to one space. A button reading "3."
            // over "Math" becomes "3. Math" and is kept, while one reading only "3." has no lesson
            // and is skipped.
            String lesson = text(screen, id).replaceAll("\\s+", " ").trim();
            if (!lesson.matches("\\d+\\.")) {
                lessons.add(lesson);
            }
        }
        ListView drawer = screen.findViewById(R.id.list_slidermenu);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Every drawer row must be a DrawerItem, or this cast throws.
            items.add(((DrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        System.out.println("\n" + screen.getClass().getSimpleName() + " of " + System.getProperty("user") + ":"
                + "\n  title:   " + text(screen, R.id.textViewTitleActionbar)
                + "\n  name:    " + text(screen, R.id.ProfileUserFullName) + " (" + text(screen, R.id.ProfileDescription) + ")"
                + "\n  school:  " + text(screen, R.id.SchoolDescription)
                + "\n  today:   " + text(screen, R.id.current_date)
                + "\n  lessons: " + String.join(", ", lessons)
                + "\n  unread:  messages " + text(screen, R.id.textViewMessageCount)
                + ", announcements " + text(screen, R.id.textViewAnnouncementCount)
                + ", homework " + text(screen, R.id.textViewHomeworkCount)
                + ", evaluations " + text(screen, R.id.textViewEvaluationCount)
                + "\n  drawer:  " + String.join(", ", items) + "\n");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit Intent, because the class is loaded by its component name; an Intent
        // without a component fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be read.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the screen starts next; a refused login says why on screen and starts nothing. */
    private static Intent next(Activity from) {
        // Peeking leaves the Intent queued for getNextStartedActivity below, which removes it so a
        // later call sees only newer starts.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // No started Intent means the toast came first, so its text becomes the failure message.
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " says: " + ShadowToast.getTextOfLatestToast());
        }
        return intent;
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        // A null view or a view that is not a TextView reads as empty, which also keeps the
        // waitFor above waiting until the view is filled.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
