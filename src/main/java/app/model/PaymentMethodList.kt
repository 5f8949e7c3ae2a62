package app.model

/**
 * The sign-in methods the server offers (GET /auth/methods) and its support WhatsApp number.
 * Without an answer, PIN and OTP sign-in are assumed and sign-up and invites are not.
 */
data class PaymentMethodList(
    val pin: Boolean = true,
    val otp: Boolean = true,
    val signup: Boolean = false,
    val invite: Boolean = false,
    val supportWhatsapp: String? = null,
) {
    val canRegister: Boolean get() = signup
    val canAwaitApproval: Boolean get() = invite
    val canSendOtp: Boolean get() = otp
}
