/*
 * Marks one random item as rewarded (status 1), rolls its points between the provider's range
 * bounds and asks the view, if attached, to redraw that index.
 */
package unnamed

import com.jallenia.base.data.bean.RandomDataBean

class RandomPointRewardAction(
    private val bean: RandomDataBean,
    private val presenter: MainFragmentPresenter,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        bean.status = 1
        bean.point = RandomUtil.randomInRange(TextProvider.getRangeMin(), TextProvider.getRangeMax())
        presenter.view?.updateRandomItem(index, bean)
    }
}
