/*
 * Serializable presign result: upload URL, method and headers, plus object key, public URL and
 * expiry seconds.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable data class PresignResponse(
    val uploadUrl: String,
    val method: String,
    val headers: Map<String, String>,
    val objectKey: String,
    val publicUrl: String,
    val expiresInSeconds: Int,
)
