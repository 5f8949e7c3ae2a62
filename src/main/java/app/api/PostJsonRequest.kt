/*
 * Sends a JSON POST of any body object to a caller-chosen path. It goes through the OrderSync JSON
 * client, with the bearer token fixed at construction.
 */
package app.api

import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import orders.sync.OrderSync

internal class PostJsonRequest(
    val client: OrderSync,
    val path: String,
    val token: String,
    val body: Any
) {
    suspend fun invoke(): HttpResponse {
        return this.client.jsonClient.post {
            method = HttpMethod.Post
            url(apiUrl(this@PostJsonRequest.path))
            // bearerAuth adds the "Bearer " prefix.
            bearerAuth(this@PostJsonRequest.token)
            contentType(ContentType.Application.Json)
            // The body is typed Any, so its runtime type must be one that the serializer installed
            // on the JSON client can encode.
            setBody(this@PostJsonRequest.body)
        }
    }
}
