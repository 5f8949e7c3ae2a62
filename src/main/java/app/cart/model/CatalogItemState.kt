package app.cart.model

import app.money.Money

/** The live catalog's word on a cart line's item: its current price and whether it is sold. */
data class CatalogItemState(val id: String, val price: Money, val active: Boolean)
