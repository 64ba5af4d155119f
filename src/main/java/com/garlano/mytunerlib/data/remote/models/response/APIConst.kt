package com.garlano.mytunerlib.data.remote.models.response

/**
 * JSON keys that APIResponse names by constant; like the other responses' keys they are
 * snake_case.
 */
object APIConst {
    const val TOTAL = "total"
    const val TOTAL_ENABLED = "total_enabled"
}

const val RADIO_LIST = "radio_list"
const val RADIOS = "radios"
const val TOTALRADIOS = "total_radios"
