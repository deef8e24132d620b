/*
 * Copies point and money from a successful point-info result into the stored user info and saves
 * it; other results are ignored.
 */
package unnamed

import com.jallenia.base.data.bean.PointInfo
import com.jallenia.base.data.net.Result

internal class InitMainPointInfoSuccess {
    suspend operator fun invoke(result: Result<PointInfo>){
        if (result is Result.Success){
            // Reads the stored bean first so every other user field is kept when it is saved back.
            val bean = UserStore.getUserInfo(AppContext.getContext())
            bean.point = result.data.point
            bean.money = result.data.money
            UserStore.saveUserInfo(AppContext.getContext(), bean)
        }
    }
}
