/*
 * Builds the parameter map for claiming the double sign reward and runs that request through
 * execute.
 */
package unnamed

import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.GetGoldBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute

internal suspend fun doubleSignPointExecute(earnPageInfo: Result<EarnGoldBean>): Result<GetGoldBean> {
    val map = HashMap<String, String>()
    // The cast is unchecked, so a Failure here throws ClassCastException and callers must pass a
    // successful result.
    map["doublePointSecret"] = (earnPageInfo as Result.Success).data.doubleSignedSecret
    return execute { receiveDoubleSignPointCall(map) }
}
