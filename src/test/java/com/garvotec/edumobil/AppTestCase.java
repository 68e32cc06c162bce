package com.garvotec.edumobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.types.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.StandIns;

/** Runs the app under Robolectric against the stand-ins, fresh seed data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String DOMAIN = "ornekokul";

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
    }

    /** Runs the main looper until the condition holds; the app's tasks work on their own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each wait gives up after 15 seconds. It polls every 20 ms so work on the app's threads
        // can finish between checks.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the callbacks posted to the main looper, Retrofit answers among them, before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one, and starts it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peek leaves the start pending. getNext then consumes it, so later waits do not see this
        // start again.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the launcher and types the login as a user does; returns the login screen after its answer. */
    protected static LoginActivity typeLogin(String user, String password) {
        // starts already dealt with (a logout's login screen, pickers that Robolectric's Spinner starts twice)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Each login starts from a freshly built launcher, which must open the login screen.
        ApplicationActivity launcher = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        LoginActivity login = next(launcher, LoginActivity.class);
        ((EditText) login.findViewById(R.id.LoginDomain)).setText(DOMAIN);
        ((EditText) login.findViewById(R.id.LoginUsername)).setText(user);
        ((EditText) login.findViewById(R.id.LoginPassword)).setText(password);
        login.findViewById(R.id.LoginButton).performClick();
        return login;
    }

    /** Logs a one-profile user in and returns the main screen that login opens. */
    protected static MainActivity logIn(String user, String password) {
        // Only a one-profile login goes straight to MainActivity. Any other screen fails the class
        // check in next.
        MainActivity main = next(typeLogin(user, password), MainActivity.class);
        assertNotNull(main);
        return main;
    }

    /** Ends the stored session as logging out does, and logs another one-profile user in. */
    protected static MainActivity switchTo(String user, String password) {
        // Mode 0 is MODE_PRIVATE. With the preferences cleared, the launcher in logIn sees no
        // session.
        BusinessManager.ClearUserPreferences(RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));
        return logIn(user, password);
    }
}
