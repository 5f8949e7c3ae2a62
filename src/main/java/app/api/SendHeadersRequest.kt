package app.api

import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import orders.sync.OrderSync

internal class SendHeadersRequest(
    val client: OrderSync,
    val path: String,
    val headers: Map<String, String>
) {
    suspend fun invoke(token: String): HttpResponse {
        // Throws ClassCastException unless the client's source is an HttpClient. The token is sent
        // as a bearer Authorization header.
        return (this.client.source as HttpClient).get(apiUrl(this.path)) {
            bearerAuth(token)
            applyHeaders(this@SendHeadersRequest.headers)
        }
    }
}
