/*
 * Handles the buttons of the landing download dialog. Confirm starts the download through the
 * manager of the stored LandingDownloader and reports a confirm event. A negative click or a
 * cancel reports one shared cancel event. The four fields come from the constructor and are passed
 * unchanged to the manager and the reporter.
 */
package sdk.ad.download.core;

import android.content.DialogInterface;

/*
 * Reports landing download dialog actions and starts the download on confirm
 */
public class LandingDialogListener implements sdk.ad.download.api.ad.dialog.DialogModel.OnDialogListener {
    public final LandingDownloader controller;
    public final sdk.ad.download.api.ad.model.TaskModel taskInfo;
    public final sdk.ad.download.api.ad.model.EventConfig config;
    public final sdk.ad.download.api.ad.model.TaskController tracker;

    public LandingDialogListener(LandingDownloader controller, sdk.ad.download.api.ad.model.TaskModel taskInfo, sdk.ad.download.api.ad.model.EventConfig config, sdk.ad.download.api.ad.model.TaskController tracker) {
        this.controller = controller;
        this.taskInfo = taskInfo;
        this.config = config;
        this.tracker = tracker;
    }
    
    @Override
    public void onPositiveClick(DialogInterface dialog) {
        // The download starts before the confirm event is reported, and the dialog is dismissed
        // last. The task supplies the URL and id.
        LandingDownloader.getManager(controller).startDownload(taskInfo.getDownloadUrl(), taskInfo.getId(), 2, config, tracker);
        sdk.ad.download.core.event.EventReporter.getInstance().report("landing_download_dialog_confirm", taskInfo, config, tracker);
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {
        // This uses the same event name as onCancelEvent, so reports cannot tell a negative click
        // from a cancel.
        sdk.ad.download.core.event.EventReporter.getInstance().report("landing_download_dialog_cancel", taskInfo, config, tracker);
        dialog.dismiss();
    }

    @Override
    public void onCancelEvent(DialogInterface dialog) {
        // Reports the event only; unlike the two click handlers, it does not dismiss the dialog.
        sdk.ad.download.core.event.EventReporter.getInstance().report("landing_download_dialog_cancel", taskInfo, config, tracker);
    }
}
