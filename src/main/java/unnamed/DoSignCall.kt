/*
 * Suspend call that sends the sign request to the API with an empty parameter map.
 */
package unnamed

import com.jallenia.base.data.bean.GetGoldBean
import com.jallenia.base.data.net.BaseResponse
import com.jallenia.base.data.net.getApi

internal suspend fun doSignCall(): BaseResponse<GetGoldBean> {
    return getApi().doSign(HashMap<String, String>())
}
