/*
 * Suspends to look up song information by artist and title.
 */
package app.metadata

suspend fun RxIcyMetadataObservable.fetchAppleMetadata(artist: String, title: String) =
    api.requestSongInfo(artist, title)
