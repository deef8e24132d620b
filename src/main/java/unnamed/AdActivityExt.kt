package unnamed

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

/**
 * 展示开屏广告的 Activity 的基类。
 */
abstract class AdActivityExt<VM : ViewModel, B : ViewDataBinding> : BaseActivity<VM, B>()
