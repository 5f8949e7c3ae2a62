package app.orders2

/**
 * The navigation callbacks the screens are given; [kind] picks one: 0 to 5 leave checkout,
 * order detail, transfer upload or settings (back), 6, 7 and 11 pick a tab, 8 opens settings,
 * 9 opens checkout and 10 returns to the catalog tab.
 */
class NavigatorAction(private val navigator: OrderNavigator, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            6 -> navigator.setTab(OrderTab.CART)
            7 -> navigator.setTab(OrderTab.ORDERS)
            8 -> navigator.navigate(DeliveryDestination)
            9 -> navigator.navigate(OtpVerificationDestination)
            10, 11 -> navigator.setTab(OrderTab.CATALOG)
            // After a checkout is submitted its order shows in the orders tab.
            1 -> {
                navigator.popBackStack()
                navigator.setTab(OrderTab.ORDERS)
            }
            else -> navigator.popBackStack()
        }
    }
}
