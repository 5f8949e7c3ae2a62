/*
 * Builds the app's root screen from four state flows: network, session, auth store and shop gate.
 * From the session, the auth step and the gate it derives a status. It hands that status and the
 * step to AuthRedirectEffect, which moves the remembered navigator, and the navigator's current
 * destination picks the screen drawn inside the Scaffold. Loading the session once, on first
 * composition, moves the session off InitialState, and only then can the status advance. Reported
 * errors reach the snackbar through OrderFlowCollector.
 */
package app.zalsanix.shop

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import app.cart.state.Idle
import app.cart.state.ShopGateState
import app.cart.state.SignedIn
import app.orders2.AddEditAddressDestination
import app.orders2.AddEditAddressStatus
import app.orders2.AddressPickerDestination
import app.orders2.AddressPickerStatus
import app.orders2.AuthDestination
import app.orders2.AuthRedirectEffect
import app.orders2.AuthenticatedStatus
import app.orders2.BonusListDestination
import app.orders2.BonusListStatus
import app.orders2.DeliveryDestination
import app.orders2.NavigatorAction
import app.orders2.OrderActionHandler
import app.orders2.OrderDetailDestination
import app.orders2.OtpVerificationDestination
import app.orders2.TransferUploadDestination
import app.orders2.CatalogDestination
import app.orders2.IdleAuthStatus
import app.orders2.OrderFlowCollector
import app.orders2.OrderNavigator
import app.ui.screens.OrderScreens
import app.ui.screens.PaymentScreens
import session.InitialState

/**
 * The app's root: the back stack, the redirect that follows the session and the shop gate, the
 * snackbar for reported errors, the offline banner, and the screen of the current destination.
 */
@Composable
fun RootScaffold(app: ZalsanixApplication) {
    val graph = app.container.graph
    // Remembered, so the back stack survives recomposition; a new navigator would drop every
    // pushed destination.
    val navigator = remember { OrderNavigator() }
    val snackbar = remember { SnackbarHostState() }
    val online by graph.network.online.collectAsState()
    val session by graph.sessionManager.state.collectAsState()
    val auth by graph.authStore.stateSource.collectAsState()
    val gate by graph.shopGate.stateSource.collectAsState()
    LaunchedEffect(Unit) { graph.sessionManager.loadSession() }
    // A restored session skips the phone step; the sign-in flow may still ask for a PIN.
    val step = auth.navigation.destination.let { if (it == Idle && session is session.SignedIn) SignedIn else it }
    // The first matching branch wins. For example, with the session loaded, the step SignedIn, the
    // gate MultipleShops and no active shop, the result is BonusListStatus; with an active shop it
    // is AddEditAddressStatus. rememberUpdatedState keeps one State whose value changes, so the
    // running effect reads the latest status.
    val status = rememberUpdatedState(
        when {
            // While the session is still loading, nothing else is weighed.
            session == InitialState -> IdleAuthStatus
            step != SignedIn || gate == ShopGateState.Loading -> AuthenticatedStatus
            // Must come before the next branch, which also matches MultipleShops and would
            // otherwise always win.
            gate == ShopGateState.MultipleShops && graph.shopRepository.activeShop() == null -> BonusListStatus
            gate == ShopGateState.SingleShop || gate == ShopGateState.MultipleShops -> AddEditAddressStatus
            else -> AddressPickerStatus
        }
    )
    // Leaving the signed-in state forgets the shop gate's answer, so the next sign-in asks again.
    LaunchedEffect(step) {
        // The gate check stops Loading from being written again when it is already set.
        if (step != SignedIn && gate != ShopGateState.Loading) graph.shopGate.updateState(ShopGateState.Loading)
    }
    // Restarts whenever the status or the step changes, which cancels the previous redirect before
    // the new one runs.
    LaunchedEffect(status.value, step) {
        AuthRedirectEffect(step, graph.authStore, graph.shopGate, navigator, status).run(this)
    }
    // Keyed on Unit, so it collects for the whole life of the root and is not restarted by
    // recomposition.
    LaunchedEffect(Unit) { OrderFlowCollector(graph.errors, snackbar)() }
    // Enabled only above the root entry, so back on a lone entry falls through to the system's
    // default handling.
    BackHandler(enabled = navigator.backStack.size > 1) { navigator.popBackStack() }
    MaterialTheme {
        OrderScreens.SessionExpiredDialog(graph.errors, graph.authStore)
        val destination = navigator.getCurrentDestination()
        // The home shows the snackbar itself, above its navigation bar.
        Scaffold(snackbarHost = { if (destination != AddEditAddressDestination) SnackbarHost(snackbar) }) { padding ->
            Column(Modifier.fillMaxSize().padding(padding)) {
                // The banner takes its own height, and the weighted column below gives the rest of
                // the space to the screen.
                if (!online) OrderScreens.OfflineBanner()
                Column(Modifier.weight(1f)) {
                    when (destination) {
                        // This destination shows only a centred progress indicator.
                        CatalogDestination -> PaymentScreens.CenteredProgress()
                        is AuthDestination -> OrderScreens.AuthStep(graph.authStore, auth, destination.destination, app.whatsappUrl)
                        AddressPickerDestination -> OrderScreens.ShopGateScreen(app.container)
                        // Picking a shop resets the stack to the home, so back cannot return to
                        // the picker.
                        BonusListDestination -> OrderScreens.ShopPicker(app.container) { navigator.resetTo(AddEditAddressDestination) }
                        AddEditAddressDestination -> OrderScreens.MainNavigation(navigator, app.container, snackbar)
                        OtpVerificationDestination -> OrderScreens.SubmitFormScreen(app.container, NavigatorAction(navigator, 0), NavigatorAction(navigator, 1))
                        is OrderDetailDestination -> OrderScreens.OrderDetailScreen(app.container, destination.orderId, { id -> OrderActionHandler(navigator, 0)(id) }, NavigatorAction(navigator, 2))
                        is TransferUploadDestination -> OrderScreens.TransferUploadScreen(app.container, destination.orderId, NavigatorAction(navigator, 3), NavigatorAction(navigator, 4))
                        // Unlike the shop picker above, this pushes the bonus list on top, so back
                        // returns to settings.
                        DeliveryDestination -> OrderScreens.SettingsScreen(app.container, NavigatorAction(navigator, 5)) { navigator.navigate(BonusListDestination) }
                    }
                }
            }
        }
    }
}
