package app.metadata

/**
 * Both sources are mutable properties and can be replaced after construction.
 */
class MetadataRequest(var serverSource: RxServerMetadataObservable, var appleSource: RxIcyMetadataObservable) {
    val timeout = 15L
    val retries = 2
}
