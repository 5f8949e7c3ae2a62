/*
 * Wraps each backend endpoint in a suspend function that builds the path and the query or body,
 * sends it through OrderSync, and decodes the reply into a DTO. Calls that need a signed-in user
 * go through client.request, while sign-in, sign-up and lookup calls go through
 * client.requestAnonymous. setPin and changePin instead pass the session token to client.send and
 * read no reply. Every decoded reply passes through the private decode extension, and paged
 * listings return a Page holding the server's next cursor.
 */
package app.api

import app.api.dto.AuthLookupDto
import app.api.dto.AuthMethodsDto
import app.api.dto.AuthTokens
import app.api.dto.CancelOrderBody
import app.api.dto.CatalogItemListResponse
import app.api.dto.CreateOrderBody
import app.api.dto.InviteRedeemBody
import app.api.dto.LogoutBody
import app.api.dto.OrderDto
import app.api.dto.OrderListResponse
import app.api.dto.PaymentDto
import app.api.dto.PinChangeBody
import app.api.dto.PinLoginBody
import app.api.dto.PinSetBody
import app.api.dto.PresignBody
import app.api.dto.PresignResponse
import app.api.dto.RefreshBody
import app.api.dto.RefreshResponse
import app.api.dto.RequestOtpBody
import app.api.dto.RequestOtpResponse
import app.api.dto.ShopItemsResponse
import app.api.dto.SignupBody
import app.api.dto.SignupResponse
import app.api.dto.SubmitTransferBody
import app.api.dto.VerifyOtpBody
import app.api.dto.ZoneItemsResponse
import app.error.ApiErrors
import app.error.AppError
import app.error.OtpInvalidException
import app.error.ServerErrorException
import app.error.ValidationFailedException
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CancellationException
import orders.sync.OrderSync

/**
 * Typed calls to the backend over [OrderSync]. `request` sends with the signed-in
 * session, `requestAnonymous` without it.
 */
class SharedApi(val client: OrderSync) {
    @Throws(ServerErrorException::class)
    suspend fun logout(dto: LogoutBody) {
        client.request { client.post("/auth/logout", dto) }
    }

    /**
     * Sends active=true and returns only the items list, dropping the rest of the response.
     */
    suspend fun getZones() = get("/zones", mapOf("active" to "true")).decode<ZoneItemsResponse>().items

    /**
     * Same query as getZones but sent without the session, so it can be used before sign-in.
     */
    suspend fun getZonesAnonymous() =
        getAnonymous("/zones", mapOf("active" to "true")).decode<ZoneItemsResponse>().items

    suspend fun listMyShops() = get("/shops/mine", emptyMap()).decode<ShopItemsResponse>().items

    suspend fun listCatalog(zoneId: String?, limit: Int, cursor: String?) = run {
        // zoneId and cursor may be null and are passed to client.get as null entries; a limit of
        // 20 is sent as the string "20".
        val res = get("/catalog", mapOf("zoneId" to zoneId, "limit" to limit.toString(), "cursor" to cursor))
            .decode<CatalogItemListResponse>()
        // The caller passes nextCursor back as cursor to fetch the following page.
        Page(res.nextCursor, res.items)
    }

    suspend fun getOrder(id: String): OrderDto = get("/orders/$id", emptyMap()).decode<OrderDto>()

    suspend fun listOrders(limit: Int) = run {
        // status and cursor are fixed to null here, so only limit varies between calls.
        val res = get("/orders", mapOf("status" to null, "limit" to limit.toString(), "cursor" to null))
            .decode<OrderListResponse>()
        Page(res.nextCursor, res.items)
    }

    suspend fun createOrder(body: CreateOrderBody): CreateOrderResult {
        // The response is kept so that both its body and its status can be read.
        val response = client.request { client.post("/orders", body) }
        return CreateOrderResult(
            response.decode<OrderDto>(),
            response.status == HttpStatusCode.OK,
        )
    }

    suspend fun cancelOrder(id: String): OrderDto {
        val path = "/orders/$id/cancel"
        // A default-constructed CancelOrderBody is sent, so no caller-chosen fields go with the
        // cancel request.
        val body = CancelOrderBody()
        return client.request { client.post(path, body) }.decode<OrderDto>()
    }

    suspend fun transferPayment(orderId: String, body: SubmitTransferBody): PaymentDto {
        val path = "/orders/$orderId/payments/transfer"
        return client.request { client.post(path, body) }.decode<PaymentDto>()
    }

    suspend fun requestOtp(body: RequestOtpBody): RequestOtpResponse =
        client.requestAnonymous { client.post("/auth/otp/request", body) }.decode<RequestOtpResponse>()

    /** A [ValidationFailedException] while verifying (a malformed code) is reported as an [OtpInvalidException]. */
    suspend fun verifyOtp(body: VerifyOtpBody): AuthTokens =
        try {
            client.requestAnonymous { client.post("/auth/otp/verify", body) }.decode<AuthTokens>()
        } catch (e: ValidationFailedException) {
            // Only a validation failure is converted; server and network errors pass through unchanged.
            throw OtpInvalidException(e.requestId)
        }

    suspend fun authenticate(body: PinLoginBody): AuthTokens {
        return client.requestAnonymous { client.post("/auth/pin/login", body) }.decode<AuthTokens>()
    }

    suspend fun signUp(body: SignupBody): SignupResponse =
        client.requestAnonymous { client.post("/auth/signup", body) }.decode<SignupResponse>()

    suspend fun setPin(body: PinSetBody) {
        // The token is read from the session and handed to send explicitly, and no response body
        // is decoded.
        client.send("/auth/pin/set", client.session().getToken(), body)
    }

    suspend fun changePin(body: PinChangeBody) {
        client.send("/auth/pin/change", client.session().getToken(), body)
    }

    suspend fun getAuthMethods(): AuthMethodsDto =
        getAnonymous("/auth/methods", emptyMap()).decode<AuthMethodsDto>()

    suspend fun lookupAuth(phoneE164: String): AuthLookupDto =
        getAnonymous("/auth/lookup", mapOf("phone" to phoneE164)).decode<AuthLookupDto>()

    suspend fun redeemInvite(body: InviteRedeemBody): AuthTokens =
        client.requestAnonymous { client.post("/auth/invite/redeem", body) }.decode<AuthTokens>()

    suspend fun refreshSession(body: RefreshBody): RefreshResponse =
        client.requestAnonymous { client.post("/auth/refresh", body) }.decode<RefreshResponse>()

    suspend fun presignUpload(body: PresignBody): PresignResponse =
        client.request { client.post("/uploads/presign", body) }.decode<PresignResponse>()

    /**
     * Every signed-in GET in this class goes through this helper.
     */
    private suspend fun get(path: String, query: Map<String, String?>): HttpResponse =
        client.request { client.get(path, query) }

    private suspend fun getAnonymous(path: String, query: Map<String, String?>): HttpResponse =
        client.requestAnonymous { client.get(path, query) }

    /** Reads the body; failures other than cancellation and [AppError] are reported with the response status. */
    private suspend inline fun <reified T> HttpResponse.decode(): T =
        try {
            body<T>()
        } catch (e: CancellationException) {
            // This catch must stay before the Throwable catch, or cancellation would be wrapped as
            // an API error and the coroutine would not stop cleanly.
            throw e
        } catch (e: AppError) {
            // Typed errors are rethrown as they are, so callers can still catch them by their
            // type.
            throw e
        } catch (e: Throwable) {
            // A 200 reply whose body fails to parse becomes an error built from status 200 and the
            // parse failure, with null in the middle argument.
            throw ApiErrors.fromThrowable(status.value, null, e)
        }
}
