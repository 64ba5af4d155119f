/*
 * Moves each query lambda onto the given dispatcher; transactional runs also wrap it in the
 * Transacter.
 */
package com.norvinia.library.data.storage.commons

import com.squareup.sqldelight.Transacter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class TransacterQueryRunner(private val transacter: Transacter,
                                     private val dispatcher: CoroutineDispatcher) : QueryRunner {
    override suspend fun <T> run(body: () -> T): T = withContext(dispatcher) {
        body()
    }

    override suspend fun <T> runTransaction(body: () -> T): T = withContext(dispatcher) {
        // A body that throws rolls the transaction back, and the exception reaches the caller.
        transacter.transactionWithResult {
            body()
        }
    }
}
