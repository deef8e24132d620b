/*
 * Callback passed to startVideo that launches the double-sign claim through the presenter. It
 * hands over three suspend blocks: the request built from earnPageInfo, the result handler that
 * updates the dialog and user, and the toast-only error handler.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.UserBean
import com.jallenia.base.data.net.Result

internal class DoubleSignStartAction(
    private val presenter: MainFragmentPresenter,
    private val earnPageInfo: Result<EarnGoldBean>,
    private val signDialog: Dialog,
    private val bean: UserBean,
    private val activity: Activity?,
    private val needPolicy: Boolean
) : Function0<Unit> {
    override fun invoke() {
        // Each labelled return hands its block's value back to presenter.launch, so the request's
        // Result is what the second block receives.
        presenter.launch(
            {
                return@launch doubleSignPointExecute(earnPageInfo)
            },
            { result ->
                return@launch doubleSignResultHandler(result, signDialog, bean, presenter, activity, needPolicy)
            },
            { error ->
                return@launch doubleSignErrorHandler(error)
            }
        )
    }
}
