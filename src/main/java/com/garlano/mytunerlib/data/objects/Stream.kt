package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.local.database.entities.GDAOStream
import com.garlano.mytunerlib.utility.Deobfuscator

data class Stream(
        val id: Long,
        val radioId: Long,
        val quality: Int,
        val url: String,
        val rank: Int
) {
    constructor(stream: GDAOStream) : this(stream.id, stream.radio, stream.quality, stream.url, stream.rank)

    /**
     * The result depends on url together with radioId and id, so all three must come from the same
     * stored row.
     */
    fun deObfuscate(): String = Deobfuscator.deObfuscate(url, radioId, id)

    companion object {
        private const val KEY = "YOUR_KEY_HERE"
    }
}
