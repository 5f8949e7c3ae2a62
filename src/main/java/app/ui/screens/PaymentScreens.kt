/*
 * Composes the screen for uploading a payment transfer for one order, plus its form and a centered
 * logo-and-spinner view. PaymentScreen builds an OrderUploadViewModel for the order, collects its
 * state, and picks what to show from that state. PaymentForm reads the TransferForm held in that
 * state and sends every edit back to the view model, so the fields always show what the view model
 * holds. A picked image flows from the launcher into pickedUri, then through the compression
 * effect into the view model. Reaching CompletedAction calls onDone.
 */
package app.ui.screens

import app.cart.state.CompletedAction
import app.cart.state.UploadIdle
import app.cart.state.UploadError
import app.cart.state.Offline
import app.cart.state.Preparing
import app.cart.state.Ready
import app.cart.state.TransferForm
import app.cart.state.Uploading
import di.AppContainer
import app.error.MissingOrderException
import app.orders.sync.OrderUploadViewModel
import app.model.WalletProvider
import app.chip.showLogo
import app.chip.showErrorMessage
import app.chip.showLoadingIndicator
import app.chip.showLabeledAction
import app.format.MoneyFormatter
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

object PaymentScreens {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun PaymentScreen(
        component: AppContainer,
        orderId: String,
        onDone: () -> Unit,
        onBack: () -> Unit,
        onSessionExpired: () -> Unit,
        modifier: Modifier = Modifier
    ) {
        // Keyed on orderId, so a new order id builds a new view model and the same id keeps the
        // old one across recompositions. If the repository has no order for the id,
        // MissingOrderException is thrown during composition and nothing is built.
        val viewModel = remember(orderId) {
            val container = component.graph
            val order = container.ordersRepository.findOrder(orderId) ?: throw MissingOrderException()
            OrderUploadViewModel(
                orderId = orderId,
                amount = order.total,
                api = container.api,
                ordersRepository = container.ordersRepository,
                isOnline = container.network.online,
                parentContext = container.runtime.context
            )
        }

        // Clears the view model when the screen leaves composition, or when an orderId change
        // replaces it, so only the current instance stays active.
        DisposableEffect(viewModel) {
            onDispose { viewModel.clear() }
        }
        // Every new state from the view model's flow recomposes the screen and restarts the effect
        // keyed on state below.
        val state by viewModel.state.collectAsState()
        val context = LocalContext.current
        // This state is local to the screen and is not part of the view model's state. While it is
        // COMPRESSING, the content area shows only a loading indicator, whatever the upload state
        // is.
        val compressionState = remember { mutableStateOf(CompressionMode.NONE) }
        val imageError = remember { mutableStateOf<String?>(null) }
        val pickedUri = remember { mutableStateOf<Uri?>(null) }
        // Remembered so the launcher keeps the same callback across recompositions. GetContent
        // passes null when the user backs out of the picker.
        val onPicked: (Uri?) -> Unit = remember { { uri: Uri? -> pickedUri.value = uri } }
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), onPicked)
        val pickImage = { launcher.launch("image/*") }

        // Compresses the picked image and hands the bytes to the view model
        LaunchedEffect(pickedUri.value) {
            // A cancelled pick yields null and changes nothing. The URI is cleared once handled,
            // so picking the same image again compresses it again.
            CompressImageCoroutine(context, viewModel, pickedUri, compressionState, imageError).run()
        }
        // Runs again on each state change, so onDone fires once each time the state becomes
        // CompletedAction.
        LaunchedEffect(state) {
            if (state == CompletedAction) onDone()
        }

        Column(modifier = modifier.fillMaxSize()) {
            TopAppBar(
                title = { Text("رفع التحويل") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع")
                    }
                }
            )
            // Compression is checked before the upload state, so a running compression hides the
            // form even when the state is UploadIdle.
            if (compressionState.value == CompressionMode.COMPRESSING) {
                showLoadingIndicator(Modifier.fillMaxSize())
            } else {
                // Ready, Preparing and CompletedAction all show the same indicator. For
                // CompletedAction it stays visible while onDone takes the user away.
                when (val value = state) {
                    is UploadIdle -> PaymentForm(value.form, viewModel, imageError.value, pickImage)
                    Ready, Preparing -> showLoadingIndicator(Modifier.fillMaxSize())
                    is Uploading -> Column(Modifier.fillMaxSize().padding(24.dp)) {
                        // LinearProgressIndicator expects a fraction from 0 to 1. For example, 0.4
                        // fills 40 percent of the bar.
                        LinearProgressIndicator(progress = { value.progress }, modifier = Modifier.fillMaxWidth())
                    }
                    CompletedAction -> showLoadingIndicator(Modifier.fillMaxSize())
                    is UploadError -> showErrorMessage(
                        value.error,
                        Modifier.fillMaxSize(),
                        // The form is rebuilt from the kept fields first: submit starts only from it.
                        onRetry = { viewModel.updateUploadState(viewModel.isOnline.value); viewModel.submitImageIfReady() },
                        onDismiss = onSessionExpired
                    )
                    // There is no retry here, so this message stays until the view model emits a
                    // different state.
                    Offline -> showLabeledAction("لا يمكن رفع التحويل بدون إنترنت.")
                }
            }
        }
    }

    @Composable
    internal fun PaymentForm(
        transferForm: TransferForm,
        viewModel: OrderUploadViewModel,
        imageError: String?,
        onPickImage: () -> Unit
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Top) {
            Text("المحفظة", style = MaterialTheme.typography.titleSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(vertical = 8.dp)) {
                // Shows one chip per WalletProvider entry. The selected chip comes from the form,
                // not from local state. A click first sets the provider and then rebuilds the
                // upload state with the current online flag, so the highlight moves only after the
                // new form arrives.
                WalletProvider.entries.forEach { provider ->
                    val isSelected = transferForm.walletProvider == provider
                    FilterChip(
                        selected = isSelected,
                        onClick = { viewModel.walletProvider = provider; viewModel.updateUploadState(viewModel.isOnline.value) },
                        label = { Text(provider.displayName) }
                    )
                }
            }
            // This is a controlled field. Each keystroke goes to setReference, and the text on
            // screen is whatever reference the next form carries.
            OutlinedTextField(
                value = transferForm.reference,
                onValueChange = viewModel::setReference,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                label = { Text("رقم العملية") },
                singleLine = true
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                OutlinedButton(onClick = onPickImage) {
                    // The label switches once the form reports that a receipt image is attached.
                    Text(if (!transferForm.hasReceiptImage) "اختيار صورة" else "تغيير الصورة")
                }
            }
            // Takes imageError from PaymentScreen. It is cleared when the next image is picked.
            if (imageError != null) {
                Text(imageError, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            // The amount comes from the order total the view model was built with, and it is
            // formatted again on each recomposition.
            val formattedTotal = MoneyFormatter.format(transferForm.amount)
            Text(
                "المبلغ: $formattedTotal",
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.titleMedium
            )
            // canSubmit on the form decides whether the button can be pressed. A press calls
            // submitImageIfReady directly.
            Button(
                onClick = viewModel::submitImageIfReady,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                enabled = transferForm.canSubmit
            ) {
                Text("رفع الدفع")
            }
        }
    }

    /**
     * Stacks the logo above a circular spinner, with both centered in the space the modifier gives
     * them.
     */
    @Composable
    fun CenteredProgress(modifier: Modifier = Modifier) {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            showLogo(iconSize = 56.dp)
            CircularProgressIndicator(Modifier.padding(top = 24.dp))
        }
    }
}
