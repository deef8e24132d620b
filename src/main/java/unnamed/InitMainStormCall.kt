/*
 * Requests barrier progress from the API with an empty parameter map, wrapped by execute.
 */
package unnamed

import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

internal class InitMainStormCall {
    suspend operator fun invoke() =
        execute { getApi().barrierProgress(HashMap()) }
}
