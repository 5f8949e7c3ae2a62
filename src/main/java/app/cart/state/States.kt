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

/** Before the stored order is read. */
data object IdleState : OrderSheetState

/** The server has no such order and none is stored. */
data object NotFoundState : OrderSheetState

/** The order could not be refreshed for want of a connection; [order] is the stored copy, if any. */
data class ServerErrorState(val order: OrderDetailView?) : OrderSheetState

/** The settings screen. */
interface ScreenState

/** Signing out: the server session is being ended and the local data wiped. */
data object SigningOut : ScreenState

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

// The transfer upload ([UploadState]), besides UploadIdle (the form), Uploading and UploadError.

/** No connection: the form is not offered. */
data object Offline : UploadState

/** Asking the server where to upload the receipt. */
data object Preparing : UploadState

/** The receipt is up (or there is none); the transfer is being submitted. */
data object Ready : UploadState

/** The transfer was accepted. */
data object CompletedAction : UploadState
