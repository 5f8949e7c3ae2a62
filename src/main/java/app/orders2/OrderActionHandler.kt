/*
 * Callback for an order id: the argument must be a String or the cast throws; kind 0 pushes a
 * transfer upload, any other kind an order detail.
 */
package app.orders2

public class OrderActionHandler(
    public val navigator: OrderNavigator,
    public val kind: Int
) : (Any?) -> Any? {
    public override operator fun invoke(id: Any?): Any? {
        val orderId = id as String
        when (kind) {
            0 -> navigator.navigate(TransferUploadDestination(orderId = orderId))
            else -> navigator.navigate(OrderDetailDestination(orderId = orderId))
        }
        return Unit
    }
}
