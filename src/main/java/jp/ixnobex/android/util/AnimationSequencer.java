/*
 * Loops a list of animations on one view, one at a time. startSequence stores the view and plays
 * entry 0, and each end callback bumps the counter and plays the next entry, wrapping to the first
 * after the last. play needs startSequence to have set the view first. cancel only stops the chain
 * at the next end, so the running animation still finishes.
 */
package jp.ixnobex.android.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.util.ArrayList;
import java.util.List;

public class AnimationSequencer implements Animation.AnimationListener
{
    private List<Animation> animations = new ArrayList<Animation>();
    private int sequence = 0;
    private View view = null;
    private boolean cancelled = false;
    
    public void addAnimation(Animation animation)
    {
        animations.add(animation);
    }
    
    public void play()
    {
        // An empty list makes this modulo throw ArithmeticException. With three entries, sequence
        // 4 plays entry 4 % 3 = 1.
        int num = sequence % animations.size();
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animations.get(num));
        animationSet.setAnimationListener(this);
        view.startAnimation(animationSet);
    }
    
    public void playNext()
    {
        sequence++;
        play();
    }

    public void startSequence(View view)
    {
        sequence = 0;
        this.cancelled = false;
        this.view = view;
        play();
    }
    
    public void cancel()
    {
        // startSequence clears this flag again.
        this.cancelled = true;
    }
    
    public void onAnimationEnd(Animation animation)
    {
        if(!cancelled){
            playNext();
        }
    }

    public void onAnimationRepeat(Animation animation){}
    public void onAnimationStart(Animation animation){}
}
