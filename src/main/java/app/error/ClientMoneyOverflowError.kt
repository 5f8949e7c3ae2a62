/*
 * Client-side money overflow error carrying caller text and no request id.
 */
package app.error

class ClientMoneyOverflowError(detail: String) : AppError(
    category = ErrorCategory.CLIENT,
    code = "CLIENT_MONEY_OVERFLOW",
    message = detail,
    requestId = null,
)
