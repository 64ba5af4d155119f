/*
 * Checks whether a radio id is saved as a custom radio and writes the answer into the caller's
 * BooleanRef.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun GeneralRepository.IsCustomRadioCoroutine(scope: CoroutineScope, result: Ref.BooleanRef, radioId: Long) {
        scope.async {
            val customRadios = MyTunerApp.instance.session?.customRadiosDao
            // Stays false when the session or its DAO is null, since the safe calls then yield
            // null.
            result.element = customRadios?.load(radioId) != null
        }.await()
}
