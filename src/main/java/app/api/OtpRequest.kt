/*
 * Posts a RequestOtpBody as JSON to the OTP-request path through the OrderSync JSON client, with
 * no Authorization header. The response comes back unread, so the caller must check its status and
 * body.
 */
package app.api

import app.api.dto.RequestOtpBody
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import orders.sync.OrderSync

internal class OtpRequest(
    val client: OrderSync,
    val body: RequestOtpBody
) {
    suspend fun invoke(): HttpResponse {
        return this.client.jsonClient.post {
            method = HttpMethod.Post
            url(apiUrl("/auth/otp/request"))
            contentType(ContentType.Application.Json)
            setBody(this@OtpRequest.body)
        }
    }
}
