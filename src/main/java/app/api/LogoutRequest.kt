/*
 * Posts a LogoutBody as JSON to the logout path through the OrderSync JSON client. It sets a
 * bearer Authorization header, which the invite, OTP, PIN-login and refresh requests here leave
 * out.
 */
package app.api

import app.api.dto.LogoutBody
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import orders.sync.OrderSync

internal class LogoutRequest(
    val client: OrderSync,
    val body: LogoutBody
) {
    /**
     * The token is passed on each call rather than stored, so one instance can be sent with a
     * newer token.
     */
    suspend fun invoke(bearerToken: String): HttpResponse {
        return this.client.jsonClient.post {
            method = HttpMethod.Post
            url(apiUrl("/auth/logout"))
            bearerAuth(bearerToken)
            contentType(ContentType.Application.Json)
            // The body is serialized as JSON, so a serializer must be installed on the JSON
            // client.
            setBody(this@LogoutRequest.body)
        }
    }
}
