/*
 * Fetches music interests from the main repository and posts them to musicInterests.
 */
package app.onboarding

suspend fun OnboardingMusicViewModel.getMusicInterests() {
    val interests = mainRepo.requestMusicInterests()
    musicInterests.postValue(interests)
}
