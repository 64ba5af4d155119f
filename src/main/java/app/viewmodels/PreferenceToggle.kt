/*
 * Flips the selected state of one topic, republishes the topic list and mirrors the change in the
 * provider's user preferences.
 */
package app.viewmodels

import app.norvinia.BurstProvider

class PreferenceToggle(
    private val viewModel: BurstDetailsViewModel,
    private val index: Int
) {
    fun execute() {
        // Works on a copy, so the list held by the LiveData is not changed in place; with no value
        // it starts empty and the toggle does nothing.
        val updatedTopics = viewModel.topics.value?.toMutableList() ?: mutableListOf()
        // An index at or past the end is ignored.
        if (index < updatedTopics.size) {
            val keyword = updatedTopics[index]
            val updatedKey = keyword.updateSelected(!keyword.selected)
            updatedTopics[index] = updatedKey
            viewModel.topics.postValue(updatedTopics)

            if (updatedKey.selected) {
                BurstProvider.instance?.addUserPreference(updatedKey)
            } else {
                BurstProvider.instance?.removeUserPreference(updatedKey)
            }
        }
    }
}
