package com.garlano.mytunerlib.data.remote.models.response

/**
 * JSON keys that APIResponse names by constant (missing from the tree; the values follow the
 * snake_case keys of the other responses).
 */
object APIConst {
    const val TOTAL = "total"
    const val TOTAL_ENABLED = "total_enabled"
}

const val RADIO_LIST = "radio_list"
const val RADIOS = "radios"
const val TOTALRADIOS = "total_radios"
