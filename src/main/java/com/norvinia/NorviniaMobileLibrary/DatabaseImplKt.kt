/*
 * Connects Database's companion to DatabaseImpl through internal extensions on KClass<Database>,
 * keeping the implementation out of reach of other modules.
 */
@file:JvmName("DatabaseImplKt")

package com.norvinia.NorviniaMobileLibrary

import com.norvinia.Database
import com.norvinia.library.data.ListenedBurstModel
import kotlin.reflect.KClass
import com.squareup.sqldelight.db.SqlDriver

internal val KClass<Database>.schema: SqlDriver.Schema
  get() = DatabaseImpl.Schema

internal fun KClass<Database>.newInstance(
  driver: SqlDriver,
  listenedBurstModelAdapter: ListenedBurstModel.Adapter
): Database = DatabaseImpl(driver, listenedBurstModelAdapter)
