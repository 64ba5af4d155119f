/*
 * Shows a yes/no dialog that asks whether to add an item to favorites. onCreate reads the item id
 * and title from the arguments, and onCreateDialog builds the message from the title. Pressing yes
 * starts a coroutine on the IO dispatcher that turns the id into a radio or podcast entity and
 * hands it to UserSelectedEntityManager. The coroutine scope is created on the spot and is not
 * tied to the fragment, so the lookup keeps running after the dialog closes.
 */
package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import app.base.BaseDialogFragment
import app.coroutines.UserSelectedEntityManager
import app.network.result.SimpleApiResult
import app.repository.MainRepository
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddFavoriteDialog : BaseDialogFragment() {

    var radioId: Long? = null

    @javax.inject.Inject lateinit var mMainRepository: MainRepository

    var title = ""

    companion object {
        const val NO_VALUE = 0

        // Looks the id up as a radio first and falls back to the podcast details
        private suspend fun AddFavoriteDialog.addFavorite() {
            // With no id there is nothing to look up, so the call ends silently.
            val id = this.radioId ?: return
            var entity: UserSelectedEntity? = null
            entity = mMainRepository.requestRadio(id)

            if (entity == null) {
                val responsePodcast = mMainRepository.requestPodcastDetails(id)

                // Only an Ok result is used; any other result leaves entity null, and then nothing
                // is added.
                if (responsePodcast is SimpleApiResult.Ok) {
                    entity = responsePodcast.value
                }
            }

            entity?.let {
                // If the manager instance is null, the safe call skips the add without any error.
                UserSelectedEntityManager.instance?.addFavorite(it, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getLong returns 0 for a missing key, so radioId ends up null only when there is
        // no arguments bundle at all.
        radioId = arguments?.getLong("RADIOID_DL")
        title = arguments?.getString("title") ?: ""
        Log.e("AddFavoriteDialog", radioId.toString())
        if (radioId == null) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = activity?.let {
            val builder = AlertDialog.Builder(it)

            // The title is substituted into the translated format string, so that string must
            // contain a matching placeholder.
            val message = String.format(
                    it.getString(
                            R.string.TRANS_ADD_FAVORITES
                    ), title
            )

            builder.setMessage(
                    message
            )
                    .setPositiveButton(
                            R.string.TRANS_LOGOUT_CONFIRMATION_YES
                    ) { _, _ ->
                        CoroutineScope(Dispatchers.IO).launch {
                            addFavorite()
                        }
                    }
                    .setNegativeButton(
                            R.string.TRANS_LOGOUT_CONFIRMATION_NO
                    ) { _, _ -> dismiss() }

            builder.create()
        }
        // Without an attached activity there is no context for the builder, so creation fails
        // here.
        return dialog
                ?: throw IllegalStateException(
                        "Activity cannot be null"
                )
    }

}
