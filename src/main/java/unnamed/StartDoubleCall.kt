package unnamed

import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

/**
 * Requests the double-point change when starting double mode.
 */
internal class StartDoubleCall {
    /**
     * Same empty-map changeDoublePoint request as StartDoubleNoticeCall sends.
     */
    suspend operator fun invoke() = execute { getApi().changeDoublePoint(HashMap()) }
}
