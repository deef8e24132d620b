/*
 * Error callback that ignores the Throwable it gets and calls showError on its owning MotionPanel.
 */
package app.ui.error;

import app.challenge.motion.MotionPanel;

public final class ShowErrorAction<T> implements lIiu4e28I.I1I.ILil_2<Throwable> {

    public final MotionPanel owner;

    @Override
    public final void call(Throwable throwable) {
        this.owner.showError();
    }

    public ShowErrorAction(MotionPanel motionPanel) {
        this.owner = motionPanel;
    }
}
