/*
 * Logs a dialog-cancel event, carrying the owning dialog's model, whenever that dialog is
 * cancelled.
 */
package app.dialog;

import android.content.DialogInterface;

public class AppDialogCancelListener implements DialogInterface.OnCancelListener {
    public final AppDialog owner;

    public AppDialogCancelListener(AppDialog appDialog) {
        this.owner = appDialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        // The model is read at cancel time, so it reflects the dialog's current state.
        EventLogger.logEvent("lp_app_dialog_cancel", AppDialog.getModel(this.owner));
    }
}
