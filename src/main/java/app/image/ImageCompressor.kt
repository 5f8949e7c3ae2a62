/*
 * Reads the uri three times: a descriptor only to measure its length, a bounds-only decode for
 * dimensions, then a pixel decode at a power-of-two sample size chosen from them. The result is
 * downscaled only if its longer edge still exceeds MAX_EDGE, encoded to an in-memory JPEG, and
 * recycled before the bytes return.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import blocking.runIo
import java.io.ByteArrayOutputStream

/**
 * Loads a bitmap from a content {@link Uri}, rejects sources over 20 MB,
 * decodes with {@code inSampleSize}, scales to longest edge 1600 px, and
 * encodes JPEG quality 80.
 */
class ImageCompressor(
    private val context: Context,
    private val uri: Uri,
) {
    suspend fun compress(): ByteArray {
        val resolver = context.contentResolver
        val pfd = runIo {
            resolver.openAssetFileDescriptor(uri, "r")
                ?: throw IllegalStateException("cannot open image")
        }
        var fileLen: Long
        // The descriptor is closed as soon as its length is read, and the decodes below reopen the
        // uri as fresh streams.
        pfd.use { fileLen = it.length }
        if (fileLen > MAX_SOURCE_BYTES) {
            throw ImageTooLargeException("source image exceeds 20 MB")
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        runIo { resolver.openInputStream(uri) }.use { input ->
            BitmapFactory.decodeStream(input, null, bounds)
        }
        val decodeOpts = BitmapFactory.Options()
        var sampleSize = 1
        var w = bounds.outWidth
        var h = bounds.outHeight
        // Halving stops once either edge would drop below MAX_EDGE, so the shorter edge governs:
        // 6000x4000 gives sample 2 (3000x2000), because another halving would leave 1500x1000.
        while (w / 2 >= MAX_EDGE && h / 2 >= MAX_EDGE) {
            w /= 2
            h /= 2
            sampleSize *= 2
        }
        decodeOpts.inSampleSize = sampleSize
        val bmp = runIo { resolver.openInputStream(uri) }.use { input ->
            BitmapFactory.decodeStream(input, null, decodeOpts)
        } ?: throw IllegalStateException("cannot decode image")
        val maxDim = maxOf(bmp.width, bmp.height)
        val scaled = if (maxDim <= MAX_EDGE) {
            bmp
        } else {
            // For a 3000x2000 decode the scale is 1600/3000 ≈ 0.533, giving 1600x1066;
            // coerceAtLeast keeps a very thin image from reaching a zero edge.
            val scale = MAX_EDGE.toFloat() / maxDim.toFloat()
            val nw = (bmp.width * scale).toInt().coerceAtLeast(1)
            val nh = (bmp.height * scale).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(bmp, nw, nh, true)
        }
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        // Recycling waits until the JPEG is written, and the identity check keeps the same bitmap
        // from being recycled twice when no scaling happened.
        if (scaled !== bmp) bmp.recycle()
        scaled.recycle()
        return out.toByteArray()
    }

    companion object {
        private const val MAX_SOURCE_BYTES = 20 * 1024 * 1024L
        private const val MAX_EDGE = 1600
        private const val JPEG_QUALITY = 80
    }
}
