/*
 * Runnable that calls layout.IL1Iii with layout.ILL minus the layout's vertical scroll offset.
 */
package sdk.internal.core.base.util.popup.widget;

import com.mediamain.android.base.util.xpopup.widget.SmartDragLayout;

public class ScrollOffsetTask implements Runnable{

    public final SmartDragLayout layout;

    public ScrollOffsetTask(SmartDragLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // getScrollY is read when the task runs, not when it was posted.
        layout.IL1Iii(layout.ILL - layout.getScrollY());
    }
}
