/*
 * Posts a RefreshBody as JSON to the refresh path through the OrderSync JSON client and returns
 * the HttpResponse unchecked. Unlike LogoutRequest and PostJsonRequest, it attaches no bearer
 * token.
 */
package app.api

import app.api.dto.RefreshBody
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import orders.sync.OrderSync

internal class RefreshTokenRequest(
    val client: OrderSync,
    val body: RefreshBody
) {
    suspend fun invoke(): HttpResponse {
        return this.client.jsonClient.post {
            method = HttpMethod.Post
            url(apiUrl("/auth/refresh"))
            contentType(ContentType.Application.Json)
            setBody(this@RefreshTokenRequest.body)
        }
    }
}
