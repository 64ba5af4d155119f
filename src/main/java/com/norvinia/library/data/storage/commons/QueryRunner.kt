/*
 * Runs database work as suspending calls, either plainly or inside one transaction.
 */
package com.norvinia.library.data.storage.commons

internal interface QueryRunner {
    suspend fun <T> run(body: () -> T): T
    suspend fun <T> runTransaction(body: () -> T): T
}
