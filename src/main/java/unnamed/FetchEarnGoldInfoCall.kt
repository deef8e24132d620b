/*
 * Suspend call that requests the earn gold page info from the API with an empty parameter map.
 */
package unnamed

import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.net.BaseResponse
import com.jallenia.base.data.net.getApi

internal suspend fun fetchEarnGoldInfoCall(): BaseResponse<EarnGoldBean> {
    return getApi().getEarnGoldInfo(HashMap<String, String>())
}
