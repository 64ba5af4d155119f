/*
 * Immutable record of one song played on a radio, with timing, zapping, volume and metadata.
 */
package app.statistics

data class SongStatistics(
    val mSongId: Long,
    val mRadioId: Long,
    val mStartDate: String,
    val mEndDate: String,
    val mWasZapping: Boolean,
    val mIncreasedVolume: Boolean,
    val mMetadata: String,
)
