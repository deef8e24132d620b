/*
 * Runnable that dismisses the helper's dialog unless that dialog is hidden.
 */
package sdk.internal.core.view.dialog;

public class DismissTask implements Runnable {

    public final AutoDismissDialog.DismissHelper helper;

    public DismissTask(AutoDismissDialog.DismissHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (this.helper.dialog.isHidden()) {
            return;
        }
        // dismissAllowingStateLoss does not throw if the host has already saved its state, where a
        // plain dismiss could.
        this.helper.dialog.dismissAllowingStateLoss();
    }

}
