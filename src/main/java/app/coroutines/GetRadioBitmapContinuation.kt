package app.coroutines

/**
 * Loads logo picture of a given radio
 *
 * @return logo picture
 */
internal suspend fun ReminderManager.getRadioBitmapContinuation() = loadRadioBitmap(null)
