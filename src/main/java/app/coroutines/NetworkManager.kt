package app.coroutines

import android.content.Context
import android.net.ConnectivityManager
import javax.inject.Inject

/**
 * Tells the screens whether the device has a usable network connection right now.
 */
class NetworkManager @Inject constructor(private val context: Context) {

    fun isNetworkAvailable(): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return connectivity?.activeNetworkInfo?.isConnected == true
    }
}
