package app.login

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 *  Singleton cache of already parsed JSON objects.
 */
object JsonCache {

    /**
     * Shared across threads. ConcurrentHashMap rejects null keys and values.
     */
    val cache = ConcurrentHashMap<String, JSONObject>()
}
