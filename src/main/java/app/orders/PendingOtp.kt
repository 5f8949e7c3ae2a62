package app.orders

/** Pending OTP state: the phone number and the remaining validity in seconds. */
data class PendingOtp(val phone: String, val expiresInSeconds: Int)
