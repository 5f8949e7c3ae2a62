package app.api.dto

import kotlinx.serialization.Serializable

/**
 * The primary constructor takes any purpose; the secondary one fills in receipt values.
 */
@Serializable
data class PresignBody(
    val purpose: String,
    val contentType: String,
    val contentLength: Int,
) {
    // Receipt uploads are always JPEG images.
    constructor(contentLength: Int) : this("RECEIPT", "image/jpeg", contentLength)
}
