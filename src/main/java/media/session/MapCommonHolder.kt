package media.session

/**
 * The mapper is a var, so it can be swapped after construction.
 */
class MapCommonHolder(var mapper: MediaMetadataMapper)
