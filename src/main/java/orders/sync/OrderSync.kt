package orders.sync

import app.api.BlockCaller
import app.api.InviteRedeemRequest
import app.api.LogoutRequest
import app.api.OtpRequest
import app.api.PinLoginRequest
import app.api.PostJsonRequest
import app.api.RefreshTokenRequest
import app.api.SendHeadersRequest
import app.api.SendParamsRequest
import app.api.UploadFile
import app.api.apiUrl
import app.api.dto.InviteRedeemBody
import app.api.dto.LogoutBody
import app.api.dto.PinLoginBody
import app.api.dto.RefreshBody
import app.api.dto.RequestOtpBody
import app.error.ApiErrors
import app.error.AppError
import app.error.SessionInvalidException
import app.error.UnavailableException
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.Json
import session.SessionManager

/** A call waiting for its bearer token; anonymous calls get null. */
typealias PendingCall = suspend (String?) -> HttpResponse

/**
 * The HTTP transport to the backend at the app's `api_base_url` setting. [jsonClient] speaks JSON to
 * the API; [uploadClient] is a plain client for presigned uploads, which go to the URL the API hands
 * out. Every failure reaches callers as an [AppError].
 */
class OrderSync {
    val jsonClient: HttpClient = HttpClient(OkHttp) {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; explicitNulls = false }) }
        install(HttpTimeout) { requestTimeoutMillis = 30_000L; connectTimeoutMillis = 15_000L }
    }

    val uploadClient: HttpClient = HttpClient(OkHttp) {
        install(HttpTimeout) { requestTimeoutMillis = 60_000L }
    }

    /** Set by the app graph once the session manager exists. */
    var sessionManager: SessionManager? = null

    fun session(): SessionManager = sessionManager ?: throw IllegalStateException("session manager not initialised")

    /**
     * Runs the call with the session's bearer token. A token the server refuses is refreshed once
     * and the call repeated; when the refresh ends the session the call fails as SESSION_INVALID.
     */
    suspend fun request(block: suspend () -> PendingCall): HttpResponse = mapFailures {
        val call = block()
        val token = session().getToken() ?: throw unauthorized()
        val response = BlockCaller(call, token).invoke()
        if (response.status != HttpStatusCode.Unauthorized) return@mapFailures response
        val rotated = session().refreshToken(token) ?: throw SessionInvalidException(null)
        BlockCaller(call, rotated).invoke()
    }

    /** Runs the call without a token. */
    suspend fun requestAnonymous(block: suspend () -> PendingCall): HttpResponse = mapFailures { block()(null) }

    /** A JSON POST; the auth calls that have a request class of their own go through it. */
    fun post(path: String, body: Any): PendingCall = when (body) {
        is RequestOtpBody -> { _ -> OtpRequest(this, body).invoke() }
        is PinLoginBody -> { _ -> PinLoginRequest(this, body).invoke() }
        is InviteRedeemBody -> { _ -> InviteRedeemRequest(this, body).invoke() }
        is RefreshBody -> { _ -> RefreshTokenRequest(this, body).invoke() }
        is LogoutBody -> { token -> LogoutRequest(this, body).invoke(token ?: throw unauthorized()) }
        else -> { token ->
            jsonClient.post(apiUrl(path)) {
                token?.let { bearerAuth(it) }
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        }
    }

    /** A GET; the query map goes out as URL parameters, null values left out. */
    fun get(path: String, query: Map<String, String?>): PendingCall {
        val params = query.filterValues { it != null }.mapValues { it.value!! }
        return { token -> if (token != null) SendHeadersRequest(this, path, params).invoke(token) else SendParamsRequest(this, path, params).invoke() }
    }

    /** A JSON POST with the given token, outside [request]. */
    suspend fun send(path: String, token: String?, body: Any): HttpResponse = mapFailures {
        PostJsonRequest(this, path, token ?: throw unauthorized(), body).invoke()
    }

    /** PUTs [bytes] to a presigned URL with the headers the presign answer requires. */
    suspend fun uploadToPresignedUrl(url: String, headers: Map<String, String>, contentType: String, bytes: ByteArray) {
        mapFailures { UploadFile(this, url, headers - "Content-Type", bytes, contentType).invoke() }
    }

    fun close() {
        jsonClient.close()
        uploadClient.close()
    }

    /** Non-2xx replies and transport failures become [AppError]s; cancellation passes through. */
    private suspend inline fun mapFailures(block: () -> HttpResponse): HttpResponse {
        val response = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppError) {
            throw e
        } catch (e: Throwable) {
            throw ApiErrors.fromThrowable(0, null, e)
        }
        if (!response.status.isSuccess()) throw failure(response)
        return response
    }

    private suspend fun failure(response: HttpResponse): AppError =
        ApiErrors.fromThrowable(response.status.value, runCatching { response.bodyAsText() }.getOrNull(), null)

    fun unauthorized() = UnavailableException("UNAUTHORIZED", "no session", null)
}
