package app.sync

/** How one [OutboxSender.sendNext] ended; the drain goes on after SENT, RETRY and BLOCKED. */
enum class SendResult { SENT, RETRY, BLOCKED, NO_WORK, PAUSED }
