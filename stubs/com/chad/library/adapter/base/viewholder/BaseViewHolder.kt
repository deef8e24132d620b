// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (com.chad.library; not served by a
// registry): a RecyclerView holder that finds the views of its item.
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun <T : View> getView(viewId: Int): T = itemView.findViewById(viewId)
}
