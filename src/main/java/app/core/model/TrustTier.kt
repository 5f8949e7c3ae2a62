package app.core.model

/** How far the wholesaler trusts a shop; only TRUSTED shops may pay cash on delivery. */
enum class TrustTier(val wire: String) {
    NEW("NEW"),
    STANDARD("STANDARD"),
    TRUSTED("TRUSTED");

    companion object {
        fun findByWire(wire: String): TrustTier? = entries.firstOrNull { it.wire == wire }
    }
}
