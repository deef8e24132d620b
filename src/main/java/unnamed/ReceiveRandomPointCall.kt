/*
 * Suspend call that passes the given parameter map to the API's random point endpoint and returns
 * a BarrierBean response.
 */
package unnamed

import com.jallenia.base.data.bean.BarrierBean
import com.jallenia.base.data.net.BaseResponse
import com.jallenia.base.data.net.getApi

internal suspend fun receiveRandomPointCall(map: HashMap<String, String>): BaseResponse<BarrierBean> {
    return getApi().receiveRandomPoint(map)
}
