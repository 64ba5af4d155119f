package app.coroutines

import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song

suspend fun UserSelectedEntityManager.loadRecents() {
    when (val result = localRepo.getAllRecents()) {
        is GenericViewResult.Ok -> {
            // Cleared only on success, so an error keeps the previous recents.
            recents.clear()
            // Read oldest first; the list holds the newest first, as addRecent keeps it.
            for (e in result.value.asReversed()) {
                // entity type codes: 0 radio, 1 podcast, 2 song, 5 playlist; others are skipped
                when (e.type) {
                    // Each cast relies on the type code matching the class; a mismatch throws.
                    0 -> recents.add(e as Radio)
                    1 -> recents.add(e as Podcast)
                    2 -> recents.add(e as Song)
                    5 -> recents.add(e as MyBurstPlaylist)
                }
            }
        }
        is GenericViewResult.Error -> {}
    }
}
