package app.util

import android.content.Context
import android.net.Uri
import app.image.ImageCompressor

/** The picked receipt image as the JPEG bytes that are uploaded; see [ImageCompressor]. */
suspend fun compressImage(context: Context, uri: Uri): ByteArray = ImageCompressor(context, uri).compress()
