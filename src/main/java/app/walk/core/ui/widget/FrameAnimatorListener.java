/*
 * Animation listener that moves a RunHalfViewGroup: each tick sets its X offset to the animated
 * value, sets the frame from that offset and a cycle step 20 higher, then invalidates for a
 * redraw.
 */
package app.walk.core.ui.widget;

import android.animation.ValueAnimator;

import com.jallenia.base.view.weight.RunHalfViewGroup;

public class FrameAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final RunHalfViewGroup viewGroup;

    public FrameAnimatorListener(RunHalfViewGroup runHalfViewGroup) {
        this.viewGroup = runHalfViewGroup;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs an integer animator such as ValueAnimator.ofInt; float values would throw
        // ClassCastException.
        RunHalfViewGroup.setOffsetX(this.viewGroup, ((Integer) valueAnimator.getAnimatedValue()).intValue());
        RunHalfViewGroup.setFrame(this.viewGroup, RunHalfViewGroup.getOffsetX(this.viewGroup));
        RunHalfViewGroup.setCycleStep(this.viewGroup, RunHalfViewGroup.getOffsetX(this.viewGroup) + 20);
        this.viewGroup.invalidate();
    }
}
