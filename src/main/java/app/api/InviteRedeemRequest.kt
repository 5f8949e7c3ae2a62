/*
 * Posts an InviteRedeemBody as JSON to the invite-redeem path through the OrderSync JSON client
 * and returns the HttpResponse unread. No status check happens here.
 */
package app.api

import app.api.dto.InviteRedeemBody
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import orders.sync.OrderSync

internal class InviteRedeemRequest(
    val client: OrderSync,
    val body: InviteRedeemBody
) {
    suspend fun invoke(): HttpResponse {
        return this.client.jsonClient.post {
            method = HttpMethod.Post
            url(apiUrl("/auth/invite/redeem"))
            contentType(ContentType.Application.Json)
            // The qualified this selects this class's body field, not a member of the request
            // builder.
            setBody(this@InviteRedeemRequest.body)
        }
    }
}
