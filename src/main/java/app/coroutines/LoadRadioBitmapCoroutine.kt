package app.coroutines

import android.graphics.Bitmap
import com.garlano.mytunerlib.data.objects.Radio
import com.squareup.picasso.Picasso

/**
 * Picasso's get() loads synchronously and blocks, so this must run off the main thread.
 */
internal fun ReminderManager.loadRadioBitmapCoroutine(radio: Radio) : Bitmap? =
    Picasso.get().load(radio.imageUrl.ifEmpty { null }).get()
