/*
 * Serializable base for navigation items: a title plus optional subtitle, content Uri and
 * placeholder.
 */
package com.garlano.mytunertv.models

import android.net.Uri

import java.io.Serializable

abstract class TvBaseNavItem(
        open var title: String,
        open var subTitle: String? = "",
        open var contentUri: Uri? = null,
        open var placeholder: Int? = null
) : Serializable
