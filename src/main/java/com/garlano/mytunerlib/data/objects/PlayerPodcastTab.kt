/*
 * Pairs an integer type with optional navigation items and podcast info.
 */
package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem

data class PlayerPodcastTab(var mType: Int, var mItems : List<NavigationItem>?, var mInfo : Podcast?) {
}
