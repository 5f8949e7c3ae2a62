package app.error

/**
 * The cart already holds as many lines as an order may carry; raised on the client only.
 */
class ClientCartFullError(detail: String) : AppError(
    category = ErrorCategory.CLIENT,
    code = "CLIENT_CART_FULL",
    message = detail,
    requestId = null,
)
