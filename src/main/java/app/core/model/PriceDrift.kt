package app.core.model

/** A cart line against the live catalog: unchanged, repriced, or no longer sold. */
enum class PriceDrift { NONE, PRICE_CHANGED, UNAVAILABLE }
