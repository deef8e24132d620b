/*
 * Forwards each click on its view to ActionPanel.onActionClick, passing the panel supplied at
 * construction.
 */
package sdk.ad.download.core.common.view;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final ActionPanel owner;

    public ActionClickListener(ActionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ActionPanel.onActionClick(owner);
    }
}
