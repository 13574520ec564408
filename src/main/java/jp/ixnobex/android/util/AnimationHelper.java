/*
 * Builds 300 ms horizontal slides measured in widths of the parent. Pages coming in move from one
 * width off-screen to their place, and pages going out move from their place to one width
 * off-screen. Each call returns a new Animation.
 */
package jp.ixnobex.android.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Page slides for the ViewFlippers, as translations relative to the parent.
 */
public class AnimationHelper
{
    public static Animation inFromLeftAnimation()
    {
        return slide(-1.0f, 0.0f);
    }

    public static Animation outToRightAnimation()
    {
        return slide(0.0f, 1.0f);
    }

    public static Animation inFromRightAnimation()
    {
        return slide(1.0f, 0.0f);
    }

    public static Animation outToLeftAnimation()
    {
        return slide(0.0f, -1.0f);
    }

    /**
     * -1 is one parent width to the left and 1 one width to the right; the vertical offset stays 0
     * throughout.
     */
    private static Animation slide(float fromX, float toX)
    {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(300);
        return animation;
    }
}
