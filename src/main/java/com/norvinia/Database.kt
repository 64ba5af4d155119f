/*
 * Declares the SQLDelight database entry point: a Transacter that exposes the listenedBurstModel
 * queries. The companion's Schema and invoke go through extensions in NorviniaMobileLibrary that
 * return DatabaseImpl.Schema and a new DatabaseImpl, so callers never name the implementation
 * class.
 */
package com.norvinia

import com.norvinia.NorviniaMobileLibrary.newInstance
import com.norvinia.NorviniaMobileLibrary.schema
import com.norvinia.library.data.ListenedBurstModel
import com.norvinia.library.data.ListenedBurstModelQueries
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.TransactionWithReturn
import com.squareup.sqldelight.TransactionWithoutReturn
import com.squareup.sqldelight.db.SqlDriver

interface Database : Transacter {
  
      val listenedBurstModelQueries: ListenedBurstModelQueries


        override fun transaction(noEnclosing: Boolean, body: TransactionWithoutReturn.() -> Unit)

        override fun <R> transactionWithResult(noEnclosing: Boolean, bodyWithReturn: TransactionWithReturn<R>.() -> R): R



 companion object {
    val Schema: SqlDriver.Schema
      get() = Database::class.schema

    /**
     * Each call builds a new instance over the given driver, with the adapter passed through to
     * the implementation.
     */
    operator fun invoke(
      driver: SqlDriver,
      listenedBurstModelAdapter: ListenedBurstModel.Adapter
    ): Database = Database::class.newInstance(driver, listenedBurstModelAdapter)
 }
}
