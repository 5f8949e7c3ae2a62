package testing

import android.content.Context
import app.api.apiBaseUrl
import app.zalsanix.shop.R
import stubs.StubBackend
import java.net.URI

/** Starts the backend stand-in where the app's `api_base_url` setting points. */
fun startBackend(context: Context): StubBackend {
    FakeAndroidKeyStore.install()
    apiBaseUrl = context.getString(R.string.api_base_url)
    return StubBackend(URI(apiBaseUrl).port).apply {
        otpCooldownSeconds = 0
        start()
    }
}
