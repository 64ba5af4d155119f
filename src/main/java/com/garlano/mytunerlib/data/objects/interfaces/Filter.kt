/*
 * Describes a filter entry with a mutable count and an optional flag URL.
 */
package com.garlano.mytunerlib.data.objects.interfaces

interface Filter {
    val id : Long
    val name : String
    val flagUrl : String?
    var count : Long
}
