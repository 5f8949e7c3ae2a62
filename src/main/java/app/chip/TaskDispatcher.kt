/*
 * Runs one of many small actions behind a single function-reference type, chosen by the integer
 * `kind` fixed at construction and applied to the bound `receiver`. Most branches cast the
 * receiver to one view model or store and either start its work in a coroutine or publish a new
 * state. Branch 16 empties the pending focus-invalidation sets in a fixed order, using the private
 * helpers at the end of the file to walk the node tree for focus targets. `forEachElement` reads
 * the sets' slot arrays directly, and the two visitor helpers walk children and delegates with
 * explicit stacks instead of recursion.
 */
package app.chip

import android.os.Build
import android.view.View
import androidx.compose.ui.focus.b_2
import app.api.dto.CreateOrderBody
import app.api.dto.CreateOrderItem
import app.capture.ContentCaptureCompat
import app.capture.ContentCaptureSessionCompat
import app.capture.ContentCaptureWrapper
import app.cart.state.CategoryTarget
import app.cart.state.ClearedTarget
import app.cart.state.CodeTarget
import app.cart.state.ConfirmSignOutWithUnsent
import app.cart.state.Done
import app.cart.state.InviteTarget
import app.cart.state.ItemTarget
import app.cart.state.LookupState
import app.cart.state.NoTarget
import app.cart.state.OrderTarget
import app.cart.state.ShopSummary
import app.cart.state.ShopTarget
import app.cart.state.Submitted
import app.cart.state.Submitting
import app.cart.state.SummaryContent
import app.cart.state.Syncing
import app.chain.DelegatingNode
import app.chain.NodeChainUtils
import app.collection.NodeSet
import app.error.AppError
import app.failure.ComposeFailures
import app.focus.FocusEventNode
import app.focus.FocusNodes
import app.focus.FocusStateValue
import app.focus.FocusTargetNode
import app.focus.FocusTransactions
import app.node.Node
import app.orders.OrderRepository
import app.orders.sync.CatalogStore
import app.orders.sync.CheckoutStore
import app.orders.sync.CheckoutViewModel
import app.orders.sync.OrderStatusStore
import app.orders.sync.OrderSyncManager
import app.orders.sync.OrderUploadStore
import app.orders.sync.ResendCountdownStore
import app.orders.sync.ShopInfoViewModel
import app.platform.ComposeFocusView
import app.pricing.PriceDrift
import app.snapshot.SnapshotSubscription
import app.vector.NodeStack
import java.util.UUID
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch

/** Kind bit that marks focus target nodes in a node's kind sets. */
private const val FOCUS_TARGET_MASK = 0x400

/** 0x8080808080808080: the high bit of every slot in a metadata group. */
private const val FULL_GROUP_MASK = -0x7f7f7f7f7f7f7f80L

/**
 * Each instance has one fixed `kind`, so every call of the same instance runs the same branch on
 * the same receiver.
 */
class TaskDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val kind: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {

    /**
     * Branch 20 returns a content-capture wrapper or null, the fallback branch returns the focus
     * rectangle, and every other branch returns Unit. The fallback catches any kind not listed,
     * including negative values.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> { // ShopInfoViewModel
                val vm = receiver as ShopInfoViewModel
                val unsent = vm.sessionRepository.orderRepository.outboxQueries.countUnsent().executeAsOne().toInt()
                // When unsent outbox orders exist, the user is asked to confirm with their count
                // and no refresh starts. Kind 1 skips this count check and refreshes at once.
                if (unsent > 0) {
                    vm.updateState(ConfirmSignOutWithUnsent(unsent))
                } else {
                    vm.updateState(Syncing)
                    vm.scope.launch { vm.performSessionRefresh() }
                }
            }
            1 -> { // ShopInfoViewModel
                val vm = receiver as ShopInfoViewModel
                vm.updateState(Syncing)
                vm.scope.launch { vm.performSessionRefresh() }
            }
            2 -> { // ShopInfoViewModel
                val vm = receiver as ShopInfoViewModel
                vm.updateState(vm.buildState())
            }
            3 -> (receiver as CatalogStore).syncCatalog()
            4 -> (receiver as CatalogStore).syncCatalog()
            5 -> { // OrderSyncManager
                val m = receiver as OrderSyncManager
                m.scope.launch { m.syncAll() }
            }
            6 -> { // OrderStatusStore
                val s = receiver as OrderStatusStore
                // The pending flag drops a second request while one is outstanding. It is set and
                // published before the coroutine launches, so observers see the pending state
                // first.
                if (!s.refreshPending) {
                    s.refreshPending = true
                    s.publishState()
                    s.scope.launch { s.refresh() }
                }
            }
            7 -> {
                val store = receiver as ResendCountdownStore
                // A resend starts only once the countdown has reached zero or below and the flow
                // is not already Done.
                if (store.secondsLeft <= 0 && store.state.value !is Done) {
                    store.scope.launch { store.resend() }
                }
            }
            8 -> {
                val store = receiver as CheckoutStore
                // Each target variant carries a key, except NoTarget and ClearedTarget, which give
                // null so that no fetch happens.
                val key = when (val target = (store.state.value as LookupState).lookup.target) {
                    is OrderTarget -> target.key
                    is ShopTarget -> target.key
                    is ItemTarget -> target.key
                    is CategoryTarget -> target.key
                    is InviteTarget -> target.key
                    is CodeTarget -> target.key
                    NoTarget, ClearedTarget -> null
                }
                // The state value is read and cast again here, and a fetch needs both a key and
                // auto-fetch turned on in the settings.
                if (key != null && (store.state.value as LookupState).settings.autoFetch) {
                    store.runTask { store.fetchByKey(key) }
                }
            }
            9 -> { // CheckoutViewModel
                val vm = receiver as CheckoutViewModel
                val ordersRepository = vm.ordersRepository
                val shop = vm.shopInfo
                // Submission happens only from the summary state. Rows marked UNAVAILABLE are
                // dropped, and if every row is dropped nothing happens and the state stays as it
                // was.
                if (vm.state.value is SummaryContent) {
                    val cart = vm.cartRepository.buildCart(shop.id)
                    val money = cart.money
                    val rows = cart.rows
                    val sendable = rows.filter { it.drift != PriceDrift.UNAVAILABLE }
                    if (sendable.isNotEmpty()) {
                        vm.updateState(Submitting)
                        try {
                            // The one lowercase UUID string is both the server idempotency key and
                            // the local outbox id, which ties the queued row to the request.
                            val idempotencyKey = UUID.randomUUID().toString().lowercase()
                            val request = CreateOrderBody(
                                shopId = shop.id,
                                idempotencyKey = idempotencyKey,
                                currency = money.currency.code,
                                paymentMethod = vm.paymentMethod.code,
                                items = sendable.map { CreateOrderItem(qty = it.qty, catalogItemId = it.catalogItemId) },
                                note = vm.orderNote.trim().ifBlank { null },
                            )
                            // The item count is the number of sendable rows, not the sum of their
                            // quantities. For example, two rows with quantities 3 and 1 give 2.
                            val itemCount = sendable.size
                            val now = System.currentTimeMillis()
                            // The order is only written to the local outbox inside a database
                            // transaction here, and it is marked Submitted once that write
                            // returns.
                            ordersRepository.database.transaction {
                                OrderRepository.insertOutboxOrder(
                                    queries = ordersRepository.queries,
                                    request = request,
                                    localId = idempotencyKey,
                                    money = money,
                                    itemCount = itemCount,
                                    now = now,
                                )
                            }
                            vm.analytics.trackOrderSubmitted()
                            vm.updateState(Submitted)
                        } catch (t: AppError) {
                            vm.reportError.invoke(t)
                            vm.refreshOrderSummary()
                        }
                    }
                }
            }
            10 -> { // ShopInfoViewModel
                val vm = receiver as ShopInfoViewModel
                vm.updateState(vm.buildState())
            }
            11 -> { // ShopInfoViewModel
                val vm = receiver as ShopInfoViewModel
                vm.updateState(vm.buildState())
            }
            12 -> { // ShopInfoViewModel
                val vm = receiver as ShopInfoViewModel
                vm.updateState(vm.buildState())
            }
            13 -> (receiver as ShopInfoViewModel).updateState(ShopSummary(false, null, false))
            14 -> (receiver as OrderUploadStore).submitImageIfReady()
            15 -> (receiver as OrderUploadStore).submitImageIfReady()
            16 -> {
                // Flushes the pending focus properties, focus event and focus target invalidations.
                val f = receiver as FocusNodes
                // The phases run in order because each one fills a set that the next one reads.
                // Focus properties feed the targets set, event handling fills the order set, and
                // the targets phase reads both.
                val focusEvents = f.focusEvents
                val focusOrder = f.focusOrder
                val focusTargets = f.focusTargets
                val focusProperties = f.focusProperties
                // Each attached focus-properties node queues its own focus targets and the nearest
                // ones below it for invalidation. Detached nodes are simply dropped when the set
                // is cleared.
                focusProperties.forEachElement { element ->
                    val owner = element as Node
                    if (owner.node.isAttached) {
                        visitSelfAndChildFocusTargets(owner) { focusTargets.add(it) }
                    }
                }
                focusProperties.clear()
                focusEvents.forEachElement { element ->
                    val eventNode = element as FocusEventNode
                    val owner = eventNode as Node
                    if (!owner.node.isAttached) {
                        // A detached event node cannot observe any target, so it is told Inactive.
                        eventNode.onFocusEvent(FocusStateValue.Inactive)
                    } else {
                        var lastTarget: FocusTargetNode? = null
                        var aggregated = false
                        var requiresUpdate = true
                        // If any covered target is already queued, that target goes into
                        // focusOrder and the event node gets no direct update, because dispatching
                        // that target's callbacks will reach it later.
                        visitSelfAndChildFocusTargets(owner) { target ->
                            if (lastTarget != null) aggregated = true
                            if (focusTargets.contains(target)) {
                                focusOrder.add(target)
                                requiresUpdate = false
                            }
                            lastTarget = target
                        }
                        // With two or more covered targets, the combined state comes from
                        // FocusTransactions. With exactly one, that target's state is used, and
                        // with none the state is Inactive.
                        if (requiresUpdate) {
                            eventNode.onFocusEvent(
                                if (aggregated) FocusTransactions.currentFocusState(eventNode)
                                else lastTarget?.focusState ?: FocusStateValue.Inactive
                            )
                        }
                    }
                }
                focusEvents.clear()
                focusTargets.forEachElement { element ->
                    val target = element as FocusTargetNode
                    if (target.isAttached) {
                        val previousState = target.focusState
                        target.invalidateFocus()
                        // Callbacks fire when invalidation changed the target's state, or when an
                        // event node deferred to this target earlier, even if the state stayed the
                        // same.
                        if (previousState != target.focusState || focusOrder.contains(target)) {
                            FocusTransactions.dispatchFocusCallbacks(target)
                        }
                    }
                }
                focusTargets.clear()
                focusOrder.clear()
                // The emptiness checks run after requests(). Any node queued again while that call
                // runs makes one of them throw.
                f.requests()
                if (!focusProperties.isEmpty()) ComposeFailures.throwIllegalState("Unprocessed FocusProperties nodes")
                if (!focusEvents.isEmpty()) ComposeFailures.throwIllegalState("Unprocessed FocusEvent nodes")
                if (!focusTargets.isEmpty()) ComposeFailures.throwIllegalState("Unprocessed FocusTarget nodes")
            }
            17 -> {
                val owner = receiver as b_2
                // c is invoked only when f reports the Inactive focus state.
                if (owner.f.focusState == FocusStateValue.Inactive) {
                    owner.c.invoke()
                }
            }
            18 -> (receiver as SnapshotSubscription).update()
            19 -> (receiver as SnapshotSubscription).update()
            20 -> {
                val view = receiver as View
                // On API 30 and above the view is first marked important for content capture with
                // the value 1. On API 29 and above a wrapper is returned only if a session exists,
                // and otherwise the result is null.
                if (Build.VERSION.SDK_INT >= 30) ContentCaptureCompat.setImportantForContentCapture(view, 1)
                if (Build.VERSION.SDK_INT >= 29) {
                    ContentCaptureSessionCompat.sessionOf(view)?.let { return ContentCaptureWrapper(it, view) }
                }
                return null
            }
            21 -> {
                val view = receiver as ComposeFocusView
                // Focus is cleared only when the view itself is focused or holds a focused
                // descendant.
                if (view.isFocused || view.hasFocus()) {
                    view.clearFocus()
                }
            }
            else -> return (receiver as ComposeFocusView).focusRect()
        }
        return Unit
    }
}

/** Calls [action] for every element stored in the set's occupied slots. */
private inline fun NodeSet.forEachElement(action: (Any?) -> Unit) {
    val elements = elements
    val metadata = metadata
    // Group g covers elements 8g to 8g+7. A metadata array of size 3 gives lastGroup 1, and a size
    // below 2 means there is nothing to visit.
    val lastGroup = metadata.size - 2
    if (lastGroup < 0) return
    var group = 0
    while (true) {
        var slots = metadata[group]
        // A group is skipped without reading its slots when the mask test marks all eight slots at
        // once.
        if (((slots.inv() shl 7) and slots and FULL_GROUP_MASK) != FULL_GROUP_MASK) {
            // For a group before the last, group minus lastGroup is negative and its inverse is
            // non-negative, so the shift gives 0 and slotCount is 8. For the last group the
            // difference is 0, its inverse is -1, the shift gives 1, and slotCount is 7.
            val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
            for (slot in 0 until slotCount) {
                // Only slots whose low metadata byte has its high bit clear hold elements. For
                // example, slot 3 of group 1 maps to element index 11.
                if ((slots and 0xffL) < 0x80L) {
                    action(elements[(group shl 3) + slot])
                }
                slots = slots shr 8
            }
            // Only the last group has seven slots, so this return stops the walk right after that
            // group.
            if (slotCount != 8) return
        }
        if (group == lastGroup) return
        group++
    }
}

/** Visits the focus targets of [owner]'s own node and the nearest focus targets below it. */
private inline fun visitSelfAndChildFocusTargets(owner: Node, action: (FocusTargetNode) -> Unit) {
    // The owner's own delegation chain is visited before the attach check, so the exception comes
    // only after the self targets have been visited.
    visitFocusTargetChain(owner.node, action)
    val root = owner.node
    if (!root.isAttached) {
        throw IllegalStateException("visitChildren called on an unattached node")
    }
    val branches = NodeStack(arrayOfNulls<Node>(16))
    val firstChild = root.child
    // With no direct child, the root's children are pushed through NodeChainUtils.addChildren.
    // Otherwise only the direct child is pushed.
    if (firstChild == null) {
        NodeChainUtils.addChildren(branches, root)
    } else {
        branches.add(firstChild)
    }
    while (branches.isNotEmpty()) {
        // Popping from the end makes this a depth-first walk using a stack that starts with room
        // for 16 nodes.
        val popped = branches.removeAt(branches.size - 1) as Node
        // A node whose aggregate child kind set lacks the focus-target bit is not searched itself,
        // and its children are pushed instead.
        if ((popped.aggregateChildKindSet and FOCUS_TARGET_MASK) == 0) {
            NodeChainUtils.addChildren(branches, popped)
            continue
        }
        var branch: Node? = popped
        while (branch != null) {
            // The walk goes down the child links to the first node whose own kind set has the bit,
            // visits that node's chain, and stops. Targets below that first match in the same
            // branch are not visited.
            if ((branch.kindSet and FOCUS_TARGET_MASK) != 0) {
                visitFocusTargetChain(branch, action)
                break
            }
            branch = branch.child
        }
    }
}

/** Visits [start] and, through delegating nodes, every focus target it delegates to. */
private inline fun visitFocusTargetChain(start: Node, action: (FocusTargetNode) -> Unit) {
    var current: Node? = start
    var stack: NodeStack<Node>? = null
    while (current != null) {
        // Matching focus target nodes are reported directly. Any other node is searched only if it
        // both has the bit and is a DelegatingNode.
        if (current is FocusTargetNode) {
            action(current)
        } else if ((current.kindSet and FOCUS_TARGET_MASK) != 0 && current is DelegatingNode) {
            var delegate = current.delegate
            var matches = 0
            while (delegate != null) {
                if ((delegate.kindSet and FOCUS_TARGET_MASK) != 0) {
                    matches++
                    if (matches == 1) {
                        // A single matching delegate is followed directly without using the stack.
                        // For example, delegates A (bit set), B (not set) and C (bit set) first
                        // make A current, then C pushes A and C and clears current.
                        current = delegate
                    } else {
                        // The stack is created only when a second matching delegate appears.
                        if (stack == null) {
                            stack = NodeStack(arrayOfNulls<Node>(16))
                        }
                        if (current != null) {
                            stack.add(current)
                            current = null
                        }
                        stack.add(delegate)
                    }
                }
                delegate = delegate.child
            }
            // After exactly one match the loop continues into that delegate without popping. After
            // zero matches, or two or more, the next node comes from the stack.
            if (matches == 1) continue
        }
        current = NodeChainUtils.pop(stack)
    }
}
