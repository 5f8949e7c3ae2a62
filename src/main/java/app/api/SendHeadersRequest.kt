/*
 * Sends a GET to the given path through the OrderSync JSON client. Each map entry is added as a
 * query parameter, and a bearer token is supplied on each call.
 */
package app.api

import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import orders.sync.OrderSync

internal class SendHeadersRequest(
    val client: OrderSync,
    val path: String,
    val params: Map<String, String>
) {
    suspend fun invoke(token: String): HttpResponse {
        // The token is sent as a bearer Authorization header.
        return this.client.jsonClient.get(apiUrl(this.path)) {
            bearerAuth(token)
            addQueryParameters(this@SendHeadersRequest.params)
        }
    }
}
