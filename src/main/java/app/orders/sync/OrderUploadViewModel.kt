package app.orders.sync

import app.cart.state.OrderUploadState
import app.cart.state.TransferForm
import app.error.AppError
import app.orders.OrderRepository
import app.api.dto.PresignBody
import app.api.dto.SubmitTransferBody
import app.api.dto.UploadMetadata
import app.model.WalletProvider
import app.money.Money
import orders.sync.OrderSync
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch

/**
 * The form fields live in these properties, not in the state. Each state is rebuilt from them plus
 * connectivity.
 */
internal class OrderUploadViewModel(
    private val orderId: String,
    private val orderInfo: Money,
    private val uploadRepository: OrderSync,
    private val ordersRepository: OrderRepository,
    private val isOnline: StateFlow<Boolean>,
    parentContext: CoroutineContext,
) : StateViewModel<OrderUploadState>(
    parentContext,
    OrderUploadState.Idle(
        TransferForm(
            session = null,
            deliveryNote = "",
            hasImage = false,
            orderSnapshot = orderInfo,
            canSubmit = false,
        ),
    ),
) {
    /**
     * Assigning session or deliveryNote does not rebuild the state. updateUploadState must run
     * afterwards for canSubmit to reflect the new values.
     */
    var session: WalletProvider? = null
    var deliveryNote: String = ""
    private var imageBytes: ByteArray? = null

    init {
        launch {
            // Each connectivity emission replaces the current state with Idle or NoForm, whatever
            // state was showing.
            isOnline.collect(::updateUploadState)
        }
    }

    fun setImageBytes(bytes: ByteArray?) {
        imageBytes = bytes
        updateUploadState(isOnline.value)
    }

    fun submitImageIfReady() {
        val currentState = state.value
        // Submission starts only from Idle with canSubmit true, so later taps return early once
        // Loading or another state is shown.
        if (currentState !is OrderUploadState.Idle || !currentState.form.canSubmit) return
        if (!isOnline.value) {
            updateState(OrderUploadState.NoForm)
            return
        }

        // Returns silently if session was cleared after the form was built.
        val activeSession = session ?: return
        launch {
            try {
                // Reads the image once, so a later setImageBytes call does not change what this
                // upload sends.
                val bytes = imageBytes
                val proofImageId = if (bytes != null) {
                    updateState(OrderUploadState.Loading)
                    val presignBody = uploadRepository.presignUpload(PresignBody(bytes.size))
                    // Progress is only reported as 0 before the transfer and 1 after it.
                    updateState(OrderUploadState.Uploading(0f))
                    uploadRepository.uploadToPresignedUrl(
                        uploadUrl = presignBody.uploadUrl,
                        requiredHeaders = presignBody.headers,
                        contentType = "image/jpeg",
                        bytes = bytes,
                    )
                    updateState(OrderUploadState.Uploading(1f))
                    presignBody.publicUrl
                } else {
                    // Without an image the transfer is still submitted, with a null proofImageId.
                    null
                }

                updateState(OrderUploadState.Ready)
                uploadRepository.transferPayment(
                    orderId,
                    SubmitTransferBody(
                        walletNumber = activeSession.walletNumber,
                        note = deliveryNote.trim(),
                        metadata = UploadMetadata(
                            amount = orderInfo.amount.toString(),
                            currency = orderInfo.currency.code,
                        ),
                        proofImageId = proofImageId,
                    ),
                )
                // A failed refresh does not fail the submission.
                runCatching { ordersRepository.refreshAndStoreOrder(orderId) }
                updateState(OrderUploadState.Completed)
            } catch (e: AppError) {
                updateState(OrderUploadState.Error(e))
            }
        }
    }

    fun updateUploadState(isOnline: Boolean) {
        updateState(
            if (!isOnline) {
                OrderUploadState.NoForm
            } else {
                OrderUploadState.Idle(
                    form = TransferForm(
                        session = session,
                        deliveryNote = deliveryNote,
                        hasImage = imageBytes != null,
                        orderSnapshot = orderInfo,
                        canSubmit = session != null && deliveryNote.isNotBlank(),
                    ),
                )
            },
        )
    }
}
