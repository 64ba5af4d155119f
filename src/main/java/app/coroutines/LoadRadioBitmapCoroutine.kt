package app.coroutines

import android.graphics.Bitmap
import com.garlano.mytunerlib.data.objects.Radio
import com.squareup.picasso.Picasso
import java.io.IOException

/**
 * Picasso's get() loads synchronously and blocks, so this must run off the main thread. A failed
 * load gives null.
 */
internal fun ReminderManager.loadRadioBitmapCoroutine(radio: Radio) : Bitmap? =
    try { Picasso.get().load(radio.imageUrl.ifEmpty { null }).get() } catch (e: IOException) { null }
