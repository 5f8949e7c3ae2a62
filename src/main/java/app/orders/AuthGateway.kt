package app.orders

import app.model.AccountStatusInfo
import app.model.CachedUser
import app.model.PaymentMethodList
import app.model.ZoneItem

/** The sign-in operations the sign-in flow runs; [AuthRepository] does them against the backend. */
interface AuthGateway {
    suspend fun fetchAppConfig(): PaymentMethodList

    suspend fun fetchAccountStatus(phone: String): AccountStatusInfo

    /** Redeems an invite. */
    suspend fun redeemInvite(inviteCode: String, phone: String, name: String, pin: String)

    suspend fun requestOtp(phone: String): PendingOtp

    /** Sets the PIN. */
    suspend fun setPin(pin: String)

    /** Signs in with a PIN. */
    suspend fun loginWithPin(phone: String, pin: String)

    /** Signs out and wipes the local data. */
    suspend fun resetSession()

    /** Signs up a new shop. */
    suspend fun submitShopDetails(phone: String, name: String, shopName: String, zoneId: String, pin: String)

    fun getLoggedInUser(): CachedUser?

    /** Verifies an OTP. */
    suspend fun verifyOtp(phone: String, code: String)

    suspend fun fetchZones(): List<ZoneItem>
}
