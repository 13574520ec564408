/*
 * Robolectric tests that drive PlayActivity through Screens. Each test opens a stage by its LEVEL
 * and NUMBER extras, waits in real time for the countdown to end and taps dots through the
 * window's own touch dispatch. Results are read from the images views show, from pixels of the
 * line view drawn into a bitmap, from the sounds the shadow SoundPool recorded and from the music
 * sources the MediaPlayer info provider was asked about. setUp pauses the Choreographer and hooks
 * player creation, and every opened controller is remembered so that stopScreens can pause it
 * after the test.
 */
package jp.ixnobex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/**
 * Native graphics make drawing into a Bitmap produce real pixels, which pixel and between read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayActivityTest {
    /**
     * Expected bar colours for its normal, last-ten and last-five stages; LINE matches the stroke
     * colour LineView uses.
     */
    private static final int GREEN = Color.rgb(94, 210, 16);
    private static final int YELLOW = Color.rgb(255, 162, 0);
    private static final int RED = Color.rgb(255, 0, 0);
    private static final int LINE = Color.rgb(60, 60, 60);

    /**
     * Every screen opened by open, so that stopScreens reaches them all, including ones a test
     * leaves running.
     */
    private final List<ActivityController<PlayActivity>> controllers = new ArrayList<>();
    /**
     * music records each data source in the order asked for; players records each
     * ShadowMediaPlayer created.
     */
    private final List<String> music = new ArrayList<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // The moving characters spin forever: a paused Choreographer draws a frame only when the
        // clock moves, so that idling ends.
        ShadowChoreographer.setPaused(true);
        // Every source is given a duration of 200 ms and no preparation delay, so any music is
        // ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            music.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        // The list keeps creation order, which lets a test check the first player apart from later
        // ones.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stopScreens() {
        for (ActivityController<PlayActivity> controller : controllers) {
            // Paused, not destroyed: the one-shot stage timers still fire on them later.
            controller.pause();
        }
    }

    /**
     * Screens.start sets the activity up and runs one frame before it returns, so the stage's
     * first layout is in place.
     */
    private PlayActivity open(int level, int number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
        intent.putExtra("LEVEL", level);
        intent.putExtra("NUMBER", number);
        ActivityController<PlayActivity> controller = Screens.start(PlayActivity.class, intent);
        controllers.add(controller);
        return controller.get();
    }

    private static ViewGroup layout(PlayActivity activity, int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    private static ImageView dot(PlayActivity activity, int i) {
        return Screens.child(activity, R.id.dotLayout, i);
    }

    /**
     * Taps dots from index from up to but not including to: tapDots(a, 0, 2) taps dots 0 and 1.
     */
    private static void tapDots(PlayActivity activity, int from, int to) {
        for (int i = from; i < to; i++) {
            Screens.tap(activity, dot(activity, i));
        }
    }

    /**
     * The countdown layout holds one image while counting and none once play starts; up to 3 s is
     * allowed for it to appear and 5 s for it to end.
     */
    private static void waitForGameStart(PlayActivity activity) throws InterruptedException {
        ViewGroup countdown = layout(activity, R.id.countdownLayout);
        Screens.waitFor("countdown shows", () -> countdown.getChildCount() == 1, 3000);
        Screens.waitFor("countdown ends", () -> countdown.getChildCount() == 0, 5000);
    }

    /**
     * Only the line view is drawn, into a fresh 1136x640 bitmap whose pixels start at 0, so 0
     * means nothing was painted there.
     */
    private static int pixel(PlayActivity activity, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(1136, 640, Bitmap.Config.ARGB_8888);
        activity.findViewById(R.id.lineview).draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** The colour halfway between two views' centres. */
    private static int between(PlayActivity activity, View a, View b) {
        int[] pa = new int[2];
        int[] pb = new int[2];
        a.getLocationInWindow(pa);
        b.getLocationInWindow(pb);
        // Both views are taken as the size of a: for a at x 100, b at x 200 and width 40, x is
        // (100 + 200 + 40) / 2 = 170, halfway between centres 120 and 220.
        return pixel(activity, (pa[0] + pb[0] + a.getWidth()) / 2, (pa[1] + pb[1] + a.getHeight()) / 2);
    }

    private static boolean played(PlayActivity activity, int rawId) {
        return shadowOf(activity.soundPool).wasResourcePlayed(rawId);
    }

    /**
     * Sums the playbacks of every raw resource by reading each R.raw field, so any one sound
     * played raises the count by exactly one.
     */
    private static int playbacks(PlayActivity activity) throws IllegalAccessException {
        int count = 0;
        for (Field field : R.raw.class.getFields()) {
            count += shadowOf(activity.soundPool).getResourcePlaybacks(field.getInt(null)).size();
        }
        return count;
    }

    /**
     * Builds the same source string the info provider records for a raw resource, so
     * music.contains can match it.
     */
    private static String musicOf(int rawId) {
        return DataSource.toDataSource("android.resource://jp.ixnobex.android/" + rawId).toString();
    }

    private static void assertShown(ImageView view, int drawableId) {
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(Screens.shows(view, drawableId));
    }

    @Test
    public void playStartShowsFaintCharacterAndDotsThenCountsDown() throws Exception {
        // At open and before the countdown, the character is faint at alpha 30, five dots stand,
        // the first shows its r image and the last its b image.
        PlayActivity activity = open(0, 0);
        ImageView character = activity.findViewById(R.id.character);
        assertTrue(Screens.shows(character, R.drawable.play_kuruma100));
        assertEquals(30, character.getImageAlpha());
        assertEquals(5, layout(activity, R.id.dotLayout).getChildCount());
        assertShown(dot(activity, 0), R.drawable.ten01r);
        assertShown(dot(activity, 4), R.drawable.ten05b);
        // Child 0 is the logo button that MenuFrameActivity adds.
        assertEquals(View.INVISIBLE, Screens.child(activity, R.id.menuLayout, 0).getVisibility());

        Screens.waitFor("3 shows", () -> layout(activity, R.id.countdownLayout).getChildCount() == 1, 3000);
        assertTrue(Screens.shows(Screens.child(activity, R.id.countdownLayout, 0), R.drawable.countdown300));
        assertTrue(played(activity, R.raw.tensen_countdown));
        // (1093, 553) lies near the bar's right end: it is green while the bar is full and turns 0
        // once the first tick shortens it.
        assertEquals(GREEN, pixel(activity, 1093, 553));
        // A tap during the countdown is ignored, so dot 0 keeps its r image.
        Screens.tap(activity, dot(activity, 0));
        assertShown(dot(activity, 0), R.drawable.ten01r);

        waitForGameStart(activity);
        // Once play runs, tapping dot 0 switches it to its b image.
        Screens.tap(activity, dot(activity, 0));
        assertShown(dot(activity, 0), R.drawable.ten01b);
        Screens.waitFor("bar starts", () -> pixel(activity, 1093, 553) == 0, 2500);
    }

    @Test
    public void joiningDotsDrawsLinesAndWrongDotShowsNg() throws Exception {
        PlayActivity activity = open(0, 1);
        waitForGameStart(activity);
        tapDots(activity, 0, 1);
        assertShown(dot(activity, 0), R.drawable.ten01b);
        assertShown(dot(activity, 1), R.drawable.ten02b);
        // After only dot 0 is tapped there is no line yet; the line from dot 0 to dot 1 appears
        // when dot 1 is tapped.
        assertEquals(0, between(activity, dot(activity, 0), dot(activity, 1)));
        tapDots(activity, 1, 2);
        assertEquals(LINE, between(activity, dot(activity, 0), dot(activity, 1)));
        assertEquals(0, between(activity, dot(activity, 1), dot(activity, 2)));

        View ng = activity.findViewById(R.id.ng_mark);
        // Dot 5 is out of turn while dot 2 is next: the NG mark shows, the NG sound plays and the
        // dot keeps its b image.
        Screens.tap(activity, dot(activity, 5));
        assertEquals(View.VISIBLE, ng.getVisibility());
        assertTrue(played(activity, R.raw.tensen_ng));
        assertShown(dot(activity, 5), R.drawable.ten06b);
        Screens.waitFor("NG hides", () -> ng.getVisibility() == View.INVISIBLE, 2000);
    }

    @Test
    public void rubyButtonLightsTheNextDot() throws Exception {
        PlayActivity activity = open(1, 0);
        // On level 1 the ruby button is menuLayout child 2, after the logo and tutorial buttons.
        ImageView ruby = Screens.child(activity, R.id.menuLayout, 2);
        assertShown(ruby, R.drawable.ruby_off100);
        waitForGameStart(activity);
        tapDots(activity, 0, 1);
        Screens.tap(activity, ruby);
        assertShown(ruby, R.drawable.ruby_on100);
        // With ruby on, the next dot to tap shows its r image; turning ruby off sets it back to b.
        assertShown(dot(activity, 1), R.drawable.ten02r);
        Screens.tap(activity, ruby);
        assertShown(ruby, R.drawable.ruby_off100);
        assertShown(dot(activity, 1), R.drawable.ten02b);
        // Ruby stays on across taps, so after dot 1 is joined the new next dot, dot 2, lights up.
        Screens.tap(activity, ruby);
        tapDots(activity, 1, 2);
        assertShown(dot(activity, 2), R.drawable.ten03r);
    }

    @Test
    public void timeBarTurnsYellowAtTenAndRedAtFive() throws Exception {
        PlayActivity activity = open(0, 0);
        waitForGameStart(activity);
        // 1093 is already blank while 1080 is still green, so the bar shrinks from its right end.
        Screens.waitFor("first tick", () -> pixel(activity, 1093, 553) == 0, 2500);
        assertEquals(GREEN, pixel(activity, 1080, 553));

        // Waits up to a full minute of real time, since Screens.waitFor advances the looper about
        // as fast as the wall clock.
        Screens.waitFor("yellow", () -> pixel(activity, 882, 553) == YELLOW, 60000);
        assertEquals(YELLOW, pixel(activity, 905, 553));
        assertEquals(0, pixel(activity, 917, 553));
        assertTrue(music.contains(musicOf(R.raw.tensen_main_bgm_last10)));
        // Green to yellow: one alarm and the looping main sound restarted at rate 1.5.
        assertAlarms(activity, 1, 1.5f);

        Screens.waitFor("red", () -> pixel(activity, 882, 553) == RED, 6000);
        assertEquals(RED, pixel(activity, 890, 553));
        assertEquals(0, pixel(activity, 899, 553));
        assertTrue(music.contains(musicOf(R.raw.tensen_main_bgm_last5)));
        // At red, a second alarm plays and the rate becomes 1.5 * 1.5 = 2.25.
        assertAlarms(activity, 2, 2.25f);
        // The last-ten music player is let go when the last-five one replaces it.
        assertEquals(2, players.size());
        // players.get(0) is the last-ten player; END means it was released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** Each alarm sounds once and starts the looping sound again, half as fast again as the one before. */
    private static void assertAlarms(PlayActivity activity, int alarms, float rate) {
        assertEquals(alarms, shadowOf(activity.soundPool).getResourcePlaybacks(R.raw.tensen_alarm).size());
        List<ShadowSoundPool.Playback> playbacks = shadowOf(activity.soundPool).getResourcePlaybacks(R.raw.tensen_main_bgm);
        assertEquals(alarms, playbacks.size());
        // Loop -1 repeats the sound until it is stopped; only the latest playback is checked for
        // loop and rate.
        assertEquals(-1, playbacks.get(alarms - 1).loop);
        assertEquals(rate, playbacks.get(alarms - 1).rate, 0.001f);
    }

    @Test
    public void timeOutClearsTheStageSpinsCharactersInAndRetries() throws Exception {
        PlayActivity activity = open(0, 0);
        waitForGameStart(activity);
        // Two dots joined give one line, which the time-out must clear.
        tapDots(activity, 0, 2);
        ViewGroup characters = layout(activity, R.id.movingCharacterLayout);
        Screens.waitFor("time out", () -> characters.getChildCount() == 3, 65000);

        for (int i = 0; i < 5; i++) {
            assertEquals(View.INVISIBLE, dot(activity, i).getVisibility());
        }
        assertEquals(0, between(activity, dot(activity, 0), dot(activity, 1)));
        // 882 lies on the bar while it runs; 0 there means the bar is gone.
        assertEquals(0, pixel(activity, 882, 553));
        assertTrue(played(activity, R.raw.tensen_timeover));
        View first = characters.getChildAt(0);
        assertTrue(first.getAnimation() != null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
        // Distance, counted along x plus along y, from the point margin + (113, 64) to the screen
        // centre (568, 320), half of 1136x640; it must shrink after a second, so the character
        // moves towards the centre.
        int before = Math.abs(params.leftMargin + 113 - 568) + Math.abs(params.topMargin + 64 - 320);
        Thread.sleep(1000);
        Screens.idle();
        params = (RelativeLayout.LayoutParams) first.getLayoutParams();
        assertTrue(Math.abs(params.leftMargin + 113 - 568) + Math.abs(params.topMargin + 64 - 320) < before);

        // Tapping a moving character plays exactly one sound.
        int sounds = playbacks(activity);
        Screens.tap(activity, characters.getChildAt(2));
        assertEquals(sounds + 1, playbacks(activity));

        // Within 5 s the screen finishes and starts PlayActivity again with the same LEVEL and
        // NUMBER.
        Screens.waitFor("retry", activity::isFinishing, 5000);
        Intent retry = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(0, retry.getIntExtra("LEVEL", -1));
        assertEquals(0, retry.getIntExtra("NUMBER", -1));
    }

    @Test
    public void completionShowsTheCharacterThenTheNextButtonAndClosingBeforeItIsSafe() throws Exception {
        PlayActivity closed = open(0, 1);
        // Two screens run side by side; the first is completed and destroyed while its next-button
        // timer is still pending.
        PlayActivity activity = open(0, 0);
        waitForGameStart(closed);
        waitForGameStart(activity);
        tapDots(closed, 0, 12);
        // Back before its next button shows: that screen's timer still fires during the wait below.
        controllers.remove(0).pause().stop().destroy();
        // Joining all five dots of stage (0, 0) completes it.
        tapDots(activity, 0, 5);

        assertTrue(played(activity, R.raw.tensen_clear));
        assertTrue(Screens.shows((ImageView) activity.findViewById(R.id.background), R.drawable.playbackbround100));
        ImageView character = activity.findViewById(R.id.character);
        assertEquals(255, character.getImageAlpha());
        assertTrue(character.getAnimation() != null);
        assertEquals(View.INVISIBLE, Screens.child(activity, R.id.menuLayout, 2).getVisibility());
        assertEquals(View.INVISIBLE, dot(activity, 4).getVisibility());
        Screens.tap(activity, character);
        assertTrue(played(activity, R.raw.tensen_kuruma));

        ViewGroup next = layout(activity, R.id.nextButtonLayout);
        // The next button is still absent after 8 s and must appear within the next 4 s.
        Thread.sleep(8000);
        Screens.idle();
        assertEquals(0, next.getChildCount());
        Screens.waitFor("next button", () -> next.getChildCount() == 1, 4000);
        assertShown((ImageView) next.getChildAt(0), R.drawable.next100);
    }

    @Test
    public void nextButtonStartsTheNextPictureAcrossLevelsAndClosesAfterTheLast() throws Exception {
        // Each row is LEVEL, NUMBER and dot count; following gives the expected next LEVEL and
        // NUMBER, or null where no stage follows. (0, 9) goes on to (1, 0), and (2, 10) only
        // finishes.
        int[][] stages = {{0, 0, 5}, {0, 9, 20}, {2, 10, 16}};
        int[][] following = {{0, 1}, {1, 0}, null};
        List<PlayActivity> activities = new ArrayList<>();
        for (int[] stage : stages) {
            activities.add(open(stage[0], stage[1]));
        }
        // All screens are opened before any wait, so their countdowns and next-button timers run
        // at the same time.
        for (int i = 0; i < stages.length; i++) {
            waitForGameStart(activities.get(i));
        }
        for (int i = 0; i < stages.length; i++) {
            tapDots(activities.get(i), 0, stages[i][2]);
        }
        for (int i = 0; i < stages.length; i++) {
            PlayActivity activity = activities.get(i);
            ViewGroup next = layout(activity, R.id.nextButtonLayout);
            Screens.waitFor("next button", () -> next.getChildCount() == 1, 12000);
            Screens.tap(activity, next.getChildAt(0));
            assertTrue(activity.isFinishing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (following[i] == null) {
                assertNull(started);
            } else {
                assertEquals(following[i][0], started.getIntExtra("LEVEL", -1));
                assertEquals(following[i][1], started.getIntExtra("NUMBER", -1));
            }
        }
    }

    @Test
    public void pauseStopsTheStageAndResumeCountsDownAgainUntilCompleted() throws Exception {
        PlayActivity activity = open(0, 0);
        ActivityController<PlayActivity> controller = controllers.get(0);
        ViewGroup countdown = layout(activity, R.id.countdownLayout);
        Screens.waitFor("countdown shows", () -> countdown.getChildCount() == 1, 3000);
        // Pausing during the countdown removes it, and in the 3.5 s after that play does not
        // start, so a dot tap does nothing.
        controller.pause();
        assertEquals(0, countdown.getChildCount());
        Thread.sleep(3500);
        Screens.idle();
        // Dot 0 keeps its r image because the tap falls before play has started.
        Screens.tap(activity, dot(activity, 0));
        assertShown(dot(activity, 0), R.drawable.ten01r);

        controller.resume();
        waitForGameStart(activity);
        tapDots(activity, 0, 2);
        assertEquals(LINE, between(activity, dot(activity, 0), dot(activity, 1)));
        controller.pause();
        // Pausing mid-stage clears the drawn lines and the time bar.
        assertEquals(0, between(activity, dot(activity, 0), dot(activity, 1)));
        assertEquals(0, pixel(activity, 882, 553));

        controller.resume();
        // Resuming starts the stage over: dot 0 is lit again and the countdown runs once more.
        assertShown(dot(activity, 0), R.drawable.ten01r);
        waitForGameStart(activity);
        tapDots(activity, 0, 5);
        ViewGroup dots = layout(activity, R.id.dotLayout);
        assertEquals(5, dots.getChildCount());
        // After completion, a pause and resume starts no new countdown and leaves all dots hidden.
        controller.pause().resume();
        Thread.sleep(1500);
        Screens.idle();
        assertEquals(0, countdown.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(View.INVISIBLE, dots.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void csvLineThatIsNotNumericEndsTheDots() throws Exception {
        PlayActivity activity = open(2, 10);
        int numeric = 0;
        boolean more = false;
        // buta.csv is read as the data of stage (2, 10), opened above.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("buta.csv")))) {
            String line;
            // more is set inside the condition: the first line that is not digits, comma, digits
            // sets it true and ends the loop; at end of file it stays false.
            while ((line = reader.readLine()) != null && !(more = !line.matches("\\d+,\\d+"))) {
                numeric++;
            }
        }
        // A line that is not numeric must exist, and the dot count must equal the numeric lines
        // before it.
        assertTrue(more);
        assertEquals(numeric, layout(activity, R.id.dotLayout).getChildCount());
    }
}
