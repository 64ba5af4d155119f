/*
 * Collects static file, URL and key helpers. The file helpers create or size files and open
 * writable sinks from plain paths or from content and file URIs. The network helpers build host
 * strings from fields of k_2 and fetch a key on that object's executor while the caller blocks for
 * up to five seconds. The key helpers parse a PEM RSA public key and check SHA256withRSA
 * signatures against it. The object also acts as a factory for new TreeMap instances.
 */
package app.signing

import android.content.ContentResolver
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Base64
import cj.CalendarController
import cj.FileOutputStreamSink
import cj.RandomAccessFileSink
import com.google.android.gms.internal.cast.zzqq
import ie.CoroutineScopeUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import mm.NowPlayingHolder
import rh.ObjectFactory
import v7.k_2

//-------------------------------------> Auxiliary methods <-------------------------------------//
object IoUtils : zzqq, ObjectFactory {
    @JvmStatic
    @Throws(IOException::class)
    fun allocateFile(f: File, size: Long) {
        if (!f.exists()) {
            CoroutineScopeUtils.createFile(f)
        }
        // A file whose length already matches is left alone, with no check of its contents.
        if (f.length() == size) {
            return  // assume allocated
        }

        // Only a positive size resizes the file. A size of zero or less leaves an existing file
        // untouched, so a 10-byte file asked for 0 stays at 10 bytes.
        if (size > 0) {
            try {
                val raf = RandomAccessFile(f, "rw")
                // setLength grows or truncates the file to exactly size bytes, and use closes it
                // afterwards.
                raf.use { it.setLength(size) }
            } catch (e: Exception) {
                // Every failure, not just an I/O one, is reported as this single IOException, and
                // the original cause is dropped.
                throw IOException("file_allocation_error")
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getIncrementedFileIfOriginalExists(filePath: String, isIgnorePermissionEnabled: Boolean): String? {
        // With the flag off, the path is created and returned as given, and no collision check is
        // done.
        if (!isIgnorePermissionEnabled) {
            CoroutineScopeUtils.createFile(File(filePath))
            return filePath
        } else {
            var fileToTest = File(filePath)

            // Append " (n)" to the name until no file with that name exists
            if (fileToTest.exists()) {
                val parent = "${fileToTest.parent}/"
                // Only the part after the last dot counts as the extension, so "archive.tar.gz"
                // gives extension "gz" and base name "archive.tar".
                val extension = fileToTest.name.substringAfterLast('.', "")

                val nameNoExtension = fileToTest.nameWithoutExtension

                var num = 0
                while (fileToTest.exists()) {
                    // Numbering starts at 1. If "a.mp3" and "a (1).mp3" both exist, the loop ends
                    // on "a (2).mp3".
                    val newName = "$nameNoExtension (${++num})"
                    fileToTest = File(if (extension.isEmpty()) "$parent$newName" else "$parent$newName.$extension")
                }
            }
            CoroutineScopeUtils.createFile(fileToTest)
            // The absolute path is returned even when no renaming was needed.
            return fileToTest.absolutePath
        }
    }

    @JvmStatic
    fun getMobileHost(): String {
        // Prefixes "m." to k_2.r. getMobileWebHost does the same with k_2.q, and getGraphHost adds
        // a scheme and "graph." to k_2.g().
        return String.format("m.%s", k_2.r)
    }

    @JvmStatic
    fun getGraphHost(): String {
        return String.format("https://graph.%s", k_2.g())
    }

    @JvmStatic
    fun getMobileWebHost(): String {
        return String.format("m.%s", k_2.q)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun openDescriptorWriter(parcelFileDescriptor: ParcelFileDescriptor): CalendarController {
        return FileOutputStreamSink(FileOutputStream(parcelFileDescriptor.fileDescriptor))
    }

    @JvmStatic
    @Throws(IOException::class)
    fun openFileWriter(file: File): CalendarController {
        if (!file.exists())
            // The file must already exist. The message carries the canonical path.
            throw FileNotFoundException(file.canonicalPath + " file_not_found")
        // Mode "rw" opens without truncating, so existing bytes remain until they are overwritten.
        return RandomAccessFileSink(RandomAccessFile(file, "rw"))
    }

    @JvmStatic
    @Throws(IOException::class)
    fun openWritableSink(filePath: String, context: ContentResolver): CalendarController {
        // Only strings that CoroutineScopeUtils.isUriPath accepts are parsed as URIs. Anything
        // else goes to openFileWriter as a plain path, which must already exist.
        if (CoroutineScopeUtils.isUriPath(filePath)) {
            val uri = Uri.parse(filePath)
            when {
                "content" == uri.scheme -> {
                    val fileDescriptor = context.openFileDescriptor(uri, "w")
                            ?: throw FileNotFoundException(uri.toString() + " file_not_found")
                    // Mode "w" is passed to the resolver, and a null descriptor becomes a
                    // FileNotFoundException.
                    return openDescriptorWriter(fileDescriptor)
                }
                "file" == uri.scheme -> {
                    val file = File(uri.path)
                    // A file URI is written directly when the file exists and is writable.
                    // Otherwise the resolver is asked for a descriptor.
                    return if (file.exists() && file.canWrite()) {
                        openFileWriter(file)
                    } else {
                        // fallback -- Open file for writing and get FileDescriptor
                        val fileDescriptor = context.openFileDescriptor(uri, "w")
                                ?: throw FileNotFoundException(uri.toString() + " file_not_found")
                        openDescriptorWriter(fileDescriptor)
                    }
                }
                else -> throw FileNotFoundException(uri.toString() + " file_not_found")
            }
        } else {
            return openFileWriter(File(filePath))
        }
    }

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun parsePublicKey(pubKeyString: String?): PublicKey? {

        // Removes newlines and the PEM header and footer, leaving only the base64 body of the key.
        val result = pubKeyString
                ?.replace("\n", "")
                ?.replace("-----BEGIN PUBLIC KEY-----", "")
                ?.replace("-----END PUBLIC KEY-----", "")

        val encoded = Base64.decode(result, Base64.DEFAULT)

        val kf = KeyFactory.getInstance("RSA")
        val x509publicKey = X509EncodedKeySpec(encoded)
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure for an RSA key.
        // Otherwise generatePublic throws InvalidKeySpecException.
        return kf.generatePublic(x509publicKey)
    }

    @JvmStatic
    @Throws(InterruptedException::class, MalformedURLException::class)
    fun fetchSigningKey(kid: String): String? {
        val url = URL("https", "www." + k_2.r, "/.well-known/oauth/openid/keys/")
        val lock = ReentrantLock()
        val condition = lock.newCondition()
        val publicKeyString = NowPlayingHolder<String>()

        // The URL, the result holder, kid and the lock with its condition are all handed to
        // BroadcastHolder, which runs on k_2.e().
        k_2.e().execute(
                BroadcastHolder(
                        url,
                        publicKeyString,
                        kid,
                        lock,
                        condition))

        lock.lock()
        try {
            // The result of await is not checked, so the method returns whatever publicKeyString
            // holds once the wait ends or the five seconds run out.
            condition.await(5000, TimeUnit.MILLISECONDS)
        } finally {
            lock.unlock()
        }

        return publicKeyString.value
    }

    @JvmStatic
    fun verifySignature(
            key: PublicKey?,
            data: String,
            signature: String
    ): Boolean {

        return try {
            val sig: Signature = Signature.getInstance("SHA256withRSA")
            sig.initVerify(key)
            sig.update(data.toByteArray(Charsets.UTF_8))
            // The signature is decoded as URL-safe base64, and the data is taken as UTF-8 bytes.
            sig.verify(Base64.decode(signature, Base64.URL_SAFE))
        } catch (e: Exception) {
            // Any exception, including one from a null or wrong key or malformed base64, returns
            // false, just like a signature that does not match.
            false
        }
    }

    override fun create(): Any {
        // Each call returns a new empty TreeMap. Its keys are kept in natural order, so they must
        // be mutually comparable.
        return TreeMap<Any, Any>()
    }
}
