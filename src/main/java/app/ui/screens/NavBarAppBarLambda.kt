package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.orders2.NavigatorAction
import app.orders2.OrderNavigator
import app.orders2.OrderTab

/** Navigation bar items for the catalog, cart and orders tabs. */
fun ordersNavigationBarContent(navigator: OrderNavigator): @Composable RowScope.() -> Unit = {
    NavigationBarItem(
        selected = navigator.tab() == OrderTab.CATALOG,
        onClick = remember(navigator) { NavigatorAction(navigator, 11) },
        icon = OrderScreens.catalogIcon,
        label = OrderScreens.catalogLabel
    )
    NavigationBarItem(
        selected = navigator.tab() == OrderTab.CART,
        onClick = remember(navigator) { NavigatorAction(navigator, 6) },
        icon = OrderScreens.cartIcon,
        label = OrderScreens.cartLabel
    )
    NavigationBarItem(
        selected = navigator.tab() == OrderTab.ORDERS,
        onClick = remember(navigator) { NavigatorAction(navigator, 7) },
        icon = OrderScreens.ordersIcon,
        label = OrderScreens.ordersLabel
    )
}

/** Top app bar actions. */
fun ordersTopBarActions(navigator: OrderNavigator): @Composable RowScope.() -> Unit = {
    IconButton(
        onClick = remember(navigator) { NavigatorAction(navigator, 8) },
        content = OrderScreens.topBarActionIcon
    )
}
