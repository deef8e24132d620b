/*
 * Suspend call that sends the given map to the API's double sign point endpoint;
 * doubleSignPointExecute fills it with doublePointSecret.
 */
package unnamed

import com.jallenia.base.data.bean.GetGoldBean
import com.jallenia.base.data.net.BaseResponse
import com.jallenia.base.data.net.getApi

internal suspend fun receiveDoubleSignPointCall(map: HashMap<String, String>): BaseResponse<GetGoldBean> {
    return getApi().receiveDoubleSignPoint(map)
}
