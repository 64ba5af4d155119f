/*
 * Compares descriptors by rules that depend on the types of both sides, and turns code verifiers
 * into SHA-256 code challenges. areEquivalentDescriptors picks a rule from the pair's types.
 * areEquivalentFunctions and areEquivalentDeclarations recurse into the b_5() values of both
 * sides, so the three methods call one another until a pair meets a plain rule.
 * getOriginalDescriptor serves that comparison, and checkIntegrity runs one text feature through
 * f8.c_2.f. The class holds no state of its own.
 */
package app.facebook.auth

import android.util.Base64
import bn.a_2
import bn.b_2
import bn.e0_2
import bn.e_2
import bn.k_2
import bn.s0_2
import bn.x0_2
import bn.z_2
import co.g_2
import com.facebook.FacebookException
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.internal.PendingResultUtil
import com.google.android.gms.wearable.DataApi
import am.p1
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.regex.Pattern

class DescriptorComparator : PendingResultUtil.ResultConverter<Result,jd.e0_2> {

    /**
     * Throws ClassCastException for any Result that is not a DataApi.GetFdForAssetResult.
     */
    override fun convert(result:Result): jd.e0_2 {
        return jd.e0_2((result as DataApi.GetFdForAssetResult))
    }
    /**
     * Type pairs are tried in order, so a mixed pair, such as one e_2 and one x0_2, skips every
     * branch and ends at plain ==.
     */
    fun areEquivalentDescriptors(x:k_2?,y:k_2?,shouldTypeDependOnCompiler:Boolean,strict:Boolean):Boolean{
        var eq1=true
        if(x is e_2 && y is e_2){
            val my_x=x as e_2
            val my_y=y as e_2
            eq1=my_x.n()==my_y.n()
        }else if(x is x0_2 && y is x0_2){
            val my_x=x as x0_2
            val my_y=y as x0_2
            // co.e_2.j is used only when either function's b_5() is a b_2; otherwise the
            // comparison comes back here with strict set.
            val eq2=areEquivalentFunctions(my_x,my_y,shouldTypeDependOnCompiler,co.e_2.j)
            eq1=eq2
        }else if(x is a_2 && y is a_2){
            val my_x=x as a_2
            val my_y = y as a_2
            eq1=when {
                my_x == my_y -> {
                    true
                }
                // A same-named pair must pass every test in this chain, which stops at the first
                // false; with strict set, two z_2 values whose P() differ fail, and g_2.r being
                // true for either side fails too.
                my_x.name == my_y.name ->
                    !(strict && my_x is z_2 && my_y is z_2 && my_x.P() != my_y.P()) &&
                            (my_x.b_5() != my_y.b_5() ||
                                    (shouldTypeDependOnCompiler && getOriginalDescriptor(my_x) == getOriginalDescriptor(my_y))) &&
                            !g_2.r(my_x) && !g_2.r(my_y) &&
                            areEquivalentDeclarations(my_x, my_y, co.c_2.j, shouldTypeDependOnCompiler) &&
                            co.d_2(shouldTypeDependOnCompiler,my_x,my_y).let {
                                // The override check must hold in both directions
                                val checker = co.l_2(it)
                                val overridden= checker.m(my_x,my_y,null,true).c()==1&&
                                        checker.m(my_y,my_x,null,true).c()==1
                                overridden
                            }
                else -> false
            }
        }else if(x is e0_2 && y is e0_2){
            val my_x=x as e0_2
            val my_y=y as e0_2
            eq1 = my_x.d()==my_y.d()
        }else{
            eq1=x==y
        }
        return eq1
    }
    /**
     * The tests run in order and stop at the first failure; because identity is checked first, a
     * function always equals itself.
     */
    fun areEquivalentFunctions(
        f1: x0_2, f2: x0_2,
        shouldTypeDependOnCompiler: Boolean,
        equivalentCallables: (k_2?, k_2?) -> Boolean
    ): Boolean {
        if (f1 == f2) return true

        if (f1.b_5() == f2.b_5() ) return false

        if (!areEquivalentDeclarations(f1, f2, equivalentCallables, shouldTypeDependOnCompiler)) return false

        if (f1.l() != f2.l()) return false

        return true
    }

    fun areEquivalentDeclarations(
        d1: k_2, d2: k_2, equivalentCallables: (k_2?, k_2?) -> Boolean,
        shouldTypeDependOnCompiler: Boolean
    ): Boolean {
        // If either side is a b_2, both values go to the supplied comparer; otherwise the pair
        // recurses with strict set, even when the caller was not strict.
        val b1b1 = d1.b_5()
        val b2b2 = d2.b_5()
        return if (b1b1 is b_2 || b2b2 is b_2) {
            equivalentCallables.invoke(b1b1, b2b2)
        } else areEquivalentDescriptors(b1b1, b2b2, shouldTypeDependOnCompiler, true)
    }
    fun checkIntegrity(feature:String): Boolean {
        // When p8.a_2.b(this) is true, the method returns false without calling f8.c_2.f.
        if (p8.a_2.b(this)) return false
        try {
            var prediction: String? = null
            if (!p8.a_2.b(this)) {
                try {
                    // All 30 weights are zero, so only the feature text differs between calls.
                    val weights = FloatArray(30)
                    var i = 0
                    while (i < 30) {
                        weights[i] = 0f
                        i++
                    }
                    val result = f8.c_2.f(f8.c_2.a_2.MTML_INTEGRITY_DETECT, arrayOf(weights),
                        arrayOf(feature)
                    )
                    prediction = result?.get(0) ?: "none"
                } catch (t: Throwable) {
                    p8.a_2.a(
                        t,
                        this
                    )
                }
            }
            // Only a first prediction other than "none" gives true; a null result becomes "none",
            // and a result of ["none"] also gives false.
            return "none" != prediction
        } catch (t: Throwable) {
            p8.a_2.a(
                t,
                this
            )
            return false
        }
    }



    /**
     * Follows e().p1() while the descriptor is a b_2 of kind FAKE_OVERRIDE, and returns null if
     * that link is null; otherwise it returns g() of the first descriptor that is not such an
     * override.
     */
    private fun getOriginalDescriptor(descriptor: a_2): s0_2? {
        var des=descriptor
        while (des is b_2 && des.k()== b_2.a_2.FAKE_OVERRIDE) {
            des= des.e().p1() as b_2? ?: return null
        }
        return des.g()
    }

    companion object {
        @JvmField
        var isCheckEnabled:Boolean = false
        @JvmField
        var isLoggingEnabled:Boolean = false
        @JvmField
        val INSTANCE:DescriptorComparator=DescriptorComparator()
        @JvmField
        val INSTANCE_M:DescriptorComparator=DescriptorComparator()
        @JvmField
        val INSTANCE_N:DescriptorComparator=DescriptorComparator()
        @JvmStatic
        fun isValidCodeVerifier(codeVerifier: String?): Boolean {
            // Accepts only 43 to 128 characters, each a letter, a digit or one of '-', '.', '_',
            // '~'; a 42-character verifier fails even when every character is allowed.
            if (codeVerifier.isNullOrEmpty() || codeVerifier.length < 43 || codeVerifier.length > 128) {
                return false
            }
            val unreservedPattern = Pattern.compile("^[-._~A-Za-z0-9]+$")
            val unreservedMatcher = unreservedPattern.matcher(codeVerifier)
            return unreservedMatcher.matches()
        }
        @JvmStatic
        fun computeCodeChallenge(codeVerifier: String): String {
            var code: String? = null
            if (isValidCodeVerifier(codeVerifier)) {
                try {
                    val bytes = codeVerifier.toByteArray(Charset.forName("US-ASCII"))
                    val messageDigest = MessageDigest.getInstance("SHA-256")
                    messageDigest.update(bytes, 0, bytes.size)
                    // A SHA-256 digest is always 32 bytes, so every valid verifier gives a
                    // challenge of the same length.
                    val digest = messageDigest.digest()
                    // URL_SAFE | NO_PADDING | NO_WRAP
                    code = Base64.encodeToString(digest, 11)
                } catch (exception: Exception) {
                    // Any failure while hashing or encoding is rethrown wrapped, so callers see
                    // either a value or a FacebookException.
                    throw FacebookException(exception)
                }
            } else {
                throw FacebookException("Invalid Code Verifier.")
            }

            // Not null here, since every path that skips the assignment throws first.
            return code!!
        }
    }
}
