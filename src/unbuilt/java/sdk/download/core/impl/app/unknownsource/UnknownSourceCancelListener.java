/*
 * Cancel handler for a dialog shown by JumpUnknownSourceActivity. On cancel it calls
 * AppDownloadUtils.launch when IL1Iii of the activity is non-null, then always passes the
 * activity's ILil and I1I values to AppDownloadUtils.notifyCancel, and finally finishes the
 * activity.
 */
package sdk.download.core.impl.app.unknownsource;

import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;

import sdk.download.core.impl.app.AppDownloadUtils;

public class UnknownSourceCancelListener implements DialogInterface.OnCancelListener {
    public final JumpUnknownSourceActivity activity;  //权限申请Activity

    public UnknownSourceCancelListener(JumpUnknownSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (JumpUnknownSourceActivity.IL1Iii(activity) != null) {
            AppDownloadUtils.launch(activity, JumpUnknownSourceActivity.IL1Iii(activity),  true);
        }
        AppDownloadUtils.notifyCancel(JumpUnknownSourceActivity.ILil(activity), JumpUnknownSourceActivity.I1I(activity));
        activity.finish();
    }
}
