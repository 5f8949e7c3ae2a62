/*
 * Request body carrying a phone string, serialized by the plugin-generated serializer.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class RequestOtpBody(val phone: String)
