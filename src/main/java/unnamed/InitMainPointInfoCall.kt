/*
 * Requests point info from the API with an empty parameter map, wrapped by execute.
 */
package unnamed

import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

internal class InitMainPointInfoCall {
    suspend operator fun invoke() =
        execute { getApi().pointInfo(HashMap()) }
}
