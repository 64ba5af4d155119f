/*
 * Navigation item for a country preference, with a country preference drawable as its default
 * placeholder.
 */
package com.garlano.mytunertv.models

import com.garlano.mytunertv.R

data class TvCountryPreferenceItem(override var title: String,
                                   override var placeholder: Int? = R.drawable.mytuner_vec_tv_icon_pref_country_complete) : TvBaseNavItem(title)
