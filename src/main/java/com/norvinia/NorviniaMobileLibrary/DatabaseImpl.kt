/*
 * Implements Database on SQLDelight's TransacterImpl, sharing one driver between the transaction
 * machinery and ListenedBurstModelQueriesImpl, which also receives this instance. Schema version 1
 * creates the single listenedBurstModel table, keyed by the TEXT id.
 */
package com.norvinia.NorviniaMobileLibrary

import com.norvinia.Database
import com.norvinia.library.data.ListenedBurstModel
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class DatabaseImpl(
  driver: SqlDriver,
   internal val listenedBurstModelAdapter: ListenedBurstModel.Adapter
) : TransacterImpl(driver), Database {
  override val listenedBurstModelQueries: ListenedBurstModelQueriesImpl = ListenedBurstModelQueriesImpl(this, driver)



    object Schema : SqlDriver.Schema {
        override val version: Int
          get() = 1

        override fun create(driver: SqlDriver) {
          driver.execute(null, """
              |CREATE TABLE listenedBurstModel (
              |    id TEXT PRIMARY KEY,
              |    date_text TEXT NOT NULL
              |)
              """.trimMargin(), 0)
        }

        // The body is empty, so no version change alters any table.
        override fun migrate(
          driver: SqlDriver,
          oldVersion: Int,
          newVersion: Int
        ) {
        }
    }

}
