package app.session

import android.content.Intent

/**
 * A social sign-in's session, handed the sign-in screen's activity result (the Facebook sign-in sets
 * one; without it the result is dropped).
 */
interface UserSession {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
