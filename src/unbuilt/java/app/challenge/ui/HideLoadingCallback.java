/*
 * Callback that hides the loading FrameLayout held by the owning ChallengeHolder when a StepInfo
 * response arrives. It never reads the response, so a null one also works.
 */
package app.challenge.ui;

import android.widget.FrameLayout;

import app.attendance.model.StepInfo;

import com.jalrarix.walke.base.BaseDataBean;

public final class HideLoadingCallback<T> implements lIiu4e28I.I1I.ILil_2<BaseDataBean<StepInfo>> {

    public final ChallengeHolder owner;

    @Override
    public final void call(BaseDataBean<StepInfo> baseDataBean) {
        ((FrameLayout) this.owner.loadingRef.element).setVisibility(8);
    }

    public HideLoadingCallback(ChallengeHolder challengeHolder) {
        this.owner = challengeHolder;
    }
}
