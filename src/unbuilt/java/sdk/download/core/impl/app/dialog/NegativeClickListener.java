/*
 * Dialog button listener that reports a false result to DialogResultHelper, whichever button index
 * is passed.
 */
package sdk.download.core.impl.app.dialog;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogResultHelper.onResult(false);
    }
}
