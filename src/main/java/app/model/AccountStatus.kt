package app.model

/** An account's state as GET /auth/lookup reports it; a status the app does not know is [UNKNOWN]. */
enum class AccountStatus { PENDING, ACTIVE, BLOCKED, UNKNOWN }

/**
 * What the lookup tells about a phone ([phone] in the form sent): whether an account [exists], its
 * [status] (null when there is none), whether it has a PIN, and its name.
 */
data class AccountStatusInfo(
    val phone: String,
    val exists: Boolean,
    val status: AccountStatus?,
    val hasPin: Boolean,
    val name: String?,
)
