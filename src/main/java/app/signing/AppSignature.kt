/*
 * Computes an identifier string from the signing certificates of the running app. Each certificate
 * is hashed and encoded, and the results are joined with colons. The method returns an empty
 * string if the package or the digest algorithm can't be found.
 */
package app.signing

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

//-------------------------------------> Auxiliary methods <-------------------------------------//
object AppSignature {
    @JvmStatic
    fun getAppSignatureHash(ctx: Context) : String {
        try {
            val packInfo = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
            val signatures = packInfo.signatures
            val sb = StringBuilder()
            try {
                val md = MessageDigest.getInstance("SHA1")
                for (signature in signatures) {
                    // digest() resets the MessageDigest, so each certificate is hashed on its own
                    // rather than chained onto the previous ones.
                    md.update(signature.toByteArray())
                    // Base64.DEFAULT ends its output with a newline, so every entry carries a
                    // trailing newline before its colon.
                    sb.append(Base64.encodeToString(md.digest(), Base64.DEFAULT))
                    sb.append(":")
                }
                // This drops the last separator, so two certificates give "h1\n:h2\n", and no
                // certificates give an empty string.
                if (sb.isNotEmpty()) {
                    sb.setLength(sb.length - 1)
                }
                return sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                return ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
    }
}
