package app

import android.util.Base64
import kotlinx.serialization.json.Json
import prefs.PreferenceStore
import session.Session
import javax.crypto.Cipher

/** What SessionManager keeps the session in: the preferences, encrypted with the Keystore key. */
class Dependencies(val sessionStore: PreferenceStore, val json: Json) {
    /** Saves the session as base64(iv):base64(ciphertext), AES/GCM, the form SessionManager reads. */
    fun writeSession(session: Session) {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, PreferenceStore.secretKey())
        val ciphertext = cipher.doFinal(json.encodeToString(Session.serializer(), session).toByteArray(Charsets.UTF_8))
        val value = Base64.encodeToString(cipher.iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(ciphertext, Base64.NO_WRAP)
        sessionStore.sharedPreferences.edit().putString("session", value).commit()
    }
}
