package playqueue

import app.util2.isPodcastPath
import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList
import com.garlano.mytunerlib.player.service.streams.parser.ParseResult
import com.garlano.mytunerlib.player.service.streams.parser.PlaylistParser

class PlayQueue(val parser: PlaylistParser) : Navigator {

    var queue: CopyOnWriteArrayList<String>? = null
    var stack: Stack<String>? = null
    var iterator: MutableIterator<String>? = null

    override fun setItems(ids: List<String>) {
        // Anything after the first "?" is dropped, so "a?x=1" is stored as "a".
        queue = CopyOnWriteArrayList(ids.map { id -> id.split("?")[0] })
        iterator = queue?.iterator()
        stack = Stack()
    }

    override fun next(): Navigator.Step {
        // Before setItems has been called, next reports the end of the queue.
        val localQueue = queue ?: return Navigator.Step(1, null)
        val localStack = stack ?: return Navigator.Step(1, null)

        // Stacked ids are always served before the queue iteration continues.
        if (localStack.isNotEmpty()) return Navigator.Step(0, localStack.pop())

        while (true) {
            // check if there are still items in the queue
            if (iterator?.hasNext() != true) break

            // If the iterator throws, the id becomes an empty string and processing continues with
            // it.
            val id = try { iterator?.next() } catch (t: Throwable) { "" }

            // if the id represents a podcast, play it directly
            if (id.isPodcastPath()) return Navigator.Step(0, id)

            // a non-null id has to resolve
            val resolved = id?.let { playlistId -> parser.parsePlaylist(playlistId) }

            // Only a resolved id can change the queue; otherwise the loop moves on to the next id.
            if (resolved != null) {
                val mode = resolved.resultType
                if (mode == ParseResult.RESULT_SUCCESS) {
                    // add the nested playlists to the queue and the direct streams to the stack
                    localQueue.addAll(resolved.playlistStreams)
                    localStack.addAll(resolved.directStreams)

                    // remove the current element so that it is not repeated
                    try {
                        // If id is absent, indexOfFirst gives -1 and removeAt throws, so the old
                        // iterator is kept.
                        val currentRemoveIndex = localQueue.indexOfFirst { i -> i == id }
                        localQueue.removeAt(currentRemoveIndex)
                        // CopyOnWriteArrayList iterators do not see later changes, so a fresh
                        // iterator is needed to include the added items; it starts at the
                        // position of the removed element.
                        iterator = localQueue.listIterator(currentRemoveIndex)
                    } catch (t: Throwable) {
                        // a missing element is ignored
                    }

                    if (localStack.isNotEmpty()) return Navigator.Step(0, localStack.pop())

                } else if (mode == ParseResult.RESULT_SKIPPED) {
                    return Navigator.Step(0, resolved.skippedStream)
                }
            }
        }

        // Reached once the iterator has no more ids.
        return Navigator.Step(1, null)
    }

}
