/*
 * Base activity for every screen. onCreate gives SizeConverter the context, the display size and
 * the size of the menu background bitmap, gives AudioUtility the context, and loads the tap sound
 * into a new SoundPool. Each onResume clears menuLayout and puts the logo button at child 0 and
 * the tutorial button at child 1; clicking either plays the tap sound and starts its activity.
 * disableLogoButton and disableTutorialButton read fields that createMenu fills, so they must run
 * after it. onDestroy releases the SoundPool.
 */
package jp.ixnobex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.ixnobex.android.util.AudioUtility;
import jp.ixnobex.android.util.SizeConverter;

/**
 * Base of every screen: sets up SizeConverter, AudioUtility and the tap sound, and puts the logo
 * and tutorial buttons into the layout's menuLayout on each resume.
 */
public class MenuFrameActivity extends Activity {

    /**
     * Shared with subclasses for their own sounds; it is released in onDestroy, so it must not be
     * played after that.
     */
    protected SoundPool soundPool;
    protected int tapSoundId;
    private ImageView logoButton = null;
    private ImageView tutorialButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SizeConverter caches its scales on first read, so the sizes are set before any screen
        // reads one.
        SizeConverter.setContext(this);
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);
        SizeConverter.setDisplayWidth(displaySize.x);
        SizeConverter.setDisplayHeight(displaySize.y);
        // The menu background bitmap's size is handed over as the intrinsic image size, next to
        // the display size set above.
        Point intrinsicSize = SizeConverter.getBitmapSize(R.drawable.menubackground100);
        SizeConverter.setIntrinsicImageWidth(intrinsicSize.x);
        SizeConverter.setIntrinsicImageHeight(intrinsicSize.y);
        AudioUtility.setContext(this);

        // Up to eight sounds can overlap. SoundPool.load returns its id at once and loads the
        // sample in the background.
        soundPool = new SoundPool.Builder().setMaxStreams(8).build();
        tapSoundId = soundPool.load(this, R.raw.tensen_tap, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the buttons are rebuilt and visible again; a screen that hides
        // one must hide it again after this call.
        createMenu((ViewGroup) findViewById(R.id.menuLayout));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    /**
     * Rebuilds the frame's logo and tutorial buttons in the menu layout.
     */
    protected RelativeLayout createMenu(ViewGroup parentLayout) {
        RelativeLayout menuLayout = (RelativeLayout) parentLayout;
        // Everything in menuLayout is removed, so a subclass must add its own buttons after
        // createMenu returns.
        menuLayout.removeAllViews();

        // Points are logical coordinates that SizeConverter.addImageView places and sizes for the
        // display.
        logoButton = addFrameButton(menuLayout, R.drawable.logo_button100, new Point(20, 550), StartMenuActivity.class);
        tutorialButton = addFrameButton(menuLayout, R.drawable.tutorial_button100, new Point(200, 550), TutorialActivity.class);
        return menuLayout;
    }

    private ImageView addFrameButton(ViewGroup menuLayout, int resId, Point point, Class<?> activityClass) {
        ImageView button = new ImageView(this);
        button.setImageResource(resId);
        SizeConverter.addImageView(menuLayout, button, point, SizeConverter.getBitmapSize(resId));
        button.setOnClickListener(new FrameButtonOnClickListener(activityClass));
        return button;
    }

    /**
     * Throws if createMenu has not yet run, since the button field is still null.
     */
    protected void disableLogoButton() {
        logoButton.setVisibility(View.INVISIBLE);
    }

    protected void disableTutorialButton() {
        tutorialButton.setVisibility(View.INVISIBLE);
    }

    // A class to respond button touch
    private class FrameButtonOnClickListener implements View.OnClickListener {
        private Class<?> activityClass;

        public FrameButtonOnClickListener(Class<?> activityClass) {
            this.activityClass = activityClass;
        }

        @Override
        public void onClick(View view) {
            AudioUtility.playSound(soundPool, tapSoundId);
            Intent intent = new Intent(MenuFrameActivity.this, activityClass);
            // If the target is already in the back stack, the screens above it are finished and
            // that existing instance gets the intent rather than a new one being made.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
