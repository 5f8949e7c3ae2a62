/*
 * Turns a failed HTTP call into a typed AppError. fromThrowable is the entry point: it first walks
 * the thrown cause chain for timeout or network types, then decodes the response body as an
 * ErrorEnvelope with a lenient Json instance, and finally hands the envelope's code to fromCode.
 * fromCode is a fixed string table matched exactly and case-sensitively. Most codes get a built-in
 * English message, while CONFLICT, ILLEGAL_TRANSITION, the validation and rule codes, MONEY_ERROR
 * and unrecognised codes keep the server message, with null turned into an empty string. The
 * object holds no state besides the shared Json decoder.
 */
package app.error

import app.api.dto.ErrorEnvelope
import kotlinx.serialization.json.Json
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException

/**
 * Error mapping: the server error envelope (code, message, requestId) → stable code → typed
 * [AppError] subclass.
 *
 * Unknown codes map to [UnknownCodeError]; a missing or unparseable envelope maps to
 * `SERVER_ERROR`.
 *
 * Network/timeout throwables → offline/timeout errors.
 */
object ApiErrors {

    /** Decodes the error envelope body. */
    private val errorMapper: Json = Json { ignoreUnknownKeys = true }

    /**
     * Maps a server error body (the JSON envelope text) or a thrown transport Throwable into
     * a typed [AppError]. A timeout or network failure found in the Throwable's cause chain
     * wins over the body.
     *
     * @param status HTTP status of the failing response (for SERVER_ERROR fallbacks).
     */
    fun fromThrowable(status: Int, body: String?, throwable: Throwable?): AppError {
        // With no throwable, the result depends only on the body and the status.
        if (throwable != null) {
            // The loop checks the throwable itself first, then each nested cause, and returns on
            // the first match; the returned error always wraps the outermost throwable, not the
            // matched cause.
            var cause: Throwable? = throwable
            while (cause != null) {
                // Timeout types are tested before IOException because SocketTimeoutException is
                // itself an IOException, so swapping the arms would report such timeouts as
                // ServerException; UnresolvedAddressException is not an IOException, so it needs
                // its own arm.
                when (cause) {
                    is ConnectTimeoutException,
                    is SocketTimeoutException,
                    is HttpRequestTimeoutException -> return ClientTimeoutException(cause = throwable)
                    is UnresolvedAddressException,
                    is IOException -> return ServerException(cause = throwable)
                }
                // A non-matching link moves on to its cause; when the chain ends without a match,
                // the body is used even though a throwable was given.
                cause = cause.cause
            }
        }
        // A null, empty or whitespace-only body yields no envelope; for example, status 502 with
        // body "  " ends as ServerErrorException(status = 502).
        val envelope = body
            ?.takeIf { it.isNotBlank() }
            ?.let {
                try {
                    // ignoreUnknownKeys lets envelopes carry extra fields without failing the
                    // decode.
                    errorMapper.decodeFromString(ErrorEnvelope.serializer(), it)
                } catch (e: IllegalArgumentException) {
                    // kotlinx.serialization's SerializationException extends
                    // IllegalArgumentException, so malformed JSON or a missing required field
                    // lands here and falls back just like an absent body.
                    null
                }
            }
        if (envelope == null) {
            // The real HTTP status is kept here, unlike the SERVER_ERROR code path in fromCode,
            // which passes 0.
            return ServerErrorException(status = status)
        }
        return fromCode(envelope.code, envelope.message, envelope.requestId)
    }

    /** Maps a stable server code + message + requestId into the typed subclass. */
    @Suppress("CyclomaticComplexMethod")
    fun fromCode(code: String, message: String?, requestId: String?): AppError =
        when (code) {
            "OTP_INVALID" -> OtpInvalidException(requestId)
            "OTP_EXPIRED" -> OtpExpiredException(requestId)
            "OTP_DELIVERY_FAILED" -> OtpDeliveryFailedException(
                code = code, message = "otp delivery failed", requestId = requestId,
            )
            "OTP_ATTEMPTS_EXCEEDED" -> OtpAttemptsExceededException(requestId)
            "RATE_LIMITED" -> RateLimitedException(
                code = code, message = "rate limited",
                requestId = requestId,
            )
            "PIN_INVALID" -> PinInvalidException(
                code = code, message = "pin invalid", requestId = requestId,
            )
            "PIN_NOT_SET" -> PinNotSetException(requestId)
            "UNAUTHORIZED" -> UnavailableException(
                code = code, message = "unauthorized", requestId = requestId,
            )
            "FORBIDDEN" -> ForbiddenException(
                code = code, message = "forbidden", requestId = requestId,
            )
            "ACCOUNT_PENDING" -> AccountPendingException(
                code = code, message = "account awaiting approval",
                requestId = requestId,
            )
            "ACCOUNT_BLOCKED" -> AccountBlockedException(requestId)
            "SIGNUP_CLOSED" -> SignupClosedException(
                code = code, message = "signup closed", requestId = requestId,
            )
            "SESSION_INVALID" -> SessionInvalidException(requestId)
            "ACCOUNT_NOT_REGISTERED" -> AccountNotRegisteredException(requestId)
            "INVITE_INVALID" -> InviteInvalidException(
                code = code, message = "invite code invalid", requestId = requestId,
            )
            "PHONE_TAKEN" -> PhoneTakenException(
                code = code, message = "phone already has an account",
                requestId = requestId,
            )
            "CONFLICT" -> ConflictException(
                code = code, message = message ?: "", requestId = requestId,
            )
            "ZONE_NOT_COVERED" -> ZoneNotCoveredException(
                code = code, message = "zone not covered", requestId = requestId,
            )
            "COD_NOT_ALLOWED" -> CodNotAllowedException(
                code = code, message = "cod not allowed", requestId = requestId,
            )
            "FX_RATE_MISSING" -> FxRateMissingException(
                code = code, message = "fx rate missing", requestId = requestId,
            )
            "PRICE_RECONFIRM_REQUIRED" -> PriceReconfirmRequiredException(
                code = code, message = "price reconfirm required",
                requestId = requestId,
            )
            "ILLEGAL_TRANSITION" -> RetryableException(
                code = code, message = message ?: "", requestId = requestId,
            )
            "BELOW_MIN_ORDER_VALUE" -> BelowMinOrderValueException(
                message ?: "", requestId,
            )
            "VALIDATION_FAILED" -> ValidationFailedException(
                message ?: "", requestId,
            )
            "DOMAIN_RULE_VIOLATION" -> DomainRuleViolationException(
                message ?: "", requestId,
            )
            "TRANSITION_GUARD_FAILED" -> FatalException(
                message ?: "", requestId,
            )
            "MONEY_ERROR" -> MoneyError(message ?: "", requestId)
            "NOT_FOUND" -> MissingOrderException(requestId)
            "SERVER_ERROR" -> ServerErrorException(status = 0, requestId = requestId)
            "CLIENT_OFFLINE" -> ServerException(requestId = requestId)
            "CLIENT_TIMEOUT" -> ClientTimeoutException(requestId = requestId)
            "CLIENT_STORAGE" -> ClientStorageException()
            else -> UnknownCodeError(code, message ?: "", requestId)
        }
}
