/*
 * Suspends to fetch a station's raw metadata by its id.
 */
package app.metadata

suspend fun RxServerMetadataObservable.fetchServerMetadata(stationId: Long) =
    api.getRawRadioMetadata(stationId)
