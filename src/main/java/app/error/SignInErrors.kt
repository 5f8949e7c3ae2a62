package app.error

// Sign-in outcomes the app decides itself from the lookup and the sign-in methods; no server code.

/** The phone has no account, and neither sign-up nor invites are open: only support can help. */
class NotAllowed : AppError(ErrorCategory.CLIENT, "CLIENT_NOT_ALLOWED", "phone not allowed", null)

/** The account has no PIN and codes are off, so it has no way to sign in. */
class UnknownPhone : AppError(ErrorCategory.CLIENT, "CLIENT_UNKNOWN_PHONE", "no sign-in method for phone", null)
