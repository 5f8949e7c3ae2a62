package app.api

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import orders.sync.OrderSync

internal class SendParamsRequest(
    val client: OrderSync,
    val path: String,
    val headers: Map<String, String>
) {
    /**
     * No Authorization header is added. Only the given headers go with this GET.
     */
    suspend fun invoke(): HttpResponse {
        return (this.client.source as HttpClient).get(apiUrl(this.path)) {
            applyHeaders(this@SendParamsRequest.headers)
        }
    }
}
