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
