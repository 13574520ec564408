package jp.ixnobex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts screens and touches them as a child would, through the window's own dispatch. */
final class Screens {

    static <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller;
    }

    /** Runs what is posted, moving the clock by a frame so that a paused Choreographer draws. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Presses at (x0, y0) and lifts at (x1, y1), in window pixels. */
    static void touch(Activity activity, float x0, float y0, float x1, float y1) {
        View decor = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    static void tap(Activity activity, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        touch(activity, x, y, x, y);
    }

    /** Waits in real time, running what the timers post, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static ImageView child(Activity activity, int layoutId, int index) {
        return (ImageView) ((ViewGroup) activity.findViewById(layoutId)).getChildAt(index);
    }

    /** A paged screen shows page {@code shown}: its left arrow hides on the first page, its right one on the last. */
    static void assertPage(Activity activity, int shown, int last) {
        assertEquals(shown, ((ViewFlipper) activity.findViewById(R.id.viewFlipper1)).getDisplayedChild());
        assertEquals(shown == 0 ? View.INVISIBLE : View.VISIBLE, child(activity, R.id.menuLayout, 2).getVisibility());
        assertEquals(shown == last ? View.INVISIBLE : View.VISIBLE, child(activity, R.id.menuLayout, 3).getVisibility());
    }

    static boolean shows(ImageView view, int drawableId) {
        return shadowOf(view.getDrawable()).getCreatedFromResId() == drawableId;
    }

    private Screens() {
    }
}
