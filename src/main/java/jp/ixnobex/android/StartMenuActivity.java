/*
 * Shows the first menu: three picture buttons, one per level, each opening SelectionMenuActivity
 * with that level in the LEVEL extra.
 */
package jp.ixnobex.android;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.ixnobex.android.util.AudioUtility;
import jp.ixnobex.android.util.SizeConverter;

public class StartMenuActivity extends MenuFrameActivity {

    /**
     * Sent as LEVEL, and SelectionMenuActivity uses them as the row index into its picture table,
     * so they must stay 0, 1 and 2.
     */
    static final int EASY = 0;
    static final int MID = 1;
    static final int HARD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_menu_activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.start_menu, menu);
        return true;
    }

    @Override
    protected RelativeLayout createMenu(ViewGroup parentLayout) {
        super.createMenu(parentLayout);
        RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);

        // The buttons sit in one row at y 40, spaced 340 apart: x = 72, 412 and 752.
        ImageView easyMenuButton = new ImageView(this);
        easyMenuButton.setImageResource(R.drawable.start01kuruma100);
        SizeConverter.addImageView(menuLayout, easyMenuButton, new Point(72, 40), SizeConverter.getBitmapSize(R.drawable.start01kuruma100));
        easyMenuButton.setOnClickListener(new MenuButtonOnClickListener(EASY));

        ImageView midMenuButton = new ImageView(this);
        midMenuButton.setImageResource(R.drawable.start01cake100);
        SizeConverter.addImageView(menuLayout, midMenuButton, new Point(412, 40), SizeConverter.getBitmapSize(R.drawable.start01cake100));
        midMenuButton.setOnClickListener(new MenuButtonOnClickListener(MID));

        ImageView hardMenuButton = new ImageView(this);
        hardMenuButton.setImageResource(R.drawable.start01densha100);
        SizeConverter.addImageView(menuLayout, hardMenuButton, new Point(752, 40), SizeConverter.getBitmapSize(R.drawable.start01densha100));
        hardMenuButton.setOnClickListener(new MenuButtonOnClickListener(HARD));

        return null;
    }

    // A class to respond button touch
    private class MenuButtonOnClickListener implements View.OnClickListener {
        /**
         * The level this button stands for, fixed when the listener is built.
         */
        private int level;

        public MenuButtonOnClickListener(int level) {
            this.level = level;
        }

        @Override
        public void onClick(View view) {
            Log.i(this.getClass().getSimpleName(), "Menu (" + this.level + ") is selected.");
            // The tap sound plays before the next screen is started.
            AudioUtility.playSound(soundPool, tapSoundId);

            // Go to selection menu page
            Intent intent = new Intent(StartMenuActivity.this, SelectionMenuActivity.class);
            intent.putExtra("LEVEL", this.level);
            // CLEAR_TOP with SINGLE_TOP makes a later selection reuse a SelectionMenuActivity
            // already in the task rather than stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
