/*
 * Represents one station stream with quality, rank and a scrambled URL, plus metadata set after
 * construction. decodeUrl recovers a playable URL, deriving its key start, step and XOR mask from
 * radioId and id. Equality uses only the five constructor fields.
 */
package app.schedule

import android.util.Base64
import database.entities.RadioStreamEntity
import java.util.Date

data class Stream(
        val id: Long,
        val radioId: Long,
        val quality: Int,
        val url: String,
        val rank: Int) {
    var mimeType: String? = null
    var createdAt: Date? = null
    var updatedAt: Date? = null
    var expiresAt: Date? = null
    var active: Boolean = false
    var label: String? = null
    var sourceId: String? = null
    var token: String? = null
    var cached: Boolean = false

    constructor(stream: RadioStreamEntity) : this(stream.id, stream.radio, stream.quality, stream.url, stream.rank)

    /**
     * Base64-decodes the stored URL, XORs each byte with a key character and a fixed mask, then
     * Base64-decodes that result again.
     */
    fun decodeUrl(): String {
        val hash = "EjM93GIyMehKgi8ZZW8NZiee6WfOoadlH6vmBfXMNUehIazzpXaJBJxEAOAdF4d5mJd6Dn8tmoSSNFUATnMl206Ro3zxrqKq9uHaKp1ZQuiG42GKcMVwIvvODRbGIxsfAIgUkfVv2rjZYkDCpJAHzShCBibvzXSIgvptQsW3cqsyH8vhUjlSfxhtOMSSl2F4f4zpLg7zxMEcuxWIbJKS4WkeYt7yP2xEopf55zUfpdH6tAzPwmXA0HD7D2KAc0QLPoo7kr2OJ7GILek9yH73EBXIL1FVEZ42czXqp7cESITtPuCyLVAUR4dJ6snfGUHdvpBb4RYqVEmgyicMHnW03kJfXCCzHgxHWJQk1nYVlJTpJQzYKdD1f1hPHYV1Ux3bKAn1FbbNqmy8pEIMdxpcXFEcKNKMOgoaTO4zN1unxCPXAQ2p4pSR5j7GSc2Q1RDRQVAageQYOfEFXgCObaazXYNu3LDC4a4nPVxyKABGaXqAq1ndKqDwbKnZBCvasE71WYI0sPIkpVAcUpfsM6VKY6miJc3Ua8EuJMYSSBUqce4O3yGOpKtUqvWEtHOtFJNlxjNM7fulrjkFxhc5fCaAfSwJ8jyrDQi3p0yqvQpuHXrd3LvEEwdKpTK0pu8oEO8MkJ5FRLq1TZXVg0WPBuwmAtdBspXLWE3cERyf2bA6Om1VvIvOeVXvPFzbqLeb67VjL4P1VvK2SOWAqZfkHmCK0Q6s7vn0yfI2E1mKC92ysDjQGz8wja4R65LkjLQHOgTjL65P1cTCKI9G0Lctz9lof3t5QlRGWqKnGxRNWR3VhfsEf1jWsBmLaEGvYg9WJqeTIGndZ4DPiG2bfG97xOGj3a8RCN5qXa6b2WDm7DzI752lOQykcSdrtkJTAgO6TWwsJDsSUIWbu7ptdeDrG7yaMbKJvt5xlkjWEYpHJ89p7WgO4zcRmyJxp3L3HHiVNXJtehN26gDFrymp2KMJRwydPnJoNrxqrSk5J7cBbuAYXYnO5OJss0oUsnW7AHWIF4iq"

        val url = this.url
        val radioId = this.radioId
        val streamId = this.id

        val bufferSize: Long = 1024
        val bufferOffset = 256
        val streamJump: Long = 3
        val valueOffset: Long = 5
        val urlBuilder = StringBuilder()

        var index = 0

        val base64 = Base64.decode(url, Base64.DEFAULT)

        // Step between key characters; e.g. radioId 10 and id 4 give |10-4| % 1024 = 6, while
        // equal ids give 0, so one key character is reused.
        val jump: Long = Math.abs(radioId - streamId) % bufferSize
        // Same example: 4*5 + 10*3 = 50, so reading starts at key index 50.
        val stringValue: Long = streamId * valueOffset + radioId * streamJump

        var overflow: Long = Math.abs(streamId * 11)
        // Same example: |4*11| % 256 = 44, a mask in 0..255 XORed into every byte.
        val offset = (overflow % bufferOffset).toInt()

        overflow = Math.abs(stringValue % bufferSize)
        index = overflow.toInt()

        // Each byte is XOR-ed with a key character and a per-stream offset
        base64.forEach { byte ->
            val ch = byte.toInt()
            // Masking with 0xff turns negative bytes into 0..255 before the XOR.
            val a = ch.and(0xff)
            val b = hash[index].toInt()
            val chi = (a xor b xor offset)
            urlBuilder.append(chi.toChar())
            index = (index + jump).toInt()

            // Keeps the index below 1024; e.g. 1020 + 6 wraps to 2.
            if (index >= bufferSize) {
                index %= bufferSize.toInt()
            }
        }

        // The XOR output is Base64 text; its decoded bytes are read as UTF-8, and any failure is
        // logged and yields an empty string.
        return try {
            String(Base64.decode(urlBuilder.toString(), Base64.DEFAULT))
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Requires the exact same class and compares only constructor fields, matching the generated
     * hashCode; mimeType, token and other body properties are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Stream

        if (id != other.id) return false
        if (radioId != other.radioId) return false
        if (quality != other.quality) return false
        if (url != other.url) return false
        if (rank != other.rank) return false

        return true
    }
}
