/*
 * Extension that forwards to Bundle's own putBinder member, which Kotlin resolves ahead of this
 * extension.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder

fun Bundle.putBinder(key: String, value: IBinder?) {
	putBinder(key, value)
}
