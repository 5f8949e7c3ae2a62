package app.api

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter

/** The backend's base URL, the app's `api_base_url` setting; the app sets it at start. */
var apiBaseUrl: String = ""

internal fun apiUrl(path: String): String = apiBaseUrl.trimEnd('/') + path

/** Adds each entry as a URL query parameter. */
internal fun HttpRequestBuilder.addQueryParameters(params: Map<String, String>) {
    params.forEach { (name, value) -> parameter(name, value) }
}

/** One page of a cursor-paged list; pass [cursor] back to get the next page, null on the last. */
data class Page<T>(val cursor: String?, val items: List<T>)

/** A created order; [replayed] when the server had it already under the same client key (HTTP 200). */
data class CreateOrderResult(val order: app.api.dto.OrderDto, val replayed: Boolean)
