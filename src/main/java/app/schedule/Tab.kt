package app.schedule

import java.io.Serializable

/**
 * Java serialization fails at runtime if any element of mItems is not serializable.
 */
data class Tab(val mKey: String,
          val mName: String,
          val mItems: List<Any>?) : Serializable
