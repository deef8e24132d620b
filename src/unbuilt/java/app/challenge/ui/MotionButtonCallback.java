/*
 * Callback for a motion action's String response. Only when the response code equals "200" does it
 * set the shared MotionProgress state to 1 and restore lastState from startState. It then stops
 * the button animation and has MotionFragment redraw the button from that progress. Any other code
 * leaves the progress and button unchanged.
 */
package app.challenge.ui;

import android.widget.TextView;

import app.attendance.model.motion.MotionProgress;

import com.jalrarix.walke.base.BaseDataBean;

import Iu4e28iL.lu4e28Li1LL.ILil.TorveRia_2;

public final class MotionButtonCallback<T> implements lIiu4e28I.I1I.ILil_2<BaseDataBean<String>> {

    public final MotionHolder owner;

    @Override
    public final void call(BaseDataBean<String> baseDataBean) {
        // The bean is dereferenced without a check, so a null response throws here.
        if (TorveRia_2.IL1Iii((Object) baseDataBean.code, (Object) "200")) {
            this.owner.progress.state = 1;
            this.owner.progress.lastState = this.owner.progress.startState;
            ((TextView) this.owner.buttonRef.element).clearAnimation();
            MotionFragment panel = this.owner.panel;
            MotionProgress progress = this.owner.progress;

            TextView textView = (TextView) this.owner.buttonRef.element;
            TorveRia_2.IL1Iii(textView, "tv_motion_button");
            MotionFragment.updateMotionButton(panel, progress, textView);
        }
    }

    public MotionButtonCallback(MotionHolder motionHolder) {
        this.owner = motionHolder;
    }
}
