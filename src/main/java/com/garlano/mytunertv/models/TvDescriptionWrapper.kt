/*
 * Holds an optional title and subtitle, each defaulting to an empty string.
 */
package com.garlano.mytunertv.models

data class TvDescriptionWrapper(var title: String? = "",
                                var subTitle: String? = "")
