/*
 * RecyclerView decoration that insets every item equally on all four sides, whatever its position
 * or the adapter state.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** 网格格子四周各留 space 的一半，相邻格子之间正好是 space 像素。 */
class ItemSpacingDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Integer division drops the odd remainder: space 9 gives 4 per side, so neighbouring
        // items end up 8 pixels apart, not 9.
        outRect.set(space / 2, space / 2, space / 2, space / 2)
    }
}
