/*
 * Drives a wallet-transfer payment for one order. The chosen provider, the typed reference and an
 * optional receipt image feed a TransferForm. submitImageIfReady presigns and uploads the image,
 * submits the transfer, refreshes the stored order and reports each stage as an UploadState.
 * isOnline swaps between the idle form, Offline and an error for one another, but only while
 * nothing is in flight.
 */
package app.orders.sync

import app.cart.state.CompletedAction
import app.cart.state.UploadError
import app.cart.state.UploadIdle
import app.cart.state.Offline
import app.cart.state.Preparing
import app.cart.state.Ready
import app.cart.state.UploadState
import app.cart.state.Uploading
import app.cart.state.TransferForm
import app.error.AppError
import app.orders.OrderRepository
import app.api.dto.PresignBody
import app.api.dto.SubmitTransferBody
import app.api.dto.MoneyInput
import app.model.WalletProvider
import app.money.Money
import app.api.SharedApi
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch

/**
 * Starts as UploadIdle with a blank form whose canSubmit is false, even when offline; the isOnline
 * collector in init corrects that straight away.
 */
internal class OrderUploadViewModel(
    private val orderId: String,
    private val amount: Money,
    private val api: SharedApi,
    private val ordersRepository: OrderRepository,
    internal val isOnline: StateFlow<Boolean>,
    parentContext: CoroutineContext,
) : BaseStore<UploadState>(
    parentContext,
    UploadIdle(
        TransferForm(
            walletProvider = null,
            reference = "",
            hasReceiptImage = false,
            amount = amount,
            canSubmit = false,
        ),
    ),
) {
    /**
     * Assigning walletProvider or transferReference does not rebuild the state. updateUploadState must run
     * afterwards for canSubmit to reflect the new values.
     */
    var walletProvider: WalletProvider? = null
    var transferReference: String = ""
    /**
     * Receipt bytes, uploaded as image/jpeg when present; null means the transfer goes without a
     * receipt.
     */
    private var imageBytes: ByteArray? = null

    init {
        // A StateFlow hands its current value to a new collector at once, so the initial form is
        // rebuilt, or replaced by Offline, right after construction.
        scope.launch {
            // Each connectivity emission replaces the form, the offline message or an error with
            // Idle or Offline; an upload under way or done keeps its state.
            isOnline.collect { online ->
                val current = state.value
                if (current is UploadIdle || current == Offline || current is UploadError) updateUploadState(online)
            }
        }
    }

    fun setImageBytes(bytes: ByteArray?) {
        imageBytes = bytes
        updateUploadState(isOnline.value)
    }

    /** The transfer reference as typed. */
    fun setReference(s: String) {
        transferReference = s
        updateUploadState(isOnline.value)
    }

    fun submitImageIfReady() {
        val currentState = state.value
        // Acts only from an idle form that allows submitting; calls made in any other state are
        // ignored.
        if (currentState !is UploadIdle || !currentState.form.canSubmit) return
        // Switches to Offline instead of submitting; the isOnline collector restores the form when
        // connectivity returns.
        if (!isOnline.value) {
            updateState(Offline)
            return
        }

        // Returns silently if walletProvider was cleared after the form was built.
        val provider = walletProvider ?: return
        scope.launch {
            try {
                val bytes = imageBytes
                val receiptImageUrl = if (bytes != null) {
                    updateState(Preparing)
                    // The presign request carries only the byte count; its response supplies the
                    // upload URL, the headers to send and the public URL that is stored with the
                    // transfer.
                    val presign = api.presignUpload(PresignBody(bytes.size))
                    // Progress is reported only as 0 before and 1 after the whole upload, with no
                    // steps in between.
                    updateState(Uploading(0f))
                    api.client.uploadToPresignedUrl(
                        url = presign.uploadUrl,
                        headers = presign.headers,
                        contentType = "image/jpeg",
                        bytes = bytes,
                    )
                    updateState(Uploading(1f))
                    presign.publicUrl
                } else {
                    // Without an image the transfer is still submitted, with a null receiptImageUrl.
                    null
                }

                updateState(Ready)
                // The amount goes as its minor units in string form plus the currency code; for
                // example, 1500 minor units becomes "1500". The reference is trimmed, so
                // surrounding spaces are not sent.
                api.transferPayment(
                    orderId,
                    SubmitTransferBody(
                        walletProvider = provider.wire,
                        transferReference = transferReference.trim(),
                        amount = MoneyInput(
                            amount = amount.minor.toString(),
                            currency = amount.currency.code,
                        ),
                        receiptImageUrl = receiptImageUrl,
                    ),
                )
                // A failed refresh does not fail the submission.
                runCatching { ordersRepository.refreshAndStoreOrder(orderId) }
                updateState(CompletedAction)
            } catch (e: AppError) {
                // Only AppError is caught. The form fields are kept, and the next isOnline
                // emission or updateUploadState call replaces the error.
                updateState(UploadError(e))
            }
        }
    }

    /**
     * Rebuilds the form from the current fields. canSubmit needs a provider and a non-blank
     * reference but no image; for example, a provider with reference "  " gives false.
     */
    fun updateUploadState(isOnline: Boolean) {
        updateState(
            if (!isOnline) {
                Offline
            } else {
                UploadIdle(
                    form = TransferForm(
                        walletProvider = walletProvider,
                        reference = transferReference,
                        hasReceiptImage = imageBytes != null,
                        amount = amount,
                        canSubmit = walletProvider != null && transferReference.isNotBlank(),
                    ),
                )
            },
        )
    }
}
