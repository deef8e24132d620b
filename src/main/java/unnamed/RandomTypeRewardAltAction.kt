/*
 * Performs the same steps as the type reward action: status becomes 1, the type becomes the point
 * code, points are rolled from the range, and the view redraws the item at index.
 */
package unnamed

import com.jallenia.base.data.bean.RandomDataBean

class RandomTypeRewardAltAction(
    private val bean: RandomDataBean,
    private val presenter: MainFragmentPresenter,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        bean.status = 1
        bean.randomType = RandomType.point.code


        bean.point = RandomUtil.randomInRange(TextProvider.getRangeMin(), TextProvider.getRangeMax())
        presenter.view?.updateRandomItem(index, bean)
    }
}
