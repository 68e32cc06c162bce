/*
 * Checks the session lifecycle against the SNS and school servers that the StandIns classes
 * expose: choosing a child, logging out, creating and deleting the endpoint, and the background
 * work after login. Most assertions read the app's shared preferences and compare them with what
 * StandIns.aws recorded. In those preferences each subscription ARN sits under TOPIC plus a user
 * identifier, and updated_user_identifier holds the current profile's subscription. Subscription
 * and endpoint calls finish in the background, so the tests poll with waitFor before asserting.
 */
package com.garvotec.edumobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.edumobil.AmazonSns.NotificationsListenerService;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.modules.profile.ProfileChooserActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.StandIns;

public class SessionTest extends AppTestCase {

    /**
     * Topic ARN prefix; the app keys each subscription by this prefix followed by the user
     * identifier, as in TOPIC + "_V3001".
     */
    private static final String TOPIC = "arn:aws:sns:us-west-2:YOUR_AWS_ACCOUNT_ID:ornekokul";

    @Test
    public void parentChangesToHerOtherChild() {
        // A parent with two children reaches the profile chooser first, and row 0 is the first
        // child.
        MainActivity main = choose(typeLogin("ali.celik", "veli2"), 0);
        // Waiting for the first child's key makes sure the login-time subscription has finished
        // before switching.
        waitFor(() -> prefs().contains(TOPIC + "_V3002"));
        View changeUser = main.findViewById(R.id.imageViewChangeUser);
        assertEquals(View.VISIBLE, changeUser.getVisibility());

        // The change-user button is expected to lead back to the chooser, and choose then picks
        // row 1.
        changeUser.performClick();
        MainActivity other = choose(main, 1);
        waitFor(() -> other.getVisibleFragment() != null);
        assertEquals("Deniz Çelik", text(other, R.id.ProfileUserFullName));
        assertEquals("Veli: Ali Çelik - 6-B", text(other, R.id.ProfileDescription));
        // the chosen child's own notifications are subscribed at SNS
        waitFor(() -> prefs().contains(TOPIC + "_O4003"));
        String subscription = prefs().getString(TOPIC + "_O4003", "");
        // updated_user_identifier must hold the newly chosen child's subscription and not the
        // first child's.
        assertEquals(subscription, prefs().getString("updated_user_identifier", ""));
        assertTrue(StandIns.aws.subscriptions().stream().anyMatch(s -> s.arn.equals(subscription)));
    }

    @Test
    public void logoutUnsubscribesAndClearsExactlyTheSession() {
        MainActivity main = logIn("zeynep.demir", "veli1");
        waitFor(() -> prefs().contains(TOPIC + "_V3001"));
        // Copied so that the later comparison runs against the state before logout.
        Map<String, Object> before = new HashMap<>(prefs().getAll());
        // The four updated_* values are the subscription ARNs that logout is expected to
        // unsubscribe.
        List<Object> subscriptions = Arrays.asList(before.get("updated_domain"), before.get("updated_user_identifier"),
                before.get("updated_class_identifier"), before.get("updated_parent_identifier"));

        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // The drawer's last row is logout.
        shadowOf(drawer).performItemClick(drawer.getCount() - 1);
        next(main, LoginActivity.class);
        waitFor(() -> StandIns.aws.unsubscribed().containsAll(subscriptions));

        // Logout is expected to blank exactly these keys, set isMultiProfile to false and UserType
        // to none, and leave every other key unchanged, including the topic subscription keys; any
        // key added or removed fails the map equality.
        Map<String, Object> expected = new HashMap<>(before);
        for (String key : "TokenID UserFullName SchoolName Domain UserIdentifier Class ClassIdentifier UserMetaData".split(" ")) {
            expected.put(key, "");
        }
        expected.put("isMultiProfile", false);
        expected.put("UserType", UserType.USER_NONE.getValue());
        assertEquals(expected, prefs().getAll());
        // the launcher asks for login again
        ApplicationActivity launcher = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginSubscribesWithTheEndpointItCreatesAndLogoutDeletesIt() {
        // Seeding an FCM token before login lets login register it as an SNS endpoint; the random
        // suffix keeps the endpoints of different runs apart.
        prefs().edit().putString("GcmPrefToken", "fcm-" + UUID.randomUUID()).commit();
        MainActivity main = logIn("zeynep.demir", "veli1");
        waitFor(() -> prefs().contains(TOPIC + "_V3001") && prefs().contains("endpoint_arn"));
        String endpoint = prefs().getString("endpoint_arn", "");
        String subscription = prefs().getString("updated_user_identifier", "");
        // The user subscription must point at the endpoint that login created.
        assertTrue(StandIns.aws.subscriptions().stream().anyMatch(s -> s.arn.equals(subscription) && s.endpoint.equals(endpoint)));

        ListView drawer = main.findViewById(R.id.list_slidermenu);
        shadowOf(drawer).performItemClick(drawer.getCount() - 1);
        next(main, LoginActivity.class);
        // Logout removes endpoint_arn from the preferences, and the endpoint must also be gone
        // from SNS.
        waitFor(() -> !prefs().contains("endpoint_arn"));
        assertTrue(StandIns.aws.endpoints().stream().noneMatch(e -> e.arn.equals(endpoint)));
    }

    @Test
    public void backgroundWorkPingsUsageChecksUpdatesAndRegistersTheToken() {
        MainActivity main = logIn("zeynep.demir", "veli1");
        // After login the app reports usage to the school server by user name.
        waitFor(() -> StandIns.school.appUsage().contains("zeynep.demir"));
        // Google Play can't be reached: the update check only logs it
        assertFalse(ShadowLog.getLogsForTag("AppUpdater Error").isEmpty());
        // The failed update check must neither close the main screen nor start another one.
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        String token = "fcm-" + UUID.randomUUID();
        // A new token must be stored under GcmPrefToken at once, then registered with SNS in the
        // background, with endpoint_arn pointing at the new endpoint.
        Robolectric.buildService(NotificationsListenerService.class).create().get().onNewToken(token);
        assertEquals(token, prefs().getString("GcmPrefToken", ""));
        waitFor(() -> StandIns.aws.endpoints().stream().anyMatch(e -> e.token.equals(token)
                && e.arn.equals(prefs().getString("endpoint_arn", ""))));
    }

    /**
     * Takes the chooser that from is expected to start, clicks the given row, and returns the
     * MainActivity the chooser starts.
     */
    private static MainActivity choose(Activity from, int row) {
        ProfileChooserActivity chooser = next(from, ProfileChooserActivity.class);
        shadowOf((ListView) chooser.findViewById(R.id.listViewProfiles)).performItemClick(row);
        return next(chooser, MainActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
    }
}
