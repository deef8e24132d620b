/*
 * A Dialog with theme R.style.g that stretches its window to full size before every show. It can
 * add a translucent status bar and applies the current dimAmount.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import com.jallenia.base.R

class DimmedDialog(context: Context) : Dialog(context, R.style.g) {

    /** 是否设置透明状态栏（默认开启） */
    val translucentStatus = true

    /** 遮罩透明度（0～1），默认 0.5 */
    var dimAmount = 0.5f

    /**
     * Settings are reapplied on each call, so a dimAmount change takes effect at the next show.
     * With no window they are skipped.
     */
    override fun show() {
        window?.let {
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            if (translucentStatus) {
                it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            it.setDimAmount(dimAmount)
        }
        super.show()
    }
}
