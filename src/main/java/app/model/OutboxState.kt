package app.model

/** Where an order waiting in the local outbox stands; the outbox_order.state column holds [name]. */
enum class OutboxState { PENDING, SENDING, SENT, BLOCKED }
