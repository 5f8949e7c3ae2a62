/*
 * Gives each error the app maps to its own AppError subclass. Most classes fix both the category
 * and the code and take only an optional request id; the classes that take code and message pass
 * the caller's strings through, so only their category is fixed here. ServerException and
 * ClientTimeoutException keep the failed call as cause, and ServerErrorException puts the HTTP
 * status both in its status field and in its message.
 */
package app.error

// The typed errors ApiErrors maps server codes and transport failures to.

/** CLIENT_OFFLINE: no network, or the connection failed. */
class ServerException(cause: Throwable? = null, requestId: String? = null) :
    AppError(ErrorCategory.NETWORK, "CLIENT_OFFLINE", "offline", requestId, cause)

/** CLIENT_TIMEOUT: the request timed out. */
class ClientTimeoutException(cause: Throwable? = null, requestId: String? = null) :
    AppError(ErrorCategory.NETWORK, "CLIENT_TIMEOUT", "timeout", requestId, cause)

/** SERVER_ERROR: a failure with no readable envelope, keeping the HTTP status. */
class ServerErrorException(val status: Int, requestId: String? = null) :
    AppError(ErrorCategory.RETRYABLE, "SERVER_ERROR", "server error $status", requestId)

/**
 * Takes no arguments, so its request id is always null and it carries no cause.
 */
class ClientStorageException : AppError(ErrorCategory.CLIENT, "CLIENT_STORAGE", "storage failed", null)

class OtpInvalidException(requestId: String? = null) :
    AppError(ErrorCategory.VALIDATION, "OTP_INVALID", "otp invalid", requestId)

class OtpExpiredException(requestId: String? = null) :
    AppError(ErrorCategory.VALIDATION, "OTP_EXPIRED", "otp expired", requestId)

/**
 * Although it concerns attempts, this one is VALIDATION like the other OTP errors, not RETRYABLE.
 */
class OtpAttemptsExceededException(requestId: String? = null) :
    AppError(ErrorCategory.VALIDATION, "OTP_ATTEMPTS_EXCEEDED", "otp attempts exceeded", requestId)

/**
 * PIN_NOT_SET, ACCOUNT_BLOCKED, SESSION_INVALID and ACCOUNT_NOT_REGISTERED all fall in AUTH, the
 * category for asking the user to sign in again.
 */
class PinNotSetException(requestId: String? = null) :
    AppError(ErrorCategory.AUTH, "PIN_NOT_SET", "pin not set", requestId)

class AccountBlockedException(requestId: String? = null) :
    AppError(ErrorCategory.AUTH, "ACCOUNT_BLOCKED", "account blocked", requestId)

class SessionInvalidException(requestId: String? = null) :
    AppError(ErrorCategory.AUTH, "SESSION_INVALID", "session invalid", requestId)

class AccountNotRegisteredException(requestId: String? = null) :
    AppError(ErrorCategory.AUTH, "ACCOUNT_NOT_REGISTERED", "account not registered", requestId)

/**
 * Its code is the plain NOT_FOUND and its category FATAL, so it is not treated as retryable.
 */
class MissingOrderException(requestId: String? = null) :
    AppError(ErrorCategory.FATAL, "NOT_FOUND", "not found", requestId)

/**
 * From here on the caller supplies code and message, so two instances of one class can carry
 * different codes; logic that branches on code must read code, not only the class.
 */
class OtpDeliveryFailedException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.RETRYABLE, code, message, requestId)

/**
 * RETRYABLE, like a failed OTP delivery: trying again later may succeed.
 */
class RateLimitedException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.RETRYABLE, code, message, requestId)

class PinInvalidException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.VALIDATION, code, message, requestId)

/** UNAUTHORIZED: the access token was refused. */
class UnavailableException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.AUTH, code, message, requestId)

/**
 * Forbidden, pending, sign-up closed and the refused token all share AUTH.
 */
class ForbiddenException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.AUTH, code, message, requestId)

class AccountPendingException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.AUTH, code, message, requestId)

class SignupClosedException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.AUTH, code, message, requestId)

class InviteInvalidException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.VALIDATION, code, message, requestId)

/**
 * Shares CONFLICT with ConflictException; besides the class, only the code tells them apart.
 */
class PhoneTakenException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.CONFLICT, code, message, requestId)

class ConflictException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.CONFLICT, code, message, requestId)

/**
 * A zone not covered and cash on delivery not allowed are both VALIDATION, not AUTH.
 */
class ZoneNotCoveredException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.VALIDATION, code, message, requestId)

class CodNotAllowedException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.VALIDATION, code, message, requestId)

/**
 * A missing exchange rate is RETRYABLE.
 */
class FxRateMissingException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.RETRYABLE, code, message, requestId)

/**
 * Price reconfirmation is CONFLICT, the same category as a phone already taken.
 */
class PriceReconfirmRequiredException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.CONFLICT, code, message, requestId)

/** ILLEGAL_TRANSITION: the order moved on meanwhile; reloading it shows its state. */
class RetryableException(code: String, message: String, requestId: String?) :
    AppError(ErrorCategory.RETRYABLE, code, message, requestId)

/**
 * From here on the code is fixed but the message still comes from the caller, so any shown text is
 * the caller's, not one written here.
 */
class BelowMinOrderValueException(message: String, requestId: String?) :
    AppError(ErrorCategory.VALIDATION, "BELOW_MIN_ORDER_VALUE", message, requestId)

class ValidationFailedException(message: String, requestId: String?) :
    AppError(ErrorCategory.VALIDATION, "VALIDATION_FAILED", message, requestId)

class DomainRuleViolationException(message: String, requestId: String?) :
    AppError(ErrorCategory.VALIDATION, "DOMAIN_RULE_VIOLATION", message, requestId)

/** TRANSITION_GUARD_FAILED. */
class FatalException(message: String, requestId: String?) :
    AppError(ErrorCategory.FATAL, "TRANSITION_GUARD_FAILED", message, requestId)
