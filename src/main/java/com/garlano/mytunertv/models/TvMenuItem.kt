/*
 * Navigation menu entry with an optional collection. Only title and placeholder go to the base
 * constructor.
 */
package com.garlano.mytunertv.models

import android.net.Uri

data class TvMenuItem(
        override var title: String,
        override var contentUri: Uri? = null,
        override var placeholder: Int? = null,
        var tvCollection: TvCollection? = null
) : TvBaseNavItem(title, placeholder = placeholder)
