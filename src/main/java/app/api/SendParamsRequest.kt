package app.api

import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import orders.sync.OrderSync

internal class SendParamsRequest(
    val client: OrderSync,
    val path: String,
    val params: Map<String, String>
) {
    /**
     * No Authorization header is added. Only the given query parameters go with this GET.
     */
    suspend fun invoke(): HttpResponse {
        return this.client.jsonClient.get(apiUrl(this.path)) {
            addQueryParameters(this@SendParamsRequest.params)
        }
    }
}
