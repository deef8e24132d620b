/*
 * Applies a double-point start result. On success it stores the returned startDoublePoint flag in
 * the injected user bean, saves that bean, and updates the presenter's view. On failure it shows
 * the server's error message.
 */
package unnamed

import com.jallenia.base.data.bean.StartDoubleBean
import com.jallenia.base.data.bean.UserBean
import com.jallenia.base.data.net.Result

/**
 * Handles the result of [StartDoubleCall].
 */

internal class StartDoubleSuccess(
    private val bean: UserBean,
    private val presenter: MainFragmentPresenter,
) {
    suspend operator fun invoke(result: Result<StartDoubleBean>) {
        // 双倍领取成功
        if (result is Result.Success) {
            bean.startDoublePoint = result.data.startDoublePoint

            // Saves the injected bean as a whole, so it should already hold the current user info;
            // only startDoublePoint is changed here.
            UserStore.saveUserInfo(AppContext.getContext(), bean)

            // Only a flag of 1 shows the toast; any other value still updates the view below.
            if (result.data.startDoublePoint == 1) {
                ToastUtil.show("双倍开启成功")
            }
            // A null view skips both calls.
            presenter.view?.updateDoubleLeftSeconds(result.data.leftSeconds)
            presenter.view?.updateContinuityNumber(presenter.clickCount)
        }

        // 双倍领取失败
        if (result is Result.Failure) {
            ToastUtil.show(result.errorMsg)
        }
    }
}
