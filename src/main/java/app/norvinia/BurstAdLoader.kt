/*
 * Asks the provider's shared NorviniaLibrary for the ad URL of one ad unit.
 */
package app.norvinia

class BurstAdLoader constructor(val burstProvider: BurstProvider, val adUnitId: String) {
    suspend fun load(): String? = burstProvider.norviniaLibrary.getAdUrl(adUnitId)
}
