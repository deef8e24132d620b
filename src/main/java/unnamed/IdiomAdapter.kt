/*
 * Binds each IdiomItemBean to one TextView cell of a BaseQuickAdapter list: isShowWorld decides
 * whether the word appears, and isAnswer picks its highlight background.
 */
package unnamed

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallenia.base.data.bean.IdiomItemBean
import com.happy.walker.R

class IdiomAdapter(layoutResId: Int, data: MutableList<IdiomItemBean>?) :
    BaseQuickAdapter<IdiomItemBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: IdiomItemBean) {
        val tvWorld = holder.getView<TextView>(R.id.tv_world)
        if (item.isShowWorld) {
            if(item.isAnswer){
                tvWorld.setBackgroundResource(R.drawable.bg_idiom_word_select)
            }else{
                tvWorld.setBackgroundResource(R.drawable.bg_idiom_word_default)
            }
            tvWorld.text = item.world
        } else {
            // The text is cleared as well as the background reset, because a recycled holder may
            // still show the word of an earlier item.
            tvWorld.text = ""
            tvWorld.setBackgroundResource(R.drawable.shape_idiom_word_normal)
        }


    }
}
