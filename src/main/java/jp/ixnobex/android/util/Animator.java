/*
 * Static helpers that wrap one or two view animations in an AnimationSet and start it on the given
 * view at once: a pulse, rotations, swings, bounces, a fade, and a random spin-and-move.
 * startAnimation replaces whatever animation the view was running. Rotations pivot on the view's
 * own centre through RELATIVE_TO_SELF 0.5. Where fill-after is set, the last frame stays drawn,
 * but that is drawing only and the view's layout position is unchanged. The random move takes its
 * target range from SizeConverter's background bitmap size.
 */
package jp.ixnobex.android.util;

import android.graphics.Point;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.Random;

public class Animator
{
    /**
     * Viewがシュリンク状況ブキンミの動きをする
     * @param view
     */
    public static void blinkView(View view)
    {
        AnimationSet animationSet = new AnimationSet(true);
        // The pivot is half the view's width and height in pixels, measured from the view's own
        // top-left, so the view shrinks toward its centre.
        ScaleAnimation animation = new ScaleAnimation(
                1,
                0.7f,
                1,
                0.7f,
                (view.getRight() - view.getLeft()) / 2,
                (view.getBottom() - view.getTop()) / 2);
        animation.setDuration(300);
        animationSet.addAnimation(animation);
        // The grow starts when the shrink ends, which holds 0.7, so it scales by 1 / 0.7 to end at
        // full size.
        animation = new ScaleAnimation(
                1,
                1 / 0.7f,
                1,
                1 / 0.7f,
                (view.getRight() - view.getLeft()) / 2,
                (view.getBottom() - view.getTop()) / 2);
        animation.setDuration(300);
        // Both scales sit in one set and their transforms multiply. Without this offset the grow
        // would run during the shrink, not after it.
        animation.setStartOffset(300);
        animationSet.addAnimation(animation);

        view.startAnimation(animationSet);
    }

    /**
     * Viewを低速で回転させ続ける。
     * @param view
     */
    public static void startRotateView(View view)
    {
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Repeats with no end, one turn per 3000 ms, until something clears the view's animation,
        // such as stopRotateView.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(3000);
        animationSet.addAnimation(animation);
        view.startAnimation(animationSet);
    }

    /**
     * Viewの回転を止める。
     * @param view
     */
    public static void stopRotateView(View view)
    {
        // clearAnimation drops any animation on the view, including a swing, jump or fade started
        // by the other helpers.
        view.clearAnimation();
    }

    /**
     * Viewをゆっくり回転させる
     * @param view
     */
    public static void rotateView(View view, float startAngle, float endAngle, long duration)
    {
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new RotateAnimation(startAngle, endAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The repeat mode is the default restart, so each pass runs from startAngle to endAngle
        // and then jumps back to startAngle.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(duration);
        animationSet.addAnimation(animation);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(true);
        view.startAnimation(animationSet);
    }

    /**
     * Viewがスイングする
     * @param view
     */
    public static void swingView(View view, float angle, long duration)
    {
        AnimationSet animationSet = new AnimationSet(true);
        // The swing starts at -angle, not at the view's rest position. With angle 15 the view
        // snaps to -15 degrees and then rocks between -15 and 15.
        Animation animation = new RotateAnimation(-angle, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(duration);
        animationSet.addAnimation(animation);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    /**
     * Viewがスイングする
     * @param view
     */
    public static void swingView(View view, float angle, long duration, int count)
    {
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new RotateAnimation(-angle, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // count repeats give count + 1 passes. With count 2 the passes are -angle to angle, back
        // to -angle, and on to angle, and fill-after holds the view at angle.
        animation.setRepeatCount(count);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(duration);
        animationSet.addAnimation(animation);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    /**
     * Viewがジャンプする
     * @param view
     */
    public static void jumpView(View view, float offset, long duration)
    {
        AnimationSet animationSet = new AnimationSet(true);
        // The offsets are pixels from the view's own position, so a negative offset moves it up.
        // Reverse mode brings it back on each alternate pass.
        Animation animation = new TranslateAnimation(0, 0, 0, offset);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(duration);
        animationSet.addAnimation(animation);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    /**
     * Viewが一回だけジャンプする
     * @param view
     */
    public static void jumpOnceView(View view, float offset, long duration)
    {
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new TranslateAnimation(0, 0, 0, offset);
        // One repeat in reverse mode gives two passes, out and back, taking 2 × duration and
        // ending where the view started.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(duration);
        animationSet.addAnimation(animation);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    /**
     * Viewが透明度を変更する
     * @param view
     * @param toalpha
     * @param duration
     */
    public static void alphaView(View view, float toalpha, long duration)
    {
        AnimationSet animationSet = new AnimationSet(true);
        // The fade always starts from fully opaque, whatever alpha the view had before. Fill-after
        // keeps it at toalpha afterwards.
        Animation animation = new AlphaAnimation(1, toalpha);
        animation.setRepeatCount(0);
        animation.setDuration(duration);
        animationSet.addAnimation(animation);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    /**
     * Viewがスイングしフェードアウトする
     * @param view
     */
    public static void swingAndDismissView(View view, float angle, float toalpha, long duration, long dismissTime, Animation.AnimationListener animationListener)
    {
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new RotateAnimation(-angle, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // Long division truncates, so the swing can outlast the fade. With dismissTime 1000 and
        // duration 300 this gives 3 repeats, or 4 passes of 1200 ms in all. A duration of 0 throws
        // ArithmeticException.
        int repeatCount = (int)(dismissTime / duration);
        animation.setRepeatCount(repeatCount);

        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(duration);
        animationSet.addAnimation(animation);

        animation = new AlphaAnimation(1, toalpha);
        animation.setRepeatCount(0);
        // The fade runs alongside the swing for the whole dismissTime.
        animation.setDuration(dismissTime);
        animationSet.addAnimation(animation);

        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        // The listener is set on the set, so it gets the set's callbacks, not those of either
        // inner animation.
        animationSet.setAnimationListener(animationListener);
        view.startAnimation(animationSet);
    }

    /**
     * ランダムの位置へ回転しながら移動する
     * @param lastView
     * @param point 移動するViewの現在座標
     */
    public static void moveToRandomPosition(View lastView, Point point, Animation.AnimationListener animationListener)
    {
        AnimationSet animationSet = new AnimationSet(true);
        Random random = new Random();
        // The target is a random spot from 0 up to the background bitmap size, made relative to
        // the current point. With width 1136, point.x 500 and a random 200, x is -300.
        final float x = random.nextInt(SizeConverter.getBackgroundBitmapWidth()) - point.x;
        final float y = random.nextInt(SizeConverter.getBackgroundBitmapHeight()) - point.y;
        // The spin is 0 to 719 degrees. It is turned negative when the move goes left, so the spin
        // direction follows the horizontal direction.
        float degree = random.nextInt(720);
        if(x < 0){
            degree = -degree;
        }
        Animation animation = new RotateAnimation(0f, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animationSet.addAnimation(animation);

        animation = new TranslateAnimation(0, x, 0, y);
        animation.setDuration(2000);
        animationSet.addAnimation(animation);

        // No fill is set, so when the 2000 ms end the view is drawn at its layout position again.
        // The listener receives the end callback.
        animationSet.setAnimationListener(animationListener);
        lastView.startAnimation(animationSet);
    }
}
