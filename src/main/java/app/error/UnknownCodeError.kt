package app.error

// Fallback for server codes without a dedicated subclass; message is the server's message.
class UnknownCodeError(serverCode: String, message: String?, requestId: String?) : AppError(
    category = ErrorCategory.RETRYABLE,
    code = serverCode,
    message = message,
    requestId = requestId,
)
