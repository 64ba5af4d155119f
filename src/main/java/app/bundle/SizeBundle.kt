/*
 * Extensions that forward to Bundle's member putSize and putSizeF methods, which Kotlin resolves
 * ahead of these extensions.
 */
package app.bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

fun Bundle.putSize(key: String, value: Size?) {
	putSize(key, value)
}

fun Bundle.putSizeF(key: String, value: SizeF?) {
	putSizeF(key, value)
}
