/*
 * Retryable money error carrying the server detail and request id.
 */
package app.error

class MoneyError(detail: String, requestId: String?) : AppError(
    category = ErrorCategory.RETRYABLE,
    code = "MONEY_ERROR",
    message = detail,
    requestId = requestId,
)
