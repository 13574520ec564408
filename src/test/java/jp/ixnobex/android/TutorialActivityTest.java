/*
 * Checks under Robolectric that tapping the start menu's child at index 1 starts TutorialActivity,
 * whose seven-page flipper opens on page 1, steps forward with menuLayout child 3 and back with
 * child 2, keeps its page across pause and resume, and answers horizontal drags.
 */
package jp.ixnobex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /**
     * Subtracts one from the 1-based page numbers the test counts in before passing them to
     * Screens.assertPage.
     */
    private static void assertPage(TutorialActivity activity, int page) {
        Screens.assertPage(activity, page - 1, 6);
    }

    @Test
    public void tutorialButtonOpensSevenPagesTurnedByArrowsAndFlicks() {
        StartMenuActivity start = Screens.start(StartMenuActivity.class, null).get();
        Screens.tap(start, Screens.child(start, R.id.menuLayout, 1));
        Intent started = shadowOf(start).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<TutorialActivity> controller = Screens.start(TutorialActivity.class, started);
        TutorialActivity activity = controller.get();
        ViewFlipper pages = activity.findViewById(R.id.viewFlipper1);
        assertEquals(7, pages.getChildCount());
        // On the tutorial, child 1 of menuLayout is hidden from the start.
        assertEquals(View.INVISIBLE, Screens.child(activity, R.id.menuLayout, 1).getVisibility());
        assertPage(activity, 1);
        // Six taps take page 1 to page 7, and each page is checked on the way.
        for (int page = 2; page <= 7; page++) {
            Screens.tap(activity, Screens.child(activity, R.id.menuLayout, 3));
            assertPage(activity, page);
        }
        // A return keeps the seven pages and the page shown.
        controller.pause().resume();
        assertEquals(7, pages.getChildCount());
        assertPage(activity, 7);
        // A right flick on the page turns back, a left flick on the last page turns nothing.
        Screens.touch(activity, 400, 300, 600, 300);
        assertPage(activity, 6);
        // The opposite drag, from x 600 to 400, turns forward from page 6 to page 7.
        Screens.touch(activity, 600, 300, 400, 300);
        assertPage(activity, 7);
        Screens.touch(activity, 600, 300, 400, 300);
        assertPage(activity, 7);
        // Steps back from page 7 to page 1 with child 2, one page per tap.
        for (int page = 6; page >= 1; page--) {
            Screens.tap(activity, Screens.child(activity, R.id.menuLayout, 2));
            assertPage(activity, page);
        }
    }
}
