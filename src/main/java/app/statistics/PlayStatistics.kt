/*
 * Immutable record of one radio playback attempt, holding the station, stream, timing strings,
 * outcome, and an error domain and description that may be null.
 */
package app.statistics

data class PlayStatistics(
    val mRadioId: Long,
    val mConnectionDate: String,
    val mStartDate: String,
    val mEndDate: String,
    val mSuccess: Boolean,
    val mSource: String,
    val mStreamId: Long,
    val mHasMetadata: Boolean,
    val mErrorDomain: String?,
    val mErrorDescription: String?,
)
