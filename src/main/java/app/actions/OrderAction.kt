package app.actions

/** What the user may do with an order on its detail screen. */
enum class OrderAction { CANCEL, UPLOAD_TRANSFER }

typealias ActionList = List<OrderAction>
