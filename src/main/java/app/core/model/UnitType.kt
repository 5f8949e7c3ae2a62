package app.core.model

/** The unit a catalog item is sold in; [wire] is the server's string. */
enum class UnitType(val wire: String, val label: String) {
    PIECE("PIECE", "قطعة"),
    PACK("PACK", "علبة"),
    CARTON("CARTON", "كرتون"),
    BAG("BAG", "كيس"),
    KG("KG", "كيلو"),
    LITER("LITER", "لتر");

    companion object {
        fun findByWire(wire: String): UnitType? = entries.firstOrNull { it.wire == wire }
    }
}
