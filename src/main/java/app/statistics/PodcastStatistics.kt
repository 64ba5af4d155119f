/*
 * Immutable record of one podcast episode playback attempt, with timing and success.
 */
package app.statistics

data class PodcastStatistics(
    val mPodcastId: Long,
    val mEpisodeId: Long,
    val mConnectionDate: String,
    val mStartDate: String,
    val mEndDate: String,
    val mSuccess: Boolean,
)
