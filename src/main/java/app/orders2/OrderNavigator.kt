package app.orders2

import runtime.RuntimeSingleton
import runtime.RuntimeUtils
import runtime.SnapshotValue
import snapshots.ObservableList

/**
 * The back stack is never empty. It starts with the catalog, pop keeps the last entry, and reset
 * adds one entry right after clearing.
 */
public class OrderNavigator {
    public val backStack: ObservableList<OrderDestination> = ObservableList<OrderDestination>()

    public val selectedTab: SnapshotValue = RuntimeUtils.mutableStateOf(OrderTab.CATALOG, RuntimeSingleton.structuralPolicy)

    public fun getCurrentDestination(): OrderDestination = backStack.last()

    public fun getTab(): OrderTab = selectedTab.value as OrderTab

    public fun popBackStack(): Boolean {
        // Refuses to remove the only entry and returns false.
        if (backStack.size > 1) {
            backStack.removeAt(backStack.lastIndex)
            return true
        }
        return false
    }

    public fun navigate(destination: OrderDestination) {
        // Only repeats of the top entry are skipped. An equal destination deeper in the stack can
        // still be pushed again.
        if (getCurrentDestination() != destination) {
            backStack.add(element = destination)
        }
    }

    public fun setTab(tab: OrderTab) {
        selectedTab.value = tab
    }

    /**
     * Replaces the whole stack with one entry and also switches the tab back to the catalog.
     */
    public fun resetTo(destination: OrderDestination) {
        backStack.clear()
        backStack.add(element = destination)
        setTab(tab = OrderTab.CATALOG)
    }

    init {
        backStack.addAll(elements = listOf(CatalogDestination))
    }

}
