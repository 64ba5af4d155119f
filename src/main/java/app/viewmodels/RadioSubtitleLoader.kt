/*
 * Returns the radio's subtitle from radiosRepo, which may be null.
 */
package app.viewmodels

class RadioSubtitleLoader(
        private val viewModel: CarModeViewModel,
        private val radioId: Long
) {

    suspend fun load(): String? = viewModel.radiosRepo.getRadioSubtitle(radioId)
}
