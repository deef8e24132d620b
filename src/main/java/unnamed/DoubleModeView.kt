/*
 * Callback contract with five update hooks. Callers push each piece of state separately, so an
 * implementer redraws only the matching views.
 */
package unnamed

import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.RandomDataBean

/** 计步页：MainFragmentPresenter 回调它刷新浮动金币、风暴进度、双倍倒计时和签到信息。 */
interface DoubleModeView {
    fun updateRandomItem(index: Int, data: RandomDataBean)

    fun updateContinuityNumber(level: Int)

    fun updateDoubleLeftSeconds(seconds: Int)

    fun showSignInfo(event: EarnGoldBean?)

    fun refreshGoldViews()
}
