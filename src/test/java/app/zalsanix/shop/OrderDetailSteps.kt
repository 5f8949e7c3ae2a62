package app.zalsanix.shop

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.AppUnderTest
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import java.time.Duration
import javax.imageio.ImageIO

// The steps the order detail and transfer tests share: an order the server has, opened from the
// orders tab, and images the picker hands back.

const val AWAITING_TRANSFER = "بانتظار التحويل"

/**
 * The PIN user orders a bag of rice paid by transfer; once the outbox has sent it, the order is
 * opened from the orders tab. Returns the server's id of the order.
 */
fun AppRule.openSentOrder(env: AppUnderTest): String {
    signInToCatalog(env)
    addToCart("ارز", RICE)
    openCheckout()
    confirmOrder()
    waitUntil(WAIT) { unsentCount() == 0L }
    refreshOrders()
    waitForText(AWAITING_TRANSFER, WAIT)
    onAllNodesWithText(AWAITING_TRANSFER).onFirst().performClick()
    waitForText("تفاصيل الطلب", WAIT)
    waitForText(RICE, WAIT)
    return env.backend.orderIds().single()
}

/**
 * Waits for [text] while the main thread's clock runs on a second at a time, so that the detail's
 * 20-second poll falls due, however its last read and this wait happen to line up.
 */
fun AppRule.waitForTextAsTimePasses(text: String) = waitUntil(WAIT) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}

/** From the order's detail to its transfer form. */
fun AppRule.openTransferForm() {
    click("رفع التحويل")
    waitForText("المحفظة", WAIT)
}

/** Answers the image picker the form started with [uri], as the system's picker would. */
fun AppRule.pickImage(uri: Uri) {
    waitForIdle()
    runOnUiThread {
        val shadow = shadowOf(activity)
        val request = shadow.nextStartedActivityForResult ?: error("no picker was started")
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }
}

/** Images behind content URIs, as a gallery app shares them. */
class PickedImages : ContentProvider() {
    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files[uri.lastPathSegment] ?: throw FileNotFoundException("$uri"), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri) = "image/jpeg"

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0

    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0

    companion object {
        private const val AUTHORITY = "app.zalsanix.shop.test.images"
        private val files = HashMap<String, File>()

        /** A real [width]×[height] JPEG behind a content URI. */
        fun jpeg(width: Int, height: Int): Uri = serve("receipt.jpg") { file ->
            val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, (x * 255 / width shl 16) or (y * 255 / height shl 8))
            ImageIO.write(image, "jpg", file)
        }

        /** A file of [bytes] bytes (its content never read) behind a content URI. */
        fun ofSize(bytes: Long): Uri = serve("huge.jpg") { file -> RandomAccessFile(file, "rw").use { it.setLength(bytes) } }

        private fun serve(name: String, write: (File) -> Unit): Uri {
            Robolectric.setupContentProvider(PickedImages::class.java, AUTHORITY)
            files[name] = File.createTempFile("picked", ".jpg").apply { deleteOnExit(); write(this) }
            return Uri.parse("content://$AUTHORITY/$name")
        }
    }
}
