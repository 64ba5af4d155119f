/*
 * Converts DateTime columns to and from ISO date strings for SQLDelight.
 */
package com.norvinia.library.data.storage.commons

import com.norvinia.library.models.DateTime
import com.squareup.sqldelight.ColumnAdapter

internal class DateTimeStringAdapter : ColumnAdapter<DateTime, String> {
    /**
     * A string that DateTime.from rejects throws IllegalStateException instead of yielding null.
     */
    override fun decode(databaseValue: String) =
        DateTime.from(databaseValue) ?: error("Invalid string date time format $databaseValue")

    override fun encode(value: DateTime) = value.toIsoDateString()
}
