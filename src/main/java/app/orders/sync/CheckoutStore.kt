/*
 * Drives the phone sign-in flow as one AuthFlowState holding the current destination with a
 * counter, available methods, busy and error fields, and sign-up zones. The package's helper
 * functions call gateway methods, then move the destination with setState, while postFailure
 * records errors. handleResult routes an account status to the next step. A PendingApproval
 * destination runs a watch coroutine, which setState cancels on the next move.
 */
package app.orders.sync

import app.cart.state.AuthDestination
import app.cart.state.AuthFlowState
import app.cart.state.AuthNavigation
import app.cart.state.Idle
import app.cart.state.Invite
import app.cart.state.Otp
import app.cart.state.PendingApproval
import app.cart.state.Pin
import app.cart.state.SetPinState
import app.cart.state.SignUpState
import app.cart.state.SignedIn
import app.error.AccountBlockedException
import app.error.AppError
import app.error.ForbiddenException
import app.error.NotAllowed
import app.error.UnknownPhone
import app.model.AccountStatus
import app.model.AccountStatusInfo
import app.model.PaymentMethodList
import app.orders.AuthRepository
import app.orders2.error.ErrorMessages
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class CheckoutStore(
    val gateway: AuthRepository,
    val promptForPassword: PromptForPassword,
    parentContext: CoroutineContext,
) : BaseStore<AuthFlowState>(
    parentContext,
    initial = AuthFlowState(
        navigation = AuthNavigation(destination = Idle, token = 0L),
        methods = PaymentMethodList(),
        isBusy = false,
        errorAr = null,
        showSupportContact = false,
        zones = emptyList(),
        isLoadingZones = false,
    )
) {
    /**
     * Set before loadData is launched; while it is true, refresh still adjusts navigation but
     * launches no further load.
     */
    private var refreshing = false
    /**
     * Watch coroutine for PendingApproval; at most one exists, since setState cancels the previous
     * one first.
     */
    private var job: Job? = null

    init {
        scope.launch { observeSession() }
    }

    fun postFailure(failure: AppError) {
        val value = state.value
        val destination = value.navigation.destination
        // Leaving a non-Idle step goes through setState, which clears the error fields, so the
        // error must be written after it.
        if (destination != Idle) setState(Idle)
        // The support contact is offered only for these failure types.
        state.value = state.value.copy(
            errorAr = ErrorMessages.of(failure),
            showSupportContact = failure is ForbiddenException
                    || failure is NotAllowed
                    || failure is AccountBlockedException,
        )
    }

    fun setState(destination: AuthDestination) {
        job?.cancel()
        job = null
        val value = state.value
        // The token grows by one on each call, e.g. from 3 to 4, so every move carries a new
        // navigation value even when the destination repeats.
        state.value = value.copy(
            navigation = AuthNavigation(
                destination = destination,
                token = value.navigation.token + 1L,
            ),
            errorAr = null,
            showSupportContact = false,
        )
        if (destination is PendingApproval) {
            // The watch gets its own launch scope so it can stop when setState cancels this job.
            job = scope.launch { stateWatchJob(this@launch, this@CheckoutStore) }
        }
    }

    suspend fun loadCode(phone: String) {
        // If requestOtp throws, no prompt is shown and the destination stays where it was.
        val pending = gateway.requestOtp(phone)
        promptForPassword.invoke(pending.phone, pending.expiresInSeconds)
        setState(Otp(pending.phone, pending.expiresInSeconds))
    }

    fun launchAction(action: suspend () -> Unit) {
        val value = state.value
        // A call made while busy is dropped; the error fields are cleared as the new action
        // starts.
        if (value.isBusy) return
        state.value = value.copy(isBusy = true, errorAr = null, showSupportContact = false)
        scope.launch { runWithErrorState(action) }
    }

    fun refresh() {
        val current = gateway.getLoggedInUser()
        val destination = state.value.navigation.destination
        // A signed-in user without a PIN goes to SetPinState unless already there; a lost session
        // while SignedIn returns to Idle.
        if (current != null && !current.hasPin && destination !is SetPinState) {
            setState(SetPinState(current.phone))
        } else if (current == null && destination is SignedIn) {
            setState(Idle)
        }
        if (refreshing) return
        refreshing = true
        scope.launch { loadData() }
    }

    companion object {
        suspend fun handleResult(states: CheckoutStore, status: AccountStatusInfo) {
            val value = states.state.value
            val phone = status.phone
            if (!status.exists) {
                if (value.methods.canRegister) {
                    // Zones are fetched only once: isLoadingZones is raised before the launch so a
                    // repeated lookup does not start a second load.
                    if (value.zones.isEmpty() && !value.isLoadingZones) {
                        states.state.value = states.state.value.copy(isLoadingZones = true)
                        states.scope.launch { states.loadZones() }
                    }
                    states.setState(SignUpState(phone))
                } else if (value.methods.canAwaitApproval) {
                    states.setState(Invite(phone))
                } else {
                    states.postFailure(NotAllowed())
                }
                return
            }
            // For known phones PENDING and BLOCKED win; otherwise a PIN leads to PIN entry, then
            // OTP if allowed.
            when (status.status) {
                AccountStatus.PENDING -> states.setState(PendingApproval(phone))
                AccountStatus.BLOCKED -> states.postFailure(AccountBlockedException())
                else -> when {
                    status.hasPin -> states.setState(Pin(phone, status.name))
                    value.methods.canSendOtp -> states.loadCode(phone)
                    else -> states.postFailure(UnknownPhone())
                }
            }
        }

        /**
         * True only for exactly four characters in '0'..'9': "1234" passes, "123" and "12a4" fail.
         */
        fun isFourDigits(value: String): Boolean =
            value.length == 4 && value.all { it in '0'..'9' }
    }
}
