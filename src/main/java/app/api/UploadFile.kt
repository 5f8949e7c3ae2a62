/*
 * PUTs raw bytes to a full URL through the OrderSync upload client, bypassing apiUrl. Each headers
 * entry is sent as a header. This class adds no bearer token itself, so any credentials it sends
 * come from that map.
 */
package app.api

import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.ByteArrayContent
import orders.sync.OrderSync

internal class UploadFile(
    val client: OrderSync,
    val url: String,
    val headers: Map<String, String>,
    val body: ByteArray,
    val contentType: String
) {
    suspend fun invoke(): HttpResponse {
        // Uses the upload client and a complete URL
        return this.client.uploadClient.put {
            method = HttpMethod.Put
            url(this@UploadFile.url)

            // Each entry becomes a request header, not a query parameter.
            this@UploadFile.headers.forEach { (k, v) ->
                header(k, v)
            }

            // ContentType.parse turns the contentType string into a media type. It throws on
            // malformed input, such as a value without a slash.
            setBody(
                ByteArrayContent(
                    this@UploadFile.body,
                    ContentType.parse(this@UploadFile.contentType)
                )
            )
        }
    }
}
