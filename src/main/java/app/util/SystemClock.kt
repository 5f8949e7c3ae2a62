package app.util

/** The wall clock the outbox stamps and schedules by. */
object SystemClock {
    fun nowEpochMillis(): Long = System.currentTimeMillis()
}
