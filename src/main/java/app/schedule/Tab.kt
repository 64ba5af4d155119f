package app.schedule

import java.io.Serializable

/**
 * Java serialization fails at runtime if any element of mItems is not serializable.
 */
data class Tab(val mKey: String,
          val mName: String,
          val mItems: List<Any>?) : Serializable {
    // the names the home screen reads them under
    val key get() = mKey
    val name get() = mName
    val items get() = mItems
}
