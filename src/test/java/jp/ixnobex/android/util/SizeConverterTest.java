package jp.ixnobex.android.util;

import static org.junit.Assert.assertEquals;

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
}
