/*
 * Records a policy-agree event each time it is invoked as a no-argument callback, such as an agree
 * button handler.
 */
package unnamed

import android.app.Activity

/**
 * 点击同意 按钮响应方法
 */
internal class AgreePolicyAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        // 记录同意隐私协议
        EventTracker.track(AppContext.getContext(), "policy:agree", "agree")
        if (
            activity.packageName == AgreementUrls.app.getUrl() ||
            AppContextHolder.context.getChannel() ==  ChannelType.vivo.value()) {
        }
    }
}
