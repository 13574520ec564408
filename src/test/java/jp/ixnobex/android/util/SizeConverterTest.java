package jp.ixnobex.android.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import jp.ixnobex.android.R;
import jp.ixnobex.android.StartMenuActivity;
import jp.ixnobex.android.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screens on a 1280x800 display: the 1136x640 layout stretches by 1.127 across and 1.25 down. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SizeConverterTest {

    @Test
    public void layoutFollowsTheDisplay() {
        StartMenuActivity start = Robolectric.setupActivity(StartMenuActivity.class);
        RelativeLayout menuLayout = start.findViewById(R.id.menuLayout);
        // Points stretch along each axis; sizes take the larger scale.
        RelativeLayout.LayoutParams easy = (RelativeLayout.LayoutParams) menuLayout.getChildAt(2).getLayoutParams();
        assertEquals(81, easy.leftMargin);
        assertEquals(50, easy.topMargin);
        assertEquals(390, easy.width);
        assertEquals(525, easy.height);

        // The 784x450 tutorial page is centred at the larger scale and lifted by 30 of it.
        TutorialActivity tutorial = Robolectric.setupActivity(TutorialActivity.class);
        RelativeLayout.LayoutParams page = (RelativeLayout.LayoutParams)
                ((ViewFlipper) tutorial.findViewById(R.id.viewFlipper1)).getLayoutParams();
        assertEquals(150, page.leftMargin);
        assertEquals(81, page.topMargin);
        assertEquals(150, page.rightMargin);
        assertEquals(155, page.bottomMargin);
    }

    @Test
    public void viewsCentredMovedOrDrawnOnAPointMeetIt() {
        StartMenuActivity start = Robolectric.setupActivity(StartMenuActivity.class);
        RelativeLayout layout = new RelativeLayout(start);
        // A 227x128 picture centred on (568, 320) is 283x160 around the display's centre.
        ImageView centred = new ImageView(start);
        SizeConverter.addImageViewCenter(layout, centred, new Point(568, 320), new Point(227, 128));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centred.getLayoutParams();
        assertEquals(640 - 283 / 2, params.leftMargin);
        assertEquals(400 - 160 / 2, params.topMargin);

        // Moving a placed view to the point it was placed on leaves it there.
        ImageView placed = new ImageView(start);
        SizeConverter.addImageView(layout, placed, new Point(100, 100), new Point(40, 40));
        params = (RelativeLayout.LayoutParams) placed.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        SizeConverter.moveImageView(placed, new Point(100, 100));
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);

        // On a canvas half the display's width the centre lands on the canvas's centre.
        SizeConverter.setCanvasWidth(640);
        assertEquals(new Point(320, 400), SizeConverter.convert2Canvas(new Point(568, 320)));
    }
}
