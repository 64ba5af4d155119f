/*
 * Saves one podcast episode locally through the view model's podcast repository.
 */
package app.onboarding

import com.garlano.mytunerlib.data.objects.PodcastEpisode

fun OnboardingViewModel.addPodcastEpisode(episode: PodcastEpisode) {
    podcastsRepo.addLocalPodcastEpisode(episode)
}
