/*
 * Callback for the response to starting a step session. It copies status and round from the
 * returned StepData into both the UserManager state and the holder's StepInfo. It then resets the
 * step count to -1 and cancels any running timer task and timer. It dismisses the dialog if one is
 * shown and finally saves the StepInfo through PrefKeys. Saving comes last, so the stored copy has
 * the new status, round and reset count.
 */
package app.challenge.ui;

import android.app.Dialog;

import app.attendance.model.StepData;
import app.attendance.model.StepInfo;
import app.ui.feed.UserManager;

import com.jalrarix.walke.base.BaseDataBean;

import java.util.Timer;

public final class StepStartCallback<T> implements lIiu4e28I.I1I.ILil_2<BaseDataBean<StepData>> {

    public final StepStartHolder owner;

    @Override
    public final void call(BaseDataBean<StepData> baseDataBean) {
        UserManager.INSTANCE.getState().status = ((StepData) baseDataBean.data).status;
        UserManager.INSTANCE.getState().round = ((StepData) baseDataBean.data).round;
        // Passing the changed state back to setState stores the in-place edits.
        UserManager.INSTANCE.setState(UserManager.INSTANCE.getState());
        this.owner.holder.stepInfo.stepCount = -1;
        StepInfo stepInfo = this.owner.holder.stepInfo;
        StepData t = baseDataBean.data;
        stepInfo.status = ((StepData) t).status;
        stepInfo.round = ((StepData) t).round;
        // The task and the timer are each null-checked, since a session may not have started
        // either one.
        StepTimerTask stepTimerTask = (StepTimerTask) this.owner.holder.timerTaskRef.element;
        if (stepTimerTask != null) {
            stepTimerTask.cancel();
        }
        Timer timer = (Timer) this.owner.holder.timerRef.element;
        if (timer != null) {
            timer.cancel();
        }
        Dialog dialog = this.owner.holder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        PrefKeys.saveStepInfo(this.owner.holder.context, this.owner.holder.stepInfo);
    }

    public StepStartCallback(StepStartHolder stepStartHolder) {
        this.owner = stepStartHolder;
    }
}
