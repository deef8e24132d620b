/*
 * Click handler that closes the given dialog and then runs the supplied action, keeping the
 * attendance info and the action data alongside them.
 */
package app.feature.dialog;

import android.app.Dialog;
import android.view.View;

import app.feature.attendance.model.AttendanceInfo;
import runtime.function.types.Action;
import runtime.function.types.ActionData;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ActionData actionData;
    public final Action block;
    public final Dialog dialog;
    public final AttendanceInfo info;

    public ConfirmClickListener(Dialog dialog, AttendanceInfo attendanceInfo, Action action, ActionData actionData) {
        this.dialog = dialog;
        this.info = attendanceInfo;
        this.block = action;
        this.actionData = actionData;
    }

    @Override
    public final void onClick(View view) {
        // Dismissing first means the dialog is already closed even if the action throws.
        this.dialog.dismiss();
        this.block.invoke();
    }
}
