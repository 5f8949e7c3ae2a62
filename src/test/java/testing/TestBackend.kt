package testing

import android.content.Context
import app.api.apiBaseUrl
import app.zalsanix.shop.R
import stubs.StubBackend
import java.net.BindException
import java.net.URI

/**
 * Starts the backend stand-in where the app's `api_base_url` setting points. The port may still
 * be held by a stand-in another test run is closing; that is waited out for up to a minute.
 */
fun startBackend(context: Context): StubBackend {
    FakeAndroidKeyStore.install()
    apiBaseUrl = context.getString(R.string.api_base_url)
    val deadline = System.currentTimeMillis() + 60_000L
    while (true) {
        try {
            return StubBackend(URI(apiBaseUrl).port).apply {
                otpCooldownSeconds = 0
                start()
            }
        } catch (e: BindException) {
            if (System.currentTimeMillis() > deadline) throw e
            Thread.sleep(500)
        }
    }
}
