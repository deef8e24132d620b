package unnamed

import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

/**
 * Requests the double-point change from the double-point notice.
 */

internal class StartDoubleNoticeCall {
    /**
     * Sends the same empty-map changeDoublePoint request as StartDoubleCall.
     */
    suspend operator fun invoke() = execute { getApi().changeDoublePoint(HashMap()) }
}
