/*
 * Publishes a burst's keywords to the topics LiveData as Key objects, each marked selected when
 * the provider reports it as a user keyword.
 */
package app.viewmodels

import app.norvinia.BurstProvider
import com.garlano.mytunerlib.data.objects.MyBurst
import com.norvinia.library.models.Key

class BurstTopicsFetch(
    private val burst: MyBurst,
    private val viewModel: BurstDetailsViewModel
) {
    fun execute() {
        // A list of seven or more keywords is cut to its first five, while six or fewer pass
        // whole.
        val burstKeywords =
            (if ((burst.burst?.keywords?.size ?: 0) > 6) burst.burst?.keywords?.subList(
                0, 5
            ) else burst.burst?.keywords)
        burstKeywords?.let {
            viewModel.topics.postValue(it.map { topic ->
                val isSelected = BurstProvider.instance?.hasUserKeyword(topic) ?: false
                Key(topic, isSelected)
            })
        }
    }
}
