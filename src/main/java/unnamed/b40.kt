package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class b40<T, VH : BaseViewHolder>(private val layoutResId: Int, data: MutableList<T>?) :
    RecyclerView.Adapter<VH>() {
    private var data: MutableList<T> = data ?: ArrayList()

    protected abstract fun e(holder: VH, item: T)

    fun setList(list: Collection<T>?) {
        data = list?.toMutableList() ?: ArrayList()
        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH

    override fun onBindViewHolder(holder: VH, position: Int) = e(holder, data[position])

    override fun getItemCount() = data.size
}
