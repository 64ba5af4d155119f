package core

import android.content.Context

/**
 * The application context, for code that has no context of its own; MyTunerApp sets it on create.
 */
object AppContextHolder {
    @JvmField
    var applicationContext: Context? = null
}
