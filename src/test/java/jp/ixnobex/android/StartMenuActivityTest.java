/*
 * Tests for the start menu. The app's launch intent must open StartMenuActivity in landscape. Its
 * menuLayout must show the logo, tutorial and three level buttons in that order, with the last
 * level button at a fixed margin. Each level button starts SelectionMenuActivity with LEVEL 0, 1
 * or 2.
 */
package jp.ixnobex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class StartMenuActivityTest {

    /** The app's start: the manifest's launcher entry opens the start menu. */
    @Test
    public void launcherOpensStartMenuWithFrameAndLevelButtons() throws Exception {
        // Asking the package manager for the launch intent makes the test follow the manifest
        // rather than a class named in the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jp.ixnobex.android");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Screens.start(launcher, launch).get();

        assertEquals(StartMenuActivity.class, activity.getClass());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        RelativeLayout menuLayout = activity.findViewById(R.id.menuLayout);
        int[] images = {R.drawable.logo_button100, R.drawable.tutorial_button100,
                R.drawable.start01kuruma100, R.drawable.start01cake100, R.drawable.start01densha100};
        assertEquals(images.length, menuLayout.getChildCount());
        for (int i = 0; i < images.length; i++) {
            ImageView button = (ImageView) menuLayout.getChildAt(i);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(Screens.shows(button, images[i]));
        }
        // The level buttons stand at x 72, 412 and 752, y 40, on the 1136x640 display.
        RelativeLayout.LayoutParams hard = (RelativeLayout.LayoutParams) menuLayout.getChildAt(4).getLayoutParams();
        // These margins are display pixels, and 1136x640 is the display size these tests run with.
        assertEquals(752, hard.leftMargin);
        assertEquals(40, hard.topMargin);
        // True means the options menu is shown.
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }

    @Test
    public void levelButtonsOpenTheirLevel() {
        // Started without an intent of its own, unlike the launcher test.
        StartMenuActivity activity = Screens.start(StartMenuActivity.class, null).get();
        for (int level = 0; level < 3; level++) {
            // Children 2, 3 and 4 are the level buttons for LEVEL 0, 1 and 2, after the logo and
            // tutorial buttons.
            Screens.tap(activity, Screens.child(activity, R.id.menuLayout, 2 + level));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SelectionMenuActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(level, started.getIntExtra("LEVEL", -1));
        }
    }
}
