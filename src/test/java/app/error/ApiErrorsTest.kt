/*
 * Pins how ApiErrors turns an HTTP status, a body and a throwable into an AppError subclass. An
 * envelope's code picks the class and its requestId is kept; a body with no usable envelope gives
 * SERVER_ERROR with the status; a timeout or I/O failure anywhere in the cause chain wins over the
 * body.
 */
package app.error

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException

class ApiErrorsTest {
    /**
     * A full error envelope; the extra key shows that unknown fields do not stop it being read.
     */
    private fun envelope(code: String) = """{"code":"$code","message":"m","requestId":"r-1","extra":1}"""

    @Test
    fun serverCodesBodiesAndTransportFailuresMapToTheirErrors() {
        // Each server code with the class it must map to; some share a broader class, such as
        // UNAUTHORIZED to UnavailableException, and an unknown code gives UnknownCodeError.
        val byCode = mapOf(
            "OTP_INVALID" to OtpInvalidException::class, "OTP_EXPIRED" to OtpExpiredException::class,
            "OTP_DELIVERY_FAILED" to OtpDeliveryFailedException::class,
            "OTP_ATTEMPTS_EXCEEDED" to OtpAttemptsExceededException::class,
            "RATE_LIMITED" to RateLimitedException::class, "PIN_INVALID" to PinInvalidException::class,
            "PIN_NOT_SET" to PinNotSetException::class, "UNAUTHORIZED" to UnavailableException::class,
            "FORBIDDEN" to ForbiddenException::class, "ACCOUNT_PENDING" to AccountPendingException::class,
            "ACCOUNT_BLOCKED" to AccountBlockedException::class, "SIGNUP_CLOSED" to SignupClosedException::class,
            "SESSION_INVALID" to SessionInvalidException::class,
            "ACCOUNT_NOT_REGISTERED" to AccountNotRegisteredException::class,
            "INVITE_INVALID" to InviteInvalidException::class, "PHONE_TAKEN" to PhoneTakenException::class,
            "CONFLICT" to ConflictException::class, "ZONE_NOT_COVERED" to ZoneNotCoveredException::class,
            "COD_NOT_ALLOWED" to CodNotAllowedException::class, "FX_RATE_MISSING" to FxRateMissingException::class,
            "PRICE_RECONFIRM_REQUIRED" to PriceReconfirmRequiredException::class,
            "ILLEGAL_TRANSITION" to RetryableException::class,
            "BELOW_MIN_ORDER_VALUE" to BelowMinOrderValueException::class,
            "VALIDATION_FAILED" to ValidationFailedException::class,
            "DOMAIN_RULE_VIOLATION" to DomainRuleViolationException::class,
            "TRANSITION_GUARD_FAILED" to FatalException::class, "MONEY_ERROR" to MoneyError::class,
            "NOT_FOUND" to MissingOrderException::class, "SERVER_ERROR" to ServerErrorException::class,
            "CLIENT_OFFLINE" to ServerException::class, "CLIENT_TIMEOUT" to ClientTimeoutException::class,
            "CLIENT_STORAGE" to ClientStorageException::class, "SOMETHING_NEW" to UnknownCodeError::class,
        )
        for ((code, type) in byCode) {
            val error = ApiErrors.fromThrowable(400, envelope(code), null)
            assertEquals(code, type, error::class)
            // Every code but CLIENT_STORAGE must carry the envelope's requestId through.
            if (code !in setOf("CLIENT_STORAGE")) assertEquals(code, "r-1", error.requestId)
        }
        // fromCode keeps an unrecognised code string as the error's code rather than replacing it.
        assertEquals("SOMETHING_NEW", ApiErrors.fromCode("SOMETHING_NEW", "m", null).code)

        // No readable envelope: SERVER_ERROR with the HTTP status.
        for (body in listOf(null, "", "  ", "<html>bad gateway</html>", """{"code":"X"}""")) {
            // Null, empty, blank, HTML and a code-only object all count as unreadable here.
            val error = ApiErrors.fromThrowable(502, body, null)
            // The cast fails the test if the class is wrong, and the status 502 must be carried
            // over.
            assertEquals(body.toString(), 502, (error as ServerErrorException).status)
        }

        // Transport failures win over the body, anywhere in the cause chain, and wrap the outer throwable.
        val timeouts = listOf(
            SocketTimeoutException("read"), HttpRequestTimeoutException("http://x", 1000L),
            ConnectTimeoutException("connect"), RuntimeException("wrapped", SocketTimeoutException()),
        )
        for (t in timeouts) {
            // The body names OTP_INVALID, yet the timeout must win.
            val error = ApiErrors.fromThrowable(0, envelope("OTP_INVALID"), t)
            assertTrue(t.toString(), error is ClientTimeoutException)
            // The error's cause is the throwable passed in, not the nested timeout found inside
            // it.
            assertSame(t, error.cause)
        }
        for (t in listOf(IOException("reset"), UnresolvedAddressException(), IllegalStateException(IOException()))) {
            // Connection resets, unresolved hosts and an IOException nested in another exception
            // all map to ServerException.
            assertTrue(t.toString(), ApiErrors.fromThrowable(0, null, t) is ServerException)
        }
        // A throwable that is neither falls through to the body.
        assertTrue(ApiErrors.fromThrowable(409, envelope("CONFLICT"), IllegalStateException()) is ConflictException)
    }
}
