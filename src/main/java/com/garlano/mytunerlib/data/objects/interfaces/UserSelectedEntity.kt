package com.garlano.mytunerlib.data.objects.interfaces

/**
 * Contains the necessary actions for being a [NavigationItem] and also to be a
 * User Selected Entity.
 */
interface UserSelectedEntity : NavigationItem {
    /**
     * Nullable, so callers must handle entities that have no sort order.
     */
    val sortOrder : Int?
    val type : Int
    var remoteId : Long?
    var position: Int?
    var nOrd: Int?
    var timestamp: Long?
    var subType: Int?
}
