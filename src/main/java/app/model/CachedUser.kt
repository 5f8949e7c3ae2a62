package app.model

/** The signed-in user as cached on the device; the sign-in flow asks for a PIN while [hasPin] is false. */
data class CachedUser(val phone: String, val name: String, val hasPin: Boolean)
