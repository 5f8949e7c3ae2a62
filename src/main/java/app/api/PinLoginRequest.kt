/*
 * Builds a POST of a PinLoginBody as JSON to the PIN login path on the OrderSync JSON client. No
 * bearer token is attached, and the caller must inspect the returned response.
 */
package app.api

import app.api.dto.PinLoginBody
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import orders.sync.OrderSync

internal class PinLoginRequest(
    val client: OrderSync,
    val body: PinLoginBody
) {
    suspend fun invoke(): HttpResponse {
        return this.client.jsonClient.post {
            method = HttpMethod.Post
            url(apiUrl("/auth/pin/login"))
            contentType(ContentType.Application.Json)
            setBody(this@PinLoginRequest.body)
        }
    }
}
