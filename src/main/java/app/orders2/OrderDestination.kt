package app.orders2

/** A screen of the root back stack. */
sealed interface OrderDestination

/** Start-up: nothing known yet, a loading screen. */
data object CatalogDestination : OrderDestination

/** Signed in: the owner's shops are being resolved (loading, none, or a failure to retry). */
data object AddressPickerDestination : OrderDestination

/** Several shops and none chosen: the shop picker. */
data object BonusListDestination : OrderDestination

/** The home tabs: catalog, cart, orders. */
data object AddEditAddressDestination : OrderDestination

/** Checkout of the cart. */
data object OtpVerificationDestination : OrderDestination

/** Settings: user and shop, change PIN, switch shop, sign out. */
data object DeliveryDestination : OrderDestination

/** The home tabs. */
enum class OrderTab { CATALOG, CART, ORDERS }

/** Where the app stands, which the root turns into navigation (AuthRedirectEffect). */
sealed interface AuthStatus

/** The saved session is not read yet. */
data object IdleAuthStatus : AuthStatus

/** In the sign-in flow, or just signed in with the shops not resolved yet. */
data object AuthenticatedStatus : AuthStatus

/** Signed in with no shop to use (none, or the gate could not tell). */
data object AddressPickerStatus : AuthStatus

/** Several shops and none chosen. */
data object BonusListStatus : AuthStatus

/** A shop is active: the home tabs. */
data object AddEditAddressStatus : AuthStatus
