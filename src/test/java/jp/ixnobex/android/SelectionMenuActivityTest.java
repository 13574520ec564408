/*
 * Tests for the picture menu of one level. Pictures sit on two pages of a ViewFlipper, six on the
 * first page. The arrow buttons at menuLayout children 2 and 3, and horizontal flicks either on
 * the frame or across a picture, turn the pages. A tap on a picture starts its PlayActivity stage,
 * and the logo goes back to the start menu with the frame buttons' flags.
 */
package jp.ixnobex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectionMenuActivityTest {

    private static ActivityController<SelectionMenuActivity> open(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectionMenuActivity.class);
        intent.putExtra("LEVEL", level);
        return Screens.start(SelectionMenuActivity.class, intent);
    }

    private static void assertPage(SelectionMenuActivity activity, int page) {
        // Index 1 is the last page, so every level has two pages here.
        Screens.assertPage(activity, page, 1);
    }

    @Test
    public void levelPicturesShowSixAPageAndTurnByArrowsAndFlicks() {
        // Pictures on the second page for levels 0, 1 and 2.
        int[] secondPage = {4, 3, 5};
        for (int level = 0; level < 3; level++) {
            SelectionMenuActivity activity = open(level).get();
            assertEquals(6, ((RelativeLayout) activity.findViewById(R.id.buttonLayout0)).getChildCount());
            assertEquals(secondPage[level], ((RelativeLayout) activity.findViewById(R.id.buttonLayout1)).getChildCount());
            assertPage(activity, 0);
        }
        ActivityController<SelectionMenuActivity> controller = open(0);
        SelectionMenuActivity activity = controller.get();
        assertTrue(Screens.shows(Screens.child(activity, R.id.buttonLayout0, 0), R.drawable.start02kuruma100));

        Screens.tap(activity, Screens.child(activity, R.id.menuLayout, 3));
        assertPage(activity, 1);
        Screens.tap(activity, Screens.child(activity, R.id.menuLayout, 2));
        assertPage(activity, 0);

        // A flick on the frame, below the pictures, and one across a picture.
        Screens.touch(activity, 800, 520, 600, 520);
        assertPage(activity, 1);
        // A second right-to-left flick on the last page leaves it unchanged.
        Screens.touch(activity, 800, 520, 600, 520);
        assertPage(activity, 1);
        // A left-to-right flick over a picture turns back a page instead of counting as a tap.
        Screens.touch(activity, 150, 150, 300, 150);
        assertPage(activity, 0);
        Screens.touch(activity, 300, 150, 150, 150);
        assertPage(activity, 1);

        // Back from a picture's play screen, the rebuilt arrows still fit the page shown.
        controller.pause().resume();
        Screens.idle();
        assertPage(activity, 1);
    }

    @Test
    public void tapOnPictureStartsItsStage() {
        SelectionMenuActivity activity = open(1).get();
        Screens.tap(activity, Screens.child(activity, R.id.menuLayout, 3));
        // The second picture on page 1 is NUMBER 7: six pictures on page 0 plus index 1.
        Screens.tap(activity, Screens.child(activity, R.id.buttonLayout1, 1));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("LEVEL", -1));
        assertEquals(7, started.getIntExtra("NUMBER", -1));
    }

    @Test
    public void logoButtonReturnsToStartMenu() {
        SelectionMenuActivity activity = open(2).get();
        Screens.tap(activity, Screens.child(activity, R.id.menuLayout, 0));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartMenuActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly the pair that MenuFrameActivity's frame buttons set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
    }
}
