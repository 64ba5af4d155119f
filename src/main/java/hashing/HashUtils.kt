package hashing

import java.security.MessageDigest

/**
 * The hash the account requests carry in place of a password: SHA-256 of its UTF-8 bytes, as lower
 * case hex.
 */
object HashUtils {
    fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
