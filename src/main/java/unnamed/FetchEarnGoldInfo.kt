/*
 * Runs fetchEarnGoldInfoCall through execute, turning the earn gold response into a Result.
 */
package unnamed

import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute

internal suspend fun fetchEarnGoldInfo(): Result<EarnGoldBean> = execute { fetchEarnGoldInfoCall() }
