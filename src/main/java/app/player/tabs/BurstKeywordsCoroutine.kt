/*
 * Posts the current burst's keywords as keys, each marked selected when the provider already holds
 * it as a user keyword; missing keywords post null, and a non-burst current item posts nothing.
 */
package app.player.tabs

import app.norvinia.BurstProvider
import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.MyBurst
import com.norvinia.library.models.Key

fun burstKeywordsCoroutine(viewModel: PlayerTabsViewModel) {
    val data = PlayerManager.instance?.currentItem
    val currentItem = data?.value
    val currentBurst = currentItem as? MyBurst

    currentBurst?.let {
        var keywords = currentBurst.burst?.keywords
        val keywordsMyTuner = keywords?.map { keyword ->
            val hasUserKeyword = BurstProvider.instance?.hasUserKeyword(keyword = keyword) ?: false
            Key(keyword, hasUserKeyword)
        }
        viewModel.burstKeys.postValue(keywordsMyTuner)
    }
}
