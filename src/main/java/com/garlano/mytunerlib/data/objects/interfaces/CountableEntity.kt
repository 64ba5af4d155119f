package com.garlano.mytunerlib.data.objects.interfaces

/**
 * An entry of a filter list (countries, states, cities, interests) with the number of stations it
 * holds.
 */
interface CountableEntity {
    val id: Long
    val name: String
    var count: Long
}
