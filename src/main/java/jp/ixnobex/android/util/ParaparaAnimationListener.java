/*
 * A single no-argument callback for code to run when an animation ends.
 */
package jp.ixnobex.android.util;

public interface ParaparaAnimationListener
{
    public void onAnimationEnd();
}
