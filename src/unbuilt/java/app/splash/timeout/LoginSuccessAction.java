/*
 * Handles a successful login response. It stores how far the server step count exceeds the
 * service's local count, saves the dialog state and step totals in preferences, saves the token
 * and user info, refreshes the ad helpers, then opens the main screen.
 */
package app.splash.timeout;

import android.content.Intent;

import app.attendance.model.UserInfo;
import app.base.dialog.DialogState;
import app.challenge.ui.PrefKeys;
import app.ui.feed.UserManager;
import app.walk.core.util.AdFeedHelper;
import app.walk.core.util.AdPreloader;
import app.ad.feed.PreferenceHelper;

import com.jalrarix.walke.MyApplication;
import com.jalrarix.walke.base.BaseDataBean;
import com.jalrarix.walke.step.service.StepService;
import com.jalrarix.walke.view.activity.MainActivity;

import rx.functions.Action1;

public final class LoginSuccessAction<T> implements Action1<BaseDataBean<UserInfo>> {
    public final ActivityHolder owner;

    @Override
    public final void call(BaseDataBean<UserInfo> bean) {
        // Keep the part of the server step count that exceeds the locally counted steps
        if (bean.data.stepCount > StepService.Companion.getCurrentSteps()) {
            // For example, a server count of 5000 against 3200 local steps stores 1800, while an
            // equal or lower server count stores 0.
            PreferenceHelper.INSTANCE.putInt(MyApplication.context, "step_user",
                    bean.data.stepCount - StepService.Companion.getCurrentSteps());
        } else {
            PreferenceHelper.INSTANCE.putInt(MyApplication.context, "step_user", 0);
        }
        PreferenceHelper.INSTANCE.putString(MyApplication.context, PrefKeys.INSTANCE.getRecordKey(),
                DialogState.INSTANCE.getState());
        // Both the step key and the total step key get the raw server count, not the difference
        // stored above.
        PreferenceHelper.INSTANCE.putInt(MyApplication.context, PrefKeys.INSTANCE.getStepKey(),
                bean.data.stepCount);
        PreferenceHelper.INSTANCE.putInt(MyApplication.context, PrefKeys.INSTANCE.getTotalStepKey(),
                bean.data.stepCount);
        AdPreloader.INSTANCE.preload();
        UserManager.INSTANCE.saveToken(bean.data.token);
        UserManager.INSTANCE.saveUserInfo(bean.data);
        AdFeedHelper.INSTANCE.refresh();
        // The intent uses the owner's activity as its package context but is launched from the
        // application context, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(this.owner.activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }

    public LoginSuccessAction(ActivityHolder activityHolder) {
        this.owner = activityHolder;
    }
}
