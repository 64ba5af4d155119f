/*
 * An injectable holder for a MediaMetadataMapper supplied through its constructor.
 */
package media.session

import javax.inject.Inject

class MapCommonHolder @Inject constructor(var mapper: MediaMetadataMapper)
