/*
 * Holds navigation state as snapshot state, so composables reading it recompose on change: a back
 * stack seeded with the catalog and a selected tab. popBackStack never removes the last entry and
 * resetTo refills the stack right after clearing it, so those paths keep getCurrentDestination
 * from failing on an empty list. navigate pushes only when the destination differs from the top,
 * so repeating the same navigation doesn't stack copies.
 */
package app.orders2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.structuralEqualityPolicy

public class OrderNavigator {
    public val backStack: SnapshotStateList<OrderDestination> = mutableStateListOf<OrderDestination>()

    public val selectedTab: MutableState<OrderTab> = mutableStateOf(OrderTab.CATALOG, structuralEqualityPolicy())

    public fun getCurrentDestination(): OrderDestination = backStack.last()

    public fun tab(): OrderTab = selectedTab.value

    public fun popBackStack(): Boolean {
        if (backStack.size > 1) {
            backStack.removeAt(backStack.lastIndex)
            return true
        }
        return false
    }

    public fun navigate(destination: OrderDestination) {
        if (getCurrentDestination() != destination) {
            backStack.add(element = destination)
        }
    }

    public fun setTab(tab: OrderTab) {
        selectedTab.value = tab
    }

    public fun resetTo(destination: OrderDestination) {
        backStack.clear()
        backStack.add(element = destination)
        setTab(tab = OrderTab.CATALOG)
    }

    init {
        backStack.addAll(elements = listOf(CatalogDestination))
    }

}
