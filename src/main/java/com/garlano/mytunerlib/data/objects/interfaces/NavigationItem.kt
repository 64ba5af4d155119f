/*
 * Contract for navigable items: id, title, mutable optional subtitle and image URL, serializable
 * and parcelable.
 */
package com.garlano.mytunerlib.data.objects.interfaces

import android.os.Parcelable

import java.io.Serializable

interface NavigationItem : Serializable, Parcelable {
    val id : Long
    val title : String
    var subtitle : String?
    val imageUrl : String?
}
