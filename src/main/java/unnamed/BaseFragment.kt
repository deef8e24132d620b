/*
 * Base fragment that inflates its binding, tied to the view lifecycle, and a fragment-scoped
 * ViewModel. Loading is split between onLazyLoad, which runs once, and onUiRefresh, which runs on
 * later resumes; onFragmentResume runs on every resume.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Fragment 基类：绑定布局，首次可见时懒加载，之后每次可见时刷新。
 */
abstract class BaseFragment<VM : ViewModel, B : ViewDataBinding> : Fragment() {
    lateinit var mDataBinding: B
    lateinit var mViewModel: VM
    /**
     * Lives on the fragment rather than its view, so a recreated view does not repeat onLazyLoad.
     */
    private var loaded = false

    abstract fun getLayoutId(): Int

    open fun onInitData() {}

    open fun onLazyLoad() {}

    open fun onUiRefresh() {}

    open fun onFragmentResume() {}

    open fun shouldLoadOnCreate(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        mDataBinding.lifecycleOwner = viewLifecycleOwner
        mViewModel = ViewModelProvider(this)[modelClass<VM>(this)]
        return mDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitData()
        // Example: when shouldLoadOnCreate returns true, loading happens here and the first
        // onResume goes to onUiRefresh. When it returns false, loading waits for the first
        // onResume.
        if (shouldLoadOnCreate()) {
            loaded = true
            onLazyLoad()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            onLazyLoad()
        } else {
            onUiRefresh()
        }
        onFragmentResume()
    }
}
