/*
 * Shows an overlay drawable on a circular reveal widget only while an animator runs. On start it
 * installs the held drawable, and on end it sets the widget's overlay to null. It must be attached
 * to the animator that drives the reveal for the overlay to track that animation.
 */
package app.ui.lib.common.transformation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.transformation.FabTransformationBehavior;

import com.google.android.material.circularreveal.CircularRevealWidget;

public class RevealOverlayListener extends AnimatorListenerAdapter
{
    public final Drawable overlay;
    public final CircularRevealWidget revealView;
    public final FabTransformationBehavior behavior;

    public RevealOverlayListener(
        FabTransformationBehavior behavior, CircularRevealWidget revealView, Drawable overlay)
    {
        this.behavior = behavior;
        this.revealView = revealView;
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // Clearing to null on end removes the overlay that was shown during the animation.
        revealView.setCircularRevealOverlayDrawable(null);
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        revealView.setCircularRevealOverlayDrawable(overlay);
    }
}
