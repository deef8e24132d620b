/*
 * Runs doSignCall inside execute, which turns the raw response into a Result.
 */
package unnamed

import com.jallenia.base.data.bean.GetGoldBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute

internal suspend fun doSignExecute(): Result<GetGoldBean> = execute { doSignCall() }
