/*
 * Destination for one order's details, equal to another exactly when the order ids match, which
 * lets navigate skip pushing a duplicate on top.
 */
package app.orders2

public class OrderDetailDestination(
    public val orderId: String
) : OrderDestination {
    public override fun toString(): String = "OrderDetail(orderId=$orderId)"

    public override fun hashCode(): Int = orderId.hashCode()

    public override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderDetailDestination) return false
        if (orderId != other.orderId) return false
        return true
    }
}
