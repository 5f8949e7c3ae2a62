package app.cart.state

// The state families the stores publish; the data classes and records in this package implement them.

/** A step of the sign-in flow. */
interface AuthDestination

/** Phone entry: the first sign-in step. */
data object Idle : AuthDestination

/** Signed in, with a PIN set: the sign-in flow is done. */
data object SignedIn : AuthDestination

/** The catalog list. */
interface ListState

data object Loading : ListState

data object EmptyCatalog : ListState

/** The cart. */
interface CartState

data object EmptyCart : CartState

/** The orders list. */
interface SyncState

data object ContentEmpty : SyncState

/** The OTP resend countdown. */
interface CooldownState

/** The wait is over: a new code may be asked for. */
data object ResendReady : CooldownState

/** The session ended while the code was being entered: no more resending. */
data object ResendStopped : CooldownState

/** Too many wrong codes: both counters cleared, so a new code may be asked for at once. */
data object ResendCooldownCleared : CooldownState

/** The account is blocked: the shown countdown cleared, the real wait kept. */
data object ResendDisplayCleared : CooldownState

/** The order detail screen. */
interface OrderSheetState

/** The settings screen. */
interface ScreenState

/** Checkout. */
interface SummaryPart

data object Submitting : SummaryPart

data object Submitted : SummaryPart

/** The start-up shop gate: what the signed-in owner's shops allow next. */
sealed interface ShopGateState {
    data object Loading : ShopGateState

    data object SignedOut : ShopGateState

    /** No shop: a message instead of the catalog. */
    data object NoShops : ShopGateState

    /** One shop, stored as the active one without asking. */
    data object SingleShop : ShopGateState

    /** Several shops: the picker asks which one. */
    data object MultipleShops : ShopGateState
}
