package app.orders

import app.api.SharedApi
import app.api.dto.InviteRedeemBody
import app.api.dto.PinLoginBody
import app.api.dto.PinSetBody
import app.api.dto.RequestOtpBody
import app.api.dto.SignupBody
import app.api.dto.UserDto
import app.api.dto.VerifyOtpBody
import app.model.AccountStatus
import app.model.AccountStatusInfo
import app.model.CachedUser
import app.model.PaymentMethodList
import app.model.ZoneItem
import app.schema.AppDatabase
import app.util.normalizePhone
import kotlinx.serialization.json.Json
import session.SessionManager
import session.SignedIn

/**
 * Authentication, signup and session operations, backed by the remote API and the
 * local key-value cache that holds the signed-in user.
 */
class AuthRepository(
    val db: AppDatabase,
    val authApi: SharedApi,
    meApi: SharedApi,
    val zonesApi: SharedApi,
    val sessionManager: SessionManager,
    val json: Json,
) : AuthGateway {
    /** The auth configuration published by the server. */
    override suspend fun fetchAppConfig(): PaymentMethodList {
        val raw = authApi.getAuthMethods()
        return PaymentMethodList(
            pin = raw.pin, otp = raw.otp, signup = raw.signup, invite = raw.invite,
            supportWhatsapp = raw.supportWhatsapp,
        )
    }

    fun cacheMeUser(user: UserDto) =
        db.kvQueries.put("me_user_json", json.encodeToString(UserDto.serializer(), user))

    /** The cached user, or null; an unreadable cache entry is removed. */
    fun cachedMeUser(): UserDto? {
        // A missing key means no user is cached, so null is returned without touching the store.
        val raw = db.kvQueries.get("me_user_json").executeAsOneOrNull() ?: return null
        return try {
            json.decodeFromString(UserDto.serializer(), raw)
        } catch (e: IllegalArgumentException) {
            db.kvQueries.remove("me_user_json")
            null
        }
    }

    /** Looks up whether an account exists for the phone and what state it is in. */
    override suspend fun fetchAccountStatus(phone: String): AccountStatusInfo {
        // The normalized phone is both sent and returned, so callers keep using the same form the
        // server saw.
        val normalized = normalizePhone(phone)
        val dto = authApi.lookupAuth(normalized)
        // A null status stays null. Any string other than the three known ones becomes UNKNOWN
        // rather than failing.
        val statusEnum = dto.status?.let { rawStatus ->
            when (rawStatus) {
                "PENDING" -> AccountStatus.PENDING
                "ACTIVE" -> AccountStatus.ACTIVE
                "BLOCKED" -> AccountStatus.BLOCKED
                else -> AccountStatus.UNKNOWN
            }
        }
        return AccountStatusInfo(
            phone = normalized,
            exists = dto.exists,
            status = statusEnum,
            hasPin = dto.hasPin,
            name = dto.name
        )
    }

    /** Redeems an invite code with phone, optional name and PIN, then caches the user and saves the session. */
    override suspend fun redeemInvite(inviteCode: String, phone: String, name: String, pin: String) {
        val normalizedPhone = normalizePhone(phone)
        val normalizedCode = inviteCode.trim()
        // A blank name is sent as null.
        val normalizedName = name.trim().takeIf { it.isNotEmpty() }
        val normalizedPin = pin.trim()
        val response = authApi.redeemInvite(
            InviteRedeemBody(
                code = normalizedCode,
                phone = normalizedPhone,
                name = normalizedName,
                pin = normalizedPin,
            ),
        )
        // The user is cached before the session is saved, so getLoggedInUser finds a cached user
        // once the signed-in state is seen.
        cacheMeUser(response.user)
        sessionManager.saveSession(response)
    }

    /** Requests an OTP for the phone. */
    override suspend fun requestOtp(phone: String): PendingOtp {
        val normalizedPhone = normalizePhone(phone)
        val response = authApi.requestOtp(RequestOtpBody(phone = normalizedPhone))
        // The normalized phone is returned with the expiry so the verify step can reuse exactly
        // what was sent.
        return PendingOtp(normalizedPhone, response.expiresInSeconds)
    }

    /** Sets the PIN and marks the cached user as having one. */
    override suspend fun setPin(pin: String) {
        authApi.setPin(PinSetBody(pin = pin.trim()))
        // The cache changes only after setPin returns, so a failed call leaves hasPin untouched.
        // Without a cached user nothing is written.
        cachedMeUser()?.let { cached ->
            cacheMeUser(cached.copy(hasPin = true))
        }
    }

    /** Signs in with phone and PIN, then caches the user and saves the session. */
    override suspend fun loginWithPin(phone: String, pin: String) {
        val response = authApi.authenticate(PinLoginBody(phone = normalizePhone(phone), pin = pin.trim()))
        cacheMeUser(response.user)
        sessionManager.saveSession(response)
    }

    /** Signs out with cache clearing and wipes local data in one transaction. */
    override suspend fun resetSession() {
        // Signing out comes first. Then every table is cleared together, or none of them is if
        // the transaction fails.
        sessionManager.signOut(callServer = true)
        db.transaction {
            db.catalogQueries.deleteAll()
            db.zoneQueries.deleteAll()
            db.shopQueries.deleteAll()
            db.cartQueries.deleteAll()
            db.outboxQueries.deleteAll()
            db.ordersQueries.deleteAllSummaries()
            db.ordersQueries.deleteAllDetails()
            db.kvQueries.deleteAll()
        }
    }

    /** Submits a self-service signup. */
    override suspend fun submitShopDetails(phone: String, name: String, shopName: String, zoneId: String, pin: String) {
        authApi.signUp(
            SignupBody(
                phone = normalizePhone(phone),
                name = name.trim(),
                shopName = shopName.trim(),
                zoneId = zoneId,
                pin = pin.trim(),
            ),
        )
    }

    /** The cached user while signed in, otherwise null. */
    override fun getLoggedInUser(): CachedUser? {
        // A cached user still on disk is not returned unless the session state is SignedIn.
        if (sessionManager.state.value !is SignedIn) return null
        return cachedMeUser()?.let { CachedUser(it.phone, it.name, it.hasPin) }
    }

    /** Verifies the OTP code for the phone, then caches the user and saves the session. */
    override suspend fun verifyOtp(phone: String, code: String) {
        val session = authApi.verifyOtp(VerifyOtpBody(phone, code.trim()))
        cacheMeUser(session.user)
        sessionManager.saveSession(session)
    }

    /** The zones available from the server. */
    override suspend fun fetchZones(): List<ZoneItem> =
        zonesApi.getZonesAnonymous().map { ZoneItem(id = it.id, name = it.name, city = it.city) }

    companion object {
        /**
         * A plus sign followed by 8 to 15 digits, single spaces or dashes allowed between them as
         * the phone fields keep them. "+12345678" and "+967 755-123 456" match, while "+1234567"
         * (7 digits) or a number without the plus does not.
         */
        val PHONE_REGEX = Regex("^\\+\\d([ -]?\\d){7,14}$")
    }
}
