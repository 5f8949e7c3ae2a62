/*
 * Holds one outbox_order row. Its fields are in the same order as the columns the outbox select
 * reads, so a mapper can fill them by position. The two error fields and server_order_id may be
 * null.
 */
package app.cart.queries

/**
 * Equality and hashing still come from the data class over all fifteen fields; only toString is
 * replaced.
 */
public data class OutboxOrder(
  public val client_key: String,
  public val shop_id: String,
  public val payload_json: String,
  public val state: String,
  public val attempt_count: Long,
  public val next_attempt_at: Long,
  public val last_error_code: String?,
  public val last_error_message: String?,
  public val server_order_id: String?,
  public val total_minor: Long,
  public val currency: String,
  public val line_count: Long,
  public val payment_method: String,
  public val created_at: Long,
  public val updated_at: Long,
) {
  // String form uses the table's row type name.
  override fun toString(): String =
      "Outbox_order(client_key=$client_key, shop_id=$shop_id, payload_json=$payload_json, state=$state, attempt_count=$attempt_count, next_attempt_at=$next_attempt_at, last_error_code=$last_error_code, last_error_message=$last_error_message, server_order_id=$server_order_id, total_minor=$total_minor, currency=$currency, line_count=$line_count, payment_method=$payment_method, created_at=$created_at, updated_at=$updated_at)"
}
