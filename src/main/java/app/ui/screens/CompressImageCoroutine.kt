/*
 * Compresses the image whose Uri is held in uriState and passes the bytes to the view model,
 * reporting progress through statusState and failures through errorState. The status is
 * COMPRESSING during the run and goes back to NONE afterwards. The Uri is then cleared, so a later
 * run returns at once unless a new Uri is set.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import android.content.Context
import android.net.Uri
import app.error.AppError
import app.image.ImageCompressor
import app.image.ImageTooLargeException
import app.orders.sync.OrderUploadViewModel
import app.orders2.error.ErrorMessages
import kotlinx.coroutines.CancellationException

internal class CompressImageCoroutine(
    private val context: Context,
    private val viewModel: OrderUploadViewModel,
    private val uriState: MutableState<Uri?>,
    private val statusState: MutableState<CompressionMode>,
    private val errorState: MutableState<String?>,
) {
    suspend fun run() {
        val uri = uriState.value ?: return
        statusState.value = CompressionMode.COMPRESSING
        errorState.value = null
        try {
            val bytes = ImageCompressor(context, uri).compress()
            viewModel.setImageBytes(bytes)
        } catch (e: ImageTooLargeException) {
            errorState.value = "الصورة كبيرة جدًا."
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the generic handler below does not turn it into an error
            // message.
            throw e
        } catch (e: Exception) {
            errorState.value = ErrorMessages.of(AppError.Unknown(e))
        } finally {
            statusState.value = CompressionMode.NONE
            uriState.value = null
        }
    }
}
