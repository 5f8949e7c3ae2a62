/*
 * Composable content lambda that lays out a padded column: an offline banner when onlineState is
 * false, then an inner column weighted to fill the remaining space, which shows the screen for the
 * navigator's top destination. Auth destinations branch again on the wrapped auth step, and most
 * auth screens receive the auth flow, the current AuthUiState and whatsappUrl. Per-screen state
 * objects and callbacks are kept in composition slots and rebuilt only when the slot is empty or
 * the instance they capture changes. A destination or step that no branch handles raises
 * NoWhenBranchMatchedException.
 */
package app.orders2

import actions.IndexedAction
import androidx.compose.foundation.layout.LayoutWeightElement
import auth.AuthFlow
import auth.AuthUiState
import auth.MergeConfirmation
import auth.NotAuthenticated
import auth.OtpInput
import auth.OtpInputWait
import auth.PhoneInput
import auth.Registration
import auth.SendingCode
import auth.VerifyingCode
import banner.Banners
import di.Dependencies
import androidx.compose.foundation.layout.Arrangement
import layout.ColumnPolicies
import androidx.compose.foundation.layout.PaddingValues
import model.AppViewModel
import model.ViewModelAction
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import runtime.RuntimeUtils
import screens.BoundReference
import screens.MoreScreens
import screens.Screens
import session.AddressListState
import session.BonusListState
import session.OtpVerificationState
import session.ShopRepository
import androidx.compose.ui.Alignment
import ui.ModifierFactory
import util.SharedHelpers

/**
 * onlineState and authState arrive untyped; their values are cast when read, to Boolean and
 * AuthUiState, so any other value type throws ClassCastException during composition.
 */
public class OrderScreenContent(
    onlineState: MutableState<*>,
    public val navigator: OrderNavigator,
    public val authStore: AuthFlow,
    public val whatsappUrl: String,
    public val dependencies: Dependencies,
    public val repository: ShopRepository,
    public val authState: MutableState<*>
) : (PaddingValues, Composer, Int) -> Unit {
    /**
     * Only read access is kept; the body never writes the online state.
     */
    public val onlineState: State<*> = onlineState

    /**
     * changed carries the caller's knowledge of whether padding changed, and the whole body is
     * skipped when padding is clean and the composer allows skipping.
     */
    override operator fun invoke(padding: PaddingValues, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller leaves padding's state unknown, the composer compares it with the value
        // stored last time and the result is merged into dirty.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(padding)) 4 else 2)
        }
        // nothing to redraw when the padding is unchanged and the composer may skip
        if ((dirty and 0x13) == 18 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            // The outer modifier depends on padding, which is why padding alone decides whether
            // this call may be skipped.
            val outerModifier = androidx.compose.foundation.layout.b_2.e(androidx.compose.foundation.layout.c_2.b, padding)
            val top = Arrangement.Top
            val start = Alignment.Start
            // Measure policy, locals, key hash and materialized modifier are all obtained before
            // startReusableNode and then written into the node by the updateNode calls below.
            val outerPolicy = ColumnPolicies.create(top, start, composer, 0)
            val outerKeyHash = composer.compoundKeyHash
            val outerLocalMap = composer.currentLocalMap()
            val outerMaterialized = ModifierFactory.materialize(composer, outerModifier)
            val nodeFactory = ComposeUiNode.Constructor
            composer.startReusableNode()
            // The first composition creates the layout node; later recompositions reuse the node
            // already held in the slot table.
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            RuntimeUtils.updateNode(composer, setMeasurePolicy, outerPolicy)
            val setLocalMap = ComposeUiNode.SetResolvedCompositionLocals
            RuntimeUtils.updateNode(composer, setLocalMap, outerLocalMap)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is written only on insertion or when it differs from the
            // remembered one, avoiding a node update on every pass.
            if (composer.inserting || composer.rememberedValue() != outerKeyHash) {
                SharedHelpers.updateCompositeHash(outerKeyHash, composer, outerKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            RuntimeUtils.updateNode(composer, setModifier, outerMaterialized)
            // Both branches open a replace group with its own key, so hiding or showing the banner
            // never mixes up the slots that follow. Banners appear only while offline.
            if (!(onlineState.value as Boolean)) {
                composer.startReplaceGroup(-1859374115)
                Banners.show(null, composer, 0)
            } else {
                composer.startReplaceGroup(-1806008300)
            }
            // Closes whichever replace group the banner check opened, so the groups that follow
            // sit at the same level in both cases.
            composer.end(false)
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
            }
            // Weight 1 with fill makes the inner column take all height left in the outer column
            // after the banner.
            val element = LayoutWeightElement(1.0f, true)
            val innerPolicy = ColumnPolicies.create(top, start, composer, 0)
            val innerKeyHash = composer.compoundKeyHash
            val innerLocalMap = composer.currentLocalMap()
            val innerMaterialized = ModifierFactory.materialize(composer, element)
            // Same node sequence as the outer column, reusing nodeFactory and the setter
            // references fetched above.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            RuntimeUtils.updateNode(composer, setMeasurePolicy, innerPolicy)
            RuntimeUtils.updateNode(composer, setLocalMap, innerLocalMap)
            if (composer.inserting || composer.rememberedValue() != innerKeyHash) {
                SharedHelpers.updateCompositeHash(innerKeyHash, composer, innerKeyHash, setKeyHash)
            }
            RuntimeUtils.updateNode(composer, setModifier, innerMaterialized)
            val navigator = navigator
            // Reading the top of the snapshot back stack here subscribes this composition to it,
            // so any push, pop or reset recomposes the content with the new screen.
            val destination = navigator.getCurrentDestination()
            // Every screen sits in its own replace group with a distinct key, so switching
            // destinations drops the old screen's remembered values instead of handing its slots
            // to the new one.
            if (destination == CatalogDestination) {
                composer.startReplaceGroup(814507794)
                MoreScreens.CatalogScreen(null, composer, 0)
                composer.end(false)
            } else {
                val isAuth = destination is AuthDestination
                val dependencies = dependencies
                // Composer.Empty is what rememberedValue returns for a slot never written, which
                // is how each branch detects its first composition.
                val empty = Composer.Empty
                if (isAuth) {
                    composer.startReplaceGroup(-519931185)
                    // The cast holds because isAuth was checked just above; the step alone decides
                    // which auth screen is shown.
                    val step = (destination as AuthDestination).destination
                    val isPhoneInput = step == PhoneInput
                    val authStore = authStore
                    val whatsappUrl = whatsappUrl
                    val authState = authState
                    if (isPhoneInput) {
                        composer.startReplaceGroup(814512850)
                        // Phone input and the four code steps take the same inputs: auth flow,
                        // current AuthUiState and whatsappUrl, plus the step object itself for
                        // every step but phone input.
                        Screens.PhoneInputScreen(authStore, authState.value as AuthUiState, whatsappUrl, null, composer, 0)
                        composer.end(false)
                    } else if (step is OtpInput) {
                        composer.startReplaceGroup(814521152)
                        Screens.OtpInputScreen(authStore, authState.value as AuthUiState, step, whatsappUrl, null, composer, 0)
                        composer.end(false)
                    } else if (step is OtpInputWait) {
                        composer.startReplaceGroup(814530974)
                        Screens.OtpInputWaitScreen(authStore, authState.value as AuthUiState, step, whatsappUrl, null, composer, 0)
                        composer.end(false)
                    } else if (step is SendingCode) {
                        composer.startReplaceGroup(814540734)
                        Screens.SendingCodeScreen(authStore, authState.value as AuthUiState, step, whatsappUrl, null, composer, 0)
                        composer.end(false)
                    } else if (step is VerifyingCode) {
                        composer.startReplaceGroup(814550499)
                        Screens.VerifyingCodeScreen(authStore, authState.value as AuthUiState, step, whatsappUrl, null, composer, 0)
                        composer.end(false)
                    } else if (step is Registration) {
                        composer.startReplaceGroup(814560330)
                        // Registration shows the phone carried by the step and, unlike the other
                        // steps, receives dependencies rather than the auth flow and UI state.
                        val phone = step.phone
                        val authStoreChanged = composer.changedInstance(authStore)
                        var action = composer.rememberedValue()
                        // The callback is rebuilt only when the authStore instance changes, and
                        // is otherwise reused across recompositions.
                        if (authStoreChanged || action === empty) {
                            action = IndexedAction(4, authStore)
                            composer.updateRememberedValue(action)
                        }
                        Screens.RegistrationScreen(dependencies, phone, whatsappUrl, action as () -> Unit, null, composer, 0)
                        composer.end(false)
                    } else if (step is MergeConfirmation) {
                        composer.startReplaceGroup(814570712)
                        Screens.MergeConfirmationScreen(authState.value as AuthUiState, step, whatsappUrl, null, composer, 0)
                        composer.end(false)
                    } else {
                        // NotAuthenticated falls back to the catalog screen; any other step opens
                        // and closes an empty group before throwing, keeping groups balanced.
                        if (step != NotAuthenticated) {
                            composer.startReplaceGroup(814512019)
                            composer.end(false)
                            throw NoWhenBranchMatchedException()
                        }
                        composer.startReplaceGroup(814583762)
                        MoreScreens.CatalogScreen(null, composer, 0)
                        composer.end(false)
                    }
                    // Closes the auth group opened before the step dispatch.
                    composer.end(false)
                } else if (destination == AddressPickerDestination) {
                    composer.startReplaceGroup(814586368)
                    // The address list state is created once per entry into this group and kept
                    // across recompositions; it has no key, so a new dependencies object doesn't
                    // replace it.
                    var addressListState = composer.rememberedValue()
                    if (addressListState === empty) {
                        addressListState = dependencies.createAddressListState()
                        composer.updateRememberedValue(addressListState)
                    }
                    Screens.AddressPickerScreen(addressListState as AddressListState, null, composer, 0)
                    composer.end(false)
                } else {
                    val isBonusList = destination == BonusListDestination
                    val repository = repository
                    if (isBonusList) {
                        composer.startReplaceGroup(814589931)
                        var bonusListState = composer.rememberedValue()
                        if (bonusListState === empty) {
                            val viewModel = dependencies.viewModel
                            val bonusStore = viewModel.bonusStore
                            // On first composition the bonus list state is built from the bonus
                            // store's stream, the store itself and the view model's scope, then
                            // remembered without keys.
                            val created = BonusListState(bonusStore.stream(), bonusStore, viewModel.environment.scope)
                            composer.updateRememberedValue(created)
                            bonusListState = created
                        }
                        val state = bonusListState as BonusListState
                        // changedInstance compares by identity, so the callback is rebuilt only
                        // when a different repository object arrives.
                        val repositoryChanged = composer.changedInstance(repository)
                        var action = composer.rememberedValue()
                        if (repositoryChanged || action === empty) {
                            action = RepositoryAction(repository, 3)
                            composer.updateRememberedValue(action)
                        }
                        Screens.BonusListScreen(state, action as () -> Unit, null, composer, 0)
                        composer.end(false)
                    } else if (destination == AddEditAddressDestination) {
                        composer.startReplaceGroup(814596641)
                        val repositoryChanged = composer.changedInstance(repository)
                        var action = composer.rememberedValue()
                        if (repositoryChanged || action === empty) {
                            action = RepositoryAction(repository, 4)
                            composer.updateRememberedValue(action)
                        }
                        Screens.AddEditAddressScreen(dependencies, navigator, action as () -> Unit, null, composer, 0)
                        composer.end(false)
                    } else if (destination == OtpVerificationDestination) {
                        composer.startReplaceGroup(814604252)
                        var verificationState = composer.rememberedValue()
                        // Assembled once from the view model's auth session, verifier, resend
                        // policy, a bound reference to reportError, a view model action and the
                        // environment scope, then reused.
                        if (verificationState === empty) {
                            val viewModel = dependencies.viewModel
                            val session = viewModel.authSession()
                            val created = OtpVerificationState(
                                session, viewModel.verifier, viewModel.resendPolicy,
                                BoundReference(
                                    1, viewModel, AppViewModel::class.java, "reportError",
                                    "reportError(Lapp/zalsanix/shared/error/AppError;)V", 0, 8
                                ),
                                ViewModelAction(viewModel, 1), viewModel.environment.scope
                            )
                            composer.updateRememberedValue(created)
                            verificationState = created
                        }
                        val state = verificationState as OtpVerificationState
                        // changed compares with equals while changedInstance compares by identity;
                        // OrderNavigator doesn't override equals, so both amount to identity here.
                        val navigatorChanged = composer.changed(navigator)
                        var firstAction = composer.rememberedValue()
                        if (navigatorChanged || firstAction === empty) {
                            firstAction = NavigatorAction(navigator, 0)
                            composer.updateRememberedValue(firstAction)
                        }
                        val first = firstAction as () -> Unit
                        // Each changed and rememberedValue call reads the next slot, so this
                        // second check guards the second callback's slot; reordering these calls
                        // would hand callbacks the wrong stored values.
                        val navigatorChangedAgain = composer.changed(navigator)
                        var secondAction = composer.rememberedValue()
                        if (navigatorChangedAgain || secondAction === empty) {
                            secondAction = NavigatorAction(navigator, 1)
                            composer.updateRememberedValue(secondAction)
                        }
                        Screens.OtpVerificationScreen(state, first, secondAction as () -> Unit, null, composer, 0)
                        composer.end(false)
                    } else if (destination is OrderDetailDestination) {
                        composer.startReplaceGroup(814616949)
                        val detailOrderId = destination.orderId
                        val navigatorChanged = composer.changed(navigator)
                        var handler = composer.rememberedValue()
                        if (navigatorChanged || handler === empty) {
                            // Kind 0 makes the detail screen's order action push a
                            // TransferUploadDestination for the chosen id.
                            handler = OrderActionHandler(navigator, 0)
                            composer.updateRememberedValue(handler)
                        }
                        val onOrderAction = handler as (String) -> Unit
                        val navigatorChangedAgain = composer.changed(navigator)
                        var navigatorAction = composer.rememberedValue()
                        if (navigatorChangedAgain || navigatorAction === empty) {
                            navigatorAction = NavigatorAction(navigator, 2)
                            composer.updateRememberedValue(navigatorAction)
                        }
                        val onNavigate = navigatorAction as () -> Unit
                        val repositoryChanged = composer.changedInstance(repository)
                        var repositoryAction = composer.rememberedValue()
                        if (repositoryChanged || repositoryAction === empty) {
                            repositoryAction = RepositoryAction(repository, 0)
                            composer.updateRememberedValue(repositoryAction)
                        }
                        // None of the remembered callbacks depends on the order id, and the group
                        // key is the same for every detail, so moving straight from one detail to
                        // another keeps the same callbacks.
                        Screens.OrderDetailScreen(
                            dependencies, detailOrderId, onOrderAction, onNavigate,
                            repositoryAction as () -> Unit, null, composer, 0
                        )
                        composer.end(false)
                    } else if (destination is TransferUploadDestination) {
                        // Two navigator callbacks and one repository callback are kept in their
                        // own slots, rebuilt under the same rules as on the detail screen.
                        composer.startReplaceGroup(814630463)
                        val uploadOrderId = destination.orderId
                        val navigatorChanged = composer.changed(navigator)
                        var firstAction = composer.rememberedValue()
                        if (navigatorChanged || firstAction === empty) {
                            firstAction = NavigatorAction(navigator, 3)
                            composer.updateRememberedValue(firstAction)
                        }
                        val first = firstAction as () -> Unit
                        val navigatorChangedAgain = composer.changed(navigator)
                        var secondAction = composer.rememberedValue()
                        if (navigatorChangedAgain || secondAction === empty) {
                            secondAction = NavigatorAction(navigator, 4)
                            composer.updateRememberedValue(secondAction)
                        }
                        val second = secondAction as () -> Unit
                        val repositoryChanged = composer.changedInstance(repository)
                        var repositoryAction = composer.rememberedValue()
                        if (repositoryChanged || repositoryAction === empty) {
                            repositoryAction = RepositoryAction(repository, 1)
                            composer.updateRememberedValue(repositoryAction)
                        }
                        MoreScreens.TransferUploadScreen(
                            dependencies, uploadOrderId, first, second,
                            repositoryAction as () -> Unit, null, composer, 0
                        )
                        composer.end(false)
                    } else {
                        // Delivery is the last destination handled; anything else closes an empty
                        // group and throws NoWhenBranchMatchedException.
                        if (destination != DeliveryDestination) {
                            composer.startReplaceGroup(814509507)
                            composer.end(false)
                            throw NoWhenBranchMatchedException()
                        }
                        composer.startReplaceGroup(814641921)
                        // This address list state lives in the delivery group's slot, separate
                        // from the one remembered under the address picker, so the two screens
                        // never share it.
                        var addressListState = composer.rememberedValue()
                        if (addressListState === empty) {
                            addressListState = dependencies.createAddressListState()
                            composer.updateRememberedValue(addressListState)
                        }
                        val state = addressListState as AddressListState
                        val navigatorChanged = composer.changed(navigator)
                        var navigatorAction = composer.rememberedValue()
                        if (navigatorChanged || navigatorAction === empty) {
                            navigatorAction = NavigatorAction(navigator, 5)
                            composer.updateRememberedValue(navigatorAction)
                        }
                        val onNavigate = navigatorAction as () -> Unit
                        val repositoryChanged = composer.changedInstance(repository)
                        var repositoryAction = composer.rememberedValue()
                        if (repositoryChanged || repositoryAction === empty) {
                            repositoryAction = RepositoryAction(repository, 2)
                            composer.updateRememberedValue(repositoryAction)
                        }
                        Screens.DeliveryScreen(state, onNavigate, repositoryAction as () -> Unit, null, composer, 0)
                        composer.end(false)
                    }
                }
            }
            // Closes the inner column node and then the outer one, the reverse of the order in
            // which they were started.
            composer.end(true)
            composer.end(true)
        }
    }
}
