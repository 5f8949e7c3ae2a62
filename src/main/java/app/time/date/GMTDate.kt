/*
 * Serializable calendar snapshot whose ordering uses only timestamp, so equal timestamps compare
 * as 0 even when other fields differ.
 */
package app.time.date

import kotlinx.serialization.Serializable

@Serializable
data class GMTDate(
    val seconds: Int,
    val minutes: Int,
    val hours: Int,
    val dayOfWeek: WeekDay,
    val dayOfMonth: Int,
    val dayOfYear: Int,
    val month: Month,
    val year: Int,
    val timestamp: Long,
) : Comparable<GMTDate> {
    companion object {
        /**
         * Calls gmtDate once when the companion initializes, discarding the result.
         */
        init {
            gmtDate(timestamp = 0L)
        }
    }

    override fun compareTo(
        other: GMTDate,
    ): Int = timestamp.compareTo(other.timestamp)
}
