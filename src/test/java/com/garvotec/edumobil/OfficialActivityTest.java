/*
 * Checks the official-links screen. Each link button must start an ACTION_VIEW intent whose data
 * is its matching string resource. The companion-app button must open that app's store page until
 * the package manager reports a launcher activity for the package, and then launch that activity.
 */
package com.garvotec.edumobil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class OfficialActivityTest {

    @Test
    public void buttonsOpenTheSchoolLinksAndEdulink() {
        OfficialActivity official = Robolectric.buildActivity(OfficialActivity.class).setup().get();
        // Each pair is {button view id, string resource id}; the loop clicks the button and
        // expects the intent it starts to view exactly that string.
        int[][] links = {{R.id.facebook, R.string.facebook}, {R.id.twitter, R.string.twitter}, {R.id.youtube, R.string.youtube},
                {R.id.googleplus, R.string.googleplus}, {R.id.linkedin, R.string.linkedin},
                {R.id.instagram, R.string.instagram}, {R.id.weblink, R.string.weblink}};
        for (int[] link : links) {
            official.findViewById(link[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            Intent view = shadowOf(official).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(official.getString(link[1]), view.getDataString());
        }

        // edulink not installed: its store page
        official.findViewById(R.id.edulink).performClick();
        assertEquals("market://details?id=com.garvotec.edulink", shadowOf(official).getNextStartedActivity().getDataString());

        // installed: the app itself
        ComponentName edulink = new ComponentName("com.garvotec.edulink", "com.garvotec.edulink.MainActivity");
        ShadowPackageManager packages = shadowOf(official.getPackageManager());
        // Robolectric's package manager knows no activity of the package until one is added. The
        // activity plus a MAIN/LAUNCHER filter lets a lookup of the package's launcher intent
        // resolve to it, which switches the button from the store page to the app.
        packages.addActivityIfNotPresent(edulink);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(edulink, launcher);
        official.findViewById(R.id.edulink).performClick();
        assertEquals(edulink, shadowOf(official).getNextStartedActivity().getComponent());
    }
}
