/*
 * Maps each dialog to a fixed resource id from the imported library R class rather than the app's
 * own R. Every method returns the same id whatever packageName is, null included, so callers can
 * pass any name without a lookup or a failure.
 */
package unnamed

import com.jallenia.base.R

/**
 * 按包名选弹窗的布局和图片；本构建只有一个包名 com.happy.walker，每个方法返回它的那一份。
 */
object PackageResources {
    /**
     * The methods from here through getSignInDialogLayoutId return layout ids, meant for inflating
     * a dialog's content view.
     */
    fun getWithdrawDialog(packageName: String?) = R.layout.dialog_withdraw
    fun getAllowCloseDialogLayoutId(packageName: String?) = R.layout.dialog_allow_close
    fun getRewardDialogLayoutId(packageName: String?) = R.layout.dialog_reward
    fun getVideoRewardDialogLayoutId(packageName: String?) = R.layout.dialog_video_reward
    fun getDoubleNoticeDialog(packageName: String?) = R.layout.dialog_double_notice
    fun getHomeRuleDialog(packageName: String?) = R.layout.dialog_home_rule
    fun getIdiomRewardDialog(packageName: String?) = R.layout.dialog_idiom_reward
    fun getIdiomExtraRewardDialog(packageName: String?) = R.layout.dialog_idiom_extra_reward
    fun getInviteCodeDialog(packageName: String?) = R.layout.dialog_invite_code
    fun getLuckRuleDialog(packageName: String?) = R.layout.dialog_luck_rule
    fun getExitDialogLayoutId(packageName: String?) = R.layout.dialog_exit
    fun getFreeRewardDialogLayoutId(packageName: String?) = R.layout.dialog_free_reward
    fun getRaceDialog(packageName: String?) = R.layout.dialog_race
    fun getSelectDialog(packageName: String?) = R.layout.dialog_select
    fun getSignInDialogLayoutId(packageName: String?) = R.layout.dialog_sign_in
    /**
     * From here to the end the methods return drawable ids, for setting images on views inside
     * those dialogs, not layouts to inflate.
     */
    fun getCommonDialogHuaweiIcon(packageName: String?) = R.drawable.dialog_huawei_icon
    fun getCommonDialogGoldIcon(packageName: String?) = R.drawable.dialog_gold_icon
    fun getSignDialogButton(packageName: String?) = R.drawable.dialog_sign_button
    fun getIdiomTitleSuccessImg(packageName: String?) = R.drawable.dialog_idiom_title_success
    fun getIdiomTitleFailImg(packageName: String?) = R.drawable.dialog_idiom_title_fail
    fun getIdiomDoubleButtonImg(packageName: String?) = R.drawable.dialog_idiom_double
    fun getIdiomNextButtonImg(packageName: String?) = R.drawable.dialog_idiom_next
}
