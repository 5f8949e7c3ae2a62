package app.api.dto

import kotlinx.serialization.Serializable

/** User as returned by the backend. */
@Serializable
data class UserDto(
    val id: String,
    val phone: String,
    val name: String,
    val role: String,
    val isActive: Boolean,
    val status: String = "ACTIVE",
    val hasPin: Boolean = true,
    val createdAt: String,
)
