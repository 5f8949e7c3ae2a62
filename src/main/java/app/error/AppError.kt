package app.error

/** How the app treats an error: retry it, ask the user to sign in again, or show it. */
enum class ErrorCategory { NETWORK, AUTH, VALIDATION, CONFLICT, RETRYABLE, FATAL, CLIENT }

/**
 * Every failure the app shows or acts on: a stable [code] (the server's, or a CLIENT_ one),
 * the server's [requestId] when there is one.
 */
open class AppError(
    val category: ErrorCategory,
    val code: String,
    override val message: String?,
    val requestId: String?,
    cause: Throwable? = null,
) : Exception(message, cause) {
    /** Any other failure, such as a picked image that cannot be read. */
    class Unknown(cause: Throwable) : AppError(ErrorCategory.CLIENT, "CLIENT_UNKNOWN", cause.message, null, cause)
}
