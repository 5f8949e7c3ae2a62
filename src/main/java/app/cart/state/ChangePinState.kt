/*
 * Screen state for changing a PIN; toString prints all three fields under the ChangePin label.
 */
package app.cart.state

data class ChangePinState(
    val isBusy: Boolean,
    val errorAr: String?,
    val isDone: Boolean,
) : ScreenState {
    override fun toString(): String = "ChangePin(isBusy=$isBusy, errorAr=$errorAr, isDone=$isDone)"
}
