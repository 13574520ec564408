/*
 * Shows a seven-page tutorial of images in a ViewFlipper centred on screen, paged with arrow
 * buttons or horizontal flicks. setupView rebuilds the arrows and pages on each resume and shows
 * currentPage again. The arrow listener and the touch listener each move currentPage and the
 * flipper together, and showPageButton then hides the arrow at each end. currentPage counts from
 * 1, while the flipper's child index counts from 0.
 */
package jp.ixnobex.android;

import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import jp.ixnobex.android.util.AnimationHelper;
import jp.ixnobex.android.util.SizeConverter;

public class TutorialActivity extends MenuFrameActivity {
    /**
     * These are 1-based page bounds. LAST must equal the seven pages added in setupView, and
     * showPageButton assumes FIRST differs from LAST.
     */
    private static final int FIRST = 1;
    private static final int LAST = 7;

    // Private members
    private float lastTouchX;
    private ImageView leftArrowButton = null;
    private ImageView rightArrowButton = null;
    private int currentPage = FIRST;
    private ViewFlipper viewFlipper;

    private static final Animation inFromLeft = AnimationHelper.inFromLeftAnimation();
    private static final Animation outToRight = AnimationHelper.outToRightAnimation();
    private static final Animation inFromRight = AnimationHelper.inFromRightAnimation();
    private static final Animation outToLeft = AnimationHelper.outToLeftAnimation();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, adding the arrows and all seven pages again in place of the old
        // ones. currentPage is not reset, and the flipper shows it again.
        setupView();
    }

    private void setupView() {
        // Disable tutorial button
        disableTutorialButton();

        RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);

        // Set buttons for page navigation
        leftArrowButton = new ImageView(this);
        leftArrowButton.setImageResource(R.drawable.pagenation_left100);
        SizeConverter.addImageView(menuLayout, leftArrowButton, new Point(0, 248), SizeConverter.getBitmapSize(R.drawable.pagenation_left100));
        leftArrowButton.setOnClickListener(new PageButtonOnClickListener(PageButtonOnClickListener.LEFT));

        rightArrowButton = new ImageView(this);
        rightArrowButton.setImageResource(R.drawable.pagenation_right100);
        SizeConverter.addImageView(menuLayout, rightArrowButton, new Point(1062, 248), SizeConverter.getBitmapSize(R.drawable.pagenation_right100));
        rightArrowButton.setOnClickListener(new PageButtonOnClickListener(PageButtonOnClickListener.RIGHT));

        // Set margins to adjust center
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
        viewFlipper.setOnTouchListener(new PageOnTouchListener());
        // The 784 x 450 page area is scaled, centred, then lifted by 30 scaled units. With scale 1
        // on a 1280 x 800 display, padStartX = (1280 - 784) / 2 = 248 and padStartY = (800 - 450)
        // / 2 = 175, giving a top margin of 145 and a bottom margin of 205.
        float scale = SizeConverter.getScale();
        int displayHeight = SizeConverter.getDisplayHeight();
        int displayWidth = SizeConverter.getDisplayWidth();
        int height = 450;
        int width = 784;
        int padStartX = (int) ((displayWidth - width * scale) / 2.0f);
        int padStartY = (int) ((displayHeight - height * scale) / 2.0f);
        int padOffset = (int) (30.0f * scale);
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) viewFlipper.getLayoutParams();
        containerLayoutParams.setMargins(padStartX, padStartY - padOffset, padStartX, padStartY + padOffset);
        viewFlipper.setLayoutParams(containerLayoutParams);

        // Set A tutorial page
        viewFlipper.removeAllViews();
        ImageView v = new ImageView(this);
        v.setImageResource(R.drawable.tutorial110);
        viewFlipper.addView(v);

        // Set B tutorial page
        v = new ImageView(this);
        v.setImageResource(R.drawable.tutorial120);
        viewFlipper.addView(v);

        // Set C tutorial page
        v = new ImageView(this);
        v.setImageResource(R.drawable.tutorial130);
        viewFlipper.addView(v);

        // Set D tutorial page
        v = new ImageView(this);
        v.setImageResource(R.drawable.tutorial140);
        viewFlipper.addView(v);

        // Set E tutorial page
        v = new ImageView(this);
        v.setImageResource(R.drawable.tutorial150);
        viewFlipper.addView(v);

        // Set F tutorial page
        v = new ImageView(this);
        v.setImageResource(R.drawable.tutorial160);
        viewFlipper.addView(v);

        // Set comp tutorial page
        v = new ImageView(this);
        v.setImageResource(R.drawable.tutorial170);
        viewFlipper.addView(v);
        // Restores the page shown before, since currentPage may point past the first child after
        // the rebuild.
        viewFlipper.setDisplayedChild(currentPage - 1);

        showPageButton();
    }

    private void showPageButton() {
        // Only the arrow at a reached end is hidden; pages 2 to 6 show both arrows.
        if (currentPage == FIRST) {
            leftArrowButton.setVisibility(View.INVISIBLE);
            rightArrowButton.setVisibility(View.VISIBLE);
        } else if (currentPage == LAST) {
            leftArrowButton.setVisibility(View.VISIBLE);
            rightArrowButton.setVisibility(View.INVISIBLE);
        } else {
            leftArrowButton.setVisibility(View.VISIBLE);
            rightArrowButton.setVisibility(View.VISIBLE);
        }
    }

    private class PageButtonOnClickListener implements View.OnClickListener {
        public static final int LEFT = 0;
        public static final int RIGHT = 1;

        private int direction = RIGHT;

        public PageButtonOnClickListener(int direction) {
            this.direction = direction;
        }

        @Override
        public void onClick(View view) {
            // Clicks past either end change nothing but still refresh the arrows.
            if ((direction == RIGHT) && (currentPage < LAST)) {
                viewFlipper.setInAnimation(inFromRight);
                viewFlipper.setOutAnimation(outToLeft);
                currentPage++;
                viewFlipper.showNext();
            } else if ((direction == LEFT) && (currentPage > FIRST)) {
                    viewFlipper.setInAnimation(inFromLeft);
                    viewFlipper.setOutAnimation(outToRight);
                    currentPage--;
                    viewFlipper.showPrevious();
            }
            showPageButton();
        }
    }

    private class PageOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true below for ACTION_DOWN is what lets the matching ACTION_UP
                    // arrive here.
                    lastTouchX = motionEvent.getX();
                    break;

                case MotionEvent.ACTION_UP:
                    float currentX = motionEvent.getX();

                    // Any leftward move, however small, counts as a flick: down at 300 and up at
                    // 299 goes to the next page. The two tests exclude each other, so one up event
                    // moves at most one page, and an equal X moves nothing.
                    if ((lastTouchX > currentX) && (currentPage < LAST)) {
                        // Left flick
                        viewFlipper.setInAnimation(inFromRight);
                        viewFlipper.setOutAnimation(outToLeft);
                        currentPage++;
                        viewFlipper.showNext();
                    }
                    if ((lastTouchX < currentX) && (currentPage > FIRST)) {
                        // Right flick
                        viewFlipper.setInAnimation(inFromLeft);
                        viewFlipper.setOutAnimation(outToRight);
                        currentPage--;
                        viewFlipper.showPrevious();
                    }
                    showPageButton();
                    break;
            }
            // Always true, so the flipper keeps receiving the rest of each gesture.
            return true;
        }
    }
}
