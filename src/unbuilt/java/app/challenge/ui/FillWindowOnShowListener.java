package app.challenge.ui;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Keeps the dialog it resizes; the DialogInterface argument is ignored in favour of this field.
 */
public final class FillWindowOnShowListener implements DialogInterface.OnShowListener {

    public final Dialog dialog;
    
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // stretch the dialog window to match the parent in both directions
        dialog.getWindow().setLayout(-1, -1);
    }

    public FillWindowOnShowListener(Dialog dialog) {
        this.dialog = dialog;
    }
    
}
