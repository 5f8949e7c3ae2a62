package app.ui.screens

import J.b0_2
import android.content.Context
import android.net.Uri

internal class CompressImageCoroutine(
    private val context: Context,
    private val viewModel: OrderUploadViewModel,
    private val uriState: b0_2<Uri?>,
    private val statusState: b0_2<CompressionMode>,
    private val errorState: b0_2<String?>,
) {
    /**
     * Returns at once when no URI is pending. The error is cleared before each attempt.
     */
    suspend fun run() {
        val uri = uriState.value ?: return
        statusState.value = CompressionMode.COMPRESSING
        errorState.value = null
        try {
            val bytes = compressImage(context, uri)
            viewModel.setImageBytes(bytes)
        } catch (e: ImageTooLargeException) {
            errorState.value = "الصورة كبيرة جدًا."
        } catch (e: Exception) {
            errorState.value = errorMessage(AppError.Unknown(e))
        } finally {
            // This runs on success and failure alike, so the status always returns to NONE and the
            // same URI is not compressed again.
            statusState.value = CompressionMode.NONE
            uriState.value = null
        }
    }
}
