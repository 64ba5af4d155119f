/*
 * Loads a podcast's episodes and posts them to the view model's podcastEpisodes LiveData. Each
 * returned episode takes the podcast's image URL, and a failed request posts an empty list.
 */
package app.onboarding

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode

suspend fun OnboardingListsViewModel.getPodcastEpisodes(podcast: Podcast) {
    val result = podcastRepo.requestPodcastEpisodes(podcast.id)
    when (result) {
        is SimpleApiResult.Ok -> {
            // When mEpisodes is null, the safe call makes episodes null, and null is what gets
            // posted.
            val episodes = result.value.mEpisodes?.map {
                PodcastEpisode(it).apply {
                    imageUrl = podcast.imageUrl
                }
            }

            podcastEpisodes.postValue(episodes)
        }

        is SimpleApiResult.Exception, is SimpleApiResult.Error -> {
            podcastEpisodes.postValue(emptyList())
        }
    }
}
