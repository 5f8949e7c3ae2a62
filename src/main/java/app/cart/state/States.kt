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

/** Checkout. */
interface SummaryPart

data object Submitting : SummaryPart

data object Submitted : SummaryPart

// The transfer upload ([UploadState]), besides IdleState2 (the form), Uploading and ErrorState2.

/** No connection: the form is not offered. */
data object Offline : UploadState

/** Asking the server where to upload the receipt. */
data object Preparing : UploadState

/** The receipt is up (or there is none); the transfer is being submitted. */
data object Ready : UploadState

/** The transfer was accepted. */
data object CompletedAction : UploadState
