/*
 * Dialog callback that starts a video for the double-sign reward. It hands the sign dialog and the
 * sign state to a DoubleSignStartAction, which runs as the video's callback.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.UserBean
import com.jallenia.base.data.net.Result

internal class VideoDoubleSignDialogCallback(
    private val activity: Activity?,
    private val presenter: MainFragmentPresenter,
    private val earnPageInfo: Result<EarnGoldBean>,
    private val bean: UserBean,
    private val needPolicy: Boolean
) : Function1<Dialog, Unit> {
    /**
     * Shows a network toast and skips the video when no activity is present.
     */
    override fun invoke(signDialog: Dialog) {
        if (activity == null) {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
            return
        }
        (activity as BaseActivity<*, *>).startVideo(
            callback = DoubleSignStartAction(presenter, earnPageInfo, signDialog, bean, activity, needPolicy)
        )
    }
}
