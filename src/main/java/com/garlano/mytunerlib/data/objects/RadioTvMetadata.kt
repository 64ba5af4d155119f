package com.garlano.mytunerlib.data.objects

/**
 * An object to hold information about a radio or tv metadata.
 * 
 * @property displayString Get the text to be displayed.
 * @property albumCoverUrl The url of the image used as cover.
 */
data class RadioTvMetadata(
        val displayString: String? = "",
        val albumCoverUrl: String? = "")
