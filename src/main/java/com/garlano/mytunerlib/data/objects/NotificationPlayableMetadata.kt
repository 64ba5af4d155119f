/*
 * Groups a title, description and image URL; only title and description can be reassigned.
 */
package com.garlano.mytunerlib.data.objects

data class NotificationPlayableMetadata(var title: CharSequence, var description: CharSequence, val imageUrl: CharSequence )
