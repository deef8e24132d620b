/*
 * Reports whether the active network is connected. No active network gives false through the safe
 * call instead of throwing.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager

object NetworkChecker {
    fun isNetworkAvailable(ctx: Context): Boolean {
        val manager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
