/*
 * Fetches in-progress episodes, sorts them most-played first and posts them to episodes.
 */
package app.models.list

suspend fun PodcastInProgressEpisodesViewModel.getInProgressEpisodes() {
    mMainRepo.requestInProgressEpisodes().sortedWith(PodcastEpisodeProgressComparator())
            .let {
                episodes.postValue(it)
            }
}
