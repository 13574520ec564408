/*
 * Shows the picture menu for one level, read from the LEVEL extra, as pages of up to six image
 * buttons in a ViewFlipper with left and right arrows. createMenu builds every page at once into
 * two page layouts, and drawMenu then shows or hides the arrows for the current page. The fields
 * page, maxPage and lastTouchX are shared by the arrow click listener and both touch listeners,
 * which flip the ViewFlipper one page on a horizontal flick. A touch on a picture that is not a
 * flick starts PlayActivity with the level and the picture's index across all pages.
 */
package jp.ixnobex.android;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import jp.ixnobex.android.util.AnimationHelper;
import jp.ixnobex.android.util.AudioUtility;
import jp.ixnobex.android.util.SizeConverter;

public class SelectionMenuActivity extends MenuFrameActivity {
    // Private members
    private int level = 0;
    /**
     * Zero-based index of the page the ViewFlipper shows. The flick checks keep it between 0 and
     * maxPage, and so does hiding the arrow at each end.
     */
    private int page = 0;
    /**
     * X of the last ACTION_DOWN. Both touch listeners write it and compare it with the ACTION_UP X
     * to tell a flick from a tap.
     */
    private float lastTouchX;
    private ImageView leftArrowButton = null;
    private ImageView rightArrowButton = null;
    /**
     * Index of the last page, (images - 1) / 6. Every level row gives 1, for example 10 images
     * give 9 / 6 = 1, so each level has two pages.
     */
    private int maxPage;
    /**
     * One slot per picture, indexed page * 6 + i. Twelve slots cover two full pages, and the
     * longest level row has eleven images.
     */
    private ImageView[] menuButtons = new ImageView[12];
    private ViewFlipper viewFlipper = null;
    /**
     * Shared by all instances and reused on every flip. The left-to-right pair goes with
     * showPrevious and the right-to-left pair with showNext.
     */
    private static final Animation inFromLeft = AnimationHelper.inFromLeftAnimation();
    private static final Animation outToRight = AnimationHelper.outToRightAnimation();
    private static final Animation inFromRight = AnimationHelper.inFromRightAnimation();
    private static final Animation outToLeft = AnimationHelper.outToLeftAnimation();

    // Image resources
    private int[][] menuImageIDs = {
            {
                    R.drawable.start02kuruma100,
                    R.drawable.start02fune100,
                    R.drawable.start02sandwiches100,
                    R.drawable.start02sumaho100,
                    R.drawable.start02saru100,
                    R.drawable.start02zou100,
                    R.drawable.start02terebi,
                    R.drawable.start02cup100,
                    R.drawable.start02dish100,
                    R.drawable.start02fish100,
            },
            {
                    R.drawable.start02cake100,
                    R.drawable.start02kakigoori100,
                    R.drawable.start02ouchi100,
                    R.drawable.start02enpitsu100,
                    R.drawable.start02hiyoko100,
                    R.drawable.start02kujira100,
                    R.drawable.start02tonbo100,
                    R.drawable.start02kabuto100,
                    R.drawable.start02rocket100,
            },
            {
                    R.drawable.start02densha100,
                    R.drawable.start02jitensha100,
                    R.drawable.start02hikouki100,
                    R.drawable.start02kasa100,
                    R.drawable.start02inu100,
                    R.drawable.start02neko100,
                    R.drawable.start02yuki100,
                    R.drawable.start02sushi100,
                    R.drawable.start02apple100,
                    R.drawable.start02book100,
                    R.drawable.start02buta100
            }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_menu_activity);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; StartMenuActivity sends 0, 1 or 2.
        this.level = intent.getIntExtra("LEVEL", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // createMenu adds a new pair of arrows to menuLayout each time it runs, so removing them
        // here keeps them from stacking.
        RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
        menuLayout.removeAllViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected RelativeLayout createMenu(ViewGroup parentLayout) {
        super.createMenu(parentLayout);
        RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
        ImageView frame = (ImageView) findViewById(R.id.frame);
        // Touches on the frame image can flip pages but, unlike touches on a picture, never start
        // play.
        frame.setOnTouchListener(new FrameOnTouchListener());

        // Computed before the arrows so their visibility can be set. Level 2 with 11 images gives
        // (11 - 1) / 6 = 1.
        maxPage = (menuImageIDs[this.level].length - 1) / 6;
        Log.d(this.getClass().getSimpleName(), "max page = " + maxPage);

        // Set buttons for page navigation
        leftArrowButton = new ImageView(this);
        leftArrowButton.setImageResource(R.drawable.pagenation_left100);
        SizeConverter.addImageView(menuLayout, leftArrowButton, new Point(0, 248), SizeConverter.getBitmapSize(R.drawable.pagenation_left100));
        leftArrowButton.setOnClickListener(new PageButtonOnClickListener(PageButtonOnClickListener.LEFT));
        // On a fresh activity page is 0, so the left arrow starts hidden.
        if (this.page > 0) {
            leftArrowButton.setVisibility(View.VISIBLE);
        } else {
            leftArrowButton.setVisibility(View.INVISIBLE);
        }

        rightArrowButton = new ImageView(this);
        rightArrowButton.setImageResource(R.drawable.pagenation_right100);
        SizeConverter.addImageView(menuLayout, rightArrowButton, new Point(1062, 248), SizeConverter.getBitmapSize(R.drawable.pagenation_right100));
        rightArrowButton.setOnClickListener(new PageButtonOnClickListener(PageButtonOnClickListener.RIGHT));
        if (this.page < maxPage) {
            rightArrowButton.setVisibility(View.VISIBLE);
        } else {
            rightArrowButton.setVisibility(View.INVISIBLE);
        }


        // Two page containers, index 0 for page 0 and index 1 for page 1. The
        // buttonLayouts.get(page) call below relies on maxPage never exceeding 1.
        List<RelativeLayout> buttonLayouts = new ArrayList<RelativeLayout>();
        buttonLayouts.add(0, (RelativeLayout) findViewById(R.id.buttonLayout0));
        buttonLayouts.add(1, (RelativeLayout) findViewById(R.id.buttonLayout1));
        Log.d(this.getClass().getSimpleName(), "page = " + this.page + ", max page = " + maxPage);

        // Delete menu buttons
        for (ImageView menuButton : this.menuButtons) {
            // Clears buttons from an earlier run out of the first page layout. Null slots were
            // never filled, such as slots 10 and 11 for a ten-image level.
            if (menuButton != null) {
                buttonLayouts.get(0).removeView(menuButton);
            }
        }

        // Set menu buttons
        for (int page = 0; page <= maxPage; page++) {
            for (int i = 0; i < 6; i++) {
                Log.i(this.getClass().getSimpleName(), "Create menu for " + (page * 6 + i) + " image");

                // Six buttons per page in three columns and two rows: i = 4 gives column 1, row 1.
                int x = i % 3;
                int y = i / 3;

                // Check the # of menu images
                if (page * 6 + i >= menuImageIDs[this.level].length) {
                    break;
                }

                // Set menu buttons
                this.menuButtons[page * 6 + i] = new ImageView(this);
                this.menuButtons[page * 6 + i].setImageResource(this.menuImageIDs[this.level][page * 6 + i]);

                // Every button takes the size of start02cake100. For i = 4 the button lands at (70
                // + 342, 60 + 225) = (412, 285).
                SizeConverter.addImageView(buttonLayouts.get(page), this.menuButtons[page * 6 + i],
                                        new Point(70 + x * 342, 60 + y * 225),
                                        SizeConverter.getBitmapSize(R.drawable.start02cake100)
                );
                // Both listeners carry the index page * 6 + i, which is unique within the level
                // and points straight back into menuImageIDs[level].
                this.menuButtons[page * 6 + i].setOnClickListener(new PlayButtonOnClickListener(this.level, page * 6 + i));
                this.menuButtons[page * 6 + i].setOnTouchListener(new PlayButtonOnTouchListener(this.level, page * 6 + i));
            }

        }

        // The flipper keeps its page across a rebuild, so the arrows follow this.page.
        drawMenu(this.page);
        return null;
    }

    /**
     * Enable or disable buttons for menu navigation
     * @param page current page
     */
    private void drawMenu(int page) {
        Log.i(this.getClass().getSimpleName(), "Create menu for level " + this.level);
        // Recomputed from the level so the bounds match the current level whichever handler called
        // this.
        maxPage = (menuImageIDs[this.level].length - 1) / 6;
        // Page 0 hides the left arrow and page maxPage hides the right one, so with maxPage 1
        // exactly one arrow shows at a time.
        if (page > 0) {
            leftArrowButton.setVisibility(View.VISIBLE);
        } else {
            leftArrowButton.setVisibility(View.INVISIBLE);
        }

        if (page < maxPage) {
            rightArrowButton.setVisibility(View.VISIBLE);
        } else {
            rightArrowButton.setVisibility(View.INVISIBLE);
        }
    }

    // A class to respond button touch
    private class PlayButtonOnTouchListener implements View.OnTouchListener {
        /**
         * The level and picture index this button was built for. They are copied at construction
         * so each button keeps its own pair, and they shadow the activity's level.
         */
        private int level;
        private int number;

        public PlayButtonOnTouchListener(int level, int number) {
            this.level = level;
            this.number = number;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Stays false for events other than down and up, so those are not consumed.
            boolean rt = false;
            Log.d(this.getClass().getSimpleName(), "IconOnTouchListener");

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stored in the outer field shared with the frame listener. Returning true for
                    // ACTION_DOWN is what lets this listener receive the matching ACTION_UP.
                    lastTouchX = motionEvent.getX();
                    Log.d(this.getClass().getSimpleName(), " ACTION_DOWN event.getX() = " + lastTouchX);
                    rt = true;
                    break;

                case MotionEvent.ACTION_UP:
                    float currentX = motionEvent.getX();
                    Log.d(this.getClass().getSimpleName(), " ACTION_UP event.getX() = " + currentX);

                    // A drop in X of more than 20 pixels is a flick toward the next page: down at
                    // 300 and up at 270 gives 280 > 270. The page < maxPage test ignores flicks
                    // past the last page.
                    if ((lastTouchX - 20 > currentX) && (page < maxPage)) {
                        // Left flick
                        page++;
                        viewFlipper.setInAnimation(inFromRight);
                        viewFlipper.setOutAnimation(outToLeft);
                        viewFlipper.showNext();
                        drawMenu(page);
                        rt = true;

                    } else if ((lastTouchX + 20 < currentX) && (page > 0)) {
                        // Right flick
                        page--;
                        viewFlipper.setInAnimation(inFromLeft);
                        viewFlipper.setOutAnimation(outToRight);
                        viewFlipper.showPrevious();
                        drawMenu(page);
                        rt = true;
                    } else {
                        // Anything else, including a flick past either end, counts as a tap and
                        // opens the picture.
                        AudioUtility.playSound(soundPool, tapSoundId);
                        // Go to play page
                        Intent intent = new Intent(SelectionMenuActivity.this, PlayActivity.class);
                        // These are the listener's own level and number, not the activity's
                        // fields.
                        intent.putExtra("LEVEL", level);
                        intent.putExtra("NUMBER", number);
                        // CLEAR_TOP with SINGLE_TOP reuses a PlayActivity already in the task and
                        // finishes the activities above it, instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        rt = true;
                    }
                    break;
                default:
                    break;
            }

            return rt;
        }
    }


    // A class to respond button touch
    private class PlayButtonOnClickListener implements View.OnClickListener {
        /**
         * Same level and picture index as the touch listener on the same button.
         */
        private int level;
        private int number;

        public PlayButtonOnClickListener(int level, int number) {
            this.level = level;
            this.number = number;
        }

        @Override
        public void onClick(View view) {
            Log.i(this.getClass().getSimpleName(), "Menu (" + this.level + ") is selected.");
            AudioUtility.playSound(soundPool, tapSoundId);

            // Go to play page
            Intent intent = new Intent(SelectionMenuActivity.this, PlayActivity.class);
            intent.putExtra("LEVEL", this.level);
            intent.putExtra("NUMBER", this.number);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Moves the flipper one page per arrow click, in the direction fixed at construction.
     */
    private class PageButtonOnClickListener implements View.OnClickListener {
        public static final int LEFT = 0;
        public static final int RIGHT = 1;

        /**
         * The constructor overwrites this with LEFT or RIGHT.
         */
        private int direction = RIGHT;

        public PageButtonOnClickListener(int direction) {
            this.direction = direction;
        }

        @Override
        public void onClick(View view) {

            // There is no range check here. page stays within 0..maxPage only because drawMenu
            // hides the arrow at each end, and an invisible view receives no clicks.
            if (this.direction == RIGHT) {
                page++;
                viewFlipper.setInAnimation(inFromRight);
                viewFlipper.setOutAnimation(outToLeft);
                viewFlipper.showNext();

            } else {
                page--;
                viewFlipper.setInAnimation(inFromLeft);
                viewFlipper.setOutAnimation(outToRight);
                viewFlipper.showPrevious();
            }
            // Refreshes the arrows after every click so the arrow at a reached end disappears.
            drawMenu(page);
        }

    }

    // A class to respond button touch
    private class FrameOnTouchListener implements View.OnTouchListener {


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean rt = false;
            Log.d(this.getClass().getSimpleName(), "FrameOnTouchListener");

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = motionEvent.getX();
                    Log.d(this.getClass().getSimpleName(), " ACTION_DOWN event.getX() = " + lastTouchX);
                    rt = true;
                    break;

                case MotionEvent.ACTION_UP:
                    float currentX = motionEvent.getX();
                    Log.d(this.getClass().getSimpleName(), " ACTION_UP event.getX() = " + currentX);

                    // Same 20-pixel flick rule as the picture listener. Here a short move does
                    // nothing and returns false, and so does every event other than down and up.
                    if ((lastTouchX - 20 > currentX) && (page < maxPage)) {
                        // Left flick
                        page++;
                        viewFlipper.setInAnimation(inFromRight);
                        viewFlipper.setOutAnimation(outToLeft);
                        viewFlipper.showNext();
                        drawMenu(page);
                        rt = true;

                    } else if ((lastTouchX + 20 < currentX) && (page > 0)) {
                        // Right flick
                        page--;
                        viewFlipper.setInAnimation(inFromLeft);
                        viewFlipper.setOutAnimation(outToRight);
                        viewFlipper.showPrevious();
                        drawMenu(page);
                        rt = true;
                    }
                    break;
                default:
                    break;
            }

            return rt;
        }
    }

}
