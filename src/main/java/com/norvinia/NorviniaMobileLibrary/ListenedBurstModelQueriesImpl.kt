/*
 * Reads and writes the listenedBurstModel table through a SqlDriver. The two read queries take a
 * caller-supplied mapper, decode date_text with the database's adapter, and register in their own
 * listener list. Each write runs its statement on the driver and then calls notifyQueries with
 * both lists, so any registered query re-runs.
 */
package com.norvinia.NorviniaMobileLibrary

import com.norvinia.library.data.ListenedBurstModel
import com.norvinia.library.data.ListenedBurstModelQueries
import com.norvinia.library.models.DateTime
import java.util.concurrent.CopyOnWriteArrayList
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class ListenedBurstModelQueriesImpl(
  private val database: DatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ListenedBurstModelQueries {
  /**
   * Listeners for selectAll. A copy-on-write list lets queries be added or removed while a
   * notification iterates over it.
   */
  internal val selectAll: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val selectAllFromLast30Days: MutableList<Query<*>> = CopyOnWriteArrayList()

  override fun <T : Any> selectAll(mapper: (id: String, date_text: DateTime) -> T):
      Query<T> = Query(902619554, selectAll, driver,
      "selectAll", """
  |SELECT id, date_text
  |FROM listenedBurstModel
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.listenedBurstModelAdapter.date_textAdapter.decode(cursor.getString(1)!!)
    )
  }

  override fun selectAll(): Query<ListenedBurstModel> = selectAll { id, date_text ->
    ListenedBurstModel(
      id,
      date_text
    )
  }

  /**
   * Rows from 30 days ago through one day ahead, newest first. The BETWEEN compares stored text,
   * so it matches only if the adapter's encoding sorts like SQLite's datetime text.
   */
  override fun <T : Any> selectAllFromLast30Days(mapper: (id: String, date_text: DateTime) -> T):
      Query<T> = Query(980340726, selectAllFromLast30Days, driver,
      "selectAllFromLast30Days", """
  |SELECT id, date_text
  |FROM listenedBurstModel
  |WHERE date_text BETWEEN datetime('now', '-30 days') AND datetime('now', '+1 days')
  |ORDER BY listenedBurstModel.date_text DESC
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.listenedBurstModelAdapter.date_textAdapter.decode(cursor.getString(1)!!)
    )
  }

  /**
   * Same query as above, with each row built into a ListenedBurstModel.
   */
  override fun selectAllFromLast30Days(): Query<ListenedBurstModel> = selectAllFromLast30Days { id,
      date_text ->
    ListenedBurstModel(
      id,
      date_text
    )
  }

  override fun deleteListenedBurst(id: String) {
    driver.execute(-362755444, """
        |DELETE FROM listenedBurstModel
        |WHERE id = ?
        """.trimMargin()) {
          bindString(1, id)
        }
    // Both lists are passed because a deleted row can appear in either query's results.
    notifyQueries(-362755444, {database.listenedBurstModelQueries.selectAll +
        database.listenedBurstModelQueries.selectAllFromLast30Days})
  }

  override fun deleteExpiredListenedBurst() {
    driver.execute(325834307, """
        |DELETE FROM listenedBurstModel
        |WHERE date_text <= date('now','-30 day')
        """.trimMargin(), null)
    notifyQueries(325834307, {database.listenedBurstModelQueries.selectAll +
        database.listenedBurstModelQueries.selectAllFromLast30Days})
  }

  override fun insertListenedBurst(id: String, date_text: DateTime) {
    driver.execute(-1799179202, """
        |REPLACE INTO listenedBurstModel (id, date_text)
        |VALUES (?, ?)
        """.trimMargin()) {
          bindString(1, id)
          bindString(2, database.listenedBurstModelAdapter.date_textAdapter.encode(date_text))
        }
    notifyQueries(-1799179202, {database.listenedBurstModelQueries.selectAll +
        database.listenedBurstModelQueries.selectAllFromLast30Days})
  }
}
