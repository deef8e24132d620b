/*
 * One-method view contract; the bean may arrive null, so implementers must handle that case.
 */
package unnamed

import com.jallenia.base.data.bean.EarnGoldBean

/** 赚钱页：EarnPresenter 取到赚钱信息后交给它。 */
interface EarnView {
    fun updateEarnGold(bean: EarnGoldBean?)
}
