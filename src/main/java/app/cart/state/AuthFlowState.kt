/*
 * Immutable auth-flow snapshot with navigation, payment methods, busy and error flags,
 * support-contact visibility and zone loading.
 */
package app.cart.state

import app.model.PaymentMethodList

data class AuthFlowState(
    val navigation: AuthNavigation,
    val methods: PaymentMethodList,
    val isBusy: Boolean,
    val errorAr: String?,
    val showSupportContact: Boolean,
    val zones: List<Any>,
    val isLoadingZones: Boolean,
)
